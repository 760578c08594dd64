/*
 * Builds the camera control screen in Compose: tooltips for automatic image receive and
 * notification permission, the connection header and the strip under it, USB and wireless camera
 * cards with their button areas, and the hand-offs to other screens. Those hand-offs come in
 * pairs: a remember…Result function registers an activity result launcher and wraps it, and a
 * Transition… function launches it from a LaunchedEffect when a view-model flag turns true. The
 * result callback then clears that flag and resets functionType. State lives mainly in
 * AppMainViewModel, in repository objects, and in the top-level isValidFinishingApp and
 * isShowToast, which button clicks reset before they act.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.Lifecycle
import com.elsadex.xapp.BuildConfig
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.ConnectFailedResultKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.bleconnect.BluetoothFunctionEnabled
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderLeft
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CustomButtonElevationNull
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.theme.oswaldFontFamily
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the auto image receive tooltip as a full-width green strip with a close button, which
 * folds it into a round camera button that opens it again. The experimental animation opt-in is
 * needed because AnimatedContent and the `with` transition builder (in
 * AutoImageTransferContentTransform) are marked experimental in this Compose version.
 */
@Composable
@ExperimentalAnimationApi
fun AutoImageReceiveToolTip(viewModel: AppMainViewModel) {
    // The result code is ignored. Whatever the user did on the launched screen, onTapNotification
    // runs only once storage permission is granted, so backing out without granting does nothing.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (viewModel.checkStoragePermission()) {
            viewModel.onTapNotification()
        }
    }

    // The content receives both this colour and the backgroundColor state, so it can set the
    // surface back to green after changing it.
    val greenColor = colorResource(R.color.tooltip_background_green)
    // remember keeps the first green value for the life of this composable. Only writes to this
    // state from the content change the surface colour afterwards.
    val backgroundColor = remember { mutableStateOf(greenColor) }
    // Starts expanded, so the full strip shows first. The content gets this flag and flips it, and
    // AnimatedContent animates between the expanded and folded forms.
    val autoImageReceiveTextExpanded = remember { mutableStateOf(true) }

    // The surface colour follows backgroundColor on every recomposition. Side padding is 16 dp and
    // the corner clip is 2 dp.
    Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .clip(RoundedCornerShape(2.dp)),
            color = backgroundColor.value
    ) {
        // AnimatedContent passes the current target value as visible. The factory returns a
        // composable lambda that is invoked at once with the animated content scope, so the
        // transition from AutoImageTransferContentTransform applies to whichever form is shown.
        AnimatedContent(
                targetState = autoImageReceiveTextExpanded.value,
                transitionSpec = { AutoImageTransferContentTransform(this) },
                content = { visible ->
                    AutoImageReceiveToolTipContent(greenColor, viewModel, launcher, autoImageReceiveTextExpanded, backgroundColor)(this, visible)
                }
        )

    }
}

/**
 * Shows a black tooltip asking for notification permission. Tapping the text opens the
 * notification permission's pre-alert.
 */
@Composable
fun AutoImageNotificationToolTip(viewModel: AppMainViewModel) {
    // Runs whenever the user comes back from the pre-alert, whatever the result code is. It
    // clears both the undetermined flag and the flag that shows this tooltip.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.setUndeterminedAutoImageNotificationFlag(false)
        viewModel.isShowNotificationPermissionToolTip = false
    }

    // Same outer shape as the auto image receive strip, with 16 dp side padding and a 2 dp rounded
    // clip, but with a fixed black colour.
    Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .clip(RoundedCornerShape(2.dp)),
            color = colorResource(id = R.color.tooltip_background_black)
    ) {
            // メッセージ
            Box(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 13.dp)
                        .fillMaxWidth()
            ) {
                // The 40 dp end padding keeps the wrapping text clear of the 24 dp close button,
                // which is aligned to the centre end of the same Box. The click handler is built
                // from the launcher, so whatever the tap opens returns through the launcher
                // callback above.
                ClickableText(
                        text = AnnotatedString(stringResource(id = R.string._10_60_001)),
                        modifier = Modifier.padding(
                                top = dimensionResource(id = R.dimen.autoImageReceive_padding),
                                bottom = dimensionResource(id = R.dimen.autoImageReceive_padding),
                                end = 40.dp
                        ),
                        style = TextStyle.Default.copy(
                                color = colorResource(id = R.color.common_white),
                                fontSize = dpToSp(14.dp)
                        ),
                        onClick = AutoImageNotificationToolTipClickAction(launcher),
                )
                // Closing clears the undetermined notification flag and hides the tooltip.
                CustomButtonElevationNull(
                        onClick = DismissAutoImageNotificationToolTipAction(viewModel),
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.CenterEnd)
                            .clip(CircleShape),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                                backgroundColor = colorResource(id = R.color.color_common_clear),
                                contentColor = colorResource(id = R.color.white_overlay)
                        ),
                        contentPadding = PaddingValues(1.dp)
                ) {
                    // Decorative icon with no content description; the surrounding button is the
                    // touch target.
                    Icon(
                            imageVector = Icons.Outlined.Close,
                            contentDescription = null
                    )
                }
            }

    }
}

// Connection header composables and the extension area below the header.

