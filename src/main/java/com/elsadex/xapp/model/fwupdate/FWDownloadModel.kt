/*
 * Downloads a firmware image over HTTP into a local file, publishes progress through
 * FWUpdateRepository, verifies the file's SHA-256 and announces success or failure on
 * CustomEventBus. download() stores the expected hash, path and size in instance fields, prepares
 * the target file, starts a timer and enqueues an asynchronous OkHttp call. That call's callback
 * runs completeDownloadFirmware, which streams the body to disk, checks the hash and hands the
 * file to SplitFWDownloadRepository. isSplitDownloadStop is set true while this runs and back to
 * false on most end paths. Because the fields and the call are overwritten on each download, one
 * instance serves one download at a time.
 */
package com.elsadex.xapp.model.fwupdate

import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LogUtil.LogLevel
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadInfo
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FWDownloadModel {
    // http通信(downloadFirmware)に関する変数
    private var compareSha256: String? = null
    /**
     * Target file of the current download; it is null until download() runs, and until then
     * deleteDownloadFile does nothing.
     */
    private var downloadPath: String? = null
    /**
     * Size passed to download(); it becomes the progress divisor when the response does not report
     * a content length.
     */
    private var totalFileSize: Long = 0
    private var receiveFileSize: Long = 0
    private var fwVersion: String? = null
    /**
     * The range is inclusive, so completeDownloadFirmware treats any status from 200 through 300
     * as success.
     */
    private val httpSuccessStatusCodes = 200..300
    /**
     * Reported in the failure event; download() sets it to false on each start.
     */
    private var isOutOfSpace = false
    /**
     * Set when the request is started and sent in the success event; while it is null,
     * completeDownloadFirmware fails.
     */
    private var downloadDate: Date? = null

    // ダウンロードキャンセル用
    private var okHttpCall: Call? = null

    // 時間計測用
    var fwDownloadTimeMeasure: TimeMeasure = TimeMeasure()

    /**
     * 機能    ：ファームウェアをダウンロードする
     * 引数    ：URL, 比較用sha256, ダウンロードファイルパス, ファイルサイズ, BLEより取得したバージョン
     * 返り値  ：true:ダウンロード開始成功
     */
    fun download(
        url: String,
        sha256: String,
        fileFullPath: String,
        totalSize: Long,
        version: String
    ): Boolean {
        LogUtil.log(FWDownloadModel::class.java.simpleName, "download", "----->.")

        // These values must be set before the request is enqueued, because
        // completeDownloadFirmware reads them on the OkHttp callback thread and fails if a
        // required one is still null.
        compareSha256 = sha256
        downloadPath = fileFullPath
        totalFileSize = totalSize
        receiveFileSize = 0
        fwVersion = version
        // Status becomes Downloading before the file is prepared; if preparation fails,
        // postFirmwareDownloadFailed moves it to DownloadError unless a cancel is flagged.
        FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.Downloading
        // RW 停止
        SplitFWDownloadRepository.isSplitDownloadStop.value = true
        // No request is made when the parent folder cannot be created or an old file cannot be
        // deleted; the caller gets false and a failure event is posted.
        if (!createDownloadFile(fileFullPath)) {
            isOutOfSpace = false // ダウンロードフォルダ作成エラー.
            postFirmwareDownloadFailed()
            LogUtil.log(FWDownloadModel::class.java.simpleName, "download", "<-----. return : false. (createDownloadFile is failed.)", LogLevel.ERROR)
            return false
        }

        isOutOfSpace = false

        downloadDate = Date()
        // The timer is stopped at the start of completeDownloadFirmware, so it measures the time
        // until a response arrives, not the body transfer; onFailure never stops it.
        fwDownloadTimeMeasure.start()
        // Returns right after enqueueing, so true means only that the request started; the outcome
        // comes later through CustomEventBus and fwTransferStatus.
        downloadFirmware(url, fileFullPath)

        LogUtil.log(FWDownloadModel::class.java.simpleName, "download", "<-----. return : true.")
        return true
    }

    /**
     * 機能    ：ダウンロードキャンセル
     * 引数    ：なし
     * 返り値  ：なし
     */
    fun cancelDownload() {
        LogUtil.log(FWDownloadModel::class.java.simpleName, "cancelDownload", "----->.")
        // okHttpCall is set only in downloadFirmware, so it is null if no download has started;
        // the status is still set to DownloadCancelEnd.
        if (okHttpCall == null) {
            LogUtil.log(FWDownloadModel::class.java.simpleName, "cancelDownload", "<-----. okHttpCall is null.")
            FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.DownloadCancelEnd
            return
        }
        LogUtil.log(FWDownloadModel::class.java.simpleName, "cancelDownload", "okHttpCall cancel.")
        // ファイルダウンロードをキャンセル
        okHttpCall!!.cancel()
        deleteDownloadFile()
        // completeDownloadFirmware's catch block checks for this status so it can return without
        // posting a failure.
        FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.DownloadCancelEnd
        // RW 開始
        SplitFWDownloadRepository.isSplitDownloadStop.value = false
        LogUtil.log(FWDownloadModel::class.java.simpleName, "cancelDownload", "<-----.")
    }

    /**
     * 機能    : 更新情報の保存
     * 引数    : 一時フォルダに保存したFWアップデートファイル名
     * 返り値  : True:処理結果問題なし　False:処理結果異常
     */
    fun saveSplitFWDownloadFile(fwFilePath: String): Boolean {
        // The product name is only checked for presence; all saved values come from firmWareInfo,
        // not from the arguments given to download().
        if (null == BTEntryCameraRepository.getProductName(FWUpdateRepository.cameraID) ||
            null == FWUpdateRepository.firmWareInfo
        ) {
            return false
        }
        val splitInfo = SplitFWDownloadInfo(
            FWUpdateRepository.firmWareInfo!!.fwProductName,
            FWUpdateRepository.firmWareInfo!!.fwVersion,
            FWUpdateRepository.firmWareInfo!!.fwSize.toLong(),
            FWUpdateRepository.firmWareInfo!!.url,
            FWUpdateRepository.firmWareInfo!!.Sha256
        )
        // 更新情報取得時に取得した配布日をセットする
        splitInfo.downloadEndTime = FWUpdateRepository.firmWareInfo!!.downloadDate.toInstant()
        // fwFilePath is the verified download file; the result of this call is not checked, so
        // true only means the checks above passed.
        SplitFWDownloadRepository.saveCompressFWFile(splitInfo, fwFilePath, false)
        return true
    }

    /**
     * 機能    ：ダウンロードフォルダ存在確認. 無ければ作成.
     * 引数    ：ダウンロードファイルパス
     * 返り値  ：true: フォルダ作成成功
     */
    private fun createDownloadFile(fileFullPath: String): Boolean {
        return try {
            val path = Paths.get(fileFullPath)
            // 保存先ファイルの親ディレクトリが存在するか確認し、無ければディレクトリ作成.
            if (Files.exists(path.parent).not()) {
                Files.createDirectories(path.parent)
            }

            // Removing an existing file means no earlier download stays at this path if the new
            // one fails before writing.
            if (Files.exists(path)) {
                Files.delete(path) // 同じファイル名が存在する場合は削除する
            }
            true
        } catch (e: Exception) {
            LogUtil.log(FWDownloadModel::class.java.simpleName, "createDownloadFile", "exception : ${e.stackTraceToString()}", LogLevel.ERROR)
            false
        }
    }

    /**
     * 機能    ：ファームウェアダウンロード処理
     * 引数    ：URL、保存するファイルパス
     * 返り値  ：なし
     *
     * 備考    ： (処理内容の補足) URL先へ通信を行いダウンロードデータをローカルにファイル保存する。
     */
    private fun downloadFirmware(
        url: String,
        savePath: String,
    ) {
        LogUtil.log(FWDownloadModel::class.java.simpleName, "downloadFirmware", "----->. url:$url, savePath:$savePath")

        val request = Request.Builder()
            .apply {
                url(Utils.hostUrl(url))
                get()
                addHeader("User-Agent", "13c00fcc 984546f2")
            }
            .build()
        LogUtil.log(FWDownloadModel::class.java.simpleName, "downloadFirmware", "Request headers:${request.headers}")

        // Each download builds a new client with 15-second connect and read timeouts; a stall
        // while streaming the body throws in completeDownloadFirmware and is handled as a save
        // error.
        val client = OkHttpClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS) // Connection cannot be established with the server  connect failed: ETIMEDOUT (Connection timed out)
            .readTimeout(15, TimeUnit.SECONDS) // Communication cannot be established with the server  read failed: ECONNRESET (Connection reset by peer)
            .build()

        // enqueue メソッドを使うことで非同期に処理を実行
        okHttpCall = client.newCall(request)
        // Callbacks run on an OkHttp worker thread, not on the caller's thread.
        okHttpCall!!.enqueue(object : Callback {
            // Called for connection errors, timeouts before a response, and cancellation before
            // the response arrives; postFirmwareDownloadFailed posts nothing when a cancel is
            // flagged.
            override fun onFailure(call: Call, e: IOException) {
                deleteDownloadFile()
                postFirmwareDownloadFailed()
                LogUtil.log(FWDownloadModel::class.java.simpleName, "downloadFirmware", "onFailure exception:${e.stackTraceToString()}", LogLevel.ERROR)
            }

            // The split-download pause is lifted after completeDownloadFirmware returns, however
            // it ended.
            override fun onResponse(call: Call, response: Response) {
                LogUtil.log(FWDownloadModel::class.java.simpleName, "downloadFirmware", "onResponse.")
                completeDownloadFirmware(response)
                // RW 開始
                SplitFWDownloadRepository.isSplitDownloadStop.value = false
            }
        })
        LogUtil.log(FWDownloadModel::class.java.simpleName, "downloadFirmware", "<-----.")
    }

    /**
     * 機能    ：ファームウェアダウンロード完了時処理
     * 引数    ：サーバーからのレスポンス
     * 返り値  ：なし
     *
     * 備考    ： (処理内容の補足) HTTP状態コードが正常の場合はレスポンスをダウンロードファイルに保存し、
     * Sha256でファームウェアの同一性を確認する。正しい場合は「ダウンロード完了」を通知する。
     * 正常に実行されない場合はダウンロードファイルを削除し「ダウンロード失敗」を通知する。
     */
    private fun completeDownloadFirmware(response: Response) {
        LogUtil.log(FWDownloadModel::class.java.simpleName, "completeDownloadFirmware", "----->.")
        // 時間測定完了
        fwDownloadTimeMeasure.stop()

        // A status outside 200..300, such as 404 or 500, is recorded as a communication error and
        // ends the download without reading the body.
        if (httpSuccessStatusCodes.contains(response.code).not()) {
            LogUtil.log(FWDownloadModel::class.java.simpleName, "completeDownloadFirmware", "response error. (err != null)", LogLevel.ERROR)
            // 通信エラーの可能性が高い.
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_COMMUNICATION_FOR_FWUPDATE)

            // The response is closed here because its body is never read on this path.
            response.close()
            deleteDownloadFile()
            postFirmwareDownloadFailed() // response error. (err != null)
            LogUtil.log(
                FWDownloadModel::class.java.simpleName,
                "completeDownloadFirmware",
                "<-----. failed. (statusCode:${response.code})",
                LogLevel.ERROR
            )
            return
        }

        // download() sets these before enqueueing, so this check fails only when the callback runs
        // without download() having filled them.
        if (compareSha256 == null || downloadPath == null || downloadDate == null) {
            deleteDownloadFile() // ローカルファイルが作成されている場合に備えて削除する
            postFirmwareDownloadFailed() // data is null.
            LogUtil.log(FWDownloadModel::class.java.simpleName, "completeDownloadFirmware", "<-----. failed. (data is null.)", LogLevel.ERROR)
            return
        }

        // Declared outside the try block so the catch block can close it.
        var fileOutputStream: FileOutputStream? = null
        try {
            val file = File(downloadPath!!)
            // A null body gives a null stream; read then yields null, which is not -1, so the loop
            // is entered and breaks at once on the null check.
            val inputStream = response.body?.byteStream()
            fileOutputStream = FileOutputStream(file)

            // 入力ストリームから読み取り、出力ストリームに書き込み
            val buffer = ByteArray(4096) // 4KB
            var bytesRead: Int? = 0
            // contentLength() is -1 when the server sends no length; totalFileSize from download()
            // is then used, e.g. an unknown length with totalFileSize 8,000,000 makes 8,000,000
            // the divisor.
            val contentLength = response.body?.contentLength()?.let { if (it < 0) totalFileSize else it }
            var downloadedBytes = 0L
            // Reads up to 4096 bytes at a time until end of stream (-1); also captures the count
            // in bytesRead for use inside the loop.
            while (inputStream?.read(buffer).also { bytesRead = it } != -1) {
                if (bytesRead == null || contentLength == null) {
                    break
                }
                downloadedBytes += bytesRead!!
                fileOutputStream.write(buffer, 0, bytesRead!!)
                // Progress is a float percentage: 2,048,000 of 8,192,000 bytes gives 25.0, and it
                // can exceed 100 if the body is larger than the divisor.
                FWUpdateRepository.totalDataSize.value = contentLength
                FWUpdateRepository.sendDataSize.value = downloadedBytes
                FWUpdateRepository.progress.value = ((downloadedBytes.toFloat() / contentLength) * 100)
            }
            LogUtil.log(FWDownloadModel::class.java.simpleName, "completeDownloadFirmware", "Loop break. (statusCode:${response.code})")
            // ストリームを閉じる
            inputStream?.close()
            fileOutputStream.close()
        } catch (e: Exception) {
            // Errors while closing are swallowed so that the cancel check and cleanup below still
            // run.
            runCatching { fileOutputStream?.close() }
            runCatching { response.close() }
            // ダウンロードファイルの保存中にDLキャンセルが行われた場合に処理を中断させる
            if (FWUpdateRepository.fwTransferStatus.value == FWTransferStatus.DownloadCancelEnd) {
                LogUtil.log(
                    FWDownloadModel::class.java.simpleName,
                    "completeDownloadFirmware",
                    "<-----. failed. (file save error. fwTransferStatus is DownloadCancelEnd.)",
                    LogLevel.ERROR
                )
                return
            }

            // TODO: Serverへのエラーレポートが適切か検討する

            deleteDownloadFile()
            postFirmwareDownloadFailed() // file save error.
            LogUtil.log(
                FWDownloadModel::class.java.simpleName,
                "completeDownloadFirmware",
                "<-----. failed. (file save error exception:${e.stackTraceToString()}.)",
                LogLevel.ERROR
            )
            return
        }

        // ファームウェアの同一性チェックを行う
        val sha256 = Utils.calculateSha256(File(downloadPath!!).readBytes())
        LogUtil.log(FWDownloadModel::class.java.simpleName, "completeDownloadFirmware", "compareSha256:${compareSha256}, Sha256:$sha256")
        // String compareTo is case-sensitive, so the computed digest and the expected value must
        // match character for character, including hex case.
        if (sha256.compareTo(compareSha256!!) != 0) { // 同一性が正しくない場合。ダウンロードファイルを削除して終了
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_FILE_INVALID_FOR_FWUPDATE)

            deleteDownloadFile()
            postFirmwareDownloadFailed() // Sha256 not compare
            LogUtil.log(FWDownloadModel::class.java.simpleName, "completeDownloadFirmware", "<-----. failed. (Sha256 not compare.)", LogLevel.ERROR)
            return
        }
        // 一時ファイルに圧縮されたFWアップデートファイルを保存する
        saveSplitFWDownloadFile(downloadPath!!)
        // The success event is posted before fwTransferStatus changes to DownloadComplete.
        postFirmwareDownloadSuccess()

        FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.DownloadComplete
        LogUtil.log(FWDownloadModel::class.java.simpleName, "completeDownloadFirmware", "<-----. success.")
    }

    /**
     * 機能    ：ダウンロードファイルを削除する
     * 引数    ：なし
     * 返り値  ：なし
     * 備考    ：ダウンロードに失敗、または取消された際にダウンロードファイルを削除する
     */
    private fun deleteDownloadFile() {
        LogUtil.log(FWDownloadModel::class.java.simpleName, "deleteDownloadFile", "----->.")
        // Null before the first download() call.
        if (downloadPath == null) {
            LogUtil.log(FWDownloadModel::class.java.simpleName, "deleteDownloadFile", "<-----. downloadPath is null.")
            return
        }
        try {
            val file = File(downloadPath!!)
            // A failed delete returns false without throwing and is not logged.
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            LogUtil.log(FWDownloadModel::class.java.simpleName, "deleteDownloadFile", "<-----. Exception:${e.stackTraceToString()}", LogLevel.ERROR)
        }
        // RW 開始
        SplitFWDownloadRepository.isSplitDownloadStop.value = false
        LogUtil.log(FWDownloadModel::class.java.simpleName, "deleteDownloadFile", "<-----.")
    }

    /**
     * 機能    ：ファームウェアダウンロード成功を通知
     * 引数    ：なし
     * 返り値  ：なし
     * 備考    ：ファームウェアのダウンロードに成功したことを通知する
     */
    private fun postFirmwareDownloadSuccess() {
        // The success event carries the saved path and start time with Result true; isOutOfSpace
        // is always false here.
        val userInfo = mutableMapOf<UserInfoKey, Any>(
            UserInfoKey.Result to true,
            UserInfoKey.Item to FirmwareDownloadInfo(
                downloadPath = downloadPath,
                downloadDate = downloadDate,
                isOutOfSpace = false, // success. ストレージ残容量不足ではない.
            )
        )
        LogUtil.log(FWDownloadModel::class.java.simpleName, "postFirmwareDownloadSuccess", "result:${true}, downloadPath:${downloadPath}, downloadDate:${downloadDate}")
        CustomEventBus.post(CustomEvent(CustomEvent.Type.FWDownloadState, userInfo))
    }

    /**
     * 機能    ：ファームウェアダウンロード失敗通知
     * 引数    ：なし
     * 返り値  ：なし
     * 備考    ：ファームウェアのダウンロードに失敗したことを通知する
     */
    private fun postFirmwareDownloadFailed() {
        // When a cancel is flagged, the method returns before posting, before setting
        // DownloadError and before lifting the split-download pause.
        if (FWUpdateRepository.isCancelDownload.value == true) {
            LogUtil.log(FWDownloadModel::class.java.simpleName, "postFirmwareDownloadFailed", "Do not post because after cancel)")
            return
        }
        val userInfo = mutableMapOf<UserInfoKey, Any>(
            UserInfoKey.Result to false,
            UserInfoKey.Item to FirmwareDownloadInfo(
                downloadPath = null,
                downloadDate = null,
                isOutOfSpace = isOutOfSpace,
            )
        )
        LogUtil.log(FWDownloadModel::class.java.simpleName, "postFirmwareDownloadFailed", "result:${false}, isOutOfSpace:${isOutOfSpace}", LogLevel.ERROR)
        CustomEventBus.post(CustomEvent(CustomEvent.Type.FWDownloadState, userInfo))
        // DownloadError replaces whatever status was set before, including Downloading.
        FWUpdateRepository.fwTransferStatus.value = FWTransferStatus.DownloadError
        // RW 開始
        SplitFWDownloadRepository.isSplitDownloadStop.value = false
    }

    /**
     * 機能    ：ファームウェアダウンロード終了時のロギング処理
     * 動作    ：未使用。処理なし
     */
    private fun loggingFinishedFwUpDownload() {
    }
}
