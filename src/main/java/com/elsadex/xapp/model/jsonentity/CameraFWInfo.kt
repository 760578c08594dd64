package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are the property names or their @SerialName, case and underscores included. Every
 * field has a default, so input may omit any key; missing regional texts stay null.
 */
@Serializable
data class CameraFWInfo (
    @SerialName("ProductName")
    var productName: String = "",
    @SerialName("FileName")
    var fileName: String = "",
    var FWVersion: Double = 0.0,
    @SerialName("FileSize")
    var fileSize: Int = 0,
    @SerialName("Sha256")
    var sha256: String = "",
    var URL: String = "",
    @SerialName("UpdateInfo_EN")
    var updateInfo_EN: String = "",
    @SerialName("UpdateInfo_JA")
    var updateInfo_JA: String = "",
    @SerialName("UpdateInfo_DE")
    var updateInfo_DE: String? = null,
    @SerialName("UpdateInfo_EN_rGB")
    var updateInfo_EN_rGB: String? = null,
    @SerialName("UpdateInfo_ES")
    var updateInfo_ES: String? = null,
    @SerialName("UpdateInfo_FR")
    var updateInfo_FR: String? = null,
    @SerialName("UpdateInfo_IN")
    var updateInfo_IN: String? = null,
    @SerialName("UpdateInfo_IT")
    var updateInfo_IT: String? = null,
    @SerialName("UpdateInfo_KO")
    var updateInfo_KO: String? = null,
    @SerialName("UpdateInfo_RU")
    var updateInfo_RU: String? = null,
    @SerialName("UpdateInfo_TH")
    var updateInfo_TH: String? = null,
    @SerialName("UpdateInfo_TR")
    var updateInfo_TR: String? = null,
    @SerialName("UpdateInfo_ZH_rCN")
    var updateInfo_ZH_rCN: String? = null
)
