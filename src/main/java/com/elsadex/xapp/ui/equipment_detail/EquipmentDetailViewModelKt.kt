@file:JvmName("EquipmentDetailViewModelKt")

package com.elsadex.xapp.ui.equipment_detail

// 定数定義

// 未登録時の表示文字列
const val ITEM_DEFAULT_STRING = "-"

// メモ欄の初期表示行数
const val MEMO_DEFAULT_LINES = 3

//電池の満充電
const val BATTERY_FULL: Int = 0

//電池の残量低下
const val BATTERY_LOW: Int = 4

//残量/容量の区切り文字列
const val BATTERY_DELIMIT: String = "/"