@Composable
fun ConnectionHeader(model: AppMainViewModel) {
    // Both header branches show the app version name as the title and differ only in whether the
    // side contents appear. The context is taken here because the pairing result launcher below
    // needs it.
    val context = LocalContext.current

    // Called before the branch, so the pairing transition stays wired up even while Bluetooth or
    // Location is disabled and only the title shows.
    TransitionPairing(
        viewModel = model,
        translatePairingActivity = rememberPairingActivityResult(viewModel = model, context = context)
    )

    // Only these two disabled functions hide the side contents. Any other disableTerminalFunction
    // value gives the full header with the regular height dimen instead of whatever height
    // CommonCustomHeader uses by default.
    if (model.disableTerminalFunction == TerminalFunctionType.Bluetooth || model.disableTerminalFunction == TerminalFunctionType.Location) {
        // BluetoothやLocationが無効の場合はタイトルのみ表示
        CommonCustomHeader(
            contentLeft = {},
            contentTitle = {
                Text(text = BuildConfig.VERSION_NAME, color = colorResource(R.color.common_textcolor_white), textAlign = TextAlign.Center)
            },
            contentRight = {}
        )
    } else {
        // 通常のヘッダー表示
        CommonCustomHeader(
            headerHeightDimenId = R.dimen.screen_title_view_height_regular,
            contentLeft = { CommonHeaderLeft { ConnectionHeaderTitle(model)() } },
            contentTitle = {
                Text(text = BuildConfig.VERSION_NAME, color = colorResource(R.color.common_textcolor_white), textAlign = TextAlign.Center)
            },
            contentRight = { CommonHeaderRight { ConnectionHeaderNoRipple(model)() } }
        )
    }
}

/**
 * Draws an empty black strip directly under the header, offset by headerHeight. With at least one
 * camera card it uses the normal extension height. With no cards but an AP connection or an
 * activity log upload in progress, it uses the no-camera height. Otherwise nothing is drawn. Cards
 * take priority, so a non-empty card list always gets the normal extension height.
 */
@Composable
fun ConnectHeaderExtensionArea(model: AppMainViewModel) {
    if (model.cardItems.value.isNotEmpty()) {
        Row(
            modifier = Modifier.padding(top = model.headerHeight)
                .height(dimensionResource(R.dimen.screen_title_extension_area_height))
                .fillMaxWidth()
                .background(color = colorResource(R.color.common_background_balck)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
        }
    } else if (model.isApConnected || model.isUploadingActivityLog.value) {
        // Reached only when cardItems is empty.
        Row(
            modifier = Modifier.padding(top = model.headerHeight)
                .height(dimensionResource(R.dimen.screen_title_extension_area_height_no_camera))
                .fillMaxWidth()
                .background(color = colorResource(R.color.common_background_balck)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
        }
    }
}

/**
 * Card for a camera attached over USB. Its layout mirrors the wireless CameraCard: empty boxes
 * hold the places of the setting button row and the function button row, so both card kinds line
 * up in the pager. It fades in or out as viewModel.isFadeIn changes.
 */
@Composable
fun UsbCameraCard(
    viewModel: AppMainViewModel,
    index: Int,
    pagerState: PagerState,
) {
    // Written during composition on every recomposition, with the same formula CameraCard uses.
    // Example: headerHeight 56 dp, extension height 40 dp, image top padding 24 dp and
    // cardTopPadding 32 dp give 56 + 40 + 24 − 32 = 88 dp.
    viewModel.newAddCameraCardTopPadding =
        viewModel.headerHeight +
                dimensionResource(R.dimen.screen_title_extension_area_height) +
                dimensionResource(R.dimen.new_camera_image_top_padding) -
                viewModel.cardTopPadding

    // USB接続のカード部分をフェードインする
    val fadeInAnim = remember { Animatable(if (viewModel.isFadeIn) 0f else 1f) }
    // Drops the maker prefix and its trailing space from the USB product name, because the name
    // string below supplies the maker as its own argument. A product name without that prefix
    // passes through unchanged.
    val cameraName = UsbRepository.productName.replace("FUJIFILM ", "")

    // フェードインとフェードアウトを設定
    LaunchedEffect(viewModel.isFadeIn) {
        // Keyed on isFadeIn: each change cancels any running animation and animates from the
        // current alpha to 1 or 0 over 500 ms. On first composition the remembered start value is
        // always the opposite of the target, so the card fades in when isFadeIn is true and fades
        // out when it is false.
        fadeInAnim.animateTo(
            targetValue = if (viewModel.isFadeIn) 1f else 0f,
            animationSpec = tween(500)
        )
    }

    val shadowHeight = dimensionResource(R.dimen.camera_card_shadow_height)
    // alpha is read inside the graphicsLayer block, so each animation frame updates only the
    // layer's alpha in the draw phase instead of recomposing the card contents.
    Card(
        modifier = Modifier
            .width(viewModel.cardWidth)
            .graphicsLayer {
                alpha = fadeInAnim.value
            },
        elevation = shadowHeight
    ) {
        // The first child is an empty Box with the same paddings and height dimens as a wireless
        // card's setting button area, which keeps the camera image at the same vertical position.
        Column {
            // Btnエリア
            Box(modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.camera_control_camera_setting_btn_area_start_padding),
                    top = dimensionResource(R.dimen.camera_control_camera_setting_btn_area_top_padding),
                    end = dimensionResource(R.dimen.camera_control_camera_setting_btn_area_end_padding)
                )
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.camera_control_camera_setting_area_height)))
            Column(
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.camera_control_camera_contents_start_padding),
                    end = dimensionResource(R.dimen.camera_control_camera_contents_end_padding),
                    bottom = dimensionResource(R.dimen.camera_control_camera_contents_bottom_padding)
                ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.camera_usb_connect),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.camera_control_camera_image_top_margin),
                            bottom = dimensionResource(R.dimen.camera_control_camera_card_name_top_padding)
                        )
                        .height(viewModel.cameraImageHeight)
                        .width(viewModel.cameraImageWidth)
                        .align(Alignment.CenterHorizontally)
                )

                // Builds the display name from the maker and the stripped model name; the format
                // string decides their order and spacing.
                val cameraNameText = stringResource(R.string._10_09Y_001, "FUJIFILM", cameraName)
                CustomText(
                    text = cameraNameText,
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.camera_control_camera_name_font_size)),
                    fontWeight = FontWeight.Medium,
                    fontFamily = oswaldFontFamily,
                    textAlign = TextAlign.Center
                )
                // コネクションステータスエリア
                UsbConnectionStatusDisplayArea()
                UsbCameraConnectButtonArea(viewModel, index, pagerState)

                // Empty Box sized like a wireless card's function button row, so the USB card
                // keeps the same height at the bottom.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(R.dimen.camera_control_function_button_padding_top))
                        .height(dimensionResource(R.dimen.camera_control_function_button_height))
                )

            }
        }
    }
}

