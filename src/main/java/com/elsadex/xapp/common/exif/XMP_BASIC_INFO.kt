package com.elsadex.xapp.common.exif

// Aggregation of XMP tag information
data class XMP_BASIC_INFO(
    var eXmpTagStatus: Short = ELIB_XMP_TAG_STATUS.ELIB_XMP_TAG_STATUS_DISABLE.value,
    var wXmpTagValue: Long = 0,
    var ubCreatorTool: String = "",
)
