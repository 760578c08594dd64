/*
 * Moves to the vital screen only when getEquipmentID returns an ID, which is stored first. There
 * is no enable check or tap logging.
 */
package com.elsadex.xapp.ui.compose

import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.ui.AppMainViewModel

internal object DidPushVitalHandler: (AppMainViewModel) -> Unit {
    override fun invoke(viewModel: AppMainViewModel) {
        viewModel.getEquipmentID()?.let {
            viewModel.currentEquipmentID = it
            viewModel.transitionNextScreen(CameraControlFunctionType.Vital)
        }
    }
}