/**
 * リストカード
 */
@Composable
fun CameraCard(model: AppMainViewModel, index: Int, state: PagerState,list: List<ConnectCameraInfo>) {
    // Same top padding formula as UsbCameraCard, written into the view model on every composition
    // of any card. All cards use the same inputs, so every card writes the same value.
    model.newAddCameraCardTopPadding = (model.headerHeight + dimensionResource(R.dimen.screen_title_extension_area_height) +
            dimensionResource(R.dimen.new_camera_image_top_padding)) - model.cardTopPadding
    Card(
        modifier = Modifier
            .width(model.cardWidth),
        elevation = dimensionResource(R.dimen.camera_card_shadow_height)) {
        // The shared equipment flag in EquipmentRepository is reset to false whenever a card is
        // composed while it is true. The check avoids writing the state when it is already false.
        if(EquipmentRepository.isExistEquipment.value) {
            EquipmentRepository.isExistEquipment.value = false
        }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            //カメラ設定ボタンエリア
            CameraSettingButtonArea(
                model,
                list,
                index,
                state
            )

            Column(
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.camera_control_camera_contents_start_padding),
                    end = dimensionResource(R.dimen.camera_control_camera_contents_end_padding),
                    bottom = dimensionResource(R.dimen.camera_control_camera_contents_bottom_padding)
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Looks up the thumbnail file for this camera's ID; the path is turned into a
                // string for decoding.
                val thumbnailPath = model.getThumbnailImageFile(list[index]._cameraID)
                // Both sizes are the image's Dp values converted to pixels for the current
                // density, so the decoded bitmap matches the drawn size. When decoding the
                // thumbnail returns null, a resource bitmap of the same size is used instead.
                val bitmap = Utils.imageFileToBitmap(thumbnailPath.toString(),
                        model.cameraImageWidth.value.toInt().convertDpToPixel(LocalContext.current),
                        model.cameraImageHeight.value.toInt().convertDpToPixel(LocalContext.current)
                ) ?: Utils.resourceToBitmap(
                    model.cameraImageWidth.value.toInt().convertDpToPixel(LocalContext.current),
                        model.cameraImageHeight.value.toInt().convertDpToPixel(LocalContext.current)
                )
                Image(
                    bitmap = bitmap!!.asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.camera_control_camera_image_top_margin),
                            bottom = dimensionResource(R.dimen.camera_control_camera_card_name_top_padding)
                        )
                        .height(model.cameraImageHeight)
                        .width(model.cameraImageWidth)
                        .align(Alignment.CenterHorizontally)
                )

                //カメラ名称エリア
                CustomText(
                    text =   stringResource(R.string._10_09A_014,"ACME", list[index].name),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(
                        dimensionResource(R.dimen.camera_control_camera_name_font_size)
                    ),
                    fontWeight = FontWeight.Medium,
                    fontFamily = oswaldFontFamily,
                    textAlign = TextAlign.Center
                )

                // アプリアップデートのお知らせエリア
                if(list[index].needsToUpdateApp) {
                    // An app update requirement takes priority. The card then shows only the
                    // update notice, without status, connect or function buttons.
                    AppVerUpNotificationArea(model, index, state)
                } else if (list[index].isRedFWDetect && list[index].redDeviceAddress.isEmpty()) {
                    // Shown when the red firmware was detected but no red device address is stored
                    // yet. Like the update notice, it replaces the status and button areas.
                    CameraNeedSecureConnectArea(model, index, state)
                } else {
                    // 接続状態・位置情報同期エリア
                    ConnectionAndLocationSyncStatusDisplayArea(
                        model,
                        list,
                        index
                    )

                    // Normal case: status, then connect buttons, then function buttons, stacked in
                    // that order in the centred column.
                    CameraConnectButtonArea(model, index, state)
                    CameraControlFunctionButtonArea(model, index, state)
                }
            }
        }
    }
}

