/*
 * Handles the Instax button when it may take the active slot. It marks Instax active, hides the
 * exif sheet, then branches on how many instaxInstalled entries are flagged true. With exactly
 * one, that app is selected and the current image is shared to it. If the image's internal name
 * ends in "raf", a modal is shown and its display logged instead. Any other count, zero included,
 * logs a different tap and opens the bottom sheet.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.ExifBottomSheetState
import com.google.accompanist.pager.PagerState

internal class ZoomImageInstaxAction(
    private val viewModel: ZoomImageViewModel,
    private val pagerState: PagerState,
    private val context: Context,
): () -> Unit {
    override fun invoke() {
        if (listOf(
                ZoomImageViewModel.ButtonState.Inactive,
                ZoomImageViewModel.ButtonState.Info
            ).contains(element = viewModel.activeButton)
        ) {
            // This is set before any branch, so every path below leaves Instax as the active
            // button.
            viewModel.activeButton = ZoomImageViewModel.ButtonState.Instax
            if (viewModel.exifBottomSheetState != ExifBottomSheetState.Hidden) {
                viewModel.exifBottomSheetState = ExifBottomSheetState.Hidden
            }
            // Counts pairs whose second value is true; the first value of such a pair becomes
            // selectInstaxApp.
            when (viewModel.instaxInstalled.count { it.second }) {
                1 -> {
                    viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.ZoomImage.InstaxApp.id)
                    viewModel.selectInstaxApp =
                        viewModel.instaxInstalled.first { it.second }.first
                    // Runs a case-insensitive suffix check on the current page's item. A missing
                    // objectInfo or name gives null, which is not true, so sharing proceeds.
                    if (viewModel.imageItems.value[pagerState.currentPage].objectInfo?.strInternalName?.lowercase()
                            ?.endsWith("raf") == true
                    ) {
                        viewModel.showCustomModal(
                            modalType = ModalType.BlackButton3,
                            title = context.getString(R.string._A11_30D_001),
                            messages = arrayOf(
                                context.getString(R.string._A11_30D_002)
                            ),
                            buttonTitle = context.getString(R.string._A11_30D_003)
                        )
                        viewModel.loggingDisplayEvent(screenID = ScreenKind.ActivityPhotoDialog6)
                    } else {
                        viewModel.shareInstaxApp()
                    }
                }
                else -> {
                    // Reached with zero flagged apps as well as with two or more.
                    viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.ZoomImage.InstaxApps.id)
                    viewModel.isShowBottomSheet.value = true
                }
            }
        }
    }
}
