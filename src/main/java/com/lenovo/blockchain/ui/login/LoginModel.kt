/*
 * Builds parameter maps for the send-message and login requests, signs each with
 * NetUtils.getSignedParams and returns the shared Retrofit service's observable composed with
 * SchedulerUtils.ioToMain().
 */
package com.lenovo.blockchain.ui.login

import android.os.Build
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.DeviceUtils
import com.lenovo.blockchain.util.NetUtils
import io.reactivex.Observable
import java.util.LinkedHashMap

class LoginModel{
    /**
     * 发送消息
     */
    fun sendMessage(mobile:String):Observable<HttpResult<Any, Any>>{
        // LinkedHashMap keeps insertion order, so the keys reach getSignedParams in the order they
        // are put here.
        val map=LinkedHashMap<String,String>().apply {
            put("mobile",mobile)
            // A null device id is sent as an empty string, so the key is still present.
            put("deviceId",DeviceUtils.getDeviceId(BlockChainApplication.context)?:"")
        }
        val signedParams= NetUtils.getSignedParams(map)
        return RetrofitManager.service.sendMessage(signedParams)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 登录
     */
    fun login(mobile:String,code:String):Observable<HttpResult<User, Any>>{
        val map=LinkedHashMap<String,String>().apply {
            put("mobile",mobile)
            put("code",code)
            put("deviceId",DeviceUtils.getDeviceId(BlockChainApplication.context)?:"")
            // Brand, model and OS release come from android.os.Build constants.
            put("brand",Build.BRAND)
            put("model",Build.MODEL)
            put("version",Build.VERSION.RELEASE)
        }
        val signedParams=NetUtils.getSignedParams(map)
        return RetrofitManager.service.login(signedParams)
            .compose(SchedulerUtils.ioToMain())
    }


}
