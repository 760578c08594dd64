/*
 * Pairs a file path with an integer format value; both are required.
 */
package com.elsadex.xapp.model.timeline_detail

data class CameraRollDate(
    var filePath: String,
    var format: Int
)
