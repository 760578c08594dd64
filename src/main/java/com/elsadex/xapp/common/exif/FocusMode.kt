/*
 * Mutable holder for three Short settings, each zero by default.
 */
package com.elsadex.xapp.common.exif

data class FocusMode(
    var ubAFSetting: Short = 0,
    var ubPreAFSetting: Short = 0,
    var ubAFMode: Short = 0,
)
