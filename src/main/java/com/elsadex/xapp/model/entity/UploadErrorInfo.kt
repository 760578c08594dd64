package com.elsadex.xapp.model.entity

/**
 * Changing errorFileInfo alters hashCode, so mutate only outside hash-based collections.
 */
data class UploadErrorInfo(
    val id: Int,

    var errorFileInfo: String
)
