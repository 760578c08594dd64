/*
 * Runs the BLE GATT client for one camera. execConnect opens the connection with gattCallback;
 * state changes go to BTManager, and a successful service discovery starts discoverSequence on an
 * IO coroutine. That sequence reads identity and settings, lets BTManager accept or reject the
 * camera, then turns on state notifications. Every read and write goes through BTRequester, which
 * allows one operation at a time and resumes the waiting coroutine when the matching callback
 * completes its deferred. Notifications go through onNotify: state fields are updated, and backup,
 * restore and log data are queued for waitNotify. The enableNotifyTo* call must come before the
 * request write it belongs to.
 */
package com.elsadex.xapp.model.bleconnect

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanResult
import android.content.Context
import android.net.Uri
import android.os.Build
import com.elsadex.xapp.common.*
import com.elsadex.xapp.model.entity.ProvideFeatures
import com.elsadex.xapp.model.fwupdate.FirmwareUpdateState
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.location.LocationRepository
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/** Little-endian unsigned values of a characteristic payload. */
internal fun ByteArray.u16(offset: Int = 0): UShort =
    if (size < offset + 2) 0u else ByteBuffer.wrap(this, offset, 2).order(ByteOrder.LITTLE_ENDIAN).short.toUShort()

/**
 * With fewer than 4 bytes after offset this falls back to u16, so a 2-byte payload 34 12 gives
 * 0x1234 = 4660, and under 2 bytes gives 0. Four bytes 01 00 00 00 give 1.
 */
internal fun ByteArray.u32(offset: Int = 0): UInt =
    if (size < offset + 4) u16(offset).toUInt() else ByteBuffer.wrap(this, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toUInt()

/**
 * Writes the low byte first, so 0x0102 becomes 02 01. A negative Short passed through toUShort
 * keeps its two's-complement bits.
 */
internal fun UShort.le(): ByteArray = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(toShort()).array()

/**
 * Strips only trailing NUL padding from fixed-size string characteristics. NULs inside the text
 * stay.
 */
internal fun ByteArray.text(): String = String(this, Charsets.UTF_8).trimEnd('\u0000')

/**
 * Runs one GATT operation at a time (Android allows only one in flight) and hands its callback
 * result back to the waiting coroutine.
 */
@SuppressLint("MissingPermission")
internal class BTRequester(private val camera: BTCamera) {
    // Set by execConnect and cleared by the callback on any state other than connected. While it
    // is null, every request fails at once instead of waiting.
    var gatt: BluetoothGatt? = null
    // Holds one GATT operation at a time across exec. isIdle reports when nobody holds it.
    private val lock = BTDelayLock(LOCK_WAIT_INTERVAL_MS)
    // The result slot of the one operation in flight. GATT callbacks complete it, and it is null
    // between operations so callbacks with nothing waiting do nothing.
    private var pending: CompletableDeferred<Pair<BtWriteResult, ByteArray?>>? = null

    // Takes the lock, publishes a fresh deferred, starts the operation and suspends until a
    // callback completes the deferred or the read/write timeout passes. The lock and slot are
    // released in every outcome.
    private suspend fun exec(start: (BluetoothGatt) -> Boolean): Pair<BtWriteResult, ByteArray?> {
        // Without a connection this fails with OtherError and never touches the lock.
        val g = gatt ?: return Pair(BtWriteResult.OtherError, null)
        // Waits up to BLE_LOCK_TIMEOUT_SEC for the previous operation. If it is still running,
        // this one gives up with TimeOutError.
        if (!lock.tryLock(BLE_LOCK_TIMEOUT_SEC, TimeUnit.SECONDS)) return Pair(BtWriteResult.TimeOutError, null)
        try {
            // The deferred is published before start runs, because the callback may arrive on the
            // binder thread before start has even returned.
            val result = CompletableDeferred<Pair<BtWriteResult, ByteArray?>>()
            pending = result
            // False means the stack refused to queue the operation, so no callback will come.
            // Reads get WriteError here too, and finally still releases the lock.
            if (!start(g)) return Pair(BtWriteResult.WriteError, null)
            // The timeout bounds a callback that never arrives. A read that times out reaches
            // read() as null.
            return withTimeoutOrNull(TimeUnit.SECONDS.toMillis(BLE_CHARACTERISTIC_READ_WRITE_TIMEOUT_SEC)) { result.await() }
                ?: Pair(BtWriteResult.TimeOutError, null)
        } finally {
            pending = null
            lock.unlock()
        }
    }

    // Only GATT_SUCCESS maps to Success. Reads pass their value and writes pass null. A deferred
    // takes only its first completion, so a second callback for the same operation is ignored.
    fun complete(status: Int, value: ByteArray?) {
        pending?.complete(Pair(if (status == BluetoothGatt.GATT_SUCCESS) BtWriteResult.Success else BtWriteResult.WriteError, value))
    }

    // Wakes a waiting exec with OtherError at once, so a disconnect does not sit out the full
    // timeout. It does nothing when no operation is pending.
    fun cancel() {
        pending?.complete(Pair(BtWriteResult.OtherError, null))
    }

    fun isIdle(): Boolean = !lock.isLocked()

    // Any result other than Success becomes null, so callers cannot tell a timeout from a refused
    // or failed read.
    @Suppress("DEPRECATION")
    suspend fun read(characteristic: BluetoothGattCharacteristic): ByteArray? =
        exec { it.readCharacteristic(characteristic) }.let { if (it.first == BtWriteResult.Success) it.second else null }

    // API 33 and later use the overload that takes the value and returns a status code. Older
    // versions set the value and write type on the characteristic object first, then write it.
    @Suppress("DEPRECATION")
    suspend fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray): BtWriteResult = exec {
        val type = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.writeCharacteristic(characteristic, value, type) == BluetoothStatusCodes.SUCCESS
        } else {
            characteristic.writeType = type
            characteristic.value = value
            it.writeCharacteristic(characteristic)
        }
    }.first

    /** Retries a failed write up to retryCount times in all. */
    suspend fun writeRequest(address: String, characteristic: BluetoothGattCharacteristic, value: ByteArray, retryCount: Int): Boolean {
        // A retryCount of 0 or less still makes one attempt. With 3, up to three writes are tried
        // and each failure is logged with its attempt number.
        for (count in 1..maxOf(retryCount, 1)) {
            val result = write(characteristic, value)
            if (result == BtWriteResult.Success) return true
            camera.outputLog("writeRequest", "address:$address, uuid:${characteristic.uuid}, result:$result, count:$count", LogUtil.LogLevel.ERROR)
        }
        return false
    }

    // Same API split as write: the value goes in the call on API 33 and later, and on the
    // descriptor object before that.
    @Suppress("DEPRECATION")
    suspend fun writeDescriptor(descriptor: BluetoothGattDescriptor, value: ByteArray): Boolean = exec {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS
        } else {
            descriptor.value = value
            it.writeDescriptor(descriptor)
        }
    }.first == BtWriteResult.Success
}

