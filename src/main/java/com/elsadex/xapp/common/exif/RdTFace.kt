/*
 * Wraps one mutable list of Long values, empty by default and created per instance.
 */
package com.elsadex.xapp.common.exif

data class RdTFace(
    var listRoiInfo: MutableList<Long> = mutableListOf(),
)
