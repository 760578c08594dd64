/*
 * Handles a tap on the USB connection page of a pager, and acts only when that page is the one
 * currently shown. It then does nothing while image import is showing. When storage permission is
 * missing, it shows a pre-alert that leads to the file-media permission launcher. When
 * hasPermission fails, it calls requestPermission. The USB connection opens only when both checks
 * pass.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.UiUtils
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@ExperimentalPagerApi
class UsbCameraConnectClickHandler(private val pagerState: PagerState,
                                   private val index: Int,
                                   private val viewModel: AppMainViewModel,
                                   private val fileMediaPermitActivityLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {

    override fun invoke() {
        if (pagerState.currentPage == index) {
            if(viewModel.isShowImportImage) {
                return
            }

            // This order means storage permission is always settled before hasPermission is
            // consulted.
            if (PermitAppModel.checkStoragePermission()) {
                if(hasPermission(viewModel)) {
                    viewModel.startUsbOpen()
                } else {
                    requestPermission(viewModel)
                }
            } else {
                UiUtils.showPermissionPreAlert(
                    fileMediaPermitActivityLauncher,
                    MainApplication.context,
                    PermitConfirmScreenType.FileMediaForWrite
                )
            }
        }
    }
}
