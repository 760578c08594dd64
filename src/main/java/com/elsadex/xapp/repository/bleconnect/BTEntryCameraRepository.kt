/*
 * Holds the registered Bluetooth cameras in memory, mirrors them to database tables through DAOs
 * from MainApplication.dataBase, and derives from them the card list the screens observe. Three
 * collections share the state: btCameraList holds every registered BTCamera, btConnectedCameraList
 * holds the linked ones up to maxConnectedCameraCount, and connectCameraInfoList holds one card
 * per camera plus a trailing add card whose cameraID is empty. Most public calls block the caller
 * with runBlocking and run an internal exec function between holdOnStart and holdOnEnd of one of
 * three BTDelayLock objects; code already inside such a section calls the exec functions directly.
 * Saving, removing and state changes also maintain a numbered auto-transfer queue in
 * btAutoImportImageInfoMap and report outcomes as CustomEventBus events. getCardItems loads the
 * stored cameras and acts only on its first call, so lookups find nothing before it has run.
 */
package com.elsadex.xapp.repository.bleconnect

import android.bluetooth.BluetoothDevice
import android.net.Uri
import androidx.compose.runtime.mutableStateMapOf
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.BTAdvPowerKeyState
import com.elsadex.xapp.common.BTAdvResultInfo
import com.elsadex.xapp.common.BTDiscoverState
import com.elsadex.xapp.common.BTStateErrorDetails
import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.CameraVitalState
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.IPTCSettingValue
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.common.ImageResizeSettingValue
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.common.LogSetting
import com.elsadex.xapp.common.LogSettingBit
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.PowerKeyStateValue
import com.elsadex.xapp.common.RemoteBootSettingValue
import com.elsadex.xapp.common.SaveEntryCameraInfoCalledObject
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.autofwup.AutoFWService
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.BTCameraNotification
import com.elsadex.xapp.model.bleconnect.BTCameraPermission
import com.elsadex.xapp.model.bleconnect.BTDelayLock
import com.elsadex.xapp.model.bleconnect.NotificationKind
import com.elsadex.xapp.model.bleconnect.PairingMode
import com.elsadex.xapp.model.common.CameraInfo
import com.elsadex.xapp.model.entity.BTEntryCameraInfo
import com.elsadex.xapp.model.entity.CurrentCardIndexInfo
import com.elsadex.xapp.model.entity.FWUpState
import com.elsadex.xapp.model.entity.FirmwareInfo
import com.elsadex.xapp.model.entity.LastConnectCameraInfo
import com.elsadex.xapp.model.entity.ProvideFeatures
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.doWakeup
import java.nio.ByteBuffer
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking

/**
 * A Kotlin object, so there is one instance per process, and its lists, counters and caches
 * persist across screens until the process ends.
 */
object BTEntryCameraRepository {
    private val TAG = BTEntryCameraRepository::class.java.simpleName
    /**
     * Cap on btConnectedCameraList. When five distinct cameras are already listed,
     * addConnectedCameraInfo disconnects another connecting camera before it adds the new one.
     */
    const val maxConnectedCameraCount = 5
    /**
     * Cap on the card list and on the registered-camera count that isMaxRegisterCount checks. A
     * card list that grows past 64 entries loses its last entry, which is the add card, and
     * deleting one of 64 cameras brings the add card back at 63.
     */
    private const val maxCameraCardCount = 64
    /**
     * Set to true on the first execGetCardItems call and never reset here, so later calls return
     * before they touch the database.
     */
    private var initialized: Boolean = false

    private var isConnecting: Boolean = false
    private var remoteBooting: Boolean = false
    /**
     * True only while doWakeupRoutine is inside doWakeup. The finally block there resets it even
     * if doWakeup throws.
     */
    var doWakeUp: Boolean = false
    /**
     * Read by wakeUpCamera to decide whether to run the wake-up routine; this object only reads it
     * and never sets it.
     */
    var bWakeUp: Boolean = false

    /**
     * Backing state for the cards. Every structural change copies the list inside update, so the
     * StateFlow receives a new value. Field changes on an existing card, such as isConnecting or
     * name, are made on the card object itself and leave the list value unchanged.
     */
    private val connectCameraInfoList = MutableStateFlow<List<ConnectCameraInfo>>(mutableListOf())
    val isREDDetectFirstConnectSharedFlow: MutableSharedFlow<Pair<String, Boolean>> =
        MutableSharedFlow<Pair<String, Boolean>>()
    val connectionStateFlow: MutableSharedFlow<Pair<String, Int>> = MutableSharedFlow<Pair<String, Int>>()

    val detectCameraBondingInfo = MutableStateFlow(Pair("", ""))
    /**
     * Pairs of (deviceAddress, productName) queued by notificationBleCommunicationError when a
     * failure follows bonding in pairing mode. Entries are only ever added within this object.
     */
    val targetDeleteCameraBondingInfo = mutableListOf<Pair<String, String>>()

    val pairingDetectREDFlow = MutableSharedFlow<BTAdvResultInfo>()
    val reconnectDetectREDFlow = MutableSharedFlow<BTAdvResultInfo>()

    /**
     * Read-only view of connectCameraInfoList for observers; all writes go through this object.
     */
    val mConnectCameraInfoList: StateFlow<List<ConnectCameraInfo>> = connectCameraInfoList.asStateFlow()
    /**
     * Auto-transfer queue keyed by cameraID. A reserve number of 0 means the camera is not queued,
     * and queued cameras hold the numbers 1 to autoTransferCameraNum. Because this is a Compose
     * state map, reads made from composables are tracked.
     */
    private var btAutoImportImageInfoMap = mutableStateMapOf<String, ReserveTransferInfo>()
    val mBtAutoImportImageInfoMap: Map<String, ReserveTransferInfo>
        get() = btAutoImportImageInfoMap

    /**
     * Count of cameras that currently hold a queue number. It is incremented when a camera is
     * queued and decremented in decrementAutoImageImportIndex, so each newly queued camera
     * receives the next free number.
     */
    private var autoTransferCameraNum: Int = 0
    /**
     * The BTCamera that updateBtCameraList last replaced. It is kept after the newer object takes
     * its slot in btCameraList.
     */
    internal var tmpBTCamera: BTCamera? = null
    /**
     * A value of -1 means the index is not loaded yet; the currentCardIndex getter then reads it
     * from the database.
     */
    private var localCurrentCardIndex: Int = -1
    /**
     * All registered cameras, in database load order followed by later additions. Each lookup
     * returns the first match.
     */
    private val btCameraList = mutableListOf<BTCamera>()
    /**
     * Cameras with a live link. addConnectedCameraInfo fills it on each save, and the disconnect
     * and remove paths empty it.
     */
    private val btConnectedCameraList = mutableListOf<BTCamera>()
    /**
     * Guards the camera lists, the card list and the camera table. currentCardIndexDelayLock and
     * lastConnectCameraInfoDelayLock each guard their own single-row table, so those paths never
     * wait on this lock.
     */
    internal val delayLock = BTDelayLock(5L)
    internal val currentCardIndexDelayLock = BTDelayLock(5L)
    internal val lastConnectCameraInfoDelayLock = BTDelayLock(5L)
    /**
     * Last value read by execLoadLastConnectCameraInfo. The lastConnectCameraInfo getter reloads
     * it on every read.
     */
    private var localLastConnectCameraInfo: LastConnectCameraInfo? = null
    /**
     * Editable copies of each camera's LogSetting, keyed by cameraID.
     * notificationDiscoverCompleted and resetCacheFromCameraID seed them, and edits made here do
     * not change the camera's own loggingSetting.
     */
    private val logSettingCacheMap: MutableMap<String, LogSetting> = mutableMapOf()

    var isDeletingSecureCamera = MutableStateFlow(false)

    fun isConnecting(): Boolean {
        return isConnecting
    }

    fun setConnecting(connecting: Boolean) {
        isConnecting = connecting
    }

    fun getRemoteBooting(): Boolean {
        return remoteBooting
    }

    fun setRemoteBooting(boot: Boolean) {
        remoteBooting = boot
    }

    /**
     * DBから登録済みのカメラカード情報を取得
     */
    fun getCardItems() {
        // Blocks the calling thread until the card list is loaded. Because execGetCardItems
        // returns at once after its first run, repeat calls cost little.
        runBlocking {
            getCardItemsCoroutine()
        }
    }

    private suspend fun getCardItemsCoroutine() {
        // The exec call runs inside delayLock's hold. Exec functions called from within such a
        // section, like execGetBtCameraFromCameraID inside execRemoveCameraInfo, skip their
        // wrapper and take no second hold.
        delayLock.holdOnStart()
        execGetCardItems()
        delayLock.holdOnEnd()
    }

    internal suspend fun execGetCardItems() {
        outputLog("getCardItems", "----->")
        // The flag is set before loading starts, so a failed database read is not retried on a
        // later call.
        if (initialized) {
            return
        }
        initialized = true

        // When the only card is the add card, it is removed first so that the loaded cards come
        // before it. It is appended again after the rows are loaded.
        if (connectCameraInfoList.value.size == 1) {
            if (connectCameraInfoList.value[0]._newCameraCard) {
                removeNewAddCameraCard()
            }
        }

        val dao = MainApplication.dataBase.bTEntryCameraInfoDao()
        try {
            val registerCameraList = dao.getAll()
            registerCameraList.forEach {
                // Each card starts disconnected, with no firmware update flagged and location sync
                // Off. The vital notice comes from VitalRepository by serial number, and the RED
                // fields come from the stored row.
                val connectCameraInfo = ConnectCameraInfo(
                    _name = it.localName,
                    _isConnecting = false,
                    _cameraImagePath = it.cameraImagePath,
                    _firmwareUpdateState = FWUpState.FWUp_None,
                    _serialNumber = it.serialNumber,
                    _cameraID = it.cameraID,
                    _productName = it.productName,
                    _locationSyncSetting = LocationSyncSettingValue.Off,
                    _newCameraCard = false,
                    _isStandbyState = false,
                    _provideFeatures = it.provideFeatures,
                    _isVitalMaintenance = VitalRepository.isVitalNotice(it.serialNumber),
                    _bisRedFWDetect = it.isREDDetect,
                    _redDeviceAddress = it.deviceAddress,
                    _needsToUpdateApp = it.needsToUpdateApp
                )
                // One update per row means observers may see the list grow a row at a time rather
                // than in a single step.
                connectCameraInfoList.update { state ->
                    val mutableList = state.toMutableList()
                    mutableList.add(connectCameraInfo)
                    mutableList
                }

                // Each stored row also becomes a BTCamera, which is initialised with the app's
                // Bluetooth permission helper and added to btCameraList in the same order as the
                // cards.
                val btCamera = convertBTCamera(it)
                btCamera.initialize(BTCameraPermission(MainApplication.context))
                btCameraList.add(btCamera)

                // Every loaded camera starts outside the auto-transfer queue, with reserve number
                // 0.
                btAutoImportImageInfoMap[it.cameraID] = ReserveTransferInfo(0, false)

                outputLog("execGetCardItems", "btAutoImportImageInfoMap[${it.cameraID}]=0 fixed")
            }
        } catch (e: Exception) {
            // A failure ends the loop, but the rows already processed stay loaded and the add-card
            // step below still runs.
            e.message?.let { outputLog("getCardItems", it, LogUtil.LogLevel.ERROR) }
        }
        // Example: 3 stored cameras give a size of 3, which lies inside 1..63, so the add card is
        // appended and periodic fetching starts. With 0 cameras the list stays empty with no add
        // card, and 64 cameras leave no room for one.
        if (connectCameraInfoList.value.size in 1..<maxCameraCardCount) {
            addNewAddCameraCard()
            PeriodicFetchingInformationModel.startPeriodicFetchingInformation()
        }
        outputLog("getCardItems", "<-----.cardItemList.size:" + connectCameraInfoList.value.size)
    }

    /**
     * Runs the lookup under delayLock and passes the result out through a captured variable that
     * is assigned inside the runBlocking block. The other get wrappers below follow the same
     * pattern.
     */
    fun getBtCameraFromCameraID(cameraID: String?): BTCamera? {
        var retValue: BTCamera? = null
        runBlocking {
            retValue = getBtCameraFromCameraIDCoroutine(cameraID)
        }
        return retValue
    }

    private suspend fun getBtCameraFromCameraIDCoroutine(cameraID: String?): BTCamera? {
        delayLock.holdOnStart()
        var retValue: BTCamera? = null
        retValue = execGetBtCameraFromCameraID(cameraID)
        delayLock.holdOnEnd()
        return retValue
    }

