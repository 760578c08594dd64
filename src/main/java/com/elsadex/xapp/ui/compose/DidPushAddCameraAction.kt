/*
 * Decides what happens when the user asks to add a camera. When the view model allows registering
 * another camera, it moves to the pairing screen. Otherwise, and only when isFpst is true, it
 * shows a modal built from string resources.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.AppMainViewModel

object DidPushAddCameraAction: (AppMainViewModel, Boolean) -> Unit {

    override fun invoke(viewModel: AppMainViewModel, isFpst: Boolean) {
        if (viewModel.isCameraRegistrable) {
            // Pairing is skipped silently when isFunctionEnable() is false or auto image transfer
            // is open, and no message is shown in that case.
            if (isFunctionEnable() && !viewModel.isOpenedAutoImageTransfer) {
                viewModel.transitionNextScreen(CameraControlFunctionType.Pairing)
            }
        } else {
            if (isFpst) {
                val message = Utils.stringFormatCustom(
                    MainApplication.context.getString(R.string._10_09O_002),
                    64
                )
                viewModel.showModal(ModalType.BlackButton3,
                    MainApplication.context.getString(R.string._10_09O_001),
                    arrayOf(message),
                    firebaseScreenAndTapEventPair = firebaseScreenAndTapEventPairForModalMap.first {
                        it.first == ScreenKind.CameraConnectEntranceExceedRegisteredCameraNum
                    }
                )
            }
        }
    }
}
