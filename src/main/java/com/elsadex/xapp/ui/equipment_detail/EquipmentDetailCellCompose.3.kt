package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.onClick
import com.elsadex.xapp.ui.compose.GrayLineBox
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.launch

// The vital overview table: the shot count, shutter count, battery
// deterioration and sensor cleaning rows, drawn with the helper row cells.
@Composable
fun VitalOverviewTableViewCell(
    viewModel: EquipmentDetailViewModel,
    lazyListState: LazyListState
) {
    // The state is read each time the table recomposes, so all four rows follow the latest
    // equipmentDetailView value and show "-" until one arrives.
    val model = viewModel.equipmentDetailView.observeAsState()
    // The scope lives as long as this composable, so a scroll started by a tap is cancelled when
    // the table leaves composition.
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .background(colorResource(id = R.color.common_background_white))
            .fillMaxWidth()
    ) {
        Column(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    end = dimensionResource(id = R.dimen.padding_16),
                    bottom = dimensionResource(id = R.dimen.padding_24)
                )
                .fillMaxWidth()
        ) {
            // Box1 - 撮影枚数
            val totalShotCount = model.value?.totalShotCount
            // A null count shows "-" rather than 0, so that an unknown count is never taken for
            // zero shots.
            val valueTotalShotCount = if (totalShotCount != null) {
                // "%,d" groups the digits with the default locale's separator, e.g. 12345 becomes
                // "12,345" in an English locale.
                String.format("%,d", totalShotCount)
            } else {
                "-"
            }

            Box(
                modifier = Modifier
                    .padding(
                        bottom = dimensionResource(id = R.dimen.padding_4)
                    )
                    .background(
                        color = colorResource(id = R.color.equipment_detail_overview_background_gray),
                        shape = RoundedCornerShape(
                            dimensionResource(id = R.dimen.equipment_detail_shape_4)
                        )
                    )
                    .onClick {
                        // The tap is logged before the scroll starts, so the event is still
                        // recorded if the scroll is cancelled.
                        viewModel.loggingTappedEvent(
                            ButtonKind.EquipmentDetail.Entrance.VitalOverviewTotalShutterCount.id
                        )

                        // The scroll actions are launched in a coroutine, since onClick gives a
                        // plain callback that cannot suspend.
                        coroutineScope.launch {
                            vitalOverviewTotalShutterCountAction(lazyListState)
                        }
                    }
            ) {
                CommonRowItemCell(
                    paddingStart = R.dimen.padding_12,
                    paddingTop = R.dimen.padding_4,
                    paddingEnd = R.dimen.padding_12,
                    paddingBottom = R.dimen.padding_12,
                    iconRes = R.drawable.icon_vital_camera,
                    iconSize = R.dimen.equipment_detail_icon_size_28,
                    title = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_010
                    ),
                    titleSize = R.dimen.equipment_detail_font_size_14,
                    titleColor = R.color.common_text_black2,
                    value = valueTotalShotCount,
                    valueSize = R.dimen.equipment_detail_font_size_20,
                    valueColor = R.color.common_text_black,
                    unit = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_011
                    ),
                    unitSize = R.dimen.equipment_detail_font_size_14,
                    unitColor = R.color.common_text_black
                )
            }
            // Box2 - シャッター回数
            val rearCurtainShutterCount = model.value?.rearCurtainShutterCount
            // The same null-to-"-" rule as the shot count, so both rows read the same when the
            // camera has not reported.
            val valueRearCurtainshutterCount = if (rearCurtainShutterCount != null) {
                String.format("%,d", rearCurtainShutterCount)
            } else {
                "-"
            }

            Box(
                modifier = Modifier
                    .padding(
                        bottom = dimensionResource(id = R.dimen.padding_4)
                    )
                    .background(
                        color = colorResource(id = R.color.equipment_detail_overview_background_gray),
                        shape = RoundedCornerShape(
                            dimensionResource(id = R.dimen.equipment_detail_shape_4)
                        )
                    )
                    .onClick {
                        viewModel.loggingTappedEvent(
                            ButtonKind.EquipmentDetail.Entrance.VitalOverviewShutterCount.id
                        )

                        coroutineScope.launch {
                            vitalOverviewShutterCountAction(lazyListState)
                        }
                    }
            ) {
                CommonRowItemCell(
                    paddingStart = R.dimen.padding_12,
                    paddingTop = R.dimen.padding_4,
                    paddingEnd = R.dimen.padding_12,
                    paddingBottom = R.dimen.padding_12,
                    iconRes = R.drawable.icon_shutter_unit,
                    iconSize = R.dimen.equipment_detail_icon_size_28,
                    title = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_020
                    ),
                    titleSize = R.dimen.equipment_detail_font_size_14,
                    titleColor = R.color.common_text_black2,
                    value = valueRearCurtainshutterCount,
                    valueSize = R.dimen.equipment_detail_font_size_20,
                    valueColor = R.color.common_text_black,
                    unit = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_021
                    ),
                    unitSize = R.dimen.equipment_detail_font_size_14,
                    unitColor = R.color.common_text_black
                )
            }
            // Box3 - バッテリー劣化度
            // Shown when never synced, or when any battery age is known.
            if ((model.value?.syncDateTime ?: 0L) == 0L ||
                listOf(
                    model.value?.batteryAgeBody,
                    model.value?.batteryAgeBodyRight,
                    model.value?.batteryAgeBodyLeft,
                    model.value?.batteryAgeGrip,
                    model.value?.batteryAgeGripRight,
                    model.value?.batteryAgeGripLeft
                ).any { it != null }
            ) {
                // The battery row is the only one that can be left out; when it is hidden, the
                // sensor cleaning row moves up under the shutter count.
                Box(
                    modifier = Modifier
                        .padding(
                            bottom = dimensionResource(id = R.dimen.padding_4)
                        )
                        .background(
                            color = colorResource(id = R.color.equipment_detail_overview_background_gray),
                            shape = RoundedCornerShape(
                                dimensionResource(id = R.dimen.equipment_detail_shape_4)
                            )
                        )
                        .onClick {
                            viewModel.loggingTappedEvent(
                                ButtonKind.EquipmentDetail.Entrance.VitalOverviewBatterAge.id
                            )

                            coroutineScope.launch {
                                vitalOverviewBatteryAgeAction(lazyListState)
                            }
                        }
                ) {
                    // This row takes the whole view model and reads its own values, unlike the
                    // other rows, which get preformatted strings.
                    BatteryDeteriorationRowItemCell(
                        model = viewModel
                    )
                }
            }
            // Box4 - センサークリーニングからの経過時間
            val sensorDustCheckDatetime = model.value?.sensorDustCheckDatetime
            // The check date must be ISO-style with an offset, e.g. "2024-01-01T09:00:00+09:00";
            // any other shape makes parse throw during composition. The count is whole elapsed
            // days, rounded down: an hour short of three full days gives 2.
            val valueSensorCleaning = if (!sensorDustCheckDatetime.isNullOrEmpty()) {
                // The count of days can go negative if the check date lies in the future, and it
                // is then shown with a minus sign.
                String.format(
                    "%,d",
                    ChronoUnit.DAYS.between(
                        ZonedDateTime.parse(
                            sensorDustCheckDatetime,
                            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")
                        ),
                        ZonedDateTime.now()
                    )
                )
            } else {
                "-"
            }

            // It has no bottom padding, unlike the boxes above, since the Column's own bottom
            // padding follows it.
            Box(
                modifier = Modifier
                    .background(
                        color = colorResource(id = R.color.equipment_detail_overview_background_gray),
                        shape = RoundedCornerShape(
                            dimensionResource(id = R.dimen.equipment_detail_shape_4)
                        )
                    )
                    .onClick {
                        viewModel.loggingTappedEvent(
                            ButtonKind.EquipmentDetail.Entrance.VitalOverviewSensorCleaning.id
                        )

                        coroutineScope.launch {
                            vitalOverviewSensorCleaningAction(lazyListState)
                        }
                    }
            ) {
                CommonRowItemCell(
                    paddingStart = R.dimen.padding_12,
                    paddingTop = R.dimen.padding_4,
                    paddingEnd = R.dimen.padding_12,
                    paddingBottom = R.dimen.padding_12,
                    iconRes = R.drawable.icon_vital_clean,
                    iconSize = R.dimen.equipment_detail_icon_size_28,
                    title = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_040
                    ),
                    titleSize = R.dimen.equipment_detail_font_size_14,
                    titleColor = R.color.common_text_black2,
                    value = valueSensorCleaning,
                    valueSize = R.dimen.equipment_detail_font_size_20,
                    valueColor = R.color.common_text_black,
                    unit = MainApplication.context.getString(
                        R.string._EquipmentStatus_01_041
                    ),
                    unitSize = R.dimen.equipment_detail_font_size_14,
                    unitColor = R.color.common_text_black
                )
            }
        }
    }
    // The divider is drawn outside the white Box, below the table rather than inside its padding.
    GrayLineBox()
}
