package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailModel
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

/**
 * Shows the battery deterioration header and one age value per battery position reported for the
 * equipment.
 */
@Composable
private fun BatteryDeteriorationRowItemCell(model: EquipmentDetailViewModel) {
    // Observing the LiveData makes this cell recompose whenever the view data changes; until a
    // first value arrives it is null and the row shows "-".
    val equipmentDetailView by model.equipmentDetailView.observeAsState()

    Column(
        modifier = Modifier
            .padding(
                start = dimensionResource(id = R.dimen.padding_12),
                top = dimensionResource(id = R.dimen.padding_12),
                end = dimensionResource(id = R.dimen.padding_12),
                bottom = dimensionResource(id = R.dimen.padding_12)
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(
                    bottom = dimensionResource(id = R.dimen.padding_4)
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Decorative icon, so no content description is given; the following text carries the
            // meaning.
            Icon(
                painter = painterResource(R.drawable.icon_vital_battery),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.equipment_detail_icon_size_28)),
                tint = colorResource(R.color.common_icon_black)
            )
            CustomText(
                text = MainApplication.context.getString(R.string._EquipmentStatus_01_030),
                modifier = Modifier
                    .padding(start = dimensionResource(id = R.dimen.padding_8)),
                fontColor = colorResource(R.color.common_text_black2),
                fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_14))
            )
        }
        // Items align to the bottom so the larger value text and the smaller icons share a
        // baseline edge rather than being centred.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Bottom
        ) {
            // Battery position icon to its age value, in insertion order
            val imageColumnMap = mutableMapOf<Int, Int>()
            // Each position is added only when its age is non-null, so absent batteries produce no
            // icon. mutableMapOf keeps insertion order, which fixes the on-screen order as grip
            // left, grip right, grip, body left, body right, body.
            equipmentDetailView?.batteryAgeGripLeft?.let {
                imageColumnMap[R.drawable.icon_battery_grip_l] =
                    EquipmentDetailModel().getBatteryAgeValue(
                        it
                    )
            }
            equipmentDetailView?.batteryAgeGripRight?.let {
                imageColumnMap[R.drawable.icon_battery_grip_r] =
                    EquipmentDetailModel().getBatteryAgeValue(
                        it
                    )
            }
            equipmentDetailView?.batteryAgeGrip?.let {
                // Each key is a distinct drawable, so no position can overwrite another's value in
                // the map.
                imageColumnMap[R.drawable.icon_battery_grip] =
                    EquipmentDetailModel().getBatteryAgeValue(it)
            }
            equipmentDetailView?.batteryAgeBodyLeft?.let {
                imageColumnMap[R.drawable.icon_battery_body_l] =
                    EquipmentDetailModel().getBatteryAgeValue(
                        it
                    )
            }
            equipmentDetailView?.batteryAgeBodyRight?.let {
                imageColumnMap[R.drawable.icon_battery_body_r] =
                    EquipmentDetailModel().getBatteryAgeValue(
                        it
                    )
            }
            equipmentDetailView?.batteryAgeBody?.let {
                imageColumnMap[R.drawable.icon_battery_body] =
                    EquipmentDetailModel().getBatteryAgeValue(it)
            }
            // When no battery position has an age value, a single "-" stands in its place so the
            // row never renders blank; the guide icon still follows.
            if (imageColumnMap.isEmpty()) {
                CustomText(
                    text = "-",
                    fontColor = colorResource(R.color.common_text_black),
                    fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_20)),
                    fontWeight = FontWeight.Bold
                )
            } else {
                // Every entry draws an icon followed by its value, so with three positions present
                // the row holds six elements before the guide icon, all pushed to the end by
                // Arrangement.End.
                imageColumnMap.forEach {
                    Image(
                        painter = painterResource(it.key),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(
                                bottom = dimensionResource(R.dimen.padding_2),
                                start = dimensionResource(R.dimen.padding_8),
                                end = dimensionResource(R.dimen.padding_5)
                            )
                            .size(dimensionResource(R.dimen.equipment_detail_icon_size_24))
                    )
                    // The age value is shown as a plain integer with no unit or formatting.
                    CustomText(
                        text = it.value.toString(),
                        fontColor = colorResource(R.color.common_text_black),
                        fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_20)),
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Drawn after the values in every case, including the empty case, so it always closes
            // the row on the right.
            Icon(
                painter = painterResource(R.drawable.icon_vital_battery_guide),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.padding_4)
                    )
                    .height(dimensionResource(R.dimen.equipment_detail_icon_size_24))
            )
        }
    }
}
