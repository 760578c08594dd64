/*
 * Enumerates the image and video metadata fields that can be shown. They range from rating and
 * capture settings such as shutter speed and film simulation, through values marked 動画時 for video,
 * to caption and credit fields. ExifInfo pairs one of these items with the localization ID of its
 * label. Entries carry no data of their own, so besides the name only their order and ordinal tell
 * them apart. Inserting an entry in the middle shifts the ordinals of all later ones.
 */
package com.elsadex.xapp.model.importimage

/** Exif情報モデル */
enum class ExifItem
{
    Rating,
    CaptureDate,                                // 撮影日時
    FileFormat,
    CameraName,
    CameraSerialNumber,
    LensName,
    LensSerialNumber,
    FocalLength,
    FilmSimulation,
    DynamicRange,
    ColorSpace,
    ExposureMode,
    ShutterSpeed,
    Aperture,
    Sensitivity,
    ExposureBias,
    Photometry,
    WhiteBalance,
    WbShift,
    HighlightTone,
    ShadowTone,
    Color,
    Sharpness,
    Clarity,
    ColorChromeEffect,
    ColorChromeFxBlue,
    GrainEffectRoughness,
    SmoothSkinEffect,
    FocusMode,
    ShutterType,
    Location,
    Filter,
    Subject,
    Copyright1,
    Copyright2,
    Artist,
    RecordingTime,                              //動画時
    Format,                                     //動画時
    FrameRate,                                  //動画時
    BitRate,                                    //動画時
    VideoEncode,                                //動画時
    AudioEncode,                               //動画時
    ImageSize,
    UserComment,
    GrainEffectSize,
    EventName,
    Description,
    Headline,
    Title,
    City,
    ProvinceOrState,
    Country,
    Category,
    SupplementalCategories,
    Creator,
    CreatorsJobTitle,
    DescriptionWriter,
    CreditLine,
    Source,
    CategoryHeader,
    PortraitEnhancer,
}
