/*
 * Reads an input stream to its end in 1024-byte chunks and returns the bytes, or null when none
 * were read.
 */
package com.lenovo.blockchain.util

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

object StreamUtils {
    @Throws(IOException::class)
    @JvmStatic
    fun readAll(inputStream: InputStream): ByteArray? {
        val baos = ByteArrayOutputStream()
        val input = BufferedInputStream(inputStream)
        var buffer: ByteArray
        do {
            buffer = ByteArray(1024)
            val len = input.read(buffer)
            // A read of zero bytes just loops again.
            if (len > 0) {
                baos.write(buffer, 0, len)
            } else if (len == -1 || len == 0xFFFF) {
                // Closing the buffered wrapper also closes the passed stream.
                input.close()
                break
            }
        } while (true)
        return if (baos.size() == 0) null else baos.toByteArray()
    }
}
