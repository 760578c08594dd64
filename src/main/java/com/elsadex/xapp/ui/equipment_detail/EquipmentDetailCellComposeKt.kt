package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.equipment_detail.BatteryAge
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailModel

private const val MODIFIER_WEIGHT_1 = 1.0f

// Vital notice table cell, which shows the battery age, shutter count, sensor cleaning and total shot notices.
@Composable
fun VitalNoticeTableViewCell(viewModel: EquipmentDetailViewModel, lazyListState: LazyListState) {

    // Recomposes whenever the LiveData emits; while it is null (before the first value) the cell
    // renders nothing.
    val equipmentDetailView by viewModel.equipmentDetailView.observeAsState()
    val equipmentDetailModel = EquipmentDetailModel()

    equipmentDetailView?.let {

        // Becomes true once an earlier notice has been shown
        var hasSeparator: Boolean = false

        // The battery notice has no onClose handler, unlike the other three notices, and never
        // receives hasSeparator because it is always first.
        if (equipmentDetailModel.checkBatteryAge(BatteryAge(it.batteryAgeBody, it.batteryAgeBodyRight, it.batteryAgeBodyLeft,
                it.batteryAgeGrip, it.batteryAgeGripRight, it.batteryAgeGripLeft))) {

            // rememberCoroutineScope is called inside a condition, so its slot exists only while
            // this notice is shown.
            val coroutineScope = rememberCoroutineScope()
            val title = MainApplication.context.getString(R.string._EquipmentStatus_01_003)
            CommonNoticeViewCell(lazyListState = lazyListState,
                scope = coroutineScope,
                index = EquipmentDetailDisplayIndex.BatteryDeterioration.value,
                title = title,
                supportMaintenance = viewModel.isSupportMaintenance(),
                onClick = { viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.NoticeBatterAge.id) })

            // Each notice shown sets this so the next visible notice draws a separator above
            // itself; the first visible notice never gets one.
            hasSeparator = true
        }

        // The shutter-count notice needs a rear curtain count; when it is null the notice is
        // skipped. The upper limit is force-unwrapped, so a non-null count with a null limit
        // throws.
        it.rearCurtainShutterCount?.let { count ->
            if (equipmentDetailModel.checkShutterCount(count, it.shutterUpperLimitCount!!, it.closeShutterCount)) {

                val coroutineScope = rememberCoroutineScope()
                val title = MainApplication.context.getString(R.string._EquipmentStatus_01_004)
                CommonNoticeViewCell(lazyListState = lazyListState,
                    scope = coroutineScope,
                    index = EquipmentDetailDisplayIndex.MechanicalShutter.value,
                    title = title,
                    supportMaintenance = viewModel.isSupportMaintenance(),
                    hasSeparator = hasSeparator,
                    onClick = { viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.NoticeShutterCount.id) },
                    onClose = { viewModel.onBtnMechanicalShutterNoticeClose() })

                hasSeparator = true
            }
        }

        // A missing sensor dust check time is passed as an empty string rather than skipping the
        // check, so the model decides the outcome for that case.
        if (equipmentDetailModel.checkSensorDustDateTime(it.sensorDustCheckDatetime ?: "", it.closeDustCheckYear)) {

            val coroutineScope = rememberCoroutineScope()
            val title = MainApplication.context.getString(R.string._EquipmentStatus_01_002)
            CommonNoticeViewCell(lazyListState = lazyListState,
                scope = coroutineScope,
                index = EquipmentDetailDisplayIndex.SensorCleaning.value,
                title = title,
                supportMaintenance = viewModel.isSupportMaintenance(),
                hasSeparator = hasSeparator,
                onClick = { viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.NoticeSensorCleaning.id) },
                onClose = { viewModel.onBtnSensorCleaningNoticeClose() })

            hasSeparator = true
        }

        // The total shot notice reuses the shutter check with the extra true flag and the same
        // upper limit, so a null limit throws here too whenever the total count is present.
        it.totalShotCount?.let { count ->
            if (equipmentDetailModel.checkShutterCount(count, it.shutterUpperLimitCount!!, it.closeTotalShutterCount, true)) {

                val coroutineScope = rememberCoroutineScope()
                val title = MainApplication.context.getString(R.string._EquipmentStatus_01_005)
                CommonNoticeViewCell(lazyListState = lazyListState,
                    scope = coroutineScope,
                    index = EquipmentDetailDisplayIndex.DetailedInfo.value,
                    title = title,
                    supportMaintenance = viewModel.isSupportMaintenance(),
                    hasSeparator = hasSeparator,
                    onClick = { viewModel.loggingTappedEvent(ButtonKind.EquipmentDetail.Entrance.NoticeTotalShutterCount.id) },
                    onClose = { viewModel.onBtnTotalNumberOfShotsNoticeClose() })
            }
        }
    }
}
