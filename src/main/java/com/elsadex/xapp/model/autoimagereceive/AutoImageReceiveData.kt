package com.elsadex.xapp.model.autoimagereceive

/**
 * Format codes a received object is matched against; the Exif JPEG code sits beside the JFIF and
 * HEIF codes.
 */
const val FORMAT_EXIF_JPEG = 0x3801 // Exif JPEG ファイルフォーマットコード
const val FORMAT_JFIF_CODE = 0x3808 // JFIF コード
const val FORMAT_HEIF_CODE = 0x3812 // HEIF コード
