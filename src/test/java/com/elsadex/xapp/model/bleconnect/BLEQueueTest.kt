package com.elsadex.xapp.model.bleconnect

import android.app.Application
import android.bluetooth.BluetoothGattCallback
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.elsadex.xapp.common.*
import com.elsadex.xapp.model.room.AppRoomDataBase
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.NewProcessRunner
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt

/**
 * The request queue that BTCameraService starts (BLEQueue taken by BTCameraModel) and the single
 * GATT operation in flight behind it (BTRequester): order, completion, time-out, cancellation,
 * against the camera stand-in.
 */
@RunWith(NewProcessRunner::class)
@Config(application = Application::class)
class BLEQueueTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppRoomDataBase

    @Before
    fun setUp() {
        db = BleCore.start(app)
    }

    @After
    fun tearDown() {
        Camera.closeAll()
        db.close()
    }

    private fun camera(serial: String, address: String): Pair<BTCamera, Camera> {
        val played = Camera(address = address, serial = serial)
        return BleCore.attached(played) to played
    }

    /** Requests run one after another in the order they were queued; equal requests are all kept. */
    @Test
    fun queuedRequestsRunInArrivalOrder() {
        val (camera, played) = camera("5AB10001", "AA:BB:CC:00:02:01")
        BTEntryCameraRepository.saveEntryCameraInfo(camera, SaveEntryCameraInfoCalledObject.BTManager)
        // holding the repository keeps the queue runner at its first request while the rest wait queued
        runBlocking { BTEntryCameraRepository.delayLock.lock() }
        try {
            for (value in listOf(ImageResizeSettingValue.On, ImageResizeSettingValue.On, ImageResizeSettingValue.Off)) {
                BLEQueue.addQueue(RequestData(QueueRequestId.SET_IMAGE_RESIZE).also { it.data = ImageResizeWriteRequestInfo(camera.cameraID, value) })
            }
            BleCore.waitFor("first request taken") { BLEQueue.getQueueQty() == 2 }
        } finally {
            BTEntryCameraRepository.delayLock.unlock()
        }
        BleCore.waitFor("three writes") { played.written(CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING).size == 3 }
        assertEquals(listOf(listOf<Byte>(1), listOf<Byte>(1), listOf<Byte>(0)), played.written(CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING).map { it.toList() })
        assertEquals(ImageResizeSettingValue.Off, camera.imageResizeSetting)
    }

    /**
     * A request the camera never answers ends as TimeOutError after the read/write timeout and
     * frees the line; a disconnect ends the request in flight at once (OtherError).
     */
    @Test
    fun unansweredRequestTimesOutAndDisconnectEndsTheOneInFlight() = runTest {
        val (camera, played) = camera("5AB10002", "AA:BB:CC:00:02:02")
        val shadow = Shadow.extract<ShadowBluetoothGatt>(camera.mBtRequester.gatt!!)
        val appCallback = shadow.gattCallback
        shadow.setGattCallback(object : BluetoothGattCallback() {})

        assertEquals(BtWriteResult.TimeOutError, camera.writeLocationSyncSetting(LocationSyncSettingValue.On))
        assertEquals(TimeUnit.SECONDS.toMillis(BLE_CHARACTERISTIC_READ_WRITE_TIMEOUT_SEC), testScheduler.currentTime)
        assertEquals(LocationSyncSettingValue.Off, camera.locationSyncSetting)

        val inFlight = async { camera.writeLocationSyncSetting(LocationSyncSettingValue.On) }
        runCurrent()
        assertFalse(camera.mBtRequester.isIdle())
        camera.execDisconnect()
        assertEquals(BtWriteResult.OtherError, inFlight.await())
        assertEquals(TimeUnit.SECONDS.toMillis(BLE_CHARACTERISTIC_READ_WRITE_TIMEOUT_SEC), testScheduler.currentTime)

        shadow.setGattCallback(appCallback)
        assertEquals(BtWriteResult.Success, camera.writeLocationSyncSetting(LocationSyncSettingValue.On))
        assertEquals(listOf<Byte>(1, 0), played.written(CHARACTERISTIC_FF_LOCATION_SYNC_SETTING).last().toList())
        assertEquals(LocationSyncSettingValue.On, camera.locationSyncSetting)
    }

    /** The background-connect broadcast queues a reconnect, which starts a reconnect scan for that camera. */
    @Test
    fun backgroundConnectBroadcastStartsAReconnectScanForTheCamera() {
        val (camera, _) = camera("5AB10003", "AA:BB:CC:00:02:03")
        BTEntryCameraRepository.saveEntryCameraInfo(camera, SaveEntryCameraInfoCalledObject.BTManager)
        camera.stateRemoteBoot = StateRemoteBoot.RemoteBootStateBooting
        BLEConnectForegroundService().onReceive(app, Intent(BLEConnectForegroundService.CONNECT_CAMERA_FOR_BACKGROUND)
            .putExtra("CameraID", camera.cameraID))
        BleCore.waitFor("reconnect scan") {
            BTCameraModel.btManager.pairingMode == PairingMode.RE_CONNECT && camera.stateRemoteBoot == StateRemoteBoot.RemoteBootStateNormal
        }
    }
}
