/*
 * Holds the metadata of one image and its thumbnail: internal name, capture time, format codes,
 * data sizes, pixel dimensions, orientation and real file format. Fields start as null or zero,
 * and clone returns a separate object with the same values.
 */
package com.elsadex.xapp.common.ffir

/**
 * 画像情報クラス
 */
class ImageInformation : Cloneable {
    /** 内部ファイル名 */
    var strInternalName: String? = null
    /** 時間 */
    var strCaptureDateTime: String? = null
    /** フォーマット */
    var format: Int = 0
    /** サムネイル画像のフォーマット */
    var formatThumbnail: Int = 0
    /** データサイズ */
    var dataSize: Long = 0
    /** サムネイル画像のデータサイズ */
    var dataSizeThumbnail: Int = 0
    /** 画像幅 */
    var pixelWidth: Int = 0
    /** 画像高さ */
    var pixelHeight: Int = 0
    /** サムネイル画像の画像幅 */
    var pixelWidthThumbnail: Int = 0
    /** サムネイル画像の画像高さ */
    var pixelHeightThumbnail: Int = 0
    /** カメラが回転する角度 */
    var orientation: Int = 0
    /** 実ファイルのフォーマット */
    var realFileFormat: Int = 0

    /**
     * Copies each field by hand rather than calling super.clone(), so any field added to the class
     * must also be copied here or the copy keeps its default.
     */
    public override fun clone(): ImageInformation {
        val ii = ImageInformation()

        ii.strInternalName = this.strInternalName
        ii.strCaptureDateTime = this.strCaptureDateTime
        ii.format = this.format
        ii.formatThumbnail = this.formatThumbnail
        ii.dataSize = this.dataSize
        ii.dataSizeThumbnail = this.dataSizeThumbnail
        ii.pixelWidth = this.pixelWidth
        ii.pixelHeight = this.pixelHeight
        ii.pixelWidthThumbnail = this.pixelWidthThumbnail
        ii.pixelHeightThumbnail = this.pixelHeightThumbnail
        ii.orientation = this.orientation
        ii.realFileFormat = this.realFileFormat

        return ii
    }
}
