/*
 * Runs one information-gathering pass per call against a Bluetooth camera and links that work to a
 * bound service that starts and stops the passes. getCameraInformation first checks that the
 * camera supports remote boot, has advertised recently and is past its interval. It then
 * reconnects and steps through date sync, location sync, the vital file, the activity record and
 * the IPTC backup, and powers the camera off at the end. The steps that wait park the worker
 * thread in waitProcess until one of the notification callbacks calls waitRelease. processState is
 * the shared state that tells each callback whether its event belongs to the current step, and it
 * is reset in the finally block.
 */
package com.elsadex.xapp.model.periodic_fetching_information

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.elsadex.xapp.common.BTDiscoverState
import com.elsadex.xapp.common.BackUpRequestInfo
import com.elsadex.xapp.common.BackUpRequestType
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PowerControlWriteValue
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XLogTransferRequestType
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.equipment_detail.VitalFileEntity
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A single object holds all state, so every pass shares cameraID, processState, the release flag
 * and the captured camera fields.
 */
object PeriodicFetchingInformationModel {
    private val className = this.javaClass.simpleName
    // 30分
    private var interval: Long = 30*60
    /**
     * Guards bLocked and bReleased and owns processCondition, which is the handshake between the
     * worker in waitProcess and the callbacks that call waitRelease.
     */
    private val processLock = ReentrantLock()
    private var processCondition: Condition = processLock.newCondition()
    /**
     * True only while the worker is inside waitProcess, so waitRelease signals only when someone
     * can be waiting.
     */
    private var bLocked = false
    /** Set by waitRelease() under processLock and consumed by waitProcess(). */
    private var bReleased = false
    /**
     * Read in the finally block of getCameraInformation to decide whether to send PowerOff. It is
     * restored to true after every pass, so a false set by stopPeriodicFetchingInformation affects
     * only the pass in progress.
     */
    private var bNeedPowerOff = true
    /**
     * These three are filled by getVitalFile and read by notificationFinishLogTransfer to update
     * the vital maintenance record.
     */
    private var usbSerialNumber: String? = null
    private var modelName: String? = null
    private var fwVersion: String? = null
    /**
     * Names the step now in progress. Each notification compares against it to ignore events that
     * do not belong to that step. Setting it to ErrorStop makes the worker give up after its wait.
     */
    private var processState = GetCameraInfoProcess.Unprocessed
    /**
     * Polled after each step and after each wait. Setting it does not wake a waiting worker by
     * itself.
     */
    var bStopFlag = AtomicBoolean(false)
    /**
     * Checked only between steps in getCameraInformation, so an abort never cuts short a step
     * already running. It is cleared in the finally block.
     */
    var bAbortFlag = AtomicBoolean(false)
    /**
     * The camera of the current pass, or null between passes. Callbacks match incoming IDs against
     * it.
     */
    var cameraID: String? = null
    private lateinit var applicationContext : Context
    private var mBound: Boolean = false
    private lateinit var mService: PeriodicFetchingInformationService
    /**
     * Paired with abortCondition. waitAbortProcess blocks on it, and the finally block of a pass
     * signals it through waitAbortRelease when bAbortFlag is set.
     */
    private val abortLock = ReentrantLock()
    var abortCondition = abortLock.newCondition()
    /**
     * Non-null only while startReconnectBluetooth is waiting for the connection, and it then holds
     * the camera being reconnected.
     */
    var targetCameraID: String? = null
    /** サービスに接続時と切断時の処理を記述  */
    private val connection = object : ServiceConnection {

        // mService is lateinit and only assigned here. start, stop and isRunning therefore test
        // mBound before touching it.
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            LogUtil.log("ServiceConnection", "onServiceConnected", "PeriodicFetchingInformationService Service connected.")
            // LocalService（サービス）へのアクセスを取得
            val binder = service as PeriodicFetchingInformationService.LocalBinder
            mService = binder.getService()
            mBound = true

        }