// Draws the camera setting button area: the vital button, the menu button with its
// tooltip position, and the firmware update badge.
@Composable
fun CameraSettingButtonArea(
    viewModel: AppMainViewModel,
    connectCameraInfoList: List<ConnectCameraInfo>,
    index: Int,
    pagerState: PagerState
) {
    // Name of this function, read through an anonymous object's enclosing method; it is used only
    // as the log tag for the tooltip position.
    val tag = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
    val cameraImageHeight = viewModel.cameraImageHeight
    // Nothing is drawn while the camera image height is still 0 dp, not even the empty button
    // area.
    if (cameraImageHeight == 0.dp) {
        return
    }
    // A card counts as equipment when the repository returns an equipment ID for the camera's
    // serial number; null means not registered.
    val isEquipment = (EquipmentRepository.getCameraEquipmentID(connectCameraInfoList[index]._serialNumber) != null)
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
        // The vital button appears only for registered equipment whose features include vital.
        // Both buttons are aligned to the top end, and the vital button's end padding shifts it to
        // the left of the menu button.
        if (isEquipment && connectCameraInfoList[index].provideFeatures.hasVital) {
            // Own interaction source with no indication, so pressing shows no ripple.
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
                                // Any tap here cancels the pending finish-app state by clearing
                                // both shared flags before the debounced action runs.
                                isShowToast.value = false
                                isValidFinishingApp = false
                            }
                            MainApplication.debounceClicks {
                                // Goes through the same handler as the menu button, so it acts
                                // only when this card is the pager's current page.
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
                // Green dot at the top end of the vital button while the camera reports vital
                // maintenance.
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
        // The menu button is drawn for every card that passes the height check, with or without
        // the vital button.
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
                            // Only the card on the current page reports its position, so the
                            // tooltip area tracks the visible card. The callback runs after
                            // layouts in which the icon's global position may have changed, and
                            // gives its offset from the root in pixels.
                            val pos = coordinates.positionInRoot()
                            viewModel.setCameraSettingTooltipArea(pos)
                            // Line number taken from a fresh exception's top stack frame, which is
                            // this lambda's own line.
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
        // The badge needs both conditions: the camera is connecting, and its firmware update state
        // is anything other than FWUp_None. A camera that is not connecting shows no badge even
        // with an update state set.
        var isGreenBadge = false
        if (connectCameraInfoList[index].isConnecting) {
            if (connectCameraInfoList[index].firmwareUpdateState != FWUpState.FWUp_None) {
                isGreenBadge = true
            }
        }
        // Drawn after the menu button in the same TopEnd-aligned Box, so it overlaps the menu
        // icon's top end corner.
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

/**
 * Entry point that executes Transition of import-image.
 *
 */
@Composable
fun TransitionImportImage(
    viewModel: AppMainViewModel,
    translateImportImageViewActivity: ImportImageViewActivityWithResult,
) {
    // The launch needs a context, taken here from the composition.
    val context = LocalContext.current
    // Keyed on the flag. The effect runs on first composition and again only when
    // isShowImportImage changes value, so another launch needs the flag to go false, which the
    // result callback does, and then true again.
    LaunchedEffect(viewModel.isShowImportImage) {
        if (viewModel.isShowImportImage) {
            // The screen opens only while UsbRepository holds a device. With no device, nothing is
            // launched and the flag stays true until something else changes it.
            UsbRepository.device?.let {
                translateImportImageViewActivity.launch(context, viewModel)
            }
        }
    }
}

/**
 * Remembers the launcher for the import image screen and handles its result.
 */
@Composable
fun rememberImportImageViewActivityResult(
    viewModel: AppMainViewModel,
): ImportImageViewActivityWithResult {
    val launcher =
            rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Runs on every return, whatever the result code: Bluetooth scanning restarts and
                // functionType goes back to None before the result is read.
                LogUtil.log("CameraControlCompose", "rememberImportImageViewActivityResult", "---------->")
                viewModel.startBluetoothScan()
                viewModel.functionType = CameraControlFunctionType.None

                // Only a successful result with data can carry an error. A cancelled result or
                // missing data goes straight to clearing the flag.
                if (it.resultCode == Activity.RESULT_OK) {
                    it.data?.let { data ->
                        val systemError =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    // From API level TIRAMISU the typed getParcelableExtra is
                                    // used. Older levels use the untyped call with a safe cast, so
                                    // a value of another type gives null there.
                                    data.getParcelableExtra(
                                            "SystemError",
                                            SystemError::class.java,
                                    )
                                } else {
                                    @Suppress("DEPRECATION")
                                    data.getParcelableExtra("SystemError") as? SystemError
                                }

                        // The handler runs in a new coroutine on the main dispatcher. launch posts
                        // it, so the flag below is already false when handleImportImageViewResult
                        // starts.
                        CoroutineScope(Dispatchers.Main).launch {
                            handleImportImageViewResult(systemError, viewModel)
                        }
                    }
                }
                // Cleared on every return, so TransitionImportImage's effect can launch again the
                // next time the flag is set.
                viewModel.isShowImportImage = false
            }
    // The wrapper is rebuilt only when the launcher instance changes, so callers get a stable
    // object across recompositions.
    return remember(launcher) { ImportImageViewActivityWithResult(launcher) }
}

/**
 * Shows a wireless card's connect buttons and registers a launcher for the file media permission
 * screen, which is handed to the image import click handler. The button width depends on whether
 * the device is a phone.
 */
