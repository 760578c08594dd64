/*
 * Holds a file's path, capture date and numeric type together as one immutable value.
 */
package com.elsadex.xapp.model.dao

data class FilePathAndDate(val filePath: String, val captureDate: String, val fileType: Int)
