/*
 * Holds one still image's metadata in a single mutable data class. Text fields default to empty
 * strings, numbers default to zero, and nested objects default to fresh instances, so a new
 * instance needs no arguments. Every property is a var except two of the three 0xFFFFFFFF-valued
 * constants, which are vals. Arrays come preallocated: two-element numeric arrays, two RdImg
 * entries, and two three-element arrays each for latitude and longitude.
 */
package com.elsadex.xapp.common.exif

/**
 * As a data class, equals and hashCode compare array properties by reference rather than by
 * content, so two instances with equal array contents but distinct array objects are unequal.
 * copy() duplicates only references: the copy shares its arrays and nested objects, such as tFace
 * and tMovieInfo, with the source, so writing into one array slot changes both. The
 * constant-valued properties are constructor parameters, so they also take part in equals,
 * toString and copy.
 */
data class RdStilInfo(
    var taImgInfo: Array<RdImg> = arrayOf(
        RdImg(),
        RdImg()
    ),
    var baMake: String = "",
    var baModel: String = "",
    var baSoftware: String = "",
    var baDateTime: String = "",
    var baArtist: String = "",
    var baCopyRight: String = "",
    var waExposureTime: LongArray = LongArray(2),
    var ELIB_EXPOSURE_TIME_NOTAG: Long = 0xFFFFFFFF,
    var waFNumber: LongArray = LongArray(2),
    var hISOSensitivity: Short = 0,
    var hSensitivityType: Short = 0,
    var uwStdOutputSensitivity: Long = 0,
    var uwRecommendedExposureIndex: Long = 0,
    var uwISOSpeed: Long = 0,
    var baDataTimeOriginal: String = "",
    var waShutterSpeed: IntArray = IntArray(2),
    var waAperture: LongArray = LongArray(2),
    val ELIB_EXPOSURE_BIAS_NOTAG: Long = 0xFFFFFFFF,
    var waExposureBias: IntArray = IntArray(2),
    val ELIB_APERTURE_NOTAG: Long = 0xFFFFFFFF,
    var uhMeteringMode: Int = 0,
    var uwaFocalLength: LongArray = LongArray(2),
    var baUserComment: String = "",
    var baBodySerialNo: String = "",
    var baLensMake: String = "",
    var baLensModel: String = "",
    var baLensSerianNo: String = "",
    var hColorSpace: Int = 0,
    var uwPixelXDimention: Long = 0,
    var uwPixelYDimention: Long = 0,
    var hExposureProgram: Int = 0,
    var hSharpness: Int = 0,
    var wGrain: Int = 0,
    var wShadowing: Int = 0,
    var uhSmoothSkinEffect: Int = 0,
    var uhGrainEffectFineTuneSize: Int = 0,
    var uhShadowingBlue: Int = 0,
    var hWhiteBalance: Int = 0,
    var hColor: Int = 0,
    var eValidWBFineTune: Short = 0,
    var waWBFineTune: IntArray = IntArray(2),
    var wClarity: Int = 0,
    var wPortraitEnhancer: Int = 0,
    var tFocusPriority: FocusPriority = FocusPriority(),
    var tFocusMode: FocusMode = FocusMode(),
    var wShadowToneFineTune: Int = 0,
    var wHighlightToneFineTune: Int = 0,
    var uwAdvFilterType: Long = 0,
    var hPresetMode: Int = 0,
    var hDRangeMode: Int = 0,
    var uhDRangeManual: Int = 0,
    var uwaWideFocalLength: LongArray = LongArray(2),
    var uwaTeleFocalLength: LongArray = LongArray(2),
    var uwaWideMaxApertureValue: LongArray = LongArray(2),
    var uwaTeleMaxApertureValue: LongArray = LongArray(2),
    var uhDRangeAutoValue: Int = 0,
    var tFace: RdTFace = RdTFace(),
    var uhShutterType: Int = 0,
    var uhComRatingValue: Int = 0,
    var uhHDR: Int = 0,
    var uwMovieFLog: Int = 0,
    var baGPSLatitudeRef: String = "",
    var uwaGPSLatitude: Array<LongArray> = arrayOf(
        LongArray(3),
        LongArray(3)
    ),
    var baGPSLongitudeRef: String = "",
    var uwaGPSLongitude: Array<LongArray> = arrayOf(
        LongArray(3),
        LongArray(3)
    ),
    var tMovieInfo: RdMovieInfo = RdMovieInfo(),
    var tIptcInfo: IptcInfo = IptcInfo(),
    var tPreviewJpegInfo: PreviewJpegInfo = PreviewJpegInfo()
)
