/*
 * Caches images in two tiers: two in-memory lists, one of Bitmaps and one of raw byte arrays, and
 * files in an image folder under the app cache directory, each file tracked by a row in the
 * thumbnail cache table that records its size. registerCashData writes each key to the file tier
 * and to one of the memory lists. getCashData and getCashByteArray read memory first, fall back to
 * the file, and copy a file hit back into memory. Both memory lists drop the earliest inserted
 * entry first, and reads never reorder them. Three reentrant locks guard the memory lists, the
 * files and the database calls, and the database work runs in runBlocking inside them, so callers
 * block on disk and database I/O. Keys starting with "0-" are never resized, rotated by
 * orientation or trimmed, and deleteResizeImgCash removes their entries from the Bitmap list and
 * the folder.
 */
package com.elsadex.xapp.model.importimage

import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.entity.ThumbnailCashDataInfo
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Holds all cache state in instance fields, so callers that share one instance share one cache.
 */
class CashDataManager {

    /**
     * Capacity of memoryCash; registering a Bitmap evicts entries until fewer than this remain, so
     * the list never exceeds 100 entries.
     */
    private val MAX_CASH = 100
    /**
     * Capacity of memoryCashByteArray, enforced the same way as MAX_CASH but at 10 entries.
     */
    private val MAX_CASH_FOR_BYTEARRAY = 10
    /**
     * Byte limit for the file tier, 104,857,600 bytes, compared against the sum of recorded sizes
     * plus the incoming data.
     */
    private val MAX_FILE_CASH_SIZE = 100 * 1024 * 1024
    private val memoryCash = mutableListOf<CashDataInfo>()
    private val memoryCashByteArray = mutableListOf<CashByteDataInfo>()
    /**
     * Guards both memory lists; the Bitmap and byte-array tiers share this one lock.
     */
    private val lockObjectForMemoryCash  = ReentrantLock()
    /**
     * Guards file creation, writing and deletion in the cache folder. It is reentrant, which lets
     * checkDirectorySize take it again while registerFileCashData already holds it.
     */
    private val lockObjectForFileCash    = ReentrantLock()
    /**
     * Guards each DAO call. In registerFileCashData it is taken while the file lock is held; no
     * method here takes the file lock while holding this one.
     */
    private val lockObjectForFileCashDB  = ReentrantLock()
    val className: String = this.javaClass.simpleName

    /**
     * Stores the image in the file tier and in one memory tier. With bConvert true the memory copy
     * is a decoded Bitmap; with bConvert false it is raw bytes.
     */
    fun registerCashData(key: String, data: ByteArray, imageInfo: ImageInformation, bConvert: Boolean = true) {
        LogUtil.log(className, "[Cash]", "registerCashData start")

        var photoOrientation : Int? = null
        // Orientation is only worked out for USB connections and for keys without the "0-" prefix;
        // otherwise it stays null and no EXIF tag is written.
        when (CameraConnectWrapper.currentConnectType) {
            ConnectType.KUsb -> {
                if (!key.startsWith("0-")) {
                    // Camera orientation (1-4) to EXIF orientation value
                    photoOrientation = when(imageInfo.orientation) {
                        1 -> ExifInterface.ORIENTATION_NORMAL
                        2 -> ExifInterface.ORIENTATION_ROTATE_90
                        3 -> ExifInterface.ORIENTATION_ROTATE_180
                        4 -> ExifInterface.ORIENTATION_ROTATE_270
                        else -> ExifInterface.ORIENTATION_NORMAL
                    }
                }
            }
            else -> {}
        }

        // With inJustDecodeBounds set, the call only fills outWidth and outHeight and allocates no
        // pixels, so the size check costs no full decode.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        val imageWidth = options.outWidth
        val imageHeight = options.outHeight
        // A side above 640 triggers the resized path. For example, 1920x1080 exceeds the limit and
        // is stored via Utils.resizeAffine with 640f, while 640x480 does not, because 640 is not
        // greater than 640. Keys starting with "0-" always keep their original bytes.
        if ((imageWidth > 640 || imageHeight > 640) && !key.startsWith("0-")) {
            val currentBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            val resizeData = Utils.resizeAffine(currentBitmap!!, 640f)!!
            registerFileCashData(key, resizeData, photoOrientation)
            if (bConvert) {
                // Trimming is always on here, because this branch is only reached for keys without
                // the "0-" prefix.
                val imageData = bitmapConverter(resizeData, resizeData.size, imageInfo, true)
                registerMemoryCashData(key, imageData)
            } else {
                // With bConvert false the resized bytes go to the byte-array cache, matching
                // the file cache, so both tiers return the same data for one key.
                registerMemoryCashData(key, resizeData)
            }
            // Recycles only the full-size decode; the resized bytes already written are
            // unaffected.
            currentBitmap.recycle()
        } else {
            registerFileCashData(key, data, photoOrientation)
            if (bConvert) {
                // Trimming is requested only for keys without the "0-" prefix, matching the rule
                // used on read in getCashData.
                val imageData = bitmapConverter(data, data.size, imageInfo, !key.startsWith("0-"))
                registerMemoryCashData(key, imageData)
            } else {
                registerMemoryCashData(key, data)
            }
        }

        LogUtil.log(className, "[Cash]", "registerCashData end")
    }

