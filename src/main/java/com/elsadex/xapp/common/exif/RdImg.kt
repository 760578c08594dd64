/*
 * Mutable record of two Long sizes and an Int orientation, all zero by default.
 */
package com.elsadex.xapp.common.exif

data class RdImg(
    var wHSize: Long = 0,
    var wVSize: Long = 0,
    var hOrientation: Int = 0,
)
