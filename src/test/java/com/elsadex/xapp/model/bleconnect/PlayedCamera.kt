package com.elsadex.xapp.model.bleconnect

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import androidx.room.Room
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CLIENT_CH_CONFIG
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.room.AppRoomDataBase
import org.robolectric.Robolectric
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt

/**
 * Plays the camera's GATT side under Robolectric: one service holding the given characteristics,
 * each readable (answering its value), writable (every written value is recorded) and notifying.
 */
internal class PlayedCamera(private val app: Application, val address: String, values: Map<String, ByteArray>) {

    class Ch(uuid: String) : BluetoothGattCharacteristic(
        UUID.fromString(uuid), PROPERTY_READ or PROPERTY_WRITE or PROPERTY_NOTIFY, PERMISSION_READ or PERMISSION_WRITE
    ) {
        val written = CopyOnWriteArrayList<List<Byte>>()
        val cccd = BluetoothGattDescriptor(UUID.fromString(CLIENT_CH_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE)

        init {
            addDescriptor(cccd)
        }

        fun answer(value: ByteArray) {
            super.setValue(value)
        }

        override fun setValue(value: ByteArray?): Boolean {
            value?.let { written.add(it.toList()) }
            return super.setValue(value)
        }
    }

    val service = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val chars = values.mapKeys { it.key.uppercase() }.mapValues { (uuid, value) ->
        Ch(uuid).also { it.answer(value); service.addCharacteristic(it) }
    }

    val device = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(address)

    fun ch(uuid: String): Ch = chars.getValue(uuid.uppercase())

    fun scanResult(record: ScanRecord? = null) = ScanResult(device, record, -40, 0L)

    /** Offers the service and allows notifications on every characteristic of a new GATT client. */
    fun serve(gatt: BluetoothGatt): ShadowBluetoothGatt {
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        shadow.addDiscoverableService(service)
        chars.values.forEach { shadow.allowCharacteristicNotification(it) }
        return shadow
    }

    /** Connects the camera's GATT client and fills its service list without running the discover sequence. */
    fun attach(camera: BTCamera): ShadowBluetoothGatt {
        camera.execConnect(scanResult(), app)
        val shadow = serve(camera.mBtRequester.gatt!!)
        val callback = shadow.gattCallback
        shadow.setGattCallback(null)
        camera.mBtRequester.gatt!!.discoverServices()
        shadow.setGattCallback(callback)
        return shadow
    }

    companion object {
        fun grantBluetooth(app: Application) {
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
            shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        }

        /**
         * What MainApplication sets up for the BLE core (context, an in-memory Room DB), then
         * BTCameraService, which starts BTCameraModel's queue and scanner.
         */
        fun startBleCore(app: Application): AppRoomDataBase {
            grantBluetooth(app)
            MainApplication.context = app
            MainApplication::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, app)
            val db = Room.inMemoryDatabaseBuilder(app, AppRoomDataBase::class.java).allowMainThreadQueries().build()
            MainApplication.dataBase = db
            XAppCommon.initialize(app)
            Robolectric.buildService(BTCameraService::class.java).create()
            return db
        }

        /** Waits until cond holds (the BLE core runs on IO threads). */
        fun waitFor(what: String, timeoutMs: Long = 5000, cond: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (!cond()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
                Thread.sleep(10)
            }
        }
    }
}

/** Collects the CustomEventBus events of some types. */
internal class EventRecorder(vararg types: CustomEvent.Type) {
    private val events = java.util.Collections.synchronizedList(mutableListOf<CustomEvent>())

    init {
        types.forEach { CustomEventBus.register(this, it) { e -> events.add(e) } }
    }

    /** Takes the first event of the type that has come or comes within the timeout. */
    fun next(type: CustomEvent.Type, timeoutMs: Long = 5000): CustomEvent {
        var found: CustomEvent? = null
        PlayedCamera.waitFor("$type event", timeoutMs) {
            synchronized(events) { found = events.firstOrNull { it.type == type }?.also { events.remove(it) } }
            found != null
        }
        return found!!
    }

    fun close() = CustomEventBus.remove(this)
}

/** Raw advertisements: flags, one 128-bit service UUID, manufacturer specific data (company ID at bytes 23-24). */
internal object Advertisement {
    fun record(serviceUuid: String, manufacturer: ByteArray, companyId: Int = 0x04D8): ScanRecord {
        val uuid = UUID.fromString(serviceUuid)
        val uuidLe = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array()
        val bytes = byteArrayOf(2, 1, 6, 17, 7) + uuidLe +
            byteArrayOf((manufacturer.size + 3).toByte(), 0xFF.toByte(), companyId.toByte(), (companyId shr 8).toByte()) + manufacturer
        return ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as ScanRecord
    }
}
