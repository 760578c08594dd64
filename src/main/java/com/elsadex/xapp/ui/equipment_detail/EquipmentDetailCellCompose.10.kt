package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.compose.GrayLineBox
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

// Vital sensor cleaning cell: days since the last sensor dust check and the date of that check,
// separated by gray lines.
@Composable
fun VitalSensorCleaningTableViewCell(viewModel: EquipmentDetailViewModel) {
    // Observing the LiveData recomposes this cell whenever the equipment detail changes; the
    // elapsed-day count is also recomputed against the current clock on each recomposition.
    val equipmentDetailView = viewModel.equipmentDetailView.observeAsState()

    GrayLineBox()

    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(R.dimen.padding_16),
                end = dimensionResource(R.dimen.padding_16)
            )
            .background( colorResource(R.color.common_background_white2) )
            .fillMaxWidth()
    ) {

        Column(modifier = Modifier
            .background(
                colorResource(R.color.common_background_white),
                RoundedCornerShape(4.dp)
            )
        ) {

            Box(contentAlignment = Alignment.TopStart) {
                var sensorDustCheckDatetime = equipmentDetailView.value?.sensorDustCheckDatetime
                // Stays "-" when the view state is null or the check time is null or empty, so the
                // cell still renders without data.
                var daysUnit = "-"
                var daysUnitString = MainApplication.context.getString(R.string._EquipmentStatus_01_451)

                if(  sensorDustCheckDatetime != null && sensorDustCheckDatetime.isNotEmpty() ) {
                    // The pattern requires an offset such as "+09:00" or "Z"; a string without
                    // one, or with a different layout, makes parse throw DateTimeParseException
                    // during composition.
                    val parsingStart = ZonedDateTime.parse(sensorDustCheckDatetime, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))
                    val time = ZonedDateTime.now()
                    // Counts whole 24-hour periods, truncating: a check 2 days 23 hours ago shows
                    // "2". "%,d" groups digits with the default locale's separator, so 1234 shows
                    // as "1,234" in English locales. A check time in the future gives a negative
                    // count.
                    daysUnit = String.format("%,d", ChronoUnit.DAYS.between(parsingStart, time))
                }

                // Padding on all four sides with the larger value and unit sizes makes this the
                // main row; the date row below uses only start and top padding.
                CommonRowItemCell(
                    paddingStart = R.dimen.padding_16,
                    paddingTop = R.dimen.padding_16,
                    paddingEnd = R.dimen.padding_16,
                    paddingBottom = R.dimen.padding_16,
                    icon = R.drawable.icon_vital_clean,
                    iconSize = R.dimen.equipment_detail_icon_size_28,
                    label = MainApplication.context.getString(R.string._EquipmentStatus_01_450),
                    labelSize = R.dimen.equipment_detail_font_size_16,
                    labelColor = R.color.common_text_black2,
                    value = daysUnit,
                    valueSize = R.dimen.equipment_detail_font_size_28,
                    valueColor = R.color.common_text_black2,
                    unit = daysUnitString,
                    unitSize = R.dimen.equipment_detail_font_size_16,
                    unitColor = R.color.common_text_black2
                )
            }

            GrayLineBox()

            Box(contentAlignment = Alignment.TopStart) {
                var valueString = "-"
                val sensorDustCheckDatetime = equipmentDetailView.value?.sensorDustCheckDatetime

                // Same null and empty guard as the day count above, so both rows show "-" together
                // when no check time exists.
                if(  sensorDustCheckDatetime != null && sensorDustCheckDatetime.isNotEmpty() ) {
                    val parsingStart = ZonedDateTime.parse(sensorDustCheckDatetime, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))
                    // isUtc = false is passed alongside the parsed ZonedDateTime, which already
                    // carries its offset from the string.
                    valueString = Utils.getDisplayEquipmentDate(dateUTC = parsingStart, dateFormat = Utils.DATE_FORMAT_EQUIPMENT, isUtc = false)
                }

                CommonRowItemCell(
                    paddingStart = R.dimen.padding_16,
                    paddingTop = R.dimen.padding_16,
                    label = MainApplication.context.getString(R.string._EquipmentStatus_01_454),
                    labelSize = R.dimen.equipment_detail_font_size_14,
                    labelColor = R.color.common_text_black2,
                    value = valueString,
                    valueSize = R.dimen.equipment_detail_font_size_14,
                    valueColor = R.color.common_text_black4
                )
            }

            GrayLineBox()
        }
    }
}
