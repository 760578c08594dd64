package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ユーザーステータス要求型クラス
 */
@Serializable
data class UserStatusParam(
        @SerialName("UserUID")
        var userUID: String,
        @SerialName("LangUID") var languageCode: String
)
