/*
 * Signs the request parameters with NetUtils, then calls the userLeave endpoint and returns its
 * observable, composed with SchedulerUtils.ioToMain, for the caller to subscribe to.
 */
package com.lenovo.blockchain.ui.feedback

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.util.NetUtils
import io.reactivex.Observable

class FeedbackModel {
    fun userLeave(params: MutableMap<String, String>): Observable<HttpResult<Any, Any>> {
        val signedParams = NetUtils.getSignedParams(params);
        return RetrofitManager.service.userLeave(signedParams).compose(SchedulerUtils.ioToMain());
    }
}
