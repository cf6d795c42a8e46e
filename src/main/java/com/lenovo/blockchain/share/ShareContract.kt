/*
 * Defines the contract between a share screen and its presenter. The Presenter sends a Bundle of
 * share content to QQ, QZone, Weibo or WeChat and records finished shares on the server. The View
 * receives success, failure and cancel callbacks and shows or hides a dialog.
 */
package com.lenovo.blockchain.share

import android.app.Activity
import android.os.Bundle

interface ShareContract {

    interface Presenter {

        fun setView(view: View)

        fun shareToQQ(activity: Activity, content: Bundle)

        fun shareToQZone(activity: Activity, content: Bundle)

        fun shareToWeiBo(activity: Activity, content: Bundle)

        /**
         * In SharePresenter, toFriend true sends to a WeChat chat and false sends to the timeline.
         */
        fun shareToWeiXin(activity: Activity, content: Bundle, toFriend: Boolean)

        fun syncToServer(json: String)
    }

    interface View {

        fun onShareSuccess()

        fun onShareFail(reason: String)

        fun onShareCancel(reason: String)

        fun showShareDialog(content: String)

        fun hideShareDialog()

        fun syncToServerShareSuccessCallback(message: String? = "")


        interface ShareH5CallbackListener {

            fun onShareSuccess(message: String? = "")
        }
    }
}
