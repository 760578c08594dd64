/*
 * Holds one local file's path, transfer and support flags, subject details and capture metadata,
 * with a second set of "Right" fields named like the first.
 */
package com.elsadex.xapp.model.entity

/**
 * Only id is mutable and defaults to 0, so it can be assigned after construction; labels defaults
 * to null and may be omitted.
 */
data class LocalContentsInfo(
    var id: Int = 0,
    val filePath: String,
    val isTransferred: Boolean,
    val isSupportedInnerAppDB: Boolean,
    val subjectType: String?,
    val subjectCredibility: Float,
    val fileType: Int,
    val captureDate: String?,
    val captureTime: String?,
    val cameraName: String?,
    val lensName: String?,
    val filmSimulation: String?,
    val is2in1: Boolean,
    val fileTypeRight: String?,
    val captureDateRight: String?,
    val captureTimeRight: String?,
    val cameraNameRight: String?,
    val lensNameRight: String?,
    val filmSimulationRight : String?,
    val labels: String? = null
)
