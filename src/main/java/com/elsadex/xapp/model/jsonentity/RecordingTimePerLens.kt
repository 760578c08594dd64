/*
 * Serializable record pairing one lens's identifiers and image reference with a Long value and
 * Float usage.
 */
package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * No property has a default or allows null, so decoding fails if any field is missing.
 */
@Serializable
data class RecordingTimePerLens(
    var lensUID: String,
    var lensName: String,
    var lensDisplayName: String,
    var lensImageURL: String,
    var lensImagePath: String,
    var lensImageVersion: Int,
    var value: Long,
    var usage: Float
)
