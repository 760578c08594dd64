/*
 * Holds the editable display state of one user-info row: its kind, its text, its flags and an
 * optional corner style from UiUtils.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.ui.common.UiUtils

/**
 * Only rowType is required. Every property is var, so equals and hashCode follow the current
 * contents.
 */
data class UserInfoRowItem(
    /**
     * 行のタイプ
     */
    var rowType: UserInfoConfigRowType,

    /**
     * 行のデフォルトのタイトル
     */
    var title: String = "",

    /**
     * 行のデフォルトのサブタイトル
     */
    var subTitle: String = "",

    /**
     * 値
     */
    var currentValue: String = "",

    /**
     * タイトルの色を赤にするかどうか
     */
    var isRedText: Boolean = false,

    /**
     * 行をクリック可能にするかどうか
     */
    var isClickable: Boolean = false,

    /**
     * ボトム線を表示
     */
    var isLine: Boolean = false,

    /**
     * CornerType決め
     */
    var cornerType: UiUtils.CornerType? = null
)
