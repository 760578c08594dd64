/*
 * Holds the app-wide progress of a backup data download as a singleton of observable flows: the
 * current process state, the total log count, the downloaded file count, the service state and an
 * error list, plus a model object. Callers fetch a flow through its getter and then read or write
 * its value directly. Progress moves through transitionProcessingState, which refuses to leave a
 * Complete or Failure state, while the fail and terminal methods overwrite the state
 * unconditionally. cancelBackupDataDownload acts only while a Processing state is current.
 */
package com.elsadex.xapp.repository.backupdatadownload

import androidx.databinding.BaseObservable
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.backupdatadownload.BackupDataDownloadModel
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object BackupDataDownloadRepository : BaseObservable() {

    /**
     * 進捗状態
     */
    private var processState: MutableStateFlow<BackupDataDownloadProcessState> =
        MutableStateFlow(BackupDataDownloadProcessState.WaitProcess)
    /**
     * Each flow has its own lock, which covers only reading or swapping the flow reference, not
     * changes to its value; a setter swaps in a new flow object, so collectors of the old one no
     * longer see later values.
     */
    private val processStateLock = ReentrantLock()
    private fun setProcessState(value: MutableStateFlow<BackupDataDownloadProcessState>) {
        this.processStateLock.withLock {
            this.processState = value
        }
    }
    /**
     * Returns the flow itself, not a snapshot, so writing its value takes no lock.
     */
    fun getProcessState(): MutableStateFlow<BackupDataDownloadProcessState> {
        this.processStateLock.withLock {
            return this.processState
        }
    }

    /**
     * トータルのダウンロードログ数
     */
    private val totalDownloadLogNumLock = ReentrantLock()
    private var totalLogNum: MutableStateFlow<Int> = MutableStateFlow(0)
    fun getTotalLogNum(): MutableStateFlow<Int> {
        this.totalDownloadLogNumLock.withLock {
            return this.totalLogNum
        }
    }
    fun setTotalLogNum(value: MutableStateFlow<Int>) {
        this.totalDownloadLogNumLock.withLock {
            this.totalLogNum = value
        }
    }

    /**
     * ダウンロード済みファイル数
     */
    private val confirmedMonthNumLock = ReentrantLock()
    private var downloadedFileNum: MutableStateFlow<Int> = MutableStateFlow(0)
    fun getDownloadedFileNum(): MutableStateFlow<Int> {
        this.confirmedMonthNumLock.withLock {
            return this.downloadedFileNum
        }
    }
    fun setDownloadedFileNum(value: MutableStateFlow<Int>) {
        this.confirmedMonthNumLock.withLock {
            this.downloadedFileNum = value
        }
    }

    /**
     * サービス起動状態
     */
    private val serviceStateLock = ReentrantLock()
    private var serviceState: MutableStateFlow<BackupDataDownloadServiceState> =
        MutableStateFlow(BackupDataDownloadServiceState.NotStarted)
    fun getServiceState(): MutableStateFlow<BackupDataDownloadServiceState> {
        this.serviceStateLock.withLock {
            return this.serviceState
        }
    }
    fun setServiceState(value: MutableStateFlow<BackupDataDownloadServiceState>) {
        this.serviceStateLock.withLock {
            this.serviceState = value
        }
    }

    /**
     * エラー情報
     */
    var errorInfo: MutableStateFlow<List<String>> =
        MutableStateFlow(listOf())

    /**
     * モデルデータ
     */
    var model: BackupDataDownloadModel = BackupDataDownloadModel()


    /**
     * 初期化する.
     */
    fun init() {
        this.outputLog("init", "--------->")

        // Resets progress, counts and errors; serviceState and model keep their current values.
        this.getProcessState().value = BackupDataDownloadProcessState.WaitProcess
        this.getTotalLogNum().value = 0
        this.getDownloadedFileNum().value = 0
        this.errorInfo.value = listOf()

        this.outputLog("init", "<---------")
    }

    /**
     * 年リストのログチェック失敗
     * @param errorInfo エラー情報
     */
    fun failLogExistsYear(errorInfo: List<String>) {
        this.outputLog("failLogExistsYear", "--------->")

        // The error list is written before the state, so anything reacting to FailLogExistsYear
        // reads the new list.
        this.errorInfo.value = errorInfo
        this.getProcessState().value = BackupDataDownloadProcessState.FailLogExistsYear

        this.outputLog("failLogExistsYear", "<---------")
    }

    /**
     * 取込反映状態をキャンセル中にする
     */
    fun cancelBackupDataDownload() {
        outputLog("cancelBackupDataDownload", "--------->")

        val flow = this.getProcessState()
        // Compare-and-set loop: if another writer changes the state between the read and the swap,
        // compareAndSet fails and the state is read again. For example, if
        // BeginLogDownloadProgress is replaced by FailLogDownloadProgress mid-loop, the next read
        // sees Failure and the loop ends with no change.
        while (true) {
            val current = flow.value
            // Wait, Complete, Failure and Cancelled states are left untouched.
            if (current.processType != BackupDataDownloadProcessType.Processing) break
            if (flow.compareAndSet(current, BackupDataDownloadProcessState.Canceling)) break
        }

        outputLog("cancelBackupDataDownload", "<---------")
    }

    /**
     * サービスをキャンセルへ移行可能か
     */
    fun isPossibleMoveToCancelledState() : Boolean {
        // Also true while Canceling, since that state counts as Processing.
        return (getProcessState().value.processType == BackupDataDownloadProcessType.Processing)
    }

    /**
     * 取得要求ログ取得失敗に状態を変更
     */
    fun failLogDownloadReception() {
        // Overwrites whatever state is current, with no guard.
        this.getProcessState().value = BackupDataDownloadProcessState.FailLogDownloadReception
    }

    /**
     * 取込履歴ログ失敗に状態を変更
     */
    fun failLogDownloadProgress() {
        this.getProcessState().value = BackupDataDownloadProcessState.FailLogDownloadProgress
    }

    /**
     * 取込履歴ログ取得ファイル保存失敗に状態を変更
     */
    fun failLogFileDownload() {
        this.getProcessState().value = BackupDataDownloadProcessState.FailLogFileDownload
    }

    /**
     * 処理中用の状態遷移
     * @param state 状態
     */
    fun transitionProcessingState(state: BackupDataDownloadProcessState) : Boolean {
        // 処理中以外なら何もしない
        if (state.processType != BackupDataDownloadProcessType.Processing) {
            // For example, passing CompleteProcess returns false; the terminal states are set
            // through their own methods.
            return false
        }

        // 完了時・失敗時は先に進ませない.
        if (this.getProcessState().value.processType == BackupDataDownloadProcessType.Complete
            || this.getProcessState().value.processType == BackupDataDownloadProcessType.Failure
        ) {
            // For example, with FailLogExistsYear current and BeginLogDownloadReception as the
            // target, this returns false and the state stays; Wait and Cancelled states do not
            // block the change.
            return false
        }

        // 直接状態を指定する.
        this.getProcessState().value = state
        return true
    }

    /**
     * キャンセル時の状態変更.
     */
    fun transitionCancelledState() {
        // Set unconditionally, even from a Complete or Failure state.
        this.getProcessState().value = BackupDataDownloadProcessState.Cancelled
    }

    /**
     * 取得可能年リストなしの場合
     */
    fun transitionDownloadYearResultEmptyProcessState() {
        this.getProcessState().value = BackupDataDownloadProcessState.DownloadYearResultEmpty
    }

    /**
     * ログ月処理完了時用の状態遷移
     */
    fun transitionCompleteProcessState() {
        this.getProcessState().value = BackupDataDownloadProcessState.CompleteProcess
    }

    /**
     * ログ出力する.
     * @param methodName メソッド名
     * @param message メッセージ
     */
    private fun outputLog(methodName: String, message: String) {
        // Tags the log entry with this object's simple class name and the calling method's name.
        LogUtil.log(this.javaClass.simpleName, methodName, "%s", message)

    }
}
