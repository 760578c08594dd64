/*
 * Holds a thumbnail's file name, shooting time and zone; id stays fixed.
 */
package com.elsadex.xapp.model.entity

data class ThumbnailInfo(
    val id: Int,

    /**
     * サムネイル画像ファイル名
     */
    var thumbnailFileName: String,

    var shootDateTime: String,

    var timeZone: String
)
