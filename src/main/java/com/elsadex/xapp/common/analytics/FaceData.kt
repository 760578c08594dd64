/*
 * A serializable per-face record holding a Frame, a head angle, and eye and smile probabilities.
 */
package com.elsadex.xapp.common.analytics

import kotlinx.serialization.Serializable

@Serializable
data class FaceData(
    var frame: Frame = Frame()
) {
    /**
     * These body fields are left out of the data class's equals, hashCode, copy and toString,
     * which use only frame.
     */
    var headEulerAngleY: Short = 999
    var leftEyeOpenProbability: String = "-1"
    var rightEyeOpenProbability: String = "-1"
    var smilingProbability: String = "-1"
}
