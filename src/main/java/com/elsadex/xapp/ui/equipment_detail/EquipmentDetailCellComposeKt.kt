/*
 * Compose cells for the equipment detail screen: a stack of maintenance notices, a last-sync line
 * and a firmware version row. The notice cell observes the view model's equipmentDetailView
 * LiveData and runs the check methods of a fresh EquipmentDetailModel against it. It then emits
 * one CommonNoticeViewCell for each check that passes, always in the order battery, shutter,
 * sensor, total shots. The sync cell observes the same LiveData and turns an epoch-seconds
 * timestamp into text in the device time zone. The firmware row gets all its state as parameters
 * and does not touch the view model.
 */
package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.equipment_detail.BatteryAge
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

private const val MODIFIER_WEIGHT_1 = 1.0f

// Vital notice table cell, which shows the battery age, shutter count, sensor cleaning and total shot notices.
@Composable
fun VitalNoticeTableViewCell(viewModel: EquipmentDetailViewModel, lazyListState: LazyListState) {

    // Each new LiveData value recomposes this cell. While the LiveData holds no value the result
    // is null, and the let below emits nothing at all.
    val equipmentDetailView by viewModel.equipmentDetailView.observeAsState()
    // A new model is built on every recomposition. Here it is used only for its check methods, so
    // nothing carries over between recompositions.
    val equipmentDetailModel = EquipmentDetailModel()

    equipmentDetailView?.let {

        // Becomes true once an earlier notice has been shown
        var hasSeparator: Boolean = false

        // The body and grip battery ages, each with its right and left values, are bundled into
        // one BatteryAge for a single check. This notice always comes first, so it passes no
        // isTopLine and, unlike the other three, no close callback.
        if (equipmentDetailModel.checkBatteryAge(BatteryAge(it.batteryAgeBody, it.batteryAgeBodyRight, it.batteryAgeBodyLeft,
                it.batteryAgeGrip, it.batteryAgeGripRight, it.batteryAgeGripLeft))) {

            val coroutineScope = rememberCoroutineScope()
            val title = MainApplication.context.getString(R.string._EquipmentStatus_01_003)
            CommonNoticeViewCell(state = lazyListState,
                scope = coroutineScope,
                index = EquipmentDetailDisplayIndex.BatteryDeterioration.value,
                text = title,
                isSupportMaintenance = viewModel.isSupportMaintenance(),
                onTapNotice = { viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.NoticeBatterAge.id) })

            // Passed as isTopLine to every later notice, so only a notice that follows an already
            // shown one gets its top line.
            hasSeparator = true
        }

        // The shutter notice is considered only when the rear curtain count is present. The check
        // gets the count, the upper limit and the closed state for this notice.
        it.rearCurtainShutterCount?.let { count ->
            if (equipmentDetailModel.checkShutterCount(count, it.shutterUpperLimitCount!!, it.closeShutterCount)) {

                val coroutineScope = rememberCoroutineScope()
                val title = MainApplication.context.getString(R.string._EquipmentStatus_01_004)
                CommonNoticeViewCell(state = lazyListState,
                    scope = coroutineScope,
                    index = EquipmentDetailDisplayIndex.MechanicalShutter.value,
                    text = title,
                    isSupportMaintenance = viewModel.isSupportMaintenance(),
                    isTopLine = hasSeparator,
                    onTapNotice = { viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.NoticeShutterCount.id) },
                    onClickNoticeClose = { viewModel.onBtnMechanicalShutterNoticeClose() })

                hasSeparator = true
            }
        }

        // A null check datetime is passed on as an empty string instead of skipping the check,
        // unlike the two count-based notices.
        if (equipmentDetailModel.checkSensorDustDateTime(it.sensorDustCheckDatetime ?: "", it.closeDustCheckYear)) {

            val coroutineScope = rememberCoroutineScope()
            val title = MainApplication.context.getString(R.string._EquipmentStatus_01_002)
            CommonNoticeViewCell(state = lazyListState,
                scope = coroutineScope,
                index = EquipmentDetailDisplayIndex.SensorCleaning.value,
                text = title,
                isSupportMaintenance = viewModel.isSupportMaintenance(),
                isTopLine = hasSeparator,
                onTapNotice = { viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.NoticeSensorCleaning.id) },
                onClickNoticeClose = { viewModel.onBtnSensorCleaningNoticeClose() })

            hasSeparator = true
        }

        // Same check as the mechanical shutter, but with the total shot count, its own closed
        // state and true as the fourth argument. As the last notice it does not set hasSeparator,
        // since nothing is drawn after it.
        it.totalShotCount?.let { count ->
            if (equipmentDetailModel.checkShutterCount(count, it.shutterUpperLimitCount!!, it.closeTotalShutterCount, true)) {

                val coroutineScope = rememberCoroutineScope()
                val title = MainApplication.context.getString(R.string._EquipmentStatus_01_005)
                CommonNoticeViewCell(state = lazyListState,
                    scope = coroutineScope,
                    index = EquipmentDetailDisplayIndex.DetailedInfo.value,
                    text = title,
                    isSupportMaintenance = viewModel.isSupportMaintenance(),
                    isTopLine = hasSeparator,
                    onTapNotice = { viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.NoticeTotalShutterCount.id) },
                    onClickNoticeClose = { viewModel.onBtnTotalNumberOfShotsNoticeClose() })
            }
        }
    }
}

