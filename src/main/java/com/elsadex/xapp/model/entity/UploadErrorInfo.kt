/*
 * Pairs an id with error file details for one upload failure.
 */
package com.elsadex.xapp.model.entity

data class UploadErrorInfo(
    val id: Int,

    var errorFileInfo: String
) {
    companion object {
        const val TABLE_NAME = "upload_error_info"
    }
}
