/*
 * Request body for changing a user; deviceUid is serialized as UserUID, and all three fields have
 * no defaults.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserModifyParam(
    @SerialName("UserUID")
    var deviceUid: String,
    @SerialName("LangUID") var languageCode: String,
    @SerialName("ChangeInfo")
    var changeInfo: ChangeInfo
)
