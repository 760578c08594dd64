/*
 * Mutable record describing one camera model: name, firmware version, app support versions, an
 * image file name and an update URL.
 */
package com.elsadex.xapp.model.common

data class CameraInfo(
        var recordVersion: Int = 0,
        var orderNumber: Int = 0,
        var productName: String = "",
        var displayName: String = "",
        var FWVersion: String = "",
        var supportXApp: Boolean = false,
        var supportXAppVersion: String = "",
        var supportNotXAppVersion: String = "",
        var imageFileName: String = "",
        var pcUpdateUrl: String = "",
        var vitalSupportVersion: String = "")