    /**
     * Re-registering a key removes its old entry first, so a key appears at most once and moves to
     * the end of the eviction order.
     */
    fun registerMemoryCashData(key: String, imageData: Bitmap) {
        lockObjectForMemoryCash.withLock {
            try {
                LogUtil.log(className, "[MemCash]", "registerMemoryCashData start")
                val cashData = CashDataInfo(key, imageData)
                val oldCash = memoryCash.find { it.key == key }
                if (oldCash != null) {
                    memoryCash.remove(oldCash)
                    LogUtil.log(className, "[MemCash]", "Remove duplicates key:" + key)
                }
                // Evicts from index 0, the earliest insertion, until there is room for one more
                // entry, keeping the size at or below MAX_CASH after the add.
                while (memoryCash.size >= MAX_CASH) {
                    val deleteData = memoryCash.removeAt(0)
                    // An evicted key without the "0-" prefix also drops a related byte-array
                    // entry. Its key is built from the first and third dash-separated parts by
                    // Utils.compressionCreateKey, so such keys need at least three parts or
                    // keys[2] throws.
                    if (!deleteData.key.startsWith("0-")) {
                        val keys = deleteData.key.split("-")
                        val key2 = Utils.compressionCreateKey(keys[0], keys[2])
                        val oldByteCash = memoryCashByteArray.find { it.key == key2 }
                        if (oldByteCash != null) {
                            memoryCashByteArray.remove(oldByteCash)
                            LogUtil.log(className, "[MemCash] registerMemoryCashData", "@@@ Remove compression byteArray key:" + key)
                        }
                    }
                    CoroutineScope(Dispatchers.IO).launch { System.gc() }
                    LogUtil.log(className, "[MemCash]", "delete cash count:" + memoryCash.size)
                }
                memoryCash.add(cashData)
                LogUtil.log(className, "[MemCash]", "memoryCash add key:" + key)
            } finally {
                LogUtil.log(className, "[MemCash]", "registerMemoryCashData end")
            }
        }
    }

    /**
     * Follows the same duplicate-removal and evict-oldest rule as the Bitmap overload, but for
     * memoryCashByteArray, with no cross-tier cleanup.
     */
    private fun registerMemoryCashData(key: String, data: ByteArray) {
        lockObjectForMemoryCash.withLock {
            try {
                LogUtil.log(className, "[MemCash] registerMemoryCashData", "start")
                val byteArrayData = CashByteDataInfo(key, data)
                val oldCash = memoryCashByteArray.find { it.key == key }
                if (oldCash != null) {
                    memoryCashByteArray.remove(oldCash)
                    LogUtil.log(className, "[MemCash] registerMemoryCashData", "Remove duplicates key:" + key)
                }
                while (memoryCashByteArray.size >= MAX_CASH_FOR_BYTEARRAY) {
                    memoryCashByteArray.removeAt(0)
                    LogUtil.log(className, "[MemCash] registerMemoryCashData", "delete cash count:" + memoryCashByteArray.size)
                }
                memoryCashByteArray.add(byteArrayData)
                LogUtil.log(className, "[MemCash] registerMemoryCashData", "memoryCash add key:" + key)
            } finally {
                LogUtil.log(className, "[MemCash] registerMemoryCashData", "end")
            }
        }
    }

