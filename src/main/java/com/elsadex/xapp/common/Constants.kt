/*
 * Holds the app-wide constants: file names and format patterns for local JSON and HTML assets,
 * intent and preference keys, timeouts and retry counts, shared-database URIs and column names,
 * camera-setting codes, layout measures and lookup tables. Nearly everything is a top-level const
 * val, which Kotlin inlines at each use site. The plain and @JvmField vals, among them a Dp,
 * several lists and an enum entry, are set up once when the file's class loads and read at run
 * time. Format strings carry %s or %d slots that callers fill with String.format, so the count and
 * order of slots are part of each contract.
 */
package com.elsadex.xapp.common

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@JvmField val thresholdOfDistributionA = -90.0
@JvmField val thresholdOfDistributionB = 0.0
@JvmField val thresholdOfDistributionC = 90.0


/**
 * A plain Int with no unit in its type; the caller decides whether it is read as dp or pixels.
 */
@JvmField val COMMON_TABLET_CONTENTS_WIDTH = 600


/**
 * Local JSON file names; each ends in _replicate_info.json, so the group can be told apart from
 * other files by that suffix.
 */
const val FILE_LOCAL_SERVER_FILTER_INFO = "filter_manager_replicate_info.json"
const val FILE_LOCAL_EQUIPMENT_CAMERA_INFO = "equipment_camera_replicate_info.json"
const val FILE_LOCAL_EQUIPMENT_LENS_INFO = "equipment_lens_replicate_info.json"
const val FILE_LOCAL_EQUIPMENT_ACCESSORY_INFO = "equipment_accessory_replicate_info.json"

const val FILE_LOCAL_CAMERA_MODEL_LIST = "camera_replicate_info.json"

/**
 * Starts with a dot because it is meant to be appended to a package name to form a FileProvider
 * authority.
 */
const val FILE_PROVIDER = ".fileprovider"


const val ENCODING_UTF8 = "UTF-8"

/**
 * Placeholder profile and file names paired with the xmp extension for IPTC data.
 */
const val IPTC_DUMMY_PROFILE_NAME = "IPTCProfileName"
const val IPTC_DUMMY_FILE_NAME = "IPTCFileName"
const val IPTC_EXTENSION = "xmp"



/**
 * Three separate upper limits for adding or editing equipment; which one applies is decided by the
 * caller.
 */
const val Equipment_Add_Edit_MaxCount_24 = 24
const val Equipment_Add_Edit_MaxCount_64 = 64
const val Equipment_Add_Edit_MaxCount_240 = 240

const val GFX_CAMERA_SERIES_NAME = "GFXSeries"

const val GFX_LENS_SERIES_NAME = "GSeries"
const val X_SERIES_NAME = "XSeries"
const val INSTAX_SERIES_NAME = "Instax"


/**
 * The trailing space is part of the value, so trimming it changes any prefix match or replacement
 * that uses it.
 */
const val XHALF_CAMERA_NAME = "X half "
const val CAMERA_MOVIE_TYPE_SCN_CONNECT = "SCN_CONNECT"


// NotificationCard
const val PAIRING_SUCCESS_ERROR_TOP_MARGIN_VISIBLE = 8
/**
 * Top margin for the pairing success or error text, 8 when visible and 0 when hidden.
 */
const val PAIRING_SUCCESS_ERROR_TOP_MARGIN_INVISIBLE = 0
const val TL_NOTIFICATION_CARD_TOUCH_MAX_DURATION_MS = 100L


/**
 * Each %s is filled in order by String.format. The user agreement takes one value, while the
 * privacy and maintenance patterns take two; a missing argument throws
 * MissingFormatArgumentException.
 */
const val USER_AGREEMENT_FILE_FORMAT = "la_%s.html"

const val TERMS_AND_CONDITIONS_REVISION_FILE_NAME = "tc_revision.json"
const val KEY_TERMS_AND_CONDITIONS_REVISION = "TERMS_AND_CONDITIONS_REVISION"

const val PRIVACY_POLICY_FILE_FORMAT = "pp_%s_%s.html"
const val PRIVACY_POLICY_REVISION_FILE_NAME = "pp_revision.json"
const val KEY_PRIVACY_POLICY_REVISION = "PRIVACY_POLICY_REVISION"

const val MAINTENANCE_POLICY_FILE_FORMAT = "mHtml/m_%s_%s.html"

const val KEY_CUSTOM_MODAL = "CUSTOM_MODAL"
const val KEY_OUTPUT_FIREBASE_LOG = "OUTPUT_FIREBASE_LOG"
const val KEY_UPDATE_SCREEN = "UPDATE_SCREEN"


/**
 * Android asset URL pattern whose %s is a file name under the html assets folder, for example a
 * name built from USER_AGREEMENT_FILE_FORMAT.
 */
const val ASSETS_HTML_FILE_SCHEME_PREFIX = "file:///android_asset/html/%s"
const val ASSETS_PP_TC_VERSION_FILE = "ver/%s"


/**
 * タイムライン
 */
const val TIMELINE_UPDATE_CHECK_WAIT_LOOP_NUM = 720
/**
 * At one TIMELINE_CHECK_INTERVAL_TIME of 5000 ms per loop, 720 loops add up to 3600 s and 17280
 * loops to 86400 s. The background count is 24 times the foreground one.
 */
const val TIMELINE_UPDATE_CHECK_WAIT_BACKGROUND_LOOP_NUM = 17280

const val TIMELINE_CHECK_INTERVAL_TIME = 5000L
/**
 * Negative sentinel, so it cannot clash with a real index, which is zero or greater.
 */
const val TIMELINE_CAMERA_ROLL_END = -1

const val TIMELINE_DETAIL_EDIT_DELETE_UID = "TimelineDetailEditDeleteUID"


const val SUCCESS_IMAGE_IMPORT_COUNT_THRESHOLD = 3
const val SUCCESS_IMAGE_IMPORT_DATE_COUNT = 5
@JvmField val TL_CAMERA_LENS_CARD_IMAGE_SCALE = 0.668f

const val TL_DISPLAY_MAP_RATIO = 0.668


// XHALF DB
const val XHALF_PACKAGE_NAME = "com.elsadex.x_half"
/**
 * Content provider URIs for three tables of a database shared by the package in
 * XHALF_PACKAGE_NAME. The column names below belong to these tables, and each column's prefix
 * matches its table.
 */
const val XHALF_CAMERA_SHARE_DB = "content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_camera_shared_table"
const val XHALF_UUID_SHARE_DB = "content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_uuid_shared_table"
const val XHALF_DATA_SHARE_DB = "content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_data_shared_table"

//XHALF Share DB Column
const val XHALF_UUID_SHARE_XHALF_ID = "xhalf_id"
const val XHALF_CAMERA_SHARE_SERIAL_NUMBER = "serial_number"
const val XHALF_CAMERA_SHARE_MODEL_NAME = "model_name"
const val XHALF_CAMERA_SHARE_FW_VERSION = "fw_version"
const val XHALF_CAMERA_SHARE_PAIRING_DATE_TIME = "pairing_date_time"
const val XHALF_CAMERA_SHARE_Y_NUMBER = "y_number"
const val XHALF_DATA_SHARE_ACTIVITY_RECORD_DATA = "activity_record_data"
const val XHALF_DATA_SHARE_ACTIVITY_RECORD_FILE_NAME = "activity_record_file_name"
const val XHALF_DATA_SHARE_UUID = "uuid"
const val XHALF_CAMERA_SHARE_INSCRIPTION_SERIAL_NUMBER = "inscription_serial_number"


/** フィルムシミュレーション */
const val FILMSIMULATION_COLOR_SEPIA = "SEP"
/**
 * Each filter variant is its base code plus one letter: ACR becomes ACRR, ACRY or ACRG, and MCR
 * becomes MCRR, MCRY or MCRG.
 */
const val FILMSIMULATION_COLOR_MOD_ACR = "ACR"
const val FILMSIMULATION_COLOR_MOD_ACR_R_FILTER = "ACRR"
const val FILMSIMULATION_COLOR_MOD_ACR_Y_FILTER = "ACRY"
const val FILMSIMULATION_COLOR_MOD_ACR_G_FILTER = "ACRG"

const val FILMSIMULATION_COLOR_MOD_BW = "MCR"
const val FILMSIMULATION_COLOR_MOD_BW_R_FILTER = "MCRR"
const val FILMSIMULATION_COLOR_MOD_BW_Y_FILTER = "MCRY"
const val FILMSIMULATION_COLOR_MOD_BW_G_FILTER = "MCRG"

const val FILMSIMULATION_PRESETMODE_VELVIA = "VEL"
const val FILMSIMULATION_PRESETMODE_ASTIA = "AST"
const val FILMSIMULATION_PRESETMODE_PROVIA = "STD"
const val FILMSIMULATION_PRESETMODE_CC = "CC"
const val FILMSIMULATION_PRESETMODE_CNEG = "CN"
const val FILMSIMULATION_PRESETMODE_NNEG = "NN"
const val FILMSIMULATION_PRESETMODE_PNEGH = "PNH"
const val FILMSIMULATION_PRESETMODE_PNEGS = "PNS"
const val FILMSIMULATION_PRESETMODE_ETERNA = "ETR"
const val FILMSIMULATION_PRESETMODE_ETRBB = "ETRBB"
const val FILMSIMULATION_PRESETMODE_REARA = "REA"

