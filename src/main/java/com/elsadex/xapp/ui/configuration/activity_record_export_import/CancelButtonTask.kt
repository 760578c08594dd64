/*
 * Carries out a cancel after the user taps cancel on the progress modal. For an export it only
 * cancels the download. For an import it cancels the local upload job, then, when online and a
 * registration id exists, asks the server to cancel that registration and reports the outcome
 * through the view model's dialogs. It works only through the members the view model exposes.
 */
package com.elsadex.xapp.ui.configuration.activity_record_export_import

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.configuration.activity_record_export_import.ActivityRecordExportImportModel
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository

internal class CancelButtonTask(private val isExport: Boolean,
                                private val viewModel: ActivityRecordExportImportViewModel) {
    suspend fun run() {
        if (isExport) {
            viewModel.cancelBackupDataDownload()
            return
        }
        (viewModel.uploadJob)?.cancel()
        // Job.cancel only requests cancellation and does not wait, so the upload may still be
        // finishing at this point. When offline, the server is never told, and an import-cancel
        // error is shown instead.
        if (NetworkMonitorRepository.isNetWorkConnect.value == false) {
            val title = MainApplication.context.getString(R.string._50_21D_008)
            val body = MainApplication.context.getString(R.string._50_21D_004)
            val buttonTitle = MainApplication.context.getString(R.string._50_21D_009)
            viewModel.showGeneralErrorDialog(title, body, buttonTitle, ScreenKind.ActivityRecordImportCancelError)
            return
        }

        // With no id from a server registration there is nothing to cancel remotely, so only the
        // indicator is cleared.
        if (viewModel.manageMovingFileUID == null) {
            viewModel.isShownIndicator = false
        } else {
            val cancelMovingDataResponse =
                viewModel.manageMovingFileUID?.let { ActivityRecordExportImportModel().cancelImport(it) }
            // A null response gets the fixed cancel error. A non-OK result goes through
            // checkErrorCode with the same texts as its fallback.
            if (cancelMovingDataResponse == null) {
                val title = MainApplication.context.getString(R.string._50_21D_001)
                val body = MainApplication.context.getString(R.string._50_21D_002)
                val buttonTitle = MainApplication.context.getString(R.string._50_21D_005)
                viewModel.showGeneralErrorDialog(title, body, buttonTitle, ScreenKind.ActivityRecordImportCancelError)
            } else if (cancelMovingDataResponse.result != "OK") {
                val message = ServerErrorResponseEntity.checkCancelMovingDataResponse(cancelMovingDataResponse)
                val title = MainApplication.context.getString(R.string._50_21D_001)
                val body = MainApplication.context.getString(R.string._50_21D_002)
                val buttonTitle = MainApplication.context.getString(R.string._50_21D_005)
                viewModel.checkErrorCode(title, body, buttonTitle, message, ScreenKind.ActivityRecordImportCancelError)
            } else {
                // DialogImportCanceled makes the OK tap clear the error fields and stay on the
                // screen.
                viewModel.dialogType = ActivityRecordExportImportViewModel.DialogTypeInfo.DialogImportCanceled
                val mode = ModalType.BlackButton3
                val title = MainApplication.context.getString(R.string._50_21F_001)
                val body = MainApplication.context.getString(R.string._50_21F_002)
                val buttonTitle = MainApplication.context.getString(R.string._50_21F_003)
                viewModel.showModal(mode, title, messages = arrayOf(body), runBtnText = buttonTitle, screenID =
                    ScreenKind.ActivityRecordImportCanceled
                )
                viewModel.isShownIndicator = false
            }
        }
    }

}
