package com.elsadex.xapp.model.bleconnect

import android.app.Application
import androidx.room.Room
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.room.AppRoomDataBase
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.Host
import org.junit.Assert.fail

/** The BLE core on its own, for its tests against the camera stand-in. */
internal object BleCore {
    /**
     * A new run (Host) and what MainApplication sets up for the BLE core (context, an in-memory Room
     * DB), then BTCameraService, which starts BTCameraModel's queue and scanner.
     */
    fun start(app: Application): AppRoomDataBase {
        Host.prepare()
        MainApplication.context = app
        MainApplication::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, app)
        val db = Room.inMemoryDatabaseBuilder(app, AppRoomDataBase::class.java).allowMainThreadQueries().build()
        MainApplication.dataBase = db
        XAppCommon.initialize(app)
        Host.service(BTCameraService::class.java)
        return db
    }

    /** A BTCamera whose GATT client is attached to [camera] (services known, no discover sequence). */
    fun attached(camera: Camera, serial: String = camera.serial): BTCamera {
        val btCamera = BTCamera(shortSerialNumber = serial.take(4), serialSuffix = serial.drop(4), serialNumber = serial, deviceAddress = camera.address)
        camera.attach { result -> btCamera.execConnect(result, MainApplication.context); btCamera.mBtRequester.gatt }
        return btCamera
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

/** Collects the CustomEventBus events of some types. */
internal class EventRecorder(vararg types: CustomEvent.Type) {
    private val events = java.util.Collections.synchronizedList(mutableListOf<CustomEvent>())

    init {
        types.forEach { CustomEventBus.register(this, it) { e -> events.add(e) } }
    }

    /** Takes the first event of the type that has come or comes within the timeout. */
    fun next(type: CustomEvent.Type, timeoutMs: Long = 5000): CustomEvent {
        var found: CustomEvent? = null
        BleCore.waitFor("$type event", timeoutMs) {
            synchronized(events) { found = events.firstOrNull { it.type == type }?.also { events.remove(it) } }
            found != null
        }
        return found!!
    }

    fun close() = CustomEventBus.remove(this)
}
