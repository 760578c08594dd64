package com.elsadex.xapp.ui.configuration.activity_record_export_import

/**
 * Name of the enclosing method.
 */

private fun ActivityRecordExportImportActivity.onStartLocal() {
    // The anonymous object's class records the function that declares it, so this reads the
    // current function's name by reflection; null when no enclosing method is recorded.
    val methodName: String? = object {}.javaClass.enclosingMethod?.name
}
