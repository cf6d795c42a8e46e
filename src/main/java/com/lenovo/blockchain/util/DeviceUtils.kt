package com.lenovo.blockchain.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.UUID

object DeviceUtils {

    /**
     * A random id made on first use and kept in the preferences from then on.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String? {
        var id = PreferencesUtils.getString(context, CommonDefine.PREF_KEY_DEVICE_ID, null)
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString()
            PreferencesUtils.putString(context, CommonDefine.PREF_KEY_DEVICE_ID, id)
        }
        return id
    }

    /**
     * The app's tasks are meant for ZUI phones: a device is supported when it reports a ZUI
     * version.
     */
    @JvmStatic
    fun isMyAppSupportDevice(context: Context): Boolean {
        return getZuiVersion(context).isNotEmpty()
    }

    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun getVersionCode(context: Context): String? {
        return try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * The system property ro.com.zui.version, or "" when the device has none.
     */
    @JvmStatic
    fun getZuiVersion(context: Context): String {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getMethod("get", String::class.java, String::class.java)
            get.invoke(null, "ro.com.zui.version", "") as String? ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getSystemModel(): String {
        return Build.MODEL
    }
}
