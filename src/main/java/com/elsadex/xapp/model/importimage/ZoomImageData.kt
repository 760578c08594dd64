/*
 * Builds fixed, ordered lists of ExifInfo rows, each pairing an ExifItem with a string resource
 * ID. A CategoryHeader row opens each group, and every row after it belongs to that group until
 * the next header, so moving a row past a header moves it into another group. Apart from the
 * headers, the ExifItem keys are exactly the keys that ZoomImageModel.extractExifData writes. The
 * two still lists use the keys of its still map and the video list uses those of its movie map.
 * Every call returns a new list, so callers may change their copy without affecting later calls.
 */
package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.R

/**
 * Rows for a still, with the headers _11_03E_401, _11_03E_402, _11_03E_403 and _11_03E_404 in that
 * order. Every key of the still map built by extractExifData appears exactly once, and no other
 * non-header key appears. A key added to that map therefore needs a row here, and in
 * getCameraRollStillDataSource as well, to be listed. This list differs from
 * getCameraRollStillDataSource only in the ImageSize label, which here is _11_03E_170.
 */
fun getImportStillDataSource() = listOf(

    // CATEGORY: Primary Information
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_401,
    ),
    ExifInfo(ExifItem.Rating, R.string._11_03E_003),
    ExifInfo(ExifItem.CaptureDate, R.string._11_03E_005),
    ExifInfo(ExifItem.Location, R.string._11_03E_065),
    ExifInfo(ExifItem.Subject, R.string._11_03E_069),
    ExifInfo(ExifItem.FileFormat, R.string._11_03E_008),
    ExifInfo(ExifItem.ImageSize, R.string._11_03E_170),

    // CATEGORY: Camera Settings
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_402,
    ),
    ExifInfo(ExifItem.CameraName, R.string._11_03E_011),
    ExifInfo(ExifItem.CameraSerialNumber, R.string._11_03E_013),
    ExifInfo(ExifItem.LensName, R.string._11_03E_015),
    ExifInfo(ExifItem.LensSerialNumber, R.string._11_03E_017),
    ExifInfo(ExifItem.FocalLength, R.string._11_03E_019),
    ExifInfo(ExifItem.FilmSimulation, R.string._11_03E_021),
    ExifInfo(ExifItem.DynamicRange, R.string._11_03E_023),
    ExifInfo(ExifItem.ColorSpace, R.string._11_03E_025),
    ExifInfo(ExifItem.ExposureMode, R.string._11_03E_027),
    ExifInfo(ExifItem.ShutterSpeed, R.string._11_03E_029),
    ExifInfo(ExifItem.Aperture, R.string._11_03E_031),
    ExifInfo(ExifItem.Sensitivity, R.string._11_03E_033),
    ExifInfo(ExifItem.ExposureBias, R.string._11_03E_035),
    ExifInfo(ExifItem.Photometry, R.string._11_03E_037),
    ExifInfo(ExifItem.WhiteBalance, R.string._11_03E_039),
    ExifInfo(ExifItem.WbShift, R.string._11_03E_041),
    ExifInfo(ExifItem.HighlightTone, R.string._11_03E_043),
    ExifInfo(ExifItem.ShadowTone, R.string._11_03E_045),
    ExifInfo(ExifItem.Color, R.string._11_03E_047),
    ExifInfo(ExifItem.Sharpness, R.string._11_03E_049),
    ExifInfo(ExifItem.Clarity, R.string._11_03E_051),
    ExifInfo(ExifItem.ColorChromeEffect, R.string._11_03E_053),
    ExifInfo(ExifItem.ColorChromeFxBlue, R.string._11_03E_055),
    ExifInfo(ExifItem.GrainEffectRoughness, R.string._11_03E_057),
    ExifInfo(ExifItem.GrainEffectSize, R.string._11_03E_058),
    ExifInfo(ExifItem.SmoothSkinEffect, R.string._11_03E_059),
    ExifInfo(ExifItem.PortraitEnhancer, R.string._11_03E_060),
    ExifInfo(ExifItem.FocusMode, R.string._11_03E_061),
    ExifInfo(ExifItem.ShutterType, R.string._11_03E_063),
    ExifInfo(ExifItem.Filter, R.string._11_03E_067),

    // CATEGORY: Richer information
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_403,
    ),
    ExifInfo(ExifItem.Copyright1, R.string._11_03E_071),
    ExifInfo(ExifItem.Copyright2, R.string._11_03E_073),
    ExifInfo(ExifItem.Artist, R.string._11_03E_075),
    ExifInfo(ExifItem.UserComment, R.string._11_03E_520),

    // CATEGORY: IPTC Information
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_404,
    ),
    ExifInfo(ExifItem.Description, R.string._11_03E_962),
    ExifInfo(ExifItem.EventName, R.string._11_03E_963),
    ExifInfo(ExifItem.Headline, R.string._11_03E_964),
    ExifInfo(ExifItem.Title, R.string._11_03E_965),
    ExifInfo(ExifItem.City, R.string._11_03E_966),
    ExifInfo(ExifItem.ProvinceOrState, R.string._11_03E_967),
    ExifInfo(ExifItem.Country, R.string._11_03E_968),
    ExifInfo(ExifItem.Category, R.string._11_03E_969),
    ExifInfo(ExifItem.SupplementalCategories, R.string._11_03E_970),
    ExifInfo(ExifItem.Creator, R.string._11_03E_971),
    ExifInfo(ExifItem.CreatorsJobTitle, R.string._11_03E_972),
    ExifInfo(ExifItem.DescriptionWriter, R.string._11_03E_973),
    ExifInfo(ExifItem.CreditLine, R.string._11_03E_974),
    ExifInfo(ExifItem.Source, R.string._11_03E_975),
)

