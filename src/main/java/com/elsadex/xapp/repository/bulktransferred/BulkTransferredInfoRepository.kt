/*
 * Records per-file transfer and save statistics and one overall bulk transfer outcome in two
 * database tables while a bulk transfer or auto-receive runs, then turns them into an analytics
 * event. The calls go in order: initTransferredInfo wipes and seeds the tables, then
 * saveTransferSaveResult and updateBulkTransferResult add to them during the transfer. Last,
 * sendBulkTransferredInfo loads a snapshot, derives the current-image category and per-key JSON,
 * sends it and wipes the tables. Database work runs synchronously on Dispatchers.IO through
 * runBlocking, and all of it except the row count check in saveTransferSaveResult holds one
 * ReentrantLock. Exceptions inside the locked blocks are logged, not rethrown.
 */
package com.elsadex.xapp.repository.bulktransferred

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.entity.BulkTransferResult
import com.elsadex.xapp.model.entity.ImageTransferSaveResult
import com.elsadex.xapp.model.entity.SaveResultJSON
import com.elsadex.xapp.model.entity.TransferResultJSON
import com.google.gson.Gson
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

// 一括転送(自動受信含む)結果のリポジトリ
object BulkTransferredInfoRepository {

    /**
     * Passed as the class name in every error log entry written by this object.
     */
    private val className = this.javaClass.simpleName

    /**
     * Dividing a nanosecond total by this yields milliseconds, as used in createJsonBulkResults.
     */
    private const val NANO_SEC = 1_000_000L

    /**
     * Both DAOs are fetched when the object is first touched, so MainApplication.dataBase must
     * already be usable by then.
     */
    private val imageTransferSaveResultDao =
        MainApplication.dataBase.imageTransferSaveResultDao()
    private val bulkTransferResultDao =
        MainApplication.dataBase.bulkTransferResultDao()

    /**
     * Snapshot filled by readTransferredInfo and cleared by deleteTransferredInfo; only
     * sendBulkTransferredInfo and createJsonBulkResults read it.
     */
    private var bulkTransferResultData: BulkTransferResult? = null
    private var imageTransferSaveResults: MutableList<ImageTransferSaveResult> = mutableListOf()

    /**
     * Serializes the seeding, updates, reads and wipes so that a read-modify-write of a row is not
     * interleaved with another call.
     */
    private val lockObject = ReentrantLock()

    // 一括転送 転送種別定義
    enum class TransferType(val value: Int) {
        // Stored as an Int in the bulk row's transferType; AutoImageReceive forces the NonCurrent
        // category when sending.
        ImportImage(0),
        AutoImageReceive(1),
        // 下記はXAppでは未使用
        @Suppress("unused")
        NonTransfer(-1) // 転送機能なし
    }
    // 一括転送結果
    enum class TransferResult(val value: Int) {
        /**
         * Stored as an Int in the bulk row's result; CancelTransfer is also the seeded value, so
         * it is reported unless updateBulkTransferResult overwrites it.
         */
        AllSuccess(0),                  // 全て成功
        SomeFailedSave(1),              // 一部のデータで保存失敗
        SomeFailedTransfer(2),          // 一部のデータで転送失敗
        SomeFailedBoth(3),              // 一部のデータで保存失敗・転送失敗
        CancelTransfer(4),              // 転送途中で中断
    }
    // カレント転送の種類
    enum class TransferCurrent(val value: Int) {
        /**
         * Not stored; sendBulkTransferredInfo derives one of these from the bulk row and the save
         * counts.
         */
        CurrentOnly(0),                 // カレントのみ(nフレーム含む)が1枚だけ転送された
        CurrentCompMultiple(1),         // 複数枚が転送され、その内のカレントが圧縮(JPEG/HEIF)で転送された
        CurrentNotComp(2),              // カレントが非圧縮(RAW/動画/MP4/MOV)で転送された
        NonCurrent(-1)                  // 複数枚が転送され、カレントは転送されなかった
    }
    // 一括転送 処理結果種別定義(ImageTransferSaveResult)
    enum class ResultProcessType(val value: Int) {
        /**
         * Matched against the resultType argument of saveTransferSaveResult and decides which JSON
         * shape a row gets.
         */
        TransferResult(0),
        SaveResult(1),
    }

