/*
 * Keeps a disk cache of JSON logs and thumbnails in two directories under the app cache dir and
 * books their sizes in Room: one info record per search key (uid + "_" + subtype rawValue) holding
 * a byte size, list rows naming each file under a key, and one total-size record. Methods that
 * change these books hold lockObject, because each one reads the total, adjusts it and writes it
 * back. DAO calls are bridged with runBlocking, so methods that touch Room block their calling
 * thread. Before a new key is recorded, an eviction pass removes whole keys while the total
 * exceeds MAX_SIZE.
 */
package com.elsadex.xapp.common

import android.graphics.Bitmap
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.entity.LogActivityCacheInfo
import com.elsadex.xapp.model.entity.LogActivityCacheList
import com.elsadex.xapp.model.entity.LogActivityCacheTotalSize
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

const val MAX_TIMELINE_CACHE_SIZE: Int = 300000000

object LogCacheManager {
    /**
     * Subdirectory names under the app cache dir. getSaveDirPath maps Timeline to the first and
     * every other LogCacheType to the second.
     */
    private const val PATH_CACHE_TIMELINE = "timeline"
    private const val PATH_CACHE_ACTIVITY = "timeline_activity"
    /**
     * Byte limit for the booked total, since sizes come from File.length. checkCacheDataSize
     * evicts while the total is above 300000000 bytes.
     */
    private const val MAX_SIZE = 300000000

    /**
     * Created when the object is first touched, so MainApplication.dataBase must be ready by then.
     * The top-level read and update helpers use this DAO, while the insert helpers fetch their
     * own.
     */
    internal val logCacheInfoDao = MainApplication.dataBase.logCacheInfoDao()

    /**
     * Serialises the read-adjust-write cycles on the total-size record. Without it, two threads
     * could read the same total and one of their changes would be lost. Every private *Sub method
     * is called only while this lock is held.
     */
    private val lockObject = ReentrantLock()

    /**
     * Writes data as a JSON file and books its size, all under the lock. Returns the file path, or
     * "" when the write or the new-key booking fails.
     */
    fun saveLogCache(uid: String, logType: LogCacheType, subType: LogCacheSubType = LogCacheSubType.Unspecified, data: String): String {
        //排他を取る
        lockObject.lock()
        try {
            return saveLogCacheSub(uid, logType, subType, data)
        } finally {
            lockObject.unlock()
        }
    }

