/*
 * Pairs the splash view with a presenter whose only addition to the base contract is getTabConfig.
 */
package com.lenovo.blockchain.ui.splash

import com.lenovo.blockchain.base.BasePresenter
import com.lenovo.blockchain.base.BaseView

interface SplashContract {

    interface View : BaseView<Presenter>
    interface Presenter: BasePresenter {
        fun getTabConfig()
    }
}
