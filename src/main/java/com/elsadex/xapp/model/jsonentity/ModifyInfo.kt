package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The edited texts of a daily activity: title, shooting memo and place memo.
 */
@Serializable
data class ModifyInfo(
    @SerialName("CommentTitle")
    var title: String,
    @SerialName("CommentDetail")
    var shootMemo: String,
    @SerialName("PlaceName")
    var locationMemo: String
)
