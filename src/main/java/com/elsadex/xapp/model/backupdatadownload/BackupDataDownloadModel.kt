/*
 * Runs the backup-data download. It first asks the server which years have logs, then registers
 * one download reception per year. It then polls each reception's progress every ten seconds and
 * downloads each month marked Done into a temp folder on its own IO coroutine. Each phase is gated
 * by a transition call on BackupDataDownloadRepository, which also holds the counters, errors and
 * final state. The volatile isCancel flag is shared by the polling loop and the month download
 * coroutines, and each stage checks it before going on. Completion is reached by counting finished
 * months against years times twelve. Failure or cancellation leads to removing the temp folder
 * under a lock.
 */
package com.elsadex.xapp.model.backupdatadownload

import android.os.Looper

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.jsonentity.LogDownloadProgressResponseEntity
import com.elsadex.xapp.model.jsonentity.LogDownloadReceptionResponseEntity
import com.elsadex.xapp.model.jsonentity.LogExistsYearResponseEntity
import com.elsadex.xapp.model.jsonentity.MonthLogInfoEntity
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadProcessState
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadProcessType
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadRepository
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadServiceState
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.github.kittinunf.fuel.httpGet

import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.runBlocking

/**
 * Keeps only isCancel and the timer as its own state; the state, counters and error codes it sets
 * are held in BackupDataDownloadRepository.
 */
class BackupDataDownloadModel {
    // xxxxxxxxxx private プロパティ xxxxxxxxxx
    // キャンセルするプロパティ
    @Volatile
    private var isCancel: Boolean = false

    // user dataダウンロードの時間計測
    private var backupDownloadTimeMeasure = TimeMeasure()

    // xxxxxxxxxx public関数 xxxxxxxxxx
    // ユーザーデータダウンロードバックアップ処理キャンセル
    fun cancelBackupDataDownload() {
        val method = "cancelBackupDataDownload"
        outputLog(method, "--------->")

        // Only raises the flag. The polling loop and the download coroutines act on it at their
        // next check, and downloadBackupDataMain clears it again when a new run starts.
        isCancel = true
        outputLog(method, "<--------")
    }

    // process is end or cancelledを検知して、ForegroundServiceにforeground起動を許可or停止を要求する
    fun surveillanceProcessTypeState(processState: BackupDataDownloadProcessState) {
        val method = "surveillanceProcessState"
        outputLog(method, "--------->")
        outputLog(method, "<--------- status: ${processState.processType}")

        // Wait and Processing leave the service running. Failure and Cancelled also wipe the temp
        // folder before requesting the stop. Any other type only requests the stop and leaves the
        // temp folder in place.
        when (processState.processType) {
            // 処理中
            BackupDataDownloadProcessType.Wait,
            BackupDataDownloadProcessType.Processing,
            -> {
                // foregroundServiceは起動継続（なにもしない）
            }
            // 異常完了、キャンセルの場合
            BackupDataDownloadProcessType.Failure,
            BackupDataDownloadProcessType.Cancelled,
            -> {
                // ローカルのログファイルを削除する
                deleteLogFolderForBackupDataDownloadProcess()

                // foregroundServiceに停止を要求する
                BackupDataDownloadRepository.getServiceState().value =
                    BackupDataDownloadServiceState.RequestStop
            }
            // その他
            else -> {
                // foregroundServiceに停止を要求する
                BackupDataDownloadRepository.getServiceState().value =
                    BackupDataDownloadServiceState.RequestStop
            }
        }
    }

