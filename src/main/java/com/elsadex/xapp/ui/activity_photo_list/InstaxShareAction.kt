/*
 * Decides what a tap on the instax entrance does for the current selection. It stops early while
 * another button is active or when nothing is selected, logs one of two tap ids depending on how
 * many instax apps are installed, and then marks Instax as the active button. More than one
 * selected item, or a single item that is not a still, shows an error modal. With exactly one
 * installed app a still is shared directly unless its path ends in raf; otherwise the app-choice
 * bottom sheet opens.
 */
package com.elsadex.xapp.ui.activity_photo_list

import android.content.Context
import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel.ButtonState
import java.util.Locale

internal class InstaxShareAction(
    private val viewModel: ActivityPhotoListViewModel,
    private val context: Context,
) : () -> Unit {
    override fun invoke() = performInstax()

    private fun performInstax() {

        if (viewModel.activeButton != ButtonState.Inactive) return


        if (viewModel.selectedNum == 0) return

        // instaxInstalled holds pairs whose second value flags an installed app. A count of zero
        // also takes the plural id branch.
        val instaxAppsNum = viewModel.instaxInstalled.count { it.second }
        if (instaxAppsNum == 1) {
            viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.InstaxApp.id)
        } else {
            viewModel.loggingTappedEvent(ButtonKind.ActivityPhotoList.Entrance.InstaxApps.id)
        }
        viewModel.activeButton = ButtonState.Instax


        if (viewModel.selectedNum > 1) {
            viewModel.showCustomModal(
                title = context.getString(R.string._31_21E_001),
                messages = arrayOf(context.getString(R.string._A31_21E_002)),
                buttonTitle = context.getString(R.string._31_21E_003),
            )
            viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoDialog4)
            return
        }


        // selectedNum is 1 at this point, so first picks the single selected image across all
        // display groups. It throws if no image has isSelected set.
        viewModel.displayImageList.flatMap { it.imageInfoList }.first { it.isSelected.value }
            .apply {
                if (!isStill) {
                    viewModel.showCustomModal(
                        title = context.getString(R.string._31_21E_001),
                        messages = arrayOf(context.getString(R.string._A31_21E_002)),
                        buttonTitle = context.getString(R.string._31_21E_003),
                    )
                    viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoDialog4)
                } else {
                    if (instaxAppsNum == 1) {
                        viewModel.selectInstaxApp =
                            viewModel.instaxInstalled.first { it.second }.first


                        // The suffix check ignores case: for example IMG.RAF becomes img.raf and
                        // gets its own modal instead of being shared.
                        val tmpPath = filePath.lowercase(Locale.ROOT)
                        if (tmpPath.endsWith("raf")) {
                            viewModel.showCustomModal(
                                title = context.getString(R.string._A31_21D_001),
                                messages = arrayOf(context.getString(R.string._A31_21D_002)),
                                buttonTitle = context.getString(R.string._A31_21D_003),
                            )
                            viewModel.loggingDisplayEvent(ScreenKind.ActivityPhotoDialog6)
                            return
                        }


                        viewModel.shareInstaxApp()
                    } else {

                        viewModel.isShowBottomSheet.value = true
                    }
                }
            }
    }
}