/**
 * Camera-roll still list with the same headers, groups, items and order as
 * getImportStillDataSource. The only difference is the ImageSize label, _11_03E_007 instead of
 * _11_03E_170. The two lists share no rows in code, so any change to one has to be copied to the
 * other by hand. Their first three rows are also the whole of getTwoInOneDataSourceCommon.
 */
fun getCameraRollStillDataSource() = listOf(

    // CATEGORY: Primary Information
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_401,
    ),
    ExifInfo(ExifItem.Rating, R.string._11_03E_003),
    ExifInfo(ExifItem.CaptureDate, R.string._11_03E_005),
    ExifInfo(ExifItem.Location, R.string._11_03E_065),
    ExifInfo(ExifItem.Subject, R.string._11_03E_069),
    ExifInfo(ExifItem.FileFormat, R.string._11_03E_008),
    ExifInfo(ExifItem.ImageSize, R.string._11_03E_007),

    // CATEGORY: Camera Settings
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_402,
    ),
    ExifInfo(ExifItem.CameraName, R.string._11_03E_011),
    ExifInfo(ExifItem.CameraSerialNumber, R.string._11_03E_013),
    ExifInfo(ExifItem.LensName, R.string._11_03E_015),
    ExifInfo(ExifItem.LensSerialNumber, R.string._11_03E_017),
    ExifInfo(ExifItem.FocalLength, R.string._11_03E_019),
    ExifInfo(ExifItem.FilmSimulation, R.string._11_03E_021),
    ExifInfo(ExifItem.DynamicRange, R.string._11_03E_023),
    ExifInfo(ExifItem.ColorSpace, R.string._11_03E_025),
    ExifInfo(ExifItem.ExposureMode, R.string._11_03E_027),
    ExifInfo(ExifItem.ShutterSpeed, R.string._11_03E_029),
    ExifInfo(ExifItem.Aperture, R.string._11_03E_031),
    ExifInfo(ExifItem.Sensitivity, R.string._11_03E_033),
    ExifInfo(ExifItem.ExposureBias, R.string._11_03E_035),
    ExifInfo(ExifItem.Photometry, R.string._11_03E_037),
    ExifInfo(ExifItem.WhiteBalance, R.string._11_03E_039),
    ExifInfo(ExifItem.WbShift, R.string._11_03E_041),
    ExifInfo(ExifItem.HighlightTone, R.string._11_03E_043),
    ExifInfo(ExifItem.ShadowTone, R.string._11_03E_045),
    ExifInfo(ExifItem.Color, R.string._11_03E_047),
    ExifInfo(ExifItem.Sharpness, R.string._11_03E_049),
    ExifInfo(ExifItem.Clarity, R.string._11_03E_051),
    ExifInfo(ExifItem.ColorChromeEffect, R.string._11_03E_053),
    ExifInfo(ExifItem.ColorChromeFxBlue, R.string._11_03E_055),
    ExifInfo(ExifItem.GrainEffectRoughness, R.string._11_03E_057),
    ExifInfo(ExifItem.GrainEffectSize, R.string._11_03E_058),
    ExifInfo(ExifItem.SmoothSkinEffect, R.string._11_03E_059),
    ExifInfo(ExifItem.PortraitEnhancer, R.string._11_03E_060),
    ExifInfo(ExifItem.FocusMode, R.string._11_03E_061),
    ExifInfo(ExifItem.ShutterType, R.string._11_03E_063),
    ExifInfo(ExifItem.Filter, R.string._11_03E_067),

    // CATEGORY: Richer information
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_403,
    ),
    ExifInfo(ExifItem.Copyright1, R.string._11_03E_071),
    ExifInfo(ExifItem.Copyright2, R.string._11_03E_073),
    ExifInfo(ExifItem.Artist, R.string._11_03E_075),
    ExifInfo(ExifItem.UserComment, R.string._11_03E_520),

    // CATEGORY: IPTC Information
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_404,
    ),
    ExifInfo(ExifItem.Description, R.string._11_03E_962),
    ExifInfo(ExifItem.EventName, R.string._11_03E_963),
    ExifInfo(ExifItem.Headline, R.string._11_03E_964),
    ExifInfo(ExifItem.Title, R.string._11_03E_965),
    ExifInfo(ExifItem.City, R.string._11_03E_966),
    ExifInfo(ExifItem.ProvinceOrState, R.string._11_03E_967),
    ExifInfo(ExifItem.Country, R.string._11_03E_968),
    ExifInfo(ExifItem.Category, R.string._11_03E_969),
    ExifInfo(ExifItem.SupplementalCategories, R.string._11_03E_970),
    ExifInfo(ExifItem.Creator, R.string._11_03E_971),
    ExifInfo(ExifItem.CreatorsJobTitle, R.string._11_03E_972),
    ExifInfo(ExifItem.DescriptionWriter, R.string._11_03E_973),
    ExifInfo(ExifItem.CreditLine, R.string._11_03E_974),
    ExifInfo(ExifItem.Source, R.string._11_03E_975),
)

