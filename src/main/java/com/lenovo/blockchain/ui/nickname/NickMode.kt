/*
 * Builds the request for setting a nickname. It puts the nickname, the invite code, the device id
 * and the device's brand, model and OS release into a string map. It signs that map through
 * NetUtils and returns the service call, with the work done on IO and results delivered on the
 * main thread.
 */
package com.lenovo.blockchain.ui.nickname

import android.os.Build

import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.RetrofitManager
import com.lenovo.blockchain.rx.scheduler.SchedulerUtils
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.DeviceUtils
import com.lenovo.blockchain.util.NetUtils

import io.reactivex.Observable

class NickMode {

    fun userNick(nick: String, inviteCode:String): Observable<HttpResult<User, Any>> {

        val map = mutableMapOf<String, String>()

        map["nickname"] = nick
        map["code"] = inviteCode
        // A missing device id is sent as an empty string, so every map value stays a non-null
        // String.
        map["deviceId"] = DeviceUtils.getDeviceId(BlockChainApplication.context) ?: ""

        map["brand"] = Build.BRAND//品牌
        map["model"] = Build.MODEL//型号
        map["version"] = Build.VERSION.RELEASE//os版本

        // The map is passed here only after all six fields are filled in. Any new field must be
        // added above this line to reach the request.
        val signedParams = NetUtils.getSignedParams(map)

        return RetrofitManager.service.userNick(signedParams).compose(SchedulerUtils.ioToMain())
    }
}
