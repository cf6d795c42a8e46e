/*
 * Keeps the application context and instance in static fields, set in onCreate, and holds a
 * per-URL map of refresh flags that callers set and then query.
 */
package com.lenovo.blockchain.ui

import android.app.Application
import android.content.Context
import kotlin.properties.Delegates

class BlockChainApplication : Application() {

    val refreshMaps: HashMap<String, Boolean> = HashMap()

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        application = this
    }


    fun addCanRefreshUrl(url: String, isRefrsh: Boolean) {
        refreshMaps.put(url, isRefrsh)
    }

    /**
     * A URL that was never added reads as null, so it returns false, the same as an explicit false
     * entry.
     */
    fun isRefrshByUrl(url: String): Boolean {
        if (refreshMaps[url] == true) {
            return true
        } else {
            return false
        }
    }

    companion object {
        var context: Context by Delegates.notNull()
            private set
        var application: BlockChainApplication? = null
    }
}
