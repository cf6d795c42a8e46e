/*
 * Groups task data access. Two updates go to the remote service with signed parameters through
 * SchedulerUtils.ioToMain. The rest read or write local task rows through the database's task DAO.
 * Queries that take a user pass the mobile number saved in preferences under "user_mobile", so the
 * results depend on the stored user, and an empty string is used when none is saved.
 */
package com.lenovo.blockchain.service

import android.content.Context
import android.os.Build

import com.lenovo.blockchain.data.BcDatabase
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.Task
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.DeviceUtils
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.NetUtils
import com.lenovo.blockchain.util.PreferencesUtils

import io.reactivex.Observable

class TaskModel {

    fun updateTask(taskId: String, appId: String): Observable<HttpResult<Any, Any>> {
        // The device id falls back to "" when DeviceUtils gives null; brand, model and OS release
        // come from Build, and NetUtils signs the whole map.
        val signedParams = NetUtils.getSignedParams(mutableMapOf("taskId" to taskId, "appId" to appId,
                "deviceId" to (DeviceUtils.getDeviceId(BlockChainApplication.context) ?: ""),
                "brand" to Build.BRAND, "model" to Build.MODEL, "version" to Build.VERSION.RELEASE))
        return RetrofitManager.service.updateTask(signedParams)
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateTaskLeftScreen(): Observable<HttpResult<Any, Any>> {
        // Sends only the default signed parameters, with no task-specific fields.
        val signedParams = NetUtils.getSignedParams()
        return RetrofitManager.service.updateTaskLeftScreen(signedParams)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getUninstalledTask(context: Context, packageName: String): Task? {
        Logger.d("get user[${getCurrentUserMobile()}] uninstalled task on package: $packageName")
        // Passes the current user's mobile together with the package name; the result is null when
        // the DAO finds no row.
        return BcDatabase.getInstance(context).taskDao().getUninstalledTask(packageName, mobile = getCurrentUserMobile())
    }

    /**
     * This overload writes the local row rather than calling the server, and it returns the DAO's
     * count.
     */
    fun updateTask(context: Context, task: Task): Int {
        return BcDatabase.getInstance(context).taskDao().updateTask(task)
    }

    fun deleteTaskById(context: Context, id: String): Int {
        // The current mobile is passed with the id, so the delete is tied to the stored user.
        return BcDatabase.getInstance(context).taskDao().deleteTaskById(id, getCurrentUserMobile())
    }

    fun insertTask(context: Context, task: Task): Long {
        return BcDatabase.getInstance(context).taskDao().insertTask(task)
    }

    fun updateTasks(context: Context, tasks: Array<Task>): Int {
        return BcDatabase.getInstance(context).taskDao().updateTasks(*tasks)
    }

    fun getCompletedTasks(context: Context): List<Task> {
        Logger.d("get user[${getCurrentUserMobile()}] completed tasks")
        return BcDatabase.getInstance(context).taskDao().getCompletedTasks(mobile = getCurrentUserMobile())
    }

    fun deleteExpiredTask(context: Context): Int {
        // Unlike the other lookups, this delete receives no mobile number, so it is not limited to
        // the current user.
        return BcDatabase.getInstance(context).taskDao().deleteExpiredTask()
    }

    fun getUnReadTasks(context: Context): List<Task> {
        return BcDatabase.getInstance(context).taskDao().getUnReadTasks(mobile = getCurrentUserMobile())
    }

    private fun getCurrentUserMobile(): String {
        // A missing preference and a null result both become "".
        return PreferencesUtils.getString(BlockChainApplication.context, "user_mobile", "") ?: ""
    }
}
