/*
 * Keeps a cache of thumbnail records in memory, backed by the database DAO, and manages the .gz
 * log files and .jpg thumbnail images under the folder from XAppCommon.xLogFolderPath().
 * readThumbnailInfoFile fills the cache from the DB; insertThumbnailInfoFile and
 * deleteThumbnailInfoFile then update the DB and the cache together, and deleteAllData clears
 * both. Every public method except isExistXLog runs under one ReentrantLock, and DAO calls are
 * wrapped in runBlocking, so callers block until the database work is done. The lock has to be
 * reentrant because saveThumbnailImageFile, while holding it, calls existThumbnailInfoFile and
 * deleteXLogFile, which take it again. Saving a thumbnail checks the DB for a record on the same
 * day and time zone, writes the JPEG, copies selected EXIF tags and then clears the GPS tags.
 */
package com.elsadex.xapp.repository.xlog

import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.exifinterface.media.ExifInterface
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.dao.ThumbnailInfoDao
import com.elsadex.xapp.model.entity.ThumbnailInfo
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking

/**
 * XLogRepository
 */
object XLogRepository {

    /** XLog Thumbnail Info */
    private var _thumbnailInfo: MutableList<ThumbnailInfo> = mutableListOf()
    /**
     * Public read view of the cache. The getter hands out the backing list itself, not a snapshot,
     * so a reference a caller holds changes whenever insert, delete, read or deleteAllData runs.
     */
    var thumbnailInfo: List<ThumbnailInfo>
        get() = _thumbnailInfo
        /**
         * The private setter copies the value into a new mutable list, so later add and remove
         * calls on the cache never touch the list that was passed in.
         */
        private set(value) {
            _thumbnailInfo = value.toMutableList()
        }

    /** XLog file Size Info */
    var xLogFileSize = 0

    /** Activity Log uploading status */
    var isUploadingActivityLog = mutableStateOf(false)

    // DAO(Data Access Object)
    var thumbnailInfoDao: ThumbnailInfoDao = MainApplication.dataBase.thumbnailInfoDao()

    // ReentrantLock
    private val lock = ReentrantLock()

    /**
     * Thumbnail Info ファイル読み込み処理
     * @return 処理結果
     */
    fun readThumbnailInfoFile(): Boolean {
        // Starts as true; only an exception from the DAO or the cast below sets it to false.
        var result = true
        lock.withLock {
            runBlocking {
                try {
                    // DBから読み込み
                    val thumbnailInfoList = thumbnailInfoDao.getAll()
                    // The DAO result replaces the cache outright rather than merging with it. The
                    // cast needs getAll to return a MutableList. Otherwise the ClassCastException
                    // is caught below, the method returns false and the old cache stays.
                    _thumbnailInfo = thumbnailInfoList as MutableList<ThumbnailInfo>
                } catch (e: Exception) {
                    LogUtil.log("XLogRepository", "readThumbnailInfoFile", "exception:${e.stackTraceToString()}")
                    result = false
                }
            }
        }
        return result
    }

    /**
     * XLogファイルが存在するかチェックする
     * @internal サムネイル情報やサムネイル画像ファイルは含まれない
     * @return true:存在する/false:存在しない
     */
    fun isExistXLog(): Boolean {
        // Runs without the lock, unlike the other public methods.
        var result = false

        val folderPath = XAppCommon.xLogFolderPath()
        val rootFile = File(folderPath)
        // ファイル存在チェック
        if (rootFile.exists() && rootFile.isDirectory) {
            // walk() goes into subfolders as well. The loop stops at the first .gz file found, so
            // one log anywhere in the tree is enough to return true.
            for (file in rootFile.walk()) {
                // extension is the text after the last dot and is compared case-sensitively, so
                // "a.GZ" or "a.gz.tmp" do not count.
                if (file.extension == "gz") {
                    result = true
                    break
                }
            }
        }

        return result
    }

