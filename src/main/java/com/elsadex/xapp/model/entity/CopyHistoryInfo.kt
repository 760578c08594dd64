package com.elsadex.xapp.model.entity

/**
 * コピー先情報クラスData class
 */
data class CopyHistoryInfo (
    val key: String,
    val registrationDate: Long
){
}
