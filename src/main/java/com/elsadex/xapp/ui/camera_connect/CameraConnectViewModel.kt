/*
 * Coordinates connecting the phone to one camera, identified by cameraID, which every repository
 * lookup and BLE request uses. Camera commands go out as RequestData items on BLEQueue. BLE
 * AP-state and transfer-state notifications, plus changes to the repository's handover status and
 * object count, come back to the UI as CustomEvents on the event flow. The ViewModel also starts,
 * binds and sends Messenger messages to the foreground WiFiHandOverService. The expected order is
 * startService, setActivityHandler, bindWiFiHandoverService, and then handover or unregister
 * messages, because those messages need the connected service Messenger and use the activity
 * Messenger as their reply target.
 */
package com.elsadex.xapp.ui.camera_connect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.BTStateErrorDetails
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.FunctionLaunchRequestInfo
import com.elsadex.xapp.common.FunctionLaunchRequestType
import com.elsadex.xapp.common.ImageResizeSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PowerControlWriteRequestInfo
import com.elsadex.xapp.common.PowerControlWriteValue
import com.elsadex.xapp.common.ShootingRequestInfo
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.WlanErrorCode
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.model.camera_connect.MSG_ACTIVITY_TO_SERVICE
import com.elsadex.xapp.model.camera_connect.MSG_HANDOVER_START
import com.elsadex.xapp.model.camera_connect.MSG_HANDOVER_UNREGISTER_NETWORK
import com.elsadex.xapp.model.camera_connect.MessageDataEx
import com.elsadex.xapp.model.camera_connect.WiFiHandOverService
import com.elsadex.xapp.repository.app_review.AppReviewRepository
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.common.bufferUntilStarted

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn

/**
 * ViewModel class of cameraConnect
 */
class CameraConnectViewModel : ViewModel(), BTCameraEventManagement, WLANConnectViewModel {

    /**
     * Set to false when startService begins and to true once execStartService has run. While it is
     * false, start, bind and unregister first wait for any previous service instance to stop.
     */
    private var isStartedForegroundService : Boolean = false

    // Flow generation in lifecycle
    val lifecycleStateFlow = LifecycleStateFlow()

    /**
     * Notifications for any other camera ID are ignored by bleApStateNotic.
     */
    var cameraID = ""

    /**
     * Overwritten both by getCameraSSID and by AP-state notifications for this camera.
     */
    var ssid = ""

    var shouldShowWiFiConnectDialog: Boolean = false
        set(value) {
            field = value
            // Every assignment is logged; execStartWifiHandoverService sets it to true after
            // sending the start message.
            outputLog("value:$value")
        }

    // UI Common ----------------
    var isVisibleIndicator = ObservableField(false)
    var isVisibleErrorModal = ObservableField(false)
    // --------------------

    // Event -----------------------------------------------------------------------------------------
    private val _event = MutableSharedFlow<CustomEvent>()
    /**
     * Events emitted while the lifecycle is not started are held by bufferUntilStarted. shareIn
     * with Eagerly and a replay of 0 starts collecting at once, so a subscriber gets only events
     * emitted after it subscribes.
     */
    val event = _event
            .bufferUntilStarted(lifecycleStateFlow)
            .shareIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * Both getters return the shared repository flows, so every holder sees the same values.
     */
    fun getCameraConnectStatus(): StateFlow<CameraConnectStatus> = CameraConnectRepository.cameraConnectStatus
    fun getReservedObjectCount(): StateFlow<Int> = CameraConnectRepository.reservedObjectCount

    // State -----------------------------------------------------------------------------------------
    private val _isTimeout = MutableStateFlow(false)
    /**
     * Becomes true from the Timer thread when a function-launch request times out.
     */
    val isTimeout: StateFlow<Boolean> = _isTimeout

    /**
     * The error code is stored in CameraConnectRepository, so reads and writes go to shared state
     * rather than to this ViewModel.
     */
    fun getErrorCode() : WlanErrorCode {
        return CameraConnectRepository.errorCode
    }
    fun setErrorCode(value : WlanErrorCode) {
        CameraConnectRepository.errorCode = value
    }

