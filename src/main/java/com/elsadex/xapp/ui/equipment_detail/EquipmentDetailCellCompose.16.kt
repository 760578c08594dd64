package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

// Shows the battery text and the battery age on one row, with the deterioration graph below them.
@Composable
private fun BatteryDeteriorationDetailItemCell(batteryText: String, batteryAge: String) {
    // Equal 16 padding on all four sides; the row below adds its own 16 bottom gap before the
    // graph.
    Column(
        modifier = Modifier
            .padding(
                dimensionResource(id = R.dimen.padding_16),
                dimensionResource(id = R.dimen.padding_16),
                dimensionResource(id = R.dimen.padding_16),
                dimensionResource(id = R.dimen.padding_16)
            )
            .fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .padding(bottom = dimensionResource(id = R.dimen.padding_16))
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Font sizes come from dimen resources in dp and pass through dpToSp, so text does not
            // scale with the system font size setting like plain sp would.
            CustomText(
                text = batteryText,
                color = colorResource(id = R.color.common_text_black2),
                fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_16)),
                fontWeight = FontWeight.Bold
            )
            // The weighted empty Box takes all width the two texts leave, pushing the age to the
            // right edge; without it both texts would sit together at the start.
            Box(
                modifier = Modifier
                    .weight(1f)
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                CustomText(
                    text = batteryAge,
                    color = colorResource(id = R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(id = R.dimen.equipment_detail_font_size_28)),
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // The graph is drawn from the same batteryAge string shown as text above, so the number
        // and the graph always come from one value.
        BatteryDeteriorationGraphViewCell(batteryAge)
    }
}
