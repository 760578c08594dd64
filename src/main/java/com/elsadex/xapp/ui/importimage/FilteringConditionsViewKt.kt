/*
 * Draws the date part of the image filter panel as a rounded white card inside a tinted margin. It
 * holds a labelled start-date input, a labelled end-date input and, except over a KUsb connection,
 * a right-aligned count of matching images. The caller supplies both dates and the count, so the
 * function keeps no state of its own. It passes the view model, the date and a FilterItemDateType
 * value to FilteringConditionsItemDateInput, which tells the two inputs apart.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.model.importimage.FilterItemDateType
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import java.time.LocalDate

// Manage date filter items based on the Composable Function.
@Composable
fun FilteringConditionsItemDate(
    viewModel: FilteringConditionsViewModel,
    startDate: LocalDate?,
    endDate: LocalDate?,
    dateImageNum: Int
) {
    // The context is read once here and used for both label lookups and for building the image
    // count text.
    val context = LocalContext.current

    // The clip comes after the background and the padding, so the outer tinted fill stays square.
    // Only the content drawn inside the padding, the white inner column, gets the 4dp rounded
    // corners.
    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.common_background_white2))
            .padding(
                start = dimensionResource(id = R.dimen.padding_16),
                end = dimensionResource(id = R.dimen.padding_16)
            )
            .clip(RoundedCornerShape(4.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This white column is the card itself. Its own horizontal padding insets the labels, the
        // inputs and the count from the card edges.
        Column(
            modifier = Modifier
                .background(colorResource(id = R.color.common_background_white))
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.import_image_filter_tag_space_width),
                    end = dimensionResource(id = R.dimen.import_image_filter_tag_space_width)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // start date
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = R.dimen.padding_16)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The start and end labels come from string resources, so their text follows the
                // device language.
                val startDateImportImageFilterItemDate =
                    context.getString(R.string._11_02A_060)

                // The 16dp start padding indents the label past the card padding, and the 8dp
                // bottom gap separates it from its input.
                CustomText(
                    text = startDateImportImageFilterItemDate,
                    modifier = Modifier.padding(
                        start = 16.dp,
                        bottom = 8.dp
                    ),
                    color = colorResource(
                        id = R.color.common_text_black4
                    ),
                    fontSize = 14.dp.dpToSp()
                )
                // The row keeps the date input left-aligned and top-aligned under its label.
                Row(
                    modifier = Modifier
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A null startDate is passed on unchanged, and the input decides how an empty
                    // date looks. The StartDate type is what lets the same input composable handle
                    // this field rather than the end date.
                    FilteringConditionsItemDateInput(
                        viewModel,
                        startDate,
                        FilterItemDateType.StartDate
                    )
                }

            }

            // end date
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = R.dimen.padding_16)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The end-date block mirrors the start-date block, differing only in its label
                // string, date value and type.
                val endDateText = context.getString(R.string._11_02A_061)

                CustomText(
                    text = endDateText,
                    modifier = Modifier.padding(
                        start = 16.dp,
                        bottom = 8.dp
                    ),
                    color = colorResource(
                        id = R.color.common_text_black4
                    ),
                    fontSize = 14.dp.dpToSp()
                )
                // This uses the same row layout as the start date, so both inputs line up
                // vertically.
                Row(
                    modifier = Modifier
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The EndDate type routes this input to the end of the range, while the view
                    // model is shared with the start input.
                    FilteringConditionsItemDateInput(
                        viewModel,
                        endDate,
                        FilterItemDateType.EndDate
                    )
                }

            }

            // convert filtered images number
            Row(
                modifier = Modifier
                    .align(alignment = Alignment.End)
                    .padding(
                        top = dimensionResource(id = R.dimen.padding_16),
                        bottom = dimensionResource(id = R.dimen.padding_16)
                    )
                    .width(
                        dimensionResource(
                            id = R.dimen.import_image_filter_tag_header_height
                        )
                    ),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When the connection type is KUsb the text is left out, but the row is still laid
                // out. Its padding and fixed width stay, so the card keeps the same height and
                // spacing either way.
                if (viewModel.controlFFIR.currentConnectType != ConnectType.KUsb) {
                    // dateImageNum is handed over unchanged along with the context, and the
                    // returned text is shown as is.
                    val numberView = convertNumOfFilterImages(
                        context,
                        dateImageNum
                    )

                    // The count uses the same colour and 14dp-derived font size as the date
                    // labels.
                    CustomText(
                        text = numberView,
                        color = colorResource(
                            id = R.color.common_text_black4
                        ),
                        fontSize = 14.dp.dpToSp()
                    )
                }
            }
        }
    }
}
