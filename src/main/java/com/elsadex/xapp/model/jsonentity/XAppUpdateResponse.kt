/*
 * Holds a JSON object read with kotlinx.serialization: keys match the property names exactly, and
 * a missing key becomes an empty string.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class XAppUpdateResponse(
    var required_version: String = "",
    var update_url: String = "",
    var target_country: String? = "",
    var target_os_version_or_later: String? = "",
    var target_device_unique_id: String? = ""
)
