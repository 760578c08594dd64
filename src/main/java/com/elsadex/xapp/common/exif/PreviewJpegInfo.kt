/*
 * Pairs a Long count with an array that starts as three separate zeroed entries.
 */
package com.elsadex.xapp.common.exif

data class PreviewJpegInfo(
    var wPreviewCount:Long = 0,
    var tPreviewJpegData: Array<PreviewJpegData> = arrayOf(
        PreviewJpegData(),
        PreviewJpegData(),
        PreviewJpegData(),
    )
)