/**
 * The three type flags sit in bits 56, 57 and 58, above the index field, so they never overlap it
 * or the mask field.
 */
const val FILTER_TYPE_CAMERA_BIT_MASK = 0x100000000000000L
const val FILTER_TYPE_LENS_BIT_MASK = 0x200000000000000L
const val FILTER_TYPE_ACCESSORY_BIT_MASK = 0x400000000000000L
/**
 * The index occupies bits 48 to 55. Reading it means (v and FILTER_INDEX_BIT_MASK) ushr 48; for
 * example, index 3 stored as 3L shl 48 comes back as 3.
 */
const val FILTER_INDEX_BIT_SHIFT_VALUE = 48
const val FILTER_INDEX_BIT_MASK = 0xFF000000000000L
/**
 * The low 48 bits hold the mask field. Together with the index and type bits, the layout leaves
 * bit 63 free for the condition flag.
 */
const val FILTER_MASK_BIT_MASK = 0xFFFFFFFFFFFFL
/**
 * 1L shl 63 is the sign bit and makes the Long negative, so the bit must be read with ushr, not
 * shr, to get 1 rather than -1.
 */
const val FILTER_CONDITION_BIT_SHIFT_VALUE = 63

// トーン（ハイライト・シャドウ）
const val ELIB_TONE_HIGHLIGHT_P35 = -56
/**
 * The value is -16 times the number in the name over ten, so P35 gives -16 × 3.5 = -56 and M05
 * gives +8. The P names map to negative values and the M names to positive ones, and the shadow
 * constants reuse the same numbers as the highlight ones.
 */
const val ELIB_TONE_HIGHLIGHT_P25 = -40
const val ELIB_TONE_HIGHLIGHT_P15 = -24
const val ELIB_TONE_HIGHLIGHT_P05 = -8
const val ELIB_TONE_HIGHLIGHT_M05 = 8
const val ELIB_TONE_HIGHLIGHT_M15 = 24

const val ELIB_TONE_SHADOW_P35 = -56
const val ELIB_TONE_SHADOW_P25 = -40
const val ELIB_TONE_SHADOW_P15 = -24
const val ELIB_TONE_SHADOW_P05 = -8
const val ELIB_TONE_SHADOW_M05 = 8
const val ELIB_TONE_SHADOW_M15 = 24

// 露出補正
const val EXIF_EXPOSURE_BIAS_P_5 = 5.0  // 5 EV
/**
 * The offsets are written in thirds of a stop. A third has no exact binary form, so 0.0 + (1.0 /
 * 3.0) gives 0.3333333333333333 while 1.0 - (2.0 / 3.0) gives 0.33333333333333337, and exact
 * equality holds only when both sides are computed the same way.
 */
const val EXIF_EXPOSURE_BIAS_P_4 = 4.0  // 4 EV
const val EXIF_EXPOSURE_BIAS_P_4_TWO_THIRD = 4.0 + (2.0 / 3.0)  // 4 2/3 EV
const val EXIF_EXPOSURE_BIAS_P_4_ONE_THIRD = 4.0 + (1.0 / 3.0)  // 4 1/3 EV
const val EXIF_EXPOSURE_BIAS_P_3 = 3.0  // 3 EV
const val EXIF_EXPOSURE_BIAS_P_3_TWO_THIRD = 3.0 + (2.0 / 3.0)  // 3 2/3 EV
const val EXIF_EXPOSURE_BIAS_P_3_ONE_THIRD = 3.0 + (1.0 / 3.0)  // 3 1/3 EV
const val EXIF_EXPOSURE_BIAS_P_2 = 2.0  // 2 EV
const val EXIF_EXPOSURE_BIAS_P_2_TWO_THIRD = 2.0 + (2.0 / 3.0)  // 2 2/3 EV
const val EXIF_EXPOSURE_BIAS_P_2_ONE_THIRD = 2.0 + (1.0 / 3.0)  // 2 1/3 EV
const val EXIF_EXPOSURE_BIAS_P_1 = 1.0  // 1 EV
const val EXIF_EXPOSURE_BIAS_P_1_TWO_THIRD = 1.0 + (2.0 / 3.0)  // 1 2/3 EV
const val EXIF_EXPOSURE_BIAS_P_1_ONE_THIRD = 1.0 + (1.0 / 3.0)  // 1 1/3 EV
const val EXIF_EXPOSURE_BIAS_P_TWO_THIRD = 0.0 + (2.0 / 3.0)  // 2/3 EV
const val EXIF_EXPOSURE_BIAS_P_ONE_THIRD = 0.0 + (1.0 / 3.0)  // 1/3 EV
/**
 * Each negative value mirrors its positive counterpart, for example M_ONE_THIRD is -(1/3) and
 * M_1_TWO_THIRD is -1 - 2/3.
 */
const val EXIF_EXPOSURE_BIAS_M_ONE_THIRD = 0.0 - (1.0 / 3.0)  // -1/3 EV
const val EXIF_EXPOSURE_BIAS_M_TWO_THIRD = 0.0 - (2.0 / 3.0)  // -2/3 EV
const val EXIF_EXPOSURE_BIAS_M_1 = -1.0  // -1 EV
const val EXIF_EXPOSURE_BIAS_M_1_ONE_THIRD = -1.0 - (1.0 / 3.0)  // -1 1/3 EV
const val EXIF_EXPOSURE_BIAS_M_1_TWO_THIRD = -1.0 - (2.0 / 3.0)  // -1 2/3 EV
const val EXIF_EXPOSURE_BIAS_M_2 = -2.0  // -2 EV
const val EXIF_EXPOSURE_BIAS_M_2_ONE_THIRD = -2.0 - (1.0 / 3.0)  // -2 1/3 EV
const val EXIF_EXPOSURE_BIAS_M_2_TWO_THIRD = -2.0 - (2.0 / 3.0)  // -2 2/3 EV
const val EXIF_EXPOSURE_BIAS_M_3 = -3.0  // -3 EV
const val EXIF_EXPOSURE_BIAS_M_3_ONE_THIRD = -3.0 - (1.0 / 3.0)  // -3 1/3 EV
const val EXIF_EXPOSURE_BIAS_M_3_TWO_THIRD = -3.0 - (2.0 / 3.0)  // -3 2/3 EV
const val EXIF_EXPOSURE_BIAS_M_4 = -4.0  // -4 EV
const val EXIF_EXPOSURE_BIAS_M_4_ONE_THIRD = -4.0 - (1.0 / 3.0)  // -4 1/3 EV
const val EXIF_EXPOSURE_BIAS_M_4_TWO_THIRD = -4.0 - (2.0 / 3.0)  // -4 2/3 EV
const val EXIF_EXPOSURE_BIAS_M_5 = -5.0  // -5 EV

/**
 * The number after F is stored in the high byte, so F10 is 0x0A00, which is 2560, and F11 is
 * 0x0B00, which is 2816.
 */
const val ELIB_PRESETMODE_F7 = 0x0700
const val ELIB_PRESETMODE_F8 = 0x0800
const val ELIB_PRESETMODE_F9 = 0x0900
const val ELIB_PRESETMODE_F10 = 0x0A00
const val ELIB_PRESETMODE_F11 = 0x0B00

const val INDEX_YNUMBER_CONVERT_START = 2
const val INDEX_YNUMBER_CONVERT_END = 11
const val BASE_YNUMBER_CONVERT = 16
/**
 * A fallback label for when no Y number is available.
 */
const val DEFAULT_YNUMBER = "Other"

const val XAPP_DATABASE = "xapp_database"


const val userPropertyValueNotRegistered = "NotRegistered"
const val REGION_ALL = "all"

/**
 * These are plain codes, not bit flags. SOS (1) combined with REI (2) by bitwise or gives 3, which
 * is ISOS here, so combined types must be compared as whole values.
 */
const val SENSITIVITY_TYPE_SOS = 1
const val SENSITIVITY_TYPE_REI = 2
const val SENSITIVITY_TYPE_ISOS = 3
const val SENSITIVITY_TYPE_SOS_REI = 4
const val SENSITIVITY_TYPE_SOS_ISOS = 5
const val SENSITIVITY_TYPE_REI_ISOS = 6
const val SENSITIVITY_TYPE_SOS_REI_ISOS = 7


// バックアップ/リストア
const val BACKUP_RESTORE_HEADER_CELL_NUM = 2
/**
 * The file name length range for backup and restore is 1 to 64.
 */
const val BACKUP_RESTORE_FILENAME_MIN = 1
const val BACKUP_RESTORE_FILENAME_MAX = 64


const val NAME_DICT_DEFAULT_DEVICE_NAME= "DeviceDefaultName"
const val NAME_DICT_PRODUCT_NAME = "ProductName"


/** Discover */
const val DISCOVER_ADVERTISE_TIMEOUT = 7000L
/**
 * Both are millisecond timeouts: 7 s for advertising and 60 s for characteristic discovery.
 */
const val DISCOVER_CHARACTERISTICS_TIMEOUT = 60000L

const val STOP_CONNECT_TIMEOUT = 60000L
const val DEFINE_STOP_USB_FUNCTION_TIMEOUT = 7000L
const val DEFINE_STOP_WLAN_FUNCTION_TIMEOUT = 7000L


