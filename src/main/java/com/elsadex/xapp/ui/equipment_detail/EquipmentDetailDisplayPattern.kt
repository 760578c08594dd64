package com.elsadex.xapp.ui.equipment_detail

/**
 * 表示パターン
 */
enum class EquipmentDetailDisplayPattern(val value: Int) {
    /**
     * NoPattern (0) means no pattern applies, and 1 to 4 are the numbered patterns.
     */
    NoPattern(0),   // 該当なし
    Pattern1(1),    // パターン1
    Pattern2(2),    // パターン2
    Pattern3(3),    // パターン3
    Pattern4(4),    // パターン4
}
