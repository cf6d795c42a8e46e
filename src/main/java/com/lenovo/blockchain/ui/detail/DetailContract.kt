/*
 * Defines the detail screen's contract: the presenter reads stored tasks and submits binding
 * parameters, and the view toggles sharing and receives binding results.
 */
package com.lenovo.blockchain.ui.detail

import com.lenovo.blockchain.base.BasePresenter
import com.lenovo.blockchain.base.BaseView
import com.lenovo.blockchain.data.bean.Task

interface DetailContract {

    interface Presenter : BasePresenter {

        fun getTask(): List<Task>

        fun submitBound(paramsMap: MutableMap<String, String>)
    }

    interface View : BaseView<Presenter> {
        fun showShareDialog(content: String)

        fun hideShareDialog()
        fun onSubmitBoundResult(code: Int, msg: String)
    }
}
