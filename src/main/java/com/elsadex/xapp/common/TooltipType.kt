/*
 * Gives each kind of tooltip a preset width, end padding, alignment and shadow colour.
 */
package com.elsadex.xapp.common

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R

/**
 * Each entry creates its TooltipInfo once, so any change to its var fields stays and is seen by
 * every later use of that entry.
 */
enum class TooltipType(
    val info: TooltipInfo
) {
    /**
     * shadowColor stores an R.color resource id, not a resolved colour.
     */
    ConnectFWUpdate(TooltipInfo(
        tooltipWidth = 234.dp,
        endPadding = 25.dp,
        alignment = Alignment.End,
        shadowColor = R.color.tooltip_shadow_black_light)),
    ConnectActivityLogSettingButton(TooltipInfo(
        tooltipWidth = 238.dp,
        endPadding = 32.dp,
        alignment = Alignment.End,
        shadowColor = R.color.tooltip_shadow_black_dark)),
    ConnectActivityLogActivityRecordButton(TooltipInfo(
        tooltipWidth = 322.dp,
        endPadding = 50.dp,
        alignment = Alignment.End,
        shadowColor = R.color.tooltip_shadow_black_dark)),
    /**
     * The only entry that is centred horizontally, which is why its endPadding is zero.
     */
    CameraSettingLogNavigation(TooltipInfo(
        tooltipWidth = 290.dp,
        endPadding = 0.dp,
        alignment = Alignment.CenterHorizontally,
        shadowColor = R.color.tooltip_shadow_black_light)),
}
