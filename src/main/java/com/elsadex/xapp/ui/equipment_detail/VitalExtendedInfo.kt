package com.elsadex.xapp.ui.equipment_detail

// 機器詳細 - 拡張情報項目: the values the conver* functions of EquipmentDetailCellCompose turn
// into display text.

/** 連写枚数, in the order converNumberOfReleases maps them (its ordinal picks the count). */
enum class NumberOfReleases {
    Releases1, Releases2, Releases3, Releases4, Releases5, Releases6, Releases7, Releases8,
    Releases9, Releases10, Releases11, Releases12, Releases13, Releases14, Releases15, Releases16,
    Releases20, Releases24, Releases30, Releases36, Releases45, Releases72
}

/** アイピースカップ: 1 to 3 have a label. */
data class Cup(val value: Int)

/** パワーブースター: 1 ON, 2 OFF, 3 OFF (overcurrentFlag tells overcurrent from battery change). */
data class PowerBooster(val value: Int, val overcurrentFlag: Boolean? = null)

/** 表示中央電池残量: 1 to 3 have a label. */
data class IntegratedBatteryRemaining(val value: Int)
