package com.elsadex.xapp.common

import android.bluetooth.BluetoothManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Size
import android.view.Window
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.exif.FFExif
import com.elsadex.xapp.common.exif.RdStilInfo
import com.elsadex.xapp.common.zlib.FFDataCompressor
import com.elsadex.xapp.model.bleconnect.BluetoothFunctionEnabled
import com.elsadex.xapp.model.common.ResidenceInfo
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.entity.EquipmentInfo
import com.elsadex.xapp.model.entity.ResizeRateInfo
import com.elsadex.xapp.model.entity.ThumbnailInfo
import com.elsadex.xapp.model.jsonentity.GPSInfoEntity
import com.elsadex.xapp.model.timeline_detail.CameraRollDate
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.activity.ActivityRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.importimage.ImportImageViewModel
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.security.MessageDigest
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.LinkedList
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.tan
import kotlin.math.atan
import kotlin.math.exp

/**
 * Helpers shared by the whole app: formatting, dates, files, images, intents and the shared
 * data of the sister app.
 */
object Utils {

    private const val TAG = "Utils"

    /** Skeletons of the equipment dates, localised with DateFormat.getBestDateTimePattern. */
    const val DATE_FORMAT_EQUIPMENT = "yMMMd"
    const val DATE_FORMAT_SYNC_EQUIPMENT = "yMMMdHHmm"

    /** JPEG qualities used when re-encoding images. */
    enum class CompressQuality(val rawValue: Int) { Quality60(60), Quality100(100) }

    /** Outcome of saving an imported image to the photo album. */
    enum class StateSaveError { NoError, ErrorLackOfStorage, ErrorDataInvalid, ErrorAlbum, ErrorSaveFile }

    /** Sizes of one storage volume, in bytes. */
    data class StorageSize(val totalStorageSize: Long, val freeStorageSize: Long, val usedStorageSize: Long)

    // ---- logging, threads, strings ----

    /** Name of the method, for log lines; "" when there is none. */
    @JvmStatic
    fun getMethodName(method: Method?): String = method?.name ?: ""

    fun outputLog(methodName: String, message: String, level: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        LogUtil.log(TAG, methodName, message, level)
    }

    /** Formats with the default locale, e.g. "%1\$s of %2\$d". */
    @JvmStatic
    fun formatCustom(format: String, vararg args: Any?): String = String.format(Locale.getDefault(), format, *args)

    /** Extension form: "format".formatCustom(args). */
    @JvmName("formatCustomExt")
    fun String.formatCustom(vararg args: Any?): String = Utils.formatCustom(this, *args)

    /** Formats with Locale.US, so numbers keep ASCII digits whatever the locale. */
    @JvmStatic
    fun stringFormatCustom(format: String, vararg args: Any?): String = String.format(Locale.US, format, *args)

    /** Extension form: "format".stringFormatCustom(args). */
    @JvmName("stringFormatCustomExt")
    fun String.stringFormatCustom(vararg args: Any?): String = Utils.stringFormatCustom(this, *args)

    fun isMainThread(context: Context): Boolean = Looper.myLooper() == context.mainLooper

    fun isDebugMode(): Boolean =
        (MainApplication.context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** Language of the device, as ISO 639-1 ("ja") or ISO 639-2 three-letter code ("jpn"). */
    fun getLanguageCode(is3LetterLanguage: Boolean = false): String {
        val locale = Locale.getDefault()
        return if (is3LetterLanguage) locale.isO3Language else locale.language
    }

    /** The string resource whose name is given (e.g. an error code such as "_31_07B_001"). */
    fun getStringByStringIdName(context: Context, name: String): String =
        context.getString(context.resources.getIdentifier(name, "string", context.packageName))

    fun getSystemError(intent: Intent?): SystemError? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(IntentKeySystemError.SystemError.name, SystemError::class.java)
        } else {
            @Suppress("DEPRECATION") intent?.getParcelableExtra(IntentKeySystemError.SystemError.name)
        }

    /** Server error code and message as shown in logs and messages (code trimmed, message non-null). */
    fun convertErrorCode(errCode: String?, errMessage: String?): Pair<String, String> =
        Pair(errCode?.trim().orEmpty(), errMessage?.trim().orEmpty())

    fun takeLastFiveString(value: String?): String = value?.takeLast(5) ?: ""

    /** "_usb" is appended to the screen id while the camera is connected by USB. */
    fun addUsbExtensionToScreenID(screenID: String, isUsb: Boolean): String = if (isUsb) "${screenID}_usb" else screenID

    fun compareDouble(value1: Double, value2: Double): NumCompareResult = when {
        value1.isNaN() || value2.isNaN() -> NumCompareResult.Failure
        value1 > value2 -> NumCompareResult.Big
        value1 < value2 -> NumCompareResult.Small
        else -> NumCompareResult.Equal
    }

