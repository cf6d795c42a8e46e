/*
 * Builds the settings screen's network calls as Observables. Each call goes through
 * RetrofitManager.service and applies the shared SchedulerUtils.ioToMain transformer. getUser and
 * systemVersion pass their query maps through NetUtils.getSignedParams first, but validTester
 * sends no parameters.
 */
package com.lenovo.blockchain.ui.setting

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.data.bean.ValidTesterResult
import com.lenovo.blockchain.data.bean.Version
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.util.NetUtils
import io.reactivex.Observable

class SettingModel {
    fun getUser(): Observable<HttpResult<User, Any>> {
        // The map starts empty, so only what getSignedParams adds is sent with the request.
        val queryParams = mutableMapOf<String, String>()

        val signedQueryParams = NetUtils.getSignedParams(queryParams)
        return RetrofitManager.service
            .getUser(signedQueryParams)
            .compose(SchedulerUtils.ioToMain())
    }

    fun systemVersion(params: Map<String, String>): Observable<HttpResult<Version, Any>> {
        val signedParams = NetUtils.getSignedParams(params)
        return RetrofitManager.service
            .systemVersion(signedParams)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Unlike the other two calls, this one builds no parameter map and does no signing.
     */
    fun validTester(): Observable<HttpResult<ValidTesterResult, Any>> {
        return RetrofitManager.service
            .validTester()
            .compose(SchedulerUtils.ioToMain())
    }
}
