/*
 * Drives an automatic firmware transfer from the phone to a connected camera over ControlFFIR.
 * autoFWUploadExec checks the app setting and the downloaded split-firmware info and compares
 * versions. It then asks getAutoFWFileIndex which split part to resume from and, for each
 * remaining part, calls sendFWObjectInfo and then sendFWObjectData. Every camera step first resets
 * repository.errorNumber and writes any failure into it, so the caller must check it right after
 * each step. The delegate's stopAutoFWUpdate flag is polled between steps, and the repository's
 * transfer fields feed the progress display.
 */
package com.elsadex.xapp.model.autofwup

import android.os.Handler
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.ffir.CameraEventLong
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.entity.AutoFWUpdateMode
import com.elsadex.xapp.model.fwupdate.FWUpdateModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadInfo
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class AutoFWUpModel(_repository: AutoFWUpdateRepository) {

    val className = "ImportImageViewModel"

    private val controlFFIR = ControlFFIR.GetInstance()

    private val repository: AutoFWUpdateRepository = _repository

    companion object {
        /**
         * Size of the char buffer handed to getCurrentBodyFirmwareFilename; the name is read back
         * from it with NUL characters dropped.
         */
        private const val PTP_STRING_MAX = 256

        private const val DEFINE_SEM_FWUP_TIMEOUT = 60L
        private const val WAIT_FW_DELETING = 100L
        /**
         * Used with RETRY_INTERVAL: at most 5 attempts, 100 ms apart, and the sleep happens only
         * on the busy result 4102.
         */
        private const val RETRY_COUNT = 5
        private const val RETRY_INTERVAL = 100L
        /**
         * A stored name such as "ABC_0123_012_005.DAT" splits into exactly 4 fields; field 1 is
         * the version times 100 and field 3 is the last part the camera holds.
         */
        private const val SPLIT_DATA_COUNT = 4
        private const val FW_VERSION_INDEX = 1
        private const val BRANCH_INDEX = 3
        private const val BRANCH_FW_NUMBER = 1
        private const val FW_DELETING_FILENAME = "%s_9999_999_999.999"
        /**
         * Returned to the caller as "send nothing". It is used both for errors (with errorNumber
         * set) and for the camera already having newer firmware (errorNumber left at 0).
         */
        private const val ERROR_BRANCH_FW_NUMBER = -1

    }

    /**
     * WLAN接続状態取得
     *
     */
    fun isWLANOpen(): Boolean
    {
        // WLAN接続状態を返す
        return controlFFIR.isConnected
    }

    /**
     * 自動FWアップデートのメイン処理
     *
     * モデル名とFWバージョンからカメラのファームウェアの更新状況を確認し、
     * FWがより新しいバージョンの場合は、分割されたアップデートファイルを
     * カメラへ転送します。
     * フロントエンドから実行され、各ステップのチェックと処理を行い、
     * 処理中のエラーはエラー通知にて伝えます。
     */
    fun autoFWUploadExec(cameraProductName: String?, cameraFWVersion: String?){
        LogUtil.log(className, "autoFWUploadExec", "cameraProductName = ${cameraProductName} cameraFWVersion = ${cameraFWVersion}" )

        if((cameraProductName == null) || (cameraFWVersion == null))
        {
            return
        }

        // 自動FWアップデートフラグ取得
        val autoFWUpdateMode = AppSettingRepository.appSettingInfoRepository.autoFWUpdateMode
        if (autoFWUpdateMode == AutoFWUpdateMode.NotUse.value) {
            return
        }

        // 設定画面で対応のカメラ選択済みか確認
        // 選択済みの場合対応FW情報を取得
        val afi = getAutoFWUpdateInfo(cameraProductName)

        // cameraFWVersionを実数に変換
        val currentFWVersion = try {
            // Going through BigDecimal rejects a malformed version string with an exception, which
            // ends the whole run silently.
            BigDecimal(cameraFWVersion.toString()).toDouble()
        } catch (e: Exception) {
            LogUtil.log(className, "autoFWUploadExec", "BigDecimal toDouble targetString:[${cameraFWVersion}] error: ${e}")
            return
        }

        // 端末のFWが最新の場合
        if( afi != null && currentFWVersion?.let { Utils.compareDouble(it, afi.fwVersion) } == NumCompareResult.Small) {

            // 自動FWアップデート中断の場合は更新処理動作しない
            val delegate = repository.delegate
            if (delegate?.stopAutoFWUpdate == true) {
                return
            }

            // The camera's callbacks are taken only now, with firmware to send; until then they stay
            // with the screen that holds them (a zoom waiting for its photo's read).
            controlFFIR.SetHandler(repository as Handler)
            // カメラに保存されているファームウェアファイル名を確認
            // 書き込み予定のファイル位置（番号）を取得
            val branchIndex: Int = getAutoFWFileIndex(afi)
            // -1 with errorNumber 0 means nothing to send or an unparsable name, and loggingError
            // then reports nothing.
            if (repository.errorNumber != 0 || branchIndex == -1) {
                loggingError()
                // カメラから情報取得エラーまたは状態確認を行った結果書き込み不要の場合は終了
                return
            }

            // 自動FWアップデート中断の場合は分割ファイル転送送動作しない
            if (repository.delegate?.stopAutoFWUpdate == true) {
                loggingError()
                return
            }

            // ファイル数との整合性チェック
            if (branchIndex > afi.compressFWTotalSplitNumber) {
                return
            }

            // 自動FWアップデートの状態をViewModelに通知
            repository.transferModelName.value = cameraProductName
            repository.totalTransferCount.value = afi.compressFWTotalSplitNumber
            repository.isShowTransferInfo.value = true

            // Example: resume index 6 with 12 parts sends parts 6 through 12 inclusive, each as
            // info, then data, then timing.
            for(fwSendCount in branchIndex.toLong()..afi.compressFWTotalSplitNumber.toLong()){
                // 分割ファイル転送開始
                LogUtil.log(className, "autoFWUploadExec", "send count = ${fwSendCount}" )

                // 転送数の更新
                repository.transferCount.value = fwSendCount

                // アップデート開始時間を取得
                val startTime = LocalDateTime.now()

                // 分割ファイル名を作成してカメラへ送信
                sendFWObjectInfo(afi, fwSendCount.toInt())
                // Checked before the data step so a failed or stopped info step never sends
                // partial data; the progress display is cleared on every exit path.
                if (repository.errorNumber != 0 || repository.delegate?.stopAutoFWUpdate == true) {
                    loggingError()
                    // 転送情報表示を無効に変更
                    repository.isShowTransferInfo.value = false
                    return
                }

                // 分割ファイルデータをカメラへ送信
                sendFWObjectData(afi, fwSendCount.toInt())
                // 転送時間をロギングする
                loggingTransferTime(fwSendCount, afi.compressFWTotalSplitNumber, startTime)
                if (repository.errorNumber != 0 || repository.delegate?.stopAutoFWUpdate == true) {
                    loggingError()
                    // 転送情報表示を無効に変更
                    repository.isShowTransferInfo.value = false
                    return
                }
            }

            // 転送情報表示を無効に変更
            repository.isShowTransferInfo.value = false
        }
    }

    /**
     * 対応FW情報取得関数
     */
    private fun getAutoFWUpdateInfo(cameraProductName: String?): SplitFWDownloadInfo? {
        LogUtil.log(className, "getAutoFWUpdateInfo", "start")
        // 対応FW情報の取得
        val afi = cameraProductName?.let { SplitFWDownloadRepository.getInfo(it) }
        // Info whose download never finished (no end time, or isDownloadComplete not true) counts
        // as no update.
        if (afi?.downloadEndTime == null) {
            // FW情報が未取得の場合は対象なし
            return null
        }

        if(afi?.isDownloadComplete() == true){
            return afi
        }

        return null
    }

    /**
     * 送信分割ファイル番号取得関数
     *
     * カメラ内のファームウェアファイル名を取得し、
     * ""の場合はファイル番号1、
     * "モデル名_9999_999_999.999"の場合はファームウェアの削除完了を待ち、分岐ファイル番号1、
     * カメラ内のFWバージョンが古い場合はファームウェアを削除し、分岐ファイル番号1、
     * カメラ内のFWバージョンが新しい場合は分岐ファイル番号-1、
     * 上記以外は書き込みファイルのカウント+1を返す。
     */
    private fun getAutoFWFileIndex(afi: SplitFWDownloadInfo): Int {
        LogUtil.log(className, "getAutoFWFileIndex", "start")

        // ファームウェアファイル名の取得
        repository.errorNumber = 0
        // Starts as nonzero so that, if every attempt is consumed by busy retries, the last busy
        // code stays and is stored as the error.
        var firmwareFilenamePT = -1
        var tmpFWFile = ""
        for(i in 0 until RETRY_COUNT){
            // ファームウェアファイル名を保持するメモリの確保
            val fwFileBuffer = CharArray(PTP_STRING_MAX)

            // ファームウェアファイル名取得
            firmwareFilenamePT = controlFFIR.getCurrentBodyFirmwareFilename(fwFileBuffer).toInt()
            if(firmwareFilenamePT != 0){
                // カメラがビジー(4102)の場合のみリトライ
                if(firmwareFilenamePT == 4102){
                    Thread.sleep(RETRY_INTERVAL)
                }else{
                    break
                }
            }else{
                // 終端文字を除いて文字列化
                tmpFWFile = String(fwFileBuffer.filter { it != '\u0000' }.toCharArray())
                if (i > 0) {
                    // Reports analytics only when a retry was needed; i is the number of failed
                    // attempts before success.
                    AnalyticsDataCollector.successRetry(i, "getAutoFWFileIndex/getCurrentBodyFirmwareFilename")
                }
                break
            }
        }
        if(firmwareFilenamePT != 0) {
            repository.errorNumber = firmwareFilenamePT
            return ERROR_BRANCH_FW_NUMBER
        }

        // カメラ側に対象のFWファイルが存在しない
        if(tmpFWFile.isEmpty()) {
            return BRANCH_FW_NUMBER
        }

        // The marker name is built from this download's modelName, so a marker name for a
        // different model does not match it and falls through to the parsing below.
        val comparisonFile = String.format(FW_DELETING_FILENAME,afi.modelName)
        // FW削除中のファイル名(モデル名_9999_999_999.999)の場合は削除完了を待つ
        if (tmpFWFile == comparisonFile) {
            // FW削除処理
            waitDeleteBodyFW()
            // 中断された場合はエラー、それ以外はファイル番号1を返す（もう一度新しいファイル名転送する）
            if(repository.delegate?.stopAutoFWUpdate == true)
            {
                return  ERROR_BRANCH_FW_NUMBER
            }
            return BRANCH_FW_NUMBER
        }

        // A modelName that contains "_" yields more than 4 fields, so such a name always restarts
        // at part 1.
        val splitFileName = tmpFWFile.replace(".DAT", "").split("_")

        // ファイル名がフォーマット外の場合ファイル番号1
        if(splitFileName.size != SPLIT_DATA_COUNT) {
            return BRANCH_FW_NUMBER
        }

        // StringからDoubleへ変換
        val cameraFWVersion = try {
            BigDecimal(splitFileName[FW_VERSION_INDEX]).toDouble()
        } catch (e: Exception) {
            LogUtil.log(className, "getAutoFWFileIndex", "BigDecimal toDouble targetString:[${splitFileName[FW_VERSION_INDEX]}] error: ${e}")
            return ERROR_BRANCH_FW_NUMBER
        }
        // 100でわって小数点までを手に入れる
        val currentFWVersion = cameraFWVersion / 100

        // カメラに保存済みの分割ファイル番号を取得
        val cameraFileIndex:Int = try {
            splitFileName[BRANCH_INDEX].toInt()
        } catch (e: Exception) {
            LogUtil.log(className, "getAutoFWFileIndex", "toInt targetString:[${splitFileName[BRANCH_INDEX]}] error: ${e}")
            return ERROR_BRANCH_FW_NUMBER
        }

        // カメラに保存済みのFWが古い場合
        if(currentFWVersion?.let { Utils.compareDouble(it, afi.fwVersion)} ==  NumCompareResult.Small){
            // カメラ内のファームウェア削除イベント
            val cameraEvent = CameraEventLong()

            // The event code and data type are passed unchanged to setCameraEvent, with the same
            // busy-retry policy as the filename read.
            cameraEvent.eventCode = 4098
            cameraEvent.dataType = 0

            for(i in 0 until RETRY_COUNT){
                firmwareFilenamePT = controlFFIR.setCameraEvent(cameraEvent).toInt()
                if(firmwareFilenamePT == 0){
                    if (i > 0) {
                        AnalyticsDataCollector.successRetry(i, "getAutoFWFileIndex/setCameraEvent")
                    }
                    break
                }else if(firmwareFilenamePT == 4102){
                    Thread.sleep(RETRY_INTERVAL)
                }else{
                    break
                }
            }
            if (firmwareFilenamePT != 0) {
                repository.errorNumber = firmwareFilenamePT
                // エラーを返して終了
                return ERROR_BRANCH_FW_NUMBER
            }

            // FW削除処理
            waitDeleteBodyFW()

            // 中断された場合はエラー、それ以外はファイル番号1を返す
            val delegate = repository.delegate
            if (delegate?.stopAutoFWUpdate == true) {
                return ERROR_BRANCH_FW_NUMBER
            }
            return BRANCH_FW_NUMBER

        }else if(currentFWVersion?.let { Utils.compareDouble(it, afi.fwVersion)} ==  NumCompareResult.Big){
            // カメラ側のFWの方が新しい場合は転送しない
            return ERROR_BRANCH_FW_NUMBER
        }

        // Equal versions mean a resumable transfer: with field 3 = "005", sending continues at
        // part 6.
        return cameraFileIndex + 1
    }

    /**
     * Clears isDeleteBodyFW and then polls every 100 ms with no timeout. Only a stop request or
     * some other party setting the flag to true ends the wait, because this class never sets it to
     * true.
     */
    private fun waitDeleteBodyFW() {
        repository.isDeleteBodyFW = false
        // 中断されるか、カメラ側のFW削除完了まで待機
        while (repository.delegate?.stopAutoFWUpdate != true &&
            !repository.isDeleteBodyFW
        ) {
            Thread.sleep(WAIT_FW_DELETING)
        }
    }

    /**
     * カメラ用ファームウェアファイル送信用関数
     *
     * 分割ファイル名とファイルサイズを決定し、
     * FFAPIのFmSendObjectInfoを実行してカメラへFW送信準備を行う。
     *
     * @param branchIndex 送信する分割ファイル番号
     */
    private fun sendFWObjectInfo(afi: SplitFWDownloadInfo, branchIndex: Int) {
        LogUtil.log(className, "sendFWObjectInfo", "start")

        // errnoの初期化
        repository.errorNumber = 0
        // カメラ用ファームウェア分割ファイル名の設定
        // FW名の設定
        // ファイル名は modelName + "_" + (FW_VERSION *100) + "_" + (分割総数) + "_" + (branchIndex) + ".DAT"
        val cameraFWName = String.format(Locale.US, "%s_%04d_%03d_%03d%s",
            afi.modelName,
            // ドット付きのFWバージョンを100かけてフルネームのバージョンと同一にする
            BigDecimal(afi.fwVersion.toString()).multiply(BigDecimal("100.0")).toInt(),
            afi.compressFWTotalSplitNumber.toInt(),
            branchIndex,
            ".DAT")

        var fwSendFileSize: Long
        // 分割サイズは1MB、最終分割ファイルは剰余で算出
        if (afi.compressFWSize < (branchIndex * 1048576L)) {
            fwSendFileSize =
                afi.compressFWSize - ((branchIndex - 1) * 1048576L)
        } else {
            fwSendFileSize = 1048576L
        }

        val errno = controlFFIR.FmSendObjectInfo(cameraFWName, fwSendFileSize.toInt()).toInt()
        if (errno != 0) {
            LogUtil.log(
                FWUpdateModel.tag, "FmSendObjectInfo", " errNo:" +
                        errno, LogUtil.LogLevel.ERROR
            )
            // エラー通知
            repository.errorNumber = errno
        }
    }

    /**
     * カメラ用ファームウェア送信用関数
     *
     * カメラ用ファームウェアのFW送信にてFFAPIのFmSendPartialObjectを実行し、
     * カメラからの完了通知を待つ
     *
     * @param branchIndex 送信する分割ファイル番号
     */
    private fun sendFWObjectData(afi: SplitFWDownloadInfo, branchIndex: Int) {
        LogUtil.log(className, "sendFWObjectInfo", "start")

        // errnoの初期化
        repository.errorNumber = 0
        // カメラからの返信待ちのセマフォ定義
        repository.semFWSendComplete = Semaphore(0)
        // 圧縮ファームウェアファイルの取得
        val raw = afi?.readByteCompressFile(branchIndex.toLong())
        if(raw != null)
        {
            // データ転送
            val errno = controlFFIR.FmSendPartialObject(raw, raw.size).toInt()

            if (errno != 0) {
                LogUtil.log(
                    FWUpdateModel.tag, "FmSendPartialObject", " errNo:" +
                            errno, LogUtil.LogLevel.ERROR
                )
                repository.errorNumber = errno
            }
            // カメラからのレスポンスが来るまで待機
            else if (!repository.semFWSendComplete!!.tryAcquire(DEFINE_SEM_FWUP_TIMEOUT, TimeUnit.SECONDS)) {
                // レスポンスタイムアウト
                repository.errorNumber = 8194
            }
        }
        else{
            // ファイルを読めなかった
            repository.errorNumber = -1
        }
    }

    /**
     * Closes the ControlFFIR session; nothing here reopens it.
     */
    fun close()
    {
        controlFFIR.Close()
    }

    private fun loggingTransferTime(
        branchIndex: Long,
        compressFWTotalSplitNumber: Long,
        startTime: LocalDateTime
    ) {
        // Failed parts record no timing.
        if (repository.errorNumber != 0) {
            return
        }
        // The start time is saved only when part 1 is sent. A resumed transfer instead measures
        // from whatever time BTEntryCameraRepository kept earlier, and measures nothing if none
        // was kept.
        if (branchIndex == 1L) {
            // Save update start time
            BTEntryCameraRepository.saveFWUpdateStartTime(repository.targetCameraID, startTime)
        }
        if (branchIndex == compressFWTotalSplitNumber) {
            // Logging Transfer time
            val entryTime =
                BTEntryCameraRepository.getFWUpdateStartTime(repository.targetCameraID)
            entryTime?.let {
                // Both times are read as UTC local times, so the offset cancels and only the
                // elapsed seconds remain; durations of 0 seconds are not reported.
                val transferTime = ChronoUnit.SECONDS.between(
                    it.toInstant(ZoneOffset.UTC),
                    LocalDateTime.now().toInstant(ZoneOffset.UTC)
                )
                if (transferTime > 0L) {
                    AnalyticsDataCollector.finishedAutoFwupTransfer(transferTime.toDouble())
                }
            }
        }
    }

    /**
     * Reports only nonzero errorNumber, so a stop request alone is never counted as a connection
     * error.
     */
    private fun loggingError() {
        if (repository.errorNumber != 0) {
            AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_AUTO_FWUPDATE_TRANSFER)
        }
    }

}
