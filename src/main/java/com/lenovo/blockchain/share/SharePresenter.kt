/*
 * Sends share content to QQ, QZone, WeChat or a Weibo activity and turns the outcomes into View
 * callbacks. QQ, QZone and WeChat sends each arm a 20-second Handler message. That message reports
 * success to the view unless a broadcast with action "action_share_result" arrives first and
 * cancels it. WeChat shares first load a thumbnail through Picasso and send only once the bitmap
 * arrives. syncToServer posts a finished share through ShareModel and, after an OK reply, tells
 * the view three seconds later. setView must be called before any outcome can reach a view.
 */
package com.lenovo.blockchain.share

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.lenovo.blockchain.R
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.exception.ExceptionHandler
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.CommonDefine
import com.lenovo.blockchain.util.Logger
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.modelmsg.WXMediaMessage
import com.tencent.mm.sdk.modelmsg.WXWebpageObject
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference

/**
 * Also a BroadcastReceiver, so the instance that arms a share timeout is the same one whose
 * onReceive cancels it when a result is broadcast.
 */
class SharePresenter : BroadcastReceiver(), ShareContract.Presenter {

    private var compositeDisposable: CompositeDisposable? = null
        set(value) {
            CompositeDisposable()
        }

    /**
     * Set by setView. Every callback uses a safe call, so any outcome that arrives before setView
     * is dropped.
     */
    private var mView: ShareContract.View? = null

    private val mModel: ShareModel = ShareModel()

    /**
     * Assigned in init. Both the share timeout and the delayed sync notice are posted on it.
     */
    private var handler: Handler? = null

    private fun addSubscription(subscription: Disposable) {
        compositeDisposable?.add(subscription)
    }

    override fun setView(view: ShareContract.View) {
        mView = view
    }

    /*=================================qq分享=================================*/

    override fun shareToQQ(activity: Activity, content: Bundle) {

        // Maps the Bundle keys title, url and desc onto the QQ keys title, targetUrl and summary;
        // a missing key stores null. If the Tencent instance is null, only a log line is written
        // and no timeout is armed.
        mTencent?.let {
            val params = Bundle()
            params.putString("title", content.getString("title"))
            params.putString("targetUrl", content.getString("url"))
            params.putString("summary", content.getString("desc"))

            params.putString("appName", activity.resources.getString(R.string.app_name))
            it.shareToQQ(activity, params, BaseUIListener())
            // Armed right after the hand-off, so the view still hears success if no result ever
            // comes back.
            sendShareSuccessMessageDelayed()
        } ?: Logger.d("tencent is null")
    }

    /**
     * Forwards QQ SDK outcomes to the view for both QQ and QZone shares. A cancel reports the
     * fixed reason "qqcancel".
     */
    private inner class BaseUIListener : IUiListener {

        override fun onComplete(response: Any) {

            Logger.d("qq share success")

            mView?.onShareSuccess()

        }

        override fun onError(uiError: UiError) {

            Logger.d("qq share error: $uiError")

            mView?.onShareFail(uiError.toString())
        }

        override fun onCancel() {

            Logger.d("qq share cancel")

            mView?.onShareCancel("qqcancel")
        }
    }

    private fun sendShareSuccessMessageDelayed() {
        // After 20000 ms the message fires unless cancelShareSuccessMessage removed it first.
        // Arming twice queues two messages, and removeMessages clears both.
        handler?.sendEmptyMessageDelayed(MSG_SEND_SHARE_SUCCESS, 20000)
    }

