/*
 * Serializable holder of one string, whose JSON key is LangUID because no @SerialName renames it.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class FilterManagerInfoListParam(
    var LangUID: String
)