    // xxxxxxxxxx ユーザーデータダウンロードバックアップ処理 xxxxxxxxxx
    // ユーザーデータダウンロードバックアップ処理本体
    suspend fun downloadBackupData() {
        val method = "downloadBackupData"
        outputLog(method, "--------->")

        // mainthread実行チェック
        val isMainThread = Thread.currentThread() === Looper.getMainLooper().thread
        // On the main thread the method relaunches itself on an IO coroutine and returns at once,
        // so the caller does not wait. The relaunched call is off the main thread and takes the
        // path below.
        if (isMainThread) {
            CoroutineScope(Dispatchers.IO).launch {
                downloadBackupData()
            }
            outputLog(method, "<--------- execute main thread")
            return
        }
        // 本処理の完了を待つ為、coroutineが終了するまで待機
        val job = CoroutineScope(Dispatchers.IO).launch {
            downloadBackupDataMain()
        }
        // join suspends until downloadBackupDataMain returns. Month downloads are launched in
        // their own scopes, not as children of this job, and the polling loop counts months as
        // started rather than written, so some files may still be downloading when join returns.
        job.join()

        // 失敗時の状態
        if ((BackupDataDownloadRepository.getProcessState().value as BackupDataDownloadProcessState).processType ==
            BackupDataDownloadProcessType.Failure
        ) {
            // A Failure state set at any point in the run ends here and skips the cancel handling
            // below.
            outputLog(method, "<--------- fail process")
            return
        }

        // キャンセル要求によるForegroundService停止の場合はキャンセルになっているため
        if (isCancel) {
            // The cancelled state is entered only when the repository allows it; otherwise control
            // falls through to the completion log even though a cancel was requested.
            if (BackupDataDownloadRepository.isPossibleMoveToCancelledState()) {
                BackupDataDownloadRepository.transitionCancelledState()
                outputLog(method, "<--------- cancelled")
                return
            }
        }
        outputLog(method, "<--------- complete")
    }

    // ユーザーデータダウンロードバックアップ処理本体
    private suspend fun downloadBackupDataMain() {
        val method = "downloadBackupDataMain"
        outputLog(method, "--------->")

        // 処理時間測定ON
        backupDownloadTimeMeasure.start()

        // Cleared at the start of each run so that a cancel from an earlier run does not stop this
        // one; it must come before the first cancel check below.
        isCancel = false

        // ログ取得年リスト取得に遷移
        if (!BackupDataDownloadRepository.transitionProcessingState(BackupDataDownloadProcessState.BeginLogExistsYear)) {
            // Each failed transitionProcessingState call ends the run right away without setting
            // any other state here.
            outputLog(method, "<--------- fail transition state")
            return
        }

        var logExistsYearResponseEntity = LogExistsYearResponseEntity()

        // The lambda's value is whether the response result is "OK". runBlocking waits for the
        // AWSCommunicator call, so that check sees the newly assigned entity.
        Utils.execAwsAPIInForeground("getLogDownloadYears") {
            runBlocking {
                val awsCommunicator = AWSCommunicator(
                    userUID = LoginUserRepository.userUID,
                    Utils.getResidence().region
                )
                logExistsYearResponseEntity = awsCommunicator.getLogDownloadYears()
            }

            logExistsYearResponseEntity.result == "OK"
        }

        // The result is checked again here because the helper's own return value is not used. Any
        // result other than "OK" is turned into error codes by ServerErrorResponseEntity and
        // reported through failLogExistsYear.
        if (logExistsYearResponseEntity.result != "OK") {
            outputLog(method, "<--------- ログ取得年リストの取得に失敗しました。")

            // ログ取得年リストの取得に失敗
            var errorInfo: List<String> = ServerErrorResponseEntity.checkLogExistsYearResponse(
                logExistsYearResponseEntity
            ).toList()
            BackupDataDownloadRepository.failLogExistsYear(errorInfo = errorInfo)
            return
        }

        val logExistsYearList = logExistsYearResponseEntity.logExistsYearList

        // ログ取得年リスト取得に完了状態遷移
        if (!BackupDataDownloadRepository.transitionProcessingState(BackupDataDownloadProcessState.CompleteDownloadYearResult)) {
            outputLog(method, "<--------- fail transition state")
            return
        }

        // ログ年リストが0件の場合は何もせずに終了
        if (logExistsYearList.isEmpty()) {
            // ログ取得データなし状態遷移
            BackupDataDownloadRepository.transitionDownloadYearResultEmptyProcessState()

            // 正常終了
            outputLog(method, "<--------- nothing log")
            // An empty year list ends the run as a success, with no receptions made and no temp
            // folder created.
            return
        }

        // キャンセルチェック
        if (isCancel) {
            // キャンセル処理
            BackupDataDownloadRepository.cancelBackupDataDownload()
            // The cancel is passed to the repository's cancel path, and the run stops before any
            // reception is registered.
            outputLog(method, "<--------- cancelled")
            return
        }

        // ログ取得年リスト取得完了状態に遷移
        if (!BackupDataDownloadRepository.transitionProcessingState(BackupDataDownloadProcessState.CompleteDownloadYearResult)) {
            outputLog(method, "<--------- fail transition state")
            return
        }

        // ログ総数を算出する（年数 * 12ヶ月）
        BackupDataDownloadRepository.getTotalLogNum().value = logExistsYearList.size * 12
        // The total assumes twelve month files per year, whether or not each month has logs; for
        // example, a list of two years gives 24. Months reported as None are still counted through
        // finishConfirmMonthLog, so the counter can reach the total. The downloaded counter
        // restarts at 0 for this run.
        BackupDataDownloadRepository.getDownloadedFileNum().value = 0


        // ログダウンロードの受付登録、サーバーからログのダウンロードの開始を励起する
        var logDownloadUIDList = receptionLogDownload(logExistsYearList)

        // 受付UIDを1件以上取得できない場合、エラーもしくはキャンセル
        if (logDownloadUIDList == null) {
            // null means receptionLogDownload has already reported the failure or that a state
            // transition was refused, so there is nothing more to report here.
            outputLog(method, "<--------- fail reception logDownload")
            return
        }

        // ログ保存用の一時ファイルフォルダを作成する
        XAppCommon.createBackupDataDownloadTempFolder()

        // ログダウンロードの受付完了要求に遷移し、ログダウンロードの進捗確認を開始する
        checkLogDownloadProgress(logDownloadUIDList)
        outputLog(method, "<---------")
    }

