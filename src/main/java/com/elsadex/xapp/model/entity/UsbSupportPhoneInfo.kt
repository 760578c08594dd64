package com.elsadex.xapp.model.entity

/**
 * スマートフォンデータ
 */
data class UsbSupportPhoneInfo(
    val id: Int = 0,
    val name: String
)
