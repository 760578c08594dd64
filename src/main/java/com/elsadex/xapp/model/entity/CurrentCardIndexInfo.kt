package com.elsadex.xapp.model.entity

/**
 * カレントカード番号情報クラスData class
 */
data class CurrentCardIndexInfo (
    val id: Int,
    val currentCardIndex: Int
)
