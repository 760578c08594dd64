/*
 * Holds a notification payload decoded from JSON; any absent field takes its default.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * JSON keys are the property names, so renaming one breaks decoding.
 */
@Serializable
data class NotificationActivity(
    var Html: String = "",
    var URL: String = "",
    var LangUID: String? = ""
)
