package com.elsadex.xapp.ui.importimage

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.model.importimage.FilterItem
import com.elsadex.xapp.model.importimage.FilterSection
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

// Draws one selectable filtering condition row with its checkbox, label, separator and image count.
@Composable
fun FilteringConditionsItemCheckbox(
    viewModel: FilteringConditionsViewModel,
    propertyCode: Int,
    conditionItem: FilterItem,
    modifier: Modifier,
    filter: FilterSection,
    itemSize: Int,
) {
    val filterSize = filter.items.size
    val context = LocalContext.current
    // Whether the row draws a separator line at its bottom depends on the property code
    val isListLineVisible =
        when (propertyCode) {
            // For this section only the last row gets a separator, when the caller's itemSize
            // equals the section's item count; every other row in it stays unlined.
            0xD602 -> itemSize == filterSize
            // In these three sections the separator is hidden for one specific property value, and
            // every other value draws it; an unknown property code never draws a separator.
            0xD603 -> conditionItem.propertyValue != 0x0001
            0xD604 -> conditionItem.propertyValue != 0x0004
            0xD605 -> conditionItem.propertyValue != 0x0020
            else -> false
        }

    // The color is read here in composable scope because drawBehind runs outside composition and
    // cannot call colorResource.
    val listLineColor = colorResource(id = R.color.common_background_white2)
    // This section uses itemName, the other sections look up a localized name
    val itemName =
        if (propertyCode == 0xD602) {
            // Only this section shows the item's own name; the other sections resolve a display
            // name from the property code and value.
            conditionItem.itemName
        } else {
            getFilteringConditionsItemName(context, propertyCode, conditionItem.propertyValue)
        }

    Column(
        modifier =
            Modifier
                .background(color = colorResource(id = R.color.common_background_white2))
                .padding(
                    start = dimensionResource(id = R.dimen.padding_16),
                    end = dimensionResource(id = R.dimen.padding_16),
                    top = 0.dp,
                    bottom = 0.dp,
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The row draws a separator line at its bottom when needed.
        Row(
            modifier =
                modifier
                    .background(
                        color = colorResource(id = R.color.common_background_white),
                    )
                    .fillMaxWidth()
                    .height(52.dp)
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() },
                    ) {
                        // The click handler receives itemName even for sections whose visible
                        // label comes from the localized lookup, so the handler gets the raw name
                        // rather than the displayed text.
                        onClickFilterItemCheckbox(
                            viewModel,
                            propertyCode,
                            conditionItem.propertyValue,
                            conditionItem.itemName,
                        )
                    }
                    .then(
                        if (isListLineVisible) {
                            // The line is centered half a stroke above the bottom edge so the full
                            // 1dp stroke stays inside the row's bounds and is not clipped by the
                            // next row.
                            Modifier.drawBehind {
                                drawLine(
                                    color = listLineColor,
                                    start = Offset(0f, size.height - 1.dp.toPx() / 2),
                                    end = Offset(size.width, size.height - 1.dp.toPx() / 2),
                                    strokeWidth = 1.dp.toPx(),
                                )
                            }
                        } else {
                            // With no separator an empty Modifier is chained, leaving the row's
                            // other modifiers unchanged.
                            Modifier
                        },
                    ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f lets the checkbox and label fill whatever width the count label leaves,
            // keeping the count aligned at the end.
            Row(
                modifier =
                    Modifier
                        .weight(weight = 1f)
                        .padding(
                            start = dimensionResource(id = R.dimen.import_image_filter_tag_space_width),
                            end = dimensionResource(id = R.dimen.import_image_filter_tag_space_width),
                            top = 0.dp,
                            bottom = 0.dp,
                        ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onCheckedChange is null so the checkbox takes no clicks of its own; the whole
                // row's clickable handles the toggle, and the check state follows
                // conditionItem.selected.
                Checkbox(
                    modifier = Modifier.size(18.dp),
                    checked = conditionItem.selected.value,
                    onCheckedChange = null,
                    colors =
                        CheckboxDefaults.colors(
                            checkedColor = colorResource(id = R.color.common_green),
                            uncheckedColor = colorResource(id = R.color.common_grey2),
                        ),
                )

                Spacer(modifier = Modifier.width(8.dp))

                CustomText(
                    text = itemName,
                    fontSize = dpToSp(dp = 16.dp),
                    color = colorResource(id = R.color.common_text_black2),
                )
            }

            // The image count is shown for every connection type except USB, so over USB the label
            // row takes the whole width.
            if (viewModel.controlFFIR.currentConnectType != ConnectType.KUsb) {
                Row(
                    modifier =
                        Modifier.padding(
                            end = 16.dp,
                        ),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CustomText(
                        text = convertNumOfFilterImages(context, conditionItem.numberOfImages.value.toInt()),
                        fontSize = dpToSp(dp = 14.dp),
                        color = colorResource(id = R.color.common_text_grey),
                    )
                }
            }
        }
    }
}
