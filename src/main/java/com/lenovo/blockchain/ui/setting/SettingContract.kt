/*
 * Defines the settings screen's MVP pair. The presenter handles logout, loading the user and
 * checking tester access, and the view shows the user, reveals the test item, exits, or opens the
 * test page.
 */
package com.lenovo.blockchain.ui.setting

import android.content.Context
import com.lenovo.blockchain.base.BasePresenter
import com.lenovo.blockchain.base.BaseView
import com.lenovo.blockchain.data.bean.User

interface SettingContract {

    interface View : BaseView<Presenter> {

        fun updateUserInfo(user: User)
        fun showTestItem()
        fun exitApp()
        fun toTestUI()
    }

    interface Presenter : BasePresenter {
        fun exit()
        fun getUserInfo(context: Context)
        fun validTester()
    }

}