    /**
     * Writes the bytes to a file named by the key and then records a database row. Any early
     * return or IOException inside the file lock skips the row insert, so a failed write leaves no
     * row behind.
     */
    private fun registerFileCashData(key: String, data: ByteArray, orientation: Int?) {
        LogUtil.log(className, "[FileCash]", "registerFileCashData start")

        // The DAO is fetched before any lock is taken; only its calls are guarded.
        val fileCashDataInfoDao = MainApplication.dataBase.thumbnailCashDataInfoDao()

        lockObjectForFileCash.withLock {
            try {
                val cashPath = getFileCashPath()
                // The size check runs only when the folder already exists. A freshly created
                // folder holds no files, though rows left from earlier writes are not counted on
                // that call.
                if (!cashPath.exists() || !cashPath.isDirectory) {
                    if (cashPath.mkdirs())
                        LogUtil.log(className, "[FileCash]", "image Directory created successfully")
                } else {
                    checkDirectorySize(data, cashPath)
                }

                val file = File(cashPath, key)

                // An existing file for the key is deleted and recreated, so the new bytes fully
                // replace it rather than being appended.
                if (file.exists() && file.isFile) {
                    if (!file.delete()) {
                        LogUtil.log(className, "[FileCash]", "Failed to delete file key:" + key, LogUtil.LogLevel.ERROR)
                        return
                    }
                }
                if (!file.createNewFile()) {
                    LogUtil.log(className, "[FileCash]", "Failed to create new file key:" + key, LogUtil.LogLevel.ERROR)
                    return
                }
                if (file.exists() && file.isFile) {
                    FileOutputStream(file).use {
                        it.write(data)
                        LogUtil.log(className, "[FileCash]", "Successfully written data to the file")
                    }
                }
                // The EXIF orientation is written into the cached file itself, so getOrientation
                // can restore it on a later file read.
                if (orientation != null) {
                    val exifInterface = ExifInterface(file)
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
                    exifInterface.saveAttributes()
                }
            } catch (e: IOException) {
                Timber.e(e.stackTraceToString())
                return
            }
        }
        lockObjectForFileCashDB.withLock {
            // The row stores the write time and the byte length; checkDirectorySize sums these
            // sizes and calls getOldData to choose files to remove.
            runBlocking { fileCashDataInfoDao.insert(ThumbnailCashDataInfo(key, System.currentTimeMillis(), data.size.toLong())) }
        }
        LogUtil.log(className, "[FileCash]", "registerFileCashData End")
    }

    /**
     * Frees space before a write by deleting the entries getOldData returns until the recorded
     * total plus the new data fits. For example, 99 MiB recorded plus 2 MiB incoming is 101 MiB,
     * so entries are removed until the total drops to 100 MiB or below.
     */
    private fun checkDirectorySize(data: ByteArray, path: File) {
        LogUtil.log(className, "[FileCash]", "checkDirectorySize Start")
        var fileSizeDelete: Long = data.size.toLong()

        try {
            val fileCashDataInfoDao = MainApplication.dataBase.thumbnailCashDataInfoDao()
            var oldCash: ThumbnailCashDataInfo? = null
            var count = 0
            lockObjectForFileCashDB.withLock {
                runBlocking {
                    count = fileCashDataInfoDao.count()
                    // allSize is only asked when rows exist, so an empty table adds
                    // nothing to the total.
                    if (count > 0) fileSizeDelete += fileCashDataInfoDao.allSize()
                }
            }
            LogUtil.log(className,"[FileCash]","fileSizeDelete:before:$fileSizeDelete")
            // Remove the oldest entries until the new data fits
            while (fileSizeDelete > MAX_FILE_CASH_SIZE) {
                lockObjectForFileCashDB.withLock {
                    // oldCash keeps its previous value if getOldData returns nothing new; if the
                    // table empties while the total is still above the limit, the null assertion
                    // below throws, and the catch ends the check without deleting further.
                    runBlocking { oldCash = fileCashDataInfoDao.getOldData() }
                }

                // The size is subtracted and the row deleted even if the file delete fails, so the
                // loop always moves on to the next entry.
                val deleteName = oldCash!!.key
                lockObjectForFileCash.withLock {
                    val file = File(path, deleteName)
                    if (!file.exists()) LogUtil.log(className, "[FileCash]", "file does not exist")
                    if (!file.delete()) LogUtil.log(className, "[FileCash]", "Failed to delete file", LogUtil.LogLevel.ERROR)
                }
                val deleteSize = oldCash!!.dataSize
                fileSizeDelete -= deleteSize

                // The row is removed after the file, so getOldData does not return the same entry
                // twice.
                lockObjectForFileCashDB.withLock {
                    runBlocking { fileCashDataInfoDao.delete(oldCash!!) }
                }
                LogUtil.log(className,"[FileCash]","deleteName:" + deleteName + " deleteSize:$deleteSize fileSize:$fileSizeDelete")
            }
        } catch (e: Exception) {
            Timber.e(e.stackTraceToString())
            return
        } finally {
            LogUtil.log(className,"[FileCash]","fileSizeDelete:after:$fileSizeDelete")
            LogUtil.log(className,"[FileCash]","checkDirectorySize End")
        }
    }


