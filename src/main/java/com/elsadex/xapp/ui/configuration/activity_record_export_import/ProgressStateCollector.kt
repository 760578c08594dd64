/*
 * Collects download process states and forwards the current download state to the view model's
 * receiveProgress. It ignores the emitted value and reads processStateForBackupDataDownload.value
 * instead. It forwards nothing while the upload state is in its share-display stage.
 */
package com.elsadex.xapp.ui.configuration.activity_record_export_import

import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadProcessState

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressStateCollector(private val viewModel: ActivityRecordExportImportViewModel) :
    FlowCollector<BackupDataDownloadProcessState> {

    override suspend fun emit(value: BackupDataDownloadProcessState) {
        if (viewModel.processStateForBackupDataUpload == ActivityRecordExportImportViewModel.UploadProcessState.ShowingGoogleDriveShareDisplay) {
            return
        }
        val state = viewModel.processStateForBackupDataDownload.value
        viewModel.receiveProgress(state)
    }

}