    // ログダウンロードの受付登録、サーバーからログのダウンロードを開始する
    private suspend fun receptionLogDownload(logExistsYearList: List<Int>): List<String>? {
        val method = "receptionLogDownload"
        outputLog(method, "--------->")

        // ダウンロード受付UIDのリスト
        var downloadUIDList: MutableList<String> = mutableListOf<String>()

        // ログダウンロード受付開始リクエストに遷移
        if (!BackupDataDownloadRepository.transitionProcessingState(BackupDataDownloadProcessState.BeginLogDownloadReception)) {
            outputLog(method, "<--------- fail transition state")

            // 異常終了
            return null
        }

        // ログ取得年リストの件数分、ログダウンロードの受付の開始要求を実行する
        for (year in logExistsYearList) {

            // A fresh entity is made for each year, so a failed call cannot leave the previous
            // year's OK result in place.
            var responseEntity = LogDownloadReceptionResponseEntity() // nullを避けるためにEntityは初期化

            // Years are registered one after another, each with a new AWSCommunicator, so the UID
            // list keeps the order of logExistsYearList.
            Utils.execAwsAPIInForeground("receptionLogDownload") {
                runBlocking {
                    val awsCommunicator = AWSCommunicator(
                        userUID = LoginUserRepository.userUID,
                        Utils.getResidence().region
                    )
                    responseEntity = awsCommunicator.receptionLogDownload(year)
                }
                responseEntity.result == "OK"
            }

            if (responseEntity.result == "OK") {
                // ログダウンロードの受付の成功
                val uid = responseEntity.logDownloadUID
                // A successful response without a UID still adds an empty string, which keeps one
                // entry per year; that empty id is then polled like any other.
                if (uid == null) {
                    downloadUIDList.add("")
                } else {
                    downloadUIDList.add(uid)
                }
            } else {
                // ログダウンロードの受付の失敗
                outputLog(method, "<--------- ログダウンロード受付開始要求に失敗しました。 Message:" + responseEntity.errorMessage, level = LogUtil.LogLevel.ERROR)

                // The first year that fails ends the loop and drops the UIDs gathered so far.
                // finishConfirmMonthLog stores the error codes and removes the temp folder, then
                // the repository marks the reception as failed.
                var errorInfo: List<String> = ServerErrorResponseEntity.checkReceptionLogDownloadResponse(
                    responseEntity
                ).toList()

                // ログダウンロード受付の確認取得LOGを送信する
                finishConfirmMonthLog(
                    isResult = false,
                    errorInfo = errorInfo
                )
                BackupDataDownloadRepository.failLogDownloadReception()
                return null
            }
        }

        // ログダウンロードの受付完了要求に遷移
        if (!BackupDataDownloadRepository.transitionProcessingState(BackupDataDownloadProcessState.CompleteLogDownloadReception)) {
            outputLog(method, "<--------- fail transition state")

            // 異常終了
            return null
        }

        // 正常終了
        outputLog(method, "<---------")
        // One UID per year, in year order; checkLogDownloadProgress polls each of them on every
        // pass.
        return downloadUIDList
    }

