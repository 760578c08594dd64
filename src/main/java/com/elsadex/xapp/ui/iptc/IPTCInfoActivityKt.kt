/*
 * Builds the Compose screen that lists IPTC profiles: one camera profile row, then the mobile
 * profiles from a LiveData list, then an add row. IPTCView wraps the content in a themed Scaffold
 * and adds the indicator, snackbar, modal and activity-finishing helpers. IPTCInfoView reads
 * viewModel.buttonMode once per composition to decide what row taps do. In Normal mode moveAction
 * opens the editor; in the other mode deleteAction opens the delete modal. All state is shared
 * through view model fields: moveAction stores the selection and sets isShowIPTCEdit, and
 * TransitionEditActivity watches that flag to launch the edit activity.
 */
package com.elsadex.xapp.ui.iptc

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.IPTCSettingValue
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.entity.IPTCInfo
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.model.iptc.IPTCType
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.baseCellModifier
import com.elsadex.xapp.ui.compose.firstCellModifier
import com.elsadex.xapp.ui.compose.lastCellModifier
import com.elsadex.xapp.ui.compose.onlyCellModifier
import com.elsadex.xapp.ui.theme.XAppTheme

@Composable
fun IPTCView(activity: IPTCInfoActivity, viewModel: IPTCInfoViewModel) {
    // The state is created outside XAppTheme so the Scaffold and ShowSnackbar below use the same
    // instance.
    val scaffoldState = rememberScaffoldState()
    XAppTheme {
        // The header, bottom bar and content builders each take the view model, and the value they
        // return is invoked in place; the content one also receives the Scaffold's inner padding.
        Scaffold(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.color_common_clear)),
            scaffoldState = scaffoldState,
            topBar = { IPTCViewHeaderContent(viewModel)() },
            bottomBar = { IPTCViewNavigationArea(viewModel)() },
            snackbarHost = { SnackbarHost(it) },
            content = { padding ->
                IPTCViewContent(viewModel)(padding)
            }
        )
        // These helpers come after the Scaffold in the theme block. ShowSnackbar gets the
        // scaffoldState whose host is rendered through snackbarHost above.
        ShowIndicator(viewModel)
        ShowSnackbar(scaffoldState)
        ShowCustomModal(viewModel)
        FinishActivity(activity, viewModel)
    }
}

@Composable
fun BleDisconnectView() {
    // A full-width gray strip with one line of white, medium-weight text. The string is read from
    // the application context, and the dp dimension is converted to sp by dpToSp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.camera_setting_background_disconnect_gray))
    ) {
        CustomText(
            text = MainApplication.context.getString(R.string._10_13F_T_002),
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.iptc_padding_17),
                top = dimensionResource(R.dimen.iptc_padding_14),
                end = dimensionResource(R.dimen.iptc_padding_15),
                bottom = dimensionResource(R.dimen.iptc_padding_14)
            ),
            color = colorResource(R.color.common_white),
            fontSize = dimensionResource(R.dimen.iptc_font_size_14).dpToSp(),
            fontWeight = FontWeight(integerResource(R.integer.font_weight_medium))
        )
    }
}

