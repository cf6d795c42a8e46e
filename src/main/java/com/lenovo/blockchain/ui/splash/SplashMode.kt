/*
 * Fetches the tab configuration through the shared Retrofit service as an Observable, with
 * SchedulerUtils.ioToMain() applied to the stream.
 */
package com.lenovo.blockchain.ui.splash

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.TabsConfig
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.util.NetUtils
import io.reactivex.Observable

class SplashMode {

    fun tabConfig() : Observable<HttpResult<TabsConfig, Any>> {

        // No parameters are sent, but the empty map is still passed through NetUtils signing.
        val map = mutableMapOf<String, String>()
        val body = NetUtils.getSignedParams(map)


        return RetrofitManager.service.tabConfig(body)
                .compose(SchedulerUtils.ioToMain())
    }
}
