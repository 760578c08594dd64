package com.elsadex.xapp.model.serverlinkage

suspend fun taskUploadProcessing() {
    // Thread.sleep blocks the calling thread for 10 seconds; it does not suspend.
    Thread.sleep(10000)
}
