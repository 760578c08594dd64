package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 暗号情報 - 暗号情報
 *
 */
@Serializable
data class EncryptionParam(
    @SerialName("LangUID") var language: String,
    @SerialName("TargetValue1") var fileHash: String? = null,
    @SerialName("TargetValue2") var region: String? = null,
    @SerialName("TargetValue3") var cognitoUid: String? = null,
    var TargetValue4: String? = null,
    var TargetValue5: String? = null
)