@Composable
fun CameraConnectButtonArea(
    viewModel: AppMainViewModel,
    index: Int,
    pagerState: PagerState,
) {
    // After returning from the file media permission screen, continue connecting if this page is still shown
    val fileMediaPermitActivityLauncher =
            rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                    onResult = {
                        if (viewModel.checkStoragePermission() &&
                                        pagerState.currentPage == index &&
                                        BluetoothFunctionEnabled.isEnabledBluetooth(MainApplication.context)
                        ) {
                            // Line number of this statement for the log, read from a fresh
                            // exception's top frame.
                            val lineNum = Exception().stackTrace[0].lineNumber
                            LogUtil.log(
                                    "CameraControlCompose",
                                    "rememberLauncherForActivityResult onResult",
                                    "[$lineNum]: call didPushCameraConnect."
                            )
                            // All three checks must still hold after returning: storage permission
                            // granted, this card still on the current page, and Bluetooth still
                            // on. Otherwise the import is not started.
                            didPushCameraConnect(
                                    viewModel,
                                    CameraControlFunctionType.WlanConnectImageImport
                            )
                        }
                    }
            )

    BoxWithConstraints {
        // On a phone, two buttons share the width as (maxWidth − padding) / 2. For example,
        // maxWidth 320 dp and a 24 dp padding give 148 dp per button. On a tablet a fixed width
        // dimen is used.
        val widthInCommunicatingButton: Dp =
                if (viewModel.isPhoneUsed) {
                    (((maxWidth -
                            dimensionResource(R.dimen.camera_control_padding_communicating_button)
                            ) / 2))
                } else {
                    dimensionResource(R.dimen.camera_control_width_in_communicating_button)
                }

        // Height is fixed by a dimen, and the layout is centred in the BoxWithConstraints that
        // supplied maxWidth.
        ConstraintLayout(
                modifier =
                        Modifier.padding(
                                        top =
                                                dimensionResource(
                                                        R.dimen
                                                                .camera_control_communicating_button_top_padding,
                                                )
                                )
                                .height(
                                        dimensionResource(
                                                R.dimen.camera_control_height_in_communicating_button
                                        )
                                )
                                .align(Alignment.Center)
        ) { cameraConnectButtonConstraints(widthInCommunicatingButton, pagerState, index, viewModel, fileMediaPermitActivityLauncher) }
    }
}

/** アプリバージョン更新ボタン領域の共通処理 */
@Composable
fun ColumnScope.AppVerUpNotificationArea(
    viewModel: AppMainViewModel,
    index: Int,
    pagerState: PagerState
) {
    // ボタン領域
    var buttonModifier = Modifier
        .padding(top = dimensionResource(R.dimen.camera_control_red_connected_padding))
        .height(dimensionResource(R.dimen.camera_control_red_connected_button_areasize))
        .align(Alignment.CenterHorizontally)
    // 説明テキスト領域
    var explanationModifier = Modifier
        .padding(top = dimensionResource(R.dimen.camera_control_red_connected_explanation_text_padding_top))
        .height(dimensionResource(R.dimen.camera_control_red_connected_explanation_text_areasize))
    // 注意テキスト領域
    var cautionModifier = Modifier
        .padding(top = dimensionResource(R.dimen.camera_control_red_connected_caution_text_padding_top))
        .height(dimensionResource(R.dimen.camera_control_red_connected_caution_text_areasize))

    // タブレットの場合はボタン・説明テキスト領域の位置調整
    if (!viewModel.isPhoneUsed) {
        // ボタン領域の位置を調整
        buttonModifier = buttonModifier.then(
            Modifier
                .padding(
                    start = dimensionResource(R.dimen.camera_control_red_connected_button_padding_side_36),
                    end = dimensionResource(R.dimen.camera_control_red_connected_button_padding_side_36)
                )
                .width(dimensionResource(R.dimen.camera_control_red_connected_button_width))
        )
        // 説明領域の位置を調整
        explanationModifier = explanationModifier.then(
            Modifier
                .padding(
                    start = dimensionResource(R.dimen.camera_control_red_connected_explanation_text_padding_side_36),
                    end = dimensionResource(R.dimen.camera_control_red_connected_explanation_text_padding_side_36)
                )
                .width(dimensionResource(R.dimen.camera_control_red_connected_explanation_text_width))
        )
        // 注意領域の位置を調整
        cautionModifier = cautionModifier.then(
            Modifier.width(dimensionResource(R.dimen.camera_control_red_connected_caution_text_width))
        )
    }

    // 注意テキスト
    Row(
        modifier = cautionModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Red caution text comes first, above the button and the explanation. Its Row is centred
        // and, on a tablet, narrowed to a fixed width by the adjustments above.
        CustomText(
            text = stringResource(R.string._A10_09AK_001),
            color = colorResource(R.color.common_text_red),
            fontSize = dpToSp(dimensionResource(R.dimen.camera_control_red_connected_status_font_size)),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }

    // アプリバージョンアップボタン
    Box(
        modifier = buttonModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Fills the Box, whose size comes from buttonModifier: fixed height everywhere, plus side
        // padding and a fixed width on a tablet, applied after the top padding and height.
        Button(
            modifier = Modifier.fillMaxSize(),
            elevation = null,
            // 背景角丸
            shape = RoundedCornerShape(
                dimensionResource(R.dimen.camera_control_button_corner_radius),
                dimensionResource(R.dimen.camera_control_button_corner_radius),
                dimensionResource(R.dimen.camera_control_button_corner_radius),
                dimensionResource(R.dimen.camera_control_button_corner_radius),
            ),
            // 背景色を指定
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.common_btnbackground_black3),
                contentColor = colorResource(R.color.common_white),
            ),
            contentPadding = PaddingValues(0.dp),
            onClick = {
                // アプリ終了待ち状態を解除
                if (isValidFinishingApp) {
                    // Resets the shared finish-app flags the same way the card buttons do.
                    isShowToast.value = false
                    isValidFinishingApp = false
                }

                MainApplication.debounceClicks {
                    // The action factory returns a function that is called right away inside the
                    // debounce, with the pager state, index and view model captured.
                    AppVerUpOpenStoreAction(
                        pagerState,
                        index,
                        viewModel
                    )()
                }
            },
            content = {
                Text(
                    text = stringResource(R.string._A10_09AK_002),
                    style = DEFAULT_TEXT_STYLE.copy(
                        fontSize = dpToSp(dimensionResource(R.dimen.camera_control_red_connected_button_font_size)),
                        color = colorResource(R.color.common_white)
                    )
                )
            }
        )
    }

    // 説明テキスト
    Row(
        modifier = explanationModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Utils.formatCustom inserts the glossary string into the explanation text. maxLines is
        // unlimited, so the text wraps freely within the area's fixed height.
        CustomText(
            text = Utils.formatCustom(
                stringResource(R.string._A10_09AK_003),
                stringResource(R.string._Glossary_006)
            ),
            color = colorResource(R.color.common_text_black2),
            fontSize = dpToSp(dimensionResource(R.dimen.camera_control_red_connected_status_font_size)),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_regular)),
            textAlign = TextAlign.Center,
            maxLines = Int.MAX_VALUE
        )
    }
}

