package com.lenovo.blockchain.util

import java.security.MessageDigest

object NetUtils {
    private const val SIGN_KEY = "blockchain-sign-key"

    @JvmStatic
    fun getSignedParams(): MutableMap<String, String> {
        return getSignedParams(emptyMap())
    }

    /**
     * A copy of params plus "timestamp" (now, in ms) and "sign": the lowercase hex MD5 (UTF-8) of
     * every other parameter in the order that the map holds them ("timestamp" last) as key=value
     * joined by "&", followed by "&key=" and the signing key.
     */
    @JvmStatic
    fun getSignedParams(params: Map<String, String>): MutableMap<String, String> {
        val signed = params.toMutableMap()
        signed.remove("sign")
        signed["timestamp"] = System.currentTimeMillis().toString()
        val text = signed.entries.joinToString("&") { it.key + "=" + it.value } + "&key=" + SIGN_KEY
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        signed["sign"] = digest.joinToString("") { String.format("%02x", it.toInt() and 0xff) }
        return signed
    }
}