const val USER_INFORMATION_FOOTER_CELL_TOP_DEFAULT = 8.0f
/**
 * Top spacing of the footer cell, 8 by default and 0 while uploading.
 */
const val USER_INFORMATION_FOOTER_CELL_TOP_UPLOADING = 0.0f


// タイムライン通信系
/** サーバー、アプリ間リトライ回数 */
const val DEFINE_RETRY_COUNT: Int = 3
/** サーバーリンクス　遅延処理待ち時間 */
const val SERVER_LINKAGE_DELAY_TIMER: Long = 0L
/** サーバーリンクス　スリープ処理待ち時間 */
const val SERVER_LINKAGE_SLEEP_TIMER: Long = 10000L
/** サーバーリンクス　ループ間のインターバル処理待ち時間 */
const val SERVER_LINKAGE_INTERVAL_TIMER: Long = 1000L

/** エラーコードForamt */
const val SERVER_ERROR_CODE_FORMAT = "Server ErrorCode : %s"
/** エラーメッセージForamt */
const val SERVER_ERROR_MESSAGE_FORMAT = "Server ErrorMessage : %s"

/** リトライ回数 */
const val SERVER_RETRY_COUNT: Int = 3
const val RETRY_THREAD_INTERVAL_DOUBLE = 3600.0


/**
 * Values are unique detection codes, listed apart from the other detection codes further down.
 */
const val CAR_HEAD = 0x0D

const val AIRPLANE_HEAD = 0x18
const val AIRPLANE_COCKPIT = 0x19

const val TRAIN_HEAD = 0x1A
const val TRAIN_COCKPIT = 0x1B



const val FF_VENDER_ID: Int = 1227

const val XAPP_SUPPORT_VERSION_OTHER_APP: String = "OtherApp"

const val ACTIVITY_SUBJECT_PORTRAIT: String = "Portrait"
const val ACTIVITY_SUBJECT_LANDSCAPE: String = "Landscape"
const val ACTIVITY_SUBJECT_ARCHITECTURE: String = "Architecture"
const val ACTIVITY_SUBJECT_ANIMAL: String = "Animal"
const val ACTIVITY_SUBJECT_STILL: String = "Still"
const val ACTIVITY_SUBJECT_EVENT: String = "Event"
const val ACTIVITY_SUBJECT_ASTRONOMY: String = "Astronomy"

/** footSummaryヘッダ余白パラメータ */
/** ヘッダ */
const val ACTIVITY_SUMMARIZE_HEADER_HEIGHT = 56
/** ヘッダ区分線 */
const val ACTIVITY_SUMMARIZE_HEADER_LINE_HEIGHT = 20
/**
 * Measures for the activity summary layout, stored as plain numbers. The Float values are font
 * sizes, and the rest are lengths whose unit the drawing code decides.
 */
const val ACTIVITY_SUMMARIZE_HEADER_LINE_WIDTH = 2
const val ACTIVITY_SUMMARIZE_HEADER_LINE_PADDING_Y = 18
const val ACTIVITY_SUMMARIZE_HEADER_LINE_TEXT2_PADDING = 16
/** アイコン */
const val ACTIVITY_SUMMARIZE_HEADER_ICON_SIZE = 48
const val ACTIVITY_SUMMARIZE_HEADER_ICON_PADDING_X = 16
const val ACTIVITY_SUMMARIZE_HEADER_ICON_PADDING_Y = 4
const val ACTIVITY_SUMMARIZE_HEADER_ICON_TEXT_PADDING = 8
/** テキスト */
const val ACTIVITY_SUMMARIZE_HEADER_TEXT_FONT_SIZE = 24f
const val ACTIVITY_SUMMARIZE_HEADER_TEXT_PADDING_Y = 14
const val ACTIVITY_SUMMARIZE_HEADER_TEXT_LINE_PADDING = 16
/** 集計日時 */
const val ACTIVITY_SUMMARIZE_HEADER_SYNCDATE_FONT_SIZE = 12f
/**
 * Colours are #AARRGGBB strings, which Android's Color.parseColor accepts. The leading FF means
 * fully opaque.
 */
const val ACTIVITY_SUMMARIZE_HEADER_SYNCDATE_COLOR = "#FFEBEBEB"
const val ACTIVITY_SUMMARIZE_HEADER_SYNCDATE_WIDTH = 94
const val ACTIVITY_SUMMARIZE_HEADER_SYNCDATE_PADDING_Y = 21
const val ACTIVITY_SUMMARIZE_HEADER_SYNCDATE_PADDING_X = 16
/** ログアイコン */
const val ACTIVITY_SUMMARIZE_HEADER_LOGSYNC_ICON_SIZE = 18
const val ACTIVITY_SUMMARIZE_HEADER_LOGSYNC_ICON_PADDING_Y = 19
const val ACTIVITY_SUMMARIZE_HEADER_LOGSYNC_ICON_PADDING_X = 4

/** footSummaryタイトルエリア余白パラメータ */
const val ACTIVITY_SUMMARIZE_SEPARATOR_HEIGHT = 1
const val ACTIVITY_SUMMARIZE_TITLE_PADDING_Y = 32
const val ACTIVITY_SUMMARIZE_TITLE_HEIGHT = 90
const val ACTIVITY_SUMMARIZE_TITLE_STRING_HEIGHT = 26
const val ACTIVITY_SUMMARIZE_TITLE_FONT_SIZE = 22f
/** 全体アイコン */
const val ACTIVITY_SUMMARIZE_TOTAL_ICON_SIZE = 24
const val ACTIVITY_SUMMARIZE_TOTAL_ICON_TITLE_PADDING = 8
/** 全体タイトル */
const val ACTIVITY_SUMMARIZE_TOTAL_TITLE_HEIGHT = 17
const val ACTIVITY_SUMMARIZE_TOTAL_TITLE_FONT_SIZE = 14f
const val ACTIVITY_SUMMARIZE_TOTAL_TITLE_VALUE_PADDING = 10
/** 全体値 */
const val ACTIVITY_SUMMARIZE_TOTAL_VALUE_HEIGHT = 41
const val ACTIVITY_SUMMARIZE_TOTAL_VALUE_FONT_SIZE = 28f

/** common */
const val ACTIVITY_SUMMARIZE_NO_DATA_HEIGHT = 17
const val ACTIVITY_SUMMARIZE_NO_DATA_FONT_SIZE = 14f
const val ACTIVITY_SUMMARIZE_NO_DATA_PADDING_Y = 8
const val ACTIVITY_SUMMARIZE_NO_DATA_NEXT_PADDING = 16
const val ACTIVITY_SUMMARIZE_NO_DATA_COLOR = "#FF9D9D9D"
const val ACTIVITY_SUMMARIZE_ITEMS_TITLE_PADDING = 16
const val ACTIVITY_SUMMARIZE_ITEMS_TITLE_HEIGHT = 17
const val ACTIVITY_SUMMARIZE_ITEMS_TITLE_FONT_SIZE = 14f
const val ACTIVITY_SUMMARIZE_ITEMS_PADDING = 16
const val ACTIVITY_SUMMARIZE_ITEMS_HEIGHT = 40
const val ACTIVITY_SUMMARIZE_ITEMS_VALUE_HEIGHT = 30
const val ACTIVITY_SUMMARIZE_ITEMS_VALUE_FONT_SIZE = 20f
const val ACTIVITY_SUMMARIZE_ITEMS_VALUE_START = 4
const val ACTIVITY_SUMMARIZE_ITEMS_VALUE_WIDTH = 67
const val ACTIVITY_SUMMARIZE_ITEMS_USAGE_HEIGHT = 4
const val ACTIVITY_SUMMARIZE_ITEMS_USAGE_WIDTH = 338
const val ACTIVITY_SUMMARIZE_ITEMS_USAGE_START = 35
const val ACTIVITY_SUMMARIZE_LENSES_FS_PADDING = 32
const val ACTIVITY_SUMMARIZE_ITEMS_IMAGE_HEIGHT = 40
const val ACTIVITY_SUMMARIZE_ITEMS_IMAGE_WIDTH = 56
/** 使用カメラ、文字 */
const val ACTIVITY_SUMMARIZE_CAMERAS_LENSES_PADDING = 32
/** カメラアイコン */
const val ACTIVITY_SUMMARIZE_FILM_CAMERA_ICON_SIZE = 20
const val ACTIVITY_SUMMARIZE_FILM_CAMERA_ICON_COLOR = "#FF0ABE06"
const val ACTIVITY_SUMMARIZE_FILM_CAMERA_PADDING = 4
/** カメラ・レンズ */
const val ACTIVITY_SUMMARIZE_ITEMS_MODEL_PADDING_Y = 3
const val ACTIVITY_SUMMARIZE_ITEMS_MODEL_HEIGHT = 24
const val ACTIVITY_SUMMARIZE_ITEMS_MODEL_FONT_SIZE = 16f
const val ACTIVITY_SUMMARIZE_ITEMS_MODEL_FILM_FONT_SIZE = 14f
const val ACTIVITY_SUMMARIZE_ITEMS_MODEL_USAGE_PADDING = 4
const val ACTIVITY_SUMMARIZE_ITEMS_MODEL_VALUE_PADDING = 8
const val ACTIVITY_SUMMARIZE_ITEMS_MODEL_START = 6
const val ACTIVITY_SUMMARIZE_ITEMS_MODEL_VALUE_WIDTH = 338
const val ACTIVITY_SUMMARIZE_ITEMS_MODEL_WIDTH = 263
const val ACTIVITY_SUMMARIZE_ITEMS_IMAGE_MODEL_PADDING = 16
/** ハッシュタグ */
const val ACTIVITY_SUMMARIZE_HASHTAG_FONT_SIZE = 14f
const val ACTIVITY_SUMMARIZE_HASHTAG_HEIGHT = 17
const val ACTIVITY_SUMMARIZE_HASHTAG_BOTTOM_PADDING = 32
const val ACTIVITY_SUMMARIZE_SUBJECT_ICON_ITEMS_PADDING = 8
const val ACTIVITY_SUMMARIZE_SUBJECT_HASHTAG_PADDING = 32

