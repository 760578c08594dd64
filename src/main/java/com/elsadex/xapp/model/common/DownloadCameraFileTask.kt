/*
 * Downloads the file at uri to destinationUriString with a fixed User-Agent header, blocking the
 * invoking thread through runBlocking until Utils.downloadFile returns. A positive returned size
 * counts as success; it is stored in the shared isDownload holder and also returned.
 */
package com.elsadex.xapp.model.common

import android.net.Uri
import com.elsadex.xapp.common.Utils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

private class DownloadCameraFileTask(
    private val isDownload: Ref.BooleanRef,
    private val uri: Uri,
    private val destinationUriString: String
) : () -> Boolean {
    override fun invoke(): Boolean {
        runBlocking {
            val source = uri.toString()
            val userAgent = "/XApp"
            val header = hashMapOf("User-Agent" to userAgent)

            val size = Utils.downloadFile(
                source,
                destinationUriString,
                headers = header
            )
            isDownload.element = size > 0
        }
        return isDownload.element
    }
}
