/*
 * Android service that repeatedly asks PeriodicFetchingInformationModel to fetch information from
 * each registered camera on a worker thread. It starts only while no camera is connected. Clients
 * bind through LocalBinder and call startGetCameraInformation. Each round walks the camera list
 * and then waits on a Condition for up to 60 seconds; stopAndWaitGetCameraInformation and
 * waitRelease can cut that wait short. BLE callbacks are forwarded to the model, and a do-nothing
 * local receiver lets isActive detect the service.
 */
package com.elsadex.xapp.model.periodic_fetching_information

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * セントラル-カメラアプリ情報自動取得サービス
 *  等間隔(interval秒)周期で取得処理を実施
 *  接続/登録/切断されたカメラの対応
 */
class PeriodicFetchingInformationService: Service(), BTCameraEventManagement {

    private val className = this::class.java.simpleName
    private var isInitialized = false
    /**
     * 0 is Service.START_STICKY_COMPATIBILITY, returned on every start.
     */
    private var mStartMode = 0

    companion object {
        private const val ACTION_SERVICE_PING = "com.elsadex.xapp.model.periodic_fetching_information.GetCameraInfoAtIntervalService_is_running"

        /**
         * サービスが起動しているかを確認する
         */
        fun isActive(context: Context): Boolean {
            // sendBroadcast returns true only when a receiver matched, here the service's own,
            // registered from onCreate until onDestroy.
            return LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_SERVICE_PING))
        }
    }

    /**
     * ミニチュアBindingクラス
     * サービス実体を返すのみ
     */
    inner class LocalBinder: Binder() {
        fun getService(): PeriodicFetchingInformationService {
            return this@PeriodicFetchingInformationService
        }
    }

    override fun onBind(intent: Intent): IBinder {
        LogUtil.log(className, "onBind","")
        return mBinder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.log(className, "onStartCommand", "----->.")
        if (isInitialized) {
            LogUtil.log(className, "onStartCommand", "<-----. already initialized.")
            return mStartMode
        }
        isInitialized = true

        // initialize
        PeriodicFetchingInformationModel.initialize(applicationContext)

        LogUtil.log(className, "onStartCommand", "<-----.")
        return mStartMode
    }

    override fun onCreate() {
        LogUtil.log(className, "onCreate", "----->")
        // ブロードキャスト受信
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        // Unregistering first keeps the same receiver from being registered twice.
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ACTION_SERVICE_PING))

        // register event
        registerCustomEvent()

        LogUtil.log(className, "onCreate", "<-----")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(className, "onDestroy", "")

        // ブロードキャスト解除
        localBroadcastManager.unregisterReceiver(broadcastReceiver)

        removeCustomEvent()
    }


// =====  public function   =====

    /**
     * ワーカースレッド起動して処理開始
     */
    fun startGetCameraInformation() {
        // Returns without starting when there are no registered cameras, when any camera is
        // connected, or during a remote boot. The loop in this class does not recheck these
        // conditions.
        LogUtil.log(className, "startGetCameraInformation", "----->.")
        if (BTEntryCameraRepository.getRegisteredCameraNum() == 0) {
            LogUtil.log(className, "startGetCameraInformation", "No registered camera.")
            return
        }

        if (BTEntryCameraRepository.getConnectedCameraList().isNotEmpty()) {
            LogUtil.log(className, "startGetCameraInformation", "exist connected camera.")
            return
        }

        if (BTEntryCameraRepository.getRemoteBooting()) {
            LogUtil.log(className, "startGetCameraInformation", "Remote booting.")
            return
        }

        // The reference outlives a worker that returned on its own and is cleared only by
        // stopAndWaitGetCameraInformation. Until then, new starts only log.
        if (null == threadGetCameraInfo) {
            threadGetCameraInfo = Thread {
                taskGetInformationProcessing()
            }
            threadGetCameraInfo!!.start()
        } else {
            LogUtil.log(className, "startGetCameraInformation", "exist thread.")
        }
    }

    /**
     * ワーカースレッド終了
     */
    fun stopAndWaitGetCameraInformation() {

        // The flag is set before the signal, so the worker either sees it before waiting or is
        // woken. It is cleared only after join, so the worker cannot miss it. The call blocks
        // until any fetch in progress returns.
        if (null != threadGetCameraInfo) {
            // stop
            PeriodicFetchingInformationModel.bStopFlag.set(true)
            lockInterval.withLock {
                conditionInterval?.signal()
            }

            // wait to finish thread
            threadGetCameraInfo?.join()
            threadGetCameraInfo = null
            PeriodicFetchingInformationModel.bStopFlag.set(false)
        }
    }

    /**
     * スレッド動作中確認
     */
    fun isRunning(): Boolean {
        // isAlive is checked because the reference can outlive the thread.
        return null != threadGetCameraInfo && threadGetCameraInfo?.isAlive == true
    }

    /**
     * Starts the next round early. It does nothing when no wait is in progress, because
     * conditionInterval is then null.
     */
    fun waitRelease() {
        lockInterval.withLock {
            conditionInterval?.signal()
        }
    }


