/*
 * Follows the same flow as ApiPutCallCallback but resumes a plain Continuation, so it offers no
 * hook for cancelling the pending call. Timeouts map to TIMEOUT and other I/O errors to UNKNOWN,
 * and both leave isReturn untouched. A missing body maps to NODATA and a non-200 status to
 * FAILSTATUS, and both set isReturn.
 */
package com.elsadex.xapp.model.amplify

import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * OkHttp callback for a PUT request that resumes the coroutine with the response bytes,
 * or with null after deciding whether to retry.
 */
class ApiPutCallback(
    private val retry: Ref.BooleanRef,
    private val isRetry: (AccessAWSErrorCode) -> Boolean,
    private val isReturn: Ref.BooleanRef,
    private val continuation: Continuation<ByteArray?>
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
            response.close()
            isReturn.element = true
            continuation.resume(null)
        } else {
            retry.element = false
            // bytes() reads the whole body into memory; retry is cleared before resuming so a
            // success is never reported as retryable.
            continuation.resume(response.body!!.bytes())
        }
    }
}
