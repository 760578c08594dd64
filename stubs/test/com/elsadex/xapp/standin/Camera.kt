package com.elsadex.xapp.standin

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import com.elsadex.xapp.common.*
import com.elsadex.xapp.model.fwupdate.FirmwareUpdateState
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner

/**
 * Stand-in for a camera's Bluetooth LE side (what BTManager scans for and BTCamera / BTCameraModel
 * talk to), played on Robolectric's Bluetooth. It advertises as the app's scan filters expect
 * (legacy format, service AF854C2E): in pairing mode with manufacturer data type 2 + its pairing
 * key, when on and not connected with no manufacturer data (reconnect), in standby with service
 * 731893F9 and manufacturer data type 2 + pairing key + power key state. A GATT client that
 * connects finds its services (the UUIDs of common/BTConstans.kt); reads answer from the camera's
 * state, writes change it (name, settings, clock, position, power) and are recorded per
 * characteristic. In standby only the startup service is served: writing 1 to its startup value
 * boots the camera. More characteristics (file transfer, ...) are added with [serve].
 */
class Camera(
    /** Product name: the GAP device name, looked up in camera_info.json. */
    val model: String = "XC-10",
    /** Bluetooth address; its last two bytes also make the advertised name, whose first four characters key the camera. */
    val address: String = "AA:BB:CC:00:10:01",
    /** Serial number (Device Information); the inscription serial is its last five characters. */
    val serial: String = "9" + address.filter { it.isLetterOrDigit() }.takeLast(7),
    var firmware: String = "1.10",
    val yNumber: String = "Y" + model.filter { it.isDigit() }.padStart(4, '0'),
    /** The camera's name, which is also its Wi-Fi SSID. */
    name: String = "$model-${serial.takeLast(4)}",
    passphrase: String = "pass${serial.takeLast(4)}",
) {
    /** What the camera is doing: advertising for pairing, on, in standby (power off, Bluetooth alive) or off. */
    enum class Power { Pairing, On, Standby, Off }

    /** A characteristic of this camera: its value is the camera's register, writes go to [write]. */
    inner class Ch(val uuid: String, properties: Int) :
        BluetoothGattCharacteristic(UUID.fromString(uuid), properties, PERMISSION_READ or PERMISSION_WRITE) {
        val cccd = BluetoothGattDescriptor(UUID.fromString(CLIENT_CH_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE)

        init {
            addDescriptor(cccd)
        }

        @Deprecated("Deprecated in Java")
        override fun getValue(): ByteArray? = registers[uuid]

        @Deprecated("Deprecated in Java")
        override fun setValue(value: ByteArray?): Boolean {
            value?.let { write(uuid, it) }
            return true
        }
    }

    /** The phone's Bluetooth adapter. */
    private val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter

    val device = adapter.getRemoteDevice(address)!!

    /** The name the camera advertises, e.g. "10010000": short serial "1001" and suffix "0000". */
    val bleName = address.filter { it.isLetterOrDigit() }.takeLast(4) + "0000"

    /** The key of its pairing advertisement, which the app keeps to tell the camera's standby advertisement. */
    val pairingKey = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(serial.hashCode()).array()

    @Volatile var power = Power.Off
        private set

    /** Values of the camera's characteristics, as read. */
    private val registers = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

    /** Every value written to each characteristic, oldest first. */
    private val writes = java.util.concurrent.ConcurrentHashMap<String, CopyOnWriteArrayList<ByteArray>>()

    private val handlers = mutableMapOf<String, (ByteArray) -> Unit>()
    private val services = linkedMapOf<String, BluetoothGattService>()
    private val startupService = BluetoothGattService(UUID.fromString(SERVICE_FF_CAMERA_STARTUP_INFORMATION), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "camera $address").apply { isDaemon = true } }

    init {
        shadowOf(device).setName(bleName)
        val rw = BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE
        val notify = rw or BluetoothGattCharacteristic.PROPERTY_NOTIFY
        fun text(s: String) = s.toByteArray()
        // identity
        serve(SERVICE_GENERIC_ACCESS, CHARACTERISTIC_GAP_DEVICE_NAME, text(model))
        serve(SERVICE_DEVICE_INFORMATION, CHARACTERISTIC_MANUFACTURER_NAME_STRING, text("Camera maker"))
        serve(SERVICE_DEVICE_INFORMATION, CHARACTERISTIC_SERIAL_NUMBER_STRING, text(serial))
        serve(SERVICE_DEVICE_INFORMATION, CHARACTERISTIC_FIRMWARE_REVISION_STRING, text(firmware))
        serve(SERVICE_FF_CAMERA_STARTUP_INFORMATION, CHARACTERISTIC_FF_CAMERA_SERIAL_NUMBER, text(serial.takeLast(5)))
        serve(SERVICE_FF_CAMERA_STARTUP_INFORMATION, CHARACTERISTIC_FF_CAMERA_Y_NUMBER, text(yNumber))
        serve(SERVICE_FF_CAMERA_STARTUP_INFORMATION_RED, CHARACTERISTIC_FF_CAMERA_MAC_ADDRESS,
            address.split(":").map { it.toInt(16).toByte() }.toByteArray())
        serve(SERVICE_FF_CAMERA_INFORMATION, CHARACTERISTIC_FF_CAMERA_BLE_PROTOCOL_VERSION, u16(0x0102))
        serve(SERVICE_FF_CAMERA_INFORMATION, CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING, text(name))
        serve(SERVICE_FF_CAMERA_INFORMATION, CHARACTERISTIC_FF_CAMERA_WIFI_PASSPHRASE_STRING, text(passphrase))
        serve(SERVICE_FF_CONNECTED_DEVICE_INFORMATION, CHARACTERISTIC_FF_CONNECTED_DEVICE_NAME_STRING, ByteArray(0))
        serve(SERVICE_FF_CONNECTED_DEVICE_INFORMATION, CHARACTERISTIC_FF_CONNECTED_DEVICE_IDENTIFICATION_NUMBER, ByteArray(4))
        serve(SERVICE_FF_CONNECTED_DEVICE_INFORMATION_RED, CHARACTERISTIC_FF_CONNECTED_APPLICATION_INFORMATION, ByteArray(3))
        // settings
        serve(SERVICE_FF_CAMERA_SETTING, CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING, byteArrayOf(0))
        serve(SERVICE_FF_CAMERA_SETTING, CHARACTERISTIC_FF_IMAGE_RESIZE_RATE, u16(0))
        serve(SERVICE_FF_CAMERA_SETTING, CHARACTERISTIC_FF_IPTC_SETTING, u16(2))
        serve(SERVICE_FF_CAMERA_SETTING, CHARACTERISTIC_FF_LOGGING_SETTING, ByteArray(13))
        serve(SERVICE_FF_CURRENT_LOCATION, CHARACTERISTIC_FF_LOCATION_SYNC_SETTING, u16(0))
        serve(SERVICE_FF_CURRENT_LOCATION, CHARACTERISTIC_FF_LOCATION_SYNC_CYCLE, u16(0))
        serve(SERVICE_FF_CURRENT_LOCATION, CHARACTERISTIC_FF_LOCATION_AND_SPEED, ByteArray(0))
        serve(SERVICE_FF_CAMERA_CONTROL, CHARACTERISTIC_FF_REMOTE_BOOT_SETTING, byteArrayOf(0))
        serve(SERVICE_FF_CURRENT_TIME, CHARACTERISTIC_FF_DATE_TIME, ByteArray(0))
        serve(SERVICE_FF_CURRENT_TIME, CHARACTERISTIC_FF_UTC_AND_TIMEZONE, ByteArray(0))
        // state and requests
        serve(SERVICE_FF_CAMERA_STATE, CHARACTERISTIC_FF_CAMERA_POWER_KEY_STATE, u16(PowerKeyStateValue.PowerKeyOn.value.toInt()), notify)
        serve(SERVICE_FF_CAMERA_STATE, CHARACTERISTIC_FF_TRANSFER_STATE, u16(TransferState.UnTransferable.value.toInt()), notify)
        serve(SERVICE_FF_FILE_TRANSFER, CHARACTERISTIC_FF_AP_STATE, u16(APStateVal.NotLaunched.value.toInt()), notify)
        serve(SERVICE_FF_FILE_TRANSFER, CHARACTERISTIC_FF_FWUPDATE_STATE, u16(0), notify)
        serve(SERVICE_FF_FILE_TRANSFER, CHARACTERISTIC_FF_SHOOTING_REQUEST, u16(0))
        serve(SERVICE_FF_CAMERA_STATE, CHARACTERISTIC_FF_STATE_ERROR_DETAILS, u16(BTStateErrorDetails.Other.value.toInt()))
        serve(SERVICE_FF_FILE_TRANSFER, CHARACTERISTIC_FF_FUNCTION_LAUNCH_REQUEST, u16(0)) { type ->
            // a launch request starts the camera's access point (not while it is [busy]: why, in its error details); cleared, or
            // the app's Wi-Fi session ended, it is shut down (that one once [apHeld] opens)
            val refused = type.u16() != 0 && busy-- > 0
            set(CHARACTERISTIC_FF_STATE_ERROR_DETAILS, u16((if (refused) BTStateErrorDetails.CameraActionShortTime else BTStateErrorDetails.Other).value.toInt()))
            notify(CHARACTERISTIC_FF_AP_STATE, u16((if (type.u16() == 0 || refused) APStateVal.NotLaunched else APStateVal.Launched).value.toInt()))
            val shut = { radio.execute { notify(CHARACTERISTIC_FF_AP_STATE, u16(APStateVal.NotLaunched.value.toInt())) } }
            WifiCamera.sessionEnded = { apHeld?.let { held -> Thread { held.await(); shut() }.apply { isDaemon = true }.start() } ?: shut() }
        }
        serve(SERVICE_FF_FILE_TRANSFER, CHARACTERISTIC_FF_FWUPDATE_REQUEST) { request ->
            // type(2) product name(64) file name(15) size(4) version(7): ready when it is this model's and newer than its own
            val product = String(request, 2, 64).trimEnd('\u0000')
            val version = String(request, 85, 7).trimEnd('\u0000').toDoubleOrNull() ?: 0.0
            val state = when {
                product != model -> FirmwareUpdateState.NG_PRODUCT_NAME
                version <= firmware.toDouble() -> FirmwareUpdateState.NG_FIRMWARE_VERSION
                else -> FirmwareUpdateState.OK
            }
            radio.execute { notify(CHARACTERISTIC_FF_FWUPDATE_STATE, u16(state.value.toInt())) }
        }
        serve(SERVICE_FF_FILE_TRANSFER, CHARACTERISTIC_FF_POWER_CONTROL_REQUEST, u16(0)) { value ->
            when (value.u16()) {
                PowerControlWriteValue.PowerOff.value.toInt() -> radio.schedule({ standby() }, 50, TimeUnit.MILLISECONDS)
            }
        }
        startupService.addCharacteristic(Ch(CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE, rw))
        handlers[CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE] = { value ->
            // the app wakes the camera: it goes silent (a reconnect scan sees no standby to wake again), drops the link and starts up
            if (value.firstOrNull() == BYTE_ON) { power = Power.Off; radio.schedule({ on() }, 50, TimeUnit.MILLISECONDS) }
        }
        shadowOf(device).setGattConnectionInterceptor { gatt -> accept(gatt) }
        // it advertises every half second, as long as it is powered and not connected
        radio.scheduleWithFixedDelay({ runCatching { advertise() } }, 500, 500, TimeUnit.MILLISECONDS)
        all += this
    }

    // *** the camera's state as the app set it ***

    var name: String
        get() = text(CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING)
        set(value) = set(CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING, value.toByteArray())
    val passphrase get() = text(CHARACTERISTIC_FF_CAMERA_WIFI_PASSPHRASE_STRING)
    /** Name of the phone that paired last. */
    val connectedDeviceName get() = text(CHARACTERISTIC_FF_CONNECTED_DEVICE_NAME_STRING)
    /** What that phone told of its app: application id (1 byte) and version (2 bytes), as written. */
    val connectedApplication get() = register(CHARACTERISTIC_FF_CONNECTED_APPLICATION_INFORMATION)
    val resize get() = register(CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING).first().toInt()
    val resizeRate get() = register(CHARACTERISTIC_FF_IMAGE_RESIZE_RATE).u16()
    val iptc get() = register(CHARACTERISTIC_FF_IPTC_SETTING).u16()
    val locationSync get() = register(CHARACTERISTIC_FF_LOCATION_SYNC_SETTING).u16()
    val remoteBoot get() = register(CHARACTERISTIC_FF_REMOTE_BOOT_SETTING).first().toInt()
    /** The 13 logging flags, as written. */
    val logging get() = register(CHARACTERISTIC_FF_LOGGING_SETTING).map { it != 0.toByte() }

    /** The camera's clock as the app last set it: UTC date-time and zone offset in minutes (null before). */
    val clock: Pair<LocalDateTime, Int>?
        get() = register(CHARACTERISTIC_FF_UTC_AND_TIMEZONE).takeIf { it.size >= 9 }?.let { dateTime(it) to it.s16(7) }

    /** The last position the app sent: latitude and longitude in degrees (null before). */
    val position: Pair<Double, Double>?
        get() = register(CHARACTERISTIC_FF_LOCATION_AND_SPEED).takeIf { it.size >= 8 }
            ?.let { it.s32(0) / 1e7 to it.s32(4) / 1e7 }

    /** Shutter requests in the order they arrived (S0 = 0, S1 = 1, S2 = 2). */
    val shutter get() = written(CHARACTERISTIC_FF_SHOOTING_REQUEST).map { it.u16() }

    /** Function launch requests in the order they arrived (FunctionLaunchRequestType values). */
    val launches get() = written(CHARACTERISTIC_FF_FUNCTION_LAUNCH_REQUEST).map { it.u16() }

    fun written(uuid: String): List<ByteArray> = writes[uuid.uppercase()].orEmpty()

    fun register(uuid: String): ByteArray = registers[uuid.uppercase()] ?: ByteArray(0)

    /** Sets a register as the camera itself would (a dial turned, a menu changed). */
    fun set(uuid: String, value: ByteArray) {
        registers[uuid.uppercase()] = value
    }

    /**
     * Adds a characteristic to a service (both by their BTConstans UUID), holding [value]; [onWrite]
     * runs after the camera has kept what the app wrote.
     */
    fun serve(service: String, uuid: String, value: ByteArray = ByteArray(0),
              properties: Int = BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
              onWrite: ((ByteArray) -> Unit)? = null): Ch {
        val ch = Ch(uuid.uppercase(), properties)
        registers[ch.uuid] = value
        onWrite?.let { handlers[ch.uuid] = it }
        services.getOrPut(service.uppercase()) {
            BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        }.addCharacteristic(ch)
        return ch
    }

    fun ch(uuid: String): Ch = (services.values + startupService).flatMap { it.characteristics }
        .first { it.uuid.toString().equals(uuid, true) } as Ch

    private fun write(uuid: String, value: ByteArray) {
        writes.getOrPut(uuid) { CopyOnWriteArrayList() }.add(value)
        registers[uuid] = value
        handlers[uuid]?.invoke(value)
    }

    private fun text(uuid: String) = String(register(uuid)).trimEnd('\u0000')

    // *** power and advertising ***

    /** The user puts the camera into pairing mode: it advertises for pairing until a phone connects. */
    fun pairing() = power(Power.Pairing)

    /** Switched on: not connected, it advertises so that a paired phone reconnects. */
    fun on() = power(Power.On)

    /**
     * Switched off with Bluetooth kept alive: the link drops and it advertises its standby state.
     * [switchOn]: it went to sleep with its power switch left on (its power key is then on).
     */
    fun standby(switchOn: Boolean = false) {
        this.switchOn = switchOn
        power(Power.Standby)
    }

    @Volatile private var switchOn = false

    /** How many launch requests the camera refuses while a short operation of its own runs. */
    @Volatile var busy = 0

    /** While shut, the access point stays up after the app's Wi-Fi session ends (a camera slow to take it down). */
    @Volatile var apHeld: java.util.concurrent.CountDownLatch? = null

    /**
     * New shots for the auto transfer ([WifiCamera.reserve]): the camera tells the app over BLE that it holds images
     * to send (transfer state) and that its access point is up for that (AP state).
     */
    fun reserve(vararg files: java.io.File) {
        WifiCamera.reserve(*files)
        val any = WifiCamera.newShots.isNotEmpty()
        radio.execute {
            notify(CHARACTERISTIC_FF_TRANSFER_STATE, u16((if (any) TransferState.Transferable else TransferState.UnTransferable).value.toInt()))
            notify(CHARACTERISTIC_FF_AP_STATE, u16((if (any) APStateVal.LaunchedForReservedImageTransfer else APStateVal.NotLaunched).value.toInt()))
        }
    }

    /** Switched off completely: no link, no advertising. */
    fun off() = power(Power.Off)

    /**
     * The new state, then the link drops (no advertisement of the old state after it). It advertises the new one
     * from a second on, as a camera settling into it: the app has handled the link's drop before it sees that.
     */
    private fun power(state: Power) {
        quiet = System.currentTimeMillis() + 1000
        power = state
        set(CHARACTERISTIC_FF_CAMERA_POWER_KEY_STATE,
            u16((if (state == Power.Off || state == Power.Standby && !switchOn) PowerKeyStateValue.PowerKeyOff else PowerKeyStateValue.PowerKeyOn).value.toInt()))
        if (state != Power.Pairing) disconnect()
    }

    @Volatile private var quiet = 0L

    /** The advertisement the camera sends now, if it advertises. */
    fun advertisement(): ScanResult? {
        val record = when (power) {
            Power.Pairing -> record(SERVICE_FF_FILE_TRANSFER, byteArrayOf(DATATYPE_PAIRING_KEY) + pairingKey)
            Power.On -> record(SERVICE_FF_FILE_TRANSFER, null, bleName)
            // power key state: bit 0 set while its power switch is on
            Power.Standby -> record(SERVICE_FF_CAMERA_STARTUP_INFORMATION, byteArrayOf(DATATYPE_PAIRING_KEY) + pairingKey + byteArrayOf(if (switchOn) 3 else 2))
            Power.Off -> return null
        }
        return ScanResult(device, record, -50, System.nanoTime())
    }

    /** The client the camera talks to: a connected one, else one [attach]ed. */
    private fun client(): BluetoothGatt? = shadowOf(device).bluetoothGatts.lastOrNull { shadow(it).isConnected } ?: attached
    @Volatile private var attached: BluetoothGatt? = null

    val isConnected get() = shadowOf(device).bluetoothGatts.any { shadow(it).isConnected }

    /** Sends the advertisement to every running scan whose filters it matches, as the air does, while no client is connected. */
    private fun advertise() {
        if (isConnected || System.currentTimeMillis() < quiet) return
        val result = advertisement() ?: return
        for (scan in scanner().activeScans.toList()) {
            if (scan.scanFilters().isNullOrEmpty() || scan.scanFilters().any { it.matches(result) }) {
                scan.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
            }
        }
    }

    private fun scanner(): ShadowBluetoothLeScanner =
        shadowOf(adapter.bluetoothLeScanner)

    // *** the GATT link ***

    /** A phone connects: the services of the camera's state are offered and the link comes up. */
    private fun accept(gatt: BluetoothGatt) {
        val shadow = shadow(gatt)
        val offered = if (power == Power.Standby) listOf(startupService) else services.values.toList()
        offered.forEach { service ->
            shadow.addDiscoverableService(service)
            service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        }
        if (power == Power.Off) return
        // the link comes up after connectGatt has returned, as over the air
        radio.schedule({
            shadow.notifyConnection(address)
            if (power == Power.Pairing) {
                power = Power.On
                // the camera accepts the pairing: the phone's system bonds with it, its adapter then lists it among its bonded devices
                shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
                shadowOf(adapter).setBondedDevices(adapter.bondedDevices.orEmpty() + device)
            }
        }, 20, TimeUnit.MILLISECONDS)
    }

    /**
     * For the BLE core's own tests: [connect] opens a GATT client to this camera's scan result; its
     * service list is filled without the discover sequence and the camera talks to it.
     */
    fun attach(connect: (ScanResult) -> BluetoothGatt?): ShadowBluetoothGatt {
        val gatt = connect(ScanResult(device, null, -40, 0L))!!
        attached = gatt
        val shadow = shadow(gatt)
        services.values.forEach { service ->
            shadow.addDiscoverableService(service)
            service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        }
        val callback = shadow.gattCallback
        shadow.setGattCallback(null)
        gatt.discoverServices()
        shadow.setGattCallback(callback)
        return shadow
    }

    /** The camera drops the link, as when it is switched off. */
    fun disconnect() {
        shadowOf(device).bluetoothGatts.filter { shadow(it).isConnected }.forEach { shadow(it).notifyDisconnection(address) }
    }

    /** Notifies the connected client of a new value of [uuid] (the camera's register changes too). */
    fun notify(uuid: String, value: ByteArray) {
        set(uuid, value)
        if (uuid == CHARACTERISTIC_FF_AP_STATE) WifiCamera.accessPoint = value.u16() != APStateVal.NotLaunched.value.toInt() // its access point, as it tells
        val gatt = client() ?: return
        shadow(gatt).gattCallback?.onCharacteristicChanged(gatt, ch(uuid), value)
    }

    /** Stops the camera's radio. */
    fun close() {
        all -= this
        radio.shutdownNow()
    }

    companion object {
        private val all = CopyOnWriteArrayList<Camera>()

        /** Stops the radio of every camera (a test ends with this). */
        fun closeAll() = all.toList().forEach { it.close() }

        private fun shadow(gatt: BluetoothGatt) = Shadow.extract<ShadowBluetoothGatt>(gatt)

        private fun u16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())
        private fun ByteArray.u16(offset: Int = 0) = if (size < offset + 2) 0 else (this[offset].toInt() and 0xFF) or ((this[offset + 1].toInt() and 0xFF) shl 8)
        private fun ByteArray.s16(offset: Int) = u16(offset).toShort().toInt()
        private fun ByteArray.s32(offset: Int) = ByteBuffer.wrap(this, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int
        private fun dateTime(b: ByteArray) = LocalDateTime.of(b.u16(0), b[2].toInt(), b[3].toInt(), b[4].toInt(), b[5].toInt(), b[6].toInt())

        /**
         * A raw advertisement: flags, one 128-bit service UUID, then manufacturer data of company
         * 0x04D8 (its ID at bytes 23-24) or the complete local name.
         */
        fun record(serviceUuid: String, manufacturer: ByteArray?, name: String = "", companyId: Int = FUJIFILM_MANUFACTURER_IDENTIFIER): ScanRecord {
            val uuid = UUID.fromString(serviceUuid)
            val uuidLe = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array()
            var bytes = byteArrayOf(2, 1, 6, 17, 7) + uuidLe
            if (manufacturer != null) {
                bytes += byteArrayOf((manufacturer.size + 3).toByte(), 0xFF.toByte(), companyId.toByte(), (companyId shr 8).toByte()) + manufacturer
            }
            if (name.isNotEmpty()) bytes += byteArrayOf((name.length + 1).toByte(), 0x09) + name.toByteArray()
            return ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as ScanRecord
        }
    }
}
