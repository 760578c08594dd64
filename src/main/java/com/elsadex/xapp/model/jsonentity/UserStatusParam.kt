package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * ユーザーステータス要求型クラス
 */
@Serializable
data class UserStatusParam(
        var UserUID: String,
        var LangUID: String
)
