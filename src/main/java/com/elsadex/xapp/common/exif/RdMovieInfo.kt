/*
 * Mutable record of movie properties: a Long, three strings, two LongArrays and an Int.
 */
package com.elsadex.xapp.common.exif

data class RdMovieInfo(
    var wRecordingTime: Long = 0L,
    var baFormat : String = "",
    var dFrameRate: LongArray = LongArray(2),                     //除算項目二つ
    var dOverallBitRate: LongArray = LongArray(2),                //除算項目二つ
    var baVideoEncodeType: String = "",
    var baAudioEncodeType: String = "",
    var ColorColorPrimaries: Int = 0,
)