    /**
     * The detail code is also held in CameraConnectRepository.
     */
    fun getErrorDetailCode() : Int {
        return CameraConnectRepository.wifiErrorDetailCode
    }
    fun setErrorDetailCode(value : Int) {
        CameraConnectRepository.wifiErrorDetailCode = value
    }

    /**
     * 20000 ms, so the timeout fires 20 s after sendFunctionLaunchRequest unless cancelTimer runs
     * first.
     */
    private var functionLaunchRequestTimeoutMilliSec: Long = 20000
    private var timer: Timer? = null

    /**
     * Each collector emits a HandoverResult with the current values of both flows, so a change to
     * either flow sends the full pair. A StateFlow delivers its current value on collect, so two
     * such events are emitted at startup.
     */
    init {
        registerCustomEvent()
        viewModelScope.launch{
                getCameraConnectStatus().collect {
                    _event.emit(CustomEvent(type = CustomEvent.Type.HandoverResult ,
                            userInfo = mutableMapOf(UserInfoKey.Result to getCameraConnectStatus().value,
                                    UserInfoKey.Item to getReservedObjectCount().value)))
                }
        }
        viewModelScope.launch {
            getReservedObjectCount().collect {
                _event.emit(CustomEvent(type = CustomEvent.Type.HandoverResult,
                        userInfo = mutableMapOf(UserInfoKey.Result to getCameraConnectStatus().value,
                                UserInfoKey.Item to getReservedObjectCount().value)))
            }
        }
    }

