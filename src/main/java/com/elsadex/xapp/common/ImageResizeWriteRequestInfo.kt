package com.elsadex.xapp.common

/**
 * Pairs a camera ID, which may be null, with the On or Off resize value to write.
 */
data class ImageResizeWriteRequestInfo(
        /** Camera ID */
        var cameraID: String?,
        /** Write value */
        var writeValue: ImageResizeSettingValue)
