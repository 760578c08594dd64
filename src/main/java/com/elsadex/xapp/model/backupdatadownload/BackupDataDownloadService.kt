/*
 * Runs the backup data download as a started Android service and stops itself when asked. Each
 * start command initialises BackupDataDownloadRepository and launches two collectors under
 * mMonitorJob. One passes each process state to the repository model, and the other watches the
 * service state. It then starts the download in its own scope and marks the service as
 * DuringStartup. When the service state becomes RequestStop, the service resets it to NotStarted
 * and calls stopSelf.
 */
package com.elsadex.xapp.model.backupdatadownload

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadRepository
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadServiceState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * バックアップ用データダウンロードサービスクラス
 * バックアップ用データの受信処理を行う
 *
 */
class BackupDataDownloadService : Service() {


    // 復帰モード
    private var mRecoveryMode: Int = START_NOT_STICKY

    // インターフェース
    private var mBinder: IBinder? = null

    // 状態監視用ジョブ
    private var mMonitorJob: Job = Job()

    /**
     * Resets the shared service state each time an instance is created, so a value left from an
     * earlier run is overwritten before any command arrives.
     */
    override fun onCreate() {
        LogUtil.log(javaClass.simpleName, "onCreate", "----->")
        // サービス状態を初期化
        BackupDataDownloadRepository.getServiceState().value =
                BackupDataDownloadServiceState.NotStarted
        LogUtil.log(javaClass.simpleName, "onCreate", "<-----")
    }

    /**
     * インテントを処理
     *
     * @param intent
     * @param flags 追加情報
     * @param startId 要求ID
     * @return int START_NOT_STICKY (常に停止)
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.log(javaClass.simpleName, "onStartCommand", "----->.")

        // リポジトリ初期化
        BackupDataDownloadRepository.init()

        // サービスの処理状態を監視
        mMonitorJob.cancel()
        // A fresh Job is needed because coroutines launched under a cancelled Job are cancelled at
        // once, so the collectors below would never run.
        mMonitorJob = Job()
        CoroutineScope(Dispatchers.IO + mMonitorJob).launch {
            // The collectors run under a job that is cancelled on the next start command and on
            // destroy.
            BackupDataDownloadRepository.getProcessState().collect { processState ->
                BackupDataDownloadRepository.model.surveillanceProcessTypeState(processState)
            }
        }

        // バックアップデータをダウンロード
        CoroutineScope(Dispatchers.IO).launch {
            // This scope is not tied to mMonitorJob, so neither a new start command nor onDestroy
            // cancels a running download.
            BackupDataDownloadRepository.model.downloadBackupData()
        }

        // サービスの状態を監視
        CoroutineScope(Dispatchers.IO + mMonitorJob).launch {
            // The state is set back to NotStarted before stopSelf, so the next start begins from a
            // reset state.
            BackupDataDownloadRepository.getServiceState().collect { serviceState ->
                if (serviceState == BackupDataDownloadServiceState.RequestStop) {
                    // サービス状態を初期化
                    BackupDataDownloadRepository.getServiceState().value =
                            BackupDataDownloadServiceState.NotStarted
                    // サービスを停止
                    stopSelf()
                }

            }
        }

        // サービス起動中
        BackupDataDownloadRepository.getServiceState().value =
                BackupDataDownloadServiceState.DuringStartup

        LogUtil.log(javaClass.simpleName, "onStartCommand", "<-----.")
        // mRecoveryMode stays START_NOT_STICKY, so the system does not recreate the service after
        // killing it.
        return mRecoveryMode
    }

    /**
     * バインド設定
     *
     * @param intent インテント
     * @return IBinder ?
     */
    override fun onBind(intent: Intent): IBinder? {
        LogUtil.log(BackupDataDownloadService::class.java.simpleName, "onBind", "intent: " + intent)
        // mBinder is never assigned in this class, so this returns null and the service can only
        // be started, not bound.
        return mBinder
    }

    override fun onDestroy() {
        // Stops only the two collectors; the download coroutine is outside this Job.
        mMonitorJob.cancel()
        super.onDestroy()
    }

}
