package com.elsadex.xapp.common.exif

/**
 * Status of an XMP tag.
 */
enum class ELIB_XMP_TAG_STATUS(val value: Short) {
    ELIB_XMP_TAG_STATUS_DISABLE(0)
}
