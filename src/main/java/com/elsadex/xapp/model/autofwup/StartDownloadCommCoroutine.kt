/*
 * Runs StartDownloadCommTask on the IO dispatcher and writes its result pair into the shared
 * ObjectRef, so the caller reads the outcome and downloaded bytes from that holder after invoke
 * returns.
 */
package com.elsadex.xapp.model.autofwup

import com.elsadex.xapp.model.autofwup.AutoFWService.DownloadResult
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal class StartDownloadCommCoroutine(
    private val downloadCommResult: Ref.ObjectRef<Pair<DownloadResult, ByteArray?>>,
    private val service: AutoFWService, private val methodName: String,
    private val url: String,
    private val startPos: Long,
    private val endPos: Long
) {
    suspend operator fun invoke() {
        // The element is assigned only after the task finishes; an exception leaves the previous
        // element unchanged.
        downloadCommResult.element = withContext(Dispatchers.IO) {
            StartDownloadCommTask(
                service,
                methodName,
                url,
                startPos,
                endPos
            ) ()
        }
    }
}