    // ImageTransferSaveResult キー値管理
    data class ImageResultValue constructor(val format: Int, val resize: Boolean, val type: Int)
    /**
     * Each entry name is also the primary key of one image result row. Every format has a transfer
     * and a save entry, and the three formats under the RAW, MOV and MP4 names exist only with
     * resize false.
     */
    private val imageResultKeyList = mapOf(
        "JPG_COMP_TRANSFER" to ImageResultValue(
                                14337, true, ResultProcessType.TransferResult.value),
        "JPG_COMP_SAVE" to ImageResultValue(
                                14337, true, ResultProcessType.SaveResult.value),
        "JPG_UNCOMP_TRANSFER" to ImageResultValue(
                                14337, false, ResultProcessType.TransferResult.value),
        "JPG_UNCOMP_SAVE" to ImageResultValue(
                                14337, false, ResultProcessType.SaveResult.value),
        "HEIF_COMP_TRANSFER" to ImageResultValue(
                                14354, true, ResultProcessType.TransferResult.value),
        "HEIF_COMP_SAVE" to ImageResultValue(
                                14354, true, ResultProcessType.SaveResult.value),
        "HEIF_UNCOMP_TRANSFER" to ImageResultValue(
                                14354, false, ResultProcessType.TransferResult.value),
        "HEIF_UNCOMP_SAVE" to ImageResultValue(
                                14354, false, ResultProcessType.SaveResult.value),
        "RAW_TRANSFER" to ImageResultValue(
                                45315, false, ResultProcessType.TransferResult.value),
        "RAW_SAVE" to ImageResultValue(
                                45315, false, ResultProcessType.SaveResult.value),
        "MOV_TRANSFER" to ImageResultValue(
                                12301, false, ResultProcessType.TransferResult.value),
        "MOV_SAVE" to ImageResultValue(
                                12301, false, ResultProcessType.SaveResult.value),
        "MP4_TRANSFER" to ImageResultValue(
                                47490, false, ResultProcessType.TransferResult.value),
        "MP4_SAVE" to ImageResultValue(
                                47490, false, ResultProcessType.SaveResult.value),
    )

    // 一括転送結果を初期化(DBに記録する結果初期値をセット)
    fun initTransferredInfo(transferType: Int) {
        // Deleting first leaves exactly one bulk row, which the readers take as element 0.
        deleteTransferredInfo()                     // DB全データ削除
        insertInitBulkTransferResult(transferType)  // 一括転送結果の初期値を記録
        insertInitImageTransferSaveResult()         // 画像単位の結果の初期値を記録
    }

    // DBから一括転送結果を読み込む
    private fun readTransferredInfo(): Boolean {

        // Resolves this method's name through an anonymous object's enclosing method, for the log
        // entry.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        lockObject.withLock {
            runBlocking(Dispatchers.IO) {
                try {
                    // Clearing before reading keeps a failed or empty read from leaving an earlier
                    // snapshot in place.
                    bulkTransferResultData = null
                    imageTransferSaveResults.clear()
                    val resultDataList = bulkTransferResultDao.getAll().orEmpty()
                    // With no bulk row the image rows are not loaded either, so the snapshot stays
                    // empty.
                    if (resultDataList.isEmpty()) return@runBlocking
                    bulkTransferResultData = resultDataList[0]
                    imageTransferSaveResults = imageTransferSaveResultDao.getAll().toMutableList()
                } catch (e: Exception) {
                    LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
                }
            } // runBlocking End
        } // lock End

