package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names are used as the JSON keys, so keep their capitalization.
 */
@Serializable
data class MovingDataCancelParam (
        var UserUID : String,
        var LangUID : String,
        var ManageMovingFileUID : String
)
