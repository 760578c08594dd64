package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.elsadex.xapp.R

// Header row: select-all and card slot buttons on the left, filter button and kebab menu on the right.
@Composable
fun ImportImageViewSlotAndFilterHeader(
    viewModel: ImportImageViewModel,
    contentCardSlotButtons: @Composable () -> Unit,
    contentFilterButton: @Composable () -> Unit,
    contentImportImageKebabMenu: @Composable () -> Unit
) {
    // Alignment.Top only matters if a child is shorter than the header height; both groups fill
    // the full height and center their own content.
    Row(
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.import_image_screen_slot_and_filter_header_height))
            .background(colorResource(id = R.color.common_background_white)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) makes this group take whatever width the fixed-width right group leaves, so
        // many slot buttons shrink or clip here rather than push the filter and menu off screen.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(start = dimensionResource(id = R.dimen.import_image_header_start_padding)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ImportImageViewSelectAllButtons(viewModel)
            // Divider height matches the icon size so it lines up with the buttons on either side.
            ShowDivider(
                R.color.common_line_gray, R.dimen.import_image_divider_width,
                R.dimen.import_image_icon_size
            )
            contentCardSlotButtons()
        }
        // Fixed width instead of weight keeps the filter button and kebab menu in the same place
        // however many slot buttons the left group holds.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .width(dimensionResource(id = R.dimen.import_image_header_right_width))
                .padding(end = dimensionResource(id = R.dimen.import_image_header_end_padding)),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            contentFilterButton()
            ShowDivider(
                R.color.common_line_gray, R.dimen.import_image_divider_width,
                R.dimen.import_image_icon_size
            )
            contentImportImageKebabMenu()
        }
    }
}
