package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fileアップロード設定
 *
 */
@Serializable
data class FileUpload(
        @SerialName("FileName")
        var fileName: String = "",
        var PutUrl: String = "",
        var GetUrl: String = ""
)
