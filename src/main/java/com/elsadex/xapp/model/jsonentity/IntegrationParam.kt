/*
 * Holds three required string IDs as a kotlinx.serialization JSON object.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Without SerialName, JSON keys match property names exactly, capitals included.
 */
@Serializable
data class IntegrationParam(
    var LangUID: String,
    var UserUID: String,
    var CognitoUID: String
)
