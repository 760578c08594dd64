/*
 * Turns a tap on the enlarged image into closing it. The tap position is ignored: the callback
 * logs the list display event, turns zoom off and resets the active button to Inactive.
 */
package com.elsadex.xapp.ui.activity_photo_list

import androidx.compose.ui.geometry.Offset
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel.ButtonState

internal class EnlargeImageTapAction(
    private val viewModel: ActivityPhotoListViewModel,
) : (Offset) -> Unit {
    override fun invoke(p1: Offset) = onTap(p1)

    private fun onTap(offset: Offset) {
        viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoList3)
        viewModel.zoomed = false
        viewModel.activeButton = ButtonState.Inactive
    }
}