// Lays out the camera and mobile IPTC info lists, the add button and the back handling.
@Composable
fun IPTCInfoView(viewModel: IPTCInfoViewModel) {
    // The launcher is created here but only used by TransitionEditActivity, which calls it when
    // isShowIPTCEdit becomes true.
    val iptcProfileEditActivityResult = rememberIPTCProfileEditActivityResult(viewModel)
    TransitionEditActivity(viewModel, iptcProfileEditActivityResult)

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // Both branches assign all four values, so the rows below are laid out by one code path
        // whichever mode is active.
        val rightIcon: Int
        val rightIconColor: ColorFilter
        val buttonAction: (info: IPTCInfo, type: IPTCType) -> Unit
        val addAction: (info: IPTCInfo, type: IPTCType) -> Unit
        // In Normal mode the screen ID comes from two checks. Connected with an Invalid setting
        // gives IPTCInfoUnregisteredCurrent, connected otherwise gives IPTCInfoList, and
        // disconnected gives IPTCInfoDisconnected.
        if (viewModel.buttonMode == ButtonMode.Normal) {
            val currentScreenID = when (viewModel.isBLEConnected) {
                true -> when (viewModel.cameraIPTCSetting) {
                    IPTCSettingValue.Invalid -> ScreenKind.IPTCInfoUnregisteredCurrent
                    else -> ScreenKind.IPTCInfoList
                }
                false -> ScreenKind.IPTCInfoDisconnected
            }
            // Logging happens only when the ID differs from the one stored last, so recompositions
            // on the same screen log nothing. For example, a BLE drop from IPTCInfoList to
            // IPTCInfoDisconnected logs exactly one event.
            if (viewModel.lastShowScreenID != currentScreenID) {
                viewModel.lastShowScreenID = currentScreenID
                viewModel.loggingDisplayEvent(currentScreenID)
            }

            rightIcon = R.drawable.icon_chevron_right
            rightIconColor = ColorFilter.tint(colorResource(id = R.color.common_line_black3))
            buttonAction = { info, type ->
                moveAction(viewModel = viewModel, iptcInfo = info, iptcType = type)
            }
            addAction = { info, type ->
                moveAction(viewModel = viewModel, iptcInfo = info, iptcType = type)
            }
        } else {
            // The same rule applies in the other mode, but with the delete screen IDs. An Invalid
            // camera setting still maps to IPTCInfoUnregisteredCurrent, so that ID is shared by
            // both modes.
            val currentScreenID = when (viewModel.isBLEConnected) {
                true -> when (viewModel.cameraIPTCSetting) {
                    IPTCSettingValue.Invalid -> ScreenKind.IPTCInfoUnregisteredCurrent
                    else -> ScreenKind.IPTCInfoDelete
                }
                false -> ScreenKind.IPTCInfoDeleteDisconnected
            }
            if (viewModel.lastShowScreenID != currentScreenID) {
                viewModel.lastShowScreenID = currentScreenID
                viewModel.loggingDisplayEvent(currentScreenID)
            }

            rightIcon = R.drawable.icon_delete
            rightIconColor = ColorFilter.tint(colorResource(id = R.color.common_icon_black))
            buttonAction = { info, type ->
                deleteAction(viewModel = viewModel, iptcInfo = info, iptcType = type)
            }
            // The add action does nothing in this mode; the add row below also receives enable
            // false here.
            addAction = { _, _ ->
                // none
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(color = colorResource(id = R.color.common_background_white2))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            IPTCInfoTitleRow(
                IPTCInfoTitleRowData(
                    drawableId = R.drawable.icon_camera,
                    title = MainApplication.context.getString(R.string._10_23A_003)
                ), top = 24.dp
            )
            // Alpha is full only when the setting is not Invalid, BLE is connected and the item is
            // enabled. enable ignores the setting, so a connected camera with an Invalid setting
            // is drawn dimmed but still gets enable true. The row uses onlyCellModifier because it
            // is the only cell in its group.
            CommonIPTCInfoRow(
                rightIcon,
                rightIconColor,
                IPTCInfoRowData(
                    title = viewModel.cameraProfileName,
                    onClick = {
                        buttonAction(viewModel.cameraIPTCInfo, IPTCType.Camera)
                    }
                ),
                alpha = if (viewModel.cameraIPTCSetting != IPTCSettingValue.Invalid && viewModel.isBLEConnected && viewModel.isCameraProfileItemEnable) {
                    LocalContentAlpha.current
                } else {
                    ContentAlpha.disabled
                },
                enable = viewModel.isBLEConnected && viewModel.isCameraProfileItemEnable,
                normalMode = viewModel.buttonMode == ButtonMode.Normal,
                modifier = onlyCellModifier
            )


            IPTCInfoTitleRow(
                IPTCInfoTitleRowData(
                    drawableId = R.drawable.icon_mobile,
                    title = MainApplication.context.getString(R.string._10_23A_004)
                ), top = 32.dp
            )
            // observeAsState yields null until the LiveData has a value, and then no mobile rows
            // are drawn. The first row gets firstCellModifier, later rows get baseCellModifier,
            // and the add row below closes the group with lastCellModifier.
            val mobileIPTCInfoList by viewModel.mobileIPTCInfoList.observeAsState()
            mobileIPTCInfoList?.forEachIndexed { index, info ->
                CommonIPTCInfoRow(
                    rightIcon,
                    rightIconColor,
                    IPTCInfoRowData(
                        title = info.profileName,
                        onClick = {
                            buttonAction(info, IPTCType.Mobile)
                        }
                    ),
                    alpha = LocalContentAlpha.current,
                    enable = true,
                    normalMode = viewModel.buttonMode == ButtonMode.Normal,
                    modifier = if (index == 0)
                        Modifier then firstCellModifier
                    else
                        baseCellModifier
                )
            }

            // The callback is rebuilt only when addAction changes. It passes a new IPTCInfo() with
            // IPTCType.New, which moveAction handles in its else branch by starting an empty
            // IPTCProfileInfo.
            val newAddAction = remember(addAction) { { addAction(IPTCInfo(), IPTCType.New) } }
            AddIPTCInfoRow(
                viewModel = viewModel,
                IPTCAddButtonRowData(
                    drawableId = R.drawable.icon_plus,
                    title = MainApplication.context.getString(R.string._10_23A_005),
                    onClick = newAddAction
                ),
                enable = viewModel.buttonMode == ButtonMode.Normal,
                modifier = lastCellModifier
            )

            // A 24dp spacer in the list background colour, so the scrolled content ends with space
            // below the add row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
                    .background(
                        color = colorResource(id = R.color.common_background_white2)
                    )
            ) {}
        }
    }

    // Always enabled, so the system back key on this screen always goes to navigationBackKey.
    BackHandler(true) {
        navigationBackKey(viewModel)
    }
}