    fun getBtCameraFromDeviceAddress(deviceAddress: String?): BTCamera? {
        var retValue: BTCamera? = null
        runBlocking {
            retValue = getBtCameraFromDeviceAddressCoroutine(deviceAddress)
        }
        return retValue
    }

    private suspend fun getBtCameraFromDeviceAddressCoroutine(deviceAddress: String?): BTCamera? {
        delayLock.holdOnStart()
        var retValue: BTCamera? = null
        retValue = execGetBtCameraFromDeviceAddress(deviceAddress)
        delayLock.holdOnEnd()
        return retValue
    }

    /**
     * A linear scan that returns the first camera whose cameraID equals the argument, or null when
     * none matches. It takes no lock, so it can be used inside sections that already hold one.
     */
    internal fun execGetBtCameraFromCameraID(cameraID: String?): BTCamera? {
        outputLog("getBtCameraFromCameraID", "target cameraID:$cameraID")
        btCameraList.forEachIndexed { index, camera ->
            if (camera.cameraID == cameraID) {
                outputLog("getBtCameraFromCameraID", "camera exist index:$index")
                return btCameraList[index]
            }
        }
        return null
    }

    /**
     * The same scan, matching on the Bluetooth device address stored for the camera.
     */
    internal fun execGetBtCameraFromDeviceAddress(deviceAddress: String?): BTCamera? {
        outputLog("execGetBtCameraFromDeviceAddress", "target deviceAddress:$deviceAddress")
        btCameraList.forEachIndexed { index, camera ->
            if (camera.deviceAddress == deviceAddress) {
                outputLog(
                    "execGetBtCameraFromDeviceAddress",
                    "camera exist index:$index"
                )
                return btCameraList[index]
            }
        }
        return null
    }

    fun getBtCameraFromSerialNumber(serialNumber: String?): BTCamera? {
        var retValue: BTCamera? = null
        runBlocking {
            retValue = getBtCameraFromSerialNumberCoroutine(serialNumber)
        }
        return retValue
    }

    private suspend fun getBtCameraFromSerialNumberCoroutine(serialNumber: String?): BTCamera? {
        var retValue: BTCamera? = null
        delayLock.holdOnStart()
        retValue = execGetBtCameraFromSerialNumber(serialNumber)
        delayLock.holdOnEnd()
        return retValue
    }

    /**
     * Scans by serial number. updateBtCameraList replaces rather than adds when a serial number is
     * already present, so entries added through saves carry distinct serial numbers.
     */
    internal fun execGetBtCameraFromSerialNumber(serialNumber: String?): BTCamera? {
        btCameraList.forEachIndexed { index, camera ->
            if (camera.serialNumber == serialNumber) {
                outputLog(
                    "getBtCameraFromSerialNumber",
                    "camera exist index:$index, serialNumber:$serialNumber"
                )
                return btCameraList[index]
            }
        }
        return null
    }

    fun getBtCameraFromShortSerialNumber(shortSerialNumber: String?): BTCamera? {
        var retValue: BTCamera? = null
        runBlocking {
            retValue = getBtCameraFromShortSerialNumberCoroutine(shortSerialNumber)
        }
        return retValue
    }

    private suspend fun getBtCameraFromShortSerialNumberCoroutine(shortSerialNumber: String?): BTCamera? {
        var retValue: BTCamera? = null
        delayLock.holdOnStart()
        retValue = execGetBtCameraFromShortSerialNumber(shortSerialNumber)
        delayLock.holdOnEnd()
        return retValue
    }

    fun getBtCameraFromProductName(productName: String?): List<BTCamera>? {
        var retValue: List<BTCamera>? = null
        runBlocking {
            retValue = getBtCameraFromProductNameCoroutine(productName)
        }
        return retValue
    }

    private suspend fun getBtCameraFromProductNameCoroutine(productName: String?): List<BTCamera>? {
        var retValue: List<BTCamera>? = null
        delayLock.holdOnStart()
        retValue = execGetBtCameraFromProductName(productName)
        delayLock.holdOnEnd()
        return retValue
    }

    fun getBtCameraFromAdvInfo(advShortSerial: String, advProductName: String): BTCamera? {
        var retValue: BTCamera? = null
        runBlocking {
            retValue = getBtCameraFromAdvInfoCoroutine(advShortSerial, advProductName)
        }
        return retValue
    }

    private suspend fun getBtCameraFromAdvInfoCoroutine(
        advShortSerial: String,
        advProductName: String
    ): BTCamera? {
        var retValue: BTCamera? = null
        delayLock.holdOnStart()
        retValue = execGetBtCameraFromAdvInfo(advShortSerial, advProductName)
        delayLock.holdOnEnd()
        return retValue
    }

    /**
     * Returns the last wordCnt characters. Example: the serial "ABC12345" with wordCnt 5 gives
     * offset 3 and the result "12345". A 4-character serial gives a negative offset, so the result
     * is null.
     */
    fun serialToShortSerial(serialNumber: String, wordCnt: Int): String? {
        val serialCnt: Int = serialNumber.length
        val offSet: Int = serialCnt - wordCnt
        if (offSet >= 0) return serialNumber.substring(offSet, serialCnt)
        return null
    }

    /**
     * Marks a registered camera found in an advertisement as needing an app update and saves it.
     * The camera is found by product name plus the last five characters of its serial number. An
     * advertisement missing either field, or matching no registered camera, changes nothing.
     */
    fun detectAndAgreementREDFW(advInfo: BTAdvResultInfo) {
        if (advInfo.shortSerialNumber.isNullOrEmpty() || advInfo.productName.isNullOrEmpty()) {
            outputLog("detectAndAgreementREDFW", "isNullOrEmpty")
            return
        }
        val responseBTCamera = getBtCameraFromAdvInfo(advInfo.shortSerialNumber, advInfo.productName)
        if (responseBTCamera == null) {
            outputLog("detectAndAgreementREDFW", "isNotRegistered")
            return
        }
        outputLog("detectAndAgreementREDFW", "isRegistered isRedFWDetect:${responseBTCamera.isRedFWDetect}")
        // The camera is saved only on the first detection, so repeated advertisements do not
        // rewrite its database row.
        if (!responseBTCamera.needsToUpdateApp) {
            responseBTCamera.needsToUpdateApp = true
            saveEntryCameraInfo(responseBTCamera, SaveEntryCameraInfoCalledObject.BTManager)
        }
    }

    /**
     * Compares against the stored shortSerialNumber field, unlike execGetBtCameraFromAdvInfo,
     * which derives the short form from serialNumber.
     */
    internal fun execGetBtCameraFromShortSerialNumber(shortSerialNumber: String?): BTCamera? {
        btCameraList.forEachIndexed { index, camera ->
            if (camera.shortSerialNumber == shortSerialNumber) {
                outputLog(
                    "getBtCameraFromSerialNumber",
                    "camera exist index:$index, shortSerialNumber:$shortSerialNumber"
                )
                return btCameraList[index]
            }
        }
        return null
    }

    /**
     * Collects every match. An unmatched name gives an empty list, not null.
     */
    internal fun execGetBtCameraFromProductName(productName: String?): MutableList<BTCamera> {
        val retList = mutableListOf<BTCamera>()
        btCameraList.forEachIndexed { index, camera ->
            if (camera.productName == productName) {
                outputLog(
                    "getBtCameraFromProductName",
                    "camera exist index:$index, productName:$productName"
                )
                retList.add(camera)
            }
        }
        return retList
    }

    /**
     * A camera matches when the product names are equal and the last five characters of its
     * serialNumber equal advShortSerial. A serial shorter than five characters yields null from
     * serialToShortSerial, so it never matches.
     */
    internal fun execGetBtCameraFromAdvInfo(advShortSerial: String, advProductName: String): BTCamera? {
        btCameraList.forEachIndexed { index, camera ->
            if (advProductName == camera.productName
                && serialToShortSerial(camera.serialNumber, 5) == advShortSerial
            ) {
                outputLog(
                    "execGetBtCameraFromAdvInfo",
                    "camera exist index:$index, cameraID:${camera.cameraID}"
                )
                return camera
            }
        }
        return null
    }

    /**
     * fileNum is unsigned, so the comparison uses 0u. An unregistered camera reports false.
     */
    fun isExistLogNumber(cameraID: String): Boolean {
        LogUtil.log(TAG, "isExistLogNumber", "----->.")
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return false
        LogUtil.log(TAG, "isExistLogNumber", "fileNum:${btCamera.fileNum}.")
        return btCamera.fileNum > 0u
    }

    /**
     * Overwrites the cache entry with a fresh copy of the camera's current loggingSetting, which
     * discards unsaved edits. Nothing happens for a null or unregistered cameraID.
     */
    fun resetCacheFromCameraID(cameraID: String?) {
        cameraID?.let {id ->
            getBtCameraFromCameraID(id)?.let {
                logSettingCacheMap[cameraID] = it.loggingSetting.copy()
            }
        }
    }

    fun isLogSettingsAllOff(cameraID: String): Boolean {
        LogUtil.log(TAG, "isLogSettingsAllOff", "----->.")
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return false
        // Relies on LogSetting's structural equality: only a setting whose 13 flags are all false
        // equals this value. Any true flag, or an unregistered camera, gives false.
        return when (btCamera.loggingSetting) {
            LogSetting(
                false, false,
                false, false, false, false,
                false, false, false,
                false, false, false,
                false
            ) -> {
                LogUtil.log(TAG, "isLogSettingsAllOff", "Log Setting--->[ALL OFF]")
                true
            }

            else -> {
                LogUtil.log(TAG, "isLogSettingsAllOff", "Log Setting--->[ON]")
                false
            }
        }
    }

    /**
     * Returns the cached object itself, so changes the caller makes to it also change the cache.
     */
    fun getLogSettingFromCache(cameraID: String): LogSetting? {
        if (logSettingCacheMap.containsKey(cameraID)) {
            return logSettingCacheMap[cameraID]
        }
        return null
    }

    /**
     * The getters from here on return the camera's current field. When cameraID is not registered
     * they return a fixed default instead: an empty string, null, false, or a neutral enum value
     * such as Invalid, Off or RateNone.
     */
    fun getMacAddress(cameraID: String): String {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return ""
        return btCamera.macAddress
    }

    fun getApState(cameraID: String): APStateVal? {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return null
        return btCamera.APState
    }

    fun getTransferState(cameraID: String): TransferState? {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return null
        return btCamera.transferState
    }

    fun getStateErrorDetails(cameraID: String): BTStateErrorDetails? {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return null
        return btCamera.stateErrorDetails
    }

    fun bSupportErrorDetails(cameraID: String): Boolean {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return false
        return btCamera.bSupportErrorDetails
    }

    fun bSupportImageResizeRate(cameraID: String): Boolean {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return false
        return btCamera.bSupportImageResizeRate
    }

    fun bSupportIPTCSetting(cameraID: String): Boolean {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return false
        return btCamera.bSupportIPTCSetting
    }

    fun getIPTCSetting(cameraID: String): IPTCSettingValue {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return IPTCSettingValue.Invalid
        return btCamera.iptcSetting
    }

    fun getCameraWifiPassPhrase(cameraID: String): String {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return ""
        return btCamera.passPhrase
    }

    /**
     * Stores a copy, so later changes to the camera's loggingSetting do not reach the cache until
     * it is set again.
     */
    private fun setLogSettingCache(cameraID: String, logSetting: LogSetting) {
        logSettingCacheMap[cameraID] = logSetting.copy()
    }

