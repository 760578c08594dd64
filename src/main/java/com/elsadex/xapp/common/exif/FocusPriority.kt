/*
 * Mutable pair of Byte settings, ubAFS and ubAFC, both zero by default.
 */
package com.elsadex.xapp.common.exif

data class FocusPriority(
    var ubAFS: Byte = 0, var ubAFC: Byte = 0
)
