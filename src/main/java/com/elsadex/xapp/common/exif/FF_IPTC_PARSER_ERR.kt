package com.elsadex.xapp.common.exif

/**
 * Result codes of FFExif.elibWriteXMPForXAPP.
 */
enum class FF_IPTC_PARSER_ERR(val value: Int) {
    NoError(0),
    DiskLowError(1)
}
