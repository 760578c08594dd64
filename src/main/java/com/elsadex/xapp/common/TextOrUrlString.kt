package com.elsadex.xapp.common

/**
 * オファーメッセージ格納クラス
 */
data class TextOrUrlString (
    val type:String,
    val text:String
)
