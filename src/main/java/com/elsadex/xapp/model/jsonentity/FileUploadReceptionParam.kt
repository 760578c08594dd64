/*
 * Carries a file upload reception request's language, category and optional recommend ID; the JSON
 * key Category maps to the lowercase property.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FileUploadReceptionParam(
    // 言語情報
    var LangUID: String,
    // カテゴリ
    @SerialName("Category")
    var category: String,
    // リコメンドID
    var RecommendID: String?
)
