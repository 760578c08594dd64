package com.elsadex.xapp.common

/** Image Resize Rate Data */
data class ImageResizeRateWriteRequestInfo(
        /** Camera ID */
        var cameraID: String?,
        /** Write value */
        var writeValue: ImageResizeRateValue)
