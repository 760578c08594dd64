package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.common.onClick

/**
 * Header button that clears every selected thumbnail and records the tap.
 */
@Composable
fun ButtonDeselect(viewModel: ImportImageViewModel) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .onClick {
                // The tap is logged before any state changes, so the event is recorded even if
                // deselecting triggers recomposition or navigation.
                viewModel.loggingTapEvent(ButtonKind.ImportImage.ThumbnailList.ReleaseAllSelectFromHeader)
                viewModel.setTappedCancelSelectAllForFirebase(true)
                // Marks the cancel before clearing the selection, so analytics can tell a
                // header-driven deselect apart from other changes to the selection.
                viewModel.selectAll(false)
            }
            .then(
                Modifier.padding(
                    start = dimensionResource(id = R.dimen.import_image_screen_close_padding_start),
                    end = dimensionResource(id = R.dimen.import_image_screen_title_padding_end),
                    bottom = dimensionResource(id = R.dimen.import_image_screen_close_padding_bottom),
                )
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The icon has no content description, so screen readers do not announce it.
        Image(
            modifier = Modifier.size(size = 12.dp),
            painter = painterResource(id = R.drawable.ic_icon_close_title),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = Color.White)
        )
    }
}

@Composable
fun ButtonBack(viewModel: ImportImageViewModel) {
    // Wrapping navigation in debounceClicks keeps rapid repeated taps from stepping back more than
    // one page.
    val debounceClicks = {
        MainApplication.debounceClicks {
            viewModel.setToPreviousPage()
            // The policy version is cleared together with the page change, so a stale value does
            // not carry over to the previous page.
            viewModel.setToPolicyVersion(null)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = !viewModel.isShowConfirmCancel() && !viewModel.isShowError(),
                onClick = debounceClicks
            )
            .then(
                Modifier.padding(
                    start = dimensionResource(id = R.dimen.import_image_screen_back_padding_start),
                    end = dimensionResource(id = R.dimen.import_image_screen_title_padding_end),
                    bottom = dimensionResource(id = R.dimen.import_image_screen_title_padding_bottom),
                )
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        Image(
            modifier = Modifier.size(size = dimensionResource(id = R.dimen.import_image_back_button_icon_size)),
            painter = painterResource(id = R.drawable.icon_chevron_left),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = Color.White)
        )
    }
}

@Composable
fun SelectedImageTitle(viewModel: ImportImageViewModel) {
    // Collecting the flow recomposes the title whenever the selection count changes.
    val selectedNum by viewModel.selectedNum.collectAsState()
    val selectedImageTitle = Utils.formatCustom(
        format = stringResource(id = R.string._11_04A_022),
        args = arrayOf(selectedNum)
    )

    // Exactly one selected image uses its own string; every other count, including zero, uses the
    // formatted string, e.g. 3 fills its argument with 3.
    val finalTitle = if (selectedNum == 1) stringResource(id = R.string._11_04A_021) else selectedImageTitle

    CustomText(
        text = finalTitle,
        modifier = Modifier.padding(
            bottom = 15.dp
        ),
        color = colorResource(id = R.color.common_white),
        fontSize = 16.dp.dpToSp(),
        fontWeight = FontWeight.Bold
    )
}
