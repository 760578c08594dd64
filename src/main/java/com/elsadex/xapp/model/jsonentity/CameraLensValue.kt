/*
 * Carries one camera lens entry for kotlinx.serialization, mapping capitalised JSON keys onto
 * Kotlin properties.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys still decode; UID is serialised under its own name,
 * and rollValue stays null when missing.
 */
@Serializable
data class CameraLensValue(
    var UID: String = "",
    @SerialName("ModelName")
    var modelName: String = "",
    @SerialName("DisplayName")
    var displayName: String = "",
    @SerialName("ImageURL")
    var imageURL: String = "",
    @SerialName("IconVersion")
    var iconVersion: Int = 0,
    @SerialName("Value")
    var value: Long = 0,
    @SerialName("RollValue")
    var rollValue: Long? = null
)
