package com.lenovo.blockchain.net.exception

import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ExceptionHandler {

    /**
     * Maps a request failure to a StatusCode: HTTP 401 is an expired token, other HTTP errors and
     * anything unknown are server errors.
     */
    @JvmStatic
    fun handleException(e: Throwable): Int {
        return when (e) {
            is HttpException -> if (e.code() == 401) StatusCode.TOKEN_EXPIRED else StatusCode.SERVER_ERROR
            is SocketTimeoutException -> StatusCode.SOCKET_TIMEOUT_ERROR
            is ConnectException -> StatusCode.CONNECT_ERROR
            is UnknownHostException -> StatusCode.UNKNOWN_HOST_ERROR
            else -> StatusCode.SERVER_ERROR
        }
    }
}
