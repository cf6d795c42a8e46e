package com.lenovo.blockchain.util

import android.util.Log

/**
 * Writes to android.util.Log under one tag. d() names the calling class and method.
 */
object Logger {
    private const val TAG = "BlockChain"

    @JvmStatic
    fun d() {
        Log.d(TAG, caller())
    }

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, caller() + ": " + msg)
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun v(msg: String?) {
        Log.v(TAG, msg.toString())
    }

    @JvmStatic
    fun w(msg: String?) {
        Log.w(TAG, msg.toString())
    }

    /**
     * The first stack frame outside this class, as SimpleClassName.method(line).
     */
    private fun caller(): String {
        val frame = Throwable().stackTrace.firstOrNull { it.className != Logger::class.java.name }
                ?: return ""
        return frame.className.substringAfterLast('.') + "." + frame.methodName + "(" + frame.lineNumber + ")"
    }
}
