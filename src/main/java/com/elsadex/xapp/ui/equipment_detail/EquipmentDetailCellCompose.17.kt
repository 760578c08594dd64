package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

// Battery deterioration graph cell: battery icons at both ends and a scale
// from 0 to 4 with a marker at the given battery age.
@Composable
private fun BatteryDeteriorationGraphViewCell(
    batteryAge: String
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(R.drawable.icon_vital_battery_newer),
            contentDescription = null,
            modifier = Modifier
                .padding(end = dimensionResource(R.dimen.padding_8))
                .size(dimensionResource(R.dimen.equipment_detail_icon_size_48))
        )
        // Even slots 0,2,...,8 are the labelled ticks 0..4 and odd slots are the spans between
        // them, so age N maps to slot N*2. For example, age 3 gives slot 6. A "-" age falls back
        // to slot 0, and any other non-numeric text makes toInt() throw.
        val index = if (batteryAge == "-") {
            0
        } else {
            batteryAge.toInt() * 2
        }
        // Nine slots alternate between fixed-width tick columns and weighted gaps. Only the gaps
        // stretch, so the ticks stay evenly spaced whatever width the row gets.
        for (i in 0..8) {
            Column(
                modifier = if (i == 0 || i % 2 == 0) {
                    Modifier.width(dimensionResource(R.dimen.equipment_detail_icon_size_16))
                } else {
                    Modifier.weight(1f)
                },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Every slot draws an icon, blank except the marked one. This keeps all columns
                // the same height, so the scale lines stay level.
                Icon(
                    painter = painterResource(
                        if (i == index) {
                            R.drawable.icon_vital_battery_gauge_indicator
                        } else {
                            R.drawable.img_null
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.equipment_detail_icon_size_16))
                        .padding(bottom = dimensionResource(R.dimen.padding_4)),
                    tint = colorResource(R.color.common_icon_black)
                )
                // A grey tick mark appears only on even slots. Odd slots draw the same box in
                // transparent so they keep the same vertical layout.
                Box(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.equipment_detail_spacer_height_4))
                        .width(dimensionResource(R.dimen.equipment_detail_border_width))
                        .background(
                            if (i == 0 || i % 2 == 0) {
                                colorResource(R.color.common_background_grey)
                            } else {
                                colorResource(R.color.transparent)
                            }
                        )
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // At both ends the line is a short fixed segment with an inner spacer. The
                    // line therefore stops short of the outer tick rather than running into the
                    // battery icons.
                    if (i == 0 || i == 8) {
                        if (i == 0) {
                            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.padding_8)))
                        }
                        Box(
                            modifier = Modifier
                                .height(dimensionResource(R.dimen.equipment_detail_spacer_height_1))
                                .background(colorResource(R.color.common_background_grey))
                                .width(dimensionResource(R.dimen.equipment_detail_spacer_width_8))
                        )
                        if (i == 8) {
                            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.padding_8)))
                        }
                    } else {
                        // Inner slots draw the line at full width, so the segments join into one
                        // continuous scale.
                        Box(
                            modifier = Modifier
                                .height(dimensionResource(R.dimen.equipment_detail_spacer_height_1))
                                .background(colorResource(R.color.common_background_grey))
                                .fillMaxWidth()
                        )
                    }
                }
                Box(
                    modifier = Modifier.size(dimensionResource(R.dimen.padding_15)),
                    contentAlignment = Alignment.Center
                ) {
                    // Labels come only from even slots, and i / 2 turns slot numbers 0..8 into
                    // labels 0..4. The fixed-size box is still drawn in odd slots to keep the rows
                    // aligned.
                    if (i == 0 || i % 2 == 0) {
                        CustomText(
                            text = "${(i / 2)}",
                            color = if (i == index) {
                                colorResource(R.color.common_text_black)
                            } else {
                                colorResource(R.color.common_text_grey2)
                            },
                            fontSize = dpToSp(dimensionResource(R.dimen.equipment_detail_font_size_12)),
                            fontWeight = if (i == index) {
                                FontWeight.Bold
                            } else {
                                FontWeight.Medium
                            }
                        )
                    }

                }
            }
        }
        Image(
            painter = painterResource(R.drawable.icon_vital_battery_older),
            contentDescription = null,
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.padding_8))
                .size(dimensionResource(R.dimen.equipment_detail_icon_size_48))
        )
    }
}
