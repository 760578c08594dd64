package com.elsadex.xapp.ui.compose

/**
 * サポート画面の一覧表示の1行のカラム情報
 *
 * @property type                   カラムのタイプ
 * @property subData                カラムに対する付随情報(ヘッダの不具合報告URLなど)
 * @property isDisplay              表示/非表示フラグ
 */
data class SupportColumnData(
    val type : SupportColumnType,
    val subData : Any? = null,
    val isDisplay : Boolean = true
)
