/*
 * Declares the feedback screen's view callbacks and its single submit action, which
 * FeedbackPresenter implements.
 */
package com.lenovo.blockchain.ui.setting

import com.lenovo.blockchain.base.BasePresenter
import com.lenovo.blockchain.base.BaseView

interface FeedbackContract {

    interface View: BaseView<Presenter> {
        fun showToast(resId: Int)
        fun toDoneFeedbackUI()
        fun setSubmitEnable(enable: Boolean)
        fun toLoginUI()
    }

    interface Presenter: BasePresenter {


        fun submit(message: String)

    }

}