    // ログダウンロード受付の確認取得LOG送信
    private fun finishConfirmMonthLog(isResult: Boolean, errorInfo: List<String>) {
        // Called when a month ends, from a download coroutine or from checkMonthLogInfo for a None
        // month. It is also called with isResult false on any failure. When cancelled it only
        // takes the repository's cancel path and counts nothing.
        val method = "finishConfirmMonthLog"
        outputLog(method, "---------> isResult:" + isResult)

        // キャンセルされた場合、ログを送信しない
        if (isCancel) {
            // キャンセル処理
            BackupDataDownloadRepository.cancelBackupDataDownload()

            outputLog(method, "<--------- cancelled")
            return
        }

        // Error codes are stored before the result branch, so a successful call stores an empty
        // list.
        BackupDataDownloadRepository.errorInfo.value = errorInfo

        // 失敗の場合、ローカルのバックアップログファイルを削除して終了する
        if (!isResult) {
            outputLog(method, "<---------")
            // Deleting the folder also sets isCancel. After one failure, other months that finish
            // later take the cancel branch here instead of counting, and the polling loop stops at
            // its next check.
            deleteLogFolderForBackupDataDownloadProcess()
            return
        }

        // 終了時に、カウントアップされる数を確認する
        // The months' downloads count up from their own threads at once: one atomic step each.
        val downloadedFileNum = BackupDataDownloadRepository.getDownloadedFileNum().updateAndGet { it + 1 }
        // Only the call whose increment returns exactly the total finishes the run. With a total
        // of 24, calls 1 to 23 return here and call 24 goes on to measure and report.
        if (downloadedFileNum != BackupDataDownloadRepository.getTotalLogNum().value) {
            outputLog(method, "<--------- count: " + downloadedFileNum)
            return
        }
        // 処理時間測定OFF
        var timeMeasure = backupDownloadTimeMeasure
        // Stops the timer started in downloadBackupDataMain; diffTimeSec is then read for the
        // analytics event.
        timeMeasure.stop()
        // 合計ダウンロードファイルサイズ取得
        var totalDownloadFileSize: Long = 0
        try {
            var fileSizeSum: Long = 0
            // Adds up the sizes of all regular files under the temp folder, including those in
            // subfolders. On any exception the total stays 0 and the event is still sent.
            for (file in File(XAppCommon.backupDataDownloadTempFolder(false)).walk()) {
                if (file.isFile) {
                    fileSizeSum += Files.size(file.toPath())
                }
            }
            totalDownloadFileSize = fileSizeSum
        } catch (ex: Exception) {
            outputLog(method, "fail get total download file size.")
        }
        // userdataBackupFinished の送信
        AnalyticsDataCollector.finishedUserdataBackup(totalDownloadFileSize, timeMeasure.diffTimeSec)

        // 完了処理
        BackupDataDownloadRepository.transitionCompleteProcessState()

        // The completed state is set before this log line, so the count shown is the final total.
        outputLog(method, "<--------- CompleteProcess count: " + BackupDataDownloadRepository.getDownloadedFileNum().value)
    }

    // 処理失敗・キャンセル時に、ローカルのデータを削除する
    private fun deleteLogFolderForBackupDataDownloadProcess() {
        // isCancel is set before the delete so that the polling loop and the pending downloads
        // stop at their next check.
        val method = "deleteLogFolderForBackupDataDownloadProcess"
        outputLog(method, "--------->")

        // キャンセル停止
        isCancel = true

        // ローカルのログフォルダーを削除する
        var result: Boolean = deleteLogFolder()
        if (!result) {
            // ログの削除に失敗
            outputLog(method, "fail delete local folder")
        }

        outputLog(method, "<---------")
    }

