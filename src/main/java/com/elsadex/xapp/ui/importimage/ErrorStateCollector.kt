/*
 * Reacts to error states from a flow. A general error stops initialization and thumbnail loading.
 * A camera disconnect switches to single selection, stops the coroutines and clears whichever
 * confirmation flag is set. Any other state is ignored.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.SelectMode

import kotlinx.coroutines.flow.FlowCollector

class ErrorStateCollector(private val viewModel: ImportImageViewModel) : FlowCollector<ErrorState> {
    override suspend fun emit(value: ErrorState) {
        if (value == ErrorState.Error) {
            viewModel.repository.model.stopInitialize()
            viewModel.stopLoadThumbnailCoroutine()
        } else if (value == ErrorState.ErrorCameraDisconnected) {
            viewModel.repository.selectMode = SelectMode.SelectOne
            viewModel.stopCoroutine()

            // A local broadcast closes the normal-boot confirmation, but only when no protocol
            // version error is shown. Otherwise only the power-key flag is cleared, and no
            // broadcast is sent.
            if (viewModel.isShowConfirmNormalBoot && !viewModel.isShowProtocolVersionError) {
                viewModel.isShowConfirmNormalBoot = false
                val intent = Intent()
                intent.action = "com.elsadex.xapp.CLOSE_CONFIRM_NORMAL_BOOT"
                val lbm = LocalBroadcastManager.getInstance(MainApplication.instance.applicationContext)
                lbm.sendBroadcast(intent)
            } else if (viewModel.isShowConfirmPowerKeyOn) {
                viewModel.isShowConfirmPowerKeyOn = false
            }
        }
    }
}
