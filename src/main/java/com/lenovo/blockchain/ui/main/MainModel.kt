/*
 * Builds three network requests: user info, the latest system version and a device check. Each
 * signs its parameters with NetUtils.getSignedParams, calls RetrofitManager.service and applies
 * SchedulerUtils.ioToMain to the returned Observable.
 */
package com.lenovo.blockchain.ui.main

import android.os.Build

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.data.bean.Version
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.DeviceUtils
import com.lenovo.blockchain.util.NetUtils

import io.reactivex.Observable

class MainModel {

    /**
     * 获取用户信息
     */
    fun getUser(): Observable<HttpResult<User, Any>> {
        // Starts from an empty map, so only what getSignedParams adds is sent.
        val params = NetUtils.getSignedParams(mutableMapOf())
        return RetrofitManager.service.getUser(params)
                .compose(SchedulerUtils.ioToMain<HttpResult<User, Any>>())
    }

    /**
     * 获取系统当前最新版本号
     */
    fun systemVersion(params: Map<String, String>): Observable<HttpResult<Version, Any>> {
        val signedParams = NetUtils.getSignedParams(params)
        return RetrofitManager.service.systemVersion(signedParams)
                .compose(SchedulerUtils.ioToMain<HttpResult<Version, Any>>())
    }

    /**
     * 用户校验，上传设备信息
     */
    fun userCheck(): Observable<HttpResult<Any, Any>> {
        val params = mutableMapOf<String, String>()
        // A null device id becomes an empty string, so the deviceId key is always sent, together
        // with the brand, model and OS release from android.os.Build.
        params["deviceId"] = DeviceUtils.getDeviceId(BlockChainApplication.context) ?: ""
        params["brand"] = Build.BRAND
        params["model"] = Build.MODEL
        params["version"] = Build.VERSION.RELEASE
        val signedParams = NetUtils.getSignedParams(params)
        return RetrofitManager.service.userCheck(signedParams)
                .compose(SchedulerUtils.ioToMain<HttpResult<Any, Any>>())
    }
}