const val ACTIVITY_SUMMARIZE_SUBJECT_USAGE_START = 30
const val ACTIVITY_SUMMARIZE_SUBJECT_USAGE_WIDTH = 346
/**
 * Minimum drawn usage value, a Float, so a small nonzero share still shows a visible bar.
 */
const val ACTIVITY_SUMMARIZE_SUBJECT_ANALYSIS_USAGE_MIN = 4f

/** 共通 */
const val ACTIVITY_SUMMARIZE_LEFT_PADDING = 40
const val ACTIVITY_SUMMARIZE_TOTAL_HEIGHT = 122
const val ACTIVITY_SUMMARIZE_TOTAL_ICON_PADDING_Y = 16
/**
 * The overall summary width, against which the paddings and widths above are laid out.
 */
const val ACTIVITY_SUMMARIZE_ALL_WIDTH = 980
const val ACTIVITY_SUMMARIZE_FS_HASHTAG_PADDING = 16
const val ACTIVITY_SUMMARIZE_FS_TITLE_PADDING = 16
const val ACTIVITY_SUMMARIZE_FS_TITLE_HEIGHT = 17
const val ACTIVITY_SUMMARIZE_FS_TITLE_FONT_SIZE = 14f
const val ACTIVITY_SUMMARIZE_FS_VALUE_HEIGHT = 24
const val ACTIVITY_SUMMARIZE_FS_VALUE_WIDTH = 66
const val ACTIVITY_SUMMARIZE_FS_VALUE_FONT_SIZE = 16f
const val ACTIVITY_SUMMARIZE_FS_ICON_FRAME_PADDING = 8
const val ACTIVITY_SUMMARIZE_FS_IMAGE_FRAME_PADDING = 17
const val ACTIVITY_SUMMARIZE_FS_ICON_VALUE_PADDING = 4
const val ACTIVITY_SUMMARIZE_FS_ICON_COLOR = "#FF666666"
const val ACTIVITY_SUMMARIZE_FS_IMAGE_SIZE = 68
const val ACTIVITY_SUMMARIZE_FS_ICON_SIZE = 16
const val ACTIVITY_SUMMARIZE_FS_IMAGE_VALUE_PADDING = 4
const val ACTIVITY_SUMMARIZE_FS_ITEM_WIDTH = 102
const val ACTIVITY_SUMMARIZE_FS_ITEMS_PADDING = 16

/**
 * 0.00005 degrees of latitude is about 5.6 metres, since one degree spans roughly 111 km.
 * Coordinates closer than this are counted as equal.
 */
const val LONGITUDE_THRESHOLD = 0.00005 // 経度のしきい値
const val LATITUDE_THRESHOLD = 0.00005  // 緯度のしきい値

/**
 * The default zoom of 13.5 lies inside the normal range of 1 to 14. The detail view starts with a
 * cap of 15.5 and allows up to 21.
 */
const val DEFAULT_ZOOM_LEVEL: Float = 13.5f
const val GMS_MIN_ZOOM_LEVEL: Float = 1f
const val GMS_MAX_ZOOM_LEVEL: Float = 14f
const val GMS_INIT_DETAIL_MAX_ZOOM_LEVEL: Float = 15.5f
const val GMS_DETAIL_MAX_ZOOM_LEVEL: Float = 21f


/**
 * Upper bound on the number of GPS entries kept in one list.
 */
const val GPS_INFO_LIST_MAX_SIZE = 10000


/**
 * Each value is its minute count as a percentage of an hour: 15/60 = 25, 30/60 = 50 and 45/60 =
 * 75.
 */
const val TIME_MINUTES_PERCENT_15: Int = 25
const val TIME_MINUTES_PERCENT_30: Int = 50
const val TIME_MINUTES_PERCENT_45: Int = 75

const val TIME_MINUTES_15: Int = 15
const val TIME_MINUTES_30: Int = 30
const val TIME_MINUTES_45: Int = 45

/**
 * Together with the human, car, airplane and train codes, these fill 0x01 to 0x1D with no value
 * used twice. They are listed out of numeric order; for example, the right eye (0x11) comes before
 * the left eye (0x12).
 */
const val ANIMAL_LEFT_EYE = 0x12 // 動物の左目
const val ANIMAL_RIGHT_EYE = 0x11 // 動物の右目
const val ANIMAL_HEAD = 0x0F // 動物の頭
const val ANIMAL_FACE = 0x10 // 動物の顔

const val ANIMAL2_BODY = 0x1D
const val ANIMAL2_HEAD = 0x1C

const val BIRD_BODY = 0x13 // 鳥の体
const val BIRD_HEAD = 0x14 // 鳥の頭
const val BIRD_LEFT_EYE = 0x16 // 鳥の左目
const val BIRD_RIGHT_EYE = 0x15 // 鳥の右目

const val ANIMAL_BODY = 0xE // 動物の体

/**
 * Human codes fill 0x1 to 0xb without gaps, directly below CAR_ALL at 0xC.
 */
const val HUMAN_FACE = 0x1 // 顔
const val HUMAN_RIGHT_EYE = 0x2 // 右目
const val HUMAN_LEFT_EYE = 0x3 // 左目
const val HUMAN_EYE = 0x4 // 目
const val HUMAN_NOSE = 0x5 // 鼻
const val HUMAN_MOUTH = 0x6 // 口
const val HUMAN_BODY = 0x7 // 人の全身
const val HUMAN_HEAD = 0x8 // 人の頭
const val HUMAN_PUPLI = 0x9 // 瞳
const val HUMAN_HELMET = 0xa // ヘルメット
const val HUMAN_AND_BIKE = 0xb // 自転車に乗っている人

const val CAR_ALL = 0xC

const val AIRPLANE_ALL = 0x17


const val REFRESH_TIMELINE = "REFRESH_TIMELINE"

const val SURVEY_WAIT_TIME = 30.0
/**
 * 24 × 60 × 60 = 86400 s, one day. It is an Int, while SURVEY_WAIT_TIME is a Double.
 */
const val SURVEY_NEXT_SHOW_TIME = 24 * 60 * 60 // 次の表示までの時間（秒）


/**
 * Indexes 0 to 7 for magnitude bands, declared out of order. Sorted by value, the bounds rise:
 * 999, 9999, 99994, 999994 and so on up to 99999999995 or more. The larger bounds exist only in
 * the names, since they exceed the Int range.
 */
const val NUMBER_9999_OR_LOWER: Int = 1
const val NUMBER_999_OR_LOWER: Int = 0
const val NUMBER_999999994_OR_LOWER: Int = 5
const val NUMBER_99999999994_OR_LOWER: Int = 6
const val NUMBER_99999999995_OR_MORE: Int = 7
const val NUMBER_999994_OR_LOWER: Int = 3
const val NUMBER_99999994_OR_LOWER: Int = 4
const val NUMBER_99994_OR_LOWER: Int = 2

/**
 * SimpleDateFormat pattern. Lowercase yyyy and dd matter here, because YYYY is the week year and
 * DD is the day of the year.
 */
const val IMPORT_IMAGE_SHOOTING_DATE_FORMAT = "yyyyMMdd"
/**
 * Two names for the same value, 1024.
 */
const val KILO_BYTE = 1024
const val KILO_BYTE_IN_BYTES = 1024
/**
 * String.format with this pattern groups digits by locale: 1234567 becomes 1,234,567 in an English
 * locale, but the separator differs in other locales.
 */
const val COMMA_NUM_STR = "%,d"



/**
 * These match the EXIF MeteringMode codes. Code 4 (multi-spot) has no constant here, so MULTI is
 * 5.
 */
const val PHOTOMETRY_AVERAGE = 1
const val PHOTOMETRY_CENTER = 2
const val PHOTOMETRY_SPOT = 3
const val PHOTOMETRY_MULTI = 5


/**
 * These match the EXIF ExposureProgram codes: 1 manual, 2 normal program, 3 aperture priority and
 * 4 shutter priority.
 */
const val EXPOSURE_PROGRAM_M = 1
const val EXPOSURE_PROGRAM_P = 2
const val EXPOSURE_PROGRAM_A = 3
const val EXPOSURE_PROGRAM_S = 4


/**
 * 14 counts at the 500 ms interval defined below add up to 7000 ms.
 */
const val DEFINE_TRANSFER_STATE_TIMEOUT_COUNT: Int = 14


const val SLOT_PARENT_OBJECT_HANDLE: Long = 0

const val ELIB_SHUTTER_TYPE_EF = 0x03

