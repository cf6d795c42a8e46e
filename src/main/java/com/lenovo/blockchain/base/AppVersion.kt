/*
 * Holds the app's version code and version name as compile-time constants.
 */
package com.lenovo.blockchain.base

object AppVersion {
    const val versionCode = 1
    const val versionName = "1.0.0"
}
