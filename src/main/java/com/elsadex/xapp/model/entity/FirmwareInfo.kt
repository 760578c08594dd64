package com.elsadex.xapp.model.entity

import java.util.Date

/**
 * Every column is a constructor parameter with no default, so each instance must supply all
 * localized update texts; being a data class, equality and copy cover every column, including
 * downloadDate and displayFWTooltip.
 */
data class FirmwareInfo (

    var fwProductName: String,
    var fwType: Int,
    var fwVersion: Double,
    var fwSize: Int,
    var fwFileName: String,
    var Sha256: String,
    var url: String,
    var downloadDate: Date,
    var fwFullPath: String,
    var UpdateInfo_EN: String,
    var UpdateInfo_JA: String,
    var UpdateInfo_DE: String,
    var UpdateInfo_EN_rGB: String,
    var UpdateInfo_ES: String,
    var UpdateInfo_FR: String,
    var UpdateInfo_IN: String,
    var UpdateInfo_IT: String,
    var UpdateInfo_KO: String,
    var UpdateInfo_RU: String,
    var UpdateInfo_TH: String,
    var UpdateInfo_TR: String,
    var UpdateInfo_ZH_rCN: String,
    var displayFWTooltip: FWUpState

) {
    // In memory only (no firmware_info column): the update-information XML file that model/ncmb
    // downloads, and the path it was saved to.
    var updateInfo: String = ""
    var saveUpdateInfoFullPath: String = ""
}
