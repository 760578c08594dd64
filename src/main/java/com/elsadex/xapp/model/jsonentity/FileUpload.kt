package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Fileアップロード設定
 *
 */
@Serializable
data class FileUpload(
        var FileName: String = "",
        var PutUrl: String = "",
        var GetUrl: String = ""
)
