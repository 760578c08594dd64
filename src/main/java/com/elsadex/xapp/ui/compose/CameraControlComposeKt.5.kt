package com.elsadex.xapp.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.google.accompanist.pager.PagerState

// Draws the camera setting button area: the vital button, the menu button with its
// tooltip position, and the firmware update badge.
@Composable
fun CameraSettingButtonArea(
    viewModel: AppMainViewModel,
    connectCameraInfoList: MutableList<ConnectCameraInfo>,
    index: Int,
    pagerState: PagerState
) {
    val tag = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
    val cameraImageHeight = viewModel.cameraImageHeight
    // Nothing is drawn while the camera image height is still 0.dp, so the buttons never appear
    // before that height has been set.
    if (cameraImageHeight == 0.dp) {
        return
    }
    // The vital button needs both an equipment ID for this camera's serial number and the hasVital
    // feature; either one alone hides it.
    val isEquipment = (EquipmentRepository.getCameraEquipmentID(connectCameraInfoList[index]._serialNumber) != null)
    // Children align to TopEnd, so the menu button sits at the end edge. The vital button's end
    // padding moves it to the menu button's start side so the two do not overlap.
    Box(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.camera_control_camera_setting_btn_area_start_padding),
                end = dimensionResource(R.dimen.camera_control_camera_setting_btn_area_end_padding),
                top = dimensionResource(R.dimen.camera_control_camera_setting_btn_area_top_padding)
            )
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.camera_control_camera_setting_area_height)),
        contentAlignment = Alignment.TopEnd
    ) {
        // This interaction source is remembered inside the condition, so it exists only while the
        // vital button is shown.
        if (isEquipment && connectCameraInfoList[index].provideFeatures.hasVital) {
            val interactionSourceInActorButton = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .padding(end = dimensionResource(R.dimen.camera_control_equipment_detail_transition_padding))
                    .size(dimensionResource(R.dimen.camera_control_camera_setting_transition_btn_size))
                    .clickable(
                        interactionSource = interactionSourceInActorButton,
                        indication = null,
                        onClick = {
                            if (isValidFinishingApp) {
                                // Any tap here clears isShowToast and isValidFinishingApp before
                                // the click is handled.
                                isShowToast.value = false
                                isValidFinishingApp = false
                            }
                            MainApplication.debounceClicks {
                                // The vital button runs the same cameraSettingButtonClick action
                                // as the menu button.
                                cameraSettingButtonClick(
                                    pagerState,
                                    index,
                                    viewModel
                                )
                            }
                        }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_vital),
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.camera_control_camera_setting_transition_padding)
                        )
                        .size(dimensionResource(R.dimen.camera_control_camera_setting_transition_img_size))
                        .align(Alignment.BottomCenter),
                    contentDescription = ""
                )
                // The green dot on the vital button depends only on isVitalMaintenance, not on the
                // firmware state.
                if (connectCameraInfoList[index].isVitalMaintenance) {
                    Box(
                        modifier = Modifier
                            .padding(
                                top = dimensionResource(R.dimen.camera_control_notification_badge_top_padding),
                                end = dimensionResource(R.dimen.camera_control_notification_badge_end_padding)
                            )
                            .size(dimensionResource(R.dimen.camera_control_equipment_detail_transition_badge_size))
                            .align(Alignment.TopEnd)
                            .clip(shape = CircleShape)
                            .background(color = colorResource(R.color.common_green))
                    )
                }
            }
        }
        // The menu button is always shown, whatever the equipment and vital checks decide.
        val interactionSourceInActorButton = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .size(dimensionResource(R.dimen.camera_control_camera_setting_transition_btn_size))
                .clickable(
                    interactionSource = interactionSourceInActorButton,
                    indication = null,
                    onClick = {
                        if (isValidFinishingApp) {
                            isShowToast.value = false
                            isValidFinishingApp = false
                        }
                        MainApplication.debounceClicks {
                            cameraSettingButtonClick(
                                pagerState,
                                index,
                                viewModel
                            )
                        }
                    }
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_menu_circle),
                modifier = Modifier
                    .padding(
                        top = dimensionResource(R.dimen.camera_control_camera_setting_transition_padding)
                    )
                    .size(dimensionResource(R.dimen.camera_control_camera_setting_transition_img_size))
                    .align(Alignment.BottomCenter)
                    .onGloballyPositioned { coordinates ->
                        if (index == pagerState.currentPage) {
                            // Every page in the pager composes this area, but only the current
                            // page reports its position. Otherwise an off-screen page could
                            // overwrite the tooltip anchor.
                            val pos = coordinates.positionInRoot()
                            viewModel.setCameraSettingTooltipArea(pos)
                            // stackTrace[0] is the frame where this Exception is created, so the
                            // logged number is this lambda's own line.
                            LogUtil.log(
                                "",
                                tag,
                                "[${Exception().stackTrace[0].lineNumber}]: pos->$pos"
                            )
                        }
                    },
                contentDescription = ""
            )
        }
        // The firmware badge needs the camera to be connecting and its state to differ from
        // FWUp_None. While the camera is not connecting it stays hidden, even if an update state
        // is still held.
        var isGreenBadge = false
        if (connectCameraInfoList[index].isConnecting) {
            if (connectCameraInfoList[index].firmwareUpdateState != FWUpState.FWUp_None) {
                isGreenBadge = true
            }
        }
        if (isGreenBadge) {
            Box(
                modifier = Modifier
                    .padding(
                        top = dimensionResource(R.dimen.camera_control_notification_badge_top_padding),
                        end = dimensionResource(R.dimen.camera_control_notification_badge_end_padding)
                    )
                    .align(Alignment.TopEnd)
                    .size(dimensionResource(R.dimen.camera_control_equipment_detail_transition_badge_size))
                    .clip(shape = CircleShape)
                    .background(color = colorResource(R.color.common_green))
            )
        }
    }
}
