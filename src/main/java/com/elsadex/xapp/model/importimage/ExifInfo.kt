package com.elsadex.xapp.model.importimage

/** Exif項目と表示用のローカライズID */
data class ExifInfo(
    var item: ExifItem,
    var localizeID: Int
)
