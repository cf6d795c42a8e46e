/*
 * Handles ID card submission for the view. It repeats both input checks, disables submit and
 * subscribes to IdCardModel.userCard. On success it saves the returned user and routes by its
 * status. On a server failure it maps result.msg to a toast. On an error it maps the exception's
 * StatusCode to a toast, and on token expiry it also clears the cached user and goes to login.
 * Each request's Disposable is collected in compositeDisposable through addSubscription.
 */
package com.lenovo.blockchain.ui.idcard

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
import io.reactivex.functions.Consumer

class IdCardPresenter(val view: IdCardContract.View)
    : IdCardContract.Presenter{

    // The setter discards the assigned value
    override var compositeDisposable: CompositeDisposable? = CompositeDisposable()
        private set(value) {
            CompositeDisposable()
        }

    private val model : IdCardModel by lazy { IdCardModel() }

    init {
        // Creating the presenter wires both directions: the view's presenter field points back
        // here.
        view.presenter = this
    }

    override fun addSubscription(disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }

    override fun submit(name:String, number:String) {
        // Same checks the activity made, but on untrimmed strings, so a value that passed there
        // after trimming can still be rejected here.
        if(!UIUtils.isIDNameOk(name)){
            view.showToast(R.string.idcard_name_err)
            return
        }

        if(!UIUtils.isIDCardOk(number)){
            view.showToast(R.string.idcard_number_err)
            return
        }


        // Disabled before the request so repeated taps cannot start parallel submissions. Both
        // consumers re-enable it as their first step.
        view.setSubmitEnable(false)
        val subscription = model.userCard(name, number)
                .subscribe(Consumer { result ->
                    run {
                        view.setSubmitEnable(true)
                        // A code other than OK or FAILURE matches no branch, so only the button is
                        // re-enabled and nothing is shown.
                        when (result.code) {
                            HttpResult.OK -> {
                                val user = result.data

                                // This is called with result.data even when it is null. The
                                // routing below runs only for a non-null user.
                                User.saveUserToPrefs(user)

                                user?.let {
                                    // For example, status "2" opens the nickname screen and "3"
                                    // just closes this one. Any other value, including null, goes
                                    // to the main screen.
                                    when(it.status){
                                        "2" ->{
                                            view.toNickUI()
                                        }
                                        "3" ->{
                                            view.finishSelf()
                                        }
                                        else ->{
                                            view.toMainUI()
                                        }
                                    }
                                }
                            }

                            HttpResult.FAILURE -> {
                                when(result.msg){
                                    MessageCode.REPEATED_IDCARD ->{
                                        view.showToast(R.string.idcard_repeated_idcard)
                                    }
                                    MessageCode.UNVALID_IDCARD ->{
                                        view.showToast(R.string.idcard_unvalid_idcard)
                                    }
                                    // UPDATE_FAIL and any unlisted message show the same generic
                                    // submit error.
                                    MessageCode.UPDATE_FAIL ->{
                                        view.showToast(R.string.idcard_submit_err)
                                    }
                                    else ->{
                                        view.showToast(R.string.idcard_submit_err)
                                    }
                                }
                            }
                        }
                    }
                }, Consumer { e ->
                    run {
                        Logger.d("" + e)
                        view.setSubmitEnable(true)

                        // Any category without its own branch falls to the generic submit error.
                        when (ExceptionHandler.handleException(e)) {
                            StatusCode.SOCKET_TIMEOUT_ERROR -> {
                                view.showToast(R.string.socket_timeout_error)
                            }

                            StatusCode.CONNECT_ERROR -> {
                                view.showToast(R.string.connect_error)
                            }

                            StatusCode.UNKNOWN_HOST_ERROR -> {
                                view.showToast(R.string.unkown_host_error)
                            }

                            StatusCode.SERVER_ERROR -> {
                                view.showToast(R.string.server_err)
                            }

                            StatusCode.TOKEN_EXPIRED -> {
                                // The cached user is cleared before the toast and navigation, so
                                // the login screen starts without a stored user.
                                User.clearCached()
                                view.showToast(R.string.token_expired)
                                view.toLoginUI()
                            }

                            else -> {
                                view.showToast(R.string.idcard_submit_err)
                            }
                        }
                    }
                })

        // Holding the Disposable in the composite keeps it together with other subscriptions of
        // this presenter.
        addSubscription(subscription)
    }

    override fun switchAccount() {
        // The cached user is cleared before toAccountUI opens the login screen and finishes the
        // current one.
        User.clearCached()

        view.toAccountUI()
    }
}
