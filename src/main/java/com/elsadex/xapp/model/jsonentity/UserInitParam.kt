package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * No defaults, so every field must be supplied; names are JSON keys.
 */
@Serializable
data class UserInitParam (
	var CognitoUID : String,
	var LangUID : String,
	var Nickname : String,
	var Country : String
)
