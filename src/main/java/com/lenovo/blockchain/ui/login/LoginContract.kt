/*
 * Pairs the login screen's view and presenter: the presenter takes mobile, code and license
 * requests, and the view reacts by toggling controls, starting the code timer, toasting or
 * navigating.
 */
package com.lenovo.blockchain.ui.login

import com.lenovo.blockchain.base.BasePresenter
import com.lenovo.blockchain.base.BaseView

interface LoginContract {
    interface View : BaseView<Presenter>{
        fun setCodeGetEnable(enable: Boolean)
        fun setSubmitEnable(enable: Boolean)
        fun toMainUI()
        fun toNickUI()
        fun toLicenseUI()
        fun toIdCardUI()
        fun finishSelf()
        fun startCodeTimer()
        fun showToast(resId:Int)
    }

    interface Presenter : BasePresenter {
        fun sendMessage(mobile: String)
        fun login(mobile: String, code: String)
        fun openLicense()
    }
}