    /**
     * Serializes folder removal between threads: a failing month coroutine and the service state
     * handler can both reach deleteLogFolder.
     */
    private val logFileDeleteLock: ReentrantLock = ReentrantLock()

    // ログフォルダをローカルに削除
    public fun deleteLogFolder(): Boolean {
        val method = "deleteLogFolder"
        outputLog(method, "--------->")

        // ローカルのログファイルのあるフォルダを削除する
        logFileDeleteLock.withLock {
            // ローカルのログフォルダーを削除する
            var folderPath = XAppCommon.backupDataDownloadTempFolder(false)
            // A missing folder counts as success, so repeated deletes return true.
            var isNotExists = !Files.exists(Paths.get(folderPath))
            if (!isNotExists) {
                var result = Utils.removeDirectory(folderPath)
                if (!result) {
                    // ログの削除に失敗
                    outputLog(method, "fail delete local folder")
                    outputLog(method, "<--------- result:" + false)
                    // Returning from inside withLock still releases the lock, because withLock
                    // unlocks in a finally block.
                    return false
                }
            }
            outputLog(method, "<--------- result:" + true)
            return true
        }
    }

    // ログダウンロードの進捗確認
    private suspend fun checkLogDownloadProgress(logDownloadUIDList: List<String>) {
        // Keeps a list of "<uid>-MM" ids for months already started or counted, and passes it
        // through each getLogDownloadProgress call so that no month is handled twice.
        val method = "checkLogDownloadProgress"
        outputLog(method, "--------->")

        // ログダウンロードの進捗確認に遷移
        if (!BackupDataDownloadRepository.transitionProcessingState(BackupDataDownloadProcessState.BeginLogDownloadProgress)) {
            outputLog(method, "<--------- fail transition state")

            // 異常終了
            return
        }

        // 多重起動を避ける為、リストにすでにDownloadGUIDが登録されているかを確認する
        var confirmedStartedList: List<String> = listOf<String>()

        // logDownloadUIDListが指定した件数準拠するまで繰り返す
        while (confirmedStartedList.size < BackupDataDownloadRepository.getTotalLogNum().value) {
            // ネットワーク接続ができているかを確認する
            if (!NetworkMonitorRepository.isNetWorkConnect.value) {
                // キャンセル状態でない場合のみエラーを通知する
                if (!isCancel) {
                    // アナリティクスエラー送信（ネットワークエラー）
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_BACKUP_DATA)

                    // Losing the network ends polling as a failure. The analytics event and error
                    // code are sent only when no cancel was requested, but failLogDownloadProgress
                    // is called in both cases.
                    finishConfirmMonthLog(
                        isResult = false,
                        errorInfo = listOf<String>("_A50_17B_010")
                    )
                }
                BackupDataDownloadRepository.failLogDownloadProgress()

                // 異常終了
                outputLog(method, "<--------- did not connect network")
                return
            }
            // 取得リストにあるIDをすべて確認するまで繰り返す
            logDownloadUIDList.forEach { downloadId ->
                // ログダウンロードの進捗状況の取得を実行（日付単位ごとにダウンロードを実行する）
                var newConfirmedStartedList = getLogDownloadProgress(
                    logDownloadUID = downloadId,
                    confirmedStartedList = confirmedStartedList
                )

                // 異常終了
                if (newConfirmedStartedList == null) {
                    // A null result means the cancel or failure has already been passed to the
                    // repository, so this only logs. The return leaves checkLogDownloadProgress
                    // itself, not just the forEach lambda, because forEach is inline.
                    if (isCancel) {
                        outputLog(method, "<--------- cancelled")
                        return
                    }

                    outputLog(method, "<--------- fail getLogDownloadProgress")
                    return
                }

                // Each UID's call receives the list grown by the calls before it in the same pass.
                confirmedStartedList = newConfirmedStartedList
            }

            // 10秒停止する
            var sec = TimeUnit.SECONDS.toMillis(10)
            // The loop ends once the list holds as many ids as the total. For example, with 2 UIDs
            // and a total of 24, passes repeat until all 24 month ids are collected. The
            // ten-second wait runs after every pass, including the last.
            delay(sec)
        }

