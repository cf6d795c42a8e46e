/*
 * Declares the contract between the main screen and its presenter. The activity calls the
 * Presenter methods while creating, resuming and switching tabs. The presenter in turn drives
 * navigation, the share dialog and toasts through View.
 */
package com.lenovo.blockchain.ui.main

import android.content.Context

import com.lenovo.blockchain.base.BasePresenter
import com.lenovo.blockchain.base.BaseView
import com.lenovo.blockchain.service.LenovoIdService

interface MainContract {
    interface Presenter : BasePresenter {
        fun getUserInfo(context: Context)
        fun updateLatestShowUpdateDialogDate(context: Context)
        fun signInToday(context: Context)
        fun checkUserToken()
        fun checkUserInfo(context: Context)
        /**
         * 联想ID 登录
         */
        fun initLenovoID(context:Context,initListener:LenovoIdService.BoundLenovoIDListteer)

        fun openDetailBound()
    }

    interface View : BaseView<Presenter> {

        /**
         * 跳转到实名认证界面
         */
        fun toIdCardUI()

        /**
         * 跳转到昵称绑定的界面
         */
        fun toNickUI()

        /**
         * 显示分享的弹窗
         */
        fun showShareDialog(content:String)

        /**
         *
         * 隐藏分享的弹窗
         */
        fun hideShareDialog()

        /**
         * 显示 Toast 提示
         */
        fun showToast(resId:Int)

    }

}
