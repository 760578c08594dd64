package com.elsadex.xapp.model.entity

/**
 * Entity class for backup and restoration.
 */
data class BackupRestoreInfo(
    val id: Int,
    var productName: String = "",
    var showFileName: String = "",
    var fileName: String = "",
    var order: Int = -1
)