/**
 * Opens the activity log transfer screen whenever isShowTransferActivityLog becomes true; the
 * paired result callback sets it back to false.
 */
@Composable
fun TransitionFuncLogTransfer(
    viewModel: AppMainViewModel, translateFuncLogTransferActivity: FuncLogTransferActivityWithResult
) {
    val context = LocalContext.current
    // No device check is made here, unlike the import image transition; the flag alone decides.
    LaunchedEffect(viewModel.isShowTransferActivityLog) {
        if (viewModel.isShowTransferActivityLog) {
            translateFuncLogTransferActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberFuncLogTransferActivityResult(
    viewModel: AppMainViewModel, context: Context
): FuncLogTransferActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // Both resets happen before the result is handled, for every result code.
        viewModel.isShowTransferActivityLog = false
        viewModel.functionType = CameraControlFunctionType.None
        // The whole ActivityResult and the caller's context go to the handler in a new main-thread
        // coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            handleFuncLogTransferResult(it, viewModel, context)
        }
    }
    return remember(launcher) {
        FuncLogTransferActivityWithResult(launcher)
    }
}

/**
 * Opens the Bluetooth connection failed screen when isShowBLEConnectionFailed turns true; the
 * paired callback clears it.
 */
@Composable
fun TransitionBLEConnectionFailed(
    viewModel: AppMainViewModel,
    translateBLEConnectionFailedActivity: BLEConnectionFailedActivityWithResult
) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.isShowBLEConnectionFailed) {
        if (viewModel.isShowBLEConnectionFailed) {
            translateBLEConnectionFailedActivity.launch(context, viewModel)
        }
    }
}

@Composable
fun rememberBLEConnectionFailedActivityResult(
    viewModel: AppMainViewModel,
): BLEConnectionFailedActivityWithResult {
    // Name of this function, used as the log label in the result callback
    val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) {
        // Logs only the function name and the line number of this call.
        LogUtil.log(
            "",
            methodName,
            "[${Exception().stackTrace.first().lineNumber}]"
        )

        // The flag and function type are reset for every return, even when no data comes back.
        viewModel.isShowBLEConnectionFailed = false
        viewModel.functionType = CameraControlFunctionType.None
        // With no data intent nothing more happens. With data, the intent itself is passed on as
        // this@apply together with the boolean extra.
        it.data?.apply {
            // A missing extra reads as false.
            val shouldShowConfiguration = getBooleanExtra(
                ConnectFailedResultKey.ShouldShowConfiguration.value, false
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleBleConnectionFailedResult(
                    shouldShowConfiguration, viewModel, this@apply
                )
            }
        }
    }
    return remember(launcher) {
        BLEConnectionFailedActivityWithResult(launcher)
    }
}

/**
 * Handles a successful reconnect. After logging, it clears the stored reconnect product name and
 * firmware version to empty strings, then asks the view model to power off the camera. It is not a
 * composable, so callbacks can call it.
 */
fun reconnectSuccess(viewModel: AppMainViewModel) {

    // Method name read through an anonymous object's enclosing method, falling back to an empty
    // string when there is none.
    LogUtil.log(
        "",
        object : Any() {}.javaClass.enclosingMethod?.name ?: "",
        "[${Exception().stackTrace.first().lineNumber}]"
    )

    viewModel.reconnectCameraProductName = ""
    viewModel.reconnectCameraFWVersion = ""

    viewModel.cameraPowerOff()
}

/**
 * Called during composition with the latest connection status. Complete sets
 * isShowAutoImageReceive. Error shows the auto image tooltip only when the auto image transfer
 * screen was opened and a high-priority camera exists, and it reports the open error in every
 * Error case. Any other status does nothing.
 */
