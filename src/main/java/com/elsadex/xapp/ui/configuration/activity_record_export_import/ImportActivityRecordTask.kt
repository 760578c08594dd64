/*
 * Uploads the validated import zip and reports the result. It runs inside the view model's
 * uploadJob on Dispatchers.IO. It swaps the indicator for a progress modal reset to 0 and uploads
 * the zip bytes to the URL from the reception response. It then replaces the progress modal with a
 * completed dialog whose OK closes the screen, or with the general import error.
 */
package com.elsadex.xapp.ui.configuration.activity_record_export_import

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.configuration.activity_record_export_import.ActivityRecordExportImportModel
import com.elsadex.xapp.model.jsonentity.MovingDataReceptionResponse

internal class ImportActivityRecordTask(
    private val viewModel: ActivityRecordExportImportViewModel,
    private val receptionResponse: MovingDataReceptionResponse,
    private val zipFile: Pair<String, ByteArray>
) {


    suspend fun run() {
        viewModel.isShownIndicator = false
        viewModel.initProgressModal()
        viewModel.isShownProgressModal = true
        viewModel.screenID = ScreenKind.ActivityRecordExportImportCreating
        AnalyticsDataCollector.displayScreen(viewModel.screenID)
        // uploadURL must be non-null here, or !! throws. The bytes sent are the same ones hashed
        // and registered earlier in the import.
        val isUploadSuccess = ActivityRecordExportImportModel().uploadAWS(
            receptionResponse.uploadURL!!, zipFile.second
        )
        if (isUploadSuccess) {
            viewModel.isShownProgressModal = false
            viewModel.dialogType = ActivityRecordExportImportViewModel.DialogTypeInfo.DialogImported
            val mode = ModalType.BlackButton3
            val title = MainApplication.context.getString(R.string._50_21C_001)
            val body = MainApplication.context.getString(R.string._50_21C_002)
            val buttonTitle = MainApplication.context.getString(R.string._50_21C_003)
            viewModel.showModal(mode, title, messages = arrayOf(body), runBtnText = buttonTitle, screenID =
                ScreenKind.ActivityRecordExportImportImported)
        } else {
            viewModel.isShownProgressModal = false
            val title = MainApplication.context.getString(R.string._50_21E_001)
            val body = MainApplication.context.getString(R.string._50_21E_004)
            val buttonTitle = MainApplication.context.getString(R.string._50_21E_010)
            viewModel.showGeneralErrorDialog(title, body, buttonTitle, ScreenKind.ActivityRecordExportImportError)
        }
    }

}
