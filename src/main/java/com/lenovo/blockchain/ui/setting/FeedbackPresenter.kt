/*
 * Sends user feedback. submit checks the message length against FeedbackActivity's limits, gathers
 * device and app version details and posts them through FeedbackModel.userLeave. The submit
 * control is disabled while the request runs. Both callbacks re-enable it and turn the outcome
 * into a toast, the done screen or a return to login. Disposables go into a container the
 * presenter owns, and constructing the presenter registers it on the view.
 */
package com.lenovo.blockchain.ui.setting

import com.lenovo.blockchain.R
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.exception.ExceptionHandler
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.feedback.FeedbackActivity
import com.lenovo.blockchain.ui.feedback.FeedbackModel
import com.lenovo.blockchain.util.DeviceUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class FeedbackPresenter(var view: FeedbackContract.View):FeedbackContract.Presenter {

    private val model: FeedbackModel by lazy { FeedbackModel() }
    // The setter ignores its value, so the field keeps its initial container
    override var compositeDisposable: CompositeDisposable? = CompositeDisposable()
        private set(value) {
            CompositeDisposable()
        }

    init {
        view.presenter = this
    }

    override fun detachView() {
        super.detachView()
    }

    override fun addSubscription(disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }

    override fun submit(message: String) {

        // Both bounds are inclusive: a length equal to CONTENT_MIN_COUNT or CONTENT_MAX_COUNT
        // passes. length counts UTF-16 chars, so one emoji counts as two.
        if (message.length < FeedbackActivity.CONTENT_MIN_COUNT) {
            view.showToast(R.string.feedback_message_err_min)
            return
        } else if (message.length > FeedbackActivity.CONTENT_MAX_COUNT) {
            view.showToast(R.string.feedback_message_err_max)
            return
        }

        val map = mutableMapOf<String, String>()
        map["zuiVersion"] = DeviceUtils.getZuiVersion(BlockChainApplication.context)
        map["appVersion"] = DeviceUtils.getVersionName(BlockChainApplication.context)
        // The feedback text is sent under the key context, not message.
        map["context"] = message
        map["deviceMode"] = DeviceUtils.getSystemModel()
        // A missing device id is sent as an empty string.
        map["deviceId"] = DeviceUtils.getDeviceId(BlockChainApplication.context) ?: ""

        // Disabled only after validation passes, so a rejected message leaves the control usable.
        view.setSubmitEnable(false)
        val disposable = model.userLeave(map)
                .subscribe({ (code, msg, data) ->
                    view.setSubmitEnable(true)
                    // Codes other than OK and FAILURE produce no toast and no navigation.
                    when (code) {
                        HttpResult.OK -> {
                            // The done screen is requested before the success toast is shown.
                            view.toDoneFeedbackUI()
                            view.showToast(R.string.feedback_message_submit_success)
                        }
                        HttpResult.FAILURE -> view.showToast(R.string.feedback_message_submit_err)
                    }
                }, { err ->
                    view.setSubmitEnable(true)
                    // Network failures get their own toasts, and an expired token clears the
                    // cached user and routes to login. Any other error shows the generic
                    // submit-error toast.
                    when (ExceptionHandler.handleException(err)) {
                        StatusCode.SOCKET_TIMEOUT_ERROR -> view.showToast(R.string.socket_timeout_error)
                        StatusCode.CONNECT_ERROR -> view.showToast(R.string.connect_error)
                        StatusCode.UNKNOWN_HOST_ERROR -> view.showToast(R.string.unkown_host_error)
                        StatusCode.SERVER_ERROR -> view.showToast(R.string.server_err)
                        StatusCode.TOKEN_EXPIRED -> {
                            User.clearCached()
                            view.showToast(R.string.token_expired)
                            view.toLoginUI()
                        }
                        else -> view.showToast(R.string.feedback_message_submit_err)
                    }
                })
        // Tracked in the presenter's own container, like the nickname and update requests.
        addSubscription(disposable)
    }

}
