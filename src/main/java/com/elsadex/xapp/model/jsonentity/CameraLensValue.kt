package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys; absent keys take these defaults when decoded.
 */
@Serializable
data class CameraLensValue(
    var UID: String = "",
    var ModelName: String = "",
    var DisplayName: String = "",
    var ImageURL: String = "",
    var IconVersion: Int = 0,
    var Value: Long = 0,
    var RollValue: Long? = null
)
