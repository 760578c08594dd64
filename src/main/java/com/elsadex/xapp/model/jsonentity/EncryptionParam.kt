package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * 暗号情報 - 暗号情報
 *
 */
@Serializable
data class EncryptionParam(
    var LangUID: String,
    var TargetValue1: String? = null,
    var TargetValue2: String? = null,
    var TargetValue3: String? = null,
    var TargetValue4: String? = null,
    var TargetValue5: String? = null
)
