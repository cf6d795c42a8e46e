/*
 * Builds the request that records a completed share on the server. It sends the caller's json plus
 * this device's id, brand, model and OS release, signs them with NetUtils, and passes them to the
 * shared Retrofit service. The returned Observable does nothing until it is subscribed.
 */
package com.lenovo.blockchain.share

import android.os.Build

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.DeviceUtils
import com.lenovo.blockchain.util.NetUtils

import io.reactivex.Observable

class ShareModel {

    fun shareSuccess(json: String): Observable<HttpResult<Any, Any>> {

        val params = LinkedHashMap<String, String>()
        params["json"] = json
        // A null device id is sent as an empty string, so the key is always present.
        params["deviceId"] = DeviceUtils.getDeviceId(BlockChainApplication.context) ?: ""
        params["brand"] = Build.BRAND
        params["model"] = Build.MODEL
        params["version"] = Build.VERSION.RELEASE
        val signParams = NetUtils.getSignedParams(params)
        return RetrofitManager.service
                .shareSuccess(signParams)
                .compose(SchedulerUtils.ioToMain())
    }
}
