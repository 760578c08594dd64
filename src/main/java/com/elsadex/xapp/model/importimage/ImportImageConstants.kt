/*
 * Shared top-level constants for image import: retry and polling timing, queue limits, intent
 * keys, camera property and event codes, search-mode codes with their bit-flag options, file
 * format codes, and data-type codes. Nothing here holds state, and the only values built at
 * runtime rather than compile-time constants are the error-code list and the search-mode ordering
 * map.
 */
package com.elsadex.xapp.model.importimage

// イベントキー
const val EVENT_CODE_IMAGE_TRANSFER_COMPLETED: Int = 0x1001
const val EVENT_CODE_IMAGE_DELETE_BODY_FW: Int = 0x1002

// 再試行回数
const val RetryCount: Int = 5

// 再試行時のインターバル
const val RetryInterval: Long = 100L

// 新着画像待受最小インターバル
const val NextThumbInterval: Long = 1L

// サムネイル定期取得時のインターバル
const val DescAllInterval = 500L

// 接続時の待ち時間
const val Timeout = 7000

// サムネイル定期取得名画像サイズ
const val RECEIVE_IMAGE_THUMB_SIZE: Int = 4 * 120

// 複数枚インポートの受信中の最大枚数
const val MaxQueueCapacity: Int = 50

// サムネイル定期取得の待受最大スクリーン数
const val NextThumbQueueScreenNum = 3

// サムネイル定期取得の待受最大インターバル
const val NextThumbQueueMaxWaitInterval = 1000L

// 画面起動項目
const val ImportImageIntentKey: String = "DestinationActivity"

const val ZoomImageIntentKey: String = "currentDisplayIndex"

// プロパティ
const val CurrentImageHandle: Int = 0x10000001

/**
 * Eight asterisks, the same length as a date written in SEARCH_MODE_DATE_FORMAT (yyyyMMdd).
 */
const val noSpecifiedDate: String = "********"

/**
 * The L suffix makes this Long, so FILE_SIZE_4G below (4 × 1,073,741,824 = 4,294,967,296) is
 * computed without overflowing Int.
 */
const val STORAGE_SIZE_1GB = 1024 * 1024 * 1024L

const val FILE_SIZE_4G = 4 * STORAGE_SIZE_1GB

const val SearchUInt8: Int = 0x0000

const val SearchUInt16: Int = 0x0001

const val SearchUInt32: Int = 0x0002

const val SearchUInt64: Int = 0x0003

const val SearchString: Int = 0x0004

/**
 * Range and Enum codes share their low digit with the CAMERA_EVENT_TYPE_* code of the same type
 * (Int8=1 up to UInt32=6), while the high part marks range (0x1) or enum (0x2).
 */
const val RangeInt8: Int = 0x10001

const val RangeUInt8: Int = 0x10002

const val RangeInt16: Int = 0x10003

const val RangeUInt16: Int = 0x10004

const val RangeInt32: Int = 0x10005

const val RangeUInt32: Int = 0x10006

const val RangeStr: Int = 0x10007

const val EnumUInt8: Int = 0x20002

const val EnumUInt16: Int = 0x20004

const val EnumUInt32: Int = 0x20006

const val EnumStr: Int = 0x20007

const val EnumInt8 = 0x20001

const val EnumInt16 = 0x20003

const val EnumInt32 = 0x20005

const val LIVEVIEW_RESULT_IMPORT = 1

const val LIVEVIEW_RESULT_END = 2

const val LIVEVIEW_RESULT_SYSTEM_ERROR = 3

const val WLAN_RESULT_SYSTEM_ERROR = 4

const val RESULT_INTERRUPTION = -2// インポート時割り込み発生

val unsustainableErrors = listOf<Int>(
    0x2001,
    0x2002,
    0x3001
)

// 関心のあるイベント
const val CAMERA_STATE = 0xd21b

const val CAMERA_STATE_EXTERNAL_STORAGE = 0x11

const val CARD_SLOT_NO_1 = 0x01

const val CARD_SLOT_NO_2 = 0x02

const val CARD_SLOT_NO_3 = 0x03

const val CARD_SLOT_STATUS_00 = 0x00

const val CARD_SLOT_STATUS_01 = 0x01

const val CARD_SLOT_STATUS_02 = 0x02

const val CARD_SLOT_STATUS_03 = 0x03

const val CARD_SLOT_STATUS_04 = 0x04

const val CARD_SLOT_STATUS_05 = 0x05

