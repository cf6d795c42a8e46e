/*
 * Declares the view–presenter pair for task handling. Each presenter method takes a Context and
 * reacts to one event: a package added, a scan, a two-hour tick, daily work, start, the
 * left-screen task done, or doing a given task.
 */
package com.lenovo.blockchain.service

import android.content.Context

import com.lenovo.blockchain.base.BasePresenter
import com.lenovo.blockchain.base.BaseView
import com.lenovo.blockchain.data.bean.Task

interface TaskContract {

    interface View : BaseView<Presenter>

    interface Presenter : BasePresenter {

        fun handleActionPackageAdded(context: Context, packageName: String)

        /**
         * initReadTask defaults to false, so callers may leave it out.
         */
        fun handleActionScanUsed(context: Context, initReadTask: Boolean =false)

        fun handle2HoursAction(context: Context)

        fun handleActionDoneTaskLeftScreen(context: Context)

        fun handleActionStart(context: Context)

        fun handleDailyAction(context: Context)

        fun handleActionDoTask(context: Context, task: Task)
    }

}