// =====  private function  =====

    /**
     * インターバルタイマースレッド
     */
    private fun taskGetInformationProcessing() {
        while (true) {
            if (PeriodicFetchingInformationModel.bStopFlag.get()) {
                return
            }

            // 未接続で登録されている全カメラのアプリ情報自動取得
            val list = BTEntryCameraRepository.mConnectCameraInfoList.value
            // The list is read once per round. Empty IDs are skipped, and once the abort flag is
            // set the rest of the round is skipped.
            for (info in list) {
                if (info._cameraID.isNotEmpty() && !PeriodicFetchingInformationModel.bAbortFlag.get()) {
                    // 取得失敗時に停止要求があれば終了
                    if (!PeriodicFetchingInformationModel.getCameraInformation(info._cameraID)
                        && PeriodicFetchingInformationModel.bStopFlag.get()) {
                        return
                    }
                }
            }

            lockInterval.withLock {
                // A fresh Condition each round. Signals reach the worker only while it is
                // non-null, so those sent during the fetch loop are dropped.
                conditionInterval = lockInterval.newCondition()
            }

            // sleep
            lockInterval.withLock {
                if (!PeriodicFetchingInformationModel.bStopFlag.get()) {
                    // Rounds are spaced by the fetch time plus up to 60 seconds; for example, a
                    // 20-second round restarts about 80 seconds after it began.
                    conditionInterval?.await(60L, TimeUnit.SECONDS)
                }
                conditionInterval = null
            }
        }
    }

// =====  custom BLE event   =====

    override fun bleReconnectResult(result: Boolean)
    {
        PeriodicFetchingInformationModel.notificationReconnectResult(result)
    }

    override fun didDiscoverCompleted(id: String)
    {
        PeriodicFetchingInformationModel.notificationDidDiscoverCompleted(id)
    }

    /**
     * Only failed pairings are forwarded.
     */
    override fun blePairingResult(result: Boolean, addedCameraID: String) {
        if (!result) {
            PeriodicFetchingInformationModel.notificationPairingResult()
        }
    }

    override fun bleLogTransferStateNotic(id : String, value : TransferResult)
    {
        PeriodicFetchingInformationModel.notificationLogTransferState(id, value)
    }

    /**
     * receivedNum and totalNum are not passed on.
     */
    override fun didFinishLogTransfer(result: TransferResult, receivedNum: Int, totalNum: Int, fileList: List<String>) {
        PeriodicFetchingInformationModel.notificationFinishLogTransfer(result, fileList)
    }

    override fun bleBackupStateNotic(id: String, value: TransferResult) {
        PeriodicFetchingInformationModel.notificationBackupResult(value)
    }

    override fun bleConnectedStatusNotic(cameraIndex: String)
    {
        val list = BTEntryCameraRepository.mConnectCameraInfoList.value
        // cameraIndex is a list position, not an ID. A non-numeric or out-of-range value throws
        // here.
        val info = list[cameraIndex.toInt()]
        PeriodicFetchingInformationModel.notificationConnectStatus(info._cameraID)
    }

    override fun bleCommunicationError(id: String, type: CommunicationType, uuid: String) {
        LogUtil.log(className, "bleCommunicationError", "cameraID=$id type=$type uuid=$uuid")
        // Calls the model's waitRelease, not this service's.
        PeriodicFetchingInformationModel.waitRelease()
    }


// =====  variables and constants  =====

    private val mBinder = LocalBinder()
    private var threadGetCameraInfo: Thread? = null
    private val lockInterval = ReentrantLock()
    private var conditionInterval: Condition? = null

    /**
     * Lazy because applicationContext is not available during construction.
     */
    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(applicationContext)
    }

    /**
     * Exists only so the ping broadcast has a matching receiver.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
}