/**
 * One registered or scanned camera: its stored registration, the state it reports over BLE and
 * its GATT client. BTManager creates it from a scan result and drives connection; the discover
 * sequence (MTU, services, reads, notifications) runs here and reports back to BTManager.
 */
@SuppressLint("MissingPermission")
class BTCamera(
    var shortSerialNumber: String = "",
    var localName: String = "",
    var productName: String = "",
    primaryKeyCameraName: String = "",
    var pairingKeyBuffer: ByteBuffer = ByteBuffer.allocate(PAIRING_KEY_SIZE),
    var wakeUpFlag: Int = 0,
    var bleProtocolVersion: Int = 0,
    var yNumber: String = "",
    var cameraImageUri: Uri = Uri.EMPTY,
    serialSuffix: String = "",
    var bPairingAdv: Boolean = false,
    reConnecting: String = "",
    var advPowerKeyState: BTAdvPowerKeyState = BTAdvPowerKeyState.Unknown,
    var stateRemoteBoot: StateRemoteBoot = StateRemoteBoot.RemoteBootStateNone,
    var deviceAddress: String = "",
    bREDCompliant: Boolean = false,
    advIdentificationNumber: UInt = 0u,
    var bSupportImageResizeRate: Boolean = false,
    var bSupportIPTCSetting: Boolean = false,
    var transferState: TransferState = TransferState.UnTransferable,
    var serialNumber: String = "",
    var cameraSerialNumber: String = "",
    var cameraID: String = reConnecting.ifEmpty { UUID.randomUUID().toString() },
    var SSID: String = "",
    var macAddress: String = "",
    var provideFeatures: ProvideFeatures = ProvideFeatures(),
    var cameraVitalState: CameraVitalState = CameraVitalState.NoUpdate,
    var isRedFWDetect: Boolean = false,
    var identificationNumber: UInt = advIdentificationNumber,
    var needsToUpdateApp: Boolean = false,
) {
    companion object {
        private val TAG: String = BTCamera::class.java.simpleName
        /**
         * Default time waitNotify waits for a sequence notification.
         */
        private const val NOTIFY_WAIT_MILLIS = 30_000L
    }

    /** Key shared by the scan result and the stored card, e.g. "ABCD_1234". */
    var serialCameraName: String = primaryKeyCameraName.ifEmpty { "${shortSerialNumber}_$serialSuffix" }
    // Fixed at construction, unlike the other flags. It picks isTargetCameraRED or isTargetCamera
    // in discoverSequence.
    val isREDCompliant: Boolean = bREDCompliant

    // state reported by the camera
    var APState: APStateVal = APStateVal.NotLaunched
    var firmwareVersionString: String = ""
    // Parsed from firmwareVersionString, with 0.0 when the text is not a number. "1.10" parses to
    // 1.1, so it equals "1.1".
    var firmwareVersion: Double = 0.0
    var lensProductName: String = ""
    var lensFirmwareVersionString: String = ""
    var lensSerialNumber: String = ""
    var cameraManufactureName: String = ""
    var passPhrase: String = ""
    var stateErrorDetails: BTStateErrorDetails = BTStateErrorDetails.Other
    var iptcSetting: IPTCSettingValue = IPTCSettingValue.Invalid
    var imageResizeSetting: ImageResizeSettingValue = ImageResizeSettingValue.Off
    var imageResizeRate: ImageResizeRateValue = ImageResizeRateValue.RateNone
    var locationSyncSetting: LocationSyncSettingValue = LocationSyncSettingValue.Off
    var remoteBootSetting: RemoteBootSettingValue = RemoteBootSettingValue.Off
    var loggingSetting: LogSetting = LogSetting()
    var powerKeyState: PowerKeyStateValue = PowerKeyStateValue.Invalid
    // Filled from the FILE_NUMBER characteristic as an unsigned 32-bit value through applyValue.
    var fileNum: UInt = 0u
    // This and the next two flags are set by discoverSequence from whether the characteristic
    // exists, not from any value read.
    var bSupportErrorDetails: Boolean = false
    var bUtcCharacterFlag: Boolean = false
    var fwUpdateFileInfoCharacterFlag: Boolean = false

    // connection state
    var bConnectingState: Boolean = false
    // Set by execDisconnect and cleared by execConnect. discoverSequence checks it after the
    // naming step and stops if the camera was dropped.
    var bDisconnect: Boolean = false
    var bReConnecting: Boolean = false
    var bRemoteBooting: Boolean = false
    var bStopAutoReceiveFromUser: Boolean = false
    var bWLANFunctionClosing: Boolean = false
    // Reset to NotCompleted on connect and on loss of connection. discoverSequence sets
    // FirstCompleted before BTManager.completeConnectingCamera and SecondCompleted after it.
    internal var discoverState: BTDiscoverState = BTDiscoverState.NotCompleted
    var bleAdvertiseDateTime: LocalDateTime? = null
    var lastInfoAcquisitionDate: LocalDateTime? = null
    var mRemoteBootDevice: BluetoothDevice? = null
    // Defaults to the shared manager held by BTCameraModel.
    var mBtManager: BTManager = BTCameraModel.btManager
    // Looked up each time it is read, so it follows the current bond list.
    val isBonded: Boolean
        get() = BTCameraModel.isBondedCamera(deviceAddress)

    // Shared by all reads, writes and CCCD writes of this camera, and completed by gattCallback.
    internal val mBtRequester = BTRequester(this)
    private var btPermission: BTCameraPermission? = null
    // Upper-case UUIDs whose notification registration succeeded. enableNotify maintains it and
    // isNotifyIndicatorsCharacteristic polls it.
    private val notifiedUUIDs: MutableSet<String> = mutableSetOf()
    // Reset at the start of each enableNotify and cleared by any failed registration.
    private var notifyRegisterResult = true

    /** Notifications that a running sequence (backup, restore, log transfer) waits for. */
    private val sequenceNotify = Channel<Pair<String, ByteArray>>(Channel.UNLIMITED)

    // Only execRemoteBoot uses the permission checker. If initialize was never called, the
    // comparison with false fails and the check is skipped.
    fun initialize(permission: BTCameraPermission) {
        btPermission = permission
    }

    // Prefixes each entry with cameraID so logs of several cameras can be told apart.
    internal fun outputLog(methodName: String, message: String, logLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        LogUtil.log(TAG, methodName, "[$cameraID] $message", logLevel)
    }

    // Searches every discovered service and compares UUIDs without regard to case. The first match
    // wins. The result is null before discovery or after the connection is lost.
    private fun characteristic(uuid: String): BluetoothGattCharacteristic? =
        mBtRequester.gatt?.services?.flatMap { it.characteristics }?.firstOrNull { it.uuid.toString().equals(uuid, true) }

    // Throws instead of returning null. The request writes below abort before any GATT traffic
    // when the camera lacks the characteristic.
    private fun requireCharacteristic(uuid: String): BluetoothGattCharacteristic =
        characteristic(uuid) ?: throw IllegalStateException("characteristic $uuid not found")

    private val gattCallback = object : BluetoothGattCallback() {
        // Any state other than connected resets the connecting flag and discovery state and drops
        // the gatt reference. Requests already waiting for the lock then fail fast when they run.
        // BTManager always hears about the change.
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                bConnectingState = false
                discoverState = BTDiscoverState.NotCompleted
                mBtRequester.gatt = null
            }
            mBtManager.onConnectionStateChange(gatt, status, newState, this@BTCamera)
            // The emit is suspending, so it is launched on IO rather than run on the binder
            // callback thread.
            CoroutineScope(Dispatchers.IO).launch { emitConnectionState(deviceAddress, newState) }
        }

        // Service discovery is started here, after the MTU exchange answers, whatever its status.
        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            outputLog("onMtuChanged", "mtu:$mtu, status:$status")
            gatt?.discoverServices()
        }

        // A failed discovery is reported and no discover sequence runs, so discoverState stays
        // NotCompleted.
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                BTEntryCameraRepository.notificationBleCommunicationError(this@BTCamera, CommunicationType.ServiceDiscover, "")
                return
            }
            // discoverSequence suspends on many GATT round trips. It must run off this thread,
            // because the callbacks that complete its requests arrive here.
            CoroutineScope(Dispatchers.IO).launch { discoverSequence() }
        }

        // API 33 and later deliver the read value as a parameter. The deprecated overload below
        // reads it from the characteristic object.
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            mBtRequester.complete(status, value)
        }

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            // Older platforms call this overload. A null characteristic passes a null value.
            mBtRequester.complete(status, characteristic?.value)
        }

        // Writes carry no data back, only their status.
        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            mBtRequester.complete(status, null)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            mBtRequester.complete(status, null)
        }

        // API 33 and later deliver notifications with the value as a parameter. Older ones call
        // the overload below.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            onNotify(characteristic.uuid.toString(), value)
        }

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            // A missing value becomes an empty array, so parsers see size 0 rather than null.
            characteristic?.let { onNotify(it.uuid.toString(), it.value ?: ByteArray(0)) }
        }
    }

    // Begins a connection. Its result arrives asynchronously through gattCallback.
    fun execConnect(result: ScanResult, context: Context) {
        outputLog("execConnect", "address:${result.device.address}")
        // An address already known, for example from the stored registration, is kept over the
        // scan result's.
        if (deviceAddress.isEmpty()) deviceAddress = result.device.address
        bDisconnect = false
        discoverState = BTDiscoverState.NotCompleted
        // autoConnect is false and LE transport is forced. The returned client becomes the one all
        // requests use.
        mBtRequester.gatt = result.device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    // Disconnection itself is asynchronous. The callback clears gatt once the stack reports the
    // new state.
    fun execDisconnect() {
        outputLog("execDisconnect", "bConnectingState:$bConnectingState")
        // The flag is set before the pending request is cancelled, so a discoverSequence woken by
        // the cancel sees bDisconnect and stops.
        bDisconnect = true
        bConnectingState = false
        // Completes any in-flight operation with OtherError so its coroutine does not wait for the
        // timeout.
        cancelRequest()
        mBtRequester.gatt?.disconnect()
    }

    fun cancelRequest() {
        mBtRequester.cancel()
    }

    /** Waits (at most the BLE lock timeout) until the request in flight has finished. */
    suspend fun waitForDisconnect() {
        // Polls the lock every LOCK_WAIT_INTERVAL_MS. On timeout it returns silently, whether or
        // not the request has finished.
        withTimeoutOrNull(TimeUnit.SECONDS.toMillis(BLE_LOCK_TIMEOUT_SEC)) {
            while (!mBtRequester.isIdle()) delay(LOCK_WAIT_INTERVAL_MS)
        }
    }

    /** Takes over what the stored camera knows and a fresh scan result does not. */
    fun takeOverCameraInfo(old: BTCamera) {
        // The stored cameraID always replaces the generated one, so the card keeps its identity
        // across new scan results.
        cameraID = old.cameraID
        // A name from the fresh advertisement takes priority; the stored name only fills a blank.
        if (localName.isEmpty()) localName = old.localName
        cameraImageUri = old.cameraImageUri
        cameraVitalState = old.cameraVitalState
        lastInfoAcquisitionDate = old.lastInfoAcquisitionDate
        isRedFWDetect = old.isRedFWDetect
        needsToUpdateApp = old.needsToUpdateApp
        bStopAutoReceiveFromUser = old.bStopAutoReceiveFromUser
    }

    /**
     * After service discovery: reads the camera's identity and settings, asks BTManager whether
     * the camera is supported and wanted, enables the state notifications and completes the
     * connection.
     */
    private suspend fun discoverSequence() {
        outputLog("discoverSequence", "----->")
        requestDeviceNameOnServicesDiscovered()
        // Identity values are read first because the support and target checks below judge the
        // camera from them. A missing characteristic leaves the default. A failed read is
        // reported, and the loop continues.
        for (uuid in listOf(
            CHARACTERISTIC_SERIAL_NUMBER_STRING, CHARACTERISTIC_FF_CAMERA_SERIAL_NUMBER,
            CHARACTERISTIC_FIRMWARE_REVISION_STRING, CHARACTERISTIC_MANUFACTURER_NAME_STRING,
            CHARACTERISTIC_FF_CAMERA_BLE_PROTOCOL_VERSION, CHARACTERISTIC_FF_CAMERA_Y_NUMBER,
            CHARACTERISTIC_FF_CAMERA_MAC_ADDRESS, CHARACTERISTIC_FF_CONNECTED_DEVICE_IDENTIFICATION_NUMBER,
        )) readAndApply(uuid)
        // A non-null result is the reason the camera is out of support. The user is notified, the
        // link is dropped and nothing after this runs, so discoverState stays NotCompleted.
        mBtManager.isSupportedCamera(this)?.let {
            BTEntryCameraRepository.notificationOutOfSupport(this, it)
            execDisconnect()
            return
        }
        // RED-compliant cameras are judged by isTargetCameraRED and others by isTargetCamera. The
        // answer is handed to the naming step.
        doWriteConnectedDeviceName(if (isREDCompliant) mBtManager.isTargetCameraRED(this) else mBtManager.isTargetCamera(this))
        // The naming step may have dropped the camera; disconnectNonTargetCamera goes through
        // execDisconnect, which sets this flag.
        if (bDisconnect) return
        // Sent only when the camera has the characteristic, and the result is not checked.
        characteristic(CHARACTERISTIC_FF_CONNECTED_APPLICATION_INFORMATION)?.let { writeRequestGenerics(null, it, null,
            ConnectedAppInfo(BLE_CONNECTED_APPLICATION_FOR_XAPP.toUByte(), BLE_CONNECTED_VERSION.toUShort()).getByteArray(), 3) }

        // Support flags come from whether the characteristic exists, so they are known even when a
        // later read fails.
        bSupportImageResizeRate = characteristic(CHARACTERISTIC_FF_IMAGE_RESIZE_RATE) != null
        bSupportIPTCSetting = characteristic(CHARACTERISTIC_FF_IPTC_SETTING) != null
        bSupportErrorDetails = characteristic(CHARACTERISTIC_FF_STATE_ERROR_DETAILS) != null
        bUtcCharacterFlag = characteristic(CHARACTERISTIC_FF_UTC_AND_TIMEZONE) != null
        fwUpdateFileInfoCharacterFlag = characteristic(CHARACTERISTIC_FF_FWUPDATE_FILE_INFORMATION) != null
        provideFeatures.hasRemoteBoot = characteristic(CHARACTERISTIC_FF_REMOTE_BOOT_SETTING) != null
        // Settings and state are read after acceptance. The SSID read here supplies the name
        // fallback just below.
        for (uuid in listOf(
            CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING, CHARACTERISTIC_FF_CAMERA_WIFI_PASSPHRASE_STRING,
            CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING, CHARACTERISTIC_FF_IMAGE_RESIZE_RATE, CHARACTERISTIC_FF_IPTC_SETTING,
            CHARACTERISTIC_FF_LOGGING_SETTING, CHARACTERISTIC_FF_LOCATION_SYNC_SETTING, CHARACTERISTIC_FF_REMOTE_BOOT_SETTING,
            CHARACTERISTIC_FF_CAMERA_POWER_KEY_STATE, CHARACTERISTIC_FF_TRANSFER_STATE, CHARACTERISTIC_FF_AP_STATE,
            CHARACTERISTIC_FF_STATE_ERROR_DETAILS, CHARACTERISTIC_FF_LENS_PRODUCT_NAME_STRING,
            CHARACTERISTIC_FF_LENS_FIRMWARE_VERSION_STRING, CHARACTERISTIC_FF_LENS_SERIAL_NUMBER,
        )) readAndApply(uuid)
        // Neither the advertisement nor the device name gave a name, so the camera's SSID is shown
        // instead.
        if (localName.isEmpty()) localName = SSID
        // Enabling notifications also empties sequenceNotify of leftovers. Failures only clear
        // notifyRegisterResult and do not stop the connection.
        enableNotify(true, CHARACTERISTIC_FF_TRANSFER_STATE, CHARACTERISTIC_FF_AP_STATE,
            CHARACTERISTIC_FF_CAMERA_POWER_KEY_STATE, CHARACTERISTIC_FF_FWUPDATE_STATE)

        // Connected and FirstCompleted are set before BTManager is told, so it already sees a
        // connected camera while completeConnectingCamera runs.
        bConnectingState = true
        stateRemoteBoot = StateRemoteBoot.RemoteBootStateNormal
        discoverState = BTDiscoverState.FirstCompleted
        mBtManager.completeConnectingCamera(this)
        // Marks that BTManager's completion step has returned. Only then is discovery reported as
        // done.
        discoverState = BTDiscoverState.SecondCompleted
        BTEntryCameraRepository.notificationDiscoverCompleted(true, cameraID)
        outputLog("discoverSequence", "<-----")
    }

    /** Reads the GAP device name; it names the camera and, for legacy cameras, its product. */
    internal suspend fun requestDeviceNameStringSync() {
        // A missing characteristic or failed read changes nothing. Only blank name fields are
        // filled.
        val name = read(CHARACTERISTIC_GAP_DEVICE_NAME)?.text() ?: return
        if (localName.isEmpty()) localName = name
        if (productName.isEmpty()) productName = name
    }

    // Sends the phone model as the connected-device name. This throws when the camera lacks the
    // characteristic.
    internal suspend fun writeDeviceNameForCamera() {
        writeRequestGenerics(null, requireCharacteristic(CHARACTERISTIC_FF_CONNECTED_DEVICE_NAME_STRING), null,
            Build.MODEL.toByteArray(), 3)
    }

    // Drops this camera and scans again so another camera can be found.
    internal suspend fun disconnectNonTargetCamera() {
        outputLog("disconnectNonTargetCamera", "not target camera.")
        execDisconnect()
        mBtManager.restartScan()
    }

    // A missing characteristic returns null without a report, while a failed read is reported as a
    // communication error.
    internal suspend fun read(uuid: String): ByteArray? {
        val characteristic = characteristic(uuid) ?: return null
        return mBtRequester.read(characteristic) ?: run {
            BTEntryCameraRepository.notificationBleCommunicationError(this, CommunicationType.ReadRequest, uuid)
            null
        }
    }

    /** Reads a characteristic and stores its value; false when it is missing or the read fails. */
    internal suspend fun readAndApply(uuid: String): Boolean {
        // Parsing happens only after a successful read, so failures keep the previous field
        // values.
        val value = read(uuid) ?: return false
        applyValue(uuid, value)
        return true
    }

    /** Parses what the camera sends for a characteristic (read or notified) into the state fields. */
    internal fun applyValue(uuid: String, value: ByteArray) {
        // Compared in upper case, so a lower-case UUID from the platform still matches the
        // upper-case constants. Unknown UUIDs are ignored.
        when (uuid.uppercase()) {
            CHARACTERISTIC_SERIAL_NUMBER_STRING -> serialNumber = value.text()
            CHARACTERISTIC_FF_CAMERA_SERIAL_NUMBER -> cameraSerialNumber = value.text()
            CHARACTERISTIC_FIRMWARE_REVISION_STRING -> {
                firmwareVersionString = value.text()
                // A version that is not numeric becomes 0.0.
                firmwareVersion = firmwareVersionString.toDoubleOrNull() ?: 0.0
            }
            CHARACTERISTIC_MANUFACTURER_NAME_STRING -> cameraManufactureName = value.text()
            // A payload under 2 bytes gives version 0.
            CHARACTERISTIC_FF_CAMERA_BLE_PROTOCOL_VERSION -> bleProtocolVersion = value.u16().toInt()
            CHARACTERISTIC_FF_CAMERA_Y_NUMBER -> yNumber = value.text()
            // Each byte becomes two upper-case hex digits in received order, so 0A 1B gives
            // "0A:1B".
            CHARACTERISTIC_FF_CAMERA_MAC_ADDRESS -> macAddress = value.joinToString(":") { "%02X".format(it) }
            CHARACTERISTIC_FF_CONNECTED_DEVICE_IDENTIFICATION_NUMBER -> identificationNumber = value.u32()
            CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING -> SSID = value.text()
            CHARACTERISTIC_FF_CAMERA_WIFI_PASSPHRASE_STRING -> passPhrase = value.text()
            // Only the first byte is compared. An empty payload or unknown value falls back to
            // Off, and the other enum parses below fall back to their listed defaults the same
            // way.
            CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING ->
                imageResizeSetting = ImageResizeSettingValue.entries.firstOrNull { it.value == value.firstOrNull() } ?: ImageResizeSettingValue.Off
            CHARACTERISTIC_FF_IMAGE_RESIZE_RATE ->
                imageResizeRate = ImageResizeRateValue.entries.firstOrNull { it.value == value.u16() } ?: ImageResizeRateValue.RateNone
            CHARACTERISTIC_FF_IPTC_SETTING ->
                iptcSetting = IPTCSettingValue.entries.firstOrNull { it.value == value.u16() } ?: IPTCSettingValue.Invalid
            CHARACTERISTIC_FF_LOGGING_SETTING -> {
                // One flag per byte for 13 flags: any nonzero byte is true and missing bytes are
                // false. Payload 01 00 02 gives flags 0 and 2 true and the rest false.
                val b = BooleanArray(13) { value.getOrElse(it) { 0 } != 0.toByte() }
                loggingSetting = LogSetting(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12])
            }
            CHARACTERISTIC_FF_LOCATION_SYNC_SETTING ->
                locationSyncSetting = LocationSyncSettingValue.entries.firstOrNull { it.value == value.u16() } ?: LocationSyncSettingValue.Off
            CHARACTERISTIC_FF_REMOTE_BOOT_SETTING ->
                remoteBootSetting = RemoteBootSettingValue.entries.firstOrNull { it.value == value.firstOrNull() } ?: RemoteBootSettingValue.Off
            CHARACTERISTIC_FF_CAMERA_POWER_KEY_STATE ->
                powerKeyState = PowerKeyStateValue.entries.firstOrNull { it.value == value.u16() } ?: PowerKeyStateValue.Invalid
            CHARACTERISTIC_FF_TRANSFER_STATE ->
                transferState = TransferState.entries.firstOrNull { it.value == value.u16() } ?: TransferState.UnTransferable
            CHARACTERISTIC_FF_AP_STATE -> APState = APStateVal.entries.firstOrNull { it.value == value.u16() } ?: APStateVal.NotLaunched
            CHARACTERISTIC_FF_STATE_ERROR_DETAILS ->
                stateErrorDetails = BTStateErrorDetails.entries.firstOrNull { it.value == value.u16() } ?: BTStateErrorDetails.Other
            CHARACTERISTIC_FF_LENS_PRODUCT_NAME_STRING -> lensProductName = value.text()
            CHARACTERISTIC_FF_LENS_FIRMWARE_VERSION_STRING -> lensFirmwareVersionString = value.text()
            CHARACTERISTIC_FF_LENS_SERIAL_NUMBER -> lensSerialNumber = value.text()
            // Read only through this path, as nothing in the discover sequence reads it.
            CHARACTERISTIC_FF_FILE_NUMBER -> fileNum = value.u32()
        }
    }

    /** A notification: state changes go to the repository and the UI, transfer data to the running sequence. */
    private fun onNotify(uuid: String, value: ByteArray) {
        // Runs on the binder callback thread, so it only parses and hands off without waiting on
        // GATT.
        outputLog("onNotify", "uuid:$uuid, size:${value.size}")
        when (uuid.uppercase()) {
            CHARACTERISTIC_FF_TRANSFER_STATE -> {
                // The field is updated before the repository is told, so the repository reads the
                // new state from this camera.
                applyValue(uuid, value)
                BTEntryCameraRepository.changeTransferState(this)
            }
            CHARACTERISTIC_FF_AP_STATE -> {
                applyValue(uuid, value)
                // The flag passed is true only for LaunchedForReservedImageTransfer.
                BTEntryCameraRepository.changeAPState(this, APState == APStateVal.LaunchedForReservedImageTransfer)
            }
            // Values with no FirmwareUpdateState entry are dropped without an event.
            CHARACTERISTIC_FF_FWUPDATE_STATE -> FirmwareUpdateState.entries.firstOrNull { it.value == value.u16() }?.let {
                CustomEventBus.post(CustomEvent(CustomEvent.Type.FWupdateState, mapOf(UserInfoKey.ID to cameraID, UserInfoKey.Result to it)))
            }
            // Queued with the UUID in upper case, so waitNotify matches against the constants. The
            // channel is unlimited, so trySend does not drop entries here.
            CHARACTERISTIC_FF_BACKUP_STATE, CHARACTERISTIC_FF_RESTORE_STATE, CHARACTERISTIC_FF_LOG_TRANSFER_STATE,
            CHARACTERISTIC_FF_FILE_TRANSACTION_STATE, CHARACTERISTIC_FF_FILE_PARTIAL_DATA -> sequenceNotify.trySend(Pair(uuid.uppercase(), value))
            else -> applyValue(uuid, value)
        }
    }

    /** Next notification of one of the given characteristics; others are dropped. Null on timeout. */
    internal suspend fun waitNotify(vararg uuids: String, timeoutMillis: Long = NOTIFY_WAIT_MILLIS): Pair<String, ByteArray>? =
        withTimeoutOrNull(timeoutMillis) {
            // Suspends until a notification arrives; withTimeoutOrNull turns a silent camera into
            // null.
            var next = sequenceNotify.receive()
            // Notifications of other characteristics are consumed here and lost, so each sequence
            // should wait only while its own notifications are enabled.
            while (next.first !in uuids) next = sequenceNotify.receive()
            next
        }

    /** Turns notifications (or indications) of the characteristics on or off through their CCCD. */
    private suspend fun enableNotify(enable: Boolean, vararg uuids: String) {
        // The result covers only this call's characteristics.
        notifyRegisterResult = true
        // Empties the queue on enable so waitNotify cannot pick up a state left from an earlier
        // sequence.
        if (enable) while (sequenceNotify.tryReceive().isSuccess) Unit
        for (uuid in uuids) {
            // A characteristic the camera lacks is skipped and does not count as a failure.
            val characteristic = characteristic(uuid) ?: continue
            // The connection is gone; the loop stops and waitCompleteRegisterNotification reports
            // false because gatt is null.
            val gatt = mBtRequester.gatt ?: return
            val descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CH_CONFIG))
            // Indication is chosen when the characteristic supports it, otherwise notification.
            // Disabling writes the same off value either way.
            val indicate = characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0
            val value = when {
                !enable -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                indicate -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                else -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            }
            // Local registration comes first. A characteristic without a CCCD counts as registered
            // once local registration succeeds.
            val ok = gatt.setCharacteristicNotification(characteristic, enable) &&
                    (descriptor == null || mBtRequester.writeDescriptor(descriptor, value))
            // Disabling always removes the UUID, and so does a failed enable.
            if (ok && enable) notifiedUUIDs.add(uuid.uppercase()) else notifiedUUIDs.remove(uuid.uppercase())
            if (!ok) notifyRegisterResult = false
        }
    }

    // FILE_TRANSACTION_STATE appears in all three sets, so disabling one sequence also turns it
    // off for another.
    internal suspend fun enableNotifyToBackup(enable: Boolean) = enableNotify(enable,
        CHARACTERISTIC_FF_BACKUP_STATE, CHARACTERISTIC_FF_FILE_TRANSACTION_STATE, CHARACTERISTIC_FF_FILE_PARTIAL_DATA)

    internal suspend fun enableNotifyToRestore(enable: Boolean) = enableNotify(enable,
        CHARACTERISTIC_FF_RESTORE_STATE, CHARACTERISTIC_FF_FILE_TRANSACTION_STATE)

    internal suspend fun enableNotifyToLogTransfer(enable: Boolean) = enableNotify(enable,
        CHARACTERISTIC_FF_LOG_TRANSFER_STATE, CHARACTERISTIC_FF_FILE_TRANSACTION_STATE, CHARACTERISTIC_FF_FILE_PARTIAL_DATA)

    /** True when the last enableNotifyTo* registered every CCCD it asked for. */
    internal suspend fun waitCompleteRegisterNotification(): Boolean = mBtRequester.gatt != null && notifyRegisterResult

    /** Whether notification of the characteristic is on, checked a few times while a CCCD write may still land. */
    internal suspend fun isNotifyIndicatorsCharacteristic(uuid: String): Boolean {
        // Checks up to CHECK_NOTIFY_INDICATORS_RETRY_COUNT times,
        // CHECK_NOTIFY_INDICATORS_RETRY_INTERVAL apart. It returns true at the first check that
        // finds the UUID.
        repeat(CHECK_NOTIFY_INDICATORS_RETRY_COUNT) {
            if (uuid.uppercase() in notifiedUUIDs) return true
            delay(CHECK_NOTIFY_INDICATORS_RETRY_INTERVAL)
        }
        return false
    }

    internal suspend fun write(uuid: String, value: ByteArray): BtWriteResult {
        // A missing characteristic fails with OtherError without any GATT traffic.
        val characteristic = characteristic(uuid) ?: return BtWriteResult.OtherError
        return mBtRequester.write(characteristic, value)
    }

    internal suspend fun writeCameraName(name: String): BtWriteResult {
        // The camera name is stored in its SSID characteristic.
        val result = write(CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING, name.toByteArray())
        if (result == BtWriteResult.Success) {
            localName = name
            // Reads the value back so SSID holds what the camera stored before the card is saved.
            readAndApply(CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING)
            BTEntryCameraRepository.saveEntryCameraInfo(this, SaveEntryCameraInfoCalledObject.BTCameraModel)
        }
        return result
    }

    // Stored through applyValue, so a value with no IPTCSettingValue entry becomes Invalid locally
    // even though the write succeeded.
    internal suspend fun writeIPTCSetting(value: UShort): BtWriteResult =
        write(CHARACTERISTIC_FF_IPTC_SETTING, value.le()).also { if (it == BtWriteResult.Success) applyValue(CHARACTERISTIC_FF_IPTC_SETTING, value.le()) }

    // Like the other setters, the local field changes only after the camera accepted the write.
    internal suspend fun writeImageResizeSetting(value: ImageResizeSettingValue): BtWriteResult =
        write(CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING, byteArrayOf(value.value)).also { if (it == BtWriteResult.Success) imageResizeSetting = value }

    internal suspend fun writeImageResizeRate(value: ImageResizeRateValue): BtWriteResult =
        write(CHARACTERISTIC_FF_IMAGE_RESIZE_RATE, value.value.le()).also { if (it == BtWriteResult.Success) imageResizeRate = value }

    internal suspend fun writeLocationSyncSetting(value: LocationSyncSettingValue): BtWriteResult =
        write(CHARACTERISTIC_FF_LOCATION_SYNC_SETTING, value.value.le()).also { if (it == BtWriteResult.Success) locationSyncSetting = value }

    internal suspend fun writeRemoteBootSetting(value: RemoteBootSettingValue): BtWriteResult =
        write(CHARACTERISTIC_FF_REMOTE_BOOT_SETTING, byteArrayOf(value.value)).also { if (it == BtWriteResult.Success) remoteBootSetting = value }

    // A copy is stored, so later changes to the caller's object do not alter the camera's state.
    internal suspend fun writeLoggingSettingFromMember(setting: LogSetting): BtWriteResult =
        write(CHARACTERISTIC_FF_LOGGING_SETTING, setting.toCharacteristic()).also { if (it == BtWriteResult.Success) loggingSetting = setting.copy() }

    internal suspend fun writeShootingRequest(type: ShootingRequestType): BtWriteResult =
        write(CHARACTERISTIC_FF_SHOOTING_REQUEST, type.value.le())

    internal suspend fun writeFunctionLaunchRequest(type: FunctionLaunchRequestType): BtWriteResult =
        write(CHARACTERISTIC_FF_FUNCTION_LAUNCH_REQUEST, type.value.le())

    internal suspend fun writeDisconnectedReason(reason: DisConnectedReason): BtWriteResult =
        write(CHARACTERISTIC_FF_CONNECTED_DEVICE_DISCONNECTED_REASON, reason.value.le())

    // Only the low 16 bits are sent: 70000 seconds becomes 4464.
    internal suspend fun writeLocationSyncCycle(seconds: Int): BtWriteResult =
        write(CHARACTERISTIC_FF_LOCATION_SYNC_CYCLE, seconds.toUShort().le())

    // Sends the raw 16-bit value without storing anything locally.
    internal suspend fun writeTransferResult(value: UShort): BtWriteResult = write(CHARACTERISTIC_FF_FILE_TRANSFER_RESULT, value.le())

    // The request characteristic must exist, or this throws before writing.
    internal suspend fun writeBackupRequest(type: BackUpRequestType) = writeRequestGenerics(CHARACTERISTIC_FF_BACKUP_STATE,
        requireCharacteristic(CHARACTERISTIC_FF_BACKUP_REQUEST), CHARACTERISTIC_FF_FILE_TRANSACTION_STATE, type.value.le(), 3)

    internal suspend fun writeRestoreRequest(type: RestoreRequestType) = writeRequestGenerics(CHARACTERISTIC_FF_RESTORE_STATE,
        requireCharacteristic(CHARACTERISTIC_FF_RESTORE_REQUEST), CHARACTERISTIC_FF_FILE_TRANSACTION_STATE, type.value.le(), 3)

    internal suspend fun writeXLogTransferRequest(type: XLogTransferRequestType) = writeRequestGenerics(CHARACTERISTIC_FF_LOG_TRANSFER_STATE,
        requireCharacteristic(CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST), CHARACTERISTIC_FF_FILE_TRANSACTION_STATE, type.value.le(), 3)

    // Unlike backup, restore and log transfer, no transaction-state characteristic is passed.
    internal suspend fun writeFWUpdateRequest(info: FirmwareUpdateRequestInfo) = writeRequestGenerics(CHARACTERISTIC_FF_FWUPDATE_STATE,
        requireCharacteristic(CHARACTERISTIC_FF_FWUPDATE_REQUEST), null, info.getByteArray(), 3)

    /** Written from plain threads, so these block until the write has its answer. */
    fun writePowerControlRequest(value: PowerControlWriteValue): Boolean =
        runBlocking { write(CHARACTERISTIC_FF_POWER_CONTROL_REQUEST, value.value.le()) } == BtWriteResult.Success

    /** Date and time as year(2) month day hours minutes seconds, little endian. */
    private fun dateTimeBytes(time: LocalDateTime): ByteArray = time.year.toUShort().le() +
            byteArrayOf(time.monthValue.toByte(), time.dayOfMonth.toByte(), time.hour.toByte(), time.minute.toByte(), time.second.toByte())

    fun setChDateTime() {
        // Sends local wall-clock time. The write result is not checked.
        runBlocking { write(CHARACTERISTIC_FF_DATE_TIME, dateTimeBytes(LocalDateTime.now())) }
    }

    /** UTC time followed by the zone offset in minutes (signed, 2 bytes). */
    fun setChUTCAndTimeZone() {
        // Offset for the current local time in minutes: +5:30 gives 330 and −3:00 gives −180, sent
        // as FF4C (bytes 4C FF).
        val offsetMinutes = ZoneId.systemDefault().rules.getOffset(LocalDateTime.now()).totalSeconds / 60
        runBlocking {
            // Seven bytes of UTC date and time followed by two bytes of offset, nine in all.
            write(CHARACTERISTIC_FF_UTC_AND_TIMEZONE,
                dateTimeBytes(LocalDateTime.now(ZoneOffset.UTC)) + offsetMinutes.toShort().toUShort().le())
        }
    }

    /** Sends the phone's last known position: degrees x 1e7, altitude and speed x 100, UTC fix time. */
    fun setGPSToCamera() {
        // Without a known location nothing is sent.
        val location = LocationRepository.nowLocation ?: return
        // Location time is in milliseconds; dividing by 1000 drops the fraction of a second.
        val time = LocalDateTime.ofEpochSecond(location.time / 1000, 0, ZoneOffset.UTC)
        // Latitude 35.5 becomes 355000000, altitude 12.34 m becomes 1234 and speed 1.5 m/s becomes
        // 150. toInt truncates toward zero, and ±180 × 1e7 still fits in an Int.
        val data = LocationAndSpeed(
            (location.latitude * 1e7).toInt(), (location.longitude * 1e7).toInt(),
            (location.altitude * 100).toInt(), (location.speed * 100).toInt(), time.year.toUShort(),
            time.monthValue.toUByte(), time.dayOfMonth.toUByte(), time.hour.toUByte(), time.minute.toUByte(), time.second.toUByte(),
        )
        runBlocking { write(CHARACTERISTIC_FF_LOCATION_AND_SPEED, data.byteArray) }
    }

    /**
     * Wakes a camera that advertises its power-off state: connects to the advertising device,
     * writes the startup value, and on disconnect scans again to reconnect to the booted camera.
     */
    fun execRemoteBoot(context: Context) {
        // mRemoteBootDevice must be set first, or this does nothing.
        val device = mRemoteBootDevice ?: return
        // Only an explicit false stops here; a missing permission checker lets the boot go on.
        if (btPermission?.checkPermission(Manifest.permission.BLUETOOTH_CONNECT) == false) {
            outputLog("execRemoteBoot", "checkPermission error. [BLUETOOTH_CONNECT]", LogUtil.LogLevel.ERROR)
            return
        }
        outputLog("execRemoteBoot", "address:${device.address}")
        bRemoteBooting = true
        stateRemoteBoot = StateRemoteBoot.RemoteBootStateBooting
        BTEntryCameraRepository.setRemoteBooting(true)
        // A separate, temporary GATT connection with its own callback. It never goes through
        // mBtRequester or the gatt field.
        device.connectGatt(context, false, object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices()
                    return
                }
                // Any state other than connected ends the boot attempt, whether the startup write
                // finished or discovery failed: the client is closed, the flag cleared, and a scan
                // started to find the booted camera.
                gatt.close()
                bRemoteBooting = false
                CoroutineScope(Dispatchers.IO).launch { restartScanForReconnect() }
            }

            @Suppress("DEPRECATION")
            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                // Found by case-insensitive UUID across all services. Without it the link is
                // dropped, which leads to the rescan.
                val startup = gatt.services.flatMap { it.characteristics }
                    .firstOrNull { it.uuid.toString().equals(CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE, true) }
                if (startup == null) {
                    gatt.disconnect()
                    return
                }
                // Uses the deprecated value setter on every API level.
                startup.value = byteArrayOf(BYTE_ON)
                if (!gatt.writeCharacteristic(startup)) gatt.disconnect()
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                // Disconnects whatever the write status. The resulting state change closes the
                // client and starts the rescan.
                gatt.disconnect()
            }
        }, BluetoothDevice.TRANSPORT_LE)
    }
}
