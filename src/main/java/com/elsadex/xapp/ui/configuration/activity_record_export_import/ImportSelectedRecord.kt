package com.elsadex.xapp.ui.configuration.activity_record_export_import

import android.net.Uri

/**
 * Import the selected activity record file
 *
 */

private suspend fun ActivityRecordExportImportActivity.importSelectedRecord(uri: Uri) =
    viewModel.importActivityRecord(uri)
