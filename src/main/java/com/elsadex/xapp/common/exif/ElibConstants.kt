package com.elsadex.xapp.common.exif

/*
 * Tag values of the native Exif library, as held in the RdStilInfo fields they are compared with.
 * A NOTAG value marks an absent tag: all ones of the field's width (0xFFFFFFFF for the 32-bit
 * uw/wa fields held in Long, -1 for the signed 32-bit w fields held in Int, 0xFFFF for the 16-bit
 * h/uh fields, -1 for the byte fields).
 */

// Image size (uwPixelX/YDimention, taImgInfo wH/VSize)
const val LIB_PIXEL_X_DIMENTION_NOTAG = 0xFFFFFFFF
const val LIB_PIXEL_Y_DIMENTION_NOTAG = 0xFFFFFFFF
const val ELIB_TAIMGINFO_HSIZE_NOTAG = 0xFFFFFFFF
const val ELIB_TAIMGINFO_VSIZE_NOTAG = 0xFFFFFFFF

// Lens (rational arrays)
const val ELIB_FOCAL_LENGTH_NOTAG = 0xFFFFFFFF
const val ELIB_WIDE_FOCAL_LENGTH_NOTAG = 0xFFFFFFFF
const val ELIB_TELE_FOCAL_LENGTH_NOTAG = 0xFFFFFFFF
const val ELIB_WIDE_MAX_APERTURE_NOTAG = 0xFFFFFFFF
const val ELIB_TELE_MAX_APERTURE_NOTAG = 0xFFFFFFFF
const val ELIB_F_NUMBER_ARY_NOTAG = 0xFFFFFFFF

// ISO sensitivity. 65535 in hISOSensitivity means the value did not fit; the sensitivity type
// then tells which of the 32-bit fields holds it.
const val ELIB_ISO_SENSITIVITY_NOTAG: Short = 0
const val ELIB_ISO_SENSITIVITY_OVER = 0xFFFF
const val ELIB_STANDARD_OUTPUT_SENSITIVITY_NOTAG = 0xFFFFFFFF
const val ELIB_RECOMMENDED_EXPOSURE_INDEX_NOTAG = 0xFFFFFFFF
const val ELIB_ISO_SPEED_NOTAG = 0xFFFFFFFF

// Dynamic range (uhHDR)
const val ELIB_HDR_800PLUS = 1

// Color space (Exif ColorSpace)
const val ELIB_COLORSPACE_SRGB = 1
const val ELIB_COLORSPACE_UNCALIBRATE = 0xFFFF

// Movie F-Log (uwMovieFLog) and nclx colour primaries (1: BT.709, 9: BT.2020)
const val ELIB_TAG_MOVIE_FLOG_1 = 1uL
const val ELIB_TAG_MOVIE_FLOG_3 = 3uL
const val ELIB_COLR_NCLX_PRIMARIES_INDEX_1 = 1
const val ELIB_COLR_NCLX_PRIMARIES_INDEX_9 = 9

// Exposure program
const val ELIB_EXPOSURE_PROGRAM_NOTAG = 0xFFFF

// White balance (ELIB_WB_AUTO_WHITE 1 and ELIB_WB_AUTO_MOOD 2 are in common/Constants.kt)
const val ELIB_WB_NOTAG = 0xFFFF
const val ELIB_WB_AUTO = 0
const val ELIB_WB_CLEAR = 3
const val ELIB_WB_CLOUDY = 4
const val ELIB_WB_F_LAMP1 = 5
const val ELIB_WB_F_LAMP2 = 6
const val ELIB_WB_F_LAMP3 = 7
const val ELIB_WB_BULB = 8
const val ELIB_WB_IN_WATER = 9
const val ELIB_WB_CUSTOM1 = 10
const val ELIB_WB_CUSTOM2 = 11
const val ELIB_WB_CUSTOM3 = 12

// Highlight and shadow tone, 16 per step; the half steps (-56 ... 24) lie between them
const val ELIB_TONE_HIGHLIGHT_NOTAG = -1
const val ELIB_TONE_HIGHLIGHT_XTRHARD = -64
const val ELIB_TONE_HIGHLIGHT_SPRHARD = -48
const val ELIB_TONE_HIGHLIGHT_HARD = -32
const val ELIB_TONE_HIGHLIGHT_MIDHARD = -16
const val ELIB_TONE_HIGHLIGHT_STD = 0
const val ELIB_TONE_HIGHLIGHT_MIDSOFT = 16
const val ELIB_TONE_HIGHLIGHT_SOFT = 32
const val ELIB_TONE_SHADOW_NOTAG = -1
const val ELIB_TONE_SHADOW_XTRHARD = -64
const val ELIB_TONE_SHADOW_SPRHARD = -48
const val ELIB_TONE_SHADOW_HARD = -32
const val ELIB_TONE_SHADOW_MIDHARD = -16
const val ELIB_TONE_SHADOW_STD = 0
const val ELIB_TONE_SHADOW_MIDSOFT = 16
const val ELIB_TONE_SHADOW_SOFT = 32

