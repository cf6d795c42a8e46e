/*
 * Checks the phone number and verification code, sends login and code requests through LoginModel,
 * and turns each server reply or exception into a toast or a navigation call on the view. The
 * presenter registers itself on the view in init. Each request's Disposable goes into the shared
 * compositeDisposable. Buttons are disabled while a request is running and are re-enabled in the
 * callbacks, except after a successful code send.
 */
package com.lenovo.blockchain.ui.login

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

class LoginPresenter(var view: LoginContract.View) : LoginContract.Presenter {

    // The setter ignores the passed value and keeps the current one
    override var compositeDisposable: CompositeDisposable? = CompositeDisposable()
        private set(value) {
            CompositeDisposable()
        }

    /**
     * Built on first use, so no model exists until login or sendMessage runs.
     */
    private val model : LoginModel by lazy { LoginModel() }

    override fun detachView() {
        super.detachView()
    }

    override fun addSubscription(disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }

    /**
     * Runs at construction, so the view can call back into this presenter without separate wiring.
     */
    init {
        view.presenter = this
    }

    override fun openLicense() {
        view.toLicenseUI()
    }

    override fun login(mobile: String, code: String) {
        Logger.d("mobile = $mobile")
        // The phone is checked first, so when both inputs are bad only the phone error shows. An
        // early return sends no request and leaves the submit button enabled.
        if (!UIUtils.isMobileOk(mobile)) {
            view.showToast(R.string.login_phone_err)
            return
        }
        if (!UIUtils.isCodeOk(code)) {
            view.showToast(R.string.login_code_err)
            return
        }

        // Blocks repeated submissions until the request settles. Both callbacks below re-enable
        // the button before they handle the result.
        view.setSubmitEnable(false)

        val disposable = model.login(mobile, code)
            .subscribe( { result ->
                view.setSubmitEnable(true)
                // Only OK and FAILURE are handled. Any other code just re-enables the button and
                // shows nothing.
                when (result.code) {
                    HttpResult.OK -> {
                        val user = result.data
                        // The user is saved before the null check, so a null data field still
                        // reaches saveUserToPrefs, and then no navigation follows.
                        User.saveUserToPrefs(user)
                        user?.run {
                            // The status picks the next screen: "1" goes to the ID card screen,
                            // "2" to the nickname screen, and "3" closes this screen. Any other
                            // status, including null, falls through to the main screen. Each
                            // return@subscribe leaves the lambda so that toMainUI is skipped.
                            when (status) {
                                "1" -> {
                                    view.toIdCardUI()
                                    return@subscribe
                                }
                                "2" -> {
                                    view.toNickUI()
                                    return@subscribe
                                }
                                "3" -> {
                                    view.finishSelf()
                                    return@subscribe
                                }
                            }
                            view.toMainUI()
                        }
                    }
                    HttpResult.FAILURE -> {
                        // Known message codes show their own toast and return. Unmatched messages
                        // fall through to the log and the generic submit error.
                        when (result.msg) {
                            MessageCode.INSERT_FAIL -> {
                                view.showToast(R.string.login_insert_fail)
                                return@subscribe
                            }

                            MessageCode.MOBILE_FORMAT_ERROR -> {
                                view.showToast(R.string.login_mobile_format_error)
                                return@subscribe
                            }

                            MessageCode.UNVALID_MSG_CODE -> {
                                view.showToast(R.string.login_unvalid_msg_code)
                                return@subscribe
                            }

                        }
                        Logger.d("lenovo server return: ${result.toString()}.msg")
                        view.showToast(R.string.login_submit_err)
                    }
                }
            }, { e ->
                view.setSubmitEnable(true)
                // ExceptionHandler maps the exception to a status code. The four network cases
                // have their own strings, and anything else is logged and shown as the generic
                // submit error.
                val errMsgId =
                    when (ExceptionHandler.handleException(e)) {
                        StatusCode.SOCKET_TIMEOUT_ERROR -> R.string.socket_timeout_error
                        StatusCode.CONNECT_ERROR -> R.string.connect_error
                        StatusCode.UNKNOWN_HOST_ERROR -> R.string.unkown_host_error
                        StatusCode.SERVER_ERROR -> R.string.server_err
                        else -> {
                            Logger.d("network request occured unkonw exception: $e")
                            R.string.login_submit_err
                        }
                    }
                view.showToast(errMsgId)
            })
        // Kept so this request is disposed together with the others in compositeDisposable.
        addSubscription(disposable)
    }

    override fun sendMessage(mobile: String) {
        if (!UIUtils.isMobileOk(mobile)) {
            view.showToast(R.string.login_phone_err)
            return
        }
        // On success the button is not re-enabled here. startCodeTimer runs for both OK and
        // FAILURE replies, and only the error callback re-enables the button directly.
        view.setCodeGetEnable(false)
        val disposable = model.sendMessage(mobile)
            .subscribe( { result ->
                view.startCodeTimer()
                when (result.code) {
                    HttpResult.OK -> {
                        view.showToast(R.string.login_code_get_success)
                    }
                    HttpResult.FAILURE -> {
                        // Unlike login, a FAILURE message that matches none of these cases shows
                        // no toast.
                        when (result.msg) {
                            MessageCode.MOBILE_FORMAT_ERROR -> {
                                view.showToast(R.string.login_mobile_format_error)
                            }

                            MessageCode.SEND_MSG_ERROR -> {
                                view.showToast(R.string.login_send_msg_error)
                            }

                            MessageCode.SEND_MSG_OVERDUE -> {
                                view.showToast(R.string.login_send_msg_overdue)
                            }
                        }
                    }
                }
            }, { e ->
                view.setCodeGetEnable(true)
                // Same mapping as in login, but the fallback is the code-get error string and
                // nothing is logged.
                val errMsgId =
                    when (ExceptionHandler.handleException(e)) {
                        StatusCode.SOCKET_TIMEOUT_ERROR -> R.string.socket_timeout_error
                        StatusCode.CONNECT_ERROR -> R.string.connect_error
                        StatusCode.UNKNOWN_HOST_ERROR -> R.string.unkown_host_error
                        StatusCode.SERVER_ERROR -> R.string.server_err
                        else -> R.string.login_code_get_err
                    }
                view.showToast(errMsgId)
            })
        addSubscription(disposable)
    }
}
