/*
 * Ties the nickname screen's presenter, which takes nickname and invite code, to the view
 * callbacks it uses to update that screen.
 */
package com.lenovo.blockchain.ui.nickname

import com.lenovo.blockchain.base.BasePresenter
import com.lenovo.blockchain.base.BaseView

interface NickContract {

    interface Presenter : BasePresenter {
        fun submit(nick: String, inviteCode: String)
    }

    interface View : BaseView<Presenter> {
        fun setSubmitEnable(enable: Boolean)
        fun finishSelf()
        fun toLoginUI()
        fun showToast(resId: Int)
    }
}
