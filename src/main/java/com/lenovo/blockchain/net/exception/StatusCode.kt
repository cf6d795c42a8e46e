package com.lenovo.blockchain.net.exception

/**
 * Local error codes from ExceptionHandler. They stay below LENOVOID_BOUND_SUCESS, since every
 * code from it up is an answer from the server (HttpResult codes such as 200 and 500).
 */
object StatusCode {
    const val TOKEN_EXPIRED = 101
    const val SOCKET_TIMEOUT_ERROR = 102
    const val CONNECT_ERROR = 103
    const val UNKNOWN_HOST_ERROR = 104
    const val SERVER_ERROR = 105

    const val LENOVOID_BOUND_SUCESS = 200
}
