/*
 * Requests the system version from the server by signing the given parameters and calling the
 * Retrofit service. The result comes back as an Observable, composed through
 * SchedulerUtils.ioToMain.
 */
package com.lenovo.blockchain.base

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.Version
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.util.NetUtils

import io.reactivex.Observable

/**
 *  Base model
 */
class BaseModel {
    /**
     * 获取systems version
     * @param params Map<String, String>
     * @return Observable<HttpResult<Version, Any>>
     */
    fun systemVersion(params : Map<String, String>) : Observable<HttpResult<Version, Any>> {
        // The caller's plain map is signed by NetUtils before any request is made.
        val httpParams = NetUtils.getSignedParams(params)
        return RetrofitManager
                .service
                .systemVersion(httpParams)
                .compose(SchedulerUtils.ioToMain())
    }
}