// Shows the last vital sync date, or the pairing date for equipment without vital support.
@Composable
fun VitalSyncViewCell(viewModel: EquipmentDetailViewModel, modifier: Modifier) {
    // Kept as a State and read through .value, so a view model without a view yet falls through to
    // the "-" default below.
    val equipmentDetailView = viewModel.equipmentDetailView.observeAsState()
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painter = painterResource(id = R.drawable.icon_bluetooth_disable),
            modifier = Modifier
                .padding(end = dimensionResource(id = R.dimen.padding_4))
                .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_20)),
            contentDescription = null,
        )
        // The result is a plain string in every branch: a formatted date, the no-sync text, or "-"
        // for a missing view or a zero pairing time.
        val displayEquipmentDate = equipmentDetailView.value?.let {
            when {
                it.isSupportVital -> {
                    // syncDateTime is read as epoch seconds. 0 shows the string resource in place
                    // of a date.
                    if (it.syncDateTime != 0L) {
                        // Converted in the device's default zone, so the same stored second can
                        // show a different day on devices set to different zones.
                        val syncDateTime = ZonedDateTime.ofInstant(
                            Instant.ofEpochSecond(it.syncDateTime),
                            ZoneId.systemDefault()
                        )
                        Utils.getDisplayEquipmentDate(
                            syncDateTime,
                            Utils.DATE_FORMAT_SYNC_EQUIPMENT,
                            false
                        )
                    } else {
                        MainApplication.context.getString(R.string._EquipmentStatus_06_001)
                    }
                }

                else -> {
                    // pairingDateTime holds epoch seconds; 0 means never paired.
                    if (it.pairingDateTime != 0.0) {
                        // toLong drops any fraction before the conversion, so a stored 90.7
                        // becomes 90 seconds.
                        val pairingDateTime = ZonedDateTime.ofInstant(
                            Instant.ofEpochSecond(it.pairingDateTime.toLong()),
                            ZoneId.systemDefault()
                        )
                        Utils.getDisplayEquipmentDate(
                            pairingDateTime,
                            Utils.DATE_FORMAT_SYNC_EQUIPMENT,
                            false
                        )
                    } else {
                        "-"
                    }
                }
            }
        } ?: "-"
        // The date text is grey, and its size comes from a dp dimension converted to sp by dpToSp.
        CustomText(
            text = displayEquipmentDate,
            fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_14)),
            color = colorResource(id = R.color.common_text_grey)
        )
    }
}

/**
 * Firmware row. The left side holds a title, with a green second line when a new firmware exists.
 * The right side holds the version, a green dot when a new firmware exists, and a chevron for some
 * display patterns.
 */
@Composable
fun FWVersionRowItemCell(isNewFWExists: Boolean, fwVersion: String, displayPattern: EquipmentDetailDisplayPattern) {
    Column(
        modifier = Modifier
            .padding(
                top = dimensionResource(id = R.dimen.padding_16),
                bottom = dimensionResource(id = R.dimen.padding_16)
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Horizontal padding and the 16 dp gap sit on this inner row, while the outer column adds
        // only the vertical padding.
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    end = dimensionResource(id = R.dimen.padding_16)
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.padding_16))
        ) {
            // weight(1f) gives this column all the width the right-hand row leaves, so the version
            // block keeps its natural size and the title side narrows first.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CustomText(
                    text = MainApplication.context.getString(R.string._EquipmentStatus_01_130),
                    fontSize = dimensionResource(id = R.dimen.equipment_detail_font_size_16).dpToSp(),
                    color = colorResource(id = R.color.common_text_black2),
                )
                // This line and the dot on the right both depend on isNewFWExists, so they always
                // appear or disappear together.
                if (isNewFWExists) {
                    CustomText(
                        text = MainApplication.context.getString(R.string._EquipmentStatus_01_132),
                        fontSize = dimensionResource(id = R.dimen.equipment_detail_font_size_12).dpToSp(),
                        color = colorResource(id = R.color.common_green),
                    )
                }
            }
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                // Green dot marking an available firmware update
                if (isNewFWExists) {
                    // Clipping to CircleShape before painting the background turns the square box
                    // into a round dot.
                    Box(
                        modifier = Modifier
                            .padding(end = dimensionResource(id = R.dimen.padding_8))
                            .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_8))
                            .clip(shape = CircleShape)
                            .background(colorResource(id = R.color.common_green),)
                    )
                }
                // Limited to one line and a maximum width, so a long version string ends in an
                // ellipsis instead of pushing the row wider.
                CustomText(
                    text = fwVersion,
                    fontSize = dimensionResource(id = R.dimen.equipment_detail_font_size_14).dpToSp(),
                    color = colorResource(id = R.color.common_text_black4),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.widthIn(max = dimensionResource(id = R.dimen.set_value_max_width_in_cells))
                )

                // Only Pattern1 and Pattern2 draw the chevron. Every other display pattern shows
                // the version without it.
                if (displayPattern == EquipmentDetailDisplayPattern.Pattern1 || displayPattern == EquipmentDetailDisplayPattern.Pattern2) {
                    Icon(
                        painterResource(id = R.drawable.icon_chevron_right),
                        tint = colorResource(id = R.color.common_grey2),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = dimensionResource(id = R.dimen.padding_8))
                            .size(dimensionResource(id = R.dimen.equipment_detail_icon_size_16))
                    )
                }
            }
        }
    }
}