        // 終了時にキャンセル状態の場合は正常処理なのでキャンセルにする
        if (isCancel) {
            // A cancel raised while the last pass was completing is still reported as a
            // cancellation, not as a normal end.
            BackupDataDownloadRepository.cancelBackupDataDownload()

            outputLog(method, "<--------- cancelled")
            return
        }

        outputLog(method, "<---------")
    }

    // ログダウンロードの進捗状況の取得を実行
    private fun getLogDownloadProgress(
        logDownloadUID: String,
        confirmedStartedList: List<String>
    ): List<String>? {
        val method = "getLogDownloadProgress"
        outputLog(method, "--------->")

        // キャンセル停止
        if (isCancel) {
            // A cancel is passed to the repository here, and the null return makes the caller stop
            // polling.
            BackupDataDownloadRepository.cancelBackupDataDownload()

            outputLog(method, "<--------- cancelled")
            return null
        }

        var responseEntity = LogDownloadProgressResponseEntity() // nullを避けるためにEntityは初期化

        Utils.execAwsAPIInForeground("receptionLogDownload") {
            runBlocking {
                val awsCommunicator = AWSCommunicator(
                    userUID = LoginUserRepository.userUID,
                    Utils.getResidence().region
                )
                responseEntity = awsCommunicator.getLogDownloadProgress(
                    downloadUID = logDownloadUID
                )
            }
            responseEntity.result == "OK"
        }

        // The function works on a copy, so the caller's list is left unchanged when it fails and
        // returns null.
        val newConfirmedStartedList = confirmedStartedList.toMutableList()
        if (responseEntity.result == "OK") {
            // ログダウンロードの進捗状況の取得済のログデータを元に、ログのダウンロードを実行
            for (logInfo in responseEntity.monthLogInfoList ?: mutableListOf<MonthLogInfoEntity>()) {
                // checkMonthLogInfo sees the ids added earlier in this same response, so a month
                // listed twice in one response is started only once. A null month list is read as
                // empty.
                val startId = checkMonthLogInfo(logDownloadUID, logInfo, newConfirmedStartedList)
                if (startId == null) {
                    continue
                }
                newConfirmedStartedList.add(startId)
            }
        } else {
            outputLog(method, "ログダウンロード進捗状況取得に失敗しました。 Message:" + responseEntity.errorMessage, level = LogUtil.LogLevel.ERROR)
            // ログダウンロード進捗状況取得の失敗
            // キャンセル（logdownloadProgress）の場合、エラー確認LOGが送信されないため

            if (!isCancel) {
                // Error codes are sent only when no cancel was requested, but the repository is
                // told about the failure in both cases.
                var errorInfo: List<String> = ServerErrorResponseEntity.checkGetLogDownloadProgressResponse(
                    responseEntity
                ).toList()

                // ログダウンロード受付の確認取得LOGを送信する
                finishConfirmMonthLog(
                    isResult = false,
                    errorInfo = errorInfo
                )
            }
            // This sets the repository's failed state for the polling phase; the caller then stops
            // when it receives null.
            BackupDataDownloadRepository.failLogDownloadProgress()

            // 異常終了
            outputLog(method, "<--------- fail get logDownloadProgress")
            return null
        }

        outputLog(method, "<---------")
        return newConfirmedStartedList
    }

    // logInfoをもとにログをダウンロード
    private fun checkMonthLogInfo(
        logDownloadUID: String,
        logInfo: MonthLogInfoEntity,
        confirmedStartedList: List<String>
    ): String? {
        // Returns the id to record as handled, or null when the month needs no action now.
        val method = "checkMonthLogInfo"
        outputLog(method, "--------->")

        if (logInfo.status == "Done") { // ダウンロード可能
            // The id joins the reception UID with the zero-padded month: UID "abc" with month 3
            // gives "abc-03", so the same month number under different receptions gives different
            // ids.
            val downloadId = "$logDownloadUID-${logInfo.month.toString().padStart(2, '0')}"
            if (confirmedStartedList.contains(downloadId)) { // ダウンロード済みの場合スキップ
                outputLog(method, "<--------- download started logInfo.Status:" + logInfo.status)
                return null
            }
            // The download runs on its own IO coroutine, so this returns the id at once and the
            // polling loop does not wait for the file.
            CoroutineScope(Dispatchers.IO).launch {
                downloadLog(
                    logInfo = logInfo
                )
            }
            outputLog(method, "<--------- start download logInfo.Status:" + logInfo.status)
            return downloadId
        } else if (logInfo.status == "None") { // ログ無しのカウントだけして終わる
            val downloadId = "$logDownloadUID-${logInfo.month.toString().padStart(2, '0')}"
            if (!confirmedStartedList.contains(downloadId)) { // ダウンロード済みでないか確認
                // A month with no logs counts as finished right away, so the counter can still
                // reach the total.
                finishConfirmMonthLog(isResult = true, errorInfo = listOf())
                outputLog(method, "<--------- start download logInfo.Status:" + logInfo.status)
                return downloadId
            }
            outputLog(method, "<--------- download started logInfo.Status:" + logInfo.status)
            return null
        }
        // Any other status returns null and is not recorded, so the month is checked again on the
        // next pass.
        outputLog(method, "<--------- logInfo.Status:" + logInfo.status)
        return null
    }

    // ログダウンロード処理
    private fun downloadLog(logInfo: MonthLogInfoEntity) {
        val method = "downloadUploadLog"
        outputLog(method, "--------->")

        // Runs on the coroutine started by checkMonthLogInfo; downloadLogImp counts the month
        // itself when it succeeds.
        var result = downloadLogImp(
            logInfo = logInfo,
            retryCount = 0
        )

        // 異常終了時
        if (result.first == null) {

            // キャンセル停止
            if (isCancel) {
                // A cancel seen after a failed attempt is treated as a cancellation, not as a
                // download failure.
                BackupDataDownloadRepository.cancelBackupDataDownload()

                outputLog(method, "<--------- cancelled")
                return
            }

            // ログダウンロード受付の確認取得LOGを送信する
            finishConfirmMonthLog(
                isResult = false,
                errorInfo = result.second ?: listOf()
            )
            // A null file reports failure with its error list; the list is empty for a missing or
            // malformed URL. The codes are stored and the temp folder removed, then the repository
            // marks the file download as failed.
            BackupDataDownloadRepository.failLogFileDownload()

            outputLog(method, "<--------- fail logFile download")
            return
        }
        outputLog(method, "<---------")
    }

    // ログダウンロード処理
    private fun downloadLogImp(logInfo: MonthLogInfoEntity, retryCount: Int): Pair<File?, List<String>?> {
        // Returns the saved file with an empty error list on success, or a null file with error
        // codes. A null list comes only from a cancel, a missing URL or a URL without a query.
        val method = "downloadLog"
        outputLog(method, "--------->")

        // キャンセル押下チェック
        if (isCancel) {
            BackupDataDownloadRepository.cancelBackupDataDownload()
            outputLog(method, "<--------- cancelled")

            // 異常終了
            return Pair<File?, List<String>?>(null, null)
        }

        // エラー内容
        var errorInfo: MutableList<String> = mutableListOf<String>()

        // ローカルにダウンロードファイルを保存する
        val logUri = logInfo.downloadURL
        // A Done month without a URL ends with no error codes, so downloadLog stores an empty
        // error list.
        if (logUri == null) {
            // URIがnullのとき
            outputLog(method, "<--------- logUri is null")

            // 異常終了
            return Pair<File?, List<String>?>(null, null)
        }

        // URLからクエリ部分を除いたファイル名を作る
        var fulLogFileName = Paths.get(logUri).fileName.toString()
        // The file name is the last segment of the URL, cut at '?'; for example
        // "…/month.zip?sig=x" gives "month.zip". A URL without '?' is rejected.
        var endPoint = fulLogFileName.indexOf('?')
        if (endPoint == -1) {
            outputLog(method, "<--------- uri format is illegal")

            return Pair<File?, List<String>?>(null, null)
        }

        var baseLogFileName = fulLogFileName.substring(startIndex = 0, endIndex = endPoint)

        var logFilePath = Paths.get(XAppCommon.backupDataDownloadTempFolder(false))
        var baseLogFilePath = logFilePath.resolve(baseLogFileName)
        // ログデータをローカルに保存
        val httpClientSuccess = 200..300
        // The file is written straight into the temp folder, so a month with the same base name
        // would overwrite an earlier file.
        val dst = File(baseLogFilePath.toString())

        try {
            // Fuel's response() runs the request synchronously and returns a Triple; .second is
            // the Response that holds the status code and the body bytes.
            val logFileData = logUri
                .httpGet()
                .response()
                .second

            // A status in the 200..300 range with an empty body is treated like an error status
            // and retried.
            if (logFileData.statusCode in httpClientSuccess && logFileData.data.isNotEmpty()) {
                // ダウンロードに成功
                val storage = Utils.calcStorageSize()!!
                val fileSize = logFileData.data.size
                val availableSize = storage.freeStorageSize.toDouble()
                // The whole body is already held in memory; its byte count is compared with the
                // free storage value before anything is written.
                if (availableSize < fileSize) {
                    outputLog(
                        method,
                        "端末の容量が不足しています"
                    )
                    errorInfo.add("_A50_17B_012")
                    // アナリティクスエラー送信
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SAVE_BACKUP_DATA)

                    outputLog(method, "<--------- storage quota exceeded")
                    return Pair<File?, List<String>>(null, errorInfo)
                }
                dst.writeBytes(logFileData.data)
            } else {
                // Retries by recursion with no pause between attempts. retryCount goes from 0 to
                // 3, giving four attempts in all, and each retry first checks isCancel again.
                if (retryCount < 3) {
                    outputLog(method, "<--------- retry")
                    return downloadLogImp(
                        logInfo = logInfo,
                        retryCount = retryCount + 1
                    )
                } else {
                    // リトライ回数超過
                    outputLog(method, "<--------- fail save file retry count exceeded")
                    // アナリティクスエラー送信
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_BACKUP_DATA)

                    errorInfo.add("_A50_17B_010")

                    return Pair<File?, List<String>>(null, errorInfo)
                }
            }
        } catch (ex: Exception) {
            // A network, storage-size or write exception ends the attempt with no retry, and the
            // same download error code is used as when retries run out.
            outputLog(method, "fail write file ex:" + ex, level = LogUtil.LogLevel.ERROR)
            // アナリティクスエラー送信
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_BACKUP_DATA)

            errorInfo.add("_A50_17B_010")
            outputLog(method, "<--------- fail save file")
            // 異常終了
            return Pair<File?, List<String>>(null, errorInfo)
        }

        // キャンセル押下チェック（キャンセルの場合は処理しない）
        if (!isCancel) {
            // ログ数の更新
            finishConfirmMonthLog(
                isResult = true,
                errorInfo = listOf()
            )
        }

        // リトライが発生していた場合、リトライ処理成功のログを送信する
        if (retryCount > 0) {
            // リトライ処理成功時のアナリティクスログ送信
            AnalyticsDataCollector.successRetry(
                retryCount = retryCount,
                processName = RetryProcessName.LogDownload.StartLogDownload.value
            )
        }
        // When cancelled, the saved file is still returned as a success but the month is not
        // counted, so the run cannot reach completion through this month.
        outputLog(method, "<--------- isCancel:" + isCancel)
        // ファイルの取得時に成功状態にする
        return Pair<File?, List<String>>(dst, errorInfo)
    }

    // xxxxxxxxxx ログ関数 xxxxxxxxxx
    // ログ出力
    private fun outputLog(methodName: String, message: String, level: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        // Each line carries the class name and the current thread id, which separates the output
        // of month downloads running at the same time; the message is passed as the argument to
        // the "%s" format.
        val className = javaClass.simpleName
        LogUtil.log(
            className,
            "$methodName[${Thread.currentThread().id}]",
            "%s",
            arrayOf(message),
            level
        )
    }
}
