/*
 * Serialisable parameter holding one required LangUID string, keyed by that same name.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

@Serializable
data class CameraModelListParam(
    var LangUID: String
)