    /**
     * Updates one setting group in the cached copy and reports whether it did. It returns false
     * without any change when the camera has no cache entry, or for a bit with no branch. Some
     * bits drive two flags together; for example, CameraId sets both usedModelName and cameraId.
     */
    fun setLogSettingCache(cameraID: String, type: LogSettingBit, value: Boolean): Boolean {
        outputLog("setLogSettingCache", "-----> cameraID:$cameraID, type:$type, value:$value")
        if (logSettingCacheMap.containsKey(cameraID).not()) {
            return false
        }
        // The containsKey check above has passed, so the !! lookups in the branches below find the
        // entry.
        when (type) {
            LogSettingBit.CameraId -> {
                logSettingCacheMap[cameraID]!!.apply {
                    usedModelName = value
                    cameraId = value
                }
            }

            LogSettingBit.PowerOnOffEvent -> {
                logSettingCacheMap[cameraID]!!.apply {
                    powerOnOffEvent = value
                    cameraStatus = value
                }
            }

            LogSettingBit.ShootingEvent -> {
                logSettingCacheMap[cameraID]!!.apply {
                    shootingEvent = value
                    shootingEventResult = value
                }
            }

            LogSettingBit.ShootingEventLocation -> {
                logSettingCacheMap[cameraID]!!.apply {
                    shootingEventLocation = value
                }
            }

            LogSettingBit.ShootingEventSetting -> {
                logSettingCacheMap[cameraID]!!.apply {
                    shootingEventSetting = value
                }
            }

            LogSettingBit.ShootingEventLensId -> {
                logSettingCacheMap[cameraID]!!.apply {
                    shootingEventUsedLensName = value
                    shootingEventLensId = value
                }
            }

            LogSettingBit.FnKeyOperation -> {
                logSettingCacheMap[cameraID]!!.apply {
                    fnKeyOperation = value
                }
            }

            LogSettingBit.ImageTransfer -> {
                logSettingCacheMap[cameraID]!!.apply {
                    imageTransfer = value
                }
            }

            LogSettingBit.Thumbnail -> {
                logSettingCacheMap[cameraID]!!.apply {
                    thumbnail = value
                }
            }

            // AllItems writes the same value to all 13 flags.
            LogSettingBit.AllItems -> {
                logSettingCacheMap[cameraID]?.apply {
                    usedModelName = value
                    cameraId = value
                    powerOnOffEvent = value
                    shootingEvent = value
                    shootingEventLocation = value
                    shootingEventSetting = value
                    shootingEventResult = value
                    shootingEventUsedLensName = value
                    shootingEventLensId = value
                    cameraStatus = value
                    fnKeyOperation = value
                    imageTransfer = value
                    thumbnail = value
                }
            }

            else -> {
                // Any other LogSettingBit value changes nothing and returns false before the
                // closing log.
                return false
            }
        }
        outputLog("setLogSettingCache", "<-----")
        return true
    }

    /**
     * Reads one setting group from the cache. It returns false when the camera has no cache entry.
     */
    fun getLogSettingFromCache(cameraID: String, type: LogSettingBit): Boolean {
        if (logSettingCacheMap.containsKey(cameraID).not()) {
            return false
        }

        val logSetting = logSettingCacheMap[cameraID]!!

        // Paired flags are combined with and, mirroring the setter. CameraId reads true only when
        // both usedModelName and cameraId are true, so a group with just one flag set reads as
        // off.
        return when (type) {
            LogSettingBit.CameraId -> {
                logSetting.usedModelName and logSetting.cameraId
            }

            LogSettingBit.PowerOnOffEvent -> {
                logSetting.powerOnOffEvent and logSetting.cameraStatus
            }

            LogSettingBit.ShootingEvent -> {
                logSetting.shootingEvent and logSetting.shootingEventResult
            }

            LogSettingBit.ShootingEventLocation -> {
                logSetting.shootingEventLocation
            }

            LogSettingBit.ShootingEventSetting -> {
                logSetting.shootingEventSetting
            }

            LogSettingBit.ShootingEventLensId -> {
                logSetting.shootingEventUsedLensName and logSetting.shootingEventLensId
            }

            LogSettingBit.FnKeyOperation -> {
                logSetting.fnKeyOperation
            }

            LogSettingBit.ImageTransfer -> {
                logSetting.imageTransfer
            }

            LogSettingBit.Thumbnail -> {
                logSetting.thumbnail
            }

            else -> {
                // AllItems has no branch here, so it reads false even when every flag is true.
                false
            }
        }
    }

    /**
     * Uses the lock-free exec lookup because it is reached from decrementAutoImageImportIndex,
     * which runs inside sections that already hold delayLock.
     */
    private fun getCameraName(cameraID: String): String {
        val btCamera = execGetBtCameraFromCameraID(cameraID) ?: return ""
        return btCamera.localName
    }

    fun getCameraSSID(cameraID: String): String {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return ""
        return btCamera.SSID
    }

    fun getImageResize(cameraID: String): ImageResizeSettingValue {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return ImageResizeSettingValue.Off
        return btCamera.imageResizeSetting
    }

    fun getImageResizeRate(cameraID: String): ImageResizeRateValue {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return ImageResizeRateValue.RateNone
        return btCamera.imageResizeRate
    }

    fun getLocationSyncSetting(cameraID: String): LocationSyncSettingValue {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return LocationSyncSettingValue.Off
        return btCamera.locationSyncSetting
    }

    fun getRemoteBootSetting(cameraID: String): RemoteBootSettingValue {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return RemoteBootSettingValue.Off
        return btCamera.remoteBootSetting
    }

    /**
     * Mirrors the camera's bConnectingState. It returns false for an unregistered or null
     * cameraID.
     */
    fun isBLEConnect(cameraID: String?): Boolean {
        val btCamera = getBtCameraFromCameraID(cameraID) ?: return false
        return btCamera.bConnectingState
    }

    /**
     * REDカメラか。
     *
     * @param cameraID カメラID
     * @return 該当のカメラがREDカメラか否か。
     *         REDカメラ("true") か非REDカメラ("false")
     */
    fun isREDCompliant(cameraID: String?): Boolean {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return false

        return btCameraFromCameraID.isREDCompliant
    }

    /**
     * Blocks until the camera is written to memory and to the database. It returns true only when
     * the insert or update path completes without an exception.
     */
    fun saveEntryCameraInfo(btCamera: BTCamera, calledObject: SaveEntryCameraInfoCalledObject): Boolean {
        var retValue: Boolean = true
        runBlocking {
            retValue = saveEntryCameraInfoCoroutine(btCamera, calledObject)
        }
        return retValue
    }

    private suspend fun saveEntryCameraInfoCoroutine(
        btCamera: BTCamera,
        calledObject: SaveEntryCameraInfoCalledObject
    ): Boolean {
        var retValue: Boolean = false
        delayLock.holdOnStart()
        retValue = execSaveEntryCameraInfo(btCamera)
        delayLock.holdOnEnd()
        return retValue
    }

    /**
     * Records a connected or changed camera everywhere: the registered list, the connected list,
     * its card, and its database row.
     */
    internal suspend fun execSaveEntryCameraInfo(btCamera: BTCamera): Boolean {
        var bResult: Boolean = false
        outputLog("saveEntryCameraInfo", "----->")
        val dao = MainApplication.dataBase.bTEntryCameraInfoDao()

        outputLog(
            "saveEntryCameraInfo",
            "shortSerialNumber:${btCamera.shortSerialNumber}, serialNumber:${btCamera.serialNumber}, " +
                    "serialCameraName:${btCamera.serialCameraName}, cameraName:${btCamera.localName}, "
        )

        // The in-memory lists are updated before the database, so they reflect the camera even
        // when the database write below fails.
        updateBtCameraList(btCamera)
        addConnectedCameraInfo(btCamera)

        // The entity is built after updateBtCameraList, so it comes from the camera object now in
        // the list. updateCardItemList chooses between insert and update by whether a card with
        // this serial number already exists.
        val entryCamera = convertBtEntryCameraInfo(btCamera)
        val isAdd = updateCardItemList(entryCamera, btCamera)
        try {
            outputLog("saveEntryCameraInfo", "isAdd:$isAdd")
            // A new card means a new row. The row is inserted and analytics receives the new
            // registered count, which updateBtCameraList has already raised.
            if (isAdd) {
                dao.insert(entryCamera)
                AnalyticsDataCollector.updateCameraRegistNum(getRegisteredCameraNum())
                outputLog("saveEntryCameraInfo", "insert success.")
            } else {
                // For an existing row, createDateTime and splitFWUpSendStartTime are copied from
                // the stored row, so an update does not reset them to the values the converter
                // fills in. With no stored row nothing is written, yet the method still reports
                // success.
                val list = dao.get(btCamera.serialNumber)
                if (list.isNotEmpty()) {
                    entryCamera.createDateTime = list.first().createDateTime
                    entryCamera.splitFWUpSendStartTime = list.first().splitFWUpSendStartTime
                    dao.update(entryCamera)
                }
                outputLog("saveEntryCameraInfo", "update success.")
            }
            bResult = true
        } catch (e: Exception) {
            e.message?.let { outputLog("saveEntryCameraInfo", it, LogUtil.LogLevel.ERROR) }
        }

        outputLog("saveEntryCameraInfo", "<-----　result:$bResult")
        return bResult
    }

    /**
     * Builds the database entity from a camera. transferState is stored as Transferable only when
     * the access point is NotLaunched and the camera is Transferable; every other combination is
     * stored as UnTransferable, so a reload never restores a launched transfer state.
     */
    private fun convertBtEntryCameraInfo(btCamera: BTCamera): BTEntryCameraInfo {
        var tmpTransState: TransferState = TransferState.UnTransferable
        if (btCamera.APState == APStateVal.NotLaunched && btCamera.transferState == TransferState.Transferable) {
            tmpTransState = TransferState.Transferable
        }

        // Positional arguments must follow the order of BTEntryCameraInfo's constructor. The two
        // timestamps are a UTC LocalDateTime string and a local LocalDateTime. bleProtocolVersion
        // is stored as text and identificationNumber as a signed Int; convertBTCamera converts
        // both back.
        return BTEntryCameraInfo(
            btCamera.shortSerialNumber,
            btCamera.localName,
            btCamera.productName,
            btCamera.serialCameraName,
            btCamera.pairingKeyBuffer,
            btCamera.wakeUpFlag,
            btCamera.bleProtocolVersion.toString(),
            btCamera.yNumber,
            btCamera.cameraImageUri.toString(),
            tmpTransState,
            btCamera.serialNumber,
            btCamera.cameraSerialNumber,
            btCamera.cameraID,
            btCamera.SSID,
            btCamera.macAddress,
            LocalDateTime.now(ZoneId.of("UTC")).toString(),
            false,
            btCamera.bSupportImageResizeRate,
            btCamera.bSupportIPTCSetting,
            btCamera.provideFeatures,
            LocalDateTime.now(),
            btCamera.deviceAddress,
            btCamera.isRedFWDetect,
            btCamera.identificationNumber.toInt(),
            btCamera.needsToUpdateApp
        )
    }

    /**
     * Reverses convertBtEntryCameraInfo when loading. The protocol version is parsed with toInt,
     * the image path with Uri.parse, and identificationNumber becomes unsigned again.
     * cameraVitalState starts as NoUpdate, and fields not passed here keep BTCamera's defaults.
     */
    private fun convertBTCamera(entryCamera: BTEntryCameraInfo): BTCamera {
        return BTCamera(
            entryCamera.shortSerialNumber,
            entryCamera.localName,
            entryCamera.productName,
            entryCamera.serialCameraName,
            entryCamera.pairingKeyBuffer,
            entryCamera.wakeUpFlag,
            entryCamera.bleProtocolVersion.toInt(),
            entryCamera.yNumber,
            Uri.parse(entryCamera.cameraImagePath),
            bSupportImageResizeRate = entryCamera.bSupportImageResizeRate,
            bSupportIPTCSetting = entryCamera.bSupportIPTCSetting,
            transferState = entryCamera.transferState,
            serialNumber = entryCamera.serialNumber,
            cameraSerialNumber = entryCamera.cameraSerialNumber,
            cameraID = entryCamera.cameraID,
            SSID = entryCamera.SSID,
            macAddress = entryCamera.macAddress,
            provideFeatures = entryCamera.provideFeatures,
            cameraVitalState = CameraVitalState.NoUpdate,
            deviceAddress = entryCamera.deviceAddress,
            isRedFWDetect = entryCamera.isREDDetect,
            identificationNumber = entryCamera.identificationNumber.toUInt(),
            needsToUpdateApp = entryCamera.needsToUpdateApp
        )
    }

