/*
 * Sends an in-memory byte array as an OkHttp request body while reporting upload progress: writeTo
 * copies it to the sink in chunks of up to 1 MB and calls the listener after each chunk.
 */
package com.elsadex.xapp.model.amplify

import java.io.ByteArrayInputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class ProgressRequestBody(
    private val body: ByteArray,
    private val contentType: MediaType?,
    private val progressListener: (bytesWritten: Long, contentLength: Long) -> Unit
) : RequestBody() {

    override fun contentType() = contentType

    override fun contentLength() = body.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        val contentLength = contentLength()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var bytesWritten = 0L

        ByteArrayInputStream(body).use { inputStream ->
            var bytes = inputStream.read(buffer)
            // An empty body returns -1 on the first read, so the listener is never called.
            while (bytes != -1) {
                sink.write(buffer, 0, bytes)
                bytesWritten += bytes
                // Runs once per chunk on the writing thread; a 2.5 MB body gives three calls, the
                // last with bytesWritten equal to contentLength.
                progressListener(bytesWritten, contentLength)
                bytes = inputStream.read(buffer)
            }
        }
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 1024 * 1024 // 1 MB
    }
}
