/*
 * Holds a radio row's texts, mutable selection, line flag and optional corner type.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.ui.common.UiUtils

data class ConfigCommonRadioData(
    val title: String,
    val subTitle: String,
    var isSelected: Boolean,
    var isLine: Boolean = false,
    var cornerType: UiUtils.CornerType? = null
)
