/*
 * Carries start and end GMT strings; JSON keys match the property names exactly.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class SelectInfo(
    var StartGMT: String,
    var EndGMT: String
)
