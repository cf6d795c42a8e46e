/*
 * Drives the nickname screen. submit checks the nickname locally, disables the submit control,
 * calls NickMode.userNick and turns the result or error into toasts, a jump to login or finishing
 * the screen. Each request's disposable goes into compositeDisposable, which the presenter creates
 * itself and never replaces. Constructing the presenter registers it as the view's presenter, so
 * creating one wires the pair together.
 */
package com.lenovo.blockchain.ui.nickname

import com.lenovo.blockchain.R
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.MessageCode
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.exception.ExceptionHandler
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.UIUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class NickPresenter(val view: NickContract.View) : NickContract.Presenter {

    /**
     * Built on first use, so a presenter that never submits never creates a model.
     */
    private val model: NickMode by lazy { NickMode() }
    // The setter ignores its value, so the field keeps its initial container
    override var compositeDisposable: CompositeDisposable? = CompositeDisposable()
        private set(value) {
            CompositeDisposable()
        }

    init {
        // Runs during construction, so the view can call back into this presenter as soon as the
        // object exists.
        view.presenter = this
    }

    override fun detachView() {
        super.detachView()

    }

    override fun addSubscription(disposable: Disposable) {
        // With a null container the disposable would go untracked. Here the field starts non-null
        // and its setter cannot change it.
        compositeDisposable?.add(disposable)
    }


    override fun submit(nick: String, inviteCode: String) {
        // A rejected nickname returns before the control is disabled or any request is built, so
        // the view stays usable.
        if (!UIUtils.isNickOk(nick)) {
            view.showToast(R.string.nick_name_err)
            return
        }
        // The control stays disabled while the request is in flight. Both the success and error
        // callbacks re-enable it before doing anything else.
        view.setSubmitEnable(false)
        val disposable = model.userNick(nick,inviteCode)
                .subscribe({ (code, msg, data) ->
                    view.setSubmitEnable(true)
                    // Codes other than OK and FAILURE fall through with no toast, leaving the
                    // screen open and the control enabled.
                    when (code) {
                        HttpResult.OK -> {
                            // The returned user is stored before the screen finishes.
                            User.saveUserToPrefs(data)
                            view.finishSelf()
                        }
                        // UPDATE_FAIL and any unrecognised message both end in the same generic
                        // submit-error toast.
                        HttpResult.FAILURE -> when (msg) {
                            MessageCode.NICK_EXISTS -> view.showToast(R.string.nick_exists)
                            MessageCode.INVITE_CODE_INVALID -> view.showToast(R.string.invite_code_invalid)
                            MessageCode.UPDATE_FAIL -> view.showToast(R.string.nick_submit_err)
                            else -> view.showToast(R.string.nick_submit_err)
                        }
                    }
                }, { err ->
                    Logger.d("$err")
                    view.setSubmitEnable(true)
                    when (ExceptionHandler.handleException(err)) {
                        StatusCode.SOCKET_TIMEOUT_ERROR -> view.showToast(R.string.socket_timeout_error)
                        StatusCode.CONNECT_ERROR -> view.showToast(R.string.connect_error)
                        StatusCode.UNKNOWN_HOST_ERROR -> view.showToast(R.string.unkown_host_error)
                        StatusCode.SERVER_ERROR -> view.showToast(R.string.server_err)
                        // An expired token clears the cached user first, then shows a toast and
                        // sends the user to the login screen.
                        StatusCode.TOKEN_EXPIRED -> {
                            User.clearCached()
                            view.showToast(R.string.token_expired)
                            view.toLoginUI()
                        }
                        else -> view.showToast(R.string.nick_submit_err)
                    }
                })
        addSubscription(disposable)
    }
}
