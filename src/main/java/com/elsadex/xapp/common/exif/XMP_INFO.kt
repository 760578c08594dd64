package com.elsadex.xapp.common.exif

// XMP information read and written by FFExif: the IPTC part and the basic tags.
data class XMP_INFO(
    var tXmpIptcInfo: XMP_IPTC_INFO = XMP_IPTC_INFO(),
    var tXmpBasicInfo: XMP_BASIC_INFO = XMP_BASIC_INFO()
)
