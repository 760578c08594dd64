package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so absent JSON keys decode without error.
 */
@Serializable
data class NotificationNewCameraLens (
        var ModelName: String = "",
        var DisplayName: String = "",
        var YNumber: String = "",
        var ImageURL: String = "",
        var LocalDate: String = "",
        var TimeZone: String = "",
        var Type: String = ""
)