const val CARD_SLOT_STATUS_06 = 0x06

const val CARD_SLOT_STATUS_07 = 0x07

// 画像検索サービス
// 関心のある画像タイプ
const val FORMAT_JPG = 0x07

const val FORMAT_TEXT = 0x09

const val SEARCH_MODE_TIMEZONE = 0xd600

const val SEARCH_MODE_DATE = 0xd601

const val SEARCH_MODE_RATING = 0xd603

const val SEARCH_MODE_FOLDER = 0xd602

const val SEARCH_MODE_OBJECT_FORMAT = 0xd604

const val SEARCH_MODE_SUBJECT = 0xD605

/**
 * Format options are single-bit flags, so several can be OR-ed into one value; for example,
 * JPEG|RAW = 0x11.
 */
const val SEARCH_MODE_FORMAT_JPEG = 0x01

const val SEARCH_MODE_FORMAT_HEIF = 0x02

const val SEARCH_MODE_FORMAT_MOV = 0x04

const val SEARCH_MODE_FORMAT_MP4 = 0x08

const val SEARCH_MODE_FORMAT_RAW = 0x10

const val SEARCH_MODE_SUBJECT_PEOPLE = 0x01

const val SEARCH_MODE_SUBJECT_DOG = 0x02

const val SEARCH_MODE_SUBJECT_BIRD = 0x04

const val SEARCH_MODE_SUBJECT_CAR = 0x08

const val SEARCH_MODE_SUBJECT_BIKE = 0x10

/**
 * Here TRAIN is 0x40 and PLANE is 0x20, while the _FIREBASE pair below swaps them, so the same bit
 * names a different subject in each coding.
 */
const val SEARCH_MODE_SUBJECT_TRAIN = 0x40

const val SEARCH_MODE_SUBJECT_PLANE = 0x20

const val SEARCH_MODE_SUBJECT_TRAIN_FIREBASE = 0x20

const val SEARCH_MODE_SUBJECT_PLANE_FIREBASE = 0x40

/**
 * Each rating has one bit per star count, from 0x01 for zero stars up to 0x20 for five.
 */
const val SEARCH_MODE_RATING_0 = 0x01 // 0only

const val SEARCH_MODE_RATING_1 = 0x02

const val SEARCH_MODE_RATING_2 = 0x04

const val SEARCH_MODE_RATING_3 = 0x08

const val SEARCH_MODE_RATING_4 = 0x10

const val SEARCH_MODE_RATING_5 = 0x20

const val SEARCH_MODE_DATE_FORMAT = "yyyyMMdd"

// ファイルサイズ/内容
const val EXIF_STILL_DATA_LENGTH: Long = 1024 * 1024
const val EXIF_MOV_DATA_LENGTH: Long = 10 * 1024 * 1024
const val FORMAT_HEIF: Int = 0x0e

const val FORMAT_RAW: Int = 0x0f

/**
 * Object format codes are numbered separately from the SEARCH_MODE_FORMAT_* flags: FORMAT_MOV is
 * 0x08, which as a search flag would mean MP4.
 */
const val FORMAT_MOV: Int = 0x08

/**
 * Gives each search-mode code a position from 0 to 5. FOLDER (0xd602) comes after RATING (0xd603),
 * so the order is not the numeric order of the codes, and looking up a code not in the map yields
 * null.
 */
val sortSearchMode = mapOf(
    SEARCH_MODE_TIMEZONE to 0,
    SEARCH_MODE_DATE to 1,
    SEARCH_MODE_RATING to 2,
    SEARCH_MODE_FOLDER to 3,
    SEARCH_MODE_OBJECT_FORMAT to 4,
    SEARCH_MODE_SUBJECT to 5,
)

const val CAMERA_EVENT_TYPE_UNDEF: Int = 0x0000

const val CAMERA_EVENT_TYPE_INT8: Int = 0x0001

const val CAMERA_EVENT_TYPE_UINT8: Int = 0x0002

const val CAMERA_EVENT_TYPE_INT16: Int = 0x0003

const val CAMERA_EVENT_TYPE_UINT16: Int = 0x0004

const val CAMERA_EVENT_TYPE_INT32: Int = 0x0005

const val CAMERA_EVENT_TYPE_UINT32: Int = 0x0006

const val CAMERA_EVENT_TYPE_INT64: Int = 0x0007

const val CAMERA_EVENT_TYPE_UINT64: Int = 0x0008

const val CAMERA_EVENT_TYPE_STR: Int = 0xFFFF