    /**
     * Json保存
     * @param uid uid
     * @param logType logType
     * @param data data
     */
    private fun saveLogCacheSub(uid: String, logType: LogCacheType, subType: LogCacheSubType = LogCacheSubType.Unspecified, data: String): String {
        // For example, uid "abc" with TimelineList gives "Timeline_List_abc.json"; with
        // Unspecified it gives just "abc.json".
        val fileName = "${subType.rawValue}${uid}.json"
        // getSaveDirPath creates the directory when it is missing, so the write below can assume
        // it exists.
        val fileDirPath = getSaveDirPath(logType)
        var result = ""
        var sizeInt = 0
        try {
            val file = File(fileDirPath.path, fileName)

            //ここまできたら上書き保存で良い
            if (file.exists()) {
                // If the file already exists and its key has an info record, deleteLogCacheSub
                // first deletes every file listed under that key, removes their list rows and
                // subtracts the record's dataSize from the total. Only then is the file rewritten.
                val sameRequest = "${uid}_${subType.rawValue}"
                getLogActivityCacheInfo(sameRequest)?.let {
                    deleteLogCacheSub(it, uid, subType, true)
                }
            }

            //保存する
            file.writeText(data)
            sizeInt = file.length().toInt()
            result = file.path
            LogUtil.log("LogCacheManager", "saveLogCache", "result:${result}")
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "saveLogCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
            result = ""
            return result
        }

        //リクエストIDを作成
        val searchKey = "${uid}_${subType.rawValue}"
        //新規保存
        val cacheInfo: LogActivityCacheInfo? = getLogActivityCacheInfo(searchKey)
        // No info record means this is a new key, e.g. "abc_Timeline_List_". The record is created
        // with this file's size, a list row names the file, eviction runs, and only then is the
        // size added to the total.
        if (cacheInfo == null) {
            try {
                LogUtil.log("LogCacheManager", "saveLogCache", "790LOG:%s", args = arrayOf("saveLogCache cacheInfo nil start uid:${uid} type:${logType.value} subType:${subType.rawValue} fileName:${fileName}"))
                val keys = "${uid}_${subType.rawValue}"
                val valueStr: String = subType.rawValue
                // The record starts at this file's byte size. Its key and type string both come
                // from uid and rawValue.
                val newCacheInfo = LogActivityCacheInfo(0, sizeInt, uid, keys, valueStr)
                val key = "${uid}_${subType.rawValue}"
                val newCacheList = LogActivityCacheList(0, fileName, key)
                LogUtil.log("LogCacheManager", "saveLogCache", "790LOG:%s", args = arrayOf("saveLogCache save uid:${uid} type:${logType.value} subType:${subType.rawValue} fileName:${fileName} dataSize:${newCacheInfo.dataSize}"))
                insertRoom(newCacheInfo)
                insertRoom(newCacheList)

                // Eviction checks the total as booked before this file's size is added, and may
                // delete other keys' files and records.
                checkCacheDataSize()

                // The total is read after eviction so the addition applies to the trimmed value.
                // If no row exists, the wrapper returns a zero record, which insertRoom then
                // inserts.
                var totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
                totalSize.timelineSize += newCacheInfo.dataSize

                insertRoom(totalSize)

                return result
            } catch (e: Exception) {
                // This path returns "" even though the JSON file is already on disk.
                LogUtil.log("LogCacheManager", "saveLogCacheSub", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
                return ""
            }
        } else {
            // The key is already recorded: the record's dataSize is replaced by the new file size,
            // and the total moves by the difference.
            LogUtil.log("LogCacheManager", "saveLogCache", "790LOG:%s", args = arrayOf("saveLogCache cacheInfo notNil start uid:${uid} type:${logType.value} subType:${subType.rawValue} fileName:${fileName}"))
            val keys = "${uid}_${subType.rawValue}"
            //ファイル存在チェック
            val listed = getLogActivityCacheList(keys, fileName)
            if (listed) {
                //ファイルがすでにある場合
                LogUtil.log("LogCacheManager", "saveLogCache", "790LOG:%s", args = arrayOf("saveLogCache File Added uid:${uid} type:${logType.value} subType:${subType.rawValue} fileName:${fileName}"))
            }
            try {
                var totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
                // Example: booked 1200, new file 1500, so the total rises by 300 and the record
                // becomes 1500. A smaller file lowers the total by the same rule.
                totalSize.timelineSize += sizeInt - cacheInfo.dataSize
                //サイズを更新
                cacheInfo.dataSize = sizeInt
                updateLogActivityCacheInfo(cacheInfo)
                // A list row is added whenever the lookup did not find exactly one match.
                if (!listed) {
                    //ファイル追加のみ
                    val key = "${uid}_${subType.rawValue}"
                    val newCacheList = LogActivityCacheList(0, fileName, key)

                    LogUtil.log("LogCacheManager", "saveLogCache", "790LOG:%s", args = arrayOf("saveLogCache save2 uid:${uid} type:${logType.value} subType:${subType.rawValue} fileName:${fileName} dataSize:${sizeInt}"))
                    insertRoom(newCacheList)
                }
                insertRoom(totalSize)
            } catch (e: Exception) {
                // A failure here is only logged; the path is still returned below.
                LogUtil.log("LogCacheManager", "saveLogCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
            }
            return result
        }
    }

    /**
     * サムネイル保存
     * @param uid uid
     * @param bmp bmp
     */
    fun saveThumbnailCache(uid: String, logType: LogCacheType, fileName: String, bmp: Bitmap): String {
        // Thumbnails are always booked under the TimelineDetailThumbnail subtype, and logType only
        // picks the directory. Example: uid "abc" and fileName "p1" give
        // "TimelineDetailThumbnail_abc_p1.jpg".
        val type = LogCacheSubType.TimelineDetailThumbnail
        val fName = "${type.rawValue}${uid}_${fileName}.jpg"
        val fileDirPath = getSaveDirPath(logType)
        try {
            val file = File(fileDirPath.path, fName)
            // An existing file returns its path at once without booking its size again, so
            // repeated calls do not count it twice.
            if (file.exists()) {
                return file.path
            } else {
                //サムネイルを保存
                val bmpFile = file.toPath()
                // writeFileForBitmap reports failure with false, and nothing is booked in that
                // case.
                if (!Utils.writeFileForBitmap(bmpFile, bmp)) {
                    LogUtil.log("LogCacheManager", "saveThumbnailCache", "saveThumbnailCache bitmap write error.", LogUtil.LogLevel.ERROR)
                    return ""
                }
                val path = file.path
                // Booking takes lockObject inside setImageCacheSize; the file write above runs
                // without holding it.
                setImageCacheSize(uid, path, type)
                return path
            }
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "saveThumbnailCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
            return ""
        }
    }

    /**
     * 画像キャッシュサイズ保存
     * @param uid uid
     * @param thumbnailPath thumbnailPath
     */
    fun setImageCacheSize(uid: String, thumbnailPath: String, subType: LogCacheSubType = LogCacheSubType.Unspecified) {
        //排他を取る
        lockObject.lock()
        try {
            setImageCacheSizeSub(uid, thumbnailPath, subType)
        } finally {
            lockObject.unlock()
        }

    }

    /**
     * 画像キャッシュサイズ保存
     * @param uid uid
     * @param thumbnailPath thumbnailPath
     */
    private fun setImageCacheSizeSub(uid: String, thumbnailPath: String, subType: LogCacheSubType = LogCacheSubType.Unspecified) {
        //リクエストIDを作成
        val searchKey = "${uid}_${subType.rawValue}"
        // This lookup sits outside the try, so an exception from it reaches setImageCacheSize's
        // caller instead of being logged here.
        val cacheInfo: LogActivityCacheInfo? = getLogActivityCacheInfo(searchKey)

        try {
            val thumbnailFileName = File(thumbnailPath).name
            // Byte size of the thumbnail on disk. File.length gives 0 for a missing path, which
            // books a size of 0.
            var sizeInt = File(thumbnailPath).length().toInt()
            // First thumbnail for this uid and subtype: same sequence as a new JSON key in
            // saveLogCacheSub, with eviction before the total grows.
            if (cacheInfo == null) {
                val keys = "${uid}_${subType.rawValue}"
                val valueStr: String = subType.rawValue
                val newCacheInfo = LogActivityCacheInfo(0, sizeInt, uid, keys, valueStr)
                LogUtil.log("LogCacheManager", "setImageCacheSize", "790LOG:%s", args = arrayOf("setImageCacheSize save uid:${uid} subType:${subType.rawValue} fileName:${thumbnailFileName} dataSize:${newCacheInfo.dataSize}"))
                val key = "${uid}_${subType.rawValue}"
                val newCacheList = LogActivityCacheList(0, thumbnailFileName, key)
                insertRoom(newCacheInfo)
                insertRoom(newCacheList)
                checkCacheDataSize()
                var totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
                totalSize.timelineSize += sizeInt
                insertRoom(totalSize)
            } else {
                val key = "${uid}_${subType.rawValue}"
                // Already listed (exactly one matching row), so nothing is booked again.
                if (getLogActivityCacheList(key, thumbnailFileName)) {
                    //登録済み
                    LogUtil.log("LogCacheManager", "setImageCacheSize", "790LOG:%s", args = arrayOf("setImageCacheSize file added uid:${uid} subType:${subType.rawValue} fileName:${thumbnailFileName}"))
                } else {
                    // Example: record at 1200 plus a 400-byte thumbnail gives a record of 1600 and
                    // a total 400 higher.
                    var totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
                    // Earlier thumbnails under the key keep their files, so this thumbnail's
                    // size is added to the key's stored size and to the total.
                    totalSize.timelineSize += sizeInt
                    //サイズを更新
                    cacheInfo.dataSize += sizeInt
                    updateLogActivityCacheInfo(cacheInfo)
                    val listKey = "${uid}_${subType.rawValue}"
                    val newCacheList = LogActivityCacheList(0, thumbnailFileName, listKey)
                    val content =
                        "setImageCacheSize save2 uid:${uid} subType:${subType.rawValue} fileName:${thumbnailFileName} dataSize:${sizeInt} totalSize:${totalSize.timelineSize}"
                    LogUtil.log("LogCacheManager", "setImageCacheSize", "790LOG:%s", args = arrayOf(content))
                    // Each insert logs its own failure, so the total is still written even if the
                    // list insert fails.
                    insertRoom(newCacheList)
                    insertRoom(totalSize)
                }
            }
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "setImageCacheSize", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
            return
        }
    }

    /**
     * Routes a record to the matching blocking insert by its runtime type. Any other type is
     * silently ignored. For the total-size record, the call becomes an update once a row exists.
     */
    private fun insertRoom(item: Any) {
        when (item) {
            is LogActivityCacheInfo -> insertLogActivityCacheInfo(item)
            is LogActivityCacheList -> insertLogActivityCacheList(item)
            is LogActivityCacheTotalSize -> insertLogActivityCacheTotalSize(item)
        }
    }

    //該当データのサイズ
    private fun insertLogActivityCacheInfo(item: LogActivityCacheInfo) = runBlocking {
        // Fully qualified so the top-level suspend function is called, not this private wrapper of
        // the same name. runBlocking blocks the calling thread until it returns.
        com.elsadex.xapp.common.insertLogActivityCacheInfo(item)
    }

    //ファイル一覧
    private fun insertLogActivityCacheList(item: LogActivityCacheList) = runBlocking {
        // Qualified for the same reason, so the call reaches the top-level suspend insert.
        com.elsadex.xapp.common.insertLogActivityCacheList(item)
    }

    //キャッシュ全容量
    private fun insertLogActivityCacheTotalSize(item: LogActivityCacheTotalSize) = runBlocking {
        // Reaches the top-level upsert, which picks update or insert by whether a row exists.
        com.elsadex.xapp.common.insertLogActivityCacheTotalSize(item)
    }

    //該当データの上書き
    private fun updateLogActivityCacheInfo(item: LogActivityCacheInfo) {
        // Unlike the top-level update, failures are caught and logged here. Callers then carry on
        // with their in-memory record changed but possibly not saved.
        try {
            runBlocking {
                com.elsadex.xapp.common.updateLogActivityCacheInfo(item)
            }
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "updateLogActivityCacheInfo", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
        }
    }

    private fun getLogActivityCacheInfoList(): List<LogActivityCacheInfo> {
        // Ref.ObjectRef is a mutable holder the suspend helper writes its result into. Starting
        // with an empty list means an unwritten holder yields an empty list, not null.
        val ref = Ref.ObjectRef<List<LogActivityCacheInfo>>()
        ref.element = ArrayList<LogActivityCacheInfo>()
        runBlocking {
            logCacheManagerGetLogActivityCacheInfoList1(ref)
        }
        return ref.element
    }

    private fun getLogActivityCacheInfoList(type: String): List<LogActivityCacheInfo> {
        val ref = Ref.ObjectRef<List<LogActivityCacheInfo>>()
        ref.element = listOf<LogActivityCacheInfo>()
        runBlocking {
            logCacheManagerGetLogActivityCacheInfoList2(type, ref)
        }
        return ref.element
    }

    private fun getLogActivityCacheInfo(key: String): LogActivityCacheInfo? {
        // There is no initial value, so the result is null unless the helper stores a record.
        val ref = Ref.ObjectRef<LogActivityCacheInfo>()
        runBlocking {
            logCacheManagerGetLogActivityCacheInfo1(key, ref)
        }
        return ref.element
    }

    /**
     * Clears the info records via the top-level helper. Within this object it is called only while
     * the lock is held.
     */
    internal fun allDeleteLogActivityCacheInfo() = runBlocking {
        com.elsadex.xapp.common.allDeleteLogActivityCacheInfo()
    }

    /**
     * All list rows under one key, one per cached file; empty when the helper stores nothing.
     */
    private fun getLogActivityCacheList(key: String): List<LogActivityCacheList> {
        val ref = Ref.ObjectRef<List<LogActivityCacheList>>()
        ref.element = listOf<LogActivityCacheList>()
        runBlocking {
            logCacheManagerGetLogActivityCacheList1(key, ref)
        }
        return ref.element
    }

    /**
     * The list row for one file under a key, or null when the helper stores none.
     */
    private fun getLogActivityCacheFile(key: String, filePath: String): LogActivityCacheList? {
        val ref = Ref.ObjectRef<LogActivityCacheList>()
        runBlocking {
            logCacheManagerGetLogActivityCacheFile1(key, filePath, ref)
        }
        return ref.element
    }

    /**
     * BooleanRef starts false, so the answer stays false unless the top-level check reports
     * exactly one match.
     */
    private fun getLogActivityCacheList(key: String, filePath: String): Boolean {
        val ref = Ref.BooleanRef()
        runBlocking {
            ref.element = com.elsadex.xapp.common.getLogActivityCacheList(key, filePath)
        }
        return ref.element
    }

    internal fun allDeleteLogActivityCacheList() = runBlocking {
        com.elsadex.xapp.common.allDeleteLogActivityCacheList()
    }

    /**
     * Never returns null. With no stored row, or a failed read, it returns a zero record, which a
     * later insertRoom inserts as the first row.
     */
    private fun getLogActivityCacheTotalSize(): LogActivityCacheTotalSize {
        val ref = Ref.ObjectRef<LogActivityCacheTotalSize>()
        ref.element = LogActivityCacheTotalSize(0, 0)
        runBlocking {
            com.elsadex.xapp.common.getLogActivityCacheTotalSize()?.let { ref.element = it }
        }
        return ref.element
    }

    internal fun deleteLogActivityCacheTotalSize() = runBlocking {
        com.elsadex.xapp.common.deleteLogActivityCacheTotalSize()
    }

    /**
     * Evicts whole keys, taking info records in the order the DAO list returns them, until the
     * total is at most MAX_SIZE or the list runs out. The list is read once before the loop.
     */
    private fun checkCacheDataSize() {
        var content = ""
        val totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
        var cacheList: List<LogActivityCacheInfo> = getLogActivityCacheInfoList()
        content = "checkCacheDataSize check  totalSize:${totalSize.timelineSize}"
        LogUtil.log("LogCacheManager", "checkCacheDataSize", "790LOG:%s", args = arrayOf(content))

        //チェックする
        while (totalSize.timelineSize > MAX_SIZE) {
            LogUtil.log("LogCacheManager", "checkCacheDataSize", "790LOG:%s", args = arrayOf("checkCacheDataSize delete cache start MAX_SIZE:${MAX_SIZE}}"))
            //上限に達しているの削除する
            //古いもの順に削除していく
            if (cacheList.count() == 0) {
                //一つもない場合は強制抜け
                break
            }
            // Example: total 300000500 and a first record of 1000 bytes give 299999500, which ends
            // the loop. The total is written after each deletion, so earlier progress is kept if a
            // later step fails.
            val deleteTarget: LogActivityCacheInfo = cacheList.first()
            try {
                //ファイルの削除
                deleteLogActivityCache(deleteTarget)
                //データの削除
                content =
                    "checkCacheDataSize  exec delete totalSize:${totalSize.timelineSize} deleteTarget:${deleteTarget.dataSize}"
                LogUtil.log("LogCacheManager", "checkCacheDataSize", "790LOG:%s", args = arrayOf(content))
                // Subtracts the record's booked size rather than measuring files, because the
                // files were just deleted.
                totalSize.timelineSize -= deleteTarget.dataSize
                // Clamped at 0 in case the booked sizes add up to more than the stored total.
                if (totalSize.timelineSize < 0) {
                    totalSize.timelineSize = 0
                }

                insertRoom(totalSize)
                deleteLogActivityCacheInfo(deleteTarget)
            } catch (e: Exception) {
                // A failed deletion is logged, and the loop moves on to the next record.
                LogUtil.log("LogCacheManager", "checkCacheDataSize", "790LOG:%s", args = arrayOf("checkCacheDataSize ded"), level = LogUtil.LogLevel.ERROR)
            }
            // The head is dropped on every pass, failures included, so the loop makes at most one
            // pass per record.
            cacheList = cacheList.drop(1)
        }
    }

    /**
     * For each list row under the record's key, deletes the file from the timeline directory or,
     * if it is not there, from the activity directory. The row is then removed whether or not a
     * file was found.
     */
    private fun deleteLogActivityCache(deleteCache: LogActivityCacheInfo) {
        val deleteFiles: List<LogActivityCacheList> = getLogActivityCacheList(deleteCache.searchKey)
        for (item in deleteFiles) {
            //該当のパスファイルがあるか探す
            val fileDirPath = getSaveDirPath(LogCacheType.Timeline)
            val file = File(fileDirPath.path, item.fileList)
            if (file.exists()) {
                file.delete()
                LogUtil.log("LogCacheManager", "checkCacheDataSize", "790LOG:%s", args = arrayOf("checkCacheDataSize delete file 1 fileName:${item.fileList}"))
            } else {
                val fileDirPath2 = getSaveDirPath(LogCacheType.Activity)
                val file2 = File(fileDirPath2.path, item.fileList)
                if (file2.exists()) {
                    file2.delete()
                    LogUtil.log("LogCacheManager", "checkCacheDataSize", "790LOG:%s", args = arrayOf("checkCacheDataSize delete file 2 fileName:${item.fileList}"))
                }
            }
            deleteLogActivityCacheList(item)
        }
    }

    /**
     * Returns the flag the top-level helper leaves in result, which starts true.
     */
    private fun deleteLogActivityCacheList(item: LogActivityCacheList): Boolean {
        val result = Ref.BooleanRef()
        result.element = true
        runBlocking {
            com.elsadex.xapp.common.deleteLogActivityCacheList(item, result)
        }
        return result.element
    }

    /**
     * Removes every list row under one key. The flag starts true and is whatever the helper
     * leaves.
     */
    private fun deleteLogActivityCacheList(key: String): Boolean {
        val result = Ref.BooleanRef()
        result.element = true
        runBlocking {
            com.elsadex.xapp.common.deleteLogActivityCacheList(key, result)
        }
        return result.element
    }

    /**
     * Deletes one info record via the top-level helper. The flag starts true.
     */
    private fun deleteLogActivityCacheInfo(item: LogActivityCacheInfo): Boolean {
        val result = Ref.BooleanRef()
        result.element = true
        runBlocking {
            com.elsadex.xapp.common.deleteLogActivityCacheInfo(item, result)
        }
        return result.element
    }

    /**
     * Deletes every info record whose type string matches, via the top-level helper. The returned
     * flag starts true.
     */
    internal fun deleteLogActivityCacheInfoType(type: String): Boolean {
        val result = Ref.BooleanRef()
        result.element = true
        runBlocking {
            com.elsadex.xapp.common.deleteLogActivityCacheInfoType(type, result)
        }
        return result.element
    }

    /**
     * Json読み込み
     * @param uid uid
     * @param logType logType
     * @param subType subType
     */
    fun getLogCache(uid: String, logType: LogCacheType, subType: LogCacheSubType = LogCacheSubType.Unspecified): String? {
        // Same naming rule as saveLogCacheSub, so a saved uid and subtype read back the same file.
        val fileName = "${subType.rawValue}${uid}.json"
        var result: String? = null
        try {
            // Reads without the lock and without touching Room. Timeline reads the timeline
            // directory; Activity and All both read the activity directory. Returns null when the
            // file is missing or the read fails.
            if (logType == LogCacheType.Timeline) {
                val fileDirPath = getSaveDirPath(LogCacheType.Timeline)
                val file = File(fileDirPath.path, fileName)
                if (file.exists()) {
                    result = file.readText()
                }
            } else {
                val fileDirPath = getSaveDirPath(LogCacheType.Activity)
                val file = File(fileDirPath.path, fileName)
                if (file.exists()) {
                    result = file.readText()
                }
            }
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "getLogCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
        }
        return result
    }

    /**
     * Wipes one or both directories under the lock. Returns whether every file and directory
     * delete succeeded.
     */
    fun deleteAllLogCache(type: LogCacheType = LogCacheType.All): Boolean {
        //排他を取る
        lockObject.lock()
        try {
            return deleteAllLogCacheSub(type)
        } finally {
            lockObject.unlock()
        }
    }

    /**
     * ログ上書き保存disk削除
     * @param type 対象データ種類(Timeline:timelineLog, Activity:activityLog　each画像ファイル)[All時はALL]
     * @return 処理の実行有無
     */
    private fun deleteAllLogCacheSub(type: LogCacheType): Boolean {
        var result: Boolean = false
        try {
            var deleted = true
            // All and Timeline wipe the timeline directory and reset all Room bookkeeping.
            if (type == LogCacheType.All || type == LogCacheType.Timeline) {
                //ファイル削除
                val fileDirPath: File = File(MainApplication.instance.cacheDir, PATH_CACHE_TIMELINE)
                // walkBottomUp visits files before their directory, so the directory is empty when
                // its turn comes. The directory itself is removed too, and getSaveDirPath
                // recreates it on next use.
                fileDirPath.walkBottomUp().forEach {
                    // delete() is evaluated before the &&, so every entry is attempted even after
                    // an earlier failure.
                    deleted = it.delete() && deleted
                }
                // The total is read before the clears and zeroed, then written back through
                // insertRoom after deleteLogActivityCacheTotalSize runs.
                val totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
                totalSize.timelineSize = 0
                allDeleteLogActivityCacheInfo() //全消去
                allDeleteLogActivityCacheList() //全消去
                deleteLogActivityCacheTotalSize() //全消去
                insertRoom(totalSize)
            }
            // The activity branch deletes files only; it changes no Room record.
            if (type == LogCacheType.All || type == LogCacheType.Activity) {
                //ファイル削除
                val fileDirPath: File = File(MainApplication.instance.cacheDir, PATH_CACHE_ACTIVITY)
                fileDirPath.walkBottomUp().forEach {
                    deleted = it.delete() && deleted
                }
            }
            // An exception skips this line and leaves result false.
            result = deleted
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "deleteAllLogCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
        }
        return result
    }

    /**
     * タイムラインディレクトリディスク削除
     * @return 処理の実行有無
     */
    fun deleteTimelineLogCache(): Boolean {
        //排他を取る
        lockObject.lock()
        // The lock is taken before the try and released in finally, so an exception still unlocks.
        // The steps match the Timeline branch of deleteAllLogCacheSub.
        var result: Boolean = false
        try {
            //ファイル削除
            val fileDirPath: File = File(MainApplication.instance.cacheDir, PATH_CACHE_TIMELINE)
            var deleted = true
            fileDirPath.walkBottomUp().forEach {
                deleted = it.delete() && deleted
            }
            val totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
            totalSize.timelineSize = 0
            allDeleteLogActivityCacheInfo() //全消去
            allDeleteLogActivityCacheList() //全消去
            deleteLogActivityCacheTotalSize() //全消去
            insertRoom(totalSize)
            result = deleted
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "deleteTimelineLogCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
        } finally {
            lockObject.unlock()
        }
        return result
    }

    /**
     * 種別ごとの削除
     */
    fun deleteLogActivityCacheInfo(type: String) {
        //排他を取る
        lockObject.lock()
        try {
            deleteLogActivityCacheInfoSub(type)
        } finally {
            lockObject.unlock()
        }
    }

    /**
     * 種別ごとの削除
     */
    private fun deleteLogActivityCacheInfoSub(type: String) {
        var deleteTargets: MutableList<String> = mutableListOf<String>()
        try {
            // Sizes and keys are collected first, because the type delete below removes the
            // records they are read from.
            val targets: List<LogActivityCacheInfo> = getLogActivityCacheInfoList(type)
            var deleteSize: Int = 0
            for (item in targets) {
                deleteSize += item.dataSize
                val key: String = item.searchKey
                // Empty keys are skipped, so no list lookup runs with "".
                if (key.length > 0) {
                    deleteTargets.add(key)
                }
            }

            // Info records go first; files and list rows are then removed per collected key.
            deleteLogActivityCacheInfoType(type)
            deleteLogActivityCacheListDelKey(deleteTargets)

            // Example: two records of 500 and 700 bytes with a total of 1000 give deleteSize 1200,
            // and 1000 − 1200 is clamped to 0.
            if (deleteSize > 0) {
                var totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
                totalSize.timelineSize -= deleteSize
                if (totalSize.timelineSize < 0) {
                    totalSize.timelineSize = 0
                }
                insertRoom(totalSize)
            }
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "deleteLogActivityCacheInfo", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
        }
    }

    /**
     * For each key, deletes every listed file, trying the timeline directory first and the
     * activity directory only when no timeline copy exists. It then removes all list rows for that
     * key.
     */
    private fun deleteLogActivityCacheListDelKey(deleteList: List<String>) {
        for (key in deleteList) {
            val deleteFiles: List<LogActivityCacheList> = getLogActivityCacheList(key)
            for (item in deleteFiles) {
                //ファイル削除
                var fileDirPath = File(MainApplication.instance.cacheDir, PATH_CACHE_TIMELINE).path
                var fileName = File(fileDirPath, "")
                if (item.fileList.length > 0) {
                    fileName = File(fileDirPath, item.fileList)
                }
                if (fileName.exists()) {
                    fileName.delete()
                    // continue skips the activity lookup once the timeline copy has been deleted.
                    continue
                }

                fileDirPath = File(MainApplication.instance.cacheDir, PATH_CACHE_ACTIVITY).path
                fileName = File(fileDirPath, "")
                if (item.fileList.length > 0) {
                    fileName = File(fileDirPath, item.fileList)
                }
                if (fileName.exists()) {
                    fileName.delete()
                }
            }

            // List rows for the key are removed whether or not any file was found.
            deleteLogActivityCacheList(key)
        }
    }

    /**
     * 該当データの個別削除
     * @param uid uid
     * @param subType 対象データ種類(Timeline:timelineLog, Activity:activityLog　each画像ファイル)[All時はALL]
     *               Timelineの場合:TimelineList,TimelineDetail,TimelineDetailLike,TimelineDetailThumbnail,TimelineDetailComment
     * @return 処理の実行有無
     */
    fun deleteLogCache(uid: String, subType: LogCacheSubType): Boolean {
        //排他を取る
        lockObject.lock()
        var result: Boolean = false
        //データ単位で削除する
        try {
            // Returns false when no info record exists for the key; otherwise it returns
            // deleteLogCacheSub's result.
            val searchKey = "${uid}_${subType.rawValue}"
            val cacheInfo: LogActivityCacheInfo? = getLogActivityCacheInfo(searchKey)
            if (cacheInfo != null) {
                result = deleteLogCacheSub(cacheInfo, uid, subType, true)
            }
        } catch (e: Exception) {

            LogUtil.log("LogCacheManager", "deleteLogCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
        } finally {
            lockObject.unlock()
        }
        return result
    }

    /**
     * Deletes every file listed under the record's key and removes the key's list rows. It
     * subtracts the record's full dataSize from the total (clamped at 0) and passes uid and
     * subType to logCacheManagerDeleteLogCacheSub1. Returns deleteResult on success and false on
     * any exception. Both callers hold the lock.
     */
    private fun deleteLogCacheSub(deleteCache: LogActivityCacheInfo, uid: String, subType: LogCacheSubType, deleteResult: Boolean): Boolean {
        var result: Boolean = false
        try {
            var key = ""
            if (deleteCache.searchKey.length > 0) {
                key = deleteCache.searchKey
            }
            val deleteFiles: List<LogActivityCacheList> = getLogActivityCacheList(key)
            for (item in deleteFiles) {
                //ファイル削除
                var fileDirPath = File(MainApplication.instance.cacheDir, PATH_CACHE_TIMELINE).path
                var fileName = File(fileDirPath, "")
                if (item.fileList.length > 0) {
                    fileName = File(fileDirPath, item.fileList)
                }
                if (fileName.exists()) {
                    fileName.delete()
                    continue
                }

                fileDirPath = File(MainApplication.instance.cacheDir, PATH_CACHE_ACTIVITY).path
                fileName = File(fileDirPath, "")
                if (item.fileList.length > 0) {
                    fileName = File(fileDirPath, item.fileList)
                }
                if (fileName.exists()) {
                    fileName.delete()
                }
            }
            deleteLogActivityCacheList(key)
            //データの削除
            val totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
            // The total is read before subtracting, so the log shows the value before this key is
            // removed.
            val content = "deleteLogCache delete uid:${uid} subType:${subType.rawValue} dataSize:${deleteCache.dataSize} totalSize:${totalSize.timelineSize}"
            LogUtil.log("LogCacheManager", "deleteLogCache", "790LOG:%s", args = arrayOf(content))
            // Example: total 5000 and a record of 1200 give 3800.
            totalSize.timelineSize -= deleteCache.dataSize
            if (totalSize.timelineSize < 0) {
                totalSize.timelineSize = 0
            }
            insertRoom(totalSize)
            runBlocking { logCacheManagerDeleteLogCacheSub1(uid, subType) }
            result = deleteResult
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "deleteLogCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
        }
        return result
    }

    /**
     * Json削除
     * @param uid uid
     * @param logType ログ種別
     * @param subType 対象データ種類(Timeline:timelineLog, Activity:activityLog　each画像ファイル)[All時はALL]
     *               Timelineの場合:TimelineList,TimelineDetail,TimelineDetailLike,TimelineDetailThumbnail,TimelineDetailComment
     * @return 処理の実行有無
     */
    fun deleteJSONLogCache(uid: String, logType: LogCacheType, subType: LogCacheSubType = LogCacheSubType.Unspecified): Boolean {
        //排他を取る
        lockObject.lock()
        try {
            return deleteJSONLogCacheSub(uid, logType, subType)
        } finally {
            lockObject.unlock()
        }
    }

    private fun deleteJSONLogCacheSub(uid: String, logType: LogCacheType, subType: LogCacheSubType = LogCacheSubType.Unspecified): Boolean {
        var result: Boolean = false
        try {
            val fileName = "${subType.rawValue}${uid}.json"
            // Timeline needs a booked info record, otherwise the result is false. Any other
            // logType, All included, just deletes the file from the activity directory and returns
            // true whether or not it existed.
            if (logType == LogCacheType.Timeline) {
                val searchKey = "${uid}_${subType.rawValue}"
                val cacheInfo: LogActivityCacheInfo? = getLogActivityCacheInfo(searchKey)
                if (cacheInfo != null) {
                    result = deleteJSONLogCacheTimeline(fileName, uid, subType, cacheInfo, true)
                }
            } else {
                //activityの場合はファイルを消すのみ
                val fileDirPath = File(MainApplication.instance.cacheDir, PATH_CACHE_ACTIVITY).path
                val file = File(fileDirPath, fileName)
                if (file.exists()) {
                    file.delete()
                }
                result = true
            }
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "deleteJSONLogCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
        }
        return result
    }

    /**
     * Removes one JSON file from a key's books without dropping the key: the file's list row goes,
     * its size comes off the record and the total, then the file is deleted. A missing file
     * returns deleteResult unchanged; an exception returns false.
     */
    private fun deleteJSONLogCacheTimeline(fileName: String, uid: String, subType: LogCacheSubType, deleteCache: LogActivityCacheInfo, deleteResult: Boolean): Boolean {
        var result: Boolean = deleteResult
        try {
            val fileDirPath = File(MainApplication.instance.cacheDir, PATH_CACHE_TIMELINE).path
            val file = File(fileDirPath, fileName)
            if (!file.exists()) {
                //ファイルが存在しない場合はこの先に行くこともなし
                return result
            }
            val key = "${uid}_${subType.rawValue}"
            // Runs only when exactly one list row matches. Zero or duplicate matches leave both
            // the file and the books as they are.
            if (getLogActivityCacheList(key, fileName)) {
                //ファイルリストに含まれている場合のみ実行
                val logList = getLogActivityCacheFile(deleteCache.searchKey, fileName)
                if (logList != null) {
                    runBlocking { com.elsadex.xapp.common.deleteJSONLogCacheTimeline(logList) }
                    // The length is read before file.delete(), because a deleted file reports 0.
                    // Only this file's size is subtracted, from the total and from the info
                    // record's dataSize.
                    val sizeInt = file.length().toInt()
                    // Example: record 2000 and file 1500 give a record of 500 and a total 1500
                    // lower.
                    deleteCache.dataSize -= sizeInt
                    updateLogActivityCacheInfo(deleteCache)
                    var totalSize: LogActivityCacheTotalSize = getLogActivityCacheTotalSize()
                    totalSize.timelineSize -= sizeInt
                    if (totalSize.timelineSize < 0) {
                        totalSize.timelineSize = 0
                    }
                    file.delete()
                    insertRoom(totalSize)
                }
            }
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "deleteJSONLogCache", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
            result = false
        }
        return result
    }

    /**
     * Timeline maps to the timeline directory, Activity and All to the activity directory. mkdir
     * creates only the last level, and its result is not checked.
     */
    fun getSaveDirPath(logType: LogCacheType): File {
        val dirName = if (logType == LogCacheType.Timeline) PATH_CACHE_TIMELINE else PATH_CACHE_ACTIVITY
        val file = File(MainApplication.instance.cacheDir, dirName)
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    /**
     * Builds two paths in the activity directory without creating any files. Value "x" gives
     * "x_enable.jpg" and "x_disable.jpg".
     */
    fun getFilmSimulationImagePathSet(value: String): Pair<File, File> {
        val enablePath = getSaveDirPath(LogCacheType.Activity).resolve("${value}_enable.jpg")
        val disablePath = getSaveDirPath(LogCacheType.Activity).resolve("${value}_disable.jpg")
        return Pair(enablePath, disablePath)
    }

    /**
     * Path uid + ".jpg" in the activity directory; no file is created.
     */
    fun getCameraLensPath(uid: String): File {
        return getSaveDirPath(LogCacheType.Activity).resolve("${uid}.jpg")
    }

    //TimelineListに該当するJSONをすべて削除する
    fun deleteTimelineListFile() {
        // Deletes timeline files whose names start with TimelineList's prefix and leaves their
        // info, list and total records unchanged. walk() also visits the directory itself, whose
        // name does not match.
        try {
            val fileDirPath: File = File(MainApplication.instance.cacheDir, PATH_CACHE_TIMELINE)
            fileDirPath.walk().forEach {
                val fileName: String = it.name
                if (fileName.startsWith(LogCacheSubType.TimelineList.rawValue)) {
                    it.delete()
                }
            }
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "deleteTimelineListFile", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
            return
        }
    }

    /**
     * Returns File.delete's result, which is false when the path is missing or cannot be removed.
     * No booking changes.
     */
    fun deleteFile(filePath: String): Boolean {
        var result: Boolean = false
        try {
            result = File(filePath).delete()
        } catch (e: Exception) {
            LogUtil.log("LogCacheManager", "deleteFile", "ERROR_CATCH_EXCEPTION %s", args = arrayOf(e.stackTraceToString()), level = LogUtil.LogLevel.ERROR)
            result = false
        }
        return result
    }
}
