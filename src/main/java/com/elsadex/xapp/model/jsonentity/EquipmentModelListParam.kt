/*
 * Serializable pair of LangUID and category; LangUID has no @SerialName, so its JSON key is its
 * property name.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EquipmentModelListParam(
    var LangUID: String,
    @SerialName("Category")
    var category: String
)