@Composable
fun checkAutoImageReceive(
    viewModel: AppMainViewModel,
    state: CameraConnectStatus
) {
    LogUtil.log(
        "CameraControlCompose",
        "checkAutoImageReceive",
        "state is $state"
    )
    when (state) {
        CameraConnectStatus.Complete -> {
            viewModel.isShowAutoImageReceive = true
        }
        CameraConnectStatus.Error -> {
            if (viewModel.isOpenedAutoImageTransfer) {
                // A null result means no camera qualifies, and no tooltip is requested.
                if (viewModel.getAutoImageReceiveHighPriorityCameraInfo(true) != null) {
                    LogUtil.log(
                        "CameraControlCompose", "checkAutoImageReceive",
                        "AutoImageTransfer Failed. show toolchip.",
                        logLevel = LogUtil.LogLevel.ERROR
                    )
                    viewModel.isShowAutoImageToolTip = true
                }
            }
            // Sits outside the inner checks, so every Error status reaches notifyOpenError, with
            // or without the tooltip.
            viewModel.notifyOpenError()
        }
        else -> {
        }
    }
}

/**
 * Log tag shared by the functions below.
 */
private const val TAG = "CameraControlCompose"

/**
 * Registers the launcher that asks the user to enable Bluetooth. Only RESULT_OK counts: it clears
 * the request flag, logs a screen event for the current card and recomputes which terminal
 * function is disabled. Any other result changes nothing.
 */
@Composable
fun rememberRequestBluetoothTerminalFunctionResult(viewModel: AppMainViewModel): RequestBluetoothTerminalFunctionResult {
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != RESULT_OK) return@rememberLauncherForActivityResult

            viewModel.needsBluetoothFunctionRequest = false
            viewModel.loggingScreenEvent(viewModel.currentCardIndex)
            viewModel.updateDisableTerminalFunction()
        }
    return remember(launcher) { RequestBluetoothTerminalFunctionResult(launcher) }
}

/**
 * While a location request is pending and Location is the disabled terminal function, this
 * launches the location resolution. LocalContext must be an Activity here, or the cast throws. The
 * launch is called during composition, so every composition that meets both conditions calls it.
 */
@Composable
fun RequestLocationTerminalFunction(
    viewModel: AppMainViewModel,
    requestTerminalFunctionResult: RequestLocationTerminalFunctionResult
) {
    if (viewModel.needsLocationFunctionRequest.not()) return
    when (viewModel.disableTerminalFunction) {
        TerminalFunctionType.Location -> {
            requestTerminalFunctionResult.launch(LocalContext.current as Activity, viewModel)
        }
        else -> {}
    }
}

/**
 * Uses StartIntentSenderForResult, so the wrapper launches an IntentSenderRequest rather than an
 * Intent. Only RESULT_OK logs the screen event and refreshes the disabled terminal function;
 * needsLocationFunctionRequest is left as it is here.
 */
@Composable
fun rememberRequestLocationTerminalFunctionResult(viewModel: AppMainViewModel): RequestLocationTerminalFunctionResult {
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            if (it.resultCode != RESULT_OK) return@rememberLauncherForActivityResult

            viewModel.loggingScreenEvent(viewModel.currentCardIndex)
            viewModel.updateDisableTerminalFunction()
        }
    return remember(launcher) { RequestLocationTerminalFunctionResult(launcher) }
}

/**
 * Check AutoReceive.
 */
@Composable
fun checkAutoReceiveRequestCompose(
    viewModel: AppMainViewModel,
) {
    // Function name read through an anonymous object's enclosing method, used for the entry and
    // exit logs.
    val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
    LogUtil.log(TAG, functionName, "----->")
    // Called with the same true argument that checkAutoImageReceive passes.
    val highPriorityToAutoTransfer =
        viewModel.getAutoImageReceiveHighPriorityCameraInfo(true)
    // Needs both a high-priority camera and the connect tab to be selected; otherwise the
    // notification is hidden in the else branch.
    if (highPriorityToAutoTransfer != null &&
        (viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value) // カメラ接続タブの場合だけ表示さする
    ) {
        // Keyed on the camera info, so the effect runs once per new high-priority camera rather
        // than on every recomposition. It clears isExistsAutoImage first, then shows the
        // notification only if the auto image transfer screen has not been opened.
        LaunchedEffect(key1 = highPriorityToAutoTransfer) {
            viewModel.isExistsAutoImage = false
            if (viewModel.isOpenedAutoImageTransfer.not()) {
                LogUtil.log(
                    TAG,
                    functionName,
                    "keyCameraId updated. ID=$highPriorityToAutoTransfer"
                )
                LogUtil.log(TAG, functionName, "show toolchip")
                // The log pairs false plus the camera info with "show"; below, true plus an empty
                // string is paired with "no show".
                viewModel.setVisibilityAutoTransferNotification(
                    false,
                    highPriorityToAutoTransfer
                )
            }
        }

        // Second path, after a WLAN disconnect error: a pending auto image is shown again, but not
        // in a pass where the receive callback flag is set. The flag is cleared first, so this
        // runs once each time it is set. This check runs during composition, before the keyed
        // effect above, which runs only after the composition is applied.
        if (viewModel.isExistsAutoImage && !viewModel.isRunAutoImageRecvCallback) {
            viewModel.isExistsAutoImage = false
            LogUtil.log(TAG, functionName, "show toolchip (After WLAN DisconnectError)")
            viewModel.setVisibilityAutoTransferNotification(
                false,
                highPriorityToAutoTransfer
            )
        }

    } else {
        LogUtil.log(TAG, functionName, "no show")
        viewModel.setVisibilityAutoTransferNotification(true, "")
    }
    // Cleared at the end of every call, so the callback flag suppresses the re-show for one pass
    // only.
    if (viewModel.isRunAutoImageRecvCallback) {
        viewModel.isRunAutoImageRecvCallback = false
    }
    LogUtil.log(TAG, functionName, "<-----")
}

