package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Every property lacks a default, so decoding fails unless all three keys are present.
 */
@Serializable
data class ResRawMovieModel(
    var Language: String,
    var FolderPath: String,
    var FileName: MutableList<String>
)
