package com.elsadex.xapp.model.configuration.activity_record_export_import

import com.elsadex.xapp.repository.activity_record_export_import.ActivityRecordExportImportRepository

/** To update the progress, divide the value [current] by [total], and multiply the result by 100 (%) */
internal object UploadAwsProgressUpdater : (Long, Long) -> Unit {
    override fun invoke(current: Long, total: Long) {
        // Example: current 50 and total 200 give 25.0. A total of zero gives a float infinity or
        // NaN, not an exception.
        ActivityRecordExportImportRepository.progress.value = ((100f * current) / total)
    }
}
