package com.lenovo.blockchain.util

import android.webkit.WebView
import org.json.JSONObject

/**
 * Java -> JS calls into the H5 pages (the JS -> Java side is JsCallJavaUtils, exposed as
 * "blockchain"). Each page refreshes its data in its updateData() function; results go to
 * onShareSuccess(string) and onSubmitBoundResult(string). Must run on the main thread.
 */
object JavaCallJsUtils {

    @JvmStatic
    fun updateOreFragment(webView: WebView) {
        call(webView, "updateData()")
    }

    @JvmStatic
    fun updateMarketFragment(webView: WebView) {
        call(webView, "updateData()")
    }

    @JvmStatic
    fun updateMineFragment(webView: WebView) {
        call(webView, "updateData()")
    }

    @JvmStatic
    fun updateDetailFragment(webView: WebView) {
        call(webView, "updateData()")
    }

    @JvmStatic
    fun onShareSuccess(webView: WebView, message: String?) {
        call(webView, "onShareSuccess(" + JSONObject.quote(message ?: "") + ")")
    }

    @JvmStatic
    fun onSubmitBoundResult(webView: WebView, message: String?) {
        call(webView, "onSubmitBoundResult(" + JSONObject.quote(message ?: "") + ")")
    }

    private fun call(webView: WebView, script: String) {
        Logger.d(script)
        webView.evaluateJavascript(script, null)
    }
}