    /**
     * カードの表示情報を更新
     *
     * @param btEntryCameraInfo 追加・更新に使用するカメラ情報
     * @param btCamera 表示のみに使用するカメラ情報
     * @return true:追加 false:更新
     */
    private fun updateCardItemList(btEntryCameraInfo: BTEntryCameraInfo, btCamera: BTCamera): Boolean {
        // Starts as add and flips to update at the first card with the same serial number.
        var isAdd: Boolean = true
        connectCameraInfoList.value.forEachIndexed { index, item ->
            if (isAdd && item._serialNumber == btEntryCameraInfo.serialNumber) {
                outputLog("updateCardItemList", "serialNumber is equal.")

                // The SSID event is posted only when the card's shown name differs from the
                // camera's localName. The connected-status event is posted only when the
                // connecting flag flips. A save that changes neither posts no event.
                val isDifferentName = item.name != btCamera.localName
                item.name = btEntryCameraInfo.localName
                if (isDifferentName) {
                    notificationCameraSSID(btCamera)
                }
                val isDifferentConnectingState = item.isConnecting != btCamera.bConnectingState
                item.isConnecting = btCamera.bConnectingState
                if (isDifferentConnectingState) {
                    notificationConnectedStatus(index)
                }
                item.cameraImagePath = btEntryCameraInfo.cameraImagePath
                item.firmwareUpdateState = getDisplayFWUpdateState(btCamera)
                item.locationSyncSetting = btCamera.locationSyncSetting
                item.isRedFWDetect = btCamera.isRedFWDetect
                item.redDeviceAddress = btCamera.deviceAddress
                item.provideFeatures = ProvideFeatures(btCamera.provideFeatures.hasVital)
                isAdd = false
                // return@forEachIndexed only ends this iteration. The isAdd check above is what
                // stops later cards with the same serial number from being updated too.
                return@forEachIndexed
            }
        }

        // For a new camera, the card starts with location sync Off, and its vital flag comes from
        // cameraVitalState.
        if (isAdd) {
            outputLog("updateCardItemList", "new cameraCard.")
            val newCardItem = ConnectCameraInfo(
                _name = btEntryCameraInfo.localName,
                _isConnecting = btCamera.bConnectingState,
                _cameraImagePath = btEntryCameraInfo.cameraImagePath,
                _firmwareUpdateState = getDisplayFWUpdateState(btCamera),
                _serialNumber = btEntryCameraInfo.serialNumber,
                _cameraID = btEntryCameraInfo.cameraID,
                _productName = btEntryCameraInfo.productName,
                _locationSyncSetting = LocationSyncSettingValue.Off,
                _newCameraCard = false,
                _provideFeatures = btCamera.provideFeatures,
                _isVitalMaintenance = btCamera.cameraVitalState == CameraVitalState.Update,
                _redDeviceAddress = btEntryCameraInfo.deviceAddress,
                _bisRedFWDetect = btEntryCameraInfo.isREDDetect,
                _needsToUpdateApp = btEntryCameraInfo.needsToUpdateApp,
            )
            // For the very first camera, its card and an add card are appended, and the selection
            // moves to index 0 (the setter also writes this to the database). The camera also gets
            // a queue entry of 0.
            if (connectCameraInfoList.value.isEmpty()) {
                outputLog("updateCardItemList", "camera card list is empty.")
                connectCameraInfoList.update { state ->
                    val mutableList = state.toMutableList()
                    mutableList.add(newCardItem)
                    mutableList.add(
                        ConnectCameraInfo(
                            _name = "新規追加",
                            _isConnecting = false,
                            _cameraImagePath = "",
                            _firmwareUpdateState = FWUpState.FWUp_None,
                            _serialNumber = "",
                            _cameraID = "",
                            _productName = "",
                            _locationSyncSetting = LocationSyncSettingValue.Off,
                            _newCameraCard = true
                        )
                    )
                    mutableList
                }
                currentCardIndex = 0

                btAutoImportImageInfoMap[btCamera.cameraID] = ReserveTransferInfo(0, false)

            } else {
                outputLog("updateCardItemList", "camera card list is not empty.")
                // When cards already exist, the new card goes to the front, so the newest cameras
                // come first and the add card stays last.
                connectCameraInfoList.update { state ->
                    val mutableList = state.toMutableList()
                    mutableList.add(0, newCardItem)
                    mutableList
                }
                if (!btAutoImportImageInfoMap.containsKey(btCamera.cameraID)) {
                    btAutoImportImageInfoMap[btCamera.cameraID] = ReserveTransferInfo(0, false)
                    outputLog("updateCardItemList", "btAutoImportImageInfoMap[${btCamera.cameraID}]=0 fixed")
                }

                // A camera saved while its access point is launched for reserved transfer and
                // Transferable joins the auto-transfer queue at the next number, unless it is
                // already queued. Example: with autoTransferCameraNum at 0, it gets 1 and the push
                // notification fires; with 2 already queued, it gets 3 and no notification fires.
                if (btCamera.APState == APStateVal.LaunchedForReservedImageTransfer
                    && btCamera.transferState == TransferState.Transferable
                    && btAutoImportImageInfoMap.containsKey(btCamera.cameraID)
                    && btAutoImportImageInfoMap[btCamera.cameraID]!!._reserveTransferNumber == 0
                ) {
                    autoTransferCameraNum++
                    btAutoImportImageInfoMap[btCamera.cameraID]!!.reserveTransferNumber = autoTransferCameraNum
                    outputLog(
                        "updateCardItemList",
                        "btAutoImportImageInfoMap[${btCamera.cameraID}]=$autoTransferCameraNum"
                    )

                    if (autoTransferCameraNum == 1) {
                        notificationPushAutoImageTransfer(btCamera.localName)
                    }
                }
            }

            // Each call adds only one card, so removing the last entry brings the list back to 64.
            // With 64 cameras, that last entry is the add card.
            if (maxCameraCardCount < connectCameraInfoList.value.size) {
                connectCameraInfoList.update { state ->
                    val mutableList = state.toMutableList()
                    mutableList.removeAt(mutableList.lastIndex)
                    mutableList
                }
            }
        }
        outputLog(
            "updateCardItemList",
            "mConnectCameraInfoList.size:${connectCameraInfoList.value.size}, isAdd:$isAdd, currentCardIndex:$currentCardIndex"
        )
        return isAdd
    }

    /**
     * Keeps one BTCamera per serial number. A match is replaced by the new object, which first
     * takes over data from the old one through takeOverCameraInfo; otherwise the camera is
     * appended. Only the first match is replaced.
     */
    private fun updateBtCameraList(btCamera: BTCamera) {
        btCameraList.forEachIndexed { index, camera ->
            if (camera.serialNumber == btCamera.serialNumber) {
                outputLog("updateBtCameraList", "update cameraID:${btCamera.cameraID}, index:$index")
                btCamera.takeOverCameraInfo(btCameraList[index])
                tmpBTCamera = btCameraList[index]
                btCameraList[index] = btCamera
                return
            }
        }
        outputLog("updateBtCameraList", "add cameraID:${btCamera.cameraID}")
        btCameraList.add(btCamera)
    }

    /**
     * 引数情報を元にリストを更新する。<br>
     * REDカメラの場合は BT MAC ADDRESS、それ以外はペアリングコードを比較する。
     * @param pairingKey ペアリングコード
     * @param powerKeyState 電源状態
     * @param device BLE デバイス
     * @param isREDCompliant REDカメラかどうか
     */
    fun updateBtCameraList(
        pairingKey: ByteBuffer,
        powerKeyState: Byte,
        device: BluetoothDevice,
        isREDCompliant: Boolean
    ) {
        // Handles an advertisement. It finds the registered camera by device address for RED
        // cameras, or by pairing key otherwise, and records the advertising device, the time and
        // the power bit. Only the first match is updated.
        btCameraList.forEachIndexed { index, camera ->
            camera.pairingKeyBuffer.rewind()
            pairingKey.rewind()
            if (isREDCompliant) {
                if (camera.deviceAddress != device.address) return@forEachIndexed
            } else {
                if (camera.pairingKeyBuffer != pairingKey) return@forEachIndexed
            }
            var bNotification = false
            val prevBleAdvertiseDateTime = btCameraList[index].bleAdvertiseDateTime
            val nowTime = LocalDateTime.now()
            // The card's isStandbyState is set to true only when no earlier advertisement is
            // recorded or the last one is more than 7000 ms old. Example: a previous advertisement
            // 3 s ago leaves the card alone; one 8 s ago sets it again.
            if (prevBleAdvertiseDateTime == null
                || ChronoUnit.MILLIS.between(prevBleAdvertiseDateTime, nowTime) > 7 * 1000
            ) {
                bNotification = true
            }
            outputLog(
                "updateBtCameraList",
                " cameraID:${camera.cameraID}, index:$index, notify:$bNotification, bleAdvertiseDateTime:$prevBleAdvertiseDateTime, nowTime:$nowTime"
            )
            // The device is stored as mRemoteBootDevice and the timestamp is refreshed on every
            // match, even when no card update follows.
            btCameraList[index].mRemoteBootDevice = device
            btCameraList[index].bleAdvertiseDateTime = nowTime
            // Bit 0 of the advertised byte gives the power state. For example, 0x03 has bit 0 set
            // and maps to PowerOn, while 0x02 maps to PowerOff.
            btCameraList[index].advPowerKeyState = if ((powerKeyState.toInt() and 1) == 1) {
                BTAdvPowerKeyState.PowerOn
            } else {
                BTAdvPowerKeyState.PowerOff
            }
            if (bNotification) {
                updateCardItem(camera, true)
            }

            return
        }
    }

    /**
     * カードのスタンバイ状態を更新する
     */
    fun checkCameraStandbyState() {
        if (btCameraList.isEmpty()) {
            return
        }
        // Runs over every registered camera. When no control function is active, a camera for
        // which isBackBoot is true has its link state cleared through disconnectCameraInfo, unless
        // it is the camera that periodic fetching is using.
        btCameraList.forEachIndexed { index, camera ->
            if (AppSettingRepository.functionType == CameraControlFunctionType.None
                && isBackBoot(camera.cameraID)
                && camera.cameraID != PeriodicFetchingInformationModel.cameraID
            ) {
                outputLog("checkCameraStandbyState", "Disconnect invalid connect camera.")
                disconnectCameraInfo(camera.cameraID)
            }

            // Connected cameras keep their card state; only unconnected ones are checked for a
            // stale advertisement.
            if (camera.bConnectingState) {
                outputLog(
                    "checkCameraStandbyState",
                    "continue. bConnectingState is true. cameraID:${camera.cameraID}"
                )
            } else {
                var bNotification = false
                val nowTime = LocalDateTime.now()
                val prevBleAdvertiseDateTime = camera.bleAdvertiseDateTime
                // A null timestamp means none was recorded or it was already cleared, so no update
                // follows. The 7000 ms limit matches the one in the advertisement handler.
                if (prevBleAdvertiseDateTime != null) {
                    val msec = ChronoUnit.MILLIS.between(prevBleAdvertiseDateTime, nowTime)
                    if (msec > 7 * 1000) {
                        bNotification = true
                    }
                }

                outputLog(
                    "checkCameraStandbyState",
                    "cameraID:${camera.cameraID}, index:$index, notify:$bNotification, " +
                            "bleAdvertiseDateTime:${camera.bleAdvertiseDateTime}, nowTime:$nowTime"
                )

                // The advertised power state becomes Unknown unless the camera is the
                // periodic-fetching target. Clearing the timestamp makes the next advertisement
                // count as a first one, so it sets isStandbyState to true again.
                if (bNotification) {
                    if (PeriodicFetchingInformationModel.targetCameraID != camera.cameraID) {
                        camera.advPowerKeyState = BTAdvPowerKeyState.Unknown
                    }
                    camera.bleAdvertiseDateTime = null
                    updateCardItem(camera, false)
                }
            }
        }
    }

    /**
     * Adds a camera to btConnectedCameraList at most once per cameraID. A duplicate returns early
     * and leaves the list unchanged.
     */
    private fun addConnectedCameraInfo(camera: BTCamera) {
        LogUtil.log(
            TAG, "addConnectedCameraInfo",
            "list size:${btConnectedCameraList.size}, cameraID:${camera.cameraID}"
        )
        btConnectedCameraList.forEach {
            if (it.cameraID == camera.cameraID) {
                LogUtil.log(TAG, "addConnectedCameraInfo", "exist cameraID:${camera.cameraID}")
                return
            }
        }
        outputLog("addConnectedCameraInfo", "add cameraID:${camera.cameraID}")
        // At the cap of 5, another connecting camera is disconnected and removed before the new
        // one is added, so the new camera takes the evicted camera's place.
        if (maxConnectedCameraCount <= btConnectedCameraList.size) {
            removeConnectedCameraInfoAtOlder(camera)
        }
        btConnectedCameraList.add(camera)
    }