const val ELIB_WB_AUTO_WHITE = 1
const val ELIB_WB_AUTO_MOOD = 2

/**
 * The literal 0xFFFFFFFF is too big for Int, so Kotlin types it as Long, value 4294967295. That
 * places it beside the other filter types, which carry explicit L suffixes.
 */
const val ELIB_TAG_ADVFILTER_TYPE_NOTAG = 0xFFFFFFFF
const val ELIB_TAG_ADVFILTER_TYPE_POPCOLOR = 0x00010000L
const val ELIB_TAG_ADVFILTER_TYPE_TOYCAMERA = 0x00030000L
const val ELIB_TAG_ADVFILTER_TYPE_MINIATURE = 0x00040000L
const val ELIB_TAG_ADVFILTER_TYPE_HIGHKEY = 0x00020000L
const val ELIB_TAG_ADVFILTER_TYPE_DYNAMICTONE = 0x00050000L
const val ELIB_TAG_ADVFILTER_TYPE_SOFTFOCUS = 0x00070000L
const val ELIB_TAG_ADVFILTER_TYPE_LOWKEY = 0x00090000L
/**
 * Partial-colour types share 0x0006 in the upper 16 bits and tell colours apart in the lower 16:
 * R=1, Y=2, G=3, B=4, O=5 and P=6. The other filter types keep 0 there.
 */
const val ELIB_TAG_ADVFILTER_TYPE_PARTCOLOR_R = 0x00060001L
const val ELIB_TAG_ADVFILTER_TYPE_PARTCOLOR_G = 0x00060003L
const val ELIB_TAG_ADVFILTER_TYPE_PARTCOLOR_B = 0x00060004L
const val ELIB_TAG_ADVFILTER_TYPE_PARTCOLOR_O = 0x00060005L
const val ELIB_TAG_ADVFILTER_TYPE_PARTCOLOR_Y = 0x00060002L
const val ELIB_TAG_ADVFILTER_TYPE_PARTCOLOR_P = 0x00060006L



// クリック可能になるまでの遅延時間（ミリ秒）
const val CLICKABLE_DELAY_TIME = 500L

/**
 * Revisions start at 1.0 when none has been stored under the revision keys.
 */
const val DEFAULT_TERMS_AND_CONDITIONS_REVISION: Float = 1.0f
const val DEFAULT_PRIVACY_POLICY_REVISION: Float = 1.0f
const val DEFAULT_TERMINAL_NAME_MAX: Int = 21

const val CAMERA_REGISTER_MAX = 64



const val WAIT_FOR_FUNCTION_START = 1500L



const val IS_DESTRUCTION = "IS_DESTRUCTION"



/**
 * value.toLong() and this mask reads an Int as unsigned: -1 becomes 4294967295 instead of -1L.
 */
const val INT_TO_LONG_MASK: Long = 0xFFFFFFFFL



/**
 * 1024 × 1024 = 1048576 bytes per megabyte.
 */
const val SHOW_SIZE_UNIT_MB = 1048576



const val INIT_DATE_TIME = "00:00:00"

const val KEY_TEXT_INPUT = "TEXT_INPUT"

const val COMPANY_NAME = "FUJIFILM"
const val APPLICATION_SHORT_NAME = "XApp"

const val PRINTS_GIFTS_ALBUM_TITLE = "アルバム"

const val EXIF_MOVIE_ENCODE_AUDIO_AAC = "AAC"
const val EXIF_MOVIE_ENCODE_AUDIO_LPCM = "LPCM"
const val EXIF_MOVIE_ENCODE_H_264 = "H.264"
const val EXIF_MOVIE_ENCODE_H_265 = "H.265"

/**
 * Start offsets for activity log cells: indented cells move the separator from 0 to 32 and the
 * label from 16 to 40.
 */
const val CAMERA_SETTING_ACTIVITY_LOG_CELL_NON_INDENT_SEPARATOR = 0f
const val CAMERA_SETTING_ACTIVITY_LOG_CELL_NON_INDENT_LABEL = 16f
const val CAMERA_SETTING_ACTIVITY_LOG_CELL_INDENT_SEPARATOR = 32f
const val CAMERA_SETTING_ACTIVITY_LOG_CELL_INDENT_LABEL = 40f

const val CAMERA_SETTING_CONNECTED_TOP_SPACE_HEIGHT = 24f
const val CAMERA_SETTING_DISCONNECTED_TOP_SPACE_HEIGHT = 16f



const val CAMERA_SETTING_CAMERA_NAME_CELL_POS = 0
const val CAMERA_SETTING_IMAGE_RESIZE_CELL_POS = 2
const val CAMERA_SETTING_IPTC_SETTING_CELL_POS = 7
const val CAMERA_SETTING_LOCATION_SYNC_CELL_POS = 8
/**
 * The location sync cell sits at position 8, or at 11 when the IPTC setting is enabled; code that
 * indexes cells must pick the matching constant.
 */
const val CAMERA_SETTING_LOCATION_SYNC_WHEN_IPTC_SETTING_ENABLED_CELL_POS = 11



/**
 * EXIF date pattern, which uses colons in the date part as well as the time part.
 */
const val EXIF_DATE_FORMAT = "yyyy:MM:dd HH:mm:ss"
const val EXIF_FRAME_RATE_23_98 = 23.98
const val EXIF_FRAME_RATE_24 = 24.00
const val EXIF_FRAME_RATE_25 = 25.00
const val EXIF_FRAME_RATE_29_97 = 29.97
const val EXIF_FRAME_RATE_50 = 50.00
const val EXIF_FRAME_RATE_59_94 = 59.94
/**
 * With a tolerance of 0.01, 23.98 and 24.00 stay distinct, because they differ by 0.02.
 * FLOATING_POINT_ERROR is a much smaller bound for rounding noise.
 */
const val EXIF_FRAME_RATE_ERROR_VALUE = 0.01
const val EXIF_FRAME_RATE_FLOATING_POINT_ERROR = 0.00001

const val EXIF_RATING_0 = 0
const val EXIF_RATING_1 = 1
const val EXIF_RATING_2 = 2
const val EXIF_RATING_3 = 3
const val EXIF_RATING_4 = 4
const val EXIF_RATING_5 = 5
/**
 * EXIF GPS reference letters. A reference other than these two means the south or west hemisphere,
 * which makes the coordinate negative.
 */
const val EXIF_NORTH_LATITUDE = "N"
const val EXIF_EAST_LONGITUDE = "E"

/**
 * Camera roll thumbnails in the timeline detail are 640 wide, with at most 4 rows.
 */
const val TIMELINE_DETAIL_CAMERA_ROLL_THUMBNAIL_WIDTH = 640
const val TIMELINE_DETAIL_CAMERA_ROLL_MAX_ROW = 4
const val TIMELINE_DETAIL_GRAPH_LIMIT = 36000L
const val TIMELINE_DETAIL_PHOTO_SECTION_INDEX = 5


const val EXTENSION_MP4 = "mp4"
const val EXTENSION_MOV = "mov"
const val EXTENSION_HEIF = "heif"
const val EXTENSION_HIF = "hif"
const val EXTENSION_JPG = "jpg"
const val EXTENSION_RAF = "raf"


const val DEFINE_TRANSFER_STATE_TIMEOUT_INTERVAL: Long = 500

/**
 * File type codes from 1 to 7, each distinct. The two OTHER codes separate unlisted stills from
 * unlisted movies.
 */
const val INNER_DB_SEARCH_FILE_TYPE_JPEG = 1
const val INNER_DB_SEARCH_FILE_TYPE_HEIF = 2
const val INNER_DB_SEARCH_FILE_TYPE_RAW = 3
const val INNER_DB_SEARCH_FILE_TYPE_MOV = 4
const val INNER_DB_SEARCH_FILE_TYPE_MP4 = 5
const val INNER_DB_SEARCH_FILE_TYPE_OTHER_STILL = 6
const val INNER_DB_SEARCH_FILE_TYPE_OTHER_MOVIE = 7
/**
 * The trailing space is part of the folder name string.
 */
const val INNER_DB_CAMERA_FOLDER_NAME = "FUJIFILM "


/** DISPLAY_NAME */
const val DISPLAY_NAME_UNKNOWN = "Unknown"

const val HANDLE_MESSAGE_WHAT_SAFE_CLICK_LISTENER = 1

/** Location */
const val DIFFERENCE_LONGITUDE_MAX = 360   // 経度差の最大
/**
 * When two longitudes differ by more than 180, the short way runs across the 180° line. For
 * example, 170 and -170 are 340 apart directly but only 360 - 340 = 20 apart that way.
 */
const val DIFFERENCE_LONGITUDE = 180       // 経度差
const val MAX_LATITUDE = 84.0  // 最大緯度
/**
 * The latitude limit is ±84, not ±90, so coordinates are clamped short of the poles.
 */
const val MIN_LATITUDE = -84.0 // 最小緯度
const val westernmost = 0  // 最西端
/**
 * These two values are indexes, 0 for the west end and 1 for the east end, not longitudes.
 */
const val easternmost = 1  // 最東端
const val maxLongitude = 180 // 最大経度
const val totalLongitude = 360 // 経度の全幅

/**
 * Indexes 0 to 3 line up with bitOfDistributionA to D further down, where the bit is 1 shl (3 -
 * index).
 */
