/*
 * Queued entry of a handle and index, with a compression flag seeded from initialCompress.
 */
package com.elsadex.xapp.model.importimage

data class ZoomQueueInfo(
    var handle: Int,
    var index: Int,
    private val initialCompress: Boolean = true
) {
    var bCompressImage = initialCompress
}
