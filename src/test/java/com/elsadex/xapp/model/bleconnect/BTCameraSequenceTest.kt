package com.elsadex.xapp.model.bleconnect

import android.app.Application
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothStatusCodes
import android.location.Location
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import com.elsadex.xapp.common.*
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.jsonentity.CameraModel
import com.elsadex.xapp.model.jsonentity.YNumber
import com.elsadex.xapp.model.room.AppRoomDataBase
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.location.LocationRepository
import java.io.File
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.annotation.Config

/**
 * The BLE core's sequences, with the test playing the camera's GATT side: pairing connect and
 * discovery, notifications and a log transfer request, a backup and a restore, a remote release,
 * a remote boot, the clock and position sync. BTCameraService starts BTCameraModel (queue
 * and scanner) as the app does; the repositories use an in-memory Room DB.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BTCameraSequenceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppRoomDataBase
    private lateinit var events: EventRecorder

    @Before
    fun setUp() {
        db = PlayedCamera.startBleCore(app)
        events = EventRecorder(
            CustomEvent.Type.DiscoverCompleted, CustomEvent.Type.PairingResult, CustomEvent.Type.LogTransferState,
            CustomEvent.Type.AfterShootingHold, CustomEvent.Type.AfterShootingRelease, CustomEvent.Type.BackupResult, CustomEvent.Type.RestoreResult,
        )
    }

    @After
    fun tearDown() {
        events.close()
        db.close()
    }

    private fun u16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())

    /** A registered, connected camera whose GATT client has the given characteristics. */
    private fun connectedCamera(serial: String, address: String, vararg values: Pair<String, ByteArray>): Pair<BTCamera, PlayedCamera> {
        val played = PlayedCamera(app, address, values.toMap())
        val camera = BTCamera(shortSerialNumber = serial.take(4), serialSuffix = serial.drop(4), serialNumber = serial, deviceAddress = address)
        played.attach(camera)
        camera.bConnectingState = true
        BTEntryCameraRepository.saveEntryCameraInfo(camera, SaveEntryCameraInfoCalledObject.BTManager)
        return camera to played
    }

    /**
     * J2: a pairing advertisement starts the connection; MTU, service discovery, the reads of
     * identity and settings, the device name write and the notification registration follow, and
     * the camera ends connected, stored and reported.
     */
    @Test
    fun pairingAdvertisementLeadsToADiscoveredConnectedCamera() {
        // the camera list knows the product from FW 1.00 (normally downloaded; here put in place)
        File(app.filesDir, "cameraInfo/CAM-A1").mkdirs()
        File(app.filesDir, "cameraInfo/CAM-A1/Other.png").writeBytes(byteArrayOf(0))
        CameraInfoModel::class.java.getDeclaredField("cameraModelInfoListField").apply { isAccessible = true }.set(
            null, listOf(CameraModel(modelName = "CAM-A1", xAppSupportVersion = "1.00",
                yNumberList = mutableListOf(YNumber(yNumber = "Other", imageURL = "cameraInfo/CAM-A1/Other.png")))))

        val played = PlayedCamera(app, "AA:BB:CC:00:01:01", mapOf(
            CHARACTERISTIC_GAP_DEVICE_NAME to "CAM-A1".toByteArray(),
            CHARACTERISTIC_SERIAL_NUMBER_STRING to "5AB12345\u0000\u0000".toByteArray(),
            CHARACTERISTIC_FF_CAMERA_SERIAL_NUMBER to "12345".toByteArray(),
            CHARACTERISTIC_FIRMWARE_REVISION_STRING to "1.10".toByteArray(),
            CHARACTERISTIC_MANUFACTURER_NAME_STRING to "MAKER".toByteArray(),
            CHARACTERISTIC_FF_CAMERA_BLE_PROTOCOL_VERSION to u16(0x0102),
            CHARACTERISTIC_FF_CAMERA_MAC_ADDRESS to byteArrayOf(0x12, 0x34, 0x56, 0x78, 0x9A.toByte(), 0xBC.toByte()),
            CHARACTERISTIC_FF_CONNECTED_DEVICE_IDENTIFICATION_NUMBER to byteArrayOf(0x78, 0x56, 0x34, 0x12),
            CHARACTERISTIC_FF_CONNECTED_DEVICE_NAME_STRING to ByteArray(0),
            CHARACTERISTIC_FF_CAMERA_SSID_NAME_STRING to "CAM-A1-1234\u0000".toByteArray(),
            CHARACTERISTIC_FF_CAMERA_WIFI_PASSPHRASE_STRING to "secret".toByteArray(),
            CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING to byteArrayOf(1),
            CHARACTERISTIC_FF_IMAGE_RESIZE_RATE to u16(1),
            CHARACTERISTIC_FF_IPTC_SETTING to u16(2),
            CHARACTERISTIC_FF_LOCATION_SYNC_SETTING to u16(1),
            CHARACTERISTIC_FF_REMOTE_BOOT_SETTING to byteArrayOf(1),
            CHARACTERISTIC_FF_CAMERA_POWER_KEY_STATE to u16(0x0201),
            CHARACTERISTIC_FF_TRANSFER_STATE to u16(0x8001),
            CHARACTERISTIC_FF_AP_STATE to u16(0x8000),
            CHARACTERISTIC_FF_FWUPDATE_STATE to u16(0),
        ))
        shadowOf(played.device).setName("ABCD1234")
        val manager = BTCameraModel.btManager
        BLEQueue.addQueue(RequestData(QueueRequestId.START_PAIRING))
        PlayedCamera.waitFor("pairing scan") { manager.pairingMode == PairingMode.PAIRING && manager.isScanning }

        // legacy pairing advertisement: service AF854C2E, manufacturer data type 2 + pairing key (LE)
        val record = Advertisement.record("AF854C2E-B214-458E-97E2-912C4ECF2CB8", byteArrayOf(2, 1, 2, 3, 4))
        runBlocking { handleScanResult(played.scanResult(record), manager) }
        val camera = manager.connectingCamera!!
        assertEquals("ABCD_1234", camera.serialCameraName)
        assertEquals(0x04030201, camera.pairingKeyBuffer.getInt(0))
        assertTrue(camera.bPairingAdv)

        played.serve(camera.mBtRequester.gatt!!).notifyConnection(played.address)
        assertEquals(true, events.next(CustomEvent.Type.DiscoverCompleted).userInfo!![UserInfoKey.Result])
        assertEquals(camera.cameraID, events.next(CustomEvent.Type.PairingResult).userInfo!![UserInfoKey.ID])

        assertTrue(camera.bConnectingState)
        assertEquals(BTDiscoverState.SecondCompleted, camera.discoverState)
        assertNull(manager.connectingCamera)
        assertSame(camera, BTEntryCameraRepository.getBtCameraFromCameraID(camera.cameraID))
        assertTrue(BTEntryCameraRepository.getConnectedCameraList().contains(camera))
        assertEquals(listOf(Build.MODEL.toByteArray().toList()), played.ch(CHARACTERISTIC_FF_CONNECTED_DEVICE_NAME_STRING).written)
        for (uuid in listOf(CHARACTERISTIC_FF_TRANSFER_STATE, CHARACTERISTIC_FF_AP_STATE, CHARACTERISTIC_FF_FWUPDATE_STATE)) {
            assertEquals(uuid, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE.toList(), played.ch(uuid).cccd.value?.toList())
        }
        // what the camera sent
        assertEquals("CAM-A1", camera.productName)
        assertEquals("5AB12345", camera.serialNumber)
        assertEquals("12345", camera.cameraSerialNumber)
        assertEquals(1.1, camera.firmwareVersion, 0.0)
        assertEquals("MAKER", camera.cameraManufactureName)
        assertEquals(0x0102, camera.bleProtocolVersion)
        assertEquals("12:34:56:78:9A:BC", camera.macAddress)
        assertEquals(0x12345678u, camera.identificationNumber)
        assertEquals("CAM-A1-1234", camera.SSID)
        assertEquals("secret", camera.passPhrase)
        assertEquals(ImageResizeSettingValue.On, camera.imageResizeSetting)
        assertEquals(ImageResizeRateValue.RateS, camera.imageResizeRate)
        assertEquals(IPTCSettingValue.Off, camera.iptcSetting)
        assertEquals(LocationSyncSettingValue.On, camera.locationSyncSetting)
        assertEquals(RemoteBootSettingValue.On, camera.remoteBootSetting)
        assertEquals(PowerKeyStateValue.PowerKeyOn, camera.powerKeyState)
        assertEquals(TransferState.Transferable, camera.transferState)
        assertEquals(APStateVal.NotLaunched, camera.APState)
        assertTrue(camera.bSupportImageResizeRate && camera.bSupportIPTCSetting && camera.provideFeatures.hasRemoteBoot)
        assertFalse(camera.bSupportErrorDetails || camera.bUtcCharacterFlag)
    }

    /**
     * J12 / J3: notifications change the AP and transfer state; a log transfer request is written,
     * waits for the camera's log transfer state (other notifications are passed over) and then
     * reads the number of files.
     */
    @Test
    fun logTransferRequestWaitsForTheCameraStateThenReadsTheFileCount() {
        val (camera, played) = connectedCamera("5AB00002", "AA:BB:CC:00:01:02",
            CHARACTERISTIC_FF_AP_STATE to u16(0x8000), CHARACTERISTIC_FF_TRANSFER_STATE to u16(0x8000),
            CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST to ByteArray(0), CHARACTERISTIC_FF_LOG_TRANSFER_STATE to u16(0),
            CHARACTERISTIC_FF_FILE_TRANSACTION_STATE to u16(0), CHARACTERISTIC_FF_FILE_PARTIAL_DATA to ByteArray(0),
            CHARACTERISTIC_FF_FILE_NUMBER to byteArrayOf(2, 0, 0, 0))
        val gatt = camera.mBtRequester.gatt!!
        val callback = Shadow.extract<ShadowBluetoothGatt>(gatt).gattCallback
        callback.onCharacteristicChanged(gatt, played.ch(CHARACTERISTIC_FF_AP_STATE), u16(0x8003))
        callback.onCharacteristicChanged(gatt, played.ch(CHARACTERISTIC_FF_TRANSFER_STATE), u16(0x8001))
        assertEquals(APStateVal.LaunchedForReservedImageTransfer, camera.APState)
        assertEquals(TransferState.Transferable, camera.transferState)

        BTCameraModel.requestLogTransfer(camera.cameraID, XLogTransferRequestType.XLogTransferRequest)
        val request = played.ch(CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST)
        PlayedCamera.waitFor("log transfer request") { request.written.isNotEmpty() }
        assertEquals(listOf(u16(1).toList()), request.written)
        assertEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE.toList(), played.ch(CHARACTERISTIC_FF_LOG_TRANSFER_STATE).cccd.value?.toList())
        // a transaction state of 0 would read as "cannot transfer" if taken for the log transfer state
        callback.onCharacteristicChanged(gatt, played.ch(CHARACTERISTIC_FF_FILE_TRANSACTION_STATE), u16(0))
        callback.onCharacteristicChanged(gatt, played.ch(CHARACTERISTIC_FF_LOG_TRANSFER_STATE), u16(XLogTransferState.Transferable.value.toInt()))

        assertEquals(TransferResult.Success, events.next(CustomEvent.Type.LogTransferState).userInfo!![UserInfoKey.Result])
        assertEquals(2u, camera.fileNum)
    }

    /**
     * J8: a held release writes S1 then S2 to the shooting characteristic (2 bytes, LE); when the
     * first write fails the second is not sent, false is reported, and the next release still runs.
     */
    @Test
    fun remoteReleaseWritesBothStagesAndStopsAfterAFailedFirstStage() {
        val (camera, played) = connectedCamera("5AB00003", "AA:BB:CC:00:01:03", CHARACTERISTIC_FF_SHOOTING_REQUEST to u16(0))
        val shooting = played.ch(CHARACTERISTIC_FF_SHOOTING_REQUEST)
        fun release(hold: Boolean) = BLEQueue.addQueue(RequestData(QueueRequestId.REMOTE_RELEASE).also { it.data = ShootingRequestInfo(camera.cameraID, hold) })

        release(true)
        assertEquals(true, events.next(CustomEvent.Type.AfterShootingHold).userInfo!![UserInfoKey.Result])
        assertEquals(listOf(u16(1).toList(), u16(2).toList()), shooting.written)

        val shadow = Shadow.extract<ShadowBluetoothGatt>(camera.mBtRequester.gatt!!)
        shadow.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED)
        release(false)
        assertEquals(false, events.next(CustomEvent.Type.AfterShootingRelease).userInfo!![UserInfoKey.Result])
        assertFalse(shooting.written.contains(u16(0).toList()))

        shadow.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS)
        shooting.written.clear()
        release(false)
        assertEquals(true, events.next(CustomEvent.Type.AfterShootingRelease).userInfo!![UserInfoKey.Result])
        assertEquals(listOf(u16(1).toList(), u16(0).toList()), shooting.written)
    }

    /**
     * J11: a backup request is written, the camera's backup state is awaited, the file information
     * (name, size LE at byte 40) read, the data frames collected until the size is reached, the
     * transfer result written and the file stored.
     */
    @Test
    fun backupReceivesTheFramesAndStoresTheFile() {
        val info = "cam.bak".toByteArray().copyOf(40) + byteArrayOf(5, 0, 0, 0)
        val (camera, played) = connectedCamera("5AB00005", "AA:BB:CC:00:01:05",
            CHARACTERISTIC_FF_BACKUP_REQUEST to ByteArray(0), CHARACTERISTIC_FF_BACKUP_STATE to u16(0),
            CHARACTERISTIC_FF_FILE_TRANSACTION_STATE to u16(0), CHARACTERISTIC_FF_FILE_PARTIAL_DATA to ByteArray(0),
            CHARACTERISTIC_FF_FILE_INFORMATION to info, CHARACTERISTIC_FF_FILE_TRANSFER_RESULT to ByteArray(0))
        val gatt = camera.mBtRequester.gatt!!
        val callback = Shadow.extract<ShadowBluetoothGatt>(gatt).gattCallback
        fun frame(seq: Int, data: ByteArray) = u16(seq) + byteArrayOf(data.size.toByte(), 0, 0, 0) + data + u16(data.sumOf { it.toInt() and 0xFF })

        BLEQueue.addQueue(RequestData(QueueRequestId.BACKUP_REQUEST).also {
            it.data = BackUpRequestInfo(camera.cameraID, "b1.dat", "Backup 1", BackUpRequestType.BackUpRequest)
        })
        val request = played.ch(CHARACTERISTIC_FF_BACKUP_REQUEST)
        PlayedCamera.waitFor("backup request") { request.written.isNotEmpty() }
        assertEquals(listOf(u16(1).toList()), request.written)
        callback.onCharacteristicChanged(gatt, played.ch(CHARACTERISTIC_FF_BACKUP_STATE), u16(BackUpState.Transferable.value.toInt()))
        callback.onCharacteristicChanged(gatt, played.ch(CHARACTERISTIC_FF_FILE_PARTIAL_DATA), frame(0, byteArrayOf(1, 2, 0xFE.toByte())))
        callback.onCharacteristicChanged(gatt, played.ch(CHARACTERISTIC_FF_FILE_PARTIAL_DATA), frame(1, byteArrayOf(4, 5)))

        assertEquals(TransferResult.Success, events.next(CustomEvent.Type.BackupResult).userInfo!![UserInfoKey.Result])
        assertEquals(listOf(u16(FFFileTransferResultVal.Success.value.toInt()).toList()), played.ch(CHARACTERISTIC_FF_FILE_TRANSFER_RESULT).written)
        assertEquals(listOf<Byte>(1, 2, 0xFE.toByte(), 4, 5), File(XAppCommon.backupFolderPath(""), "b1.dat").readBytes().toList())
    }

    /**
     * J11: a restore sends the file information (name in 40 bytes, size LE) and the file in frames of
     * at most FILE_PARTIAL_SIZE bytes (seqNo, size, data, checksum), then waits for the camera to finish.
     */
    @Test
    fun restoreSendsTheFileInFramesAndWaitsForTheCamera() {
        val (camera, played) = connectedCamera("5AB00006", "AA:BB:CC:00:01:06",
            CHARACTERISTIC_FF_RESTORE_REQUEST to ByteArray(0), CHARACTERISTIC_FF_RESTORE_STATE to u16(0),
            CHARACTERISTIC_FF_FILE_TRANSACTION_STATE to u16(0), CHARACTERISTIC_FF_FILE_INFORMATION to ByteArray(0),
            CHARACTERISTIC_FF_FILE_PARTIAL_DATA to ByteArray(0))
        val data = ByteArray(FILE_PARTIAL_SIZE + 10) { (it * 7).toByte() }
        File(XAppCommon.backupFolderPath(""), "r1.dat").writeBytes(data)
        val gatt = camera.mBtRequester.gatt!!
        val callback = Shadow.extract<ShadowBluetoothGatt>(gatt).gattCallback

        BLEQueue.addQueue(RequestData(QueueRequestId.RESTORE_REQUEST).also {
            it.data = RestoreRequestInfo(camera.cameraID, "r1.dat", RestoreRequestType.RestoreRequest)
        })
        val request = played.ch(CHARACTERISTIC_FF_RESTORE_REQUEST)
        PlayedCamera.waitFor("restore request") { request.written.isNotEmpty() }
        assertEquals(listOf(u16(1).toList()), request.written)
        callback.onCharacteristicChanged(gatt, played.ch(CHARACTERISTIC_FF_RESTORE_STATE), u16(RestoreState.Transferable.value.toInt()))
        val frames = played.ch(CHARACTERISTIC_FF_FILE_PARTIAL_DATA).written
        PlayedCamera.waitFor("two frames") { frames.size == 2 }
        callback.onCharacteristicChanged(gatt, played.ch(CHARACTERISTIC_FF_FILE_TRANSACTION_STATE),
            u16(FFFileTransactionStateVal.FinishFileTransferProcess.value.toInt()))

        assertEquals(TransferResult.Success, events.next(CustomEvent.Type.RestoreResult).userInfo!![UserInfoKey.Result])
        val size = data.size
        assertEquals(("r1.dat".toByteArray().copyOf(40) + byteArrayOf(size.toByte(), (size shr 8).toByte(), 0, 0)).toList(),
            played.ch(CHARACTERISTIC_FF_FILE_INFORMATION).written.single())
        fun frame(seq: Int, part: ByteArray) = (u16(seq) + byteArrayOf(part.size.toByte(), 0, 0, 0) + part + u16(part.sumOf { it.toInt() and 0xFF })).toList()
        assertEquals(listOf(frame(0, data.copyOf(FILE_PARTIAL_SIZE)), frame(1, data.copyOfRange(FILE_PARTIAL_SIZE, size))), frames)
    }

    /**
     * J3: a remote boot connects to the device of the powered-off advertisement, writes the startup
     * value, lets the camera drop the link, then scans to reconnect to this camera.
     */
    @Test
    fun remoteBootWritesTheStartupValueThenScansToReconnect() {
        val (camera, _) = connectedCamera("5AB00008", "AA:BB:CC:00:01:08")
        camera.bConnectingState = false
        val booting = PlayedCamera(app, "AA:BB:CC:00:01:18", mapOf(CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE to byteArrayOf(0)))
        camera.mRemoteBootDevice = booting.device
        shadowOf(booting.device).setGattConnectionInterceptor { booting.serve(it) }

        BLEQueue.addQueue(RequestData(QueueRequestId.REMOTE_BOOT_REQUEST).also { it.data = camera.cameraID })
        PlayedCamera.waitFor("boot connection") { shadowOf(booting.device).bluetoothGatts.isNotEmpty() }
        assertTrue(camera.bRemoteBooting)
        val gatt = Shadow.extract<ShadowBluetoothGatt>(shadowOf(booting.device).bluetoothGatts.single())
        gatt.notifyConnection(booting.address)

        assertEquals(listOf(listOf<Byte>(1)), booting.ch(CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE).written)
        assertTrue(gatt.isClosed)
        assertFalse(camera.bRemoteBooting)
        PlayedCamera.waitFor("reconnect scan") {
            BTCameraModel.btManager.pairingMode == PairingMode.RE_CONNECT && camera.stateRemoteBoot == StateRemoteBoot.RemoteBootStateNormal
        }
    }

    /** J26: the clock sync writes the UTC date-time (year LE, month, day, h, m, s) and the zone offset in minutes (LE). */
    @Test
    fun clockSyncWritesUtcTimeAndTheZoneOffset() {
        val (camera, played) = connectedCamera("5AB00004", "AA:BB:CC:00:01:04", CHARACTERISTIC_FF_UTC_AND_TIMEZONE to ByteArray(0))
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            camera.setChUTCAndTimeZone()
        } finally {
            TimeZone.setDefault(zone)
        }
        val b = played.ch(CHARACTERISTIC_FF_UTC_AND_TIMEZONE).written.single().map { it.toInt() and 0xFF }
        assertEquals(9, b.size)
        val sent = LocalDateTime.of(b[0] or (b[1] shl 8), b[2], b[3], b[4], b[5], b[6])
        assertTrue(sent.toString(), Duration.between(sent, LocalDateTime.now(ZoneOffset.UTC)).abs().seconds <= 5)
        assertEquals(330, b[7] or (b[8] shl 8))
    }

    /** J25: the phone's position goes to the camera as degrees x 1e7, altitude and speed x 100 (Int LE) and the UTC fix time. */
    @Test
    fun positionIsSentScaledWithTheUtcFixTime() {
        val (camera, played) = connectedCamera("5AB00007", "AA:BB:CC:00:01:07", CHARACTERISTIC_FF_LOCATION_AND_SPEED to ByteArray(0))
        LocationRepository.nowLocation = Location("gps").apply {
            latitude = 35.5; longitude = -139.25; altitude = 12.5; speed = 1.5f
            time = 1_700_000_000_000L // 2023-11-14 22:13:20 UTC
        }
        try {
            camera.setGPSToCamera()
        } finally {
            LocationRepository.nowLocation = null
        }
        fun le(v: Int) = listOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())
        assertEquals(le(355_000_000) + le(-1_392_500_000) + le(1250) + le(150) + listOf<Byte>(0xE7.toByte(), 0x07, 11, 14, 22, 13, 20),
            played.ch(CHARACTERISTIC_FF_LOCATION_AND_SPEED).written.single())
    }
}
