package com.elsadex.xapp.ui.iptc

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.IPTCSettingValue
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.entity.IPTCInfo
import com.elsadex.xapp.model.iptc.IPTCType
import com.elsadex.xapp.ui.compose.baseCellModifier
import com.elsadex.xapp.ui.compose.firstCellModifier
import com.elsadex.xapp.ui.compose.lastCellModifier
import com.elsadex.xapp.ui.compose.onlyCellModifier

// Lays out the camera and mobile IPTC info lists, the add button and the back handling.
@Composable
fun IPTCInfoView(viewModel: IPTCInfoViewModel) {
    val iptcProfileEditActivityResult = rememberIPTCProfileEditActivityResult(viewModel)
    // Set up before the layout so the edit screen launched by a row tap can report its result back
    // to the view model.
    TransitionEditActivity(viewModel, iptcProfileEditActivityResult)

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        val rightIcon: Int
        val rightIconColor: ColorFilter
        val buttonAction: (info: IPTCInfo, type: IPTCType) -> Unit
        val addAction: (info: IPTCInfo, type: IPTCType) -> Unit
        // Normal mode opens the profile screen for both the row tap and the add button; the other
        // mode turns row taps into deletes and makes add do nothing.
        if (viewModel.buttonMode == ButtonMode.Normal) {
            // Disconnected wins over the camera setting; an Invalid setting while connected maps
            // to the unregistered screen in either mode.
            val currentScreenID = when (viewModel.isBLEConnected()) {
                true -> when (viewModel.cameraIPTCSetting) {
                    IPTCSettingValue.Invalid -> ScreenKind.IPTCInfoUnregisteredCurrent
                    else -> ScreenKind.IPTCInfoList
                }
                false -> ScreenKind.IPTCInfoDisconnected
            }
            // Recomposition runs this body many times, so the display event is logged only when
            // the screen ID differs from the last one shown, once per change of mode, connection
            // or camera setting.
            if (viewModel.lastShowScreenID != currentScreenID) {
                viewModel.lastShowScreenID = currentScreenID
                viewModel.loggingDisplayEvent(currentScreenID)
            }

            rightIcon = R.drawable.icon_chevron_right
            rightIconColor = ColorFilter.tint(colorResource(id = R.color.common_line_black3))
            buttonAction = { info, type ->
                moveAction(viewModel = viewModel, info = info, type = type)
            }
            addAction = { info, type ->
                moveAction(viewModel = viewModel, info = info, type = type)
            }
        } else {
            val currentScreenID = when (viewModel.isBLEConnected()) {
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
                viewModel.deleteAction(info = info, type = type)
            }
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
                    icon = R.drawable.icon_camera,
                    title = MainApplication.context.getString(R.string._10_23A_003)
                ), height = 24.dp
            )
            CommonIPTCInfoRow(
                rightIcon,
                rightIconColor,
                IPTCInfoRowData(
                    title = viewModel.cameraProfileName,
                    action = {
                        buttonAction(viewModel.cameraIPTCInfo, IPTCType.Camera)
                    }
                ),
                alpha = if (viewModel.cameraIPTCSetting != IPTCSettingValue.Invalid && viewModel.isBLEConnected() && viewModel.isCameraProfileItemEnable()) {
                    LocalContentAlpha.current
                } else {
                    ContentAlpha.disabled
                },
                enabled = viewModel.isBLEConnected() && viewModel.isCameraProfileItemEnable(),
                showEdit = viewModel.buttonMode == ButtonMode.Normal,
                modifier = onlyCellModifier
            )


            IPTCInfoTitleRow(
                IPTCInfoTitleRowData(
                    icon = R.drawable.icon_mobile,
                    title = MainApplication.context.getString(R.string._10_23A_004)
                ), height = 32.dp
            )
            val mobileIPTCInfoList by viewModel.mobileIPTCInfoList.observeAsState()
            // Mobile rows are drawn only once the LiveData holds a list; before that, and for an
            // empty list, the add row follows the mobile title directly.
            mobileIPTCInfoList?.forEachIndexed { index, info ->
                CommonIPTCInfoRow(
                    rightIcon,
                    rightIconColor,
                    IPTCInfoRowData(
                        title = info.profileName,
                        action = {
                            buttonAction(info, IPTCType.Mobile)
                        }
                    ),
                    alpha = LocalContentAlpha.current,
                    enabled = true,
                    showEdit = viewModel.buttonMode == ButtonMode.Normal,
                    modifier = if (index == 0)
                        Modifier then firstCellModifier
                    else
                        baseCellModifier
                )
            }

            // Remembered per addAction, so the row's action lambda keeps its identity across
            // recompositions until the mode's lambda changes; a fresh IPTCInfo with type New is
            // built on each tap, not once.
            val newAddAction = remember(addAction) { { addAction(IPTCInfo(), IPTCType.New) } }
            AddIPTCInfoRow(
                model = viewModel,
                IPTCAddButtonRowData(
                    icon = R.drawable.icon_plus,
                    title = MainApplication.context.getString(R.string._10_23A_005),
                    action = newAddAction
                ),
                enabled = viewModel.buttonMode == ButtonMode.Normal,
                modifier = lastCellModifier
            )

            // Bottom spacer in the page background colour so the last row is not flush with the
            // scroll end.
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

    // Always enabled, so system back is routed through navigationBackKey in every button mode.
    BackHandler(true) {
        navigationBackKey(viewModel)
    }
}
