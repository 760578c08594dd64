/*
 * Serializable holder of four user strings; every JSON key is capitalized, two set via
 * @SerialName.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserInitParam (
	var CognitoUID : String,
	var LangUID : String,
	@SerialName("Nickname")
	var nickname : String,
	@SerialName("Country")
	var country : String
)
