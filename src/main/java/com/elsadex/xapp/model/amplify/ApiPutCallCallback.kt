/*
 * Completes a cancellable coroutine from an OkHttp PUT call. An HTTP 200 with a body resumes it
 * with the body bytes; every other outcome resumes it with null after asking isRetry whether to
 * try again. isReturn is set only when a response arrived but was unusable (no body or a non-200
 * status), never on transport failures, so it separates the two kinds of null.
 */
package com.elsadex.xapp.model.amplify

import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ApiPutCallCallback(
    private val retry: Ref.BooleanRef,
    private val isRetry: (AccessAWSErrorCode) -> Boolean,
    private val isReturn: Ref.BooleanRef,
    private val continuation: CancellableContinuation<ByteArray?>
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        if (e is SocketTimeoutException) {
            retry.element = isRetry(AccessAWSErrorCode.TIMEOUT)
            continuation.resume(null)
        } else {
            retry.element = isRetry(AccessAWSErrorCode.UNKNOWN)
            continuation.resume(null)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.body == null) {
            retry.element = isRetry(AccessAWSErrorCode.NODATA)
            isReturn.element = true
            continuation.resume(null)
        } else if (response.code != HttpURLConnection.HTTP_OK) {
            retry.element = isRetry(AccessAWSErrorCode.FAILSTATUS)
            isReturn.element = true
            response.close()
            continuation.resume(null)
        } else {
            retry.element = false
            continuation.resume(response.body!!.bytes())
        }
    }
}