const val indexOfDistributionA = 0
const val indexOfDistributionB = 1
const val indexOfDistributionC = 2
const val indexOfDistributionD = 3



const val NUM_OF_LINE_UPDATE_CONTENTS_MIN = 5
/**
 * Int.MAX_VALUE acts as no upper limit on the line count.
 */
const val NUM_OF_LINE_UPDATE_CONTENTS_MAX = Int.MAX_VALUE

const val fontSizeM = 16f


/**
 * Inside the brackets, ",-." is a range from comma to period that includes the hyphen. So the
 * pattern matches any character other than letters, digits and * , - . / : = _, and a space in a
 * name finds a match.
 */
const val CAMERA_NAME_FORBIDDEN_CHARACTER = "[^A-Za-z0-9*,-./:=_]"
/**
 * With Regex.matches, this allows only uppercase letters, digits, hyphen and period. Because of
 * the star, an empty string also matches.
 */
const val CAMERA_NAME_ALLOWED_CHARACTER = "[0-9A-Z\\-.]*"

const val CAMERA_IMAGE_RATIO = 0.7

const val PAGE_CONTROL_AMOUNT_ANIMATION_MOVEMENT = 40

const val MODAL_LANDSCAPE_SPACE = 50.0f

const val GET_INFORMATION_PROCESS_INTERVAL = 60L

/**
 * Both patterns are yyyy/MM/dd. APP_REVIEW_DAY_FORMAT and DATE_FORMAT can be changed separately
 * without affecting each other.
 */
const val APP_REVIEW_DAY_FORMAT: String = "yyyy/MM/dd"
const val DATE_FORMAT: String = "yyyy/MM/dd"
const val DATE_FORMAT_YYYYMM: String = "yyyyMM"
const val DATE_FORMAT_YYYYMMDD: String = "yyyyMMdd"

const val PACKAGE_GOOGLE_DOCUMENT: String = "com.google.android.apps.docs"

const val BUTTON_PADDING_17DP = 17

const val INPUT_USER_NAME_MAX = 40

// Layout
const val APP_INITIALIZE_MODAL_WIDTH_ON_TABLET = 400
const val APP_INITIALIZE_MODAL_CHECKBOX_SPACE = 24
const val APP_INITIALIZE_MODAL_CHECKBOXES_TOP_MARGIN = 8
const val APP_INITIALIZE_MODAL_CHECKBOXES_BOTTOM_MARGIN = 40

const val RECEIVED_NUMBER_DISPLAYED = 1

const val LOGIN_STATE_TIMEOUT = 5000L

const val ROLL_NUMBER_DISPLAYED = 2

const val USER_SURVEY_ANSWERS_NO_ANSWER_INDEX: Int = 0

const val LOGIN_VIEW_BUTTON_TOP_MARGIN = 26

const val SYSTEM_ERROR = "SYSTEM_ERROR"
const val SYSTEM_ERROR_DETAIL_FORMAT_1 = "[1]:%s"
/**
 * A two-line detail, with the first and second values separated by a newline.
 */
const val SYSTEM_ERROR_DETAIL_FORMAT_2 = "[1]:%s\n[2]:%s"

/**
 * Displayed number types: shot 0, received 1 and roll 2.
 */
const val SHOT_NUMBER_DISPLAYED: Int = 0

/**
 * A keep period of 90 for split firmware files; the unit is set where the value is used.
 */
const val SPLIT_FW_FILE_KEEP_PERIOD: Long = 90

const val SYSTEM_NAVIGATION_NOT_EXIST_VALUE = 1

const val PRIVACY_SETTING_FLAG_DENIED: Int = 0
const val PRIVACY_SETTING_FLAG_AUTHORIZED: Int = 1
const val PRIVACY_SETTING_COUNT = 2

/**
 * Both are windows of one target day.
 */
const val WITHIN_TARGET_DAYS_FOR_DISPLAY_TIMELINE = 1
const val WITHIN_TARGET_DAYS_FOR_WIFI_CONNECTION_FAILED = 1

const val STOP_FWUPDATE_THREAD_TIMEOUT = 60L

const val CUSTOM_PAGE_CONTROL_INDEX_MIN = 0
/**
 * The page control's indexes 0 to 9 cover the NUM_PAGE_CONTROL_DOT count of 10 dots, so the
 * maximum index is the count minus one.
 */
const val CUSTOM_PAGE_CONTROL_INDEX_MAX = 9
const val CUSTOM_PAGE_CONTROL_WITHOUT_SCALE_DIFF_INDEX = 2
const val NUM_PAGE_CONTROL_DOT = 10


/**
 * Dp and the enum entry cannot be const, so these are plain vals, initialised once.
 */
val CAMERA_CARD_DEFAULT_WIDTH_TABLET: Dp = 520.dp
val DEFAULT_MOVIE_TIME_DISPLAY: MovieTimeDisplay = MovieTimeDisplay.Type4

/**
 * BATTERY_AGE_MAX is the last index of BATTERY_AGE_VALUES.
 */
const val BATTERY_AGE_MAX: Int = 4
/**
 * The five ranges together cover 0 to 100 without gaps or overlap. For example, 60 falls in index
 * 2 (50..74) and 100 in index 4. A value outside 0 to 100 matches no range.
 */
val BATTERY_AGE_VALUES: List<IntRange> = listOf(0..24, 25..49, 50..74, 75..99, 100..100)

/**
 * The first argument falls from 20.0 to 0.0 in steps of 0.1, and the second never rises as the
 * list goes down. The second value repeats in places, such as 20.0 at 4.5, 4.4 and 4.3, so a
 * search by it can match more than one entry.
 */
