package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.dpToSp

// Card listing the model name, serial number and firmware version; values fall back to "-"
// while no equipment detail is available.
@Composable
fun VitalModelInfoTableViewCell(viewModel: EquipmentDetailViewModel) {
    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(id = R.dimen.padding_16),
                top = dimensionResource(id = R.dimen.padding_24),
                end = dimensionResource(id = R.dimen.padding_16),
                bottom = 0.dp
            )
            .background(color = colorResource(id = R.color.common_background_white2))
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // observeAsState gives null until the LiveData has a value, which is why the fields below
        // have fallbacks.
        val equipmentDetailView by viewModel.equipmentDetailView.observeAsState()
        CustomText(
            text = MainApplication.context.getString(R.string._EquipmentStatus_01_100),
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    top = 0.dp,
                    end = dimensionResource(id = R.dimen.padding_16),
                    bottom = dimensionResource(id = R.dimen.padding_8)
                )
                .fillMaxWidth(),
            color = colorResource(id = R.color.common_text_black2),
            fontSize = dimensionResource(R.dimen.equipment_detail_font_size_14).dpToSp()
        )
        Column(
            Modifier
                .background(
                    color = colorResource(id = R.color.common_background_white),
                    shape = RoundedCornerShape(4.dp)
                )
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Gray lines sit above, between and below the three rows, so each row has a separator
            // on both sides.
            GrayLineBox()

            // Every field starts as "-" and keeps it unless the detail provides a value, so the
            // card can draw before the detail arrives.
            var equipmentName = "-"
            var inscription = "-"
            var version = "-"
            if (equipmentDetailView != null) {
                // valueOf throws IllegalArgumentException if equipmentCategory doesn't match an
                // EquipmentCategory constant exactly, so an unknown category ends this composition
                // with an exception.
                val category = EquipmentCategory.valueOf(equipmentDetailView!!.equipmentCategory)
                equipmentName = EquipmentInfoModel.getEquipmentProductName(
                    category,
                    equipmentDetailView!!.seriesName,
                    equipmentDetailView!!.modelName
                )
                // A blank serial number is replaced by a fixed string only for Pattern1 and
                // Pattern2. Other patterns keep "-".
                if (equipmentDetailView!!.inscriptionSerialNumber.isNotEmpty()) {
                    inscription = equipmentDetailView!!.inscriptionSerialNumber
                } else if (viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern1 || viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern2) {
                    inscription = MainApplication.context.getString(R.string._EquipmentStatus_02_001)
                }

                if (equipmentDetailView!!.fwVersion.isNotEmpty()) {
                    // Only one leading "0" is dropped and the rest is kept, so "0123" shows as
                    // "123" and a bare "0" shows as an empty value. The case-insensitive flag
                    // makes no difference for a digit.
                    if (equipmentDetailView!!.fwVersion.startsWith("0", false)) {
                        version = equipmentDetailView!!.fwVersion.substring(1)
                    } else {
                        version = equipmentDetailView!!.fwVersion
                    }
                }
            }

            CommonRowItemCell(
                startPaddingRes = R.dimen.padding_16,
                endPaddingRes = R.dimen.padding_16,
                label = MainApplication.context.getString(R.string._EquipmentStatus_01_110),
                labelSizeRes = R.dimen.equipment_detail_font_size_16,
                labelColorRes = R.color.common_text_black2,
                value = equipmentName,
                valueSizeRes = R.dimen.equipment_detail_font_size_14,
                valueColorRes = R.color.common_text_black4,
                bottomPaddingRes = R.dimen.padding_16

            )
            GrayLineBox()
            CommonRowItemCell(
                startPaddingRes = R.dimen.padding_16,
                endPaddingRes = R.dimen.padding_16,
                label = MainApplication.context.getString(R.string._EquipmentStatus_01_120),
                labelSizeRes = R.dimen.equipment_detail_font_size_16,
                labelColorRes = R.color.common_text_black2,
                value = inscription,
                valueSizeRes = R.dimen.equipment_detail_font_size_14,
                valueColorRes = R.color.common_text_black4,
                bottomPaddingRes = R.dimen.padding_16
            )
            GrayLineBox()
            val modifier: Modifier =
                if (viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern1 || viewModel.equipmentDisplayPattern == EquipmentDetailDisplayPattern.Pattern2) {
                    // The state is collected only in this branch, so the tap state follows
                    // waitStatus only for patterns that can open the firmware row.
                    val waitStatus by viewModel.waitStatus.collectAsState()
                    // The row is tappable only while BLE is connected and no wait is in progress.
                    // Otherwise it is dimmed to the disabled alpha and ignores input.
                    if (viewModel.isBLEConnected && waitStatus != WaitFunctionStatus.Waiting) {
                        Modifier
                            .alpha(LocalContentAlpha.current)
                            .clickable(
                                onClick = {
                                    if (!viewModel.isShowIndicator) {
                                        // Going through debounceClicks keeps quick repeated taps
                                        // from each starting the click action.
                                        MainApplication.debounceClicks(
                                            EquipmentDetailClickAction(
                                                viewModel
                                            )
                                        )
                                    }
                                },
                                interactionSource = MutableInteractionSource(),
                                indication = if (viewModel.isShowIndicator) null else LocalIndication.current
                            )
                    } else {
                        Modifier.alpha(ContentAlpha.disabled)
                    }
                } else {
                    // Patterns other than Pattern1 and Pattern2 show the firmware row plain,
                    // neither tappable nor dimmed.
                    Modifier
                }
            Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                FWVersionRowItemCell(
                    isNewFwExists = viewModel.isNewFWExists,
                    fwVersion = version,
                    pattern = viewModel.equipmentDisplayPattern
                )
            }

            GrayLineBox()
        }
    }
}
