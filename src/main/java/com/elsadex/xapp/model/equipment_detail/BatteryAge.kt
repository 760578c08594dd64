package com.elsadex.xapp.model.equipment_detail

import kotlinx.serialization.Serializable

/**
 * バッテリーの劣化度数のデータクラス
 * [本体]body
 * [本体, 底R]body_R
 * [本体, 底L]body_L
 * [グリップ]grip
 * [グリップ, R]grip_R
 * [グリップ, L]grip_L
 */
@Serializable
data class BatteryAge(
        var body: Int? = null,
        var body_R: Int? = null,
        var body_L: Int? = null,
        var grip: Int? = null,
        var grip_L: Int? = null,
        var grip_R: Int? = null
)
