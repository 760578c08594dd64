/*
 * Three graph display states; EquipmentDetailGraphInfo defaults its graphType to MarginUpperLimit.
 */
package com.elsadex.xapp.model.equipment_detail

/**
 * グラフに表示する形式を表す列挙型
 * [MarginUpperLimit]上限に対し余裕ありの状態
 * [BeforeUpperLimit]上限到達間近
 * [UpperLimit]上限到達
 */
enum class EquipmentDetailGraphType {
    MarginUpperLimit,
    BeforeUpperLimit,
    UpperLimit
}
