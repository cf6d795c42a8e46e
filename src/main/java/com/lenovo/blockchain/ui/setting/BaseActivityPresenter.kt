/*
 * Checks the server for a newer app version on behalf of a BaseActivity. updateApp sends the
 * version name, device id and version code through BaseModel.systemVersion and caches the returned
 * version info as JSON under app_version in preferences. It then tells the activity to show an
 * update dialog or to report the outcome. The isCheackUpdate flag separates a user-requested check
 * from a background one: a background check says nothing when there is no update or the check
 * fails.
 */
package com.lenovo.blockchain.ui.setting

import android.content.Context

import com.google.gson.Gson
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.base.BaseModel
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.exception.ExceptionHandler
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.DeviceUtils
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.PreferencesUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class BaseActivityPresenter(
        var baseActivity: BaseActivity
) {

    private val model: BaseModel by lazy { BaseModel() }
    // The setter ignores its value, so the field keeps its initial container
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()
        private set(value) {
            CompositeDisposable()
        }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }

    fun updateApp(context: Context, isCheackUpdate: Boolean) {

        val map = mutableMapOf<String, String>()
        map["version"] = DeviceUtils.getVersionName(context)
        map["deviceId"] = DeviceUtils.getDeviceId(BlockChainApplication.context) ?: ""
        // A missing version code is sent as an empty string, just like a missing device id.
        map["versionCode"] = DeviceUtils.getVersionCode(BlockChainApplication.context) ?: ""

        // Logs the whole request map, device id included.
        Logger.d("$map")

        val disposable = model.systemVersion(map)
                .subscribe({ (code, msg, data) ->
                    when (code) {
                        HttpResult.OK -> {
                            // An OK reply with a null body does nothing at all, even on a
                            // user-requested check.
                            data?.let {
                                try {
                                    // A failure while caching is only logged, so the dialog
                                    // decision below still runs.
                                    PreferencesUtils.putString(context, "app_version", Gson().toJson(it))
                                } catch (e: Exception) {
                                    Logger.e(e.message)
                                }

                                // The server signals update state through versionCode.
                                // must_to_newversion always passes true, has_new_version passes
                                // the caller's flag, and none reports up to date only on a
                                // user-requested check. Any other string is ignored.
                                when (it.versionCode) {
                                    "must_to_newversion" -> baseActivity.showUpdateDialog(it, true)
                                    "has_new_version" -> baseActivity.showUpdateDialog(it, isCheackUpdate)
                                    "none" -> if (isCheackUpdate) baseActivity.checkUpdateIsNew()
                                }
                            }
                        }
                        // A FAILURE code is reported only when the user asked for the check; a
                        // background check stays silent.
                        HttpResult.FAILURE -> if (isCheackUpdate) baseActivity.checkUpdateFailed()
                    }
                }, { err ->
                    if (isCheackUpdate) baseActivity.checkUpdateFailed()
                    // Apart from the failure callback above, only an expired token has an effect
                    // here: it clears the cached user, with no toast or navigation.
                    when (ExceptionHandler.handleException(err)) {
                        StatusCode.TOKEN_EXPIRED -> {
                            User.clearCached()
                        }
                    }
                })
        addSubscription(disposable)
    }

}