    /**
     * Thumbnail Infoファイル削除処理
     * @param thumbnailInfo 削除するサムネイル情報
     */
    fun deleteThumbnailInfoFile(thumbnailInfo: ThumbnailInfo) {
        lock.withLock {
            // Looks for a cached record whose file name, shoot time and time zone all equal the
            // argument's. Only the first such record is removed from memory, so a duplicate in the
            // cache would survive one call.
            val thumbnail = _thumbnailInfo.firstOrNull { thumbnail ->
                thumbnail.thumbnailFileName == thumbnailInfo.thumbnailFileName
                        && thumbnail.shootDateTime == thumbnailInfo.shootDateTime
                        && thumbnail.timeZone == thumbnailInfo.timeZone
            }
            // With no match in memory, neither the cache nor the DB changes. A row that exists
            // only in the DB therefore cannot be deleted through this method.
            if (thumbnail != null) {
                _thumbnailInfo.remove(thumbnail)
                // The DB delete runs while the lock is still held, so this method returns after the
                // row is gone. If nothing matched in memory, the DB is left alone.
                runBlocking {
                    // 削除に成功した場合DBから該当データを削除
                    thumbnailInfoDao.delete(
                        thumbnailInfo.thumbnailFileName,
                        thumbnailInfo.shootDateTime,
                        thumbnailInfo.timeZone
                    )
                }
            }
        }
    }

