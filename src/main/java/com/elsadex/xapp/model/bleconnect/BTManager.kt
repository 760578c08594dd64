/*
 * Runs Bluetooth LE scanning for cameras, turns advertisements into BTCamera candidates, connects
 * one camera at a time and reacts to connection results. initialize must run first, because it
 * sets the lateinit permission checker, scanner and context. startScanLeDevice or startScan then
 * registers leScanCallback with mode-dependent service UUID filters, and each scan result is
 * handed to handleScanResult on an IO coroutine. analyzeScanRecord parses a result, isTargetCamera
 * and isTargetCameraRED match candidates against registered cameras, startConnect claims the
 * single connectingCamera slot, and onConnectionStateChange and completeConnectingCamera release
 * it and restart scanning. pairingMode, connectingCamera, isScanning, the hold list and the
 * main-looper timeout runnable are shared by all of these paths.
 */
package com.elsadex.xapp.model.bleconnect

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import com.elsadex.xapp.common.BTAdvPowerKeyState
import com.elsadex.xapp.common.FilterInfoRepositoryCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SaveEntryCameraInfoCalledObject
import com.elsadex.xapp.common.StateRemoteBoot
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.CameraInfo
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.CameraSupportVersionType
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.repository.filterInfo.FilterInfoRepository
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.Timer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class BTManager {

    companion object {
        /**
         * Tag that outputLog passes to LogUtil for every log line of this class.
         */
        private val TAG: String = BTManager::class.java.simpleName
        /**
         * 60 seconds converted to 60000 ms; startScan uses it as the connecting timeout in every
         * armed mode except RE_CONNECT.
         */
        private val SCAN_PERIOD_TIME =
            TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS)
        /**
         * Also 60000 ms; chosen only when startScan arms the timeout for RE_CONNECT, so the two
         * modes can be tuned separately.
         */
        private val RECONNECT_PERIOD_TIME =
            TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS)
        /**
         * MTU that onConnectionStateChange requests as soon as a GATT connection reports
         * STATE_CONNECTED.
         */
        const val MTU_SIZE: Int = 185
    }

    /**
     * Bound to the main looper, so connectingTimeout always runs on the main thread, whichever
     * thread posted it.
     */
    private val connectingTimeoutHandler = Handler(Looper.getMainLooper())

    /**
     * The pending timeout runnable, kept so it can be removed with removeCallbacks; null when none
     * is posted or after it was cancelled.
     */
    private var connectingTimeoutCoroutine: Runnable? = null

    /**
     * Runs when the connecting timeout expires. It drops any camera still connecting, clears
     * isIntervalTimeout so a later scan can arm a new timeout, and reports failure.
     * notificationEvent must run before the scan restarts, because startScan switches pairingMode
     * to RE_PAIRING and notificationEvent picks the reconnect or pairing channel from the old
     * mode. stopScanLeDevice() uses reStartFlag true, so a running scan is already restarted in
     * RE_PAIRING; the explicit startScan then just takes the already-scanning path, or starts the
     * scan if none was running.
     */
    private var connectingTimeout: () -> Unit = {
        outputLog("connectingTimeoutCoroutine", "----->. time up connecting.")
        if (connectingCamera != null) {
            outputLog("connectingTimeoutCoroutine", "connectingCamera != null.")
            connectingCamera?.execDisconnect()
        }
        connectingCamera = null
        BTEntryCameraRepository.setConnecting(false)
        isIntervalTimeout = false

        // Pairing result callback.
        notificationEvent()
        stopScanLeDevice()
        startScan(PairingMode.RE_PAIRING)
        outputLog("connectingTimeoutCoroutine", "<-----.")
    }

    /**
     * True while a timeout is armed, which stops repeated startScan calls from posting a second
     * runnable. startScanLeDevice, stopScanLeDevice and connectingTimeout reset it.
     */
    private var isIntervalTimeout = false

    /**
     * Purpose of the current scan. Analysis, target matching, completion handling and failure
     * notification all branch on it; startScan sets it, and execDisconnectAllCamera resets it to
     * NONE.
     */
    var pairingMode = PairingMode.NONE
    /**
     * Holds the value of CameraInfoModel.remoteBootLimitation that the current scan filters were
     * built with; startScan compares it to detect a change that needs a rescan.
     */
    private var isRemoteScan = false
    /**
     * Camera ID used by RE_CONNECT matching and remote boot; only startScanLeDevice writes it,
     * replacing the value on each call.
     */
    private var targetCameraID = ""
    /**
     * True between a successful scanner start and stopScan or onScanFailed; startScan uses it to
     * choose between starting the scanner and draining the hold list.
     */
    internal var isScanning = false
    var isServiceDiscovered = false
    /**
     * The single camera in the middle of connecting; while it is non-null, startScan returns
     * early. In this class every assignment is paired with BTEntryCameraRepository.setConnecting
     * so the repository flag follows it.
     */
    internal var connectingCamera: BTCamera? = null
    /**
     * Set only in initialize; reading it earlier throws UninitializedPropertyAccessException, as
     * do btPermission and bluetoothLeScanner.
     */
    private lateinit var mContext: Context

    private lateinit var btPermission: BTCameraPermission
    private lateinit var bluetoothLeScanner: BluetoothLeScanner

    /**
     * Whether scanning should resume after a disconnect or a restartScan call; startScanLeDevice
     * sets it true and stopScanLeDevice stores its reStartFlag here.
     */
    internal var needsRestartScan = true

    /**
     * Queued scan results with their parsed cameras; startScan consumes them one connection at a
     * time while a scan is already running. In this class it is touched only while holding lock.
     */
    internal val holdBtCameraList: MutableList<HoldCameraData> = mutableListOf()

    /**
     * Lock taken inside runBlocking around every access to holdBtCameraList in this class.
     */
    internal val lock = BTDelayLock(5)

    internal val connectingLock = BTDelayLock(5)

    internal val analyzingPowerOffAdv = AtomicBoolean(false)

    /**
     * Stores the dependencies used by every other method and starts the periodic advertise check;
     * each call schedules one more Timer.
     */
    fun initialize(context: Context, permission: BTCameraPermission, scanner: BluetoothLeScanner) {
        btPermission = permission
        bluetoothLeScanner = scanner
        mContext = context
        startCheckAdvertise()
    }

    /**
     * Public entry point for a scan. It first tears down any pending timeout and in-progress
     * connection so startScan is not blocked by the connectingCamera guard. For example,
     * startScanLeDevice(RE_CONNECT, "id1") sets targetCameraID to "id1", resets that camera's
     * stateRemoteBoot to normal and calls startScan(RE_CONNECT).
     */
    fun startScanLeDevice(mode: PairingMode, cameraID: String) {
        outputLog("startScanLeDevice", "----->")
        needsRestartScan = true
        if (connectingTimeoutCoroutine != null) {
            outputLog("startScanLeDevice", "remove connecting Timeout Callbacks.")
            // Removes the runnable before forgetting it, so an old timeout cannot fire during the
            // new scan.
            connectingTimeoutHandler.removeCallbacks(connectingTimeoutCoroutine!!)
            connectingTimeoutCoroutine = null
        }
        isIntervalTimeout = false
        if (connectingCamera != null) {
            outputLog("startScanLeDevice", "connectingCamera != null.")
            connectingCamera?.execDisconnect()
        }
        connectingCamera = null
        BTEntryCameraRepository.setConnecting(false)

        targetCameraID = cameraID
        // An empty ID, as used for pairing scans, skips the remote boot reset.
        if (targetCameraID.isNotEmpty()) {
            val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(targetCameraID)
            btCamera?.stateRemoteBoot = StateRemoteBoot.RemoteBootStateNormal
        }

        startScan(mode)
        outputLog("startScanLeDevice", "<-----")
    }

    @Suppress("LocalVariableName")
    @SuppressLint("MissingPermission")
    private fun startScan(mode: PairingMode) {
        outputLog("startScan", " ----->. mode:" + mode + ", targetCameraID:" + targetCameraID)

        // Permission failure is reported through notificationEvent, which still sees the previous
        // pairingMode because the field is updated further down.
        if (!btPermission.checkPermission(Manifest.permission.BLUETOOTH_SCAN)) {
            outputLog("startScan", " checkPermission is false.")
            notificationEvent()
            return
        }

        // Only one connection attempt may be in flight; callers such as restartScan clear
        // connectingCamera first when they want scanning to continue.
        if (connectingCamera != null) {
            outputLog("startScan", "during isConnecting")
            return
        }

        // Rescan when the mode differs or the limitation no longer matches the filters. For
        // example, a RE_PAIRING scan built with isRemoteScan false, followed by
        // remoteBootLimitation turning true, calls stopScan(false); that leaves isScanning false,
        // so the code below starts a fresh scanner with the reduced filter set.
        if (pairingMode != mode ||
            (CameraInfoModel.remoteBootLimitation && !isRemoteScan) ||
            (!CameraInfoModel.remoteBootLimitation && isRemoteScan)
        ) {
            // false keeps stopScan from starting its own RE_PAIRING scan, which would set the mode
            // before this call does.
            stopScan(false)
            if (targetCameraID.isNotEmpty()) {
                val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(targetCameraID)
                // A restarted scan cancels any remote boot flagged for the target camera.
                btCamera?.bRemoteBooting = false
            }
        }
        outputLog(
            "startScan",
            " PairingMode: new:" + mode + ", old:" + pairingMode
        )
        pairingMode = mode

        // The scanner is running with filters that fit this mode, so the only work left is the
        // hold list and the timeout.
        if (isScanning) {
            outputLog("startScan", "already start scan")

            // 保持データを処理
            runBlocking {
                lock.lock()
                try {
                    // Entries are taken from the front. Ones whose serialCameraName already
                    // appears among the connected cameras are dropped, and the first unconnected
                    // one is connected before the loop ends. For example, [A(connected), B, C]
                    // leaves [C] and starts connecting B.
                    while (holdBtCameraList.size > 0) {
                        val holdData = holdBtCameraList.removeAt(0)
                        outputLog("startScan", "startConnect hold data. serialCameraName:" + holdData.btCamera.serialCameraName)
                        // 既に接続済みのカメラは処理しない
                        var bExist = false
                        val connectedCameraList =
                            BTEntryCameraRepository.getConnectedCameraList()
                        for (camera in connectedCameraList) {
                            if (camera.serialCameraName.equals(holdData.btCamera.serialCameraName)) {
                                outputLog("startScan", "hold data is already connected. serialCameraName:" + holdData.btCamera.serialCameraName)
                                bExist = true
                                break;
                            }
                        }
                        if (bExist == false) {
                            // startConnect sets connectingCamera, so further startScan calls
                            // return early until this attempt ends.
                            startConnect(holdData.result, holdData.btCamera)
                            break;
                        }
                    }
                } catch (e: Exception) {
                    outputLog("startScan", "hold data. Exception: " + e.localizedMessage, LogUtil.LogLevel.ERROR)
                } finally {
                    lock.unlock()
                }
            }
            // RE_PAIRING scans never get a timeout, and an armed timeout is not re-armed; the
            // delay comes from the mode argument.
            if (pairingMode != PairingMode.RE_PAIRING &&
                !isIntervalTimeout
            ) {
                outputLog(
                    "startScan",
                    "set timeout connectingTimeoutCoroutine."
                )
                isIntervalTimeout = true

                // Wrapped in a Runnable kept in the field, so the exact posted instance can be
                // removed later.
                connectingTimeoutCoroutine = Runnable { connectingTimeout() }
                connectingTimeoutHandler.postDelayed(
                    connectingTimeoutCoroutine!!,
                    (if (mode == PairingMode.RE_CONNECT) {
                        RECONNECT_PERIOD_TIME
                    } else {
                        SCAN_PERIOD_TIME
                    })
                )
            }
            // Returning here leaves the running scanner and its filters untouched.
            return
        }

        // Set before the scanner starts, so a nested startScan call takes the already-scanning
        // path instead of starting a second scanner.
        isScanning = true

        // 保持データ破棄
        runBlocking {
            // Candidates held from an earlier scan are discarded when a new scanner starts.
            lock.lock()
            holdBtCameraList.clear();
            lock.unlock()
        }

        if (pairingMode != PairingMode.RE_PAIRING &&
            !isIntervalTimeout
        ) {
            outputLog("startScan", "set timeout connectingTimeoutCoroutine.")
            isIntervalTimeout = true

            connectingTimeoutCoroutine = Runnable { connectingTimeout() }
            connectingTimeoutHandler.postDelayed(
                connectingTimeoutCoroutine!!,
                (if (mode == PairingMode.RE_CONNECT) {
                    RECONNECT_PERIOD_TIME
                } else {
                    SCAN_PERIOD_TIME
                })
            )
        }

        // Android matches a result if it fits any one filter. The first UUID is always present;
        // the second is added in every mode except PAIRING; three more come only in PAIRING; two
        // more only when the limitation is off outside PAIRING. Counts: PAIRING gives 4, other
        // modes give 4 with the limitation off and 2 with it on.
        val scanFilters: MutableList<ScanFilter> = mutableListOf<ScanFilter>()
        val scanFilter1: ScanFilter = ScanFilter.Builder()
            .setServiceUuid(
                ParcelUuid.fromString("AF854C2E-B214-458E-97E2-912C4ECF2CB8")
            ).build()
        scanFilters.add(scanFilter1)

        if (pairingMode != PairingMode.PAIRING) {
            val scanFilter1: ScanFilter = ScanFilter.Builder()
                .setServiceUuid(
                    ParcelUuid.fromString("123D8F06-62A1-4935-9322-833C531EE225")
                ).build()
            scanFilters.add(scanFilter1)
        }

        if (pairingMode == PairingMode.PAIRING) {
            val scanFilterFX2: ScanFilter = ScanFilter.Builder()
                .setServiceUuid(
                    ParcelUuid.fromString("A9D2B304-E8D6-4902-8336-352B772D7597")
                ).build()
            scanFilters.add(scanFilterFX2)

            val scanFilterX100VI: ScanFilter = ScanFilter.Builder()
                .setServiceUuid(
                    ParcelUuid.fromString("462426E1-D712-4A28-BE62-61A786DAA866")
                ).build()
            scanFilters.add(scanFilterX100VI)

            val scanFilterGFX100S: ScanFilter = ScanFilter.Builder()
                .setServiceUuid(
                    ParcelUuid.fromString("CC74BD26-4ABB-4911-AE72-9CD93109A772")
                ).build()
            scanFilters.add(scanFilterGFX100S)
        }

        // Records the limitation these filters were built with, for the comparison at the top of
        // the next startScan.
        isRemoteScan = CameraInfoModel.remoteBootLimitation
        if (
            !CameraInfoModel.remoteBootLimitation &&
            pairingMode != PairingMode.PAIRING
        ) {
            val scanFilterREDX3000: ScanFilter = ScanFilter.Builder()
                .setServiceUuid(
                    ParcelUuid.fromString("731893F9-744E-4899-B7E3-174106FF2B82")
                ).build()
            scanFilters.add(scanFilterREDX3000)

            val scanFilterREDX2000: ScanFilter = ScanFilter.Builder()
                .setServiceUuid(
                    ParcelUuid.fromString("804DAA8E-FFEB-4AB3-8E75-6EDD7303208D")
                ).build()
            scanFilters.add(scanFilterREDX2000)
        }

        // Low-latency mode shortens the time to discovery at the cost of higher radio use.
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        bluetoothLeScanner.startScan(scanFilters, settings, leScanCallback)
        outputLog("startScan", "<-----")
    }

    /**
     * Public stop. With the default reStartFlag true, stopScan immediately starts a RE_PAIRING
     * scan; pass false for a full stop. The flag is also kept in needsRestartScan, so later
     * disconnects and restartScan follow the same choice.
     */
    fun stopScanLeDevice(reStartFlag: Boolean = true) {
        outputLog("stopScanLeDevice", "----->")
        needsRestartScan = reStartFlag
        if (connectingTimeoutCoroutine != null) {
            outputLog("stopScanLeDevice", "remove connecting Timeout Callbacks.")
            connectingTimeoutHandler.removeCallbacks(connectingTimeoutCoroutine!!)
            connectingTimeoutCoroutine = null
        }
        isIntervalTimeout = false

        if (connectingCamera != null) {
            outputLog("stopScanLeDevice", "connectingCamera != null.")
            connectingCamera?.execDisconnect()
        }
        connectingCamera = null
        BTEntryCameraRepository.setConnecting(false)

        stopScan(reStartFlag)
        outputLog("stopScanLeDevice", "<-----")
    }

    @SuppressLint("MissingPermission")
    internal fun stopScan(reStartFlag: Boolean = true) {
        outputLog("stopScan", "----->. reStartFlag:" + reStartFlag)

        if (!btPermission.checkPermission(Manifest.permission.BLUETOOTH_SCAN)) {
            outputLog("stopScan", "checkPermission is false.")
            return
        }

        if (!isScanning) {
            outputLog("stopScan", "already stop scan.")
            return
        }
        bluetoothLeScanner.stopScan(leScanCallback)
        isScanning = false
        // Cleared so the next startScan compares against a fresh scan rather than stale filters.
        isRemoteScan = false

        if (reStartFlag) {
            startScan(PairingMode.RE_PAIRING)
        }

        outputLog("stopScan", "<-----")
    }

    @Suppress("NestedBlockDepth")
    @SuppressLint("MissingPermission")
    private fun getDeviceName(result: ScanResult): String? {
        var productName = result.device.name
        if (productName == null) {
            outputLog("analyzeScanRecord", "device name is null.")
            AnalyticsDataCollector.pairingScanDeviceNameNull()
            productName = result.scanRecord?.deviceName ?: run {
                outputLog("analyzeScanRecord","scanRecord.deviceName is null.")
                return null
            }
            outputLog("analyzeScanRecord", "deviceName is $productName")
        }
        return productName
    }

    // company identifier at advertise bytes 23-24 (little endian)
    private fun getManufacturerID(advArray: ByteArray): UInt {
        val idx1 = 23
        val idx2 = 24
        val idxCompanyId1 = advArray[idx1]
        val idxCompanyId2 = advArray[idx2]
        val buffer1 = ByteBuffer.allocate(2)
        buffer1.order(ByteOrder.LITTLE_ENDIAN)
        buffer1.put(idxCompanyId1)
        buffer1.put(idxCompanyId2)
        buffer1.flip()
        return buffer1.getShort().toUInt()
    }

    @SuppressLint("MissingPermission")
    private fun oldAnalyzeScanRecord(
        result: ScanResult,
        productName: String
    ): BTCamera? {
        val shortSerialNumber = productName.substring(0, 4)
        val serialSuffix = productName.substring(4)
        val primaryKeyCameraName = "${shortSerialNumber}_${serialSuffix}"
        val macAddress = result.device.address
        outputLog(
            "analyzeScanRecord",
            "deviceName:$productName, primaryKeyCameraName:$primaryKeyCameraName, wifi mac address:$macAddress"
        )

        // note : set the manufacturer data and display
        val manufacturerData =
            result.getScanRecord()?.getManufacturerSpecificData(1240)
                ?: ByteArray(0)
        // Stays all zero when there is no manufacturer data, and is passed either way to the new
        // camera as its pairing key buffer.
        val byteBuffer = ByteBuffer.allocate(4)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        // Any manufacturer data under ID 1240 marks a pairing advertisement, and its first byte
        // must be type 2 or the result is rejected.
        var bPairingAdv = !manufacturerData.isEmpty()
        // Reads the field once; the when below uses this copy.
        val pairingMode = pairingMode
        if (bPairingAdv) {
            outputLog("analyzeScanRecord", "manufacturer is not Empty")
            if (manufacturerData[0] != 2.toByte()) {
                outputLog("analyzeScanRecord", "BTCameraService.DATATYPE_PAIRING_KEY")
                return null
            }
            // Copies bytes 1 to 4 and moves the position to 4, so the absolute getInt(0) still
            // reads from the start. Little-endian bytes 01 00 00 00 give key 1.
            byteBuffer.put(manufacturerData, 1, 4)
            val byteBufferStr = StringBuffer()
            for (pBand in byteBuffer.array()) {
                val dataStr = String.format("%02x", pBand)
                byteBufferStr.append(dataStr)
            }
            val nParingKey: UInt = byteBuffer.getInt(0).toUInt()
            outputLog(
                "analyzeScanRecord",
                "byteBuffer:0x$byteBufferStr, nParingKey:$nParingKey"
            )
        }

        outputLog(
            "analyzeScanRecord",
            "pairingMode:$pairingMode, primaryKeyCameraName:$primaryKeyCameraName"
        )
        var btCamera: BTCamera? = null
        // Shadows the field; it stays empty unless RE_CONNECT matches, and it ends up as the new
        // camera's reConnecting value.
        var targetCameraID = ""
        var advPowerKeyState = BTAdvPowerKeyState.Unknown
        var stateRemoteBoot: StateRemoteBoot = StateRemoteBoot.RemoteBootStateNone
        // In PAIRING, a pairing advertisement is accepted with no lookup, and any other
        // advertisement needs a registered short serial and fewer than 5 connected cameras.
        // RE_PAIRING always needs both. RE_CONNECT needs the target camera with an equal short
        // serial, and NONE rejects everything.
        when (pairingMode) {
            PairingMode.PAIRING -> {
                if (!bPairingAdv) {
                    if (BTEntryCameraRepository.getConnectedCameraList().count() >= 5) {
                        outputLog(
                            "analyzeScanRecord",
                            "return false. (connectedCameraList size is 5 over.)"
                        )
                        return null
                    }
                    btCamera =
                        BTEntryCameraRepository.getBtCameraFromShortSerialNumber(shortSerialNumber)
                    if (btCamera == null) {
                        outputLog("analyzeScanRecord", "return false. (btCamera is null)")
                        return null
                    }
                    outputLog("analyzeScanRecord", "btCamera is not null.")
                }
            }
            PairingMode.RE_PAIRING -> {
                if (BTEntryCameraRepository.getConnectedCameraList()
                        .count() >= 5
                ) {
                    outputLog(
                        "analyzeScanRecord",
                        "return false. (connectedCameraList size is 5 over.)"
                    )
                    return null
                }
                btCamera =
                    BTEntryCameraRepository.getBtCameraFromShortSerialNumber(shortSerialNumber)
                if (btCamera == null) {
                    outputLog("analyzeScanRecord", "return false. (btCamera is null)")
                    return null
                }
                outputLog("analyzeScanRecord", "btCamera is not null.")
            }
            PairingMode.RE_CONNECT -> {
                btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(this.targetCameraID)
                if (btCamera == null) {
                    outputLog("analyzeScanRecord", "return false. (btCamera is null)")
                    return null
                }
                if (btCamera.shortSerialNumber != shortSerialNumber) {
                    outputLog("analyzeScanRecord", "return false. (serialNumber is different)")
                    return null
                }
                outputLog("analyzeScanRecord", "serialNumber is equal.")
                targetCameraID = this.targetCameraID
                // Carries the stored power key and remote boot state into the new camera only for
                // RE_CONNECT; other modes keep Unknown and None.
                advPowerKeyState = btCamera.advPowerKeyState
                stateRemoteBoot = btCamera.stateRemoteBoot
            }
            else -> {
                outputLog("isTargetCamera", "pairingMode is other.")
                return null
            }
        }
        var byteBufferStr = StringBuffer()
        for (pBand in byteBuffer.array()) {
            val dataStr = String.format("%02x", pBand)
            byteBufferStr.append(dataStr)
        }
        outputLog("analyzeScanRecord", "new byteBuffer:0x$byteBufferStr")

        // 新しく作成したBTCameraに manufacturerを付加
        return BTCamera(
            shortSerialNumber = shortSerialNumber,
            serialSuffix = serialSuffix,
            primaryKeyCameraName = primaryKeyCameraName,
            pairingKeyBuffer = byteBuffer,
            bPairingAdv = bPairingAdv,
            reConnecting = targetCameraID,
            advPowerKeyState = advPowerKeyState,
            stateRemoteBoot = stateRemoteBoot
        )
    }
    /**
     * Parses the REDCompliant format, where cameras are matched by device address instead of
     * name-derived serials. Manufacturer data is optional; if present, it must be exactly 6 bytes
     * with type 1 first, and its next 5 bytes are read as the short serial text.
     */
    private fun analyzeScanRecordREDCompliant(result: ScanResult, productName: String): BTCamera? {
        outputLog("analyzeScanRecordREDCompliant",
                "name[" + result.device.name + "]　productName[" + productName + "]　deviceAddress["  + result.device.address + "]　pairingMode[" + pairingMode + "]")

        // set the manufacturer data and display
        val manufacturerSpecificData: ByteArray? =
            result.scanRecord?.getManufacturerSpecificData(1240) ?: ByteArray(0)

        // Five bytes hold the short serial; the buffer stays zero when no manufacturer data is
        // present.
        val byteBuffer = ByteBuffer.allocate(5)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)

        // Here a pairing advertisement is recognised by its service UUID rather than by
        // manufacturer data.
        var bPairingAdv = result.scanRecord?.serviceUuids?.contains(ParcelUuid.fromString("A9D2B304-E8D6-4902-8336-352B772D7597")) == true

        // 先頭1Byteはデータ種別、残り5Byteがショートシリアル番号
        var shortSerialNumber: String? = null
        if (manufacturerSpecificData!!.isNotEmpty()) {
            if (manufacturerSpecificData.size != 6) {
                outputLog("analyzeScanRecordREDCompliant",
                        "Manufacturer Format Wrong")
                return null
            }
            if (manufacturerSpecificData[0] != 1.toByte()) {
                outputLog("analyzeScanRecordREDCompliant",
                    "BTCameraService.DATATYPE_CAMERA_SERIAL_NO_KEY")
                return null
            }
            byteBuffer.put(manufacturerSpecificData, 1, 5)
            // Decodes all 5 buffer bytes as UTF-8, so ASCII bytes 31 32 33 34 35 give "12345".
            shortSerialNumber = String(byteBuffer.array(), StandardCharsets.UTF_8)
            outputLog("analyzeScanRecordREDCompliant",
                "shortSerialNumber:$shortSerialNumber")
        }
        // シリアルNoと一致するペアリング情報がある場合、RED-FW適用済みにする
        isDetectREDFWRegistered(productName, shortSerialNumber)

        val pairingMode = pairingMode
        outputLog("analyzeScanRecordREDCompliant","pairingMode:$pairingMode")
        var btCamera: BTCamera? = null
        var targetCameraID = ""
        var advPowerKeyState = BTAdvPowerKeyState.Unknown
        var stateRemoteBoot: StateRemoteBoot = StateRemoteBoot.RemoteBootStateNone
        val deviceAddress = result.device.address
        outputLog("analyzeScanRecordREDCompliant","scanResult deviceAddress[$deviceAddress]")
        var advIdentificationNumber = 0U
        // PAIRING accepts any result without a lookup. RE_PAIRING needs fewer than 5 connected
        // cameras and a camera registered under this address. RE_CONNECT needs the target camera
        // at the same address and, when the record lists service UUIDs, one of them must be the
        // reconnect UUID; a record with no UUID list passes that check.
        when (pairingMode) {
            PairingMode.PAIRING -> {
                targetCameraID = ""
            }
            PairingMode.RE_PAIRING -> {
                if (BTEntryCameraRepository.getConnectedCameraList().count() >= 5) {
                    outputLog("analyzeScanRecord", "return false. (connectedCameraList size is 5 over.)")
                    return null
                }
                btCamera = BTEntryCameraRepository.getBtCameraFromDeviceAddress(deviceAddress)
                if (btCamera == null) {
                    outputLog("analyzeScanRecord", "return false. (btCamera is null)")
                    return null
                }
                outputLog("analyzeScanRecord", "btCamera is not null.")
                // The stored identification number is copied to the new camera as
                // advIdentificationNumber; it stays 0 in PAIRING.
                advIdentificationNumber = btCamera.identificationNumber
                targetCameraID = ""
            }
            PairingMode.RE_CONNECT -> {
                btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(this.targetCameraID)
                if (btCamera == null) {
                    outputLog("analyzeScanRecordREDCompliant", "return false. (btCamera is null)")
                    return null
                }
                if (btCamera.deviceAddress != deviceAddress) {
                    outputLog("analyzeScanRecordREDCompliant", "mismatch device")
                    return null
                }
                result.scanRecord?.serviceUuids?.let{
                    if (!it.contains(ParcelUuid.fromString("123D8F06-62A1-4935-9322-833C531EE225"))) {
                        outputLog("analyzeScanRecordREDCompliant", "mismatch device")
                        return null
                    }
                }
                targetCameraID = this.targetCameraID
                advPowerKeyState = btCamera.advPowerKeyState
                stateRemoteBoot = btCamera.stateRemoteBoot
                advIdentificationNumber = btCamera.identificationNumber
            }
            else -> {
                outputLog("isTargetCamera", "pairingMode is other.")
                return null
            }
        }
        val byteBufferStr = StringBuffer()
        for (pBand in byteBuffer.array()) {
            val dataStr = String.format("%02x", pBand)
            byteBufferStr.append(dataStr)
        }
        outputLog("analyzeScanRecordREDCompliant","new byteBuffer:0x$byteBufferStr")

        // 新しく作成したBTCameraに manufacturerを付加
        return BTCamera(
            shortSerialNumber = if ((shortSerialNumber!=null)) shortSerialNumber else "",
            serialSuffix = "",
            productName = productName,
            pairingKeyBuffer = byteBuffer,
            bPairingAdv = bPairingAdv,
            reConnecting = targetCameraID,
            advPowerKeyState = advPowerKeyState,
            stateRemoteBoot = stateRemoteBoot,
            deviceAddress = deviceAddress,
            bREDCompliant = true,
            advIdentificationNumber = advIdentificationNumber
        )
    }

    @SuppressLint("MissingPermission")
    internal fun analyzeScanRecord(result: ScanResult): BTCamera? {
        if (!btPermission.checkPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
            outputLog("analyzeScanRecord", "checkPermission failed.", LogUtil.LogLevel.ERROR)
            return null
        }

        val productName = getDeviceName(result) ?: return null
        val advArray = result.getScanRecord()?.getBytes() ?: ByteArray(0)
        outputLog("analyzeScanRecord", " advArray.size:" + advArray.size)
        if (advArray.size < 25) {
            return null
        }
        // RED識別方法　レガシー
        result.scanRecord?.serviceUuids?.let {
            if (it.contains(ParcelUuid.fromString("AF854C2E-B214-458E-97E2-912C4ECF2CB8"))){
                return oldAnalyzeScanRecord(result, productName)
            }
        }

        // RED識別方法　新メーカＩＤ
        val compId: UInt = getManufacturerID(advArray)

        if (0x04D8U == compId){
            return analyzeScanRecordREDCompliant(result, productName)
        }
        outputLog("analyzeScanRecord","Manufacturer not exist")
        return null
    }

    @Suppress("NestedBlockDepth")
    @SuppressLint("MissingPermission")
    fun analyzeScanRecordForPowerOff(result: ScanResult) {
        // Reads the power key state from an advertisement and passes it to the repository in
        // RE_PAIRING and RE_CONNECT. In RE_CONNECT it can also stop scanning and start a remote
        // boot of the target camera.
        if (!btPermission.checkPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
            outputLog("analyzeScanRecordForPowerOff", "checkPermission failed.", LogUtil.LogLevel.ERROR)
            return
        }

        // Only advertisements with this service UUID get the 25-byte length check; others go
        // straight to the manufacturer data.
        val isREDAdvertise = result.scanRecord?.serviceUuids?.contains(ParcelUuid.fromString("804DAA8E-FFEB-4AB3-8E75-6EDD7303208D")) == true
        if (isREDAdvertise) {
            val advArray = result.scanRecord?.getBytes() ?: ByteArray(0)
            outputLog("analyzeScanRecord", " advArray.size:" + advArray.size)
            if (advArray.size < 25) {
                return
            }
        }

        // set the manufacturer data and display
        val manufacturerData =
            result.getScanRecord()?.getManufacturerSpecificData(1240)
                ?: ByteArray(0)
        if (!manufacturerData.isEmpty()){
            outputLog("analyzeScanRecordForPowerOff", "manufacturer is not Empty")

        } else {
            return
        }

        // Layout is a type byte, then 4 data bytes (5 for the REDCompliant UUID), then the power
        // key state byte right after the data: index 5 for 4 data bytes and index 6 for 5.
        val dataLength = if(isREDAdvertise){
            5
        } else {
            4
        }
        val byteBuffer = ByteBuffer.allocate(dataLength)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        // The type byte must be 1 for the REDCompliant UUID and 2 otherwise; a mismatch only logs.
        val datatype = if (isREDAdvertise) 1 else 2

        if (manufacturerData[0] == datatype.toByte()) {
            try {
                // Manufacturer data shorter than this copy, or than the power key read below,
                // throws IndexOutOfBoundsException, which the catch turns into a logged return.
                byteBuffer.put(manufacturerData, 1, dataLength)
                val byteBufferStr = StringBuffer()
                for (pBand in byteBuffer.array()) {
                    val dataStr = String.format("%02x", pBand)
                    byteBufferStr.append(dataStr)
                }
                // Even for 5-byte data only the first 4 bytes are read here, and the value is used
                // only in the log.
                val shortSerialNumberOrPairingKey: UInt = byteBuffer.getInt(0).toUInt()
                outputLog("analyzeScanRecordForPowerOff", "byteBuffer:0x$byteBufferStr, shortSerialNumber or pairingKey:$shortSerialNumberOrPairingKey")

                // put left the position at dataLength, so it is reset to 0 before the buffer goes
                // to the repository.
                byteBuffer.rewind()

                // note : set power key state data and display
                val byteBufferPowerKeyState = ByteBuffer.allocate(1)
                byteBufferPowerKeyState.put(manufacturerData, dataLength+1, 1)
                // Resets the position after the put, so get() returns that single byte.
                byteBufferPowerKeyState.rewind()
                val pairingMode = pairingMode

                outputLog("analyzeScanRecordForPowerOff", "pairingMode:" + pairingMode + " powerKeyState:0x" + byteBufferPowerKeyState)
                when(pairingMode) {
                    PairingMode.RE_PAIRING -> {
                        val bPowerKeyState : Byte = byteBufferPowerKeyState.get()
                        BTEntryCameraRepository.updateBtCameraList(byteBuffer, bPowerKeyState, result.device, isREDAdvertise)
                    }
                    PairingMode.RE_CONNECT -> {
                        val bPowerKeyState : Byte = byteBufferPowerKeyState.get()
                        BTEntryCameraRepository.updateBtCameraList(byteBuffer, bPowerKeyState, result.device, isREDAdvertise)
                        // Remote boot needs the target camera to exist, not already be booting or
                        // connecting, and have a remote boot device.
                        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(targetCameraID)
                        if(btCamera == null || btCamera.bRemoteBooting || btCamera.bConnectingState) {
                            return
                        }
                        btCamera.mRemoteBootDevice?: let {
                            return
                        }
                        // The scan stops without an automatic restart before the boot starts, and
                        // mBtManager is set so the camera can reach this manager.
                        stopScan(false)
                        outputLog("analyzeScanRecordForPowerOff", "execRemoteBoot")
                        btCamera.mBtManager = this
                        btCamera.execRemoteBoot(mContext)
                    }
                    else -> {
                        outputLog("analyzeScanRecordForPowerOff", "pairingMode is other.")
                        return
                    }
                }
            } catch (e: Exception) {
                outputLog("analyzeScanRecordForPowerOff", "Exception. " + e.localizedMessage, LogUtil.LogLevel.ERROR)
                return
            }
        } else {
            outputLog("analyzeScanRecordForPowerOff", "BTCameraService.DATATYPE_PAIRING_KEY")
        }
    }

    /**
     * For REDCompliant advertisements, true when manufacturer data is absent; for others, true
     * when it is present.
     */
    internal fun isPairingWithXHalf(result: ScanResult, isRED: Boolean): Boolean {
        // get the manufacturer data
        val manufacturerData =
            result.getScanRecord()?.getManufacturerSpecificData(1240)
                ?: ByteArray(0)
        return if (isRED) {
            manufacturerData.isEmpty()
        } else {
            manufacturerData.isNotEmpty()
        }
    }

    /**
     * Stops scanning for good (needsRestartScan false), then reports the bonded camera under its
     * advertised record name, falling back to getDeviceName, which tries the device name first. If
     * neither name exists, nothing is reported.
     */
    internal fun notifyBondedCamera(result: ScanResult, btCamera: BTCamera) {
        stopScanLeDevice(false)
        result.scanRecord?.deviceName?.let {
            BTCameraModel.notificationBondedCamera(btCamera.deviceAddress, it)
            return@notifyBondedCamera
        }
        getDeviceName(result)?.let { productName ->
            BTCameraModel.notificationBondedCamera(btCamera.deviceAddress, productName)
        }
    }

    /**
     * Marks the registered camera of this product whose serial ends with the 5-character short
     * serial as RED-FW detected. For example, serial "AB12345" matches short serial "12345". It
     * saves only when the flag actually changes, and skips short serials that are missing or not 5
     * characters long.
     */
    private fun isDetectREDFWRegistered(productName: String, shortSerialNumber: String?) {
        // 引数が不正な場合は何もしない
        if (!productName.isNotEmpty() || shortSerialNumber.isNullOrEmpty() || shortSerialNumber.length != 5) {
            outputLog("isDetectREDFWRegistered", "invalid argument")
            return
        }

        // 謎の製品だった
        val targetCameras = BTEntryCameraRepository.getBtCameraFromProductName(productName).orEmpty()
        if (targetCameras.isEmpty()) {
            outputLog("isDetectREDFWRegistered", "isNotRegistered (productName)")
            return
        }

        // ペアリング済み製品に適用済み情報が登録された
        val targetCamera = targetCameras.firstOrNull { it.serialNumber.takeLast(5) == shortSerialNumber }
        if (targetCamera == null) {
            outputLog("isDetectREDFWRegistered", "isNotRegistered (SerialNumber)")
            return
        }
        outputLog("isDetectREDFWRegistered", "isRegistered isRedFWDetect:${targetCamera.isRedFWDetect}")
        if (!targetCamera.isRedFWDetect) {
            targetCamera.isRedFWDetect = true
            BTEntryCameraRepository.saveEntryCameraInfo(targetCamera, SaveEntryCameraInfoCalledObject.BTManager)
        }
    }

    @SuppressLint("MissingPermission")
    private val leScanCallback = object : ScanCallback() {
        override fun onScanResult(
            callbackType: Int,
            result: ScanResult,
        ) {
            super.onScanResult(callbackType, result)
            CoroutineScope(
                Dispatchers.IO
            ).launch {
                handleScanResult(result, this@BTManager)
            }
        }

        // Clearing isScanning lets the next startScan start the scanner again instead of taking
        // the already-scanning path; failure is reported on the channel that fits the current
        // mode.
        override fun onScanFailed(errorCode: Int) {
            outputLog("onScanFailed", "onScanFailed", LogUtil.LogLevel.ERROR)
            super.onScanFailed(errorCode)
            isScanning = false
            notificationEvent()
            return
        }
    }

    @SuppressLint("MissingPermission")
    internal fun startConnect(
        result: ScanResult,
        bTCamera: BTCamera
    ) {
        outputLog("startConnect", "----->")
        if (pairingMode == PairingMode.RE_PAIRING ||
            pairingMode == PairingMode.RE_CONNECT) {
            if (PeriodicFetchingInformationModel.targetCameraID != bTCamera.cameraID) {
                PeriodicFetchingInformationModel.stopPeriodicFetchingInformation()
            }
        }
        bTCamera.initialize(btPermission)
        connectingCamera = bTCamera
        BTEntryCameraRepository.setConnecting(true)
        bTCamera.execConnect(result, mContext)
        outputLog("startConnect", "<-----")
    }

    @SuppressLint("MissingPermission")
    @Suppress("PreferToOverPairSyntax")
    @Throws(InterruptedException::class)
    fun execDisconnect(disconnectCameraID: String) {
        outputLog("execDisconnect", "----->. disconnectCameraID:" + disconnectCameraID)
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(disconnectCameraID)

        if (btCamera != null) {
            outputLog("execDisconnect", "btCamera not null.")
            runBlocking {
                btCamera.waitForDisconnect()
                btCamera.disconnectHistory()
            }
            btCamera.initialize(btPermission)
            btCamera.mBtManager = this@BTManager
            // The abort flag, log transfer abort and wait all finish before execDisconnect, so
            // fetching is not left talking to a disconnected camera.
            if (PeriodicFetchingInformationModel.isRunning() &&
                btCamera.bConnectingState) {
                PeriodicFetchingInformationModel.bAbortFlag.set(true)
                BTCameraModel.abortLogTransfer(disconnectCameraID)
                PeriodicFetchingInformationModel.waitAbortProcess()
            }
            btCamera.execDisconnect()
        }
        BTEntryCameraRepository.removeCameraInfo(disconnectCameraID)
        btCamera?.let {
            FilterInfoRepository.removeCameraEquipmentBitInfo(btCamera.productName, FilterInfoRepositoryCategory.Camera.value)
        }

        outputLog("execDisconnect", "<-----")
    }

    @SuppressLint("MissingPermission")
    @Suppress("PreferToOverPairSyntax")
    fun execDisconnectAllCamera() {
        connectingCamera = null
        BTEntryCameraRepository.setConnecting(false)

        for (camera in BTEntryCameraRepository.getConnectedCameraList()) {
            LogUtil.log(TAG, "execDisconnectAllCamera", "camera disconnect. (cameraID:" + camera.cameraID + ")")
            camera.initialize(btPermission)
            camera.execDisconnect()
            BTEntryCameraRepository.disconnectCameraInfo(camera.cameraID)
        }

        pairingMode = PairingMode.NONE
    }

    @Suppress("NestedBlockDepth")
    fun isTargetCamera(newBtCamera: BTCamera): Boolean {
        val newSerialCameraName = newBtCamera.serialCameraName
        outputLog("isTargetCamera", "-----> pairingMode:$pairingMode, newCamera serialCameraName:$newSerialCameraName")
        var btCamera: BTCamera?
        when (pairingMode) {
            PairingMode.PAIRING -> {
                if (!newBtCamera.bPairingAdv) {
                    if (BTEntryCameraRepository.getConnectedCameraList()
                            .count() >= 5
                    ) {
                        outputLog("isTargetCamera", "return false. (connectedCameraList size is 5 over.)")
                        return false
                    }
                    btCamera = BTEntryCameraRepository.getBtCameraFromSerialNumber(newBtCamera.serialNumber)
                    if (btCamera == null) {
                        outputLog("isTargetCamera", "return false. (btCamera is null)")
                        return false
                    }

                    // note : pairing key backup
                    val byteBufferStrBefore = StringBuffer()
                    for (pBand in btCamera.pairingKeyBuffer.array()) {
                        val dataStr = String.format("%02x", pBand)
                        byteBufferStrBefore.append(dataStr)
                    }
                    val byteBufferStrAfter = StringBuffer()
                    for (pBand in newBtCamera.pairingKeyBuffer.array()) {
                        val dataStr = String.format("%02x", pBand)
                        byteBufferStrAfter.append(dataStr)
                    }
                    outputLog("analyzeScanRecord",
                        "before pairingKey:0x$byteBufferStrBefore, after pairingKey:0x$byteBufferStrAfter")
                    // The candidate takes over the stored camera's pairing key in place of the one
                    // parsed from the advertisement; the hex strings above only feed the log.
                    newBtCamera.pairingKeyBuffer = btCamera.pairingKeyBuffer

                    // bReConnecting marks a reused registration; completeConnectingCamera uses it
                    // to choose the reconnect or pairing notification.
                    newBtCamera.bReConnecting = true
                    outputLog("isTargetCamera", "btCamera is not null.")
                }
            }
            PairingMode.RE_PAIRING -> {
                if (BTEntryCameraRepository.getConnectedCameraList()
                        .count() >= 5
                ) {
                    outputLog("isTargetCamera", "return false. (connectedCameraList size is 5 over.)")
                    return false
                }
                btCamera = BTEntryCameraRepository.getBtCameraFromSerialNumber(newBtCamera.serialNumber)
                if (btCamera == null) {
                    outputLog("isTargetCamera", "return false. (btCamera is null)")
                    return false
                }

                // note : pairing key backup
                if (!newBtCamera.bPairingAdv) {
                    val byteBufferStrBefore = StringBuffer()
                    for (pBand in btCamera.pairingKeyBuffer.array()) {
                        val dataStr = String.format("%02x", pBand)
                        byteBufferStrBefore.append(dataStr)
                    }
                    val byteBufferStrAfter = StringBuffer()
                    for (pBand in newBtCamera.pairingKeyBuffer.array()) {
                        val dataStr = String.format("%02x", pBand)
                        byteBufferStrAfter.append(dataStr)
                    }
                    outputLog("analyzeScanRecord",
                        "before pairingKey:0x$byteBufferStrBefore, after pairingKey:0x$byteBufferStrAfter")
                    newBtCamera.pairingKeyBuffer = btCamera.pairingKeyBuffer
                }

                newBtCamera.bReConnecting = true
                outputLog("isTargetCamera", "btCamera is not null.")
            }
            PairingMode.RE_CONNECT -> {
                btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(targetCameraID)
                if (btCamera == null) {
                    outputLog("isTargetCamera", "return false. (btCamera is null)")
                    return false
                }
                if (btCamera.serialNumber != newBtCamera.serialNumber) {
                    outputLog("isTargetCamera", "return false. (serialNumber is different)")
                    return false
                }

                // note : pairing key backup
                if (!newBtCamera.bPairingAdv) {
                    val byteBufferStrBefore = StringBuffer()
                    for (pBand in btCamera.pairingKeyBuffer.array()) {
                        val dataStr = String.format("%02x", pBand)
                        byteBufferStrBefore.append(dataStr)
                    }
                    val byteBufferStrAfter = StringBuffer()
                    for (pBand in newBtCamera.pairingKeyBuffer.array()) {
                        val dataStr = String.format("%02x", pBand)
                        byteBufferStrAfter.append(dataStr)
                    }
                    outputLog("analyzeScanRecord",
                        "before pairingKey:0x$byteBufferStrBefore, after pairingKey:0x$byteBufferStrAfter")
                    newBtCamera.pairingKeyBuffer = btCamera.pairingKeyBuffer
                }

                newBtCamera.bReConnecting = true
                outputLog("isTargetCamera", "serialNumber is equal.")
            }
            else -> {
                outputLog("isTargetCamera", "pairingMode is other.")
                return false
            }
        }

        outputLog("isTargetCamera", "<----- return true.")
        return true
    }

    @Suppress("NestedBlockDepth")
    fun isTargetCameraRED(newBtCamera: BTCamera): Boolean {
        val newSerialCameraName = newBtCamera.serialCameraName
        outputLog("isTargetCameraRED", "-----> pairingMode:$pairingMode, newCamera serialCameraName:$newSerialCameraName")
        var btCamera: BTCamera?
        when (pairingMode) {
            PairingMode.PAIRING -> {
            }
            PairingMode.RE_PAIRING -> {
                if (BTEntryCameraRepository.getConnectedCameraList().count() >= 5) {
                    outputLog("isTargetCameraRED", "return false. (connectedCameraList size is 5 over.)")
                    return false
                }
                btCamera = BTEntryCameraRepository.getBtCameraFromDeviceAddress(newBtCamera.deviceAddress)
                if (btCamera == null) {
                    outputLog("isTargetCameraRED", "return false. (btCamera is null)")
                    return false
                }

                newBtCamera.bReConnecting = true
                outputLog("isTargetCameraRED", "btCamera is not null.")
            }
            PairingMode.RE_CONNECT -> {
                btCamera = BTEntryCameraRepository.getBtCameraFromDeviceAddress(newBtCamera.deviceAddress)
                if (btCamera == null) {
                    outputLog("isTargetCameraRED", "return false. (btCamera is null)")
                    return false
                }

                newBtCamera.bReConnecting = true
                outputLog("isTargetCameraRED", "serialNumber is equal.")
            }
            else -> {
                outputLog("isTargetCameraRED", "pairingMode is other.")
                return false
            }
        }

        outputLog("isTargetCamera", "<----- return true.")
        return true
    }

    /**
     * Frees the connecting slot and resumes the current mode only when needsRestartScan allows it.
     */
    fun restartScan() {
        connectingCamera = null
        BTEntryCameraRepository.setConnecting(false)

        if (needsRestartScan) {
            startScan(pairingMode)
        }
    }

    @SuppressLint("MissingPermission")
    fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int, bTCamera: BTCamera) {
        outputLog(
            "onConnectionStateChange", "---------------->.status:" + status + ", newState:" + newState
                    + ", cameraID:" + bTCamera.cameraID)

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            outputLog("onConnectionStateChange", "STATE_CONNECTED.")
            // Reset on every new connection, so discovery state from an earlier connection does
            // not carry over.
            isServiceDiscovered = false

            // requestMtu
            if (!btPermission.checkPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                outputLog(
                    "onConnectionStateChange", "checkPermission error. [BLUETOOTH_CONNECT]",
                    LogUtil.LogLevel.ERROR)
                notificationEvent()
                return
            }
            if (connectingCamera == null) {
                outputLog("onConnectionStateChange", "timed out scan.")
                gatt!!.close()
                return
            }
            val bResult = gatt!!.requestMtu(MTU_SIZE)
            if (!bResult) {
                outputLog("onConnectionStateChange", "failed requestMtu.", LogUtil.LogLevel.ERROR)
            }
            return
        }

        // Any other state is treated as disconnect: resources are released, the connecting slot is
        // freed when this camera, or none, holds it, and scanning and periodic fetching resume.
        outputLog("onConnectionStateChange", "not STATE_CONNECTED. cameraID:" + bTCamera.cameraID)
        BTEntryCameraRepository.disconnectCameraInfo(bTCamera.cameraID)
        AnalyticsDataCollector.bluetoothDisconnect(bTCamera)
        gatt!!.close()
        bTCamera.bDisconnect = true
        bTCamera.cancelRequest()
        if (connectingCamera == null || connectingCamera === bTCamera) {
            connectingCamera = null
            BTEntryCameraRepository.setConnecting(false)
        }
        // pairingMode is unchanged, so the same mode resumes; if another camera still holds the
        // slot, startScan returns at its connectingCamera check.
        if (needsRestartScan) {
            startScan(pairingMode)
        }
        // Periodic fetching restarts on every disconnect, whether or not scanning resumes.
        PeriodicFetchingInformationModel.startPeriodicFetchingInformation()
        outputLog("onConnectionStateChange", "<----------------.")
    }

    @SuppressLint("MissingPermission")
    fun completeConnectingCamera(btCamera: BTCamera) {
        outputLog("completeConnectingCamera", "----->. " + btCamera.cameraID)
        if (btCamera.bReConnecting) {
            val chkBTCamera = BTEntryCameraRepository.getBtCameraFromSerialNumber(btCamera.serialNumber)
            if (chkBTCamera == null) {
                outputLog("completeConnectingCamera", "<----- camera had been removed.")
                btCamera.execDisconnect()
                connectingCamera = null
                BTEntryCameraRepository.setConnecting(false)
                return
            }
        }

        val isConnect = BTEntryCameraRepository.saveEntryCameraInfo(
            btCamera,
            SaveEntryCameraInfoCalledObject.BTManager
        )

        if (btCamera.bReConnecting) {
            // camera info
            BTEntryCameraRepository.notificationReconnectCameraResult(isConnect, btCamera.cameraID)
            if (pairingMode == PairingMode.RE_CONNECT) {
                AnalyticsDataCollector.successBluetoothReconnect()
            } else {
                AnalyticsDataCollector.successBluetoothRePairing()
            }
        } else {
            // pairing result
            BTEntryCameraRepository.notificationPairingResult(isConnect, btCamera.cameraID)
            AnalyticsDataCollector.successBluetoothFirstPairing()
            // Only first pairings reset vital maintenance for the serial number.
            VitalRepository.resetVitalMaintenance(btCamera.serialNumber)
        }
        connectingCamera = null
        BTEntryCameraRepository.setConnecting(false)
        btCamera.bleAdvertiseDateTime = null
        updateVitalSupport(btCamera)
        EquipmentRepository.startAutoRegisterEquipmentCamera(btCamera)
        EquipmentRepository.startAutoRegisterEquipmentLens(btCamera)

        SplitFWDownloadRepository.registerSplitFWDownloadInfo(btCamera.cameraID, btCamera.productName)

        if (pairingMode == PairingMode.PAIRING &&
            btCamera.bReConnecting) {
            // pairing
            outputLog("completeConnectingCamera", "pairing continue.")
            // The mode is unchanged and the scanner is running, so this drains the next held
            // candidate, and the timeout armed earlier stays in place.
            startScan(PairingMode.PAIRING)
            return
        }
        // Every other case cancels the timeout and falls back to a RE_PAIRING scan, which rebuilds
        // the scanner if the mode was PAIRING or RE_CONNECT.
        if (connectingTimeoutCoroutine != null) {
            outputLog("completeConnectingCamera", "remove connecting Timeout Callbacks.")
            connectingTimeoutHandler.removeCallbacks(connectingTimeoutCoroutine!!)
            connectingTimeoutCoroutine = null
        }
        startScan(PairingMode.RE_PAIRING)
        outputLog("completeConnectingCamera", "<-----")
    }

    /**
     * Computes hasVital from the firmware version, and saves the camera a second time only when
     * vital support is present.
     */
    private fun updateVitalSupport(btCamera: BTCamera) {
        updateEnableVitalSupport(btCamera)
        if (btCamera.provideFeatures.hasVital) {
            BTEntryCameraRepository.saveEntryCameraInfo(btCamera, SaveEntryCameraInfoCalledObject.BTCameraModel)
        }
    }

    private fun updateEnableVitalSupport(btCamera: BTCamera) {
        btCamera.provideFeatures.hasVital = CameraInfoModel.checkVersion(
            btCamera.productName,
            btCamera.firmwareVersion.toString(),
            CameraSupportVersionType.VitalSupport
        )
    }

    /**
     * A non-null result means the camera is not supported; in that case the slot is freed, the
     * timeout cancelled and a RE_PAIRING scan started. A null result changes nothing. The log
     * lines take the method name and line number at runtime.
     */
    fun isSupportedCamera(btCamera: BTCamera): CameraInfo? {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ----->")
        val cameraInfo = CameraInfoModel.getNotSupportCameraInfo(btCamera)
        if (cameraInfo != null) {
            connectingCamera = null
            BTEntryCameraRepository.setConnecting(false)
            if (connectingTimeoutCoroutine != null) {
                outputLog("completeConnectingCamera", "remove connecting Timeout Callbacks.")
                connectingTimeoutHandler.removeCallbacks(connectingTimeoutCoroutine!!)
                connectingTimeoutCoroutine = null
            }
            startScan(PairingMode.RE_PAIRING)
        }
        outputLog(methodName, "[" + Exception().stackTrace[0].lineNumber + "]: <-----")
        return cameraInfo
    }

    /**
     * Reports failure with an empty camera ID on the reconnect channel in RE_CONNECT, and on the
     * pairing channel in every other mode.
     */
    private fun notificationEvent() {
        outputLog("notificationEvent", "----->")
        if (pairingMode == PairingMode.RE_CONNECT) {
            // camera info
            BTEntryCameraRepository.notificationReconnectCameraResult(false, "")
            outputLog("notificationEvent", "<-----")
            return
        }
        BTEntryCameraRepository.notificationPairingResult(false, "")
        outputLog("notificationEvent", "<-----")
    }

    /**
     * The first run has a delay of 0, then it repeats every 7000 ms on the Timer's own thread.
     */
    private fun startCheckAdvertise() {
        val interval = 7000L
        Timer().scheduleAtFixedRate(checkAdvertiseTask(), 0, interval)
    }

    /**
     * Logs under TAG; the level defaults to DEBUG.
     */
    internal fun outputLog(methodName: String,
                           logMessage: String,
                           logLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        LogUtil.log(TAG, methodName, logMessage, logLevel)
    }
}
