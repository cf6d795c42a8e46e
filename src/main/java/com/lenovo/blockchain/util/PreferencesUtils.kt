package com.lenovo.blockchain.util

import android.content.Context
import android.preference.PreferenceManager

/**
 * Reads and writes the app's default SharedPreferences.
 */
object PreferencesUtils {

    /**
     * The result keeps Java's platform type, so callers may treat it as nullable or not.
     */
    @JvmStatic
    fun getString(context: Context, key: String, defValue: String?) =
            PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean {
        return getBoolean(context, key, false)
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue)
    }

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }
}
