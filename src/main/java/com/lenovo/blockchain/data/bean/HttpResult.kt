/*
 * Holds a result code, message, typed data and etxra value.
 */
package com.lenovo.blockchain.data.bean

data class HttpResult<D, E>(val code: Int, val msg: String, val data: D, val etxra: E) {

    companion object {
        const val OK = 200

        const val FAILURE = 500
    }
}