/**
 * 接続カメラの状態で画面遷移する（自動転送以外） Composeの場合
 */
@Composable
fun CameraControlPrepareScreenTransition(viewModel: AppMainViewModel) {
    // Each Transition call that takes a launcher wrapper gets it from the matching remember…Result
    // call made in the same place, so those launchers are registered on every composition of this
    // function.
    LogUtil.log(TAG, "CameraControlPrepareScreenTransition", "---->")

    TransitionWiFiConnect(viewModel, rememberCameraConnectActivityResult(viewModel))
    TransitionCameraSetting(viewModel, rememberCameraSettingActivityResult(viewModel))
    TransitionEquipmentDetail(viewModel)
    TransitionConfirmNormalBoot(viewModel, rememberConfirmNormalBootActivityResult(viewModel))
    TransitionFuncLogTransfer(
        viewModel,
        rememberFuncLogTransferActivityResult(
            viewModel,
            LocalContext.current
        )
    )

    // Only while the tab is shown: a tab covered by another screen still recomposes when the status changes,
    // and resetting it there took the Complete that the connect screen on top waits for.
    if (LocalLifecycleOwner.current.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) viewModel.callInitCameraConnectStatus()
    // カメラ接続状態取得
    val cameraConnectStatus by viewModel.cameraConnectState.collectAsState()
    // Called on every recomposition with the latest collected status, so a status that stays
    // Complete or Error repeats its branch each time the screen recomposes.
    checkAutoImageReceive(
        viewModel,
        cameraConnectStatus
    )

    TransitionAutoImageReceive(
        viewModel,
        rememberAutoImageReceiveActivityResult(viewModel)
    )

    TransitionWiFiSetting(viewModel, rememberTerminalFunctionActivityResult(viewModel))

    TransitionRemoteRelease(viewModel, rememberRemoteReleaseActivityResult(viewModel))

    TransitionBackupRestore(
        viewModel, rememberBackupRestoreActivityResult(viewModel, LocalContext.current)
    )
    // Import image is wired last; its launch also needs a USB device, as TransitionImportImage
    // checks.
    TransitionImportImage(viewModel, rememberImportImageViewActivityResult(viewModel))
    LogUtil.log(TAG, "CameraControlPrepareScreenTransition", "<----")
}

/**
 * Camera setting button on a camera card: acts only for the card the pager currently shows, so a
 * tap on a card half scrolled into view does nothing.
 */
private fun cameraSettingButtonClick(pagerState: PagerState, index: Int, viewModel: AppMainViewModel) {
    if (pagerState.currentPage == index) {
        didPushCameraSettings(viewModel)
    }
}

/**
 * The two buttons of a connected camera card: live view ("photography") at the end, and image
 * import to its left.
 */
@Composable
private fun ConstraintLayoutScope.cameraConnectButtonConstraints(
    buttonWidth: Dp,
    pagerState: PagerState,
    index: Int,
    viewModel: AppMainViewModel,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // One reference per button; the import button's constraints are built from the photography
    // reference.
    val (photography, imageImport) = createRefs()
    // Shape and colours are built once and shared by both buttons, so they look the same.
    val buttonShape = RoundedCornerShape(dimensionResource(R.dimen.camera_control_button_corner_radius))
    val buttonColors = ButtonDefaults.buttonColors(
        backgroundColor = colorResource(id = R.color.common_btnbackground_black3),
        contentColor = colorResource(id = R.color.common_white)
    )
    // ライブビュー
    CustomButtonElevationNull(
        onClick = {
            if (isValidFinishingApp) {
                // Clears the shared finish-app flags before the debounced action, as the other
                // card buttons do.
                isShowToast.value = false
                isValidFinishingApp = false
            }
            MainApplication.debounceClicks {
                // The page check runs inside the debounce, at the moment the click is accepted, so
                // a page change during the debounce is taken into account.
                if (pagerState.currentPage == index) {
                    didPushCameraConnect(viewModel, CameraControlFunctionType.WlanConnectLiveView)
                }
            }
        },
        modifier = Modifier
            .width(buttonWidth)
            .constrainAs(photography) {
                // Pinned to the parent's top, bottom and end, so it sits vertically centred at the
                // end of the fixed-height layout.
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
            },
        elevation = null,
        shape = buttonShape,
        colors = buttonColors,
        // The icon-and-label contents carry their own paddings.
        contentPadding = PaddingValues(0.dp)
    ) {
        CameraControlComposeLambda11()
    }
    // 画像取り込み
    CustomButtonElevationNull(
        onClick = CameraConnectButtonAreaClick(pagerState, index, viewModel, launcher),
        modifier = Modifier
            .width(buttonWidth)
            .constrainAs(imageImport, CameraConnectButtonAreaConstrainAs(photography)),
        elevation = null,
        shape = buttonShape,
        colors = buttonColors,
        contentPadding = PaddingValues(0.dp)
    ) {
        CameraControlComposeLambda2()
    }
}