        // Only clears mBound. The old mService reference stays, but it is not used while mBound is
        // false.
        override fun onServiceDisconnected(arg0: ComponentName?) {
            LogUtil.log("ServiceConnection", "onServiceDisconnected", "PeriodicFetchingInformationService Service disconnected.")
            mBound = false
        }
    }

    fun isBinding(): Boolean {
        return mBound
    }

    /**
     * Sets the bound flag from outside the connection callbacks. start, stop and isRunning decide
     * from it whether mService may be used.
     */
    fun setBound(bBound:Boolean) {
        mBound = bBound
    }



    /**
     * The same connection object must be passed to bindService and unbindService, so it is exposed
     * here.
     */
    fun getServiceConnection(): ServiceConnection {
        return connection
    }

    /**
     * bNeedPowerOff is written before asking the service to stop and wait, so the finally block of
     * the running pass sees the caller's choice.
     */
    fun stopPeriodicFetchingInformation(bPowerOff: Boolean = true) {
        if(!mBound) {
            LogUtil.log(className, "stopPeriodicFetchingInformation", "Not bind service.")
            return
        }
        LogUtil.log(className, "stopPeriodicFetchingInformation", "----->")
        bNeedPowerOff = bPowerOff
        mService.stopAndWaitGetCameraInformation()
        LogUtil.log(className, "stopPeriodicFetchingInformation", "<-----")
    }

    fun startPeriodicFetchingInformation() {
        if(!mBound) {
            LogUtil.log(className, "startPeriodicFetchingInformation", "Not bind service.")
            return
        }
        LogUtil.log(className, "startPeriodicFetchingInformation", "----->")
        mService.startGetCameraInformation()
        LogUtil.log(className, "startPeriodicFetchingInformation", "<-----")
    }

    /**
     * Reports false while unbound rather than touching the uninitialised mService.
     */
    fun isRunning(): Boolean {
        if(!mBound) {
            LogUtil.log(className, "isRunning", "Not bind service.")
            return false
        }
        return mService.isRunning()
    }

    /**
     * The stored context is needed by execRemoteBoot. Until this runs, applicationContext is
     * uninitialised and reading it throws.
     */
    fun initialize(context: Context) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "")
        applicationContext = context
    }

    /**
     * The new value takes effect the next time isIntervalPassed runs. mService must already have
     * been set by onServiceConnected, since this calls it without checking mBound.
     */
    fun setInterval(intervalSeconds: Long) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "setInterval intervalSeconds[$intervalSeconds]")
        interval = intervalSeconds
        mService.waitRelease()
    }

    /**
     * bReleased is set even when no thread is waiting. A release that arrives before the worker
     * reaches waitProcess is kept, and that wait then returns at once.
     */
    fun waitRelease() {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "")
        processLock.withLock {
            bReleased = true
            if(bLocked) {
                processCondition.signal()
            }
        }
    }

    /**
     * The loop re-checks bReleased so that a spurious wakeup does not end the wait. Resetting the
     * flag on exit means the next wait needs a fresh release.
     */
    private fun waitProcess() {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "")
        processLock.withLock {
            bLocked = true
            while(!bReleased) {
                processCondition.await()
            }
            bReleased = false
            bLocked = false
        }
    }

    /**
     * Called before each request is queued. This stops a leftover release from an earlier step or
     * event from ending the new wait early. Clearing before queuing, not after, keeps the release
     * triggered by the new request itself.
     */
    private fun clearRelease() {
        processLock.withLock {
            bReleased = false
        }
    }

    /**
     * Wakes one thread blocked in waitAbortProcess, and only if an abort was requested for this
     * pass.
     */
    private fun waitAbortRelease() {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "")
        if(bAbortFlag.get()) {
            abortLock.withLock {
                abortCondition.signal()
            }
        }
    }

    /**
     * Blocks the caller on abortCondition until waitAbortRelease signals it from the end of a
     * pass.
     */
    fun waitAbortProcess() {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "")
        abortLock.withLock {
            abortCondition.await()
        }
    }

    /**
     * A success here does nothing. The wait is ended by notificationDidDiscoverCompleted once
     * discovery finishes, and only a failure ends it early, as ErrorStop.
     */
    fun notificationReconnectResult(result:Boolean) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        if(processState != GetCameraInfoProcess.ReconnectBluetooth) {
            return
        }
        LogUtil.log(className, methodName, "result=[$result]")
        if(!result) {
            processState = GetCameraInfoProcess.ErrorStop
            waitRelease()
        }
    }

    /**
     * Ends the reconnect wait only for the camera of this pass, and only once its discoverState is
     * SecondCompleted. Earlier discovery stages are ignored.
     */
    fun notificationDidDiscoverCompleted(id: String) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        if(processState != GetCameraInfoProcess.ReconnectBluetooth) {
            return
        }
        LogUtil.log(className, methodName, "id=[$id]")
        if(id != cameraID) {
            // 予約カメラじゃない
            return
        }
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        if(btCamera?.discoverState == BTDiscoverState.SecondCompleted) {
            waitRelease()
        }
    }

    /**
     * A pairing result during any active step aborts the pass as ErrorStop. Before a pass starts
     * or after Finish it is ignored.
     */
    fun notificationPairingResult() {
        LogUtil.log(className, "notificationPairingResult", "")
        if((processState == GetCameraInfoProcess.Unprocessed)||(processState == GetCameraInfoProcess.Finish)) {
            return
        } else {
            processState = GetCameraInfoProcess.ErrorStop
            waitRelease()
        }
    }

    /**
     * Outside the two log steps, an event only releases a worker that is already in ErrorStop.
     * Within them, a stop request halts the transfer and releases. A successful state either
     * starts the transfer, leaving the release to notificationFinishLogTransfer, or for the
     * activity record first checks that logs exist and that log settings are not all off.
     */
    fun notificationLogTransferState(cameraID: String, value: TransferResult) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        if((processState != GetCameraInfoProcess.GetVital)&&(processState != GetCameraInfoProcess.GetActivityRecord)) {
            if(processState == GetCameraInfoProcess.ErrorStop) {
                waitRelease()
            }
            return
        }
        LogUtil.log(className, methodName, "cameraID=[$cameraID] value=[$value]")
        if((bStopFlag.get()) || (processState == GetCameraInfoProcess.ErrorStop)) {
            LogUtil.log(className, methodName, "Stopped process.")
            BTCameraModel.stopLogTransfer(cameraID)
            waitRelease()
            return
        }
        if (value == TransferResult.Success) {
            if(processState == GetCameraInfoProcess.GetActivityRecord) {
                // this.cameraID is the pass's field, and the parameter cameraID shadows it. Here
                // the field's camera is checked.
                if(!BTEntryCameraRepository.isExistLogNumber(this.cameraID!!)) {
                    LogUtil.log(className, methodName, "Not exist Log file. cameraID=${this.cameraID}")
                    BTCameraModel.stopLogTransfer(this.cameraID!!)
                    waitRelease()
                    return
                }
                if(BTEntryCameraRepository.isLogSettingsAllOff(this.cameraID!!)) {
                    LogUtil.log(className, methodName, "Log settings all off. cameraID=${this.cameraID}")
                    BTCameraModel.stopLogTransfer(this.cameraID!!)
                    waitRelease()
                    return
                }
            }
            LogUtil.log(className, methodName, "start transfer.")
            BTCameraModel.requestStartLogTransfer(cameraID)
        } else {
            // Any non-success result ends the step. Only the activity-record step explicitly stops
            // the camera's transfer first.
            if(processState == GetCameraInfoProcess.GetActivityRecord) {
                BTCameraModel.stopLogTransfer(this.cameraID!!)
            }
            LogUtil.log(className, methodName, "No transfer.")
            waitRelease()
        }
    }

    /**
     * Every branch that handles an event for the current step ends in waitRelease, so the worker
     * resumes whether the decode succeeds or fails. Only the vital step decodes a file; the
     * activity-record step releases straight away.
     */
    fun notificationFinishLogTransfer(result: TransferResult, fileList: List<String>) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        if((processState != GetCameraInfoProcess.GetVital)&&(processState != GetCameraInfoProcess.GetActivityRecord)) {
            if(processState == GetCameraInfoProcess.ErrorStop) {
                waitRelease()
            }
            return
        }
        if(result != TransferResult.Success) {
            LogUtil.log(className, methodName, " result=${result}.")
            waitRelease()
            return
        }
        if(processState == GetCameraInfoProcess.GetVital) {
            if ((usbSerialNumber == null) || (modelName == null)) {
                LogUtil.log(className, methodName, " usbSerialNumber or modelName is null.")
                waitRelease()
                return
            }

            if (fileList.isEmpty()) {
                LogUtil.log(className, methodName, "fileList empty. result=${result}.")
                waitRelease()
                return
            }

            LogUtil.log(className, methodName, "start vital file decoding.")
            // Only the first file of the list is decoded. Any further entries are not read here.
            val file = File(fileList.first())
            try {
                val jsonString = file.readText().trim()
                val entity = JSONParseUtils.decode<VitalFileEntity>(jsonString)
                // The file name without extension must be exactly a yyyyMMddHHmmss timestamp. It
                // is read as local time in the system zone and stored as epoch seconds. A name in
                // any other form throws, and the catch below logs it.
                val saveDate = LocalDateTime.parse(file.nameWithoutExtension, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")).atZone(ZoneId.systemDefault())
                VitalRepository.addUpdateVitalFileInfo(usbSerialNumber!!, file.path, saveDate.toEpochSecond())
                val vitalFileInfo = VitalRepository.updateVitalFileInfo(usbSerialNumber!!, -1, modelName!!, fwVersion!!, entity)
                vitalFileInfo?.let { info ->
                    val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
                    btCamera?.let {
                        BTEntryCameraRepository.updateVitalMaintenance(it, info.isNotice)
                    }
                }
            }catch (e: Exception) {
                LogUtil.log(className, methodName, "${file.path} "+ e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
        }
        LogUtil.log(className, methodName, " result=${result}.")
        waitRelease()
    }

    /**
     * Only the IPTC step waits on this callback. It releases for any result, so a failed backup
     * does not stop the pass; only bStopFlag or ErrorStop does, in getIPTCInformationFile.
     */
    fun notificationBackupResult(result: TransferResult) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        if(processState != GetCameraInfoProcess.GetIPTC) {
            if(processState == GetCameraInfoProcess.ErrorStop) {
                waitRelease()
            }
            return
        }
        LogUtil.log(className, methodName, " result=${result}.")
        if(processState != GetCameraInfoProcess.GetIPTC) {
            if(processState == GetCameraInfoProcess.ErrorStop) {
                waitRelease()
            }
            return
        }
        waitRelease()

    }

    /**
     * A disconnect of the camera being processed turns the run into ErrorStop and wakes the
     * worker. Any other connect change leaves the wait untouched.
     */
    fun notificationConnectStatus(cameraID: String) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, " cameraID=${cameraID}.")
        // Disconnects are ignored when no pass is active, while reconnecting (the link is not up
        // yet), after Finish, and when the pass has already failed.
        if(processState == GetCameraInfoProcess.Unprocessed) {
            return
        }
        if(processState == GetCameraInfoProcess.ReconnectBluetooth) {
            return
        }
        if(processState == GetCameraInfoProcess.Finish) {
            return
        }
        if(processState == GetCameraInfoProcess.ErrorStop) {
            return
        }

        if(this.cameraID == null) {
            return
        }
        if(this.cameraID == cameraID) {
            // A camera missing from the repository is ignored rather than treated as disconnected.
            val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return
            if(!btCamera.bConnectingState) {
                LogUtil.log(className, methodName, " cameraID=${cameraID}.")
                processState = GetCameraInfoProcess.ErrorStop
                waitRelease()
            }
        }

    }

    /**
     * Returns false when a precondition fails or any step fails or is aborted. Returns true when
     * all steps finish, and also when the camera is not found in the repository at all. The
     * precondition exits sit outside the try block, so they clear cameraID themselves.
     */
    fun getCameraInformation(cameraID:String) : Boolean{
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        var bRet:Boolean
        LogUtil.log(className, methodName, "Get camera information START. cameraID=${cameraID}")
        this.cameraID = cameraID
        var btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return true

        if (!btCamera.provideFeatures.hasRemoteBoot) {
            // リモートブート非対応の場合
            LogUtil.log(className, methodName, "Not support remote boot. cameraID=${cameraID}")
            this.cameraID = null
            return false
        }

        if(!isStandby(btCamera)) {
            this.cameraID = null
            return false
        }

        if(!isIntervalPassed(btCamera)) {
            this.cameraID = null
            return false
        }

        // From here on, every exit, including the early returns, runs the finally block that wakes
        // abort waiters, may power the camera off and resets the per-pass state.
        try {
            bRet = startReconnectBluetooth()
            if(!bRet){
                return false
            }

            val bleCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
            if(bleCamera == null) {
                return false
            }
            // 再接続後のカメラを使用する
            btCamera = bleCamera
            // A camera that is found but no longer connected ends the pass. The finally block then
            // skips power-off because bConnectingState is false.
            if(!btCamera.bConnectingState) {
                return false
            }

            bRet = syncDate(cameraID)
            if (!bRet) {
                return false
            }

            // Abort is polled only between steps, so a step in progress finishes or fails before
            // the abort takes effect.
            if (bAbortFlag.get()) {
                return false
            }

            bRet = syncLocation(cameraID)
            if (!bRet) {
                return false
            }

            if (bAbortFlag.get()) {
                return false
            }

            bRet = getVitalFile(cameraID)
            if (!bRet) {
                return false
            }

            if (bAbortFlag.get()) {
                return false
            }

            bRet = getActivityRecord()
            if (!bRet) {
                return false
            }

            if (bAbortFlag.get()) {
                return false
            }

            bRet = getIPTCInformationFile()
            if (!bRet) {
                return false
            }

            processState = GetCameraInfoProcess.Finish
            // Marks the run as done. isIntervalPassed() then skips this camera for the next interval
            // seconds.
            btCamera.lastInfoAcquisitionDate = LocalDateTime.now()

        }finally {
            // In the finally block, btCamera is the reconnected instance if the pass got that far,
            // and otherwise the one read at the start. PowerOff is sent only to a connected camera
            // when power-off is wanted. If that write returns false, the link is dropped directly.
            waitAbortRelease()
            bAbortFlag.set(false)
            if (btCamera.bConnectingState && bNeedPowerOff) {
                LogUtil.log(className, methodName, "Power Off request.")
                if (!btCamera.writePowerControlRequest(PowerControlWriteValue.PowerOff)) {
                    btCamera.execDisconnect()
                }
            }
            // These resets return processState to Unprocessed, so late notifications for this pass
            // are ignored by the state checks in each callback.
            this.cameraID = null
            bNeedPowerOff = true
            processState = GetCameraInfoProcess.Unprocessed
        }

        LogUtil.log(className, methodName, "Get camera information FINISH. cameraID=${cameraID}")
        return true
    }

    /**
     * processState is set first, so a disconnect during the sync turns the pass into ErrorStop.
     * Cameras with bUtcCharacterFlag get UTC plus time zone; others get a local date and time.
     * There is no waitProcess here, so the stop check runs right after both calls return.
     */
    private fun syncDate(cameraID:String) : Boolean{
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        processState = GetCameraInfoProcess.SyncDate
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return false

        LogUtil.log(className, methodName, "sync date. cameraID=${cameraID} ----->")
        if(btCamera.bUtcCharacterFlag) {
            btCamera.setChUTCAndTimeZone()
        }else{
            btCamera.setChDateTime()
        }
        if(bStopFlag.get()||(processState == GetCameraInfoProcess.ErrorStop)) {
            LogUtil.log(className, methodName, "Stopped process. cameraID=${cameraID}")
            return false
        }

        LogUtil.log(className, methodName, "sync date. cameraID=${cameraID} <-----")
        return true
    }

    /**
     * With location sync Off, processState stays at SyncDate and only the stop check runs.
     * Otherwise the state moves to SyncLocation before the GPS data is written.
     */
    private fun syncLocation(cameraID:String) : Boolean{
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return false

        if(btCamera.locationSyncSetting == LocationSyncSettingValue.Off) {
            if(bStopFlag.get()||(processState == GetCameraInfoProcess.ErrorStop)) {
                LogUtil.log(className, methodName, "Stopped process. cameraID=${cameraID}")
                return false
            }
            return true
        }
        processState = GetCameraInfoProcess.SyncLocation
        LogUtil.log(className, methodName, "sync location. cameraID=${cameraID} ----->")
        btCamera.setGPSToCamera()

        if(bStopFlag.get()||(processState == GetCameraInfoProcess.ErrorStop)) {
            LogUtil.log(className, methodName, "Stopped process. cameraID=${cameraID}")
            return false
        }

        LogUtil.log(className, methodName, "sync location. cameraID=${cameraID} <-----")
        return true
    }

    /**
     * The state becomes GetVital before the feature check. A camera without vital support skips
     * the step but still counts as success.
     */
    private fun getVitalFile(cameraID:String) : Boolean{
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return false

        processState = GetCameraInfoProcess.GetVital
        LogUtil.log(className, methodName, "get vital file START. cameraID=${cameraID} ----->")
        if (!btCamera.provideFeatures.hasVital) {
            LogUtil.log(className, methodName, "Vital Not support. cameraID=${cameraID}")
            return true
        }

        // メンテナンス情報を更新するのに必要
        usbSerialNumber = btCamera.cameraSerialNumber
        modelName = btCamera.productName
        fwVersion = btCamera.firmwareVersionString

        // The release for this wait comes from the log callbacks: a failed transfer state, a stop,
        // or notificationFinishLogTransfer after the file is handled.
        clearRelease()
        BTCameraModel.requestLogTransfer(this.cameraID!!, XLogTransferRequestType.VitalTransferRequest)

        LogUtil.log(className, methodName, "Wait. cameraID=${cameraID}")
        waitProcess()
        LogUtil.log(className, methodName, "Wait finish. cameraID=${cameraID}")

        if(bStopFlag.get()||(processState == GetCameraInfoProcess.ErrorStop)) {
            LogUtil.log(className, methodName, "Stopped process. cameraID=${cameraID}")
            return false
        }

        LogUtil.log(className, methodName, "get vital file START. cameraID=${cameraID} <-----")

        return true
    }

    /**
     * Without a signed-in user, the activity record is skipped and the pass still succeeds.
     * Otherwise the same log-transfer handshake as the vital step is used, with the X log request
     * type.
     */
    private fun getActivityRecord() : Boolean{
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        processState = GetCameraInfoProcess.GetActivityRecord
        LogUtil.log(className, methodName, "get activity record. cameraID=${cameraID} ----->")

        if(!isAuthenticated()) {
            LogUtil.log(className, methodName, "not authenticated. cameraID=${cameraID}")
            return true
        }

        clearRelease()
        BTCameraModel.requestLogTransfer(cameraID!!, XLogTransferRequestType.XLogTransferRequest)
        LogUtil.log(className, methodName, "Wait. cameraID=${cameraID}")
        waitProcess()
        LogUtil.log(className, methodName, "Wait finish. cameraID=${cameraID}")

        if(bStopFlag.get()||(processState == GetCameraInfoProcess.ErrorStop)) {
            LogUtil.log(className, methodName, "Stopped process. cameraID=${cameraID}")
            return false
        }

        if(processState == GetCameraInfoProcess.ErrorStop) {
            LogUtil.log(className, methodName, "Error stopped process. cameraID=${cameraID}")
            return false
        }

        LogUtil.log(className, methodName, "get activity record. cameraID=${cameraID} <-----")

        return true
    }

    /**
     * The IPTC file is requested as a BACKUP_REQUEST on BLEQueue, and notificationBackupResult
     * ends the wait. Cameras without IPTC support skip the step as a success.
     */
    private fun getIPTCInformationFile() : Boolean{
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
                processState = GetCameraInfoProcess.GetIPTC
        if(!BTCameraModel.isSupportIPTCSetting(cameraID!!)) {
            LogUtil.log(className, methodName, "IPTC Not support. cameraID=${cameraID}")
            return true
        }

        LogUtil.log(className, methodName, "get IPTC Information file. cameraID=${cameraID} ----->")

        val requestInfo = BackUpRequestInfo(cameraID, "IPTCFileName", "IPTCProfileName", BackUpRequestType.IPTCRequest)
        val requestData = RequestData().apply {
            requestId = QueueRequestId.BACKUP_REQUEST
            data = requestInfo
        }
        // The release flag is cleared before queuing, as in the other steps, so only the backup
        // result for this request can wake the worker.
        clearRelease()
        BLEQueue.addQueue(requestData)

        LogUtil.log(className, methodName, "Wait. cameraID=${cameraID}")
        waitProcess()
        LogUtil.log(className, methodName, "Wait finish. cameraID=${cameraID}")

        if(bStopFlag.get()||(processState == GetCameraInfoProcess.ErrorStop)) {
            LogUtil.log(className, methodName, "Stopped process. cameraID=${cameraID}")
            return false
        }

        LogUtil.log(className, methodName, "get IPTC Information file. cameraID=${cameraID} <-----")
        return true
    }

    /**
     * 待機状態か？
     * @param btCamera BTCamera
     * @return Boolean
     */
    private fun isStandby(btCamera: BTCamera) : Boolean{
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        val bAdvertise: Boolean
        // A camera that has never advertised can never be standby, whatever its other state.
        if(btCamera.bleAdvertiseDateTime == null) {
            LogUtil.log(className, methodName, "Never received an advertisement.")
            return false
        }
        // 取得したアドバタイズの日時と現在の日時を比較する
        var currentDateTime = LocalDateTime.now()
        val diff: Long = ChronoUnit.SECONDS.between(btCamera.bleAdvertiseDateTime, currentDateTime)
        // Standby means the last advertisement is at most 7000 seconds old. For example, 7000
        // seconds ago passes and 7001 seconds ago fails.
        bAdvertise = (diff <= 7000)
        if(!bAdvertise) {
            LogUtil.log(className, methodName, "Not standby.")
            return false
        }

        LogUtil.log(className, methodName, "[${btCamera.cameraID}] Standby.")
        return true
    }

    /**
     * 再接続間隔を満たしているか？
     * @param btCamera BTCamera
     * @return Boolean
     */
    private fun isIntervalPassed(btCamera: BTCamera) : Boolean{
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        val bTimePassed: Boolean
        // A camera never processed before always passes, so a first pass is not held back by the
        // interval.
        if(btCamera.lastInfoAcquisitionDate == null) {
            LogUtil.log(className, methodName, "[${btCamera.cameraID}] never got information.")
            // 情報を取得していない
            return true
        }
        // 前回情報を取得してから、interval秒経過しているか？
        var currentDateTime = LocalDateTime.now()
        // Strictly more than interval seconds. Exactly interval seconds after the last acquisition
        // still counts as too soon.
        val diff: Long = ChronoUnit.SECONDS.between(btCamera.lastInfoAcquisitionDate, currentDateTime)
        // With the default interval of 1800 seconds, a camera last read 1800 seconds ago is
        // skipped, and one read 1801 seconds ago is processed.
        bTimePassed = (diff > interval)
        if(bTimePassed) {
            LogUtil.log(className, methodName, "[${btCamera.cameraID}] interval time has passed.")
            return true
        }
        LogUtil.log(className, methodName, "[${btCamera.cameraID}] time has not passed.")
        return false
    }

    /**
     * 認証済みか？
     * @return Boolean
     */
    private fun isAuthenticated() : Boolean{
        val bRet: Boolean
        // Signed in means a non-empty userUID. An empty string counts as not authenticated.
        bRet = LoginUserRepository.userUID.isNotEmpty()
        LogUtil.log(className, "isAuthenticated", "result--->[$bRet]")
        return (bRet)
    }

    /**
     * リモートブート実行
     * @param btCamera BTCamera
     * @return Boolean
     */
    private fun execRemoteBoot(btCamera: BTCamera) : Boolean{
        // Sets RemoteBoot as the current step and boots the camera with the context stored by
        // initialize. Only bStopFlag is checked afterwards, not ErrorStop.
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        processState = GetCameraInfoProcess.RemoteBoot
        LogUtil.log(className, methodName, "[${btCamera.cameraID}] remote boot.")
        btCamera.execRemoteBoot(applicationContext)
        if(bStopFlag.get()) {
            LogUtil.log(className, methodName, "[${btCamera.cameraID}] Stopped process.")
            return false
        }
        return true
    }

    /**
     * Bluetooth再接続
     * @return Boolean
     */
    private fun startReconnectBluetooth() : Boolean{
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        // Only the reconnect-related callbacks act in this state. notificationConnectStatus
        // ignores disconnects here, because the link is not expected to be up yet.
        processState = GetCameraInfoProcess.ReconnectBluetooth

        LogUtil.log(className, methodName, "Start connect request.")
        val requestData = RequestData().apply {
            requestId = QueueRequestId.START_CONNECT
            data = cameraID
        }
        // The wait ends on discovery completion for this camera, on a failed reconnect result, or
        // on a pairing result. The last two set ErrorStop, which is reported below as a reconnect
        // failure.
        clearRelease()
        BLEQueue.addQueue(requestData)

        // targetCameraID is published only after the request is queued and is cleared as soon as
        // the wait ends, so it is non-null only during the wait.
        targetCameraID = cameraID

        LogUtil.log(className, methodName, "Wait. cameraID=${cameraID}")
        waitProcess()
        targetCameraID = null
        LogUtil.log(className, methodName, "Wait finish. cameraID=${cameraID}")

        if(processState == GetCameraInfoProcess.ErrorStop) {
            LogUtil.log(className, methodName, "Bluetooth reconnect timeout. cameraID=${cameraID}")
            return false
        }

        // Checked after ErrorStop, so a stop request that arrives while waiting is only seen once
        // some release has woken the worker.
        if(bStopFlag.get()) {
            LogUtil.log(className, methodName, "Stopped process.")
            return false
        }

        LogUtil.log(className, methodName, "Bluetooth reconnect finish. cameraID=${cameraID}")
        return true
    }
}