    /**
     * 接続済みカメラ情報を削除
     *
     * @param index btConnectedCameraList index
     */
    private fun removeConnectedCameraInfoAtIndex(index: Int) {
        // Disconnects the camera at the given index and clears its link state. An index at or
        // beyond the list size does nothing.
        outputLog("removeConnectedCameraInfoAtIndex", "target index:$index")
        if (btConnectedCameraList.size > index) {
            outputLog("removeConnectedCameraInfoAtIndex", "removed index:$index")
            val disconnectCameraID = btConnectedCameraList[index].cameraID
            btConnectedCameraList[index].execDisconnect()
            removeConnectedCameraInfo(disconnectCameraID)
        }
    }

    /**
     * 接続済みカメラ情報を削除
     *
     * mConnectCameraInfoList
     *  最新接続日が古いカメラのカメラIDを取得する
     * btConnectedCameraList
     *  取得したカメラIDと同じカメラ情報を削除する
     *
     * @param btConnectingCamera 該当カメラ
     */
    private fun removeConnectedCameraInfoAtOlder(btConnectingCamera: BTCamera) {
        outputLog("removeConnectedCameraInfoAtOlder", "")
        // Picks the connecting card nearest the end of the card list, other than the camera being
        // added. New cards are inserted at the front, so this tends to be a camera registered
        // earlier. With no such card the method returns and nothing is evicted.
        val targetCameraID = connectCameraInfoList.value.findLast {
            it.isConnecting && btConnectingCamera.cameraID != it._cameraID
        }?._cameraID

        targetCameraID?.let { cameraID ->
            outputLog("removeConnectedCameraInfoAtOlder", "target cameraID:$cameraID")
            // The chosen camera is disconnected if it is in btConnectedCameraList. Its card and
            // camera state are cleared either way.
            val removeCamera = btConnectedCameraList.find { it.cameraID == cameraID }
            removeCamera?.execDisconnect()
            removeConnectedCameraInfo(cameraID)
        } ?: return
    }

    /**
     * Unlike most wrappers, this one takes no delayLock hold.
     */
    fun disconnectCameraInfo(cameraID: String) {
        runBlocking {
            disconnectCameraInfoCoroutine(cameraID)
        }
    }

    private suspend fun disconnectCameraInfoCoroutine(cameraID: String) {
        execDisconnectCameraInfo(cameraID)
    }

    /**
     * Clears the local link state for one camera and reports the disconnection to analytics. It
     * does not itself call execDisconnect on the camera.
     */
    internal fun execDisconnectCameraInfo(cameraID: String) {
        outputLog("disconnectCameraInfo", "disconnect target cameraID:$cameraID")

        removeConnectedCameraInfo(cameraID)

        //解析送信　BLE切断
        AnalyticsDataCollector.disconnectedUserProperty()
    }

    /**
     * Clears one camera's link state in three places. It drops the camera from
     * btConnectedCameraList, marks its card as not connecting and releases its auto-transfer
     * number, then sets its BTCamera's bConnectingState to false. Each step stops at the first
     * match.
     */
    private fun removeConnectedCameraInfo(cameraID: String) {
        run connectedloop@{
            // The labelled run lets the loop end right after removeAt, so iteration does not
            // continue over the changed list.
            btConnectedCameraList.forEachIndexed { index, camera ->
                if (camera.cameraID == cameraID) {
                    outputLog(
                        "removeConnectedCameraInfo",
                        "remove btConnectedCameraList. cameraID:$cameraID, index:$index"
                    )
                    btConnectedCameraList.removeAt(index)
                    return@connectedloop
                }
            }
        }

        run cardloop@{
            connectCameraInfoList.value.forEachIndexed { index, item ->
                if (item._cameraID == cameraID) {
                    outputLog(
                        "removeConnectedCameraInfo",
                        "target camera card connecting -> false. cameraID:$cameraID"
                    )
                    val targetInfo = btAutoImportImageInfoMap[cameraID]
                    // A queued camera leaves the queue: the cameras numbered after it move up, and
                    // its own number becomes 0.
                    if (targetInfo != null && targetInfo._reserveTransferNumber != 0) {
                        decrementAutoImageImportIndex(targetInfo._reserveTransferNumber)
                        targetInfo.reserveTransferNumber = 0
                        outputLog("removeConnectedCameraInfo", "btAutoImportImageInfoMap[$cameraID]=0 fixed")
                    }
                    item.isConnecting = false
                    // The event carries the card's index, not its cameraID.
                    notificationConnectedStatus(index)
                    return@cardloop
                }
            }
        }

        btCameraList.forEach {
            if (it.cameraID == cameraID) {
                outputLog(
                    "removeConnectedCameraInfo",
                    "target camera info connecting -> false. cameraID:$cameraID"
                )
                it.bConnectingState = false
                return
            }
        }
    }

    /**
     * カメラ情報を削除
     *
     * カメラカードの削除の実処理（カード非表示、DB削除）
     *
     * @param cameraID カメラカードで選択したカメラ
     */
    @Throws(InterruptedException::class)
    fun removeCameraInfo(cameraID: String) {
        runBlocking {
            removeCameraInfoCoroutine(cameraID)
        }
    }

    private suspend fun removeCameraInfoCoroutine(cameraID: String) {
        delayLock.holdOnStart()
        execRemoveCameraInfo(cameraID)
        delayLock.holdOnEnd()
    }

    /**
     * Deletes a registered camera. It removes the database row, the card, the queue entry, the
     * link and the list entries. It then updates the selection, the USB flag, the add card,
     * analytics and the firmware download data, and finally posts DeleteCamera.
     */
    internal suspend fun execRemoveCameraInfo(cameraID: String) {
        var retProductName: String? = null
        outputLog("removeCameraInfo", "remove target cameraID:$cameraID")
        // An empty cameraID belongs to the add card, which has no row or camera to delete.
        if (cameraID.isEmpty()) {
            outputLog("removeCameraInfo", "return. Target cameraID:$cameraID is AddNewCameraCard.")
            return
        }
        // The product name is captured before the camera leaves btCameraList, because the
        // firmware-data check at the end needs it after the removal.
        val btCamera = execGetBtCameraFromCameraID(cameraID)
        retProductName = btCamera?.productName
        val dao = MainApplication.dataBase.bTEntryCameraInfoDao()
        try {
            // A failed database delete is logged, and the in-memory removal still goes ahead.
            dao.delete(arrayOf(cameraID))
        } catch (e: Exception) {
            e.message?.let { outputLog("removeCameraInfo", it, LogUtil.LogLevel.ERROR) }
        }

        var result: Boolean = false
        // result becomes true only when a card with this cameraID is found, and it is the value
        // the DeleteCamera event reports.
        connectCameraInfoList.value.forEachIndexed { i, item ->
            if (!result && item._cameraID == cameraID) {
                outputLog("removeCameraInfo", "target camera card connecting -> false. cameraID:$cameraID")
                // A queued camera's number is released first so the others move up; then its entry
                // is dropped from the map entirely.
                if (mBtAutoImportImageInfoMap.containsKey(cameraID)) {
                    outputLog("removeCameraInfo", "mBtAutoImportImageInfoMap remove -> cameraID:$cameraID")
                    if (mBtAutoImportImageInfoMap[cameraID]!!._reserveTransferNumber != 0) {
                        outputLog("removeCameraInfo", "decrementAutoImageImportIndex -> cameraID:$cameraID")
                        decrementAutoImageImportIndex(mBtAutoImportImageInfoMap[cameraID]!!._reserveTransferNumber)
                    }
                    btAutoImportImageInfoMap.remove(cameraID)
                }
                connectCameraInfoList.update { state ->
                    val mutableList = state.toMutableList()
                    mutableList.removeAt(i)
                    mutableList
                }

                result = true
                // The selection moves when the removed card was at or past the new last index.
                // Example: from cards [A, B, add], removing B at i = 1 leaves size 2, and 2 - 1 <=
                // 1, so the index becomes i - 1 = 0. Removing A at 0 from [A, add] also gives 0.
                // The new index is then posted to listeners.
                if (connectCameraInfoList.value.size - 1 <= i) {
                    currentCardIndex = if (i - 1 <= 0) {
                        0
                    } else {
                        i - 1
                    }
                    postCurrentCardIndex()
                }
                return@forEachIndexed
            }
        }

        // When one card remains after the removal, it is removed as well; this is the add card
        // once every real card is gone. The result is an empty list with selection 0.
        if (connectCameraInfoList.value.size == 1) {
            outputLog("removeCameraInfo", "add camera card is remove.")
            connectCameraInfoList.update { state ->
                val mutableList = state.toMutableList()
                mutableList.removeAt(0)
                mutableList
            }
            currentCardIndex = 0
            postCurrentCardIndex()
        }

        // The USB pairing flag is cleared when no remaining card belongs to a camera that
        // UsbRepository reports as USB-capable for its product and firmware. The add card has no
        // camera, so it never counts. This method never sets the flag.
        val usbSupportCamera = connectCameraInfoList.value.find {
            val camera = execGetBtCameraFromCameraID(it._cameraID)
            camera != null && UsbRepository.isUsbConnectSupported(it._productName, camera.firmwareVersionString)
        }
        if (usbSupportCamera == null) {
            AppSettingRepository.pairedUsbSupportCamera = false
        }
        // At 64 cameras the add card was dropped. Once a deletion brings the count to 63 with no
        // add card left, one is appended again.
        if (connectCameraInfoList.value.size == maxCameraCardCount - 1
            && connectCameraInfoList.value.none { it._newCameraCard }
        ) {
            addNewAddCameraCard()
        }

        // The camera then leaves the connected list and btCameraList, in that order; each loop
        // stops at its first match.
        run connectedloop@{
            btConnectedCameraList.forEachIndexed { index, camera ->
                if (camera.cameraID == cameraID) {
                    outputLog(
                        "removeCameraInfo",
                        "remove btConnectedCameraList. cameraID:$cameraID, index:$index"
                    )
                    btConnectedCameraList.removeAt(index)
                    return@connectedloop
                }
            }
        }

        run cameraloop@{
            btCameraList.forEachIndexed { index, camera ->
                if (camera.cameraID == cameraID) {
                    outputLog(
                        "removeCameraInfo",
                        "target camera info connecting -> false. cameraID:$cameraID"
                    )
                    btCameraList.removeAt(index)
                    return@cameraloop
                }
            }
        }

        //解析送信　登録カメラ数
        AnalyticsDataCollector.updateCameraRegistNum(getRegisteredCameraNum())
        // getRegisteredCameraNum now counts only the remaining cameras, because btCameraList was
        // trimmed just above.
        AnalyticsDataCollector.notRegisteredUserProperty()

        // When no registered camera of this product remains, its split-firmware download data is
        // deleted, with downloading paused around the delete. productName is non-null here because
        // it is checked for null first.
        if (retProductName != null && !isParingCameraToProductName(retProductName)) {
            AutoFWService.suspendFWDownload(MainApplication.context)
            SplitFWDownloadRepository.deleteInfo(retProductName, false)
            AutoFWService.resumeFWDownload(MainApplication.context)
        }

        // An automatic firmware update that targets the deleted camera is stopped through
        // waitStopAutoFWUpdate.
        if (AutoFWUpdateRepository.getInstance().targetCameraID == cameraID) {
            AutoFWUpdateRepository.getInstance().waitStopAutoFWUpdate()
        }
        // This event is posted last, after every list and table has been updated, so listeners see
        // the final state.
        notificationDeleteCamera(result, cameraID)
    }

    /**
     * 「新規追加」カメラカードを追加
     */
    fun addNewAddCameraCard() {
        // Appends an add card with empty fields. It does not check for an existing add card, so
        // callers must test the list first.
        val addCamera = ConnectCameraInfo(
            _name = "",
            _isConnecting = false,
            _cameraImagePath = "",
            _firmwareUpdateState = FWUpState.FWUp_None,
            _serialNumber = "",
            _cameraID = "",
            _productName = "",
            _locationSyncSetting = LocationSyncSettingValue.Off,
            _newCameraCard = true
        )

        connectCameraInfoList.update {
            val mutableList = it.toMutableList()
            mutableList.add(addCamera)
            mutableList
        }
    }

    /**
     * 「新規追加」カメラカードを削除
     */
    fun removeNewAddCameraCard() {
        // Removes every add card in the list in one pass, however many there are.
        connectCameraInfoList.update {
            val mutableList = it.toMutableList()
            mutableList.removeAll { item -> item._newCameraCard }
            mutableList
        }
    }

    /**
     * Returns the internal list itself behind a read-only type, so later additions and removals
     * show through it.
     */
    fun getConnectedCameraList(): List<BTCamera> {
        return btConnectedCameraList
    }

    fun updateFirmwareUpdateState() {
        runBlocking {
            updateFirmwareUpdateStateCoroutine()
        }
    }

