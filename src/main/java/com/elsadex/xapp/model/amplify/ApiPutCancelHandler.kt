package com.elsadex.xapp.model.amplify

import okhttp3.Call

// Cancels the pending HTTP call when the coroutine is cancelled
internal fun apiPutCancelHandler(
    call: Call
) = fun (_: Throwable?) {
    // The throwable is ignored, so cancellation happens for any completion cause.
    call.cancel()
}
