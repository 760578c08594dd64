/*
 * Serializable record of one linked provider identity; only issuer may be null.
 */
package com.elsadex.xapp.model.amplify

import kotlinx.serialization.Serializable

@Serializable
data class IdentitiesAttributes(
    val userId: String,
    val providerName: String,
    val providerType: String,
    val issuer: String?,
    val primary: Boolean,
    val dateCreated: Double
)
