package com.elsadex.xapp.common.exif

/**
 * Enable flag of a tag (RdStilInfo.eValidWBFineTune).
 */
enum class ELIB_TAG_ENABLE_FLAG(val type: Short) {
    ELIB_TAG_DISABLE(0)
}
