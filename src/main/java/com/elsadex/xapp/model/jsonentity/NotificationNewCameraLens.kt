/*
 * Maps one camera lens notification to and from JSON; every field defaults to an empty string, so
 * absent keys decode as empty.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * LocalDate and TimeZone lack SerialName, so their JSON keys are those exact property names.
 */
@Serializable
data class NotificationNewCameraLens (
        @SerialName("ModelName")
        var modelName: String = "",
        @SerialName("DisplayName")
        var displayName: String = "",
        @SerialName("YNumber")
        var yNumber: String = "",
        @SerialName("ImageURL")
        var imageURL: String = "",
        var LocalDate: String = "",
        var TimeZone: String = "",
        @SerialName("Type")
        var type: String = ""
)