    /**
     * Compares two versions "x.y.z" part by part as numbers: > 0 when version1 is newer, < 0 when
     * older, 0 when equal. Missing parts count as 0.
     */
    fun appVersionStringCheck(version1: String, version2: String): Int {
        val v1 = version1.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val v2 = version2.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until max(v1.size, v2.size)) {
            val c = v1.getOrElse(i) { 0 }.compareTo(v2.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    /** Undoes the XML escapes of XMP text (&amp; &lt; &gt; &quot; &apos; and numeric references). */
    fun decodeXMPEscapeStr(value: String): String =
        Regex("&(#x[0-9a-fA-F]+|#[0-9]+|amp|lt|gt|quot|apos);").replace(value) {
            when (val e = it.groupValues[1]) {
                "amp" -> "&"; "lt" -> "<"; "gt" -> ">"; "quot" -> "\""; "apos" -> "'"
                else -> String(Character.toChars(if (e[1] == 'x') e.substring(2).toInt(16) else e.substring(1).toInt()))
            }
        }

    fun uShortToByteArray(value: UShort): ByteArray =
        ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(value.toShort()).array()

    /** Counter text: up to 9,999 in full, then K, M and B with `digit` decimals. */
    fun roundCounterNum(num: Number, digit: Int): String {
        val value = num.toDouble()
        val (div, unit) = when {
            abs(value) < 10_000 -> return String.format(Locale.getDefault(), COMMA_NUM_STR, num.toLong())
            abs(value) < 1_000_000 -> 1e3 to "K"
            abs(value) < 1_000_000_000 -> 1e6 to "M"
            else -> 1e9 to "B"
        }
        return String.format(Locale.getDefault(), "%.${digit}f", value / div) + unit
    }

    /**
     * The Exif rational as the lens name shows it: one decimal at most ("2.8" for 28/10, "23" for
     * 230/10); "" when the denominator is 0.
     */
    fun fractionCalc(numerator: Int, denominator: Int): String {
        if (denominator == 0) return ""
        return java.math.BigDecimal(numerator).divide(java.math.BigDecimal(denominator), 1, java.math.RoundingMode.HALF_UP)
            .stripTrailingZeros().toPlainString()
    }

    /** Seconds as "h:mm:ss" (or "m:ss" under one hour). */
    fun convertDisplayTime(seconds: Long): String {
        val h = seconds / 3600; val m = seconds % 3600 / 60; val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
    }

    /** Length in metres, shown in the unit chosen in the activity settings. */
    fun convertDisplayLength(length: Float): String =
        if (ActivityConfigUnitType.fromValue(AppSettingRepository.appSettingInfoRepository.activitySettingUnit) == ActivityConfigUnitType.Feet)
            String.format(Locale.getDefault(), "%.1fft", length * 3.28084f)
        else String.format(Locale.getDefault(), "%.1fm", length)

    /** File size and pixel size as shown in the Exif list, e.g. "6000×4000 12.3MB". */
    fun convertFileSizeToExifDisplay(fileSize: Long, width: Int, height: Int): String {
        val size = if (fileSize >= SHOW_SIZE_UNIT_MB) String.format(Locale.getDefault(), "%.1fMB", fileSize.toDouble() / SHOW_SIZE_UNIT_MB)
        else String.format(Locale.getDefault(), "%.1fKB", fileSize.toDouble() / KILO_BYTE)
        return "$width×$height $size"
    }

    /** Latitude and longitude as shown when no place name is known, e.g. "N35.6812 E139.7671". */
    fun getDisplayGPS(latitude: Double, longitude: Double): String = String.format(Locale.US, "%s%.4f %s%.4f",
        if (latitude >= 0) "N" else "S", abs(latitude), if (longitude >= 0) "E" else "W", abs(longitude))

    fun getFilmSimulationNameId(name: String?): Int = name?.let { FilmSimulationList.getStringId(it) } ?: 0

    /** Model name without the maker prefix, e.g. "FUJIFILM X-T5" gives "X-T5". */
    fun getCameraModelDisplayName(productName: String): String = productName.trim().removePrefix(PREFIX_CAMERA_NAME).trim()

    fun isSupportUsbConnect(productName: String): Boolean =
        USB_CONNECT_SUPPORT_PRODUCT_LIST.contains(productName.removePrefix(USB_CAMERA_REPLACE_STRING))

    /** The SD card status id reports a card that cannot be used (none, error, full or locked). */
    fun isSdCardNG(sdCardStatusID: Int): Boolean = sdCardStatusID != 0

    /** Vital category of the equipment: instax, the maker's camera/lens/accessory, or another maker's. */
    fun convertVitalCategory(info: EquipmentInfo): VitalCategory = when {
        info.seriesName == INSTAX_SERIES_NAME -> VitalCategory.Instax
        info.equipmentCategory == EquipmentCategory.Lens.name -> if (info.isFujiFilmEquipment) VitalCategory.Lens else VitalCategory.OtherLens
        info.equipmentCategory == EquipmentCategory.Accessory.name -> if (info.isFujiFilmEquipment) VitalCategory.Accessory else VitalCategory.OtherAccessory
        else -> if (info.isFujiFilmEquipment) VitalCategory.Camera else VitalCategory.OtherCamera
    }

    // ---- user, residence, settings ----

    fun getResidence(): ResidenceInfo = ResidentModel().getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country)

    val residence: ResidenceInfo
        @JvmName("residence") get() = getResidence()

    /** Name of the service used to sign in, inserted in the "sign in again" title. */
    fun getLoginSNSTypeString(): String {
        val context = MainApplication.context
        val sns = when (LoginUserRepository.provider) {
            UserSNSType.Apple.value -> R.string._50_04A_020
            UserSNSType.Google.value -> R.string._50_04A_003
            UserSNSType.Facebook.value -> R.string._50_04A_021
            UserSNSType.FFMembers.value -> R.string._50_04A_022
            else -> return ""
        }
        return formatCustom(context.getString(R.string._31_07B_001), context.getString(sns))
    }

    val loginSNSTypeString: String
        @JvmName("loginSNSTypeString") get() = getLoginSNSTypeString()

    fun isLoginSNSTypeFacebook(): Boolean = LoginUserRepository.provider == UserSNSType.Facebook.value

    /** Analytics is banned in the residence the user chose. */
    fun isAnalyticsBanned(): Boolean = getResidence().analyticsBanne

    fun isEnabledLocation(): Boolean =
        (MainApplication.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled

    fun isEnabledBluetooth(): Boolean = BluetoothFunctionEnabled.isEnabledBluetooth(MainApplication.context)

    fun isGrantedReadMediaPermission(): Boolean = UiUtils.isGrantedReadMediaPermission()

    /** Bluetooth addresses of the devices bonded to this terminal; null when they cannot be read. */
    fun getTerminalBluetoothDeviceAddress(): LinkedList<String>? = try {
        (MainApplication.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            ?.bondedDevices?.mapTo(LinkedList()) { it.address }
    } catch (e: SecurityException) {
        outputLog("getTerminalBluetoothDeviceAddress", e.toString(), LogUtil.LogLevel.ERROR); null
    }

    val terminalBluetoothDeviceAddress: LinkedList<String>?
        @JvmName("terminalBluetoothDeviceAddress") get() = getTerminalBluetoothDeviceAddress()

    /** Resize choices: no resize, S and XS. */
    fun getResizeRateInfoList(): Array<ResizeRateInfo> = arrayOf(
        resizeRateInfo(false, ImageResizeRateValue.RateNone.value, R.string._10_13B_010, R.string._10_13B_010, R.string._10_13B_013, R.drawable.property_icon_imagesize_mode),
        resizeRateInfo(true, ImageResizeRateValue.RateS.value, R.string._11_01A_030, R.string._10_13B_011, R.string._10_13B_014, R.drawable.icon_resize_s),
        resizeRateInfo(true, ImageResizeRateValue.RateXS.value, R.string._11_01A_031, R.string._10_13B_012, R.string._10_13B_015, R.drawable.icon_resize_xs)
    )

    val resizeRateInfoList: Array<ResizeRateInfo>
        @JvmName("resizeRateInfoList") get() = getResizeRateInfoList()

    // ResizeRateInfo is built only through its CREATOR.
    private fun resizeRateInfo(resize: Boolean, rate: UShort, importTitle: Int, title: Int, selectTitle: Int, image: Int): ResizeRateInfo {
        val parcel = android.os.Parcel.obtain()
        try {
            listOf(if (resize) 1 else 0, rate.toInt(), importTitle, title, selectTitle, image, 0).forEach { parcel.writeInt(it) }
            parcel.setDataPosition(0)
            return ResizeRateInfo.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    /** Marks the entry of the setting as selected and returns its index (0, no resize, when none matches). */
    fun setResizeRateSelect(isResize: Boolean, resizeRate: UShort, list: Array<ResizeRateInfo>): Int {
        val index = list.indexOfFirst { it.isResizeSetting == isResize && (!isResize || it.resizeRate == resizeRate) }.coerceAtLeast(0)
        list.forEachIndexed { i, info -> info.isSelect = i == index }
        return index
    }

    // ---- dates ----

    private fun localizedFormatter(skeleton: String): DateTimeFormatter =
        DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton), Locale.getDefault())

    /** Parses the date-time texts of the server and the camera (ISO, "yyyy/MM/dd HH:mm:ss", "yyyyMMddTHHmmss", dates). */
    private fun parseDateTime(value: String): LocalDateTime? {
        val text = value.trim()
        runCatching { return OffsetDateTime.parse(text).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() }
        listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", DATETIME_FORMAT, "yyyyMMdd'T'HHmmss", "yyyyMMdd HH:mm:ss", DATETIME_FILENAME_FORMAT).forEach { p ->
            runCatching { return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(p)) }
        }
        listOf("yyyy-MM-dd", DATE_FORMAT, DATE_FORMAT_YYYYMMDD).forEach { p ->
            runCatching { return LocalDate.parse(text, DateTimeFormatter.ofPattern(p)).atStartOfDay() }
        }
        return null
    }

    /** A GMT date-time from the server in local time, e.g. "Mar 4, 2024 10:30"; a day ("yyyy/MM/dd", or "yyyy/MM/dd 00:00:00" as [addTimeInfo] writes it) as that date; "" when it cannot be read. */
    fun getDisplayDate(dateGMT: String?): String {
        val text = dateGMT?.takeIf { it.isNotBlank() } ?: return ""
        if (addTimeInfo(text).endsWith(" $INIT_DATE_TIME")) return parseDateTime(text)?.format(localizedFormatter("yMMMd")) ?: ""
        val local = runCatching { OffsetDateTime.parse(text).atZoneSameInstant(ZoneId.systemDefault()) }.getOrNull()
            ?: parseDateTime(text)?.atZone(ZoneId.of(ZONE_ID_GMT))?.withZoneSameInstant(ZoneId.systemDefault()) ?: return ""
        return local.format(localizedFormatter("yMMMdHHmm"))
    }

    /** A local date (or date-time) as a localised date. */
    fun getDisplayDateFromLocalDate(date: String?): String =
        date?.let { parseDateTime(it) }?.format(localizedFormatter("yMMMdE")) ?: ""

    /** Header of a date section of the image grid. */
    fun getDisplaySectionDate(context: Context, date: String): String =
        parseDateTime(date)?.format(DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(
            context.resources.configuration.locales[0], "yMMMdE"))) ?: date

