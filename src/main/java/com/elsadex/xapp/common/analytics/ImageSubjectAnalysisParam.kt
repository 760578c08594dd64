/*
 * Holds one image's subject-analysis result, with Gson keys in upper case; imageFace, imageSize
 * and imageFacialRecognitions have no defaults, so callers must always supply them.
 */
package com.elsadex.xapp.common.analytics

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class ImageSubjectAnalysisParam(
    @SerializedName("IMAGE_UUID")
    var imageUuid: String = "",
    @SerializedName("SEGMENT_NO")
    var segmentNo: Int = 0,
    @SerializedName("TRANSFER_TYPE")
    var transferType: Int = 0,
    @SerializedName("IMAGE_FACE")
    var imageFace: ImageFace,
    @SerializedName("IMAGE_CLASS")
    var imageClasses: String = "",
    @SerializedName("IMAGE_SIZE")
    var imageSize: List<Int>,
    @SerializedName("IMAGE_FACIAL_RECOGNITION")
    var imageFacialRecognitions: List<FaceData>
)