    private suspend fun updateFirmwareUpdateStateCoroutine() {
        delayLock.holdOnStart()
        execUpdateFirmwareUpdateState()
        delayLock.holdOnEnd()
    }

    /**
     * For each connecting card, finds the highest firmware version offered for its product and
     * sets FWUp_Exist when the camera runs an older one. It only ever raises the flag; cards that
     * are not connecting, or already flagged, are left as they are.
     */
    internal fun execUpdateFirmwareUpdateState() {
        connectCameraInfoList.value.forEach {
            if (it.isConnecting) {
                val fwUpList = FirmwareRepository.getFirmwareInfoList(it._productName)
                var latestFWVersion = 0.0
                // Keeps the maximum using Utils.compareDouble, starting from 0.0. Example: offers
                // of 1.10, 1.20 and 1.05 give 1.20, so a camera at 1.10 is then flagged.
                fwUpList.forEach { item ->
                    val result = Utils.compareDouble(item.fwVersion, latestFWVersion)
                    LogUtil.log(
                        TAG,
                        "getDisplayFWUpdateState",
                        "fwVersion:${item.fwVersion}, latestFWVersion:$latestFWVersion, compareResult:$result."
                    )
                    if (result == NumCompareResult.Big) {
                        latestFWVersion = item.fwVersion
                    }
                }
                execGetBtCameraFromCameraID(it._cameraID)?.let { camera ->
                    if (fwUpList.isNotEmpty() && camera.firmwareVersion < latestFWVersion) {
                        it.firmwareUpdateState = FWUpState.FWUp_Exist
                    }
                }
            }
        }
    }

    /**
     * ファームウェアアップデート状態を取得
     *
     * @param btCamera 該当カメラ
     * @return アップデートの有無ステータス
     */
    private fun getDisplayFWUpdateState(btCamera: BTCamera): FWUpState {
        // Uses the same maximum search but returns a fresh state. The result is FWUp_Exist only
        // when the list is non-empty and the latest version compares Big against the camera's
        // firmwareVersion; otherwise it is FWUp_None.
        val fwUpList: List<FirmwareInfo> = FirmwareRepository.getFirmwareInfoList(btCamera.productName)
        var latestFWVersion: Double = 0.0
        fwUpList.forEach {
            val result = Utils.compareDouble(it.fwVersion, latestFWVersion)
            LogUtil.log(
                TAG,
                "getDisplayFWUpdateState",
                "fwVersion:${it.fwVersion}, latestFWVersion:$latestFWVersion, compareResult:$result."
            )
            if (result == NumCompareResult.Big) {
                latestFWVersion = it.fwVersion
            }
        }
        var tmpFWUpState = FWUpState.FWUp_None
        // The empty-list check matters because latestFWVersion stays at 0.0 when no offers exist.
        val result: NumCompareResult = Utils.compareDouble(latestFWVersion, btCamera.firmwareVersion)
        if (fwUpList.isNotEmpty() && result == NumCompareResult.Big) {
            tmpFWUpState = FWUpState.FWUp_Exist
        }

        LogUtil.log(
            TAG, "getDisplayFWUpdateState",
            "cameraID:${btCamera.cameraID} FWUpState:$tmpFWUpState"
        )
        return tmpFWUpState
    }

    /**
     * 対象カメラカード情報を取得
     *
     * @param serialNumber 該当シリアルナンバー
     * @return カメラカード情報が見つかれば返却
     */
    private fun getTargetCardItem(serialNumber: String): ConnectCameraInfo? {
        connectCameraInfoList.value.forEach {
            if (it._serialNumber == serialNumber) {
                return it
            }
        }
        return null
    }

    /**
     * 自動転送の通信順序をデクリメントする。
     *
     * @param targetIndex 自動転送カメラの対象のトランスファー順
     */
    private fun decrementAutoImageImportIndex(targetIndex: Int?) {
        // Closes the gap left when the camera holding queue number targetIndex leaves: the counter
        // drops by one and every entry numbered above targetIndex is set one lower. Example: with
        // A=1, B=2 and C=3, if A leaves, the counter goes from 3 to 2, B becomes 1 and C becomes
        // 2. A null or non-positive targetIndex changes nothing.
        if (targetIndex != null && 0 < targetIndex) {
            autoTransferCameraNum--
            val tmpImportMap = mutableMapOf<String, ReserveTransferInfo>()
            // Matching entries are copied into tmpImportMap first, so the state map is not
            // modified while it is being iterated.
            btAutoImportImageInfoMap.forEach {
                if (it.value._reserveTransferNumber > targetIndex) {
                    tmpImportMap[it.key] = it.value
                }
            }
            tmpImportMap.forEach {
                btAutoImportImageInfoMap[it.key]!!.reserveTransferNumber = it.value._reserveTransferNumber - 1
                // A push notification is raised when the recomputed value equals 1 and the camera
                // has a name in btCameraList.
                if (it.value._reserveTransferNumber - 1 == 1) {
                    if (getCameraName(it.key).isNotEmpty()) {
                        notificationPushAutoImageTransfer(getCameraName(it.key))
                    }
                }
            }
        }
    }

    /**
     * APステートの変更
     *
     * @param btCamera 該当カメラ
     * @param bAutoTransfer true:自動転送 false:通常
     */
    fun changeAPState(btCamera: BTCamera, bAutoTransfer: Boolean) {
        runBlocking {
            changeAPStateCoroutine(btCamera, bAutoTransfer)
        }
    }

    private suspend fun changeAPStateCoroutine(btCamera: BTCamera, bAutoTransfer: Boolean) {
        delayLock.holdOnStart()
        execChangeAPState(btCamera, bAutoTransfer)
        delayLock.holdOnEnd()
    }

    /**
     * Finds the camera's card by serial number, then adjusts the queue. An auto-transfer request
     * queues a camera that holds 0, and a normal request releases a held number. A camera with no
     * card returns early and no event is posted.
     */
    internal fun execChangeAPState(btCamera: BTCamera, bAutoTransfer: Boolean) {
        outputLog("execChangeAPState", "----->")
        val targetCardItem = getTargetCardItem(btCamera.serialNumber) ?: return

        outputLog(
            "execChangeAPState",
            "src btCamera.APState=${btCamera.APState.value.toString(16)} src btCamera.transferState=${
                btCamera.transferState.value.toString(16)
            } " +
                    "bAutoTransfer=$bAutoTransfer src btAutoImportImageInfoMap[${targetCardItem._cameraID}]=${btAutoImportImageInfoMap[targetCardItem._cameraID]}"
        )
        if (bAutoTransfer) {
            // The !! lookup expects the camera to have a queue entry, which loading and saving
            // create for every card.
            if (btAutoImportImageInfoMap[targetCardItem._cameraID]!!._reserveTransferNumber == 0) {
                autoTransferCameraNum++
                if (!btAutoImportImageInfoMap.containsKey(targetCardItem._cameraID)) {
                    btAutoImportImageInfoMap[targetCardItem._cameraID]!!.reserveTransferNumber = autoTransferCameraNum
                } else {
                    btAutoImportImageInfoMap[targetCardItem._cameraID] = ReserveTransferInfo(autoTransferCameraNum, false)
                }
                outputLog(
                    "execChangeAPState",
                    "dst btAutoImportImageInfoMap[${targetCardItem._cameraID}]=$autoTransferCameraNum"
                )
                // Only a camera that becomes number 1 triggers the push notification; cameras
                // queued after it get none.
                if (autoTransferCameraNum == 1) {
                    notificationPushAutoImageTransfer(btCamera.localName)
                }
            }
        }

        // A normal request releases the number: the others move up and this camera's entry is
        // reset to 0.
        if (bAutoTransfer == false && btAutoImportImageInfoMap.containsKey(targetCardItem._cameraID)
            && btAutoImportImageInfoMap[targetCardItem._cameraID]!!._reserveTransferNumber != 0
        ) {
            decrementAutoImageImportIndex(btAutoImportImageInfoMap[targetCardItem._cameraID]!!._reserveTransferNumber)
            btAutoImportImageInfoMap[targetCardItem._cameraID] = ReserveTransferInfo(0, false)
            outputLog("execChangeAPState", "dst btAutoImportImageInfoMap[${targetCardItem._cameraID}]=0 fixed")
        }

