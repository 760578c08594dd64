package com.elsadex.xapp.ui.equipment_detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailGraphInfo
import com.elsadex.xapp.model.equipment_detail.EquipmentDetailGraphType
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.compose.dpToSp

// Mechanical shutter graph cell: the shutter count bar, the scale ticks and the
// min, middle and max value labels. Helpers declared elsewhere in this file:
// @Composable private fun Spacer(height: Dp, width: Dp, color: Int)
// @Composable private fun GradationLine(height: Dp, width: Dp, brush: Brush)

@Composable
private fun MechanicalShutterGraphViewCell(
    shutterCount: Long?,
    equipmentDetailGraphInfo: EquipmentDetailGraphInfo
) {
    val localDensity = LocalDensity.current
    // This starts at 0.dp and only gets the real width after the first layout pass, so the first
    // frame draws bars and lines from zero width and then recomposes with the measured width.
    val borderWidth = remember { mutableStateOf(0.dp) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.padding_16))
            .onGloballyPositioned { coordinates ->
                borderWidth.value = localDensity.run { coordinates.size.width.toDp() }
            },
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(
                    end = if (equipmentDetailGraphInfo.graphType == EquipmentDetailGraphType.UpperLimit) {
                        // The end padding is one tick width less than the 22-wide end slot, so the
                        // grey limit marker at the row end sits exactly on the right scale tick.
                        dimensionResource(R.dimen.equipment_detail_item_width_22) -
                                dimensionResource(R.dimen.equipment_detail_spacer_width_1)
                    } else {
                        0.dp
                    },
                )
        ) {
            // This is the bar width used when the count is below the graph minimum.
            val minWidth = dimensionResource(R.dimen.equipment_detail_item_width_2)
            // With no shutter count no bar is drawn at all, and every label below shows "-".
            if (shutterCount != null) {
                // Below the graph minimum only a minimal bar is drawn
                val spacerWidth = if (shutterCount >= equipmentDetailGraphInfo.minValueOfGraph) {
                    // The bar starts at the left tick at x = 22 and spans the scale between the
                    // ticks, which is the border width minus both 22-wide end slots, scaled by the
                    // ratio. For example, with a 300dp border and a ratio of 0.5 the width is 22 +
                    // (300 - 44) * 0.5 = 150dp. A ratio of 0 ends the bar at the left tick, and a
                    // ratio of 1 ends it at the right tick at x = 278.
                    dimensionResource(R.dimen.equipment_detail_item_width_22) +
                            (
                                    borderWidth.value -
                                            dimensionResource(R.dimen.equipment_detail_item_width_22) * 2
                                    ) * equipmentDetailGraphInfo.ratioOfGraph
                } else {
                    minWidth
                }
                Spacer(
                    dimensionResource(R.dimen.equipment_detail_spacer_height_8), spacerWidth,
                    R.color.equipment_detail_shutter_graph_green
                )
                when (equipmentDetailGraphInfo.graphType) {
                    EquipmentDetailGraphType.UpperLimit -> {
                        // This weighted empty box pushes the limit marker to the end of the padded
                        // row.
                        Box(modifier = Modifier.weight(1F)) {}
                        Spacer(
                            dimensionResource(R.dimen.equipment_detail_spacer_height_8),
                            dimensionResource(R.dimen.equipment_detail_spacer_width_1), R.color.common_text_grey
                        )
                    }
                    else -> {}
                }
            }
        }
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            val width = if (equipmentDetailGraphInfo.graphType == EquipmentDetailGraphType.UpperLimit) {
                // For UpperLimit the baseline stops at the right tick's far edge (border - 22 +
                // 1), so it does not run past the limit marker. Other types run the baseline
                // across the full measured width.
                borderWidth.value - dimensionResource(R.dimen.equipment_detail_item_width_22) +
                        dimensionResource(R.dimen.equipment_detail_spacer_width_1)
            } else {
                borderWidth.value
            }
            Spacer(
                dimensionResource(R.dimen.equipment_detail_spacer_height_1), width,
                R.color.common_text_grey
            )
        }
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            when (equipmentDetailGraphInfo.graphType) {
                // MarginUpperLimit draws no gradient strip, only the ticks.
                EquipmentDetailGraphType.MarginUpperLimit -> {}
                else -> {
                    val padding =
                        if (equipmentDetailGraphInfo.graphType == EquipmentDetailGraphType.UpperLimit) {
                            dimensionResource(R.dimen.equipment_detail_item_width_22)
                        } else {
                            0.dp
                        }
                    Box(modifier = Modifier.padding(end = padding), contentAlignment = Alignment.TopStart) {
                        GradationLine(
                            dimensionResource(R.dimen.equipment_detail_spacer_height_4),
                            borderWidth.value,
                            Brush.horizontalGradient(
                                Pair(0.0F, Color.Transparent),
                                Pair(1.0F, Color.Transparent)
                            )
                        )
                    }
                }
            }
            // The three ticks are a left tick right-aligned in a 22-wide slot (x = 22), a centre
            // tick, and a right tick left-aligned in the last 22-wide slot (x = border - 22).
            // These positions match the ends of the bar scale.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Box(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.equipment_detail_item_width_22)),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Spacer(
                        dimensionResource(R.dimen.equipment_detail_spacer_height_4),
                        dimensionResource(R.dimen.equipment_detail_spacer_width_1), R.color.common_text_grey
                    )
                }
                Box(modifier = Modifier.weight(1F), contentAlignment = Alignment.Center) {
                    Spacer(
                        dimensionResource(R.dimen.equipment_detail_spacer_height_4),
                        dimensionResource(R.dimen.equipment_detail_spacer_width_1), R.color.common_text_grey
                    )
                }
                Box(
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.equipment_detail_item_width_22)),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Spacer(
                        dimensionResource(R.dimen.equipment_detail_spacer_height_4),
                        dimensionResource(R.dimen.equipment_detail_spacer_width_1), R.color.common_text_grey
                    )
                }
            }
        }
        // The min and max labels sit in 44-wide boxes centred on x = 22 and x = border - 22, so
        // each label is centred under its end tick. The middle label takes the remaining width
        // between them.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Box(
                modifier = Modifier
                    .width(dimensionResource(R.dimen.equipment_detail_item_width_44)),
                contentAlignment = Alignment.Center
            ) {
                CustomText(
                    text = when (shutterCount) {
                        // "%,d" adds grouping separators using the default locale. The value shown
                        // is the graph minimum, not the shutter count itself.
                        null -> "-"
                        else -> String.format("%,d", equipmentDetailGraphInfo.minValueOfGraph)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black4),
                    fontSize = dimensionResource(R.dimen.equipment_detail_font_size_11).dpToSp(),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center,
                )
            }
            Box(modifier = Modifier.weight(1F), contentAlignment = Alignment.CenterEnd) {
                CustomText(
                    text = when (shutterCount) {
                        null -> "-"
                        else -> String.format("%,d", equipmentDetailGraphInfo.middleValueOfGraph)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black4),
                    fontSize = dimensionResource(R.dimen.equipment_detail_font_size_11).dpToSp(),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center,
                )
            }
            Box(
                modifier = Modifier
                    .width(dimensionResource(R.dimen.equipment_detail_item_width_44)),
                contentAlignment = Alignment.Center
            ) {
                CustomText(
                    text = when (shutterCount) {
                        null -> "-"
                        else -> String.format("%,d", equipmentDetailGraphInfo.maxValueOfGraph)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.common_text_black4),
                    fontSize = dimensionResource(R.dimen.equipment_detail_font_size_11).dpToSp(),
                    fontFamily = FontFamily(Font(R.font.oswald)),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
