/*
 * Fills the screen with a box that takes focus onto itself when its empty area is tapped, and
 * hosts the main content. The same focus requester is also handed to KeyboardCloseCheck.
 */
package com.elsadex.xapp.ui.iptc

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.res.colorResource
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R

@Composable
fun IPTCProfileEditViewContent(
    paddingValues: PaddingValues,
    focusRequester: FocusRequester,
    activity: IPTCProfileEditActivity,
    viewModel: IPTCProfileEditViewModel
) {
    // Remembered so the same source survives recomposition; with a null indication, taps on the
    // box show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The background comes before padding, so it also covers the padded inset area.
    Box(
        modifier = Modifier
            .background(colorResource(id = R.color.common_background_white2))
            .padding(paddingValues)
            .consumeWindowInsets(paddingValues)
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Requesting focus for the box takes it away from any focused child; the request
                // runs through debounceClicks.
                MainApplication.debounceClicks { focusRequester.requestFocus() }
            }
            .focusRequester(focusRequester)
            .focusTarget()
    ) {
        MainContent(activity, viewModel)
    }
    KeyboardCloseCheck(focusRequester)
}
