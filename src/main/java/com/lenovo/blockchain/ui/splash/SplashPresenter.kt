/*
 * Fetches tab configuration through the model, saves it to preferences on a success code, and
 * clears the cached user when a failure maps to an expired token; each subscription goes to
 * addSubscription.
 */
package com.lenovo.blockchain.ui.splash

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.TabsConfig
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.exception.ExceptionHandler
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.util.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SplashPresenter(view: SplashContract.View) : SplashContract.Presenter {

    /**
     * Built on first use, when getTabConfig first runs.
     */
    private val model by lazy { SplashMode() }

    override var compositeDisposable: CompositeDisposable? = null
        set(value) {
            CompositeDisposable()
        }
        get

    override fun addSubscription(disposable: Disposable) {
        // Adds nothing when compositeDisposable is null.
        compositeDisposable?.add(disposable)
    }

    init {
        // Wires the view to this presenter as soon as it is constructed.
        view.presenter = this
    }
    override fun getTabConfig() {
        Logger.d()
        val disposable = model.tabConfig().subscribe({ result ->
            if (result.code == HttpResult.OK) {
                TabsConfig.saveTabConfigsToPrefs(result.data)
            }
        }, {
            if (ExceptionHandler.handleException(it) == StatusCode.TOKEN_EXPIRED) {
                User.clearCached()
            }
        })
        addSubscription(disposable)
    }
    override fun detachView() {
        super.detachView()
    }
}