/**
 * Rows for a video. The first header is _11_03E_405 rather than _11_03E_401, and there is no
 * fourth group, which matches the movie map of extractExifData having no IPTC keys. Every key of
 * that movie map appears exactly once. Location sits in the second group rather than the first,
 * and ColorSpace and ImageSize use the labels _11_03E_107 and _11_03E_087 instead of the still
 * labels. RecordingTime, Format, FrameRate, BitRate, VideoEncode and AudioEncode occur only in
 * this list, while FileFormat, FocalLength and the tone, grain and IPTC items do not occur here at
 * all.
 */
fun getVideoDataSource() = listOf(

    // CATEGORY: Primary Information
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_405,
    ),
    ExifInfo(ExifItem.Rating, R.string._11_03E_003),
    ExifInfo(ExifItem.CaptureDate, R.string._11_03E_005),
    ExifInfo(ExifItem.RecordingTime, R.string._11_03E_083),
    ExifInfo(ExifItem.VideoEncode, R.string._11_03E_093),
    ExifInfo(ExifItem.ImageSize, R.string._11_03E_087),

    // CATEGORY: Camera Settings
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_402,
    ),
    ExifInfo(ExifItem.Format, R.string._11_03E_085),
    ExifInfo(ExifItem.FrameRate, R.string._11_03E_089),
    ExifInfo(ExifItem.BitRate, R.string._11_03E_091),
    ExifInfo(ExifItem.AudioEncode, R.string._11_03E_095),
    ExifInfo(ExifItem.CameraName, R.string._11_03E_011),
    ExifInfo(ExifItem.CameraSerialNumber, R.string._11_03E_013),
    ExifInfo(ExifItem.LensName, R.string._11_03E_015),
    ExifInfo(ExifItem.LensSerialNumber, R.string._11_03E_017),
    ExifInfo(ExifItem.FilmSimulation, R.string._11_03E_021),
    ExifInfo(ExifItem.ColorSpace, R.string._11_03E_107),
    ExifInfo(ExifItem.ShutterSpeed, R.string._11_03E_029),
    ExifInfo(ExifItem.Aperture, R.string._11_03E_031),
    ExifInfo(ExifItem.Sensitivity, R.string._11_03E_033),
    ExifInfo(ExifItem.ExposureBias, R.string._11_03E_035),
    ExifInfo(ExifItem.DynamicRange, R.string._11_03E_023),
    ExifInfo(ExifItem.WhiteBalance, R.string._11_03E_039),
    ExifInfo(ExifItem.WbShift, R.string._11_03E_041),
    ExifInfo(ExifItem.PortraitEnhancer, R.string._11_03E_060),
    ExifInfo(ExifItem.Location, R.string._11_03E_065),

    // CATEGORY: Richer information
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_403,
    ),
    ExifInfo(ExifItem.Copyright1, R.string._11_03E_071),
    ExifInfo(ExifItem.Copyright2, R.string._11_03E_073),
    ExifInfo(ExifItem.Artist, R.string._11_03E_075),
    ExifInfo(ExifItem.UserComment, R.string._11_03E_520),
)

/**
 * Header _11_03E_401 followed by only Rating and CaptureDate. Both the still map and the movie map
 * of extractExifData write these two keys, so either kind of two-in-one part supplies a value for
 * these rows.
 */
fun getTwoInOneDataSourceCommon() = listOf(

    // CATEGORY: Primary Information
    ExifInfo(
        ExifItem.CategoryHeader,
        R.string._11_03E_401,
    ),
    ExifInfo(ExifItem.Rating, R.string._11_03E_003),
    ExifInfo(ExifItem.CaptureDate, R.string._11_03E_005),
)
