package com.elsadex.xapp.ui.importimage

import android.app.ActivityOptions
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.dpToSp

// -----------------------------------------------------------------------------
//  Filter button
// -----------------------------------------------------------------------------

// Filter icon with a badge showing the number of selected filter sections;
// opens the filter screen when clicked.
@Composable
fun ImportImageFilterButton(
    viewModel: ImportImageViewModel,
    navController: NavHostController,
    list: List<ImageDataListByDate>?,
) {
    val state = viewModel.viewModelState.collectAsState()
    // The cast throws ClassCastException if this button is composed inside any other context than
    // ImportImageViewActivity.
    val activity = LocalContext.current as ImportImageViewActivity
    // Enabled only after search mode has initialized, and then only if there are images to filter
    // or filters are already set, so an empty result can still be cleared.
    val iconEnable = (state.value == SearchModeInitState.Initialized) &&
            (!list.isNullOrEmpty() || isAnyFilteringConditions(viewModel))

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = iconEnable,
                onClick = {
                    MainApplication.debounceClicks {
                        val intent = Intent(
                            activity,
                            ImportImageFilterActivity::class.java
                        ).also {
                            // The source extra tells the filter screen which screen opened it.
                            it.putExtra(
                                ImportImageFilterActivity.INTENT_KEY_FOR_SOURCE,
                                ImportImageFilterActivity.Source.ImportImageView
                            )
                        }
                        // The new screen slides in from the right; 0 means the current screen
                        // plays no exit animation.
                        val opts = ActivityOptions.makeCustomAnimation(
                            activity,
                            R.anim.slide_in_right,
                            0
                        ).toBundle()
                        activity.startActivity(intent, opts)
                    }
                },
            )
            .padding(
                end = dimensionResource(R.dimen.import_image_header_icon_padding),
            ),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier.size(size = 40.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.icon_filter),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (!iconEnable) colorResource(id = R.color.common_icon_gray)
                else Color.Unspecified
            )
            // Before initialization the count is treated as 0, so no stale badge is shown.
            val numOfSelectedFilterSections =
                if (state.value == SearchModeInitState.Initialized) viewModel.numOfSelectedFilterSections else 0
            // The badge is omitted entirely when nothing is selected rather than showing "0".
            if (numOfSelectedFilterSections != 0) {
                // The 16dp badge sits in the top-right corner of the 40dp box, overlapping the
                // 24dp icon.
                Box(
                    modifier = Modifier
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(colorResource(R.color.common_btntext_green))
                        .align(Alignment.TopEnd),
                    contentAlignment = Alignment.Center,
                ) {
                    CustomText(
                        text = numOfSelectedFilterSections.toString(),
                        color = colorResource(id = R.color.common_white),
                        fontSize = dpToSp(dp = 10.dp),
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