        // The APState event carries the camera's new AP state, its cameraID and its SSID.
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.Result] = btCamera.APState
        userInfo[UserInfoKey.ID] = btCamera.cameraID
        userInfo[UserInfoKey.SSID] = btCamera.SSID
        CustomEventBus.post(CustomEvent(CustomEvent.Type.APState, userInfo))
        outputLog("execChangeAPState", "<-----")
    }

    /**
     * TransferStateの変更
     *
     * @param btCamera 該当カメラ
     */
    fun changeTransferState(btCamera: BTCamera) {
        runBlocking {
            changeTransferStateCoroutine(btCamera)
        }
    }

    private suspend fun changeTransferStateCoroutine(btCamera: BTCamera) {
        delayLock.holdOnStart()
        execChangeTransferState(btCamera)
        delayLock.holdOnEnd()
    }

    /**
     * Applies queue rules based on the transfer state. A Transferable camera whose access point is
     * launched for reserved transfer is queued when it holds 0. An UnTransferable camera holding a
     * nonzero number is released. Other combinations leave the queue alone, but the TransferState
     * event is still posted.
     */
    internal fun execChangeTransferState(btCamera: BTCamera) {
        outputLog("execChangeTransferState", "----->")
        val targetCardItem = getTargetCardItem(btCamera.serialNumber) ?: return
        outputLog(
            "execChangeTransferState",
            "src btCamera.APState=${btCamera.APState.value.toString(16)} " +
                    "src btCamera.transferState=${btCamera.transferState.value.toString(16)} " +
                    "src btCamera.serialNumber=${btCamera.serialNumber} " +
                    "src btAutoImportImageInfoMap[${targetCardItem._cameraID}]=${btAutoImportImageInfoMap[targetCardItem._cameraID]} " +
                    "src autoTransferCameraNum=$autoTransferCameraNum"
        )
        // The ?. makes a missing entry compare unequal to 0, so a camera without an entry is not
        // queued by this branch.
        if (btCamera.APState == APStateVal.LaunchedForReservedImageTransfer
            && btCamera.transferState == TransferState.Transferable
            && btAutoImportImageInfoMap[targetCardItem._cameraID]?._reserveTransferNumber == 0
        ) {
            autoTransferCameraNum++
            if (!btAutoImportImageInfoMap.containsKey(targetCardItem._cameraID)) {
                btAutoImportImageInfoMap[targetCardItem._cameraID]!!.reserveTransferNumber = autoTransferCameraNum
            } else {
                btAutoImportImageInfoMap[targetCardItem._cameraID] = ReserveTransferInfo(autoTransferCameraNum, false)
            }
            outputLog(
                "execChangeTransferState",
                "dst btAutoImportImageInfoMap[${targetCardItem._cameraID}]=${
                    btAutoImportImageInfoMap[targetCardItem._cameraID]
                } " +
                        "dst autoTransferCameraNum=$autoTransferCameraNum"
            )
            if (autoTransferCameraNum == 1) {
                notificationPushAutoImageTransfer(btCamera.localName)
            }
        } else if (btCamera.transferState == TransferState.UnTransferable
            && btAutoImportImageInfoMap[targetCardItem._cameraID]?._reserveTransferNumber != 0
        ) {
            decrementAutoImageImportIndex(btAutoImportImageInfoMap[targetCardItem._cameraID]!!._reserveTransferNumber)
            btAutoImportImageInfoMap[targetCardItem._cameraID] = ReserveTransferInfo(0, false)
            outputLog("execChangeTransferState", "dst btAutoImportImageInfoMap[${targetCardItem._cameraID}]=0 fixed")
        }

        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.Result] = btCamera.transferState
        userInfo[UserInfoKey.ID] = btCamera.cameraID
        CustomEventBus.post(CustomEvent(CustomEvent.Type.TransferState, userInfo))
        outputLog("execChangeTransferState", "<-----")
    }

    /**
     * ペアリング実行結果更新とテクノロジー使用指標送信のため結果ページへ通知出す
     * @param bResult ペアリング結果（false:失敗）
     * @param cameraID　カメラID
     */
    fun notificationPairingResult(bResult: Boolean, cameraID: String) {
        // Posts the pairing result. A failure is also counted in analytics before listeners are
        // told.
        outputLog("notificationPairingResult", "----->. result:$bResult, cameraID:$cameraID")
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.Result] = bResult
        userInfo[UserInfoKey.ID] = cameraID
        if (!bResult) {
            AnalyticsDataCollector.failBluetoothPairing()
        }
        CustomEventBus.post(CustomEvent(CustomEvent.Type.PairingResult, userInfo))
        outputLog("notificationPairingResult", "<-----.")
    }

    fun notificationOutOfSupport(btCamera: BTCamera, cameraInfo: CameraInfo) {
        // The method name for the log is read through reflection on an anonymous object's
        // enclosing method.
        val funcName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(funcName, "[${Exception().stackTrace[0].lineNumber}]: ----->. ")
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.Result] = cameraInfo
        userInfo[UserInfoKey.ID] = btCamera.cameraID

        // An empty pcUpdateUrl reports the camera itself as unsupported; a non-empty one reports
        // its firmware version as unsupported.
        if (cameraInfo.pcUpdateUrl.isEmpty()) {
            CustomEventBus.post(CustomEvent(CustomEvent.Type.NotSupportCamera, userInfo))
        } else {
            CustomEventBus.post(CustomEvent(CustomEvent.Type.NotSupportFWVersion, userInfo))
        }
        outputLog(funcName, "[${Exception().stackTrace[0].lineNumber}]: <-----. ")
    }

    /**
     * Before posting, the camera's logging setting is copied into the cache, so later edits start
     * from the camera's values.
     */
    fun notificationDiscoverCompleted(bResult: Boolean, cameraID: String) {
        outputLog("notificationDiscoverCompleted", "----->. result:$bResult, cameraID:$cameraID")
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.Result] = bResult
        userInfo[UserInfoKey.ID] = cameraID
        getBtCameraFromCameraID(cameraID)?.let {
            setLogSettingCache(cameraID, it.loggingSetting)
        }
        CustomEventBus.post(CustomEvent(CustomEvent.Type.DiscoverCompleted, userInfo))
        outputLog("notificationDiscoverCompleted", "<-----.")
    }

    private fun notificationDeleteCamera(bResult: Boolean, cameraID: String) {
        outputLog("notificationDeleteCamera", "----->. result:$bResult, cameraID:$cameraID")
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.Result] = bResult
        userInfo[UserInfoKey.ID] = cameraID
        CustomEventBus.post(CustomEvent(CustomEvent.Type.DeleteCamera, userInfo))
        outputLog("notificationDeleteCamera", "<-----.")
    }

    private fun notificationCameraSSID(btCamera: BTCamera) {
        outputLog("notificationCameraSSID", "----->. cameraId:${btCamera.cameraID}")
        // The SSID event always reports BtWriteResult.Success. It is posted from
        // updateCardItemList when a card's name changes.
        val bt = BtWriteResult.Success
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.Result] = bt
        userInfo[UserInfoKey.SSID] = btCamera.SSID
        userInfo[UserInfoKey.ID] = btCamera.cameraID
        CustomEventBus.post(CustomEvent(CustomEvent.Type.CameraSSID, userInfo))
        outputLog("notificationCameraSSID", "<-----.")
    }

    private fun notificationConnectedStatus(cameraIndex: Int) {
        outputLog("notificationConnectedStatus", "----->. cameraIndex:$cameraIndex")
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        // The card's position is sent as a string under the ID key.
        userInfo[UserInfoKey.ID] = cameraIndex.toString()
        CustomEventBus.post(CustomEvent(CustomEvent.Type.ConnectedStatus, userInfo))
        outputLog("notificationConnectedStatus", "<-----.")
    }

    /**
     * カメラに再接続＿結果更新ため結果ページへ通知出す
     * @param bResult 再接続結果（false:失敗）
     * @param cameraID　カメラID
     */
    fun notificationReconnectCameraResult(bResult: Boolean, cameraID: String) {
        // On success the app log output is set up. On failure the failure is counted and periodic
        // fetching is restarted before listeners hear of it.
        outputLog("notificationReconnectCameraResult", "----->. result:$bResult, cameraID:$cameraID")
        if (bResult) {
            LogUtil.setupAppLogOutput()
        }
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.Result] = bResult
        userInfo[UserInfoKey.ID] = cameraID
        if (!bResult) {    // 接続異常
            AnalyticsDataCollector.failBluetoothPairing()
            PeriodicFetchingInformationModel.startPeriodicFetchingInformation()
        }
        CustomEventBus.post(CustomEvent(CustomEvent.Type.ReconnectCameraResult, userInfo))
        outputLog("notificationReconnectCameraResult", "<-----.")
    }

    /**
     * BLE通信異常検知＿状態更新ため結果ページへ通知出す
     * @param btCamera 該当カメラ
     * @param communicationType 通信種別
     * @param characteristicUuid キャラクタリスティックUUID
     */
    fun notificationBleCommunicationError(
        btCamera: BTCamera,
        communicationType: CommunicationType,
        characteristicUuid: String
    ) {
        // Always restarts scanning first, then takes one of three outcomes. A bonded camera in
        // PAIRING mode is queued for bond removal and reported as an after-bonding error. An
        // unconnected, unbonded RED camera is only logged. Anything else posts
        // BleCommunicationError with the communication type and characteristic UUID.
        outputLog(
            "notificationBleCommunicationError",
            "----->. cameraID:${btCamera.cameraID}, communicationType:${communicationType}, characteristicUuid:$characteristicUuid"
        )

        btCamera.mBtManager.restartScan()
        if (btCamera.isBonded && btCamera.mBtManager.pairingMode == PairingMode.PAIRING) {
            outputLog("notificationBleCommunicationError", "after bonding", LogUtil.LogLevel.ERROR)
            targetDeleteCameraBondingInfo.add(
                Pair(
                    btCamera.deviceAddress,
                    btCamera.productName
                )
            )
            val userInfo = mutableMapOf<UserInfoKey, Any>()
            userInfo[UserInfoKey.Item] = btCamera.productName
            userInfo[UserInfoKey.Option] = btCamera.deviceAddress
            CustomEventBus.post(CustomEvent(CustomEvent.Type.BleCommunicationErrorAfterBonding, userInfo))
            return
        } else if (!btCamera.bConnectingState && !btCamera.isBonded) {
            if (btCamera.isREDCompliant) {
                outputLog("notificationBleCommunicationError", "connectingState => false", LogUtil.LogLevel.ERROR)
                return
            }
        }

        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.ID] = btCamera.cameraID
        userInfo[UserInfoKey.Item] = communicationType
        userInfo[UserInfoKey.Option] = characteristicUuid
        CustomEventBus.post(CustomEvent(CustomEvent.Type.BleCommunicationError, userInfo))
        outputLog("notificationUpdateRepository", "<-----.")
    }

    /**
     * Counts btCameraList, so the result reflects in-memory registrations rather than database
     * rows.
     */
    fun getRegisteredCameraNum(): Int {
        return btCameraList.size
    }

    /**
     * While the app is alive, the event bus carries the notice. Otherwise a system notification is
     * shown only when the app-resident setting is on, and nothing happens when it is off.
     */
    private fun notificationPushAutoImageTransfer(cameraName: String) {
        outputLog("notificationPushAutoImageTransfer", "----->. cameraName:$cameraName")
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.ID] = cameraName
        if (MainApplication.isAliveApp) {
            outputLog("notificationPushAutoImageTransfer", "CustomEventBus post.")
            CustomEventBus.post(CustomEvent(CustomEvent.Type.PushAutoImageTransfer, userInfo))
        } else {
            val appSettingInfoRepository = AppSettingRepository.appSettingInfoRepository
            if (appSettingInfoRepository.appResident) {
                outputLog("notificationPushAutoImageTransfer", "BTCameraService.")
                BTCameraNotification.createNotification(NotificationKind.AutoImageTransfer, cameraName)
            } else {
                outputLog("notificationPushAutoImageTransfer", "End of BTCameraService.")
            }
        }
        outputLog("notificationPushAutoImageTransfer", "<-----.")
    }

    /**
     * Posts the stored index directly, without the getter's lazy load.
     */
    private fun postCurrentCardIndex() {
        val userInfo = mutableMapOf<UserInfoKey, Any>()
        userInfo[UserInfoKey.Result] = localCurrentCardIndex
        CustomEventBus.post(CustomEvent(CustomEvent.Type.BleCurrentCardIndex, userInfo))
    }

    /**
     * The getter loads the value from the database on first read. The setter updates memory first
     * and then blocks while the value is written to the database.
     */
    var currentCardIndex: Int
        get() {
            if (localCurrentCardIndex == -1) {
                initCurrentCardIndex()
            }
            return localCurrentCardIndex
        }
        set(value) {
            localCurrentCardIndex = value
            updateCurrentCardIndex(value)
        }

    private fun updateCurrentCardIndex(index: Int) {
        runBlocking {
            updateCurrentCardIndexCoroutine(index)
        }
    }

    private suspend fun updateCurrentCardIndexCoroutine(index: Int) {
        // Uses currentCardIndexDelayLock rather than delayLock, so the setter can run from
        // updateCardItemList and execRemoveCameraInfo while they hold delayLock.
        currentCardIndexDelayLock.holdOnStart()
        execUpdateCurrentCardIndex(index)
        currentCardIndexDelayLock.holdOnEnd()
    }

    /**
     * Keeps a single row with key 0, updating it when any row exists and inserting it otherwise.
     * The insert path returns before the final log. On an exception the error is logged, and the
     * in-memory value keeps the new index.
     */
    internal suspend fun execUpdateCurrentCardIndex(index: Int) {
        val currentCardIndexInfo = CurrentCardIndexInfo(0, index)
        try {
            val dao = MainApplication.dataBase.currentCardIndexInfoDao()
            val indexInfoList = dao.getAll().orEmpty()
            if (indexInfoList.isNotEmpty()) {
                dao.update(currentCardIndexInfo)
            } else {
                dao.insert(currentCardIndexInfo)
                return
            }
        } catch (e: Exception) {
            LogUtil.log(TAG, "updateCurrentCardIndex", "exception:$e", LogUtil.LogLevel.ERROR)
        }
        LogUtil.log(TAG, "updateCurrentCardIndex", "new Index:$index.")
    }

    private fun initCurrentCardIndex() {
        runBlocking {
            initCurrentCardIndexCoroutine()
        }
    }

    private suspend fun initCurrentCardIndexCoroutine() {
        currentCardIndexDelayLock.holdOnStart()
        execInitCurrentCardIndex()
        currentCardIndexDelayLock.holdOnEnd()
    }

    internal suspend fun execInitCurrentCardIndex() {
        var tmpIndex = 0
        try {
            val dao = MainApplication.dataBase.currentCardIndexInfoDao()
            val tmpIndexInfos = dao.getAll().orEmpty()
            val dao2 = MainApplication.dataBase.bTEntryCameraInfoDao()
            val entryCameras = dao2.getAll()
            // The stored index is used unless there is none or it equals the number of registered
            // cameras, which after loading is the add card's position; in those cases 0 is used.
            // Example: with 3 cameras, a stored 3 gives 0 and a stored 1 gives 1.
            tmpIndex =
                if (tmpIndexInfos.isNotEmpty() && tmpIndexInfos[0].currentCardIndex != entryCameras.size) {
                    tmpIndexInfos[0].currentCardIndex
                } else {
                    0
                }
            LogUtil.log(TAG, "initCurrentCardIndex", "current Index:$tmpIndex.")
        } catch (e: Exception) {
            LogUtil.log(TAG, "initCurrentCardIndex", "exception:$e", LogUtil.LogLevel.ERROR)
        } finally {
            // The finally block stores the result even after an exception, so the value never
            // stays at -1 and the getter does not reload on every read.
            localCurrentCardIndex = tmpIndex
        }
    }

    fun updateLastConnectCameraInfo(
        cameraProductName: String,
        cameraFirmwareVersion: String,
        lensProductName: String,
        lensFirmwareVersion: String,
    ) {
        runBlocking {
            updateLastConnectCameraInfoCoroutine(
                cameraProductName,
                cameraFirmwareVersion,
                lensProductName,
                lensFirmwareVersion,
            )
        }
    }

    private suspend fun updateLastConnectCameraInfoCoroutine(
        cameraProductName: String,
        cameraFirmwareVersion: String,
        lensProductName: String,
        lensFirmwareVersion: String,
    ) {
        lastConnectCameraInfoDelayLock.holdOnStart()
        execUpdateLastConnectCameraInfo(
            cameraProductName,
            cameraFirmwareVersion,
            lensProductName,
            lensFirmwareVersion,
        )
        lastConnectCameraInfoDelayLock.holdOnEnd()
    }

    internal suspend fun execUpdateLastConnectCameraInfo(
        cameraProductName: String,
        cameraFirmwareVersion: String,
        lensProductName: String,
        lensFirmwareVersion: String,
    ) {
        // A single-row table with key 0, written the same way as the card index: the row is
        // updated when one exists and inserted otherwise, and the insert path skips the log.
        val lastConnectCameraInfo = LastConnectCameraInfo(
            0,
            cameraProductName,
            cameraFirmwareVersion,
            lensProductName,
            lensFirmwareVersion,
        )
        try {
            val dao = MainApplication.dataBase.lastConnectCameraInfoDao()
            val items = dao.getAll()
            if (items.isNotEmpty()) {
                dao.update(lastConnectCameraInfo)
            } else {
                dao.insert(lastConnectCameraInfo)
                return
            }
        } catch (e: Exception) {
            LogUtil.log(TAG, "updateLastConnectCameraInfo", "exception:$e", LogUtil.LogLevel.ERROR)
        }
        LogUtil.log(
            TAG,
            "updateLastConnectCameraInfo",
            "cameraProductName:$cameraProductName, " +
                    "cameraFirmwareVersion:$cameraFirmwareVersion, " +
                    "lensProductName:$lensProductName, " +
                    "lensFirmwareVersion:$lensFirmwareVersion"
        )
    }

    @Throws(InterruptedException::class)
    fun clearLastConnectCameraInfo() {
        runBlocking {
            clearLastConnectCameraInfoCoroutine()
        }
    }

    private suspend fun clearLastConnectCameraInfoCoroutine() {
        lastConnectCameraInfoDelayLock.holdOnStart()
        execClearLastConnectCameraInfo()
        lastConnectCameraInfoDelayLock.holdOnEnd()
    }

    /**
     * Empties the table, so lastConnectCameraInfo then reads null.
     */
    internal suspend fun execClearLastConnectCameraInfo() {
        try {
            val dao = MainApplication.dataBase.lastConnectCameraInfoDao()
            dao.clear()
        } catch (e: Exception) {
            LogUtil.log(TAG, "updateLastConnectCameraInfo", "exception:$e", LogUtil.LogLevel.ERROR)
        }
    }

    /**
     * Each read goes to the database under lastConnectCameraInfoDelayLock and blocks the caller.
     */
    val lastConnectCameraInfo: LastConnectCameraInfo?
        get() {
            loadLastConnectCameraInfo()
            return localLastConnectCameraInfo
        }

    private fun loadLastConnectCameraInfo() {
        runBlocking {
            loadLastConnectCameraInfoCoroutine()
        }
    }

    private suspend fun loadLastConnectCameraInfoCoroutine() {
        lastConnectCameraInfoDelayLock.holdOnStart()
        execLoadLastConnectCameraInfo()
        lastConnectCameraInfoDelayLock.holdOnEnd()
    }

    internal suspend fun execLoadLastConnectCameraInfo() {
        var tmpLastConnect: LastConnectCameraInfo? = null
        try {
            val dao = MainApplication.dataBase.lastConnectCameraInfoDao()
            val items = dao.getAll()
            if (items.isNotEmpty()) {
                // Only the first row is used.
                tmpLastConnect = items[0]
            }
            LogUtil.log(
                TAG,
                "getLastConnectCameraInfo",
                "cameraProductName:${tmpLastConnect!!.cameraProductName}, " +
                        "cameraFirmwareVersion:${tmpLastConnect.cameraFirmwareVersion}, " +
                        "lensProductName:${tmpLastConnect.lensProductName}, " +
                        "lensFirmwareVersion:${tmpLastConnect.lensFirmwareVersion}"
            )
        } catch (e: Exception) {
            LogUtil.log(TAG, "getLastConnectCameraInfo", "exception:$e", LogUtil.LogLevel.ERROR)
        } finally {
            // The finally block stores whatever was found, which is null when the table is empty
            // or the read fails.
            localLastConnectCameraInfo = tmpLastConnect
        }
    }

    /**
     * True only when exactly 64 cameras are registered.
     */
    fun isMaxRegisterCount(): Boolean {
        return btCameraList.size == maxCameraCardCount
    }

    /**
     * Sets the vital flag on the card that has the camera's serial number; if no card matches,
     * nothing changes. The card list value itself is not replaced.
     */
    fun updateVitalMaintenance(btCamera: BTCamera, isVitalMaintenance: Boolean) {
        val camera = connectCameraInfoList.value
            .find { it._serialNumber == btCamera.serialNumber } ?: return
        camera.isVitalMaintenance = isVitalMaintenance
    }

    /**
     * Sets the standby flag on the matching card. It is called with true on a fresh advertisement
     * and with false once the advertisement goes stale.
     */
    fun updateCardItem(btCamera: BTCamera, isStandbyState: Boolean) {
        val camera = connectCameraInfoList.value
            .find { it._serialNumber == btCamera.serialNumber } ?: return
        outputLog(
            "updateCardItem",
            "cameraID:${btCamera.cameraID}, isStandbyState:${camera.isStandbyState} -> $isStandbyState"
        )
        camera.isStandbyState = isStandbyState
    }

    private fun outputLog(
        funcName: String,
        logMessage: String,
        logLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG
    ) {
        LogUtil.log(TAG, funcName, logMessage, logLevel)
    }

    /**
     * Returns the IDs of all cameras whose SSID equals ssid exactly. Several cameras may share an
     * SSID, and an unknown SSID gives an empty list.
     */
    fun getCameraID(ssid: String): MutableList<String> {
        val retList = mutableListOf<String>()
        btCameraList.forEach {
            if (it.SSID.compareTo(ssid) == 0) {
                retList.add(it.cameraID)
            }
        }
        return retList
    }

    fun isFWUpdateFileInformationSupport(cameraID: String?): Boolean {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return false
        return btCameraFromCameraID.fwUpdateFileInfoCharacterFlag
    }

    fun getProductName(cameraID: String?): String? {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return null
        return btCameraFromCameraID.productName
    }

    /**
     * True when any registered camera still has this product name; a null or empty name counts as
     * not found. return@forEach only ends one iteration, so the scan continues, but result stays
     * true.
     */
    private fun isParingCameraToProductName(productName: String?): Boolean {
        if (productName == null || productName.isEmpty()) {
            return false
        }
        var result = false
        btCameraList.forEach {
            if (it.productName == productName) {
                result = true
                return@forEach
            }
        }
        return result
    }

    /**
     * Writes the split-firmware send start time into the camera's stored row under delayLock. It
     * expects the row to exist.
     */
    fun saveFWUpdateStartTime(cameraID: String, startTime: LocalDateTime) {
        runBlocking {
            saveFWUpdateStartTimeCoroutine(cameraID, startTime)
        }
    }

    private suspend fun saveFWUpdateStartTimeCoroutine(cameraID: String, startTime: LocalDateTime) {
        delayLock.holdOnStart()
        val dao = MainApplication.dataBase.bTEntryCameraInfoDao()
        val entryCameras = dao.get(cameraID)
        entryCameras[0].splitFWUpSendStartTime = startTime
        dao.update(entryCameras[0])
        delayLock.holdOnEnd()
    }

    fun getFWUpdateStartTime(cameraID: String): LocalDateTime? {
        var startTime: LocalDateTime? = null
        runBlocking {
            // The value comes back through the callback and is assigned to the local variable
            // before runBlocking returns.
            getFWUpdateStartTimeCoroutine(cameraID, { updateStartTime: LocalDateTime? ->
                startTime = updateStartTime
            })
        }
        return startTime
    }

    private suspend fun getFWUpdateStartTimeCoroutine(
        cameraID: String,
        block: (updateStartTime: LocalDateTime?) -> Unit
    ) {
        delayLock.holdOnStart()
        val dao = MainApplication.dataBase.bTEntryCameraInfoDao()
        val entryCameras = dao.get(cameraID)
        // Reads the first stored row for this cameraID.
        block(entryCameras[0].splitFWUpSendStartTime)
        delayLock.holdOnEnd()
    }

    /**
     * After a reconnect, wakes the camera when the user asked for the wake-up (bWakeUp).
     */
    fun wakeUpCamera(cameraID: String) {
        if (bWakeUp) {
            doWakeupRoutine(cameraID)
        }
    }

    /**
     * Stops periodic fetching and asks the camera for a normal boot; doWakeUp is true meanwhile.
     */
    fun doWakeupRoutine(cameraID: String) {
        doWakeUp = true
        try {
            doWakeup(cameraID)
        } finally {
            doWakeUp = false
        }
    }

    /**
     * True only for a connected camera that supports remote boot and whose power key state is one
     * of the two remote values.
     */
    fun isBackBoot(cameraID: String): Boolean {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return false
        if (!btCameraFromCameraID.provideFeatures.hasRemoteBoot) {
            return false
        }
        if (!btCameraFromCameraID.bConnectingState) {
            return false
        }
        return btCameraFromCameraID.powerKeyState == PowerKeyStateValue.PowerKeyOn_Remote
                || btCameraFromCameraID.powerKeyState == PowerKeyStateValue.PowerKeyOff_Remote
    }

    /**
     * While the camera is connected and second-stage discovery is complete, the power key state
     * read from the camera decides, counting PowerKeyOn or PowerKeyOn_Remote as on. Otherwise the
     * last advertised power bit decides, and checkCameraStandbyState resets that bit to Unknown
     * once advertisements go stale.
     */
    fun isPowerKeyOn(cameraID: String): Boolean {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return false
        if (!btCameraFromCameraID.provideFeatures.hasRemoteBoot) {
            return false
        }
        return if (btCameraFromCameraID.bConnectingState
            && btCameraFromCameraID.discoverState == BTDiscoverState.SecondCompleted) {
            btCameraFromCameraID.powerKeyState == PowerKeyStateValue.PowerKeyOn_Remote
                || btCameraFromCameraID.powerKeyState == PowerKeyStateValue.PowerKeyOn
        } else {
            btCameraFromCameraID.advPowerKeyState == BTAdvPowerKeyState.PowerOn
        }
    }

    /**
     * カメラのリモートブートがサポートされているか。
     *
     * @param cameraID カメラID
     * @return true:サポートされている　false:サポートされていない　or 該当カメラがリストにいない
     */
    fun bSupportRemoteBootSetting(cameraID: String): Boolean {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return false
        return btCameraFromCameraID.provideFeatures.hasRemoteBoot
    }

    /**
     * Returns a new list of the cameras that have a device address recorded.
     */
    fun getSecureCameraList(): List<BTCamera> {
        val list = mutableListOf<BTCamera>()
        btCameraList.forEach {
            if (it.deviceAddress.isNotEmpty()) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Wi-Fi切断をトリガとして接続制御を行うか否かを取得する
     *
     * @param cameraID 対象のカメラID
     * @return 制御を行う場合、true: 行わない場合、false
     */
    fun bExecWifiConnectAfter(cameraID: String): Boolean {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return false
        return btCameraFromCameraID.bWLANFunctionClosing
    }

    /**
     * Sets the same bWLANFunctionClosing field that bExecWifiConnectAfter reads;
     * removeExecAutoTransfer clears it.
     */
    fun setExecAutoTransferAfter(cameraID: String) {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return
        btCameraFromCameraID.bWLANFunctionClosing = true
    }

    fun removeExecAutoTransfer(cameraID: String) {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return
        btCameraFromCameraID.bWLANFunctionClosing = false
    }

    /**
     * These three functions set, read and clear this flag per camera, and
     * getStopAutoReceiveCameraID reports the first camera that has it set.
     */
    fun registerStopAutoReceiveCamera(cameraID: String) {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return
        btCameraFromCameraID.bStopAutoReceiveFromUser = true
    }

    fun bStopAutoReceiveCamera(cameraID: String): Boolean {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return false
        return btCameraFromCameraID.bStopAutoReceiveFromUser
    }

    fun removeStopAutoReceiveCamera(cameraID: String) {
        val btCameraFromCameraID = getBtCameraFromCameraID(cameraID) ?: return
        btCameraFromCameraID.bStopAutoReceiveFromUser = false
    }

    /**
     * Returns the first registered camera with the flag set, or null when none has it.
     */
    fun getStopAutoReceiveCameraID(): String? {
        btCameraList.forEachIndexed { i, camera ->
            if (camera.bStopAutoReceiveFromUser) {
                return btCameraList[i].cameraID
            }
        }
        return null
    }
}
