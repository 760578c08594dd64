package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.dpToSp

@Composable
fun VitalBatteryDeteriorationTableViewCell(viewModel: EquipmentDetailViewModel) {
    // The map is rebuilt on every recomposition, so it always matches the latest observed view
    // state. Before the first value arrives it is empty.
    val view = viewModel.equipmentDetailView.observeAsState()

    // Battery age per battery position, kept in insertion order
    val batteryMap = mutableMapOf<String, Any>()
    view.value?.also {
        // Each position gets a row only when its age is non-null. The key is the localized label,
        // so two positions with the same label text would share one row, and the later one would
        // win.
        it.batteryAgeGripLeft?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_406)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeGripRight?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_407)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeGrip?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_405)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeBodyLeft?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_403)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeBodyRight?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_404)] = EquipmentDetailModel().getBatteryAgeValue(this) }
        it.batteryAgeBody?.apply { batteryMap[MainApplication.context.getString(R.string._EquipmentStatus_01_402)] = EquipmentDetailModel().getBatteryAgeValue(this) }
    }

    GrayLineBox()

    // The outer column gives the 16-padding side margins and the background behind the card. The
    // inner column draws the white card with 4.dp rounded corners.
    Column( modifier = Modifier
                .padding(start = dimensionResource(id = R.dimen.padding_16),
                         end = dimensionResource(id = R.dimen.padding_16))
                .background(color = colorResource(id = R.color.common_background_white2))
                .fillMaxWidth() )
    {
        Column( modifier = Modifier
                    .background(color = colorResource(id = R.color.common_background_white),
                                shape = RoundedCornerShape(4.dp)) )
        {
            Row( modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.padding_16),
                             top = dimensionResource(id = R.dimen.padding_16),
                             end = dimensionResource(id = R.dimen.padding_16)),
                 verticalAlignment = Alignment.CenterVertically,
                 horizontalArrangement = Arrangement.Start )
            {
                Icon( modifier = Modifier.size(size = dimensionResource(id = R.dimen.equipment_detail_icon_size_28)),
                      painter = painterResource(id = R.drawable.icon_vital_battery),
                      contentDescription = null,
                      tint = colorResource(id = R.color.common_icon_black) )
                CustomText(text = MainApplication.context.getString(R.string._EquipmentStatus_01_400),
                           modifier = Modifier.padding(start = dimensionResource(id = R.dimen.padding_8)),
                           fontColor = colorResource(id = R.color.common_text_black2),
                           fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_16)) )
            }

            // With no known battery age, one row with an empty title and "-" is shown, so the card
            // never renders with only its header.
            if ( batteryMap.isEmpty() ) {
                // Placeholder row when no battery age is known
                BatteryDeteriorationDetailItemCell(title = "", value = "-")
            }
            else {
                for ( (index, pair) in batteryMap.entries.withIndex() ) {
                    // Divider lines go only between rows, never above the first one.
                    if ( 0 < index ) {
                        GrayLineBox()
                    }

                    // The value is stored as Any and turned into text by string interpolation, so
                    // whatever getBatteryAgeValue returns is shown through its toString().
                    BatteryDeteriorationDetailItemCell( title = pair.key, value = "${pair.value}" )
                }
            }
            // This closing divider is drawn after the last row on both branches, so the card
            // always ends with a line.
            GrayLineBox()
        }
    }
}

@Composable
private fun BatteryDeteriorationDetailItemCell(title: String, value: String) {
    // SpaceBetween pushes the label to the start and the value to the end of the full-width row.
    Row( modifier = Modifier
                .fillMaxWidth()
                .padding(all = dimensionResource(id = R.dimen.padding_16)),
         horizontalArrangement = Arrangement.SpaceBetween,
         verticalAlignment = Alignment.CenterVertically)
    {
        CustomText(text = title,
                   modifier = Modifier,
                   fontColor = colorResource(id = R.color.common_text_black1),
                   fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_14)))

        CustomText(text = value,
                   modifier = Modifier,
                   fontColor = colorResource(id = R.color.common_red),
                   fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_16)))
    }
}
