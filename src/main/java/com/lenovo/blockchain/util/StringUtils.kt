/*
 * Treats only null or zero-length strings as empty; whitespace is not.
 */
package com.lenovo.blockchain.util

object StringUtils {
    @JvmStatic
    fun isEmpty(source: String?): Boolean {
        return source == null || "" == source
    }
}
