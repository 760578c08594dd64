/*
 * Mutable holder of four Long values, each zero until assigned.
 */
package com.elsadex.xapp.common.exif

data class PreviewJpegData(
    var wPlayImgOffset: Long = 0,
    var wPlayImgSize: Long = 0,
    var wImageWidth: Long = 0,
    var wImageLength: Long = 0,
)
