/*
 * Holds one camera's recording-time value with its names and image details as a serializable
 * record.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Because usage and rollValue have default values, decoding accepts input that lacks them.
 */
@Serializable
data class RecordingTimePerCamera(
    var cameraUID: String,
    var cameraName: String,
    var cameraDisplayName: String,
    var cameraImageURL: String,
    var cameraImagePath: String,
    var cameraImageVersion: Int,
    var value: Long,
    var usage: Float = 0.0F,
    var rollValue: Long = 0
)
