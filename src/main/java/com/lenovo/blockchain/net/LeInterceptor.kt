/*
 * Reports download progress as a whole percentage by swapping each response body for one whose
 * source counts the bytes read. intercept passes the request on and replaces only the body.
 * ProgressResponseBody builds a single buffered source over a ForwardingSource that keeps the
 * running byte total and the last reported value. Each read recomputes the percentage from
 * contentLength() and calls the listener only when it changes.
 */
package com.lenovo.blockchain.net

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * Wraps each response body so that reading it reports the percentage read (0-100) to the
 * listener, once per change. Nothing is reported when the length is unknown.
 */
class LeInterceptor(private val listener: DownloadManager.DownloadListener) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A response with no body is returned as it is.
        val body = response.body() ?: return response
        return response.newBuilder().body(ProgressResponseBody(body, listener)).build()
    }

    private class ProgressResponseBody(private val body: ResponseBody,
                                       private val listener: DownloadManager.DownloadListener) : ResponseBody() {
        private var source: BufferedSource? = null

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource {
            // The source is made once and cached, so every caller shares one byte counter.
            return source ?: Okio.buffer(progressSource(body.source())).also { source = it }
        }

        private fun progressSource(source: Source): Source {
            return object : ForwardingSource(source) {
                private var totalRead = 0L
                /**
                 * Starts at -1 so that the first read reports a value, even 0.
                 */
                private var lastProgress = -1

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    // At end of stream read is -1, which must not be added to the total.
                    if (read != -1L) {
                        totalRead += read
                    }
                    val length = contentLength()
                    // An unknown length (-1) or a length of 0 skips reporting, which also avoids
                    // dividing by zero.
                    if (length > 0) {
                        // For example, 250 of 1000 bytes gives 250 * 100 / 1000 = 25, rounded
                        // down.
                        val progress = (totalRead * 100 / length).toInt()
                        if (progress != lastProgress) {
                            lastProgress = progress
                            listener.onDownloadProgress(progress)
                        }
                    }
                    return read
                }
            }
        }
    }
}
