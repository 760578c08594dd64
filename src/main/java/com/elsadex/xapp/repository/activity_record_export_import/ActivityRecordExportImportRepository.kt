/*
 * Holds one progress value as a state flow that starts at 0f, so collectors get the latest value.
 */
package com.elsadex.xapp.repository.activity_record_export_import

import kotlinx.coroutines.flow.MutableStateFlow

/*******************************************************************************

Repository class of [ActivityRecordExportImport]


*******************************************************************************/

object ActivityRecordExportImportRepository {

    /**
     * Has no initializer here and is assigned in init before any use.
     */
    var progress: MutableStateFlow<Float>

    /**
     * Constructor
     */
    init {
        this.progress = MutableStateFlow(0f)
    }
}