        // Returns true after the load attempt even when the table was empty or the read threw; the
        // snapshot fields then stay null or empty.
        return true
    }

    //画像毎の転送結果(処理結果)を保存
    fun saveTransferSaveResult(
        startTime: Long,
        fileFormat: Int,
        isResize: Boolean,
        resultType: Int,
        recvSize: Long,
        isCurrent: Boolean = false
    ) {
        // 解析しない場合は、実行しない
        if (!AnalyticsDataCollector.isLoggingEnable(AnalyticsDataCollector.EventName.ImgTf)) {
            // Skipped entirely when the image transfer analytics event is disabled.
            return
        }
        // 一括転送DB初期値が書かれていない場合は、実行しない
        val bulkAllNum = runBlocking(Dispatchers.IO) {
            // Counts bulk rows outside the lock; zero means initTransferredInfo has not seeded
            // this transfer.
            bulkTransferResultDao.getAllNum()
        }
        if (bulkAllNum == 0) {
            return
        }

        // startTime must come from System.nanoTime, so processTime is in nanoseconds.
        val processTime = System.nanoTime() - startTime
        // For the three formats listed, resize is forced to false because the key map only has
        // false entries for them. For example, format 45315 with isResize true and resultType 1
        // resolves to RAW_SAVE.
        val resizeTrg = if((fileFormat == 12301) ||
            (fileFormat == 45315) ||
            (fileFormat == 47490)) {
            // 動画、RAWはつねに不許可で検索する
            false
        } else {
            isResize
        }
        // No match (an unknown format or resultType) records nothing, yet the current flag below
        // is still set.
        val resultKey = imageResultKeyList.entries.firstOrNull {
            (it.value.format == fileFormat) &&
            (it.value.resize == resizeTrg) &&
            (it.value.type == resultType)
        }
        resultKey?.let { updateImageTransferSaveResult(resultKey.key, processTime, recvSize) }
        // Only ever sets current to true; a later call with isCurrent false does not clear it.
        if (isCurrent) {
            updateBulkTransferResult(current = true)
        }
    }

    // 画像単位の一括転送結果を初期化
    private fun insertInitImageTransferSaveResult() {
        // Resolves this method's name for the log entry.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        lockObject.withLock {
            runBlocking(Dispatchers.IO) {
                try {
                    // Seeds one zeroed row per map key, 14 in all; if an insert throws, the rows
                    // inserted before it stay.
                    for (key in imageResultKeyList.keys) {
                        imageTransferSaveResultDao.insert(
                            ImageTransferSaveResult(key, 0, 0, 0)
                        )
                    }
                } catch (e: Exception) {
                    LogUtil.log(
                        className,
                        methodName,
                        e.stackTraceToString(),
                        LogUtil.LogLevel.ERROR
                    )
                }
            } // runBlocking End
        } // lock End
    }

    // 一括転送結果を初期化
    private fun insertInitBulkTransferResult(transferType: Int) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        lockObject.withLock {
            runBlocking(Dispatchers.IO) {
                try {
                    // Seeds the outcome as CancelTransfer so that a transfer which never reports a
                    // final result is sent as cancelled.
                    val bulkInitResult = BulkTransferResult(transferType, TransferResult.CancelTransfer.value, false)
                    bulkTransferResultDao.insert(bulkInitResult)
                } catch (e: Exception) {
                    LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
                }
            } // runBlocking End
        } // lock End
    }

    // 画像単位の処理結果更新
    private fun updateImageTransferSaveResult(resultKey: String, time: Long, recvSize: Long) {
        // Resolves this method's name for the log entry.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        lockObject.withLock {
            runBlocking(Dispatchers.IO) {
                try {
                    // A key with no seeded row is silently ignored.
                    val imageTransferSaveResult = imageTransferSaveResultDao.getByKey(resultKey)
                    if(imageTransferSaveResult != null) {
                        // Count, time and size are accumulated under the lock so that concurrent
                        // saves from this object do not lose increments.
                        imageTransferSaveResult.count++
                        imageTransferSaveResult.time += time
                        imageTransferSaveResult.size += recvSize
                        imageTransferSaveResultDao.update(imageTransferSaveResult)
                    }
                } catch (e: Exception) {
                    LogUtil.log(
                        className,
                        methodName,
                        e.stackTraceToString(),
                        LogUtil.LogLevel.ERROR
                    )
                }
            } // runBlocking End
        } // lock End
    }

    // 一括転送結果更新
    fun updateBulkTransferResult(result: Int? = null, current: Boolean? = null) {
        // Resolves this method's name for the log entry.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        lockObject.withLock {
            runBlocking(Dispatchers.IO) {
                try {
                    // Only the first row is changed; with no row nothing is written.
                    val resultDataList = bulkTransferResultDao.getAll().orEmpty()
                    if(resultDataList.isNotEmpty()) {
                        val resultData = resultDataList[0]
                        // A null argument leaves that field unchanged, so callers can update
                        // result and current independently.
                        result?.let {
                            resultData.result = result
                        }
                        current?.let {
                            resultData.current = current
                        }
                        bulkTransferResultDao.update(resultData)
                    }
                } catch (e: Exception) {
                    LogUtil.log(
                        className,
                        methodName,
                        e.stackTraceToString(),
                        LogUtil.LogLevel.ERROR
                    )
                }
            } // runBlocking End
        } // lock End
    }

    // 解析ログ送信
    fun sendBulkTransferredInfo() {

        // Builds the JSON from the snapshot before the category calculation; both read the same
        // loaded rows.
        if (readTransferredInfo()) {
            // 画像単位の処理結果をJSON化
            val resultJsonList = createJsonBulkResults()

            bulkTransferResultData?.let {
                // 保存処理数を算出
                var processCount = 0
                // Sums the counts of all save-type rows of any format. Rows whose key is not in
                // the map are skipped.
                for (imageResultCurrent in imageTransferSaveResults) {
                    val imageResultKey = imageResultKeyList[imageResultCurrent.resultKey]
                    if (imageResultKey?.type == ResultProcessType.SaveResult.value) {
                        processCount += imageResultCurrent.count
                    }
                }

                // カレント転送種別を算出
                val transferCurrent =
                when {
                    // Auto receive, or a transfer without the current image, is reported as
                    // NonCurrent, regardless of the count.
                    it.transferType == TransferType.AutoImageReceive.value || !it.current -> {
                        TransferCurrent.NonCurrent.value
                    }
                    // For example, an import with current set and one JPG_COMP_SAVE gives
                    // CurrentOnly; with two JPG_COMP_SAVE and one RAW_SAVE the sum is 3, giving
                    // CurrentCompMultiple.
                    it.current && (processCount == 1) -> {
                        TransferCurrent.CurrentOnly.value
                    }
                    it.current && (processCount > 1) -> {
                        TransferCurrent.CurrentCompMultiple.value
                    }
                    else -> {
                        // Reached only when current is set and no save was counted.
                        TransferCurrent.CurrentNotComp.value
                    }
                }

                // 一括転送解析ログを送信
                AnalyticsDataCollector.bulkTransferredInfo(
                    it.transferType,
                    it.result,
                    transferCurrent,
                    resultJsonList
                )
            }
        }

        // 一括転送に関するDBレコードを削除
        deleteTransferredInfo()
    }

    // DBに一括転送に関するレコードを削除
    private fun deleteTransferredInfo() {
        // Resolves this method's name for the log entry.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        lockObject.withLock {
            runBlocking(Dispatchers.IO) {
                try {
                    // Clears the in-memory snapshot along with both tables, so a later send
                    // without a new init finds nothing.
                    bulkTransferResultData = null
                    imageTransferSaveResults.clear()
                    bulkTransferResultDao.clearAll()
                    imageTransferSaveResultDao.clearAll()
                } catch (e: Exception) {
                    LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
                }
            } // runBlocking End
        } // lock End
    }

    // 画像単位の処理結果JSON作成
    private fun createJsonBulkResults(): MutableMap<String, String>{

        // Result map keyed by the row key, with one JSON string per row that has a nonzero count.
        val resultJsonList = mutableMapOf<String, String>()
        // Iterates over a copy of the snapshot list.
        val imageTransferSaveResultList = imageTransferSaveResults.toList()

        for(imageResultCurrent in imageTransferSaveResultList) {
            // Zero-count rows are left out of the JSON.
            if(imageResultCurrent.count == 0) continue
            // For example, 2_500_000_000 ns becomes 2500 ms.
            val processTime = imageResultCurrent.time / NANO_SEC
            val imageResultKey = imageResultKeyList[imageResultCurrent.resultKey]
            val jsonBulkData = when(imageResultKey?.type) {
                ResultProcessType.TransferResult.value -> {
                    // The third value is size per millisecond; with size 5_000_000 and 2500 ms it
                    // is 2000. A time under 1 ms reports 0 instead of dividing by zero.
                    TransferResultJSON(
                        imageResultCurrent.count,
                        imageResultCurrent.size,
                        if(processTime == 0L) 0L else imageResultCurrent.size / processTime
                    )
                }
                else -> {
                    // Rows whose key is not in the map also land here, because a null type falls
                    // to else.
                    SaveResultJSON(
                        imageResultCurrent.count,
                        processTime,
                        imageResultCurrent.size,
                    )
                }
            }
            // 転送/保存結果JSONに成功/失敗数と保存/転送時間/保存/転送サイズを格納
            try {
                // A serialization failure drops only that row's entry.
                val gson = Gson()
                resultJsonList[imageResultCurrent.resultKey] = gson.toJson(jsonBulkData)
            } catch (_: Exception) {
                continue
            }
        }
        // Every remaining entry is handed to AnalyticsDataCollector as the per-key result list.
        return resultJsonList
    }
}