val shutterSpeeds = listOf(
    ShutterSpeed(20.0, 1000000.0),
    ShutterSpeed(19.9, 950000.0),
    ShutterSpeed(19.8, 900000.0),
    ShutterSpeed(19.7, 850000.0),
    ShutterSpeed(19.6, 800000.0),
    ShutterSpeed(19.5, 750000.0),
    ShutterSpeed(19.4, 700000.0),
    ShutterSpeed(19.3, 650000.0),
    ShutterSpeed(19.2, 600000.0),
    ShutterSpeed(19.1, 560000.0),
    ShutterSpeed(19.0, 520000.0),
    ShutterSpeed(18.9, 480000.0),
    ShutterSpeed(18.8, 450000.0),
    ShutterSpeed(18.7, 420000.0),
    ShutterSpeed(18.6, 400000.0),
    ShutterSpeed(18.5, 370000.0),
    ShutterSpeed(18.4, 350000.0),
    ShutterSpeed(18.3, 320000.0),
    ShutterSpeed(18.2, 300000.0),
    ShutterSpeed(18.1, 280000.0),
    ShutterSpeed(18.0, 260000.0),
    ShutterSpeed(17.9, 240000.0),
    ShutterSpeed(17.8, 230000.0),
    ShutterSpeed(17.7, 210000.0),
    ShutterSpeed(17.6, 200000.0),
    ShutterSpeed(17.5, 180000.0),
    ShutterSpeed(17.4, 170000.0),
    ShutterSpeed(17.3, 160000.0),
    ShutterSpeed(17.2, 150000.0),
    ShutterSpeed(17.1, 140000.0),
    ShutterSpeed(17.0, 130000.0),
    ShutterSpeed(16.9, 120000.0),
    ShutterSpeed(16.8, 110000.0),
    ShutterSpeed(16.7, 105000.0),
    ShutterSpeed(16.6, 100000.0),
    ShutterSpeed(16.5, 90000.0),
    ShutterSpeed(16.4, 85000.0),
    ShutterSpeed(16.3, 80000.0),
    ShutterSpeed(16.2, 75000.0),
    ShutterSpeed(16.1, 70000.0),
    ShutterSpeed(16.0, 65000.0),
    ShutterSpeed(15.9, 60000.0),
    ShutterSpeed(15.8, 57000.0),
    ShutterSpeed(15.7, 53000.0),
    ShutterSpeed(15.6, 50000.0),
    ShutterSpeed(15.5, 46000.0),
    ShutterSpeed(15.4, 43000.0),
    ShutterSpeed(15.3, 40000.0),
    ShutterSpeed(15.2, 38000.0),
    ShutterSpeed(15.1, 35000.0),
    ShutterSpeed(15.0, 33000.0),
    ShutterSpeed(14.9, 30000.0),
    ShutterSpeed(14.8, 28000.0),
    ShutterSpeed(14.7, 26000.0),
    ShutterSpeed(14.6, 25000.0),
    ShutterSpeed(14.5, 23000.0),
    ShutterSpeed(14.4, 22000.0),
    ShutterSpeed(14.3, 20000.0),
    ShutterSpeed(14.2, 18000.0),
    ShutterSpeed(14.1, 17000.0),
    ShutterSpeed(14.0, 16000.0),
    ShutterSpeed(13.9, 15000.0),
    ShutterSpeed(13.8, 14000.0),
    ShutterSpeed(13.7, 13000.0),
    ShutterSpeed(13.6, 12000.0),
    ShutterSpeed(13.5, 11000.0),
    ShutterSpeed(13.4, 10500.0),
    ShutterSpeed(13.3, 10000.0),
    ShutterSpeed(13.2, 9000.0),
    ShutterSpeed(13.1, 8500.0),
    ShutterSpeed(13.0, 8000.0),
    ShutterSpeed(12.9, 7500.0),
    ShutterSpeed(12.8, 7000.0),
    ShutterSpeed(12.7, 6500.0),
    ShutterSpeed(12.6, 6000.0),
    ShutterSpeed(12.5, 5800.0),
    ShutterSpeed(12.4, 5400.0),
    ShutterSpeed(12.3, 5000.0),
    ShutterSpeed(12.2, 4700.0),
    ShutterSpeed(12.1, 4400.0),
    ShutterSpeed(12.0, 4000.0),
    ShutterSpeed(11.9, 3800.0),
    ShutterSpeed(11.8, 3500.0),
    ShutterSpeed(11.7, 3300.0),
    ShutterSpeed(11.6, 3000.0),
    ShutterSpeed(11.5, 2900.0),
    ShutterSpeed(11.4, 2700.0),
    ShutterSpeed(11.3, 2500.0),
    ShutterSpeed(11.2, 2400.0),
    ShutterSpeed(11.1, 2200.0),
    ShutterSpeed(11.0, 2000.0),
    ShutterSpeed(10.9, 1900.0),
    ShutterSpeed(10.8, 1800.0),
    ShutterSpeed(10.7, 1700.0),
    ShutterSpeed(10.6, 1600.0),
    ShutterSpeed(10.5, 1500.0),
    ShutterSpeed(10.4, 1400.0),
    ShutterSpeed(10.3, 1300.0),
    ShutterSpeed(10.2, 1200.0),
    ShutterSpeed(10.1, 1100.0),
    ShutterSpeed(10.0, 1000.0),
    ShutterSpeed(9.9, 950.0),
    ShutterSpeed(9.8, 900.0),
    ShutterSpeed(9.7, 850.0),
    ShutterSpeed(9.6, 800.0),
    ShutterSpeed(9.5, 750.0),
    ShutterSpeed(9.4, 680.0),
    ShutterSpeed(9.3, 640.0),
    ShutterSpeed(9.2, 600.0),
    ShutterSpeed(9.1, 550.0),
    ShutterSpeed(9.0, 500.0),
    ShutterSpeed(8.9, 480.0),
    ShutterSpeed(8.8, 450.0),
    ShutterSpeed(8.7, 420.0),
    ShutterSpeed(8.6, 400.0),
    ShutterSpeed(8.5, 350.0),
    ShutterSpeed(8.4, 340.0),
    ShutterSpeed(8.3, 320.0),
    ShutterSpeed(8.2, 300.0),
    ShutterSpeed(8.1, 280.0),
    ShutterSpeed(8.0, 250.0),
    ShutterSpeed(7.9, 240.0),
    ShutterSpeed(7.8, 220.0),
    ShutterSpeed(7.7, 210.0),
    ShutterSpeed(7.6, 200.0),
    ShutterSpeed(7.5, 180.0),
    ShutterSpeed(7.4, 170.0),
    ShutterSpeed(7.3, 160.0),
    ShutterSpeed(7.2, 150.0),
    ShutterSpeed(7.1, 140.0),
    ShutterSpeed(7.0, 125.0),
    ShutterSpeed(6.9, 120.0),
    ShutterSpeed(6.8, 110.0),
    ShutterSpeed(6.7, 105.0),
    ShutterSpeed(6.6, 100.0),
    ShutterSpeed(6.5, 90.0),
    ShutterSpeed(6.4, 85.0),
    ShutterSpeed(6.3, 80.0),
    ShutterSpeed(6.2, 75.0),
    ShutterSpeed(6.1, 70.0),
    ShutterSpeed(6.0, 60.0),
    ShutterSpeed(5.9, 58.0),
    ShutterSpeed(5.8, 56.0),
    ShutterSpeed(5.7, 52.0),
    ShutterSpeed(5.6, 50.0),
    ShutterSpeed(5.5, 45.0),
    ShutterSpeed(5.4, 42.0),
    ShutterSpeed(5.3, 40.0),
    ShutterSpeed(5.2, 38.0),
    ShutterSpeed(5.1, 34.0),
    ShutterSpeed(5.0, 30.0),
    ShutterSpeed(4.9, 28.0),
    ShutterSpeed(4.8, 27.0),
    ShutterSpeed(4.7, 26.0),
    ShutterSpeed(4.6, 25.0),
    ShutterSpeed(4.5, 20.0),
    ShutterSpeed(4.4, 20.0),
    ShutterSpeed(4.3, 20.0),
    ShutterSpeed(4.2, 18.0),
    ShutterSpeed(4.1, 17.0),
    ShutterSpeed(4.0, 15.0),
    ShutterSpeed(3.9, 15.0),
    ShutterSpeed(3.8, 14.0),
    ShutterSpeed(3.7, 13.0),
    ShutterSpeed(3.6, 12.0),
    ShutterSpeed(3.5, 10.0),
    ShutterSpeed(3.4, 10.0),
    ShutterSpeed(3.3, 10.0),
    ShutterSpeed(3.2, 9.0),
    ShutterSpeed(3.1, 8.5),
    ShutterSpeed(3.0, 8.0),
    ShutterSpeed(2.9, 7.5),
    ShutterSpeed(2.8, 7.0),
    ShutterSpeed(2.7, 6.5),
    ShutterSpeed(2.6, 6.0),
    ShutterSpeed(2.5, 6.0),
    ShutterSpeed(2.4, 5.3),
    ShutterSpeed(2.3, 5.0),
    ShutterSpeed(2.2, 4.5),
    ShutterSpeed(2.1, 4.3),
    ShutterSpeed(2.0, 4.0),
    ShutterSpeed(1.9, 3.7),
    ShutterSpeed(1.8, 3.5),
    ShutterSpeed(1.7, 3.2),
    ShutterSpeed(1.6, 3.1),
    ShutterSpeed(1.5, 3.0),
    ShutterSpeed(1.4, 2.6),
    ShutterSpeed(1.3, 2.5),
    ShutterSpeed(1.2, 2.3),
    ShutterSpeed(1.1, 2.1),
    ShutterSpeed(1.0, 2.0),
    ShutterSpeed(0.9, 1.9),
    ShutterSpeed(0.8, 1.8),
    ShutterSpeed(0.7, 1.7),
    ShutterSpeed(0.6, 1.6),
    ShutterSpeed(0.5, 1.5),
    ShutterSpeed(0.4, 1.4),
    ShutterSpeed(0.3, 1.3),
    ShutterSpeed(0.2, 1.2),
    ShutterSpeed(0.1, 1.1),
    ShutterSpeed(0.0, 1.0),
)

/**
 * Path segments for the camera info and movie views.
 */
const val PATH_CAMERA_INFO             = "cameraInfo"
const val PATH_CAMERA_MOVIE = "movie"

const val PREFIX_CAMERA_NAME = "FUJIFILM"
/**
 * The same text as PREFIX_CAMERA_NAME plus a trailing space, so removing this prefix also drops
 * the space that follows it.
 */
const val FUJIFILM_CAMERA_NAME = "FUJIFILM "

const val TIMELINE_DETAIL_MAP_EDGE_OFFSET = 0.1

/**
 * The bits run from 8 for A down to 1 for D. A set of distributions can be built with or; for
 * example, A or C gives 0b1010, which is 10.
 */
const val bitOfDistributionA: Byte = ((1 shl 3).toByte())
const val bitOfDistributionB: Byte = ((1 shl 2).toByte())
const val bitOfDistributionC: Byte = ((1 shl 1).toByte())
const val bitOfDistributionD: Byte = ((1 shl 0).toByte())

/**
 * The two %s slots are filled in order by String.format.
 */
const val VITAL_FILE_NAME = "XApp_%s_geardata_%s.json"

const val KEY_CAMERA_SETTING = "CAMERA_SETTING"
const val KEY_CAMERA_SETTING_LOG_REC = "CAMERA_SETTING_LOG_REC"

const val USB_IMAGE_IMPORT_HIDDEN_DIRECTORY = "DCIM"

const val KEY_WAKE_UP = "WAKE_UP"

/**
 * Slot names shown for the two card slots.
 */
const val USB_IMAGE_IMPORT_SLOT_ONE_NAME = "SLOT 1"
const val USB_IMAGE_IMPORT_SLOT_TWO_NAME = "SLOT 2"

/**
 * Plain val because a List cannot be const; it currently holds one entry.
 */
val USB_CONNECT_SUPPORT_PRODUCT_LIST: List<String> = listOf("X-M5")

const val TIMELINE_SERVER_ERROR_CARD_FILE_PATH = "html"
const val TIMELINE_SERVER_ERROR_CARD_FILE_FORMAT = "fa_%s.html"
const val TIMELINE_SERVER_ERROR_URL = "https://camera-support.example/support/xapp-network-service-status/";

// MarkerTitle
const val DISPLAY_DATE_FORMAT_MAP_KEY_NORMAL = 0
/**
 * Keys 0 and 1 select the normal or first-day date format for map markers.
 */
const val DISPLAY_DATE_FORMAT_MAP_KEY_FIRST_DAY = 1

const val SHARE_MAX_NUM = 10

const val HTTP_HEADER_USER_AGENT: String = "User-Agent"
const val HTTP_HEADER_USER_AGENT_VALUE: String = "13c00fcc 984546f2"
const val HTTP_HEADER_USER_AGENT_XAPP: String = "/XApp"
const val HTTP_HEADER_CONTENT_TYPE = "Content-Type"
const val HTTP_HEADER_CONTENT_TYPE_JSON = "application/json"
const val HTTP_HEADER_RANGE = "Range"
/**
 * HTTP Range values are inclusive at both ends, so formatting with 0 and 1023 asks for the first
 * 1024 bytes.
 */
