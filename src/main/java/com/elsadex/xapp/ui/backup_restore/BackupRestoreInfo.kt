/*
 * Mutable record of one backup entry's key, names and order, which defaults to -1.
 */
package com.elsadex.xapp.ui.backup_restore

data class BackupRestoreInfo (

    var uniqueKey: String = "",
    var productName:String = "",
    var showFileName: String = "",
    var fileName: String = "",

    var order: Int = -1
)