    /**
     * Built in init with the no-argument Handler constructor, so it runs on the looper of the
     * thread that created the presenter.
     */
    inner class TimerHandler(presenter: SharePresenter) : Handler(){

        private val weakReference: WeakReference<SharePresenter> = WeakReference<SharePresenter>(presenter)

        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                MSG_SEND_SHARE_SUCCESS -> weakReference.get()?.shareSuccessOnTimeOut()
                // Posted by syncToServer after an OK reply, this passes the fixed message
                // "success".
                MSG_SYNC_RESULT_TO_SERVER_SUCCESS -> weakReference.get()?.mView?.syncToServerShareSuccessCallback("success")
            }
        }
    }

    /**
     * Called first in onReceive, so a real result replaces the pending timed success.
     */
    private fun cancelShareSuccessMessage() {
        handler?.let {
            if (it.hasMessages(MSG_SEND_SHARE_SUCCESS)) {
                it.removeMessages(MSG_SEND_SHARE_SUCCESS)
            }
        }
    }

    override fun shareToQZone(activity: Activity, content: Bundle) {


        mTencent?.let {
            val params = Bundle()
            // Adds req_type 1 to parameters that otherwise match the QQ share, then uses the same
            // shareToQQ call and listener.
            params.putInt("req_type", 1)
            params.putString("title", content.getString("title"))
            params.putString("targetUrl", content.getString("url"))
            params.putString("summary", content.getString("desc"))
            params.putString("appName", activity.resources.getString(R.string.app_name))
            it.shareToQQ(activity, params, BaseUIListener())
            sendShareSuccessMessageDelayed()
        } ?: Logger.d("tencent is null")
    }
    /*=========================weixin===========================*/
    override fun shareToWeiXin(activity: Activity, content: Bundle, toFriend: Boolean) {

        Logger.d("share to wein xin")

        // Does not send directly. It starts an image load, and the share continues in ImageTarget
        // once the thumbnail is ready.
        mWXApi?.let { api ->
            Logger.d("" + content.getString("thumb"))
            // Kept in a field because Picasso holds a Target only weakly, and a local target could
            // be collected before the image arrives. Each call replaces the previous target.
            mImageTarget = ImageTarget(content, toFriend)
            try {
                // The thumb image is resized to 100 by 100 pixels. An exception thrown while
                // building the request goes to onShareFail; load errors arrive later in
                // onBitmapFailed.
                Picasso.get()
                        .load(content.getString("thumb"))
                        .resize(100, 100)
                        .into(mImageTarget)
            } catch (e: Exception){
                Logger.d("" + e.message)
                mView?.onShareFail("" + e.message)
            }
        } ?: Logger.d("weixin api is null")
    }

    private lateinit var mImageTarget: ImageTarget

    private inner class ImageTarget(private val mContent: Bundle, private val mToFriend: Boolean) : Target {

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom) {
            Logger.d("")
            // A null bitmap sends nothing, so no timeout is armed either; a failed load reports the
            // failure to the view.
            bitmap?.let { shareToWeinXinInternal(mContent, it, mToFriend) }
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            Logger.d("")
            mView?.onShareFail("" + e.message)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            Logger.d("")
        }
    }

    /**
     * Builds a WeChat webpage message from url, desc and title, attaches the thumbnail bytes and
     * sends it. The timeout is armed only after sendReq, so a failed image load arms none.
     */
    private fun shareToWeinXinInternal(content: Bundle, bitmap: Bitmap, toFriend: Boolean) {
        mWXApi?.let { api ->

            Logger.d()
            val webpage = WXWebpageObject()
            webpage.webpageUrl = content.getString("url")
            val msg = WXMediaMessage(webpage)
            msg.description = content.getString("desc")
            msg.title = content.getString("title")

            val output = ByteArrayOutputStream()
            // PNG is lossless, so Android ignores the quality value 80; the earlier 100 by 100
            // resize is what keeps the byte array small.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, output)
            msg.thumbData = output.toByteArray()
            val req = SendMessageToWX.Req()
            req.message = msg
            req.scene = if (toFriend) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            api.sendReq(req)
            sendShareSuccessMessageDelayed()
        } ?: Logger.d("weixin api is null")
    }
    /*==========================weibo==============================*/
    override fun shareToWeiBo(activity: Activity, content: Bundle) {

        // Hands the whole content Bundle to WeiboShareActivity as extras. Unlike the other
        // channels, no timeout is armed here.
        val intent = Intent(BlockChainApplication.context, WeiboShareActivity::class.java)
        intent.putExtras(content)
        activity.startActivity(intent)
    }

    /**
     * This is the fallback outcome: when the 20-second message fires, the share is treated as a
     * success.
     */
    private fun shareSuccessOnTimeOut() {

        Logger.d()
        mView?.onShareSuccess()
    }
    /*=================================sync to server================================*/
    override fun syncToServer(json: String) {

        // The reply is handled by code. OK schedules the view notice 3000 ms later, FAILURE only
        // logs, and any other code is ignored.
        addSubscription(mModel.shareSuccess(json)
                .subscribe(
                        { httpResult ->
                            when (httpResult.code) {
                                HttpResult.OK -> {
                                    Logger.d("sync share success info to server success")
                                    handler?.sendEmptyMessageDelayed(MSG_SYNC_RESULT_TO_SERVER_SUCCESS, 3000)
                                }
                                HttpResult.FAILURE -> Logger.d("sync share success info to server failed about 500")
                            }
                        }
                ) { error ->
                    val code = ExceptionHandler.handleException(error)
                    // Errors are mapped to a status code. Only an expired token has an effect,
                    // which clears the cached user; the view is not told.
                    if (code == StatusCode.TOKEN_EXPIRED) {
                        User.clearCached()
                    }
                }
        )
    }

    /*==============================sharecallback============================*/

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action
        Logger.d(action)

        // Only the share-result action is acted on; any other action is just logged.
        if ("action_share_result" == action) {

            // Cancelled before the extras are read, so even a broadcast without extras stops the
            // timed success.
            cancelShareSuccessMessage()

            intent.extras?.let { bundle ->

                val resultCode = bundle.getInt("share_result_code")
                // getInt returns 0 when the key is absent. A code that matches none of the three
                // CommonDefine values reaches the view as nothing at all.
                when (resultCode) {

                    CommonDefine.SHARE_RESULT_CODE_SUCCESS -> mView?.onShareSuccess()

                    CommonDefine.SHARE_RESULT_CODE_CANCEL -> mView?.onShareCancel(bundle.getString("share_result_msg"))

                    CommonDefine.SHARE_RESULT_CODE_FAIL -> mView?.onShareFail(bundle.getString("share_result_msg"))

                    else -> {
                    }
                }

            }
        }
    }

    companion object {

        /**
         * These are what values for TimerHandler messages; they only need to differ from each
         * other.
         */
        private const val MSG_SEND_SHARE_SUCCESS = 1
        private const val MSG_SYNC_RESULT_TO_SERVER_SUCCESS = 2

        private const val APP_ID = "YOUR_WX_APP_ID"

        private val mTencent: Tencent? = null
        /**
         * Companion fields are shared by every presenter instance, so the WeChat API object is
         * created once per process and then reused.
         */
        private var mWXApi: IWXAPI? = null
    }

    /**
     * Creates the WeChat API only if none exists yet and registers the app id on every
     * construction. It then builds the Handler that the timeouts and the sync notice depend on.
     */
    init {
        Logger.d("init share presenter")
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(BlockChainApplication.context, APP_ID, false)
        }
        mWXApi!!.registerApp(APP_ID)
        handler = TimerHandler(this)
    }
}
