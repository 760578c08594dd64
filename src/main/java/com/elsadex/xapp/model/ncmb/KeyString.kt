/*
 * String keys for firmware download fields; value holds the exact key text used.
 */
package com.elsadex.xapp.model.ncmb

 enum class KeyString(val value: String) {
    FW_VERSION("FWVersion"),
    FILE_SIZE("FileSize"),
    FILE_NAME("FileName"),
    PRODUCT_NAME("ProductName"),
    MD5("MD5"),
    URL("URL"),
    UPDATE_INFO_XAPP("UpdateInfoXApp"),
    UPDATE_INFO("UpdateInfo")
}
