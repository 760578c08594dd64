/*
 * Names the native reader's file-type codes 0 to 8 and turns a code back into its constant.
 */
package com.elsadex.xapp.common.exif

/**
 * File types reported by FFExif.elibRdGetFileType.
 */
enum class ELIB_FILETYPE(val value: Short) {
    ELIB_FILETYPE_UNKNOWN(0),
    ELIB_FILETYPE_JPEG(1),
    ELIB_FILETYPE_TIFF(2),
    ELIB_FILETYPE_RAF(3),
    ELIB_FILETYPE_HEIF(4),
    ELIB_FILETYPE_MOV(5),
    ELIB_FILETYPE_MP4(6),
    ELIB_FILETYPE_CAT_JPEG(7),
    ELIB_FILETYPE_CAT_MOVIE(8);

    /**
     * valueOf(6) gives ELIB_FILETYPE_MP4; valueOf(9), matching no entry, gives
     * ELIB_FILETYPE_UNKNOWN.
     */
    companion object {
        /** An unknown value gives ELIB_FILETYPE_UNKNOWN. */
        fun valueOf(value: Short): ELIB_FILETYPE = entries.find { it.value == value } ?: ELIB_FILETYPE_UNKNOWN
    }
}