    /**
     * Arms the timeout first and then queues the request. If the timer fires, it records
     * WlanErrorCode.TimeOut and sets isTimeout.
     */
    fun sendFunctionLaunchRequest(type: FunctionLaunchRequestType) {
        // Each call cancels the previous timer before replacing it, so only the latest timer runs.
        cancelTimer()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    LogUtil.log(CameraConnectViewModel::class.java.simpleName, "sendFunctionLaunchRequest", "timeout")
                    // Clears the field from the timer thread, so a later cancelTimer finds null.
                    cancelTimer()
                    setErrorCode(WlanErrorCode.TimeOut)
                    _isTimeout.value = true
                }
            }, functionLaunchRequestTimeoutMilliSec)
        }

        // FunctionLaunchRequestInfo pairs the current cameraID with the requested type.
        val data = RequestData().apply {
            requestId = QueueRequestId.FUNCTION_LAUNCH_REQUEST
            this.data = FunctionLaunchRequestInfo(cameraID, type)
        }
        BLEQueue.addQueue(data)
    }
    //------------------------------------------------------------------------------------------------

    // Common ----------------------------------------------------------------------------------------
    fun getMacAddress(): String {
        return BTEntryCameraRepository.getMacAddress(cameraID)
    }
    fun getApState(): APStateVal? {
        return BTEntryCameraRepository.getApState(cameraID)
    }
    fun getTransferState(): TransferState? {
        return BTEntryCameraRepository.getTransferState(cameraID)
    }
    fun getStateErrorDetails(): BTStateErrorDetails? {
        return BTEntryCameraRepository.getStateErrorDetails(cameraID)
    }
    fun bSupportErrorDetails() : Boolean {
        return BTEntryCameraRepository.bSupportErrorDetails(cameraID)
    }
    fun getPassPhrase(): String {
        return BTEntryCameraRepository.getCameraWifiPassPhrase(cameraID)
    }
    /**
     * The request is queued on BLEQueue and not sent directly.
     */
    fun requestShooting() {
        val data = RequestData().apply {
            requestId = QueueRequestId.REMOTE_RELEASE
            this.data = ShootingRequestInfo(cameraID, false)
        }
        BLEQueue.addQueue(data)
    }
    fun requestCameraPowerOff() {
        val data = RequestData().apply {
            requestId = QueueRequestId.POWER_CONTROL_REQUEST
            this.data = PowerControlWriteRequestInfo(cameraID, PowerControlWriteValue.PowerOff)
        }
        BLEQueue.addQueue(data)
    }
    /**
     * Stamps the current time into the stored review info, writes it back, and then persists it.
     */
    fun saveWifiConnectionFailedDate() {
        val appReviewInfo = AppReviewRepository.appReviewInfo.apply {
            wifiConnectionFailedDate = Date()
        }
        AppReviewRepository.appReviewInfo = appReviewInfo
        AppReviewRepository.updateAppReviewInfo()
    }
    //------------------------------------------------------------------------------------------------

    // BTCameraEventManagement callback --------------------------------------------------------------
    fun getCameraSSID(): String {
        // Caches the looked-up SSID in the ssid field as well as returning it.
        ssid = BTEntryCameraRepository.getCameraSSID(cameraID)
        return ssid
    }
    /**
     * Drops notifications for other cameras before touching any state. For this camera it stores
     * the SSID and forwards the state to the UI.
     */
    override fun bleApStateNotic(cameraID: String, ssid: String, stateVal: APStateVal) {
        LogUtil.log("CameraConnectViewModel", "bleApStateNotic", "cameraID=$cameraID ssid=$ssid stateVal=$stateVal")
        if (cameraID != this@CameraConnectViewModel.cameraID) {
            LogUtil.log("CameraConnectViewModel", "bleApStateNotic",
                    "Different cameraID=$cameraID , target cameraID=${this@CameraConnectViewModel.cameraID}")
            return
        }

        this@CameraConnectViewModel.ssid = ssid

        // send to UI layer
        viewModelScope.launch {
            // The reads run one after another on IO inside the coroutine, so the APState event is
            // emitted only after they finish. Error details are read only when the state is
            // NotLaunched.
            readImageResize()
            readImageResizeRate()
            if (stateVal == APStateVal.NotLaunched) {
                readStateErrorDetails()
            }
            _event.emit(CustomEvent(type = CustomEvent.Type.APState, userInfo = mutableMapOf(UserInfoKey.Result to stateVal)))
        }
    }
    override fun bleTransferStateNotic(id: String, state: TransferState) {
        // The map is built before launching, so the coroutine emits the values captured at call
        // time.
        val map = mutableMapOf(UserInfoKey.Result to state, UserInfoKey.ID to id)

        // send to UI layer
        viewModelScope.launch {
            _event.emit(CustomEvent(type = CustomEvent.Type.TransferState, userInfo = map))
        }
    }

    fun getNetworkSSID(): String {
        return NetworkMonitorRepository.ssid
    }

    /**
     * Blocks the calling thread with runBlocking until the database query returns. It returns
     * false if any stored history row for this MAC address has an SSID equal to the camera SSID. A
     * null result is treated as empty, which gives true.
     */
    fun isFirstConnect() : Boolean {
        var isFirstConnect = true
        runBlocking {
            val result = MainApplication.dataBase.connectHistoryDao().exist(arrayOf(getMacAddress()))
            for(element in result.orEmpty()) {
                // getCameraSSID runs on each iteration and also updates the ssid field.
                if (element.ssid == getCameraSSID()) {
                    isFirstConnect = false
                    break
                }
            }
        }
        return isFirstConnect
    }

    /**
     * Callers discard the returned value, so only the read is used.
     */
    private suspend fun readImageResize(): ImageResizeSettingValue = withContext(Dispatchers.IO) {
        BTCameraModel.readImageResize(cameraID)
    }

    private suspend fun readImageResizeRate(): Unit = withContext(Dispatchers.IO) {
        // Returns without reading when the camera does not support the resize rate.
        if (!BTEntryCameraRepository.bSupportImageResizeRate(cameraID)) return@withContext
        BTCameraModel.readImageResizeRate(cameraID)
    }

    private suspend fun readStateErrorDetails(): Unit = withContext(Dispatchers.IO) {
        // Details are read only when the camera reports support for them.
        if (!BTEntryCameraRepository.bSupportErrorDetails(cameraID)) return@withContext
        BTCameraModel.readStateErrorDetails(cameraID)
    }

    /**
     * Repeated calls are harmless: the second call finds timer already null.
     */
    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }


    /**
     * Only clears the repository retry flag; nothing is sent to the service here.
     */
    fun setHandoverStop() {
        LogUtil.log("CameraConnectViewModel", "setHandoverStop", "retry stop.")
        CameraConnectRepository.needsRetry = false
    }

    /*****
     * Service Start ------------------------------------------------
     */
    fun startWifiHandoverService(ssid: String, macAddress: String, passPhrase: String) {

        // When the service has not been started by this ViewModel, waits on Default for any old
        // instance to stop, then sends on Main. These CoroutineScopes are standalone and are not
        // tied to viewModelScope.
        if(!isStartedForegroundService){
            CoroutineScope(Dispatchers.Default).launch {
                // サービス起動チェック
                waitServiceDestroy()

                CoroutineScope(Dispatchers.Main).launch {
                    execStartWifiHandoverService(ssid, macAddress, passPhrase)
                }
            }
        }else{
            execStartWifiHandoverService(ssid, macAddress, passPhrase)
        }
    }

    private fun execStartWifiHandoverService(ssid: String, macAddress: String, passPhrase: String){
        // message 100: start the Wi-Fi handover
        val msg = Message.obtain(null, MSG_HANDOVER_START, 0, 0)
        // MessageDataEx carries the SSID, MAC address and passphrase, and replyTo lets the service
        // answer through the activity handler. mServiceMessenger must already be set by
        // onServiceConnected.
        msg.obj = MessageDataEx(0, ssid, macAddress, passPhrase)
        msg.replyTo = mActivityMessenger
        mServiceMessenger!!.send(msg)
        shouldShowWiFiConnectDialog = true
    }

    /*****
     * Unregister ------------------------------------------------
     */
    fun unregisterNetwork(bServiceStop: Boolean) {

        // Uses the same wait-then-send-on-Main path as startWifiHandoverService.
        if(!isStartedForegroundService){
            CoroutineScope(Dispatchers.Default).launch {
                // サービス起動チェック
                waitServiceDestroy()

                CoroutineScope(Dispatchers.Main).launch {
                    if (bServiceStop) execUnregisterNetwork(true)
                    else execUnregisterNetwork(false)
                }
            }
        }else{
            if (bServiceStop) execUnregisterNetwork(true)
            else execUnregisterNetwork(false)
        }
    }

    private fun execUnregisterNetwork(bServiceStop: Boolean) {
        outputLog("---------------------------------------------->")
        // message 104: unregister the network
        val msg = Message.obtain(null, MSG_HANDOVER_UNREGISTER_NETWORK, 0, 0)
        msg.replyTo = mActivityMessenger
        // The bServiceStop flag is passed to the service as arg1, 1 for true and 0 for false.
        if  (bServiceStop) msg.arg1 = 1
        else msg.arg1 = 0
        mServiceMessenger!!.send(msg)
        outputLog("<----------------------------------------------")
    }

    /*****
     * Service Coding ------------------------------------------------
     */

    /** Messenger for communicating with service. */
    private var mServiceMessenger: Messenger? = null

    /** Messenger for communicating with UI. */
    private var mActivityMessenger: Messenger? = null

    private var mActivityHandler : CameraConnectActivity.ActivityHandler? = null

    /** Flag indicating whether the service is bound. */
    var bound: Boolean = false
    private val mConnection = object :  ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.  We are communicating with the
            // service using a Messenger, so here we get a client-side
            // representation of that from the raw IBinder object.
            mServiceMessenger = Messenger(service)
            // We want to monitor the service for as long as we are
            // connected to it.
            try {
                // message 1: register the reply messenger
                val msg = Message.obtain(null, MSG_ACTIVITY_TO_SERVICE, 0, 0)
                msg.replyTo = mActivityMessenger
                mServiceMessenger!!.send(msg)
            } catch (e: RemoteException) {
                // In this case the service has crashed before we could even
                // do anything with it; we can count on soon being
                // disconnected (and then reconnected if it can be restarted)
                // so there is no need to do anything here.
                e.printStackTrace()
            }
            // Set even when the registration send fails, because the binding itself is still
            // registered.
            bound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mServiceMessenger = null
            // bound stays set, because the binding remains registered until
            // unbindWiFiHandoverService is called.
        }
    }

    /**
     * Should be called before binding, so the registration message already carries a non-null
     * reply Messenger.
     */
    fun setActivityHandler(handler: CameraConnectActivity.ActivityHandler) {
        mActivityHandler = handler
        mActivityMessenger = Messenger(handler)
    }

    /**
     * Waits 100 ms, then polls every 100 ms until the service is inactive or 1500 ms has been
     * counted. If the service is already inactive at the first check, the wait is 100 ms and the
     * log shows 0. If it stays active, the count reaches 1500 with no delay after the last
     * increment, for a wait of 15 × 100 = 1500 ms.
     */
    private suspend fun waitServiceDestroy() {
        LogUtil.log("CameraConnectViewModel", "waitServiceDestroy", "start. ")
        val sleepTime = 100L
        val totalTime = 1500L

        var totalDelayTime = 0L
        delay(sleepTime)

        while (totalDelayTime < totalTime) {
            if (!WiFiHandOverService.isActive(MainApplication.context)) break

            totalDelayTime += sleepTime
            if (totalDelayTime >= totalTime) break
            delay(sleepTime)
        }

        LogUtil.log("CameraConnectViewModel", "waitServiceDestroy", "end. totalDelayTime:$totalDelayTime" + "ms.")
    }
    /**
     * If the service has marked itself as stopping, the start is deferred until it goes away. The
     * flag becomes true only after the start call, so start, bind or unregister requests made in
     * the meantime also wait.
     */
    fun startService(){
        isStartedForegroundService = false

        LogUtil.log("CameraConnectViewModel", "startService", "isStopSelf:" + WiFiHandOverService.isStopSelf)
        if(WiFiHandOverService.isStopSelf){
            CoroutineScope(Dispatchers.Default).launch {
                // サービス起動チェック
                waitServiceDestroy()

                CoroutineScope(Dispatchers.Main).launch {
                    execStartService()
                    isStartedForegroundService = true
                }
            }
        }else{
            execStartService()
            isStartedForegroundService = true
        }
    }

    private fun execStartService(){
        val intent = Intent(MainApplication.context, WiFiHandOverService::class.java)
        // On Android, a service started this way must call startForeground soon after it starts.
        MainApplication.context.startForegroundService(intent)
        LogUtil.log("CameraConnectViewModel", "startService",
                "MainApplication.context.startForegroundService(" + intent + ").")
    }

    fun bindWiFiHandoverService() {

        if(!isStartedForegroundService){
            CoroutineScope(Dispatchers.Default).launch {
                // サービス起動チェック
                waitServiceDestroy()

                CoroutineScope(Dispatchers.Main).launch {
                    execBindWiFiHandoverService()
                }
            }
        }else{
            execBindWiFiHandoverService()
        }
    }

    private fun execBindWiFiHandoverService(){
        val intent = Intent(MainApplication.context, WiFiHandOverService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running. The result arrives in
        // mConnection.
        MainApplication.context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    fun unbindWiFiHandoverService() {
        // Unbinds only while bound, because unbinding a connection that is not registered throws
        // IllegalArgumentException.
        if (bound) {
            MainApplication.context.unbindService(mConnection)
            bound = false
        }
    }

    /**
     * Delegates to the AutoFWUpdateRepository singleton.
     */
    fun waitStopAutoFWUpdate() {
        AutoFWUpdateRepository.getInstance().waitStopAutoFWUpdate()
    }

    //------------------------------------------------------------------------------------------------
}
