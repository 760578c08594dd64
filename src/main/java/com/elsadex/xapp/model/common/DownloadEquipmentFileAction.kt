/*
 * Wraps a file download as a no-argument function that returns success. It blocks the calling
 * thread until Utils.downloadFile finishes, then stores ret > 0 in the shared isDownload flag and
 * returns that flag.
 */
package com.elsadex.xapp.model.common

import android.net.Uri

import com.elsadex.xapp.common.Utils

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.runBlocking

internal class DownloadEquipmentFileAction(private val isDownload: Ref.BooleanRef, private val uri: Uri, private val destinationUriString: String) : () -> Boolean {
	override fun invoke(): Boolean {
		runBlocking {
			val ret = Utils.downloadFile(uri.toString(), destinationUriString, headers = hashMapOf("User-Agent" to "/XApp"))
			isDownload.element = ret > 0
		}
		return isDownload.element
	}
}
