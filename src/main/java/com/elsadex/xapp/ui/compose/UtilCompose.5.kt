package com.elsadex.xapp.ui.compose

import android.content.Context
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.convertPixelToDp

// Works out where the tooltip balloon for the given type should sit
// and stores the result in the type's tooltip info.
fun setTooltipOffset(context: Context, type: TooltipType) {

    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [START] ")

    val info = type.info

    LogUtil.log(
        "",
        methodName,
        "[${Exception().stackTrace[0].lineNumber}]: x->${info.tooltipOffset.value.x}, y->${info.tooltipOffset.value.y}"
    )

    // A zero base offset in both axes means the anchor has not been measured yet, so no offset is
    // computed and the previous tooltipOffset is kept.
    if (info.baseOffset.x == 0f && info.baseOffset.y == 0f) {
        LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
        return
    }

    // OFFSET PADDING COMMON
    val buttonPadding: Dp = if (type == TooltipType.ConnectActivityLogSettingButton || type == TooltipType.ConnectActivityLogActivityRecordButton) {
        convertPixelToDp(
            context.resources.getDimension(R.dimen.camera_control_hollow_padding).toInt(),
            context
        ).dp / 2
    } else 0.dp

    // OFFSET POINTED COMMON
    val baseOffsetXDP: Dp = convertPixelToDp(info.baseOffset.x.toInt(), context).dp
    val baseOffsetYDP: Dp = convertPixelToDp(info.baseOffset.y.toInt(), context).dp

    val arrowIconWidth: Dp = convertPixelToDp(
        context.resources.getDimension(R.dimen.balloon_inverted_triangle_width),
        context
    ).dp
    val arrowIconMarginStartEnd: Dp = arrowIconWidth / 2

    when (type) {
        TooltipType.ConnectFWUpdate -> {
            val conSetTransitionSize: Dp = convertPixelToDp(
                context.resources.getDimension(R.dimen.camera_control_camera_setting_transition_img_size),
                context
            ).dp

            // Shifts the balloon left by its width, then right so the arrow lands on the centre of
            // the transition image, counted from the balloon's end padding.
            val x = baseOffsetXDP - info.tooltipWidth + (info.endPadding + arrowIconMarginStartEnd + conSetTransitionSize / 2)
            val y = baseOffsetYDP - info.tooltipHeight - buttonPadding
            info.tooltipOffset.value = DpOffset(x, y)
        }

        TooltipType.ConnectActivityLogSettingButton -> {
            // The half padding is subtracted from the width term and also lifts y, so the arrow
            // points at the padded button instead of its raw bounds.
            val x = baseOffsetXDP - (info.tooltipWidth + buttonPadding) + (info.endPadding + arrowIconMarginStartEnd + info.radius)
            val y = baseOffsetYDP - info.tooltipHeight - buttonPadding
            info.tooltipOffset.value = DpOffset(x, y)
        }

        TooltipType.ConnectActivityLogActivityRecordButton -> {
            val x = baseOffsetXDP - (info.tooltipWidth - (info.endPadding + arrowIconMarginStartEnd)) + convertPixelToDp(info.baseSize.width / 2, context).dp
            var y = baseOffsetYDP - info.tooltipHeight

            // The balloon is raised only when the radius exceeds half the anchor's height. For
            // example, a 24dp radius with a 32dp-tall anchor gives 24 - 16 = 8dp, so y moves up by
            // 8dp.
            val paddingHeightToChange = info.radius - convertPixelToDp((info.baseSize.height / 2), context).dp

            if (paddingHeightToChange > 0.dp) {
                y -= paddingHeightToChange
            }

            info.tooltipOffset.value = DpOffset(x, y)
        }

        TooltipType.CameraSettingLogNavigation -> {

            // This centres the balloon horizontally across the anchor's full width. For example, a
            // 360dp anchor with a 200dp balloon gives x = 80dp.
            val x = (convertPixelToDp(info.baseSize.width, context).dp - info.tooltipWidth) / 2
            val y = baseOffsetYDP - info.tooltipHeight
            info.tooltipOffset.value = DpOffset(x, y)
        }

        else -> {}
    }

    LogUtil.log("", methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
}
