/*
 * Handles a tap on the overlay section header with the same Inactive/Check guard as a header tap.
 * The date is read from headerText.value when the tap happens, so it follows whichever section the
 * overlay is showing.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

class OverlayHeaderTapAction(
    private val viewModel: ActivityPhotoListViewModel,
    private val headerText: MutableState<String>
) {
    operator fun invoke() {
        if (viewModel.activeButton != ActivityPhotoListViewModel.ButtonState.Inactive) {
            return
        }
        viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Check
        viewModel.selectSection(headerText.value)
        viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.SectionTap.id)
        viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Inactive
    }
}
