/*
 * Carries one serializable record of frame count, pixel side lengths, URLs, text and optional
 * selections.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Defaults make every property optional when decoding, so absent keys yield empty strings, zeros
 * or a null list.
 */
@Serializable
data class PrintsGifts (
    var RecommendID: String = "",
    var FrameCount: Int = 0,
    var ShortSidePx: Int = 0,
    var LongSidePx: Int = 0,
    var PreviewURL: String = "",
    var SelectInfoList: List<SelectInfo>? = null,
    var PostURL: String = "",
    var TextString: String = ""
)