// Color (hColor). Each black-and-white and Acros group is a run, read as a range.
const val ELIB_COLOR_NOTAG = 0xFFFF
const val ELIB_COLOR_MOD_STD = 0x00
const val ELIB_COLOR_MOD_C2_S = 0x01
const val ELIB_COLOR_MOD_C2 = 0x02
const val ELIB_COLOR_MOD_SP_C2 = 0x03
const val ELIB_COLOR_MOD_EX_C2 = 0x04
const val ELIB_COLOR_MOD_C3_S = 0x05
const val ELIB_COLOR_MOD_LOW = 0x06
const val ELIB_COLOR_MOD_SP_LOW = 0x07
const val ELIB_COLOR_MOD_EX_LOW = 0x08
const val ELIB_COLOR_MOD_BW = 0x10
const val ELIB_COLOR_MOD_BW_R_FILTER = 0x11
const val ELIB_COLOR_MOD_BW_Y_FILTER = 0x12
const val ELIB_COLOR_MOD_BW_G_FILTER = 0x13
const val ELIB_COLOR_SEPIA = 0x20
const val ELIB_COLOR_MOD_ACR = 0x30
const val ELIB_COLOR_MOD_ACR_R_FILTER = 0x31
const val ELIB_COLOR_MOD_ACR_Y_FILTER = 0x32
const val ELIB_COLOR_MOD_ACR_G_FILTER = 0x33

// Preset mode (film simulation), the number in the high byte and the variant in the low byte;
// F7 to F11 are in common/Constants.kt
const val ELIB_PRESETMODE_NOTAG = 0xFFFF
const val ELIB_PRESETMODE_STD = 0x0000
const val ELIB_PRESETMODE_F1B = 0x0102
const val ELIB_PRESETMODE_F2 = 0x0200
const val ELIB_PRESETMODE_F5 = 0x0500
const val ELIB_PRESETMODE_F5A = 0x0501
const val ELIB_PRESETMODE_F6 = 0x0600

// Sharpness
const val ELIB_SHARPNESS_NOTAG = 0xFFFF
const val ELIB_SHARPNESS_EX_HARD = 1
const val ELIB_SHARPNESS_SP_HARD = 2
const val ELIB_SHARPNESS_HARD = 3
const val ELIB_SHARPNESS_HARD_S = 4
const val ELIB_SHARPNESS_NORMAL = 5
const val ELIB_SHARPNESS_SOFT_S = 6
const val ELIB_SHARPNESS_SOFT = 7
const val ELIB_SHARPNESS_SP_SOFT = 8
const val ELIB_SHARPNESS_EX_SOFT = 9

// Clarity, 1000 per step
const val ELIB_CLARITY_NOTAG = -1
const val ELIB_CLARITY_P5 = 5000
const val ELIB_CLARITY_P4 = 4000
const val ELIB_CLARITY_P3 = 3000
const val ELIB_CLARITY_P2 = 2000
const val ELIB_CLARITY_P1 = 1000
const val ELIB_CLARITY_0 = 0
const val ELIB_CLARITY_M1 = -1000
const val ELIB_CLARITY_M2 = -2000
const val ELIB_CLARITY_M3 = -3000
const val ELIB_CLARITY_M4 = -4000
const val ELIB_CLARITY_M5 = -5000

// Color chrome effect (wShadowing) and color chrome FX blue (uhShadowingBlue)
const val ELIB_SHADOWING_NOTAG = -1
const val ELIB_SHADOWING_OFF = 0
const val ELIB_SHADOWING_LOW = 1
const val ELIB_SHADOWING_HIGH = 2
const val ELIB_SHADOWING_BLUE_NOTAG = 0xFFFF
const val ELIB_SHADOWING_BLUE_OFF = 0
const val ELIB_SHADOWING_BLUE_LOW = 1
const val ELIB_SHADOWING_BLUE_HIGH = 2

// Grain effect roughness (wGrain) and size (uhGrainEffectFineTuneSize)
const val ELIB_GRAIN_NOTAG = -1
const val ELIB_GRAIN_OFF = 0
const val ELIB_GRAIN_SOFT = 1
const val ELIB_GRAIN_HARD = 2
const val ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_NOTAG = 0xFFFF
const val ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_OFF = 0
const val ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_SMALL = 1
const val ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_BIG = 2

// Smooth skin effect (uhSmoothSkinEffect)
const val ELIB_SMOOTH_SKIN_EFFECT_NOTAG = 0xFFFF
const val ELIB_SMOOTH_SKIN_EFFECT_OFF = 0
const val ELIB_SMOOTH_SKIN_EFFECT_LOW = 1
const val ELIB_SMOOTH_SKIN_EFFECT_HIGH = 2

// Portrait enhancer (wPortraitEnhancer)
const val ELIB_PORTRAIT_ENHANCER_NOTAG = -1
const val ELIB_PORTRAIT_ENHANCER_OFF = 0
const val ELIB_PORTRAIT_ENHANCER_SOFT = 1
const val ELIB_PORTRAIT_ENHANCER_MEDIUM = 2
const val ELIB_PORTRAIT_ENHANCER_HARD = 3

// Focus priority (tFocusPriority ubAFS / ubAFC)
const val ELIB_FOCUS_PRIORITY_NOTAG: Byte = -1

// Shutter type (uhShutterType); ELIB_SHUTTER_TYPE_EF 3 is in common/Constants.kt
const val ELIB_SHUTTER_TYPE_NOTAG = 0xFFFFu
const val ELIB_SHUTTER_TYPE_MECHA = 1u
const val ELIB_SHUTTER_TYPE_ELE_ROLLING = 2u
