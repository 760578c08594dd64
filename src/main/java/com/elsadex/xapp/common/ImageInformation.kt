package com.elsadex.xapp.common

/**
 * Image Info.
 */
class ImageInformation: Cloneable {

    /** Image name */
    var strInternalName: String? = null

    /** Capture date and time */
    var strCaptureDateTime: String? = null

    /** Image format */
    var format: Int = 0

    /** Format for thumbnails */
    var formatThumbnail: Int = 0

    /** DataSize */
    var dataSize: Long = 0

    /** DataSize for thumbnails */
    var dataSizeThumbnail: Int = 0

    /** Horizontal resolution */
    var pixelWidth: Int = 0

    /** Vertical resolution */
    var pixelHeight: Int = 0

    /** Horizontal resolution (thumbnail) */
    var pixelWidthThumbnail: Int = 0

    /** Vertical resolution (thumbnail) */
    var pixelHeightThumbnail: Int = 0

    /** Image orientation */
    var orientation: Int = 0

    /** Parent Object ID of Image Object */
    var parentObject: Long = 0

    /** File type */
    var realFileFormat: Int = 0

    /** Cloning */
    override fun clone(): ImageInformation {

        // Copies field by field into a new instance instead of calling super.clone(). Any field
        // added to this class must also be copied here, or the clone keeps that field's default
        // value.
        val retVal = ImageInformation()

        // Strings are immutable, so sharing the references is enough for a copy.
        retVal.strInternalName = strInternalName
        retVal.strCaptureDateTime = strCaptureDateTime
        retVal.format = format
        retVal.formatThumbnail = formatThumbnail
        retVal.dataSize = dataSize
        retVal.dataSizeThumbnail = dataSizeThumbnail
        retVal.pixelWidth = pixelWidth
        retVal.pixelHeight = pixelHeight
        retVal.pixelWidthThumbnail = pixelWidthThumbnail
        retVal.pixelHeightThumbnail = pixelHeightThumbnail
        retVal.orientation = orientation
        retVal.parentObject = parentObject
        retVal.realFileFormat = realFileFormat

        return retVal
    }

}
