package com.lenovo.blockchain.util

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

object StreamUtils {
    @Throws(IOException::class)
    @JvmStatic
    fun readAll(inputStrem: InputStream): ByteArray? {
        val baos = ByteArrayOutputStream()
        val bs = BufferedInputStream(inputStrem)
        var b: ByteArray
        do {
            b = ByteArray(1024)
            val len = bs.read(b)
            if (len > 0) {
                baos.write(b, 0, len)
            } else if (len == -1 || len == 0xFFFF) {
                // Closing the buffer also closes the caller's stream.
                bs.close()
                break
            }
        } while (true)
        // An empty stream yields null rather than an empty array.
        return if (baos.size() == 0) null else baos.toByteArray()
    }
}