    fun getDisplayEquipmentDate(dateUTC: ZonedDateTime, dateFormat: String, isUtc: Boolean): String =
        (if (isUtc) dateUTC.withZoneSameInstant(ZoneId.systemDefault()) else dateUTC).format(localizedFormatter(dateFormat))

    /** Title of a timeline day before the user names it: the date of its first shot. */
    fun getTimelineFirstTitle(firstLocalDateTime: String): String =
        parseDateTime(firstLocalDateTime)?.format(localizedFormatter("yMMMMd")) ?: ""

    /** The date part ("yyyy/MM/dd") of a date-time text; null when it cannot be read. */
    fun convertDateTimeToDate(dateTime: String?): String? =
        dateTime?.let { parseDateTime(it) }?.format(DateTimeFormatter.ofPattern(DATE_FORMAT))

    /** A date without time gets the start of the day, "yyyy/MM/dd 00:00:00". */
    fun addTimeInfo(date: String): String = if (date.trim().contains(' ') || date.contains('T')) date else "${date.trim()} $INIT_DATE_TIME"

    fun convertStringLocalToLocal(localDateTime: String): LocalDateTime? = parseDateTime(localDateTime)

    /** True when more than `intervalSeconds` have passed since `fromDate` (or it cannot be read). */
    fun checkDateInterval(fromDate: Any?, intervalSeconds: Double): Boolean {
        val from = when (fromDate) {
            is LocalDateTime -> fromDate
            is java.util.Date -> LocalDateTime.ofInstant(fromDate.toInstant(), ZoneId.systemDefault())
            is Long -> LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(fromDate), ZoneId.systemDefault())
            is String -> parseDateTime(fromDate)
            else -> null
        } ?: return true
        return Duration.between(from, LocalDateTime.now()).toMillis() / 1000.0 > intervalSeconds
    }

    /** True when `nowDate` is more than `days` days after `oldDate`. */
    fun isAfter(nowDate: LocalDateTime, oldDate: LocalDateTime, days: Long): Boolean = nowDate.isAfter(oldDate.plusDays(days))

    fun createFileNameWithDateTimeMillisecond(extension: String): String =
        "${LocalDateTime.now().format(DateTimeFormatter.ofPattern(DATETIME_FORMAT_YYYYMMDDHHMMSSSSS))}.$extension"

    // ---- keys of the image caches ----

    /**
     * Cache key of a camera thumbnail, "<capture date-time>-1-<internal name>": the cache splits it
     * at "-" and takes parts 0 and 2 for the key of the compressed image.
     */
    fun createKey(captureDateTime: String?, internalName: String?): String = "$captureDateTime-1-$internalName"

    /** Key of the camera-compressed image, "0-<capture date-time>-<internal name>" (the "0-" keys of the cache). */
    fun compressionCreateKey(captureDateTime: String?, internalName: String?): String = "0-$captureDateTime-$internalName"

    // ---- files and storage ----

    fun getAppTopDirPath(): Path? = runCatching { Paths.get(XAppCommon.getAppTopDir()) }.getOrNull()

    fun getParentDirectory(path: String): Path = Paths.get(path).parent

    fun getParentDirectory(path: Path): Path = path.parent

    fun getFileExtension(path: String): String = path.substringAfterLast('/').substringAfterLast('.', "")

    fun existsFileFromRelationPath(relativePath: String): Boolean =
        getAppTopDirPath()?.let { Files.exists(it.resolve(relativePath.trimStart('/'))) } == true

    fun removeDirectory(path: String): Boolean = File(path).let { !it.exists() || it.deleteRecursively() }

    fun removeFile(path: String): Boolean = File(path).let { !it.exists() || it.delete() }

    fun removeFile(path: Path): Boolean = removeFile(path.toString())

    fun readTextFile(file: File): String = file.readText()

    fun writeFileForByteArray(path: String, data: ByteArray): Boolean = runCatching {
        File(path).apply { parentFile?.mkdirs() }.writeBytes(data)
    }.onFailure { outputLog("writeFileForByteArray", it.toString(), LogUtil.LogLevel.ERROR) }.isSuccess

    fun writeFileForByteArray(path: Path, data: ByteArray): Boolean = writeFileForByteArray(path.toString(), data)

    fun writeFileForBitmap(file: Path, bitmap: Bitmap): Boolean = runCatching {
        Files.newOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, CompressQuality.Quality100.rawValue, it) }
    }.getOrElse { outputLog("writeFileForBitmap", it.toString(), LogUtil.LogLevel.ERROR); false }

    /** Saves downloaded list data under the app's top directory. */
    fun saveLocalInfoList(data: ByteArray, fileName: String): Boolean =
        getAppTopDirPath()?.let { writeFileForByteArray(it.resolve(fileName).toString(), data) } == true

    /** Decodes Base64 image data to the file; returns the bytes written (0 on failure). */
    fun saveBase64Image(encodedImage: String, savePath: String): Long = runCatching {
        val bytes = Base64.getMimeDecoder().decode(encodedImage.substringAfter("base64,"))
        if (writeFileForByteArray(savePath, bytes)) bytes.size.toLong() else 0L
    }.getOrDefault(0L)

    fun getTempDir(): File = File(MainApplication.context.filesDir, "temp").apply { mkdirs() }

    fun createTempFile(name: String, suffix: String): Path = getTempDir().toPath().resolve(name + suffix)

    /** Deletes the temporary files with the extension. */
    fun deleteTempFile(extension: String) {
        getTempDir().listFiles()?.filter { it.extension.equals(extension, true) }?.forEach { it.delete() }
    }

    fun getPrintsGiftsHTMLSaveDir(): File = File(MainApplication.context.filesDir, "prints_gifts").apply { mkdirs() }

    /** Path of the camera vital file under the app's files directory. */
    fun getCameraVitalFile(relativePath: String): String = File(MainApplication.context.filesDir, relativePath).path

    /** Image cache file of a daily activity (timeline) or an activity. */
    fun getDownloadFilePath(uid: String, type: LogCacheType): File = LogCacheManager.getSaveDirPath(type).resolve("$uid.jpg")

    fun getSystemFreeSize(context: Context?): Long = StatFs((context ?: MainApplication.context).filesDir.path).availableBytes

    /** Sizes of the main storage, or of the removable (SD card) storage; null when there is none. */
    fun calcStorageSize(isExternal: Boolean = false): StorageSize? {
        val dir = if (isExternal) getSaveExternalStorageSettingPath(MainApplication.context) ?: return null
        else Environment.getExternalStorageDirectory().path
        return runCatching { StatFs(dir).let { StorageSize(it.totalBytes, it.availableBytes, it.totalBytes - it.availableBytes) } }.getOrNull()
    }

    /** Root of a removable volume (SD card), or null when there is none. */
    fun getSaveExternalStorageSettingPath(context: Context): String? =
        context.getExternalFilesDirs(null).drop(1).firstOrNull { it != null && Environment.isExternalStorageRemovable(it) }
            ?.path?.substringBefore("/Android/")

    /** Applies the save destination of the settings to the image import. */
    fun updateSaveStorage() {
        val external = AppSettingRepository.appSettingInfoRepository.destinationToSave == 1 &&
                getSaveExternalStorageSettingPath(MainApplication.context) != null
        if (!external && AppSettingRepository.appSettingInfoRepository.destinationToSave != 0) {
            AppSettingRepository.singleUpdateAppSettingInfo(com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys.KEY_DESTINATION_TO_SAVE.rawValue, 0)
        }
    }

    /** Zips the files below the folder into the zip file (paths relative to the folder). */
    fun archiveToZip(folderPath: Path, zipFilePath: Path) {
        ZipOutputStream(Files.newOutputStream(zipFilePath)).use { zip ->
            folderPath.toFile().walkTopDown().filter { it.isFile }.forEach { file ->
                zip.putNextEntry(ZipEntry(folderPath.relativize(file.toPath()).toString()))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }

    // ---- hashes and compression ----

    fun calculateSha256(data: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(data).joinToString("", transform = Sha256ByteToHex)

    /** SHA-256 of the file, read in chunks. */
    fun calculateSha256(filePath: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        FileInputStream(filePath).use { stream ->
            val buffer = ByteArray(1024 * 1024)
            generateSequence(Sha256ChunkReader(stream, buffer)).forEach { digest.update(buffer, 0, it) }
        }
        return digest.digest().joinToString("", transform = Sha256ByteToHex)
    }

    fun sha256Check(filePath: String, sha256: String): Boolean =
        runCatching { calculateSha256(filePath).equals(sha256, ignoreCase = true) }.getOrDefault(false)

    /** zlib compression of data from `offset`; null on failure. */
    fun compressData(data: ByteArray, offset: Int = 0): ByteArray? {
        val input = data.copyOfRange(offset, data.size)
        val out = ByteArray(input.size + input.size / 1000 + 64)
        val size = FFDataCompressor.getInstance().FFDataCompressor_CompressData(input, input.size, out, out.size)
        return if (size > 0) out.copyOf(size) else null
    }

    /** Expands zlib data to its known size; null on failure. */
    fun decompressData(data: ByteArray, expandedSize: Int): ByteArray? {
        val out = ByteArray(expandedSize)
        val size = FFDataCompressor.getInstance().FFDataCompressor_DecompressData(data, data.size, out, out.size)
        return if (size > 0) out.copyOf(size) else null
    }

    // ---- network ----

    /** Replaces "https://<host>/" of the fixed hosts' addresses where they are opened; null keeps them as given.
     *  Runs and tests set it (or the system property xapp.hosts.base) to a server on this machine. */
    var hostsBase: String? = System.getProperty("xapp.hosts.base")

    fun hostUrl(url: String) = hostsBase?.let { url.replaceFirst(Regex("^https://[^/]+/"), it) } ?: url

    private fun openConnection(url: String): HttpURLConnection = (URL(hostUrl(url)).openConnection() as HttpURLConnection).apply {
        connectTimeout = 30_000; readTimeout = 30_000
        setRequestProperty(HTTP_HEADER_USER_AGENT, HTTP_HEADER_USER_AGENT_VALUE + HTTP_HEADER_USER_AGENT_XAPP)
    }

    /**
     * Downloads the URL to the file (or only reads it when there is no file); returns the bytes
     * received, 0 on any failure. A copy that fails or brings no bytes leaves no file behind.
     * Blocks the calling thread.
     */
    fun downloadFile(url: String, destinationPath: String? = null, headers: Map<String, String> = emptyMap()): Long = runCatching {
        val connection = openConnection(url).apply { headers.forEach { (k, v) -> setRequestProperty(k, v) } }
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return@runCatching 0L
            connection.inputStream.use { input ->
                destinationPath?.let { path ->
                    val file = File(path).apply { parentFile?.mkdirs() }
                    var copied = 0L
                    try { copied = file.outputStream().use { out -> input.copyTo(out) } } finally { if (copied <= 0L) file.delete() }
                    copied
                } ?: input.copyTo(java.io.OutputStream.nullOutputStream())
            }
        } finally { connection.disconnect() }
    }.getOrElse { outputLog("downloadFile", it.toString(), LogUtil.LogLevel.ERROR); 0L }

    /** Downloads a JSON text; throws on any failure. Blocks the calling thread. */
    fun downloadJsonData(url: String): String {
        val connection = openConnection(url)
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw java.io.IOException("HTTP ${connection.responseCode}: $url")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally { connection.disconnect() }
    }

    /** Runs an AWS API call of the named process on the calling thread, logging its start and end. */
    fun <T> execAwsAPIInForeground(processName: String, block: () -> T): T? {
        outputLog("execAwsAPIInForeground", "$processName start (foreground:${MainApplication.isRunningInForeground})")
        return try { block() } catch (e: Exception) {
            outputLog("execAwsAPIInForeground", "$processName ${e.stackTraceToString()}", LogUtil.LogLevel.ERROR); null
        } finally { outputLog("execAwsAPIInForeground", "$processName end") }
    }

    // ---- images ----

    fun getImageSize(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return Pair(max(options.outWidth, 0), max(options.outHeight, 0))
    }

    private fun sampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var sample = 1
        while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) sample *= 2
        return sample
    }

    /** Decodes an image file reduced for the size (at least that size); null when it cannot be read. */
    fun imageFileToBitmap(path: String, width: Int, height: Int): Bitmap? {
        val (w, h) = getImageSize(path)
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize(w, h, width, height) })
    }

    fun imageDataToBitmap(data: ByteArray, length: Int, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, length, options)
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(data, 0, length, options)
    }

    /** The camera placeholder image at the given size. */
    fun resourceToBitmap(width: Int, height: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(MainApplication.context, R.drawable.n_nocamera) ?: return null
        return Bitmap.createBitmap(max(width, 1), max(height, 1), Bitmap.Config.ARGB_8888).also {
            drawable.setBounds(0, 0, it.width, it.height); drawable.draw(Canvas(it))
        }
    }

    fun bitmapDescriptorFromVector(id: Int): BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(MainApplication.context, id)!!
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height); drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    fun rotateImage(bitmap: Bitmap, degrees: Int): Bitmap? =
        if (degrees == 0) bitmap else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)

    fun rotateImageIfRequired(bitmap: Bitmap, exif: ExifInterface): Bitmap = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bitmap, 90)
        ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bitmap, 180)
        ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bitmap, 270)
        else -> bitmap
    } ?: bitmap

    /** Decoding drops the Exif of the JPEG; null when the data is no image. */
    fun deleteExifInfo(data: ByteArray, filePath: String): Bitmap? =
        BitmapFactory.decodeByteArray(data, 0, data.size).also { if (it == null) outputLog("deleteExifInfo", "not decodable: $filePath") }

    /** Scales the image so that its long side is at most `maxSize` and encodes it as JPEG. */
    fun resizeAffine(bitmap: Bitmap, maxSize: Float = 640f): ByteArray? = runCatching {
        val scale = min(1f, maxSize / max(bitmap.width, bitmap.height))
        val resized = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { setScale(scale, scale) }, true)
        ByteArrayOutputStream().use { resized.compress(Bitmap.CompressFormat.JPEG, CompressQuality.Quality100.rawValue, it); it.toByteArray() }
    }.getOrNull()

    fun compressedImage(data: ByteArray, quality: CompressQuality): ByteArray? {
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return null
        return ByteArrayOutputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality.rawValue, it); it.toByteArray() }
    }

    /** The data decodes as an image (JPEG, HEIF ...) or is a RAF with an inner JPEG. */
    fun validateImageFile(data: ByteArray): Boolean {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        return (options.outWidth > 0 && options.outHeight > 0) || getRafInnerJpegByteArray(data) != null
    }

    /**
     * Cuts the black bands that the camera adds to a thumbnail whose aspect differs from the image
     * (e.g. a 3:2 image in a 4:3 thumbnail), then scales by `scale`.
     */
    fun calcBlackBeltTrimming(image: Bitmap, imageInfo: ImageInformation, scale: Double = 1.0): Bitmap {
        val ratio = if (imageInfo.pixelWidth > 0 && imageInfo.pixelHeight > 0) imageInfo.pixelWidth.toDouble() / imageInfo.pixelHeight else return image
        var w = image.width; var h = image.height
        if (w.toDouble() / h > ratio) w = (h * ratio).roundToInt() else h = (w / ratio).roundToInt()
        val m = Matrix().apply { setScale(scale.toFloat(), scale.toFloat()) }
        return Bitmap.createBitmap(image, (image.width - w) / 2, (image.height - h) / 2, max(w, 1), max(h, 1), m, true)
    }

    /** The preview JPEG inside camera data of the format (0x3801 JPEG, 0x3812 HEIF, 0xb103 RAF, 0x300d AVI, 0xb982 MP4). */
    fun getInnerJpeg(data: ByteArray, format: Int): ByteArray? {
        val info = RdStilInfo()
        val ff = FFExif.getInstance()
        val ok = when (format) {
            0x3801 -> ff.elibRdGetInfoStill(data, info, 0)
            0x3812 -> ff.elibRdGetInfoHeif(data, info, 0)
            0xb103 -> ff.elibRdGetInfoRaf(data, info, 0)
            0x300d, 0xb982 -> ff.elibRdGetInfoMovie(data, info, 0)
            else -> false
        }
        val preview = info.tPreviewJpegInfo.tPreviewJpegData.getOrNull(0)
        if (!ok || info.tPreviewJpegInfo.wPreviewCount <= 0 || preview == null) return null
        return runCatching { data.copyOfRange(preview.wPlayImgOffset.toInt(), (preview.wPlayImgOffset + preview.wPlayImgSize).toInt()) }.getOrNull()
    }

    /**
     * The JPEG inside a RAF file. The RAF header holds, big-endian, the offset (at 84) and the
     * length (at 88) of the embedded JPEG. Null when the data is no RAF or too short.
     */
    fun getRafInnerJpegByteArray(data: ByteArray): ByteArray? {
        if (data.size < 92 || String(data, 0, 15, Charsets.US_ASCII) != "FUJIFILMCCD-RAW") return null
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)
        val offset = buffer.getInt(84); val length = buffer.getInt(88)
        if (offset <= 0 || length <= 0 || offset.toLong() + length > data.size) return null
        return data.copyOfRange(offset, offset + length)
    }

    /** The JPEG inside a RAF file, decoded for the size. */
    fun getRafInnerJpegData(path: String, width: Int, height: Int): Bitmap? {
        val header = ByteArray(92)
        FileInputStream(path).use { if (it.read(header) < header.size) return null }
        val buffer = ByteBuffer.wrap(header).order(ByteOrder.BIG_ENDIAN)
        val offset = buffer.getInt(84); val length = buffer.getInt(88)
        if (String(header, 0, 15, Charsets.US_ASCII) != "FUJIFILMCCD-RAW" || offset <= 0 || length <= 0) return null
        val jpeg = ByteArray(length)
        java.io.RandomAccessFile(path, "r").use { it.seek(offset.toLong()); it.readFully(jpeg) }
        return imageDataToBitmap(jpeg, length, width, height)
    }

    /** "Make Model" from the Exif of the image (a RAF gives its inner JPEG's); "" when absent. */
    fun getCameraNameFromExifInfo(data: ByteArray): String = runCatching {
        val exif = ExifInterface(ByteArrayInputStream(getRafInnerJpegByteArray(data) ?: data))
        listOfNotNull(exif.getAttribute(ExifInterface.TAG_MAKE), exif.getAttribute(ExifInterface.TAG_MODEL)).joinToString(" ").trim()
    }.getOrDefault("")

    /** Thumbnail of a still image file (its Exif thumbnail when there is one). */
    fun createStillImageThumbnail(filePath: String): Bitmap? = runCatching {
        ExifInterface(filePath).thumbnailBitmap
    }.getOrNull() ?: imageFileToBitmap(filePath, TIMELINE_DETAIL_CAMERA_ROLL_THUMBNAIL_WIDTH, TIMELINE_DETAIL_CAMERA_ROLL_THUMBNAIL_WIDTH)

    /** Thumbnail of an image or video of the camera roll. */
    fun getThumbnailCameraRoll(item: CameraRollDate): Bitmap? = runCatching {
        val size = Size(TIMELINE_DETAIL_CAMERA_ROLL_THUMBNAIL_WIDTH, TIMELINE_DETAIL_CAMERA_ROLL_THUMBNAIL_WIDTH)
        val file = File(item.filePath)
        if (item.format == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            android.media.ThumbnailUtils.createVideoThumbnail(file, size, null)
        else android.media.ThumbnailUtils.createImageThumbnail(file, size, null)
    }.getOrNull()

    // ---- map ----

    /**
     * Centre and zoom level that show all points on a map of `mapSize` (width, height). Points on
     * both sides of the 180th meridian, and only there, are taken across it.
     */
    fun calcCenterGpsInfo(gpsInfoList: List<GPSInfoEntity>, mapSize: Pair<Double, Double>, isDetail: Boolean = false): CenterGpsInfo {
        val lats = gpsInfoList.map { it.latitude.coerceIn(MIN_LATITUDE, MAX_LATITUDE) }
        var lons = gpsInfoList.map { it.longitude }
        val bands = lons.map { when { it < thresholdOfDistributionA -> 0; it < thresholdOfDistributionB -> 1; it < thresholdOfDistributionC -> 2; else -> 3 } }.toSet()
        if (0 in bands && 3 in bands && 1 !in bands && 2 !in bands) lons = lons.map { if (it < 0) it + totalLongitude else it }
        val mercator = { lat: Double -> ln(tan(PI / 4 + lat * PI / 360)) }
        val yMin = mercator(lats.min()); val yMax = mercator(lats.max())
        var lon = (lons.min() + lons.max()) / 2
        if (lon > maxLongitude) lon -= totalLongitude
        val lat = (2 * atan(exp((yMin + yMax) / 2)) - PI / 2) * 180 / PI
        val margin = 1 + 2 * TIMELINE_DETAIL_MAP_EDGE_OFFSET
        val lonSpan = max(lons.max() - lons.min(), LONGITUDE_THRESHOLD) * margin
        val ySpan = max(yMax - yMin, LATITUDE_THRESHOLD * PI / 180) * margin
        val zoom = min(log2(mapSize.first * totalLongitude / (256 * lonSpan)), log2(mapSize.second * 2 * PI / (256 * ySpan)))
        return CenterGpsInfo(lat, lon, zoom.toFloat().coerceIn(GMS_MIN_ZOOM_LEVEL, if (isDetail) GMS_INIT_DETAIL_MAX_ZOOM_LEVEL else GMS_MAX_ZOOM_LEVEL))
    }

    // ---- intents and other apps ----

    fun isAppInstalled(packageName: String): Boolean = runCatching {
        MainApplication.context.packageManager.getPackageInfo(packageName, 0); true
    }.getOrDefault(false)

    /** Whether any instax app is installed. */
    fun checkInstalledInstaxApp(): Boolean = InstaxApp.values().any { isAppInstalled(it.packageName) }

    private fun startActivity(intent: Intent): Boolean = runCatching {
        MainApplication.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); true
    }.getOrElse { outputLog("startActivity", it.toString(), LogUtil.LogLevel.ERROR); false }

    fun navigateToCameraRemote(): Boolean =
        startActivity(Intent().setClassName(CAMERA_REMOTE_PACKAGE_NAME, CAMERA_REMOTE_CLASS_NAME))

    /** Opens the store page of the remote app (or of this app), falling back to the web store. */
    fun navigateToAppInstall(isCameraRemote: Boolean): Boolean {
        val market = if (isCameraRemote) CAMERA_REMOTE_STORE_URL else "market://details?id=${MainApplication.context.packageName}"
        val web = if (isCameraRemote) CAMERA_REMOTE_WEB_URL else XAPP_GOOGLE_PLAY_STORE_URL
        return startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(market))) || startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(web)))
    }

    fun navigateToOtherApp(): Boolean =
        MainApplication.context.packageManager.getLaunchIntentForPackage(XHALF_PACKAGE_NAME)?.let { startActivity(it) } == true

    fun navigateToOtherAppInstall(): Boolean = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
        AppSettingRepository.appSettingInfoRepository.xhalfPlayStoreUrl.ifEmpty { "market://details?id=$XHALF_PACKAGE_NAME" })))

    fun navigateToOSSettings(): Boolean = startActivity(Intent(Settings.ACTION_SETTINGS))

    private fun appDetailsIntent(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    /** Opens the app's permission settings, returning through the launcher. */
    fun showOSAppPermissionSetting(launcher: ActivityResultLauncher<Intent>, context: Context, type: PermissionType) {
        outputLog("showOSAppPermissionSetting", type.name)
        launcher.launch(appDetailsIntent(context))
    }

    /** Opens the app's permission settings. */
    fun showOSAppPermissionSetting(context: Context, type: PermissionType) {
        outputLog("showOSAppPermissionSetting", type.name)
        context.startActivity(appDetailsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun contentUri(path: String): Uri = FileProvider.getUriForFile(
        MainApplication.context, MainApplication.context.packageName + FILE_PROVIDER, File(path))

    /** Share sheet for the files, typed by their kind (images, videos) when they are all of one, else as any. */
    fun shareFilesIntent(paths: List<String>): Intent {
        val uris = ArrayList(paths.map { contentUri(it) })
        val intent = if (uris.size == 1) Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        else Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        val kinds = paths.map { MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(it).extension.lowercase())?.substringBefore('/') }.distinct()
        return Intent.createChooser(intent.setType(kinds.singleOrNull()?.let { "$it/*" } ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), null)
    }

    fun shareImageToInstaxApp(path: String, app: InstaxApp): Intent =
        Intent(Intent.ACTION_SEND).setPackage(app.packageName).setType("image/jpeg")
            .putExtra(Intent.EXTRA_STREAM, contentUri(path)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    /**
     * The print JPEG of a RAF: its inner JPEG saved in the temporary folder. Returns the path, or
     * "" when it cannot be made.
     */
    fun saveFujifilmPrintJpeg(rafPath: String): String = runCatching {
        val jpeg = getRafInnerJpegByteArray(File(rafPath).readBytes()) ?: return ""
        val file = File(getTempDir(), File(rafPath).nameWithoutExtension + ".jpg")
        if (writeFileForByteArray(file.path, jpeg)) file.path else ""
    }.getOrDefault("")

    /** File path of a content or file Uri (a copy in the temporary folder when it has no path). */
    fun uriToPath(uri: Uri, context: Context): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: return null
        val file = File(getTempDir(), File(name).name)
        return context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) }; file.path }
    }

    // ---- media store ----

    private val photoAlbumNames = mutableMapOf<String, String>()

    // Imported images go to Pictures/<app album>/<camera name>.
    private fun albumPath(cameraID: String) = "${Environment.DIRECTORY_PICTURES}/" +
            "${MainApplication.context.getString(R.string._Glossary_037)}/${photoAlbumNames[cameraID] ?: cameraID}"

    /** Saves imported image data in the camera's album of the photo library. */
    fun saveImportImage(cameraID: String, data: ByteArray, fileName: String, mimeType: String, captureDateTime: Long): Pair<StateSaveError, Uri?> {
        if (data.isEmpty()) return Pair(StateSaveError.ErrorDataInvalid, null)
        if (getSystemFreeSize(MainApplication.context) - data.size < LIMIT_SYSTEM_FREE_SIZE) return Pair(StateSaveError.ErrorLackOfStorage, null)
        val resolver = MainApplication.context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.DATE_TAKEN, captureDateTime)
            put(MediaStore.Images.Media.RELATIVE_PATH, albumPath(cameraID))
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        // MediaStore takes a video MIME type only in the video collection.
        val collection = if (mimeType.startsWith("video/")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val uri = runCatching { resolver.insert(collection, values) }.getOrNull()
            ?: return Pair(StateSaveError.ErrorAlbum, null)
        return try {
            resolver.openOutputStream(uri)!!.use { it.write(data) }
            resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
            Pair(StateSaveError.NoError, uri)
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            outputLog("saveImportImage", e.toString(), LogUtil.LogLevel.ERROR)
            Pair(StateSaveError.ErrorSaveFile, null)
        }
    }

    /**
     * The representative thumbnail of the saved still's shooting day (its Exif date and time zone; one a day and
     * zone), left in the log folder with its row for the background upload to register.
     */
    fun createRepresentativeThumbnail(uri: Uri, contentResolver: ContentResolver, format: Int, cameraID: String) {
        runCatching {
            val exif = contentResolver.openInputStream(uri)!!.use { ExifInterface(it) }
            val dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL) ?: return
            val offsetTime = exif.getAttribute(ExifInterface.TAG_OFFSET_TIME) ?: return
            val thumbnailInfo = ThumbnailInfo(0, dateTime.substringBefore(' ').replace(":", "") + offsetTime.replace(":", "") + ".jpg", dateTime, offsetTime)
            val thumbnail = contentResolver.loadThumbnail(uri, Size(TIMELINE_DETAIL_CAMERA_ROLL_THUMBNAIL_WIDTH, TIMELINE_DETAIL_CAMERA_ROLL_THUMBNAIL_WIDTH), null)
            if (XLogRepository.saveThumbnailImageFile(thumbnailInfo, thumbnail, exif)) XLogRepository.insertThumbnailInfoFile(thumbnailInfo)
        }.onFailure { outputLog("createRepresentativeThumbnail", "format:$format camera:$cameraID $it", LogUtil.LogLevel.ERROR) }
    }

    /** Sets the album of the camera's imported images to the camera's model name. */
    fun updatePhotoAlbumName(cameraID: String) {
        photoAlbumNames[cameraID] = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)?.productName
            ?.let { getCameraModelDisplayName(it) }?.ifEmpty { null } ?: cameraID
        outputLog("updatePhotoAlbumName", "album:${albumPath(cameraID)}")
    }

    /**
     * Reads the Exif of a local image or video for the activity photo list. Images from the
     * camera ("FUJIFILM " in the path) carry the camera's settings. A video (fileType 3 from the list) is kept as an
     * MP4 or MOV, the movie types that the list's query reads.
     */
    fun getExifInfo(filePath: String, deviceName: String, capturedFromFuji: Boolean, insertExifInfo: Boolean, fileType: Int): ActivityPhotoListViewModel.InsertExifInfo {
        val exif = runCatching { ExifInterface(filePath) }.getOrNull()
        val camera = exif?.let { listOfNotNull(it.getAttribute(ExifInterface.TAG_MAKE), it.getAttribute(ExifInterface.TAG_MODEL)).joinToString(" ").trim() }
        return ActivityPhotoListViewModel.InsertExifInfo(
            isTransferred = capturedFromFuji, isSupportedInnerAppDB = insertExifInfo, subjectType = null, subjectCredibility = 0f,
            fileType = if (fileType != 3) fileType else if (File(filePath).extension.equals(EXTENSION_MP4, true)) INNER_DB_SEARCH_FILE_TYPE_MP4 else INNER_DB_SEARCH_FILE_TYPE_MOV,
            cameraName = camera?.ifEmpty { deviceName } ?: deviceName,
            lensName = exif?.getAttribute(ExifInterface.TAG_LENS_MODEL), filmSimulation = null, is2in1 = false,
            fileTypeRight = null, captureDayRight = null, captureTimeRight = null,
            cameraNameRight = null, lensNameRight = null, filmSimulationRight = null)
    }

    // ---- app lifecycle helpers ----

    /** The view model's loaders that talk to the camera (not its scope's children: those are its state watchers and the caller). */
    fun getCoroutineJobList(viewModel: ViewModel): List<Job> = if (viewModel is ImportImageViewModel)
        listOfNotNull(ImportImageViewModel.loadThumbnailJob, ImportImageViewModel.loadNextThumbnailJob) else emptyList()

    /** Keeps the screen on (or lets it sleep) while the window is shown. */
    fun suppressionSleep(window: Window?, valid: Boolean) {
        Handler(Looper.getMainLooper()).post(SuppressionSleepTask(valid, window ?: return))
    }

    /** A USB camera already connected when the app starts is added as a card. */
    fun launchUpFirstUsbConnect() {
        runCatching { USBConnectModel.connectionCheckAtStartUp() }
            .onFailure { outputLog("launchUpFirstUsbConnect", it.stackTraceToString(), LogUtil.LogLevel.ERROR) }
    }

    /** Clears the display data of the activity and the timeline and their caches. */
    fun deleteActivityAndTimelineDisplayDataAndCache() {
        ActivityRepository.deleteLifetimeActivityCache()
        TimelineRepository.clearTimelineData()
        LogCacheManager.deleteAllLogCache()
    }

    /** Like deleteActivityAndTimelineDisplayDataAndCache, asynchronously. */
    fun refreshActivityAndTimelineDisplayDataAndCacheAfterDelete() {
        CoroutineScope(Dispatchers.IO).launch { com.elsadex.xapp.common.refreshActivityAndTimelineDisplayDataAndCacheAfterDelete() }
    }

    /** Moves the activity records that the sister app shared into the log folder (asynchronous). */
    fun saveSharedActivityRecord() {
        CoroutineScope(Dispatchers.IO).launch { com.elsadex.xapp.common.saveSharedActivityRecord("saveSharedActivityRecord") }
    }

    /** Registers the cameras that the sister app shared (asynchronous). */
    fun saveSharedCameraInfo() {
        CoroutineScope(Dispatchers.IO).launch { com.elsadex.xapp.common.saveSharedCameraInfo("saveSharedCameraInfo") }
    }

    /** Saves the id that the sister app shared in the settings (asynchronous). */
    fun saveSharedXhalfId() {
        CoroutineScope(Dispatchers.IO).launch { SaveSharedXhalfIdTask("saveSharedXhalfId").run() }
    }
}
