package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Serialized property names match these Kotlin names exactly, case and underscores included. Every
 * field has a default, so input may omit any key; missing regional texts stay null.
 */
@Serializable
data class CameraFWInfo (
    var ProductName: String = "",
    var FileName: String = "",
    var FWVersion: Double = 0.0,
    var FileSize: Int = 0,
    var Sha256: String = "",
    var URL: String = "",
    var UpdateInfo_EN: String = "",
    var UpdateInfo_JA: String = "",
    var UpdateInfo_DE: String? = null,
    var UpdateInfo_EN_rGB: String? = null,
    var UpdateInfo_ES: String? = null,
    var UpdateInfo_FR: String? = null,
    var UpdateInfo_IN: String? = null,
    var UpdateInfo_IT: String? = null,
    var UpdateInfo_KO: String? = null,
    var UpdateInfo_RU: String? = null,
    var UpdateInfo_TH: String? = null,
    var UpdateInfo_TR: String? = null,
    var UpdateInfo_ZH_rCN: String? = null
)