const val HTTP_HEADER_RANGE_VALUE = "bytes=%d-%d"

// Analytics
const val ANALYTICS_EVENT_MAX_PARAMS = 49
/**
 * The normal and error analytics groups have the same parameter names but different caps, 49 and
 * 25. The error interval of 3600000 ms is one hour.
 */
const val ANALYTICS_EVENT_PARAM_NAME_NETWORK_STATE = "NETWORK_STATE"
const val ANALYTICS_EVENT_PARAM_NAME_PARTS_EVENT = "EVENT_"
const val ANALYTICS_ERROR_EVENT_INTERVAL = 3600000L
const val ANALYTICS_ERROR_EVENT_MAX_PARAMS = 25
const val ANALYTICS_ERROR_EVENT_PARAM_NAME_NETWORK_STATE = "NETWORK_STATE"
const val ANALYTICS_ERROR_EVENT_PARAM_NAME_PARTS_EVENT = "EVENT_"

const val XSDK_CONNECTIONSETTING_USB_CARDREADER: Long = 1
const val XSDK_CONNECTIONSETTING_USB_TETHERFIXED: Long = 3

/**
 * Bundle keys used to save and restore screen state; each key string matches its constant's name
 * without the leading KEY_.
 */
const val KEY_SAVE_INTENT_SHOW_MODAL = "SAVE_INTENT_SHOW_MODAL"
const val KEY_SAVE_INTENT_DIALOG_TYPE = "SAVE_INTENT_DIALOG_TYPE"
const val KEY_SAVE_INTENT_SHOW_MODAL_SCROLL = "SAVE_INTENT_SHOW_MODAL_SCROLL"
const val KEY_SAVE_INTENT_CAMERA_PATH = "SAVE_INTENT_CAMERA_PATH"
const val KEY_SAVE_IS_SHOWN_OTHER_ACTIVITY = "SAVE_IS_SHOWN_OTHER_ACTIVITY"
const val KEY_SAVE_ACTIVITY_LAUNCHED = "SAVE_ACTIVITY_LAUNCHED"
const val KEY_CAMERA_NAME_INPUT = "CAMERA_NAME_INPUT"
const val KEY_USER_INPUT_VALUE = "USER_INPUT_VALUE"

// 時差
const val ZONE_ID_GMT = "GMT"

const val CLOSE_BOTTOM_SHEET_VIEW_ACTIVITY = "CLOSE_BOTTOM_SHEET_VIEW_ACTIVITY"

const val KEY_TRANSITION_SOURCE = "TRANSITION_SOURCE"

const val KEY_INTENT_VIEW_TYPE = "INTENT_VIEW_TYPE"

const val KEY_INTENT_FROM_PAIRING = "INTENT_FROM_PAIRING"

const val INIT_PROGRESS_FLAG_DEFAULT = 0

const val KEY_APP_VERSION_UP_WITH_AGREEMENT_DISPLAY = "APP_VERSION_UP_WITH_AGREEMENT_DISPLAY"

const val KEY_SURVEY_ID = "KEY_SURVEY_ID"
const val KEY_SURVEY_VERSION_INFO = "KEY_SURVEY_VERSION_INFO"

const val KEY_FW_USER_POLICY = "FW_USER_POLICY"

const val KEY_TERMS_AND_PRIVACY_POLICY_AGREEMENT = "TERMS_AND_PRIVACY_POLICY_AGREEMENT"


/**
 * The last two strings are fully qualified action names under the app package, unlike the short
 * keys above.
 */
const val ACCOUNT_INTEGRATION_SIGNOUT_INTERVAL = 500L
const val CLEAR_SHOW_PAIRING_FLAG = "com.elsadex.xapp.CLEAR_SHOW_PAIRING_FLAG"
const val CLOSE_CONFIRM_NORMAL_BOOT = "com.elsadex.xapp.CLOSE_CONFIRM_NORMAL_BOOT"

// アルバム共通
const val ALBUM_FUJIFILM_PRINT = "FUJIFILM PRINT"

const val KEY_INITIALIZING_APP_DID_ABORTED = "KEY_INITIALIZING_APP_DID_ABORTED"

const val KEY_INTENT_USB_SUPPORT_TERMINAL = "INTENT_SUPPORT_TERMINAL"
const val KEY_INTENT_SETTINGS = "INTENT_SETTINGS"

/**
 * b.toInt() and 0xFF reads a byte as unsigned: a byte of -1 gives 255 rather than -1. The Short
 * version is the same value, 255, as a Short.
 */
const val BYTE_TO_INT_MASK = 0xFF
const val BYTE_TO_UNSIGNED_SHORT_MASK = 0xFF.toShort()

/**
 * The trailing space is part of the value, so replacing this string also removes the blank after
 * it.
 */
const val USB_CAMERA_REPLACE_STRING = "FUJIFILM "

const val CAMERA_REMOTE_PACKAGE_NAME = "com.elsadex_dsc.app.remoteshooter"
const val CAMERA_REMOTE_CLASS_NAME = "com.elsadex_dsc.app.remoteshooter.InitializeActivity"

const val CAMERA_REMOTE_STORE_URL = "market://details?id=com.elsadex_dsc.app.remoteshooter"
const val CAMERA_REMOTE_WEB_URL = "https://play.google.com/store/apps/details?id=com.elsadex_dsc.app.remoteshooter"
const val XAPP_GOOGLE_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.elsadex.xapp"

const val MINE_TYPE_TEXT_HTML: String = "text/html"
const val CUSTOM_TABS_PACKAGE = "com.android.chrome"

/**
 * The value is negative, so adding it to a date moves three days back.
 */
const val DELETE_FIRMWARE_DAYS_AGO = -3

const val DATETIME_FORMAT: String = "yyyy/MM/dd HH:mm:ss"

const val DEFAULT_NAME = "Default"

/**
 * Two-letter ISO 639-1 language codes, as returned by Locale.getLanguage.
 */
const val THAI = "th"
const val KOREAN = "ko"
const val JAPANESE = "ja"

/**
 * 100L makes the whole product Long: 104857600 bytes.
 */
const val SYSTEM_FREE_SIZE: Long = 100L * 1024 * 1024   // 100MB

const val DATETIME_FILENAME_FORMAT = "yyyyMMddHHmmss"
const val DATETIME_FORMAT_CARD = "yyyyMMdd"

/**
 * This product is computed in Int. 200 MB is 209715200, which fits, but anything above 2047 MB
 * would exceed Int.MAX_VALUE and wrap.
 */
const val LIMIT_SYSTEM_FREE_SIZE: Int = 200 * 1024 * 1024  // 200MB


const val DATETIME_FORMAT_YYYYMMDDHHMMSSSSS = "yyyyMMddHHmmssSSS"


const val TIME_FORMAT_HHMMSSSSS = "HHmmssSSS"

/**
 * 86400 seconds, converted to Long.
 */
const val SECONDS_IN_DAY = (24 * 60 * 60).toLong()

/**
 * XXX prints the zone offset with a colon, such as +09:00, and prints Z for UTC.
 */
const val DATETIME_SENSOR_DUST_CHECK_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"

const val TERMINAL_NAME_FORBIDDEN_CHARACTER = "[^A-Za-z0-9*,-./:=_]"
/**
 * This allows lowercase letters and underscore, which CAMERA_NAME_ALLOWED_CHARACTER does not.
 * Together with the limits below, a name must be 1 to 26 characters.
 */
const val TERMINAL_NAME_ALLOWED_CHARACTER = "[0-9A-Za-z\\-._]*"
const val INPUT_TERMINAL_NAME_MIN = 1;
const val INPUT_TERMINAL_NAME_MAX = 26;
const val SIGNOUT_STATE_TIMEOUT = 5000L

const val INTERVAL_CAMERA_POWER_ON_KEEPING = 5000L
const val APSTATE_NOTIFICATION_TIMEOUT = 7000L

const val GET_CAMERA_INFORMATION_INTERVAL = 1800L

const val RECONNECT_TIMEOUT = 60000L
const val FILE_TRANSACTION_STATE_TIMEOUT = 3000L

const val GET_USER_STATUS_RETRY_COUNT = 10

/**
 * 60 × 60 × 1000 = 3600000 ms between runs.
 */
const val GET_USER_STATUS_RUN_INTERVAL = 60 * 60 * 1000L// 60分

/**
 * 1000 × 60 = 60000 ms.
 */
const val GET_USER_STATUS_INTERVAL: Long = 1000L * 60// 60秒

const val CAMERA_NAME_NUM_EXCLUDE_PREFIX = 15
const val CAMERA_NAME_EXCLUDE_NUM = 9

/**
 * Intent keys referenced through the Constants name.
 */
object Constants {
    /**
     * Declared inside the object so that Kotlin callers write
     * Constants.KEY_TIMELINE_DETAIL_MAP_INFO. Because it is const, Java also sees it as a static
     * field on Constants.
     */
    const val KEY_TIMELINE_DETAIL_MAP_INFO = "TIMELINE_DETAIL_MAP_INFO"
}
