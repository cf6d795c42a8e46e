/*
 * Sends the name and card number as a signed request through the Retrofit service. The resulting
 * Observable is composed with SchedulerUtils.ioToMain before the presenter subscribes.
 */
package com.lenovo.blockchain.ui.idcard

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.util.NetUtils
import io.reactivex.Observable

class IdCardModel {

    fun userCard(name:String, number:String):
            Observable<HttpResult<User, Any>>{
        // LinkedHashMap keeps insertion order, so getSignedParams receives name first and
        // cardnumber second.
        val params= LinkedHashMap<String,String>()
        params.put("name",name)
        params.put("cardnumber",number)
        val signedParams= NetUtils.getSignedParams(params)
        return RetrofitManager.service.userCard(signedParams)
                .compose(SchedulerUtils.ioToMain())
    }
}