/**
 * Launches the edit activity when viewModel.isShowIPTCEdit turns true.
 */
@Composable
fun TransitionEditActivity(
    viewModel: IPTCInfoViewModel,
    translateIPTCProfileEditActivity: IPTCProfileEditActivityWithResult
) {
    val currentContext = MainApplication.context

    // The effect restarts only when the flag's value changes. While it stays true, recompositions
    // do not launch again, so it must go back to false before another launch can happen.
    LaunchedEffect(viewModel.isShowIPTCEdit) {
        if (viewModel.isShowIPTCEdit) {
            translateIPTCProfileEditActivity.launch(currentContext)
        }
    }
}

/**
 * 移動アクション
 */
private fun moveAction(
    viewModel: IPTCInfoViewModel,
    iptcInfo: IPTCInfo,
    iptcType: IPTCType
) {
    // The selection is stored before any check. A disconnected camera tap or a failed mobile read
    // still leaves selectIPTCInfo and selectIPTCType updated.
    viewModel.selectIPTCInfo = iptcInfo
    viewModel.selectIPTCType = iptcType

    when(iptcType) {
        IPTCType.Camera -> {
            // A camera tap while disconnected ends here, without logging and without opening the
            // editor.
            if (!viewModel.isBLEConnected) {
                return
            }

            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.CameraProfile.id)
            viewModel.selectProfileInfo = viewModel.cameraProfileInfo
        }
        IPTCType.Mobile -> {
            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.AppProfile.id)

            // If the mobile profile cannot be read, nothing opens, although the tap has already
            // been logged.
            if (viewModel.readMobileIPTCProfileInfo(iptcInfo.profileName, iptcInfo.fileName)) {
                viewModel.selectProfileInfo = viewModel.mobileProfileInfo
            } else {
                return
            }
        }
        else -> {
            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.CreateProfile.id)

            // create
            viewModel.selectProfileInfo = IPTCProfileInfo()
        }
    }
    // This is reached only once selectProfileInfo is set. It is the trigger that
    // TransitionEditActivity observes.
    viewModel.isShowIPTCEdit = true
}

/**
 * 削除アクション
 */
private fun deleteAction(
    viewModel: IPTCInfoViewModel,
    iptcInfo: IPTCInfo,
    iptcType: IPTCType
) {
    // Unlike moveAction, the selection is written only after the connection check, so a
    // disconnected camera tap leaves the previous selection untouched. Any other type logs nothing
    // but still opens the modal.
    when(iptcType) {
        IPTCType.Camera -> {
            if (!viewModel.isBLEConnected) {
                return
            }

            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.DeleteCameraProfile.id)
        }
        IPTCType.Mobile -> {
            // ボタン押下ロギング
            viewModel.loggingTappedEvent(ButtonKind.IPTC.Info.DeleteAppProfile.id)
        }
        else -> {}
    }
    viewModel.selectIPTCInfo = iptcInfo
    viewModel.selectIPTCType = iptcType
    // The modal reads its target from selectIPTCInfo and selectIPTCType, so both are set first.
    viewModel.showDeleteModal()
}

@Composable
private fun IPTCInfoTitleRow(data: IPTCInfoTitleRowData, top: Dp) {
    // A section header with a tinted icon and a title. The top padding is passed in: 24dp for the
    // camera section and 32dp for the mobile section.
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.iptc_padding_16),
                    top = top,
                    end = dimensionResource(id = R.dimen.iptc_padding_16),
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Start, // 行の開始位置に左寄せ
            verticalAlignment = Alignment.Top // 垂直方向の位置を上端に設定
        ) {
            // Image
            Image(
                painter = painterResource(id = data.drawableId),
                // decorative image, empty contentDescription
                contentDescription = "",
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.iptc_image_size_32))
                    .padding(
                        start = dimensionResource(id = R.dimen.iptc_padding_16), 
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp)
                    .align(Alignment.CenterVertically), // Rowの中で縦方向に中央揃え
                colorFilter = ColorFilter.tint(
                    colorResource(id = R.color.common_background_grey)
                ),
            )

            // Padding on both sides keeps a gap from the icon, and the end padding keeps the title
            // off the row edge.
            CustomText(
                text = data.title,
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.iptc_padding_4), 
                        top = 0.dp,
                        end = dimensionResource(id = R.dimen.iptc_padding_16), 
                        bottom = 0.dp)
                    .align(Alignment.CenterVertically), // Rowの中で縦方向に中央揃え
                color = colorResource(id = R.color.common_text_black4),
                fontSize = dimensionResource(id = R.dimen.iptc_font_size_14).dpToSp()
            )
        }
    }
}
