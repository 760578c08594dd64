package com.elsadex.xapp.common

/**
 * Intent key
 */
enum class BackupIntentKey(val value: String) {
    /// Camera ID
    CameraId("CameraID"),

    /// Product name
    ProductName("productName")
}