    /**
     * Thumbnail Infoファイル存在チェック
     * @param thumbnailInfo Info
     * @return true：存在する / false：存在しない
     */
    fun existThumbnailInfoFile(thumbnailInfo: ThumbnailInfo): Boolean {
        // Ends up true only if parsing succeeds and at least one stored row matches; every failure
        // path leaves it false.
        var result = false
        lock.withLock {
            runBlocking {
                try {
                    // DB存在確認
                    val parsedDate = SimpleDateFormat("yyyy:MM:dd hh:mm:ss", Locale.US).parse(thumbnailInfo.shootDateTime)
                    // Only the day part is kept. Any stored row with the same day and time zone
                    // counts as a match, whatever its time of day or file name.
                    val formatter = SimpleDateFormat("yyyy:MM:dd", Locale.US)
                    if (parsedDate != null) {
                        val shootDate = formatter.format(parsedDate)
                        // All rows are loaded and filtered in memory. The trailing space in the
                        // prefix keeps the day from matching a longer string, and stored
                        // shootDateTime values must use the same zero-padded "yyyy:MM:dd " start
                        // to match.
                        val thumbnailInfoList = thumbnailInfoDao.getAll().filter { it.shootDateTime.startsWith("$shootDate ") && it.timeZone == thumbnailInfo.timeZone }
                        LogUtil.log("XLogRepository", "existThumbnailInfoFile", "thumbnailInfoList:$thumbnailInfoList")
                        // The matching rows are logged above before the result is set, which helps
                        // show why a save was refused.
                        result = thumbnailInfoList.isNotEmpty()
                    }
                } catch (e: Exception) {
                    LogUtil.log("XLogRepository", "existThumbnailInfoFile", "exception:${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
                    result = false
                }
            }
        }
        return result
    }

    /**
     * Thumbnail Infoファイル追加処理
     * @param thumbnailInfo Info
     * @return 処理結果：true成功 / false失敗
     */
    fun insertThumbnailInfoFile(thumbnailInfo: ThumbnailInfo): Boolean {
        // Starts true, and only an exception from the insert changes it.
        var result = true
        lock.withLock {
            runBlocking {
                // The DB insert comes first. If it throws, the cache is never touched, so memory
                // does not hold a record that the DB lacks. The log entry in the catch carries the
                // name readThumbnailInfoFile, so failures here appear under that name in the log.
                try {
                    // DB追加
                    thumbnailInfoDao.insert(thumbnailInfo)
                    // メモリ上にデータを保持
                    _thumbnailInfo.add(thumbnailInfo)
                } catch (e: Exception) {
                    LogUtil.log("XLogRepository", "readThumbnailInfoFile", "exception:${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
                    result = false
                }
            }
        }
        return result
    }

    /**
     * Thumbnail Image ファイル存在チェック
     * @param fileName サムネイルファイル名
     * @return true：存在する / false：存在しない
     */
    fun existThumbnailImageFile(fileName: String): Boolean {
        // fileName is resolved against the xLog folder. Only existence is checked; a directory
        // with that name also gives true.
        lock.withLock {
            // xLogフォルダを取得
            val folderPath = XAppCommon.xLogFolderPath()
            // xLogフォルダを基準ファイルパスを設定
            val filePath = File(folderPath, fileName)
            // Wrapping the path string in a new File points at the same location as filePath.
            return File(filePath.toString()).exists()
        }
    }

    /**
     * Thumbnail Image ファイル読み込み処理
     * @param fileName サムネイルファイル名
     * @return ファイルの内容（base64文字列）
     */
    fun loadThumbnailImageFile(fileName: String): String {
        // Reads the whole image into memory and returns it Base64-encoded.
        lock.withLock {
            // xLogフォルダを取得
            val folderPath = XAppCommon.xLogFolderPath()
            // xLogフォルダを基準ファイルパスを設定
            val filePath = File(folderPath, fileName)
            if (!File(filePath.toString()).exists()) {
                LogUtil.log("XLogRepository", "loadThumbnailImageFile",
                    ErrorCode.ERROR_XLOG_MODEL, "ERROR_GET_XLOG_THUMBNAIL_FILE_LIST", LogUtil.LogLevel.ERROR)
                // A missing file and a read failure both return "", the same as an empty file
                // would, so callers cannot tell these cases apart.
                return ""
            }
            try {
                // The basic encoder adds no line breaks and turns every 3 bytes into 4 characters.
                // For example, a 30,000-byte JPEG becomes a 40,000-character string.
                val encoder = Base64.getEncoder()
                return encoder.encodeToString(File(filePath.toString()).readBytes())
            } catch (e: Exception) {
                LogUtil.log("XLogRepository", "loadThumbnailImageFile",
                    ErrorCode.ERROR_XLOG_MODEL, "ERROR_GET_XLOG_THUMBNAIL_FILE_LIST", LogUtil.LogLevel.ERROR)
            }
            return ""
        }
    }

    /**
     * XLog ファイルの合計サイズと件数の取得処理
     * Sets xLogFileSize to the total size of the .gz logs in the xLog folder.
     * @return XLog ファイル数
     */
    fun searchXLogSizeAndCount(): Int {
        lock.withLock {
            // Collects every .gz file in the folder tree, including subfolders, into a list so the
            // size sum and the count come from the same set of files.
            val logFiles = File(XAppCommon.xLogFolderPath()).walk().filter { it.extension == "gz" }.toList()
            // The size sum is a Long and toInt keeps only the low 32 bits, so totals of 2^31 bytes
            // or more wrap around. For example, files of 1,000 and 2,500 bytes set xLogFileSize to
            // 3,500, and the method returns 2.
            xLogFileSize = logFiles.sumOf { it.length() }.toInt()
            return logFiles.size
        }
    }

    /**
     * XLog / Thumbnail Image ファイル名一覧取得処理
     * @return ファイル名リスト（gzファイルの後にjpgファイル）
     */
    fun getLogThumbnailFileList(): List<String> {
        lock.withLock {
            // Holds bare file names only, without folders. Two files with the same name in
            // different subfolders therefore appear twice.
            var fileList: MutableList<String> = mutableListOf()
            try {
                // xLogフォルダを取得
                val folderPath = XAppCommon.xLogFolderPath()
                val rootFile = File(folderPath)
                // The first pass adds all .gz names and the second all .jpg names, which gives the
                // gz-before-jpg order. Within each pass the order is whatever walk() produces.
                for (file in rootFile.walk()) {
                    if (file.extension == "gz") {
                        Paths.get(file.toString()).fileName
                        fileList.add(Paths.get(file.toString()).fileName.toString())
                    }
                }
                for (file in rootFile.walk()) {
                    if (file.extension == "jpg") {
                        fileList.add(Paths.get(file.toString()).fileName.toString())
                    }
                }
            } catch (e: Exception) {
                LogUtil.log("XLogRepository", "getLogThumbnailFileList", "exception:${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
                // Any exception throws away the names gathered so far and returns an empty list,
                // never a partial one.
                fileList = mutableListOf()
                return fileList
            }
            return fileList
        }
    }

    /**
     * XLog ファイル読み込み処理
     * @param fileName ファイル名
     * @return ファイルの内容（バイト配列）
     */
    fun loadXLogFile(fileName: String): ByteArray? {
        // Besides returning the bytes, a successful read overwrites xLogFileSize with this one
        // file's size. This replaces any folder total set earlier by searchXLogSizeAndCount.
        lock.withLock {
            // xLogフォルダを取得
            val folderPath = XAppCommon.xLogFolderPath()
            // xLogフォルダを基準ファイルパスを設定
            val filePath = File(folderPath, fileName)
            if (!File(filePath.toString()).exists()) {
                LogUtil.log("XLogRepository", "loadXLogFile",
                    ErrorCode.ERROR_XLOG_MODEL, "ERROR_LOAD_XLOG_FILE", LogUtil.LogLevel.ERROR)
                // null covers both a missing file and a read failure; an existing empty file gives
                // an empty array instead.
                return null
            }
            try {
                val readBuffer = File(filePath.toString()).readBytes()
                xLogFileSize = readBuffer.size
                return readBuffer
            } catch (e: Exception) {
                LogUtil.log("XLogRepository", "loadXLogFile",
                    ErrorCode.ERROR_XLOG_MODEL, "ERROR_LOAD_XLOG_FILE", LogUtil.LogLevel.ERROR)
            }
            return null
        }
    }

    /**
     * XLog ファイル削除処理
     * @param fileName ファイル名
     * @param isXlog XLogファイルの場合はtrue / Thumbnail Imageファイルの場合はfalse
     * @return true：成功 / false：失敗
     */
    fun deleteXLogFile(fileName: String, isXlog: Boolean): Boolean {
        // Stays false unless deleteIfExists returns true, so the exception path returns false.
        var result = false
        lock.withLock {
            // xLogフォルダを取得
            val folderPath = XAppCommon.xLogFolderPath()
            // xLogフォルダを基準ファイルパスを設定
            val filePath = File(folderPath, fileName)
            // isXlog only chooses which error code is logged; the delete itself is the same for
            // logs and images.
            try {
                // ファイル削除処理
                result = Files.deleteIfExists(Paths.get(filePath.path))
                LogUtil.log("XLogRepository", "deleteXLogFile", "remove filePath:$filePath, result:$result")
                return result
            } catch (ex: Exception) {
                val errorCode = if (isXlog) "ERROR_DELETE_XLOG_FILE" else "ERROR_DELETE_THUMBNAIL_IMAGE_FILE"
                LogUtil.log("XLogRepository", "deleteXLogFile",
                    ErrorCode.ERROR_XLOG_MODEL, errorCode, LogUtil.LogLevel.ERROR)
                return result
            }
        }
    }

    /**
     * Thumbnail Image ファイル保存処理
     * @param thumbnailInfo Info
     * @param bitmap thumbnail Bitmap
     * @param exifInterface exif info
     * @return true：成功 / false：失敗
     */
    fun saveThumbnailImageFile(thumbnailInfo: ThumbnailInfo, bitmap: Bitmap, exifInterface: ExifInterface): Boolean {
        // Does not add a DB row or a cache entry. The duplicate check below only sees rows that
        // are already in the DB.
        lock.withLock {
            // DB存在有無を確認
            if (existThumbnailInfoFile(thumbnailInfo)) {
                LogUtil.log("XLogRepository", "saveThumbnailImageFile", "THUMBNAIL_DB_ALREADY_EXIST")
                return false
            }

            // xLogフォルダを取得
            val folderPath = XAppCommon.xLogFolderPath()
            // xLogフォルダを基準ファイルパスを設定
            val savePath = File(folderPath, thumbnailInfo.thumbnailFileName)
            if (savePath.exists()) {
                // ファイルが存在する場合には一度削除する
                deleteXLogFile(thumbnailInfo.thumbnailFileName, false)
            }

            // ファイル保存処理
            try {
                // use closes the stream even when compress throws, and it must close before
                // ExifInterface reopens the file. The Boolean that compress returns is not
                // checked. The 90 is the JPEG quality on a 0–100 scale.
                FileOutputStream(savePath).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                }
                // Reads back the JPEG just written, so the EXIF edits apply to the saved
                // thumbnail.
                val outExif = ExifInterface(savePath)
                copyExifInfo(exifInterface, outExif)
                // Runs after the copy, so it also clears any GPS tag the copy brought over. Each
                // of the two steps saves the file again, so the JPEG is rewritten twice.
                deleteExifGPSInfo(outExif)
            } catch (e: Exception) {
                LogUtil.log("XLogRepository", "loadThumbnailImageFile",
                    ErrorCode.ERROR_XLOG_MODEL, "ERROR_GET_XLOG_THUMBNAIL_FILE_LIST", LogUtil.LogLevel.ERROR)
                // The compressed JPEG may already be on disk when an EXIF step fails; returning
                // false does not remove it.
                return false
            }
            return true
        }
    }

    /**
     * Thumbnail Image EXIF コピー処理
     */
    private fun copyExifInfo(from: ExifInterface, to: ExifInterface) {
        // Only these tags, apart from the image size tags, are carried over. GPS position tags are
        // left out, and GPS_IMG_DIRECTION is cleared again later.
        val attrs = arrayOf(
            ExifInterface.TAG_IMAGE_WIDTH,
            ExifInterface.TAG_IMAGE_LENGTH,
            ExifInterface.TAG_BITS_PER_SAMPLE,
            ExifInterface.TAG_COMPRESSION,
            ExifInterface.TAG_PHOTOMETRIC_INTERPRETATION,
            ExifInterface.TAG_GPS_IMG_DIRECTION,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_STRIP_OFFSETS,
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_SAMPLES_PER_PIXEL,
            ExifInterface.TAG_ROWS_PER_STRIP,
            ExifInterface.TAG_STRIP_BYTE_COUNTS,
            ExifInterface.TAG_X_RESOLUTION,
            ExifInterface.TAG_Y_RESOLUTION,
            ExifInterface.TAG_PLANAR_CONFIGURATION,
            ExifInterface.TAG_RESOLUTION_UNIT,
            ExifInterface.TAG_TRANSFER_FUNCTION,
            ExifInterface.TAG_SOFTWARE,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_ARTIST,
            ExifInterface.TAG_WHITE_POINT,
            ExifInterface.TAG_PRIMARY_CHROMATICITIES,
            ExifInterface.TAG_JPEG_INTERCHANGE_FORMAT,
            ExifInterface.TAG_JPEG_INTERCHANGE_FORMAT_LENGTH,
            ExifInterface.TAG_Y_CB_CR_COEFFICIENTS,
            ExifInterface.TAG_Y_CB_CR_SUB_SAMPLING,
            ExifInterface.TAG_Y_CB_CR_POSITIONING,
            ExifInterface.TAG_REFERENCE_BLACK_WHITE,
            ExifInterface.TAG_COPYRIGHT,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_EXPOSURE_PROGRAM,
            ExifInterface.TAG_SPECTRAL_SENSITIVITY,
            ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY,
            ExifInterface.TAG_OECF,
            ExifInterface.TAG_SENSITIVITY_TYPE,
            ExifInterface.TAG_STANDARD_OUTPUT_SENSITIVITY,
            ExifInterface.TAG_RECOMMENDED_EXPOSURE_INDEX,
            ExifInterface.TAG_ISO_SPEED,
            ExifInterface.TAG_ISO_SPEED_LATITUDE_YYY,
            ExifInterface.TAG_ISO_SPEED_LATITUDE_ZZZ,
            ExifInterface.TAG_EXIF_VERSION,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_COMPONENTS_CONFIGURATION,
            ExifInterface.TAG_COMPRESSED_BITS_PER_PIXEL,
            ExifInterface.TAG_SHUTTER_SPEED_VALUE,
            ExifInterface.TAG_APERTURE_VALUE,
            ExifInterface.TAG_BRIGHTNESS_VALUE,
            ExifInterface.TAG_EXPOSURE_BIAS_VALUE,
            ExifInterface.TAG_MAX_APERTURE_VALUE,
            ExifInterface.TAG_SUBJECT_DISTANCE,
            ExifInterface.TAG_METERING_MODE,
            ExifInterface.TAG_LIGHT_SOURCE,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_SUBJECT_AREA,
            ExifInterface.TAG_MAKER_NOTE,
            ExifInterface.TAG_USER_COMMENT,
            ExifInterface.TAG_SUBSEC_TIME,
            ExifInterface.TAG_SUBSEC_TIME_ORIGINAL,
            ExifInterface.TAG_SUBSEC_TIME_DIGITIZED,
            ExifInterface.TAG_FLASHPIX_VERSION,
            ExifInterface.TAG_COLOR_SPACE,
            ExifInterface.TAG_PIXEL_X_DIMENSION,
            ExifInterface.TAG_PIXEL_Y_DIMENSION,
            ExifInterface.TAG_RELATED_SOUND_FILE,
            ExifInterface.TAG_FLASH_ENERGY,
            ExifInterface.TAG_SPATIAL_FREQUENCY_RESPONSE,
            ExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION,
            ExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION,
            ExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT,
            ExifInterface.TAG_SUBJECT_LOCATION,
            ExifInterface.TAG_EXPOSURE_INDEX,
            ExifInterface.TAG_SENSING_METHOD,
            ExifInterface.TAG_FILE_SOURCE,
            ExifInterface.TAG_SCENE_TYPE,
            ExifInterface.TAG_CFA_PATTERN,
            ExifInterface.TAG_CUSTOM_RENDERED,
            ExifInterface.TAG_EXPOSURE_MODE,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_DIGITAL_ZOOM_RATIO,
            ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM,
            ExifInterface.TAG_SCENE_CAPTURE_TYPE,
            ExifInterface.TAG_GAIN_CONTROL,
            ExifInterface.TAG_CONTRAST,
            ExifInterface.TAG_SATURATION,
            ExifInterface.TAG_SHARPNESS,
            ExifInterface.TAG_DEVICE_SETTING_DESCRIPTION,
            ExifInterface.TAG_SUBJECT_DISTANCE_RANGE,
            ExifInterface.TAG_IMAGE_UNIQUE_ID,
            ExifInterface.TAG_BODY_SERIAL_NUMBER,
            ExifInterface.TAG_LENS_MAKE,
            ExifInterface.TAG_LENS_MODEL,
            ExifInterface.TAG_LENS_SERIAL_NUMBER,
            ExifInterface.TAG_GAMMA)
        // The four size tags are skipped so the source photo's dimensions are not copied onto the
        // thumbnail, which has its own size.
        for (attr in attrs) {
            if (attr == ExifInterface.TAG_IMAGE_WIDTH || attr == ExifInterface.TAG_IMAGE_LENGTH
                || attr == ExifInterface.TAG_PIXEL_X_DIMENSION || attr == ExifInterface.TAG_PIXEL_Y_DIMENSION) {
                continue
            }
            // getAttribute returns null for a tag the source lacks, and setting null removes that
            // tag from the target, so missing tags stay missing.
            to.setAttribute(attr, from.getAttribute(attr))
        }
        // Rewrites the file. An IOException here reaches the catch in saveThumbnailImageFile,
        // which then returns false.
        to.saveAttributes()
    }

    /**
     * EXIF Information GPS削除処理
     */
    private fun deleteExifGPSInfo(exifInterface: ExifInterface) {
        // Setting null removes each GPS tag from the thumbnail, including GPS_IMG_DIRECTION, which
        // copyExifInfo may just have set.
        exifInterface.setAttribute(ExifInterface.TAG_GPS_VERSION_ID, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_SATELLITES, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_STATUS, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_MEASURE_MODE, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DOP, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_SPEED_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_SPEED, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_TRACK_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_TRACK, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_IMG_DIRECTION, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_MAP_DATUM, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_LATITUDE_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_LATITUDE, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_LONGITUDE_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_LONGITUDE, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_BEARING_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_BEARING, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_DISTANCE_REF, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_DISTANCE, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_AREA_INFORMATION, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DIFFERENTIAL, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_H_POSITIONING_ERROR, null)
        // Saves the removals; an error here also ends in saveThumbnailImageFile's catch.
        exifInterface.saveAttributes()
    }

    /**
     * データ全削除処理
     */
    fun deleteAllData() {
        // The cache is cleared before the DB. If the DB clear throws, memory is empty but the rows
        // remain, and the method only logs the error; a later readThumbnailInfoFile would load
        // those rows again.
        lock.withLock {
            runBlocking {
                try {
                    // メモリ上のデータを全削除
                    _thumbnailInfo.clear()
                    // DB上のデータを全削除
                    thumbnailInfoDao.clear()
                } catch (e: Exception) {
                    LogUtil.log("XLogRepository", "deleteAllData",
                        ErrorCode.ERROR_XLOG_MODEL, "exception:${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
                }
            }
        }
    }
}
