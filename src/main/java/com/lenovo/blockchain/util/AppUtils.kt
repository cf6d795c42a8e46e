/*
 * Treats a package as installed only when it has a launch intent, so installed apps without a
 * launcher activity report false.
 */
package com.lenovo.blockchain.util

import com.lenovo.blockchain.ui.BlockChainApplication
import kotlin.jvm.JvmStatic

object AppUtils {

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean {
        val packageManager = BlockChainApplication.context.packageManager
        val intent = packageManager?.getLaunchIntentForPackage(packageName)
        return intent != null
    }
}
