/*
 * Reads stored tasks from the local database and builds the binding request. The caller's map gets
 * the device ID, brand, model and OS release, is signed, and is sent through an Observable that
 * runs on IO and delivers on the main thread.
 */
package com.lenovo.blockchain.ui.detail

import android.os.Build
import com.lenovo.blockchain.data.BcDatabase
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.Task
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.DeviceUtils
import com.lenovo.blockchain.util.NetUtils
import io.reactivex.Observable

class DetailModel {

    fun getTask(): List<Task> {
        val bcDatabase = BcDatabase.getInstance(BlockChainApplication.context)
        return bcDatabase.taskDao().getTasks()
    }

    fun submitBound(paramsMap: MutableMap<String, String>): Observable<HttpResult<Any, Any>> {
        val deviceId = DeviceUtils.getDeviceId(BlockChainApplication.context)
        // The map is changed in place, so the caller sees the added keys, and a null device ID is
        // sent as an empty string.
        paramsMap.put("deviceId", deviceId ?: "")
        paramsMap.put("brand", Build.BRAND)
        paramsMap.put("model", Build.MODEL)
        paramsMap.put("version", Build.VERSION.RELEASE)

        val signedParams = NetUtils.getSignedParams(paramsMap)
        return RetrofitManager.service.submitBound(signedParams).compose(SchedulerUtils.ioToMain())
    }
}