    /**
     * Checks the Bitmap tier, then rebuilds a Bitmap from the file tier. A file hit is converted
     * and re-registered in memory, so the next call for the key is served from memory. Any
     * exception gives null.
     */
    fun getCashData(key: String, imageInfo: ImageInformation): Bitmap? {
        try {
            LogUtil.log(className, "[Cash]", "getCashData Start")

            var imageData = getMemoryCashData(key)
            if (imageData != null) {
                LogUtil.log(className, "[Cash]", "MemoryCash Data exist")
                return imageData
            }
            val fileData = getFileCashData(key)
            if (fileData != null) {
                // On USB, the orientation saved in the file's EXIF tag overwrites
                // imageInfo.orientation before conversion, because bitmapConverter rotates by that
                // field.
                if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
                    imageInfo.orientation = getOrientation(fileData)
                }
                imageData = bitmapConverter(fileData, fileData.size, imageInfo, !key.startsWith("0-"))
                LogUtil.log(className, "[Cash]", "FileCash Data exist")
                registerMemoryCashData(key, imageData)
                return imageData
            }
        } catch (e: Exception) {
            e.localizedMessage?.let { LogUtil.log(className,"getCashData",it,LogUtil.LogLevel.ERROR) }
            return null
        } finally {
            LogUtil.log(className, "[Cash]", "getCashData End")
        }
        return null
    }

    /**
     * The byte-array version of getCashData: bytes found in the file tier are copied into
     * memoryCashByteArray. Exceptions from the memory lookup are not caught here.
     */
    fun getCashByteArray(key: String): ByteArray? {
        try {
            LogUtil.log(className, "[Cash] getCashByteArray", "start")

            val memoryByteData = getMemoryCashByteArray(key)
            if (memoryByteData != null) {
                LogUtil.log(className, "[Cash]", "MemoryCash Data exist")
                return memoryByteData
            }
            val fileData = getFileCashData(key)
            if (fileData != null) {
                LogUtil.log(className, "[Cash]", "FileCash Data exist")
                registerMemoryCashData(key, fileData)
                return fileData
            }
        } finally {
            LogUtil.log(className, "[Cash]", "getCashData End")
        }
        return null
    }

    /**
     * Lookup only; unlike registering, a hit does not move the entry, so eviction order stays by
     * insertion.
     */
    fun getMemoryCashData(key: String): Bitmap? {
        lockObjectForMemoryCash.withLock {
            try {
                LogUtil.log(className, "[MemCache]", "getMemoryCashData start")
                LogUtil.log(className, "[MemCache]", "getMemoryCashData " + key)

                val cash = memoryCash.find { it.key == key }
                return cash?.imageData
            } finally {
                LogUtil.log(className, "[MemCash]", "getMemoryCashData end")
            }
        }
    }

    private fun getMemoryCashByteArray(key: String): ByteArray? {
        lockObjectForMemoryCash.withLock {
            try {
                LogUtil.log(className, "[MemCash] getMemoryCashByteArray", "start")
                LogUtil.log(className, "[MemCash] getMemoryCashByteArray", key)

                val byteArrayData = memoryCashByteArray.find { it.key == key }
                return byteArrayData?.data
            } finally {
                LogUtil.log(className, "[MemCash] getMemoryCashByteArray", "end")
            }
        }
    }

    /**
     * A key counts as present only if the database has a row for it and a regular file with that
     * name exists. Either missing gives null, and any exception also gives null.
     */
    private fun getFileCashData(key: String): ByteArray? {
        try {
            LogUtil.log(className, "[FileCache]", "getFileCashData Start")
            LogUtil.log(className, "[FileCache]", "getFileCashData " + key)

            val fileCashDataInfoDao = MainApplication.dataBase.thumbnailCashDataInfoDao()
            var notExist = false
            // The database is checked first, so a key with no row never touches the disk.
            lockObjectForFileCashDB.withLock {
                runBlocking { notExist = fileCashDataInfoDao.exist(arrayOf(key)).isEmpty() }
            }
            if (notExist) {
                return null
            }
            lockObjectForFileCash.withLock {
                val cashPath = getFileCashPath()
                val file = File(cashPath, key)
                if (file.exists() && !file.isDirectory) {
                    return File(file.toString()).readBytes()
                }
            }
        } catch (e: Exception) {
            Timber.e(e.stackTraceToString())
            return null
        } finally {
            LogUtil.log(className,"[FileCash]","getFileCashData End")
        }

        return null
    }

    /**
     * Resolves to an image subfolder of the app cache directory. It may not exist yet; only
     * registerFileCashData creates it.
     */
    private fun getFileCashPath(): File {
        val contextWrapper = ContextWrapper(MainApplication.context)
        val cashPath = File(contextWrapper.cacheDir, "/image")
        LogUtil.log(className, "[FileCash]", "ThumbnailCashPath:" + cashPath)
        return cashPath
    }

    /**
     * Decodes the bytes, optionally trims them through Utils.calcBlackBeltTrimming, then rotates
     * by imageInfo.orientation. On USB it also records the decoded width and height into imageInfo
     * before trimming.
     */
    private fun bitmapConverter(data: ByteArray, length: Int, imageInfo: ImageInformation, bTrimming: Boolean): Bitmap {
        LogUtil.log(className, "[Cash]", "bitmapConverter Start")
        var image: Bitmap? = BitmapFactory.decodeByteArray(data, 0, length)

        if (CameraConnectWrapper.currentConnectType == ConnectType.KUsb) {
            imageInfo.pixelWidthThumbnail = image!!.width
            imageInfo.pixelHeightThumbnail = image.height
        }

        if (bTrimming) {
            image = Utils.calcBlackBeltTrimming(image!!, imageInfo)
        }

        // Camera orientation 2, 3 and 4 map to 90, 180 and 270 degrees. Any other value, including
        // 1, gives 0. This matches the numbering written in registerCashData and read back by
        // getOrientation.
        val degrees = when (imageInfo.orientation) {
            2 -> 90
            3 -> 180
            4 -> 270
            else -> 0
        }

        val rotatedBitmap = Utils.rotateImage(image!!, degrees)

        LogUtil.log(className, "[Cash]", "bitmapConverter End")
        return rotatedBitmap!!
    }

    /**
     * Reads the EXIF tag from the cached bytes. A missing tag defaults to 0 and falls to else, so
     * unknown or absent orientation comes back as 1.
     */
    private fun getOrientation(imageBytes: ByteArray): Int {
        val inputStream = ByteArrayInputStream(imageBytes)
        val exifInterface = ExifInterface(inputStream)

        // EXIF orientation value to camera orientation (1-4)
        val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 2
            ExifInterface.ORIENTATION_ROTATE_180 -> 3
            ExifInterface.ORIENTATION_ROTATE_270 -> 4
            else -> 1
        }
    }

    /**
     * Clears the Bitmap list, deletes the cache folder, then empties the table, each under its own
     * lock taken in turn.
     */
    fun clearAllCash() {
        LogUtil.log(className, "[Cash]", "clearAllCash Start")
        lockObjectForMemoryCash.withLock {
            memoryCash.clear()
        }

        lockObjectForFileCash.withLock {
            try {
                val cashPath = getFileCashPath()
                if (cashPath.exists()) deleteDirectory(cashPath)
            } catch (e: Exception) {
                Timber.e(e.stackTraceToString())
            }
        }

        val fileCashDataInfoDao = MainApplication.dataBase.thumbnailCashDataInfoDao()
        lockObjectForFileCashDB.withLock {
            runBlocking { fileCashDataInfoDao.clear() }
        }

        LogUtil.log(className,"[Cash]","clearAllCash End")
    }

    /**
     * Depth-first: children are deleted before their parent, because File.delete fails on a
     * directory that is not empty. A failed delete is logged and the walk continues.
     */
    private fun deleteDirectory(file: File) {
        LogUtil.log(className,"[Cash]","deleteDirectory Start")
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files != null) {
                for (child in files) {
                    deleteDirectory(child)
                }
            }
        }
        if (!file.delete()) {
            LogUtil.log(className, "[Cash]", "Failed to delete file", LogUtil.LogLevel.ERROR)
        }
        LogUtil.log(className,"[Cash]","deleteDirectory End")
    }

    /**
     * Returns true on a Bitmap-tier hit. Otherwise it applies the same row-and-file test as
     * getFileCashData without reading the bytes. memoryCashByteArray is not consulted.
     */
    fun isExistCache(key: String): Boolean {
        return try {
            LogUtil.log(this::class.simpleName.toString(), "isExistCache", "start")
            lockObjectForMemoryCash.withLock {
                if (memoryCash.find { it.key == key } != null) {
                    return true
                }
            }

            val fileCashDataInfoDao = MainApplication.dataBase.thumbnailCashDataInfoDao()
            var notExist = false
            lockObjectForFileCashDB.withLock {
                runBlocking { notExist = fileCashDataInfoDao.exist(arrayOf(key)).isEmpty() }
            }
            if (notExist) {
                return false
            }
            lockObjectForFileCash.withLock {
                val cashPath = getFileCashPath()
                val file = File(cashPath, key)
                if (file.exists() && !file.isDirectory) return true
            }
            false
        } finally {
            LogUtil.log(this::class.simpleName.toString(), "isExistCache", "end")
        }
    }

    /**
     * Removes "0-" entries from the Bitmap list and the cache folder, then calls
     * deleteResizeCashList on the DAO.
     */
    fun deleteResizeImgCash() {
        LogUtil.log(className, "deleteResizeImgCash", "start")
        lockObjectForMemoryCash.withLock {
            val cacheList = memoryCash.filter { it.key.startsWith("0-") }
            if (cacheList.isNotEmpty()) {
                LogUtil.log(className, "deleteResizeImgCash", "remove memory caches. num[${cacheList.size}]")
                memoryCash.removeAll(cacheList)
            }
        }

        lockObjectForFileCash.withLock {
            val cashPath = getFileCashPath()
            // listFiles returns null when the folder is missing, so nothing is deleted in that
            // case.
            val fileList = cashPath.listFiles()?.filter {
                it.name.startsWith("0-")
            }
            if(fileList != null) {
                LogUtil.log(className, "deleteResizeImgCash", "delete file caches. num[${fileList.size}]")
                for (file in fileList) {
                    try {
                        if (!file.delete()) {
                            LogUtil.log(className, "deleteResizeImgCash", "[FileCash] Failed to delete file [${file.name}]", LogUtil.LogLevel.ERROR)
                        }
                    } catch (e: IOException) {
                        e.localizedMessage?.let { LogUtil.log(className,"deleteResizeImgCash",it,LogUtil.LogLevel.ERROR) }
                    }
                }
            }
        }

        val fileCashDataInfoDao = MainApplication.dataBase.thumbnailCashDataInfoDao()
        lockObjectForFileCashDB.withLock {
            runBlocking { fileCashDataInfoDao.deleteResizeCashList() }
        }

        LogUtil.log(className,"deleteResizeImgCash","end")
    }

    /**
     * Removes only the byte-array entry for the key; the Bitmap tier and the file tier are
     * untouched, so getCashByteArray will reload the bytes from file on its next call.
     */
    fun deleteMemoryCacheByteArray(key: String) {
        LogUtil.log(className, "[MemCash] deleteMemoryCacheByteArray", "start")
        lockObjectForMemoryCash.withLock {
            val byteArrayData = memoryCashByteArray.find { it.key == key }
            if (byteArrayData != null) {
                memoryCashByteArray.remove(byteArrayData)
                LogUtil.log(className, "[MemCash] deleteMemoryCacheByteArray", "Remove key:" + key)
            }
        }
        LogUtil.log(className, "[MemCash] deleteMemoryCacheByteArray", "end")
    }

}
