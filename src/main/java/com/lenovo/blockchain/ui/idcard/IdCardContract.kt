/*
 * Defines the two-way link between the ID card screen and its presenter. The view receives
 * navigation, enable and toast calls, and the presenter receives submit and account-switch
 * requests.
 */
package com.lenovo.blockchain.ui.idcard

import com.lenovo.blockchain.base.BasePresenter
import com.lenovo.blockchain.base.BaseView

interface IdCardContract {
    interface View : BaseView<Presenter> {
        fun toNickUI()
        fun toAccountUI()
        fun toMainUI()
        fun finishSelf()
        fun toLoginUI()
        fun setSubmitEnable(enable: Boolean)
        fun showToast(resId:Int)
    }

    interface Presenter : BasePresenter {
        fun submit(name:String, number:String)
        fun switchAccount()
    }
}
