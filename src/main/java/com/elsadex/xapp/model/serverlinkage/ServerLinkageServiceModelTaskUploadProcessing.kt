package com.elsadex.xapp.model.serverlinkage

import kotlinx.coroutines.delay

suspend fun taskUploadProcessing() {
    // delay suspends the coroutine for 10 seconds without blocking the calling thread.
    delay(10000)
}
