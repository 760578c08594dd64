/*
 * Describes one supported phone by name; id defaults to 0 when omitted.
 */
package com.elsadex.xapp.model.entity

/**
 * スマートフォンデータ
 */
data class UsbSupportPhoneInfo(
    val id: Int = 0,
    val name: String
) {
    companion object {
        const val TABLE_NAME = "UsbSupportPhoneInfo"
        const val PHONE_ID = "phone_id"
        const val PHONE_NAME = "phone_name"
    }
}
