/*
 * Decodes JSON with "Language", "FolderPath" and "FileName" keys; none has a default, so each must
 * be present, FileName as a list of strings.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResRawMovieModel(
    @SerialName("Language")
    var language: String,
    @SerialName("FolderPath")
    var folderPath: String,
    @SerialName("FileName")
    var fileName: MutableList<String>
)
