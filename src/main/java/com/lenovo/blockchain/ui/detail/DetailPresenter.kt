/*
 * Presenter for the detail screen: it reads tasks straight from a lazily created DetailModel and
 * submits bound parameters through the model's observable, reporting each outcome to the view.
 */
package com.lenovo.blockchain.ui.detail

import com.google.gson.Gson
import com.lenovo.blockchain.data.bean.Task
import com.lenovo.blockchain.net.exception.ExceptionHandler
import com.lenovo.blockchain.util.Logger

class DetailPresenter(val view: DetailContract.View) : DetailContract.Presenter {
    private val model: DetailModel by lazy {
        DetailModel()
    }

    init {
        view.presenter = this
    }

    override fun getTask(): List<Task> {
        return model.getTask()
    }

    override fun submitBound(params: MutableMap<String, String>) {
        Logger.d()
        val disposable = model.submitBound(params)
                .subscribe ({ result ->
                    val json: String = Gson().toJson(result)
                    Logger.i("json:$json")
                    view.onSubmitBoundResult(result.code, json)
                }, { err ->
                    val code = ExceptionHandler.handleException(err)
                    // Failures reach the same callback as successes, carrying the code from
                    // ExceptionHandler and an empty JSON string.
                    view.onSubmitBoundResult(code, "")
                })
        addSubscription(disposable)
    }
}
