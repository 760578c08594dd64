package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 検出被写体の登録指示
 */
@Serializable
data class SubjectAnalysisParam(
    /** ユーザID */
    @SerialName("UserUID")
    var userUID: String,
    /** 言語 */
    var LangUID: String,
    /** 登録指示する被写体のリスト */
    var SubjectAnalysis: List<String>
)
