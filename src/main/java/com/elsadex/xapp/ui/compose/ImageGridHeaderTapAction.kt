/*
 * Handles a tap on a date section header. The tap is ignored unless activeButton is Inactive.
 * Otherwise the action sets it to Check, passes the section date to selectSection, logs the
 * section-tap event and resets it to Inactive.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel

class ImageGridHeaderTapAction(
    private val viewModel: ActivityPhotoListViewModel,
    private val imageInfoList: ImageInfoListByDate
) {
    operator fun invoke() {
        if (viewModel.activeButton != ActivityPhotoListViewModel.ButtonState.Inactive) {
            return
        }
        // While Check is set, other actions that use the same Inactive guard return early.
        viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Check
        viewModel.selectSection(imageInfoList.date)
        viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.SectionTap.id)
        viewModel.activeButton = ActivityPhotoListViewModel.ButtonState.Inactive
    }
}
