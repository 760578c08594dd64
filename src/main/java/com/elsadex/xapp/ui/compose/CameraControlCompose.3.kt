package com.elsadex.xapp.ui.compose

import android.view.MotionEvent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.theme.NoRippleTheme

// Balloon overlay that explains the activity log buttons; taps on it are routed
// through tapActivityLogTooltipGreyArea.
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun ShowActivityLogBalloon(viewModel: AppMainViewModel) {
    LogUtil.log(
        "",
        Utils.getMethodName(object {}.javaClass.enclosingMethod),
        "[" + Exception().stackTrace[0].lineNumber + "]: "
    )
    val context = LocalContext.current
    // Clear erases the pixels under each circle, so the buttons beneath show through the overlay.
    val blendMode = BlendMode.Clear
    val blendColor = colorResource(id = R.color.color_common_clear)

    CompositionLocalProvider(LocalRippleTheme provides NoRippleTheme) {
        Box(modifier = Modifier.fillMaxSize()) {
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInteropFilter { event ->
                        tapActivityLogTooltipGreyArea(viewModel, event)
                        // Returning true consumes every pointer event, so nothing under the
                        // overlay gets touches. The tap handler also runs for each event action
                        // (down, move, up), not only once per tap.
                        true
                    },
                onDraw = {
                    // Cut out the hollows over the setting and activity record buttons.
                    val halfPadding =
                        context.resources.getDimension(R.dimen.camera_control_hollow_padding) / 2
                    val settingBase = TooltipType.ConnectActivityLogSettingButton.info.baseOffset
                    val settingRadius = viewModel.radiusCameraSettingHollow.toFloat()
                    drawCircle(
                        color = blendColor,
                        radius = settingRadius,
                        center = Offset(
                            settingBase.x - halfPadding + settingRadius,
                            settingBase.y - halfPadding + settingRadius
                        ),
                        blendMode = blendMode
                    )
                    val recordBase = TooltipType.ConnectActivityLogActivityRecordButton.info.baseOffset
                    val recordRadius = viewModel.radiusActivityRecordHollow.toFloat()
                    drawCircle(
                        color = blendColor,
                        radius = recordRadius,
                        center = Offset(
                            recordBase.x - halfPadding + recordRadius,
                            recordBase.y - halfPadding + recordRadius
                        ),
                        blendMode = blendMode
                    )
                }
            )

            // The same glossary term fills both balloons, and the activity record text uses it
            // twice.
            val glossary = stringResource(id = R.string._Glossary_018)

            // balloon for camera settings
            TooltipCompose(
                TooltipType.ConnectActivityLogSettingButton,
                stringResource(id = R.string._10_09E_001, glossary)
            )

            // balloon for activity record
            TooltipCompose(
                TooltipType.ConnectActivityLogActivityRecordButton,
                stringResource(id = R.string._10_09E_002, glossary, glossary)
            )
        }
    }
}

// Opens camera settings or the log transfer screen when the tap hits one of the hollows,
// otherwise just marks the log navigation as handled.
internal fun tapActivityLogTooltipGreyArea(viewModel: AppMainViewModel, event: MotionEvent) {
    LogUtil.log(
        "",
        Utils.getMethodName(object {}.javaClass.enclosingMethod),
        "[" + Exception().stackTrace[0].lineNumber + "]: "
    )
    // This must be the same dimension onDraw subtracts. The circle center is left plus radius, so
    // each square circumscribes its drawn hollow.
    val padding = MainApplication.context.resources
        .getDimension(R.dimen.camera_control_hollow_padding)
    val halfPadding = padding / 2f
    val settingLeft = TooltipType.ConnectActivityLogSettingButton.info.baseOffset.x - halfPadding
    val settingTop = TooltipType.ConnectActivityLogSettingButton.info.baseOffset.y - halfPadding
    // toInt truncates the diameter, so a radius of 20.7 gives 41, and the box ends slightly short
    // of the circle's far edge.
    val settingSize = (viewModel.radiusCameraSettingHollow * 2f).toInt()
    val recordLeft = TooltipType.ConnectActivityLogActivityRecordButton.info.baseOffset.x - halfPadding
    val recordTop = TooltipType.ConnectActivityLogActivityRecordButton.info.baseOffset.y - halfPadding
    val recordSize = (viewModel.radiusActivityRecordHollow * 2f).toInt()

    // The hit test uses the square around each hollow, so taps in the corners outside the drawn
    // circle still count. For example, left 100 and radius 40 accept x from 100 to 180.
    if (event.x in settingLeft..(settingLeft + settingSize) &&
        event.y in settingTop..(settingTop + settingSize)
    ) {
        didPushCameraSettings(viewModel)
        return
    }
    // The setting hollow is checked first, so where the two squares overlap, the tap opens camera
    // settings.
    if (event.x in recordLeft..(recordLeft + recordSize) &&
        event.y in recordTop..(recordTop + recordSize)
    ) {
        viewModel.updateNeedLogNavigate(AppTempInfoRepository.DisplayState.Displayed)
        viewModel.loggingTapEvent(ButtonKind.CameraConnect.CameraCard.GetXLog)
        viewModel.transitionNextScreen(CameraControlFunctionType.LogTransfer)
        return
    }
    // Taps outside both hollows only set the navigate flag and do not change screens.
    viewModel.setLogNavigateFlag()
}
