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
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.CameraFiles
import com.elsadex.xapp.standin.NewProcessRunner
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.annotation.Config

/**
 * The BLE core's sequences against the camera stand-in's GATT side: pairing connect and
 * discovery, notifications and a log transfer request, a backup and a restore, a remote release,
 * a remote boot, the clock and position sync. BTCameraService starts BTCameraModel (queue
 * and scanner) as the app does; the repositories use an in-memory Room DB.
 */
@RunWith(NewProcessRunner::class)
@Config(application = Application::class)
class BTCameraSequenceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppRoomDataBase
    private lateinit var events: EventRecorder

    @Before
    fun setUp() {
        db = BleCore.start(app)
        events = EventRecorder(
            CustomEvent.Type.DiscoverCompleted, CustomEvent.Type.PairingResult, CustomEvent.Type.LogTransferState,
            CustomEvent.Type.AfterShootingHold, CustomEvent.Type.AfterShootingRelease, CustomEvent.Type.BackupResult, CustomEvent.Type.RestoreResult,
            CustomEvent.Type.FinishLogTransfer,
        )
    }

    @After
    fun tearDown() {
        events.close()
        Camera.closeAll()
        db.close()
    }

    private fun u16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())

    /** A registered, connected camera whose GATT client is attached to the stand-in, which also serves the given characteristics. */
    private fun connectedCamera(serial: String, address: String, vararg values: Pair<String, ByteArray>): Pair<BTCamera, Camera> {
        val played = Camera(address = address, serial = serial)
        values.forEach { (uuid, value) -> played.serve(SERVICE_FF_FILE_TRANSFER_XHALF, uuid, value) }
        return connected(played) to played
    }

    /** [played] attached, registered and connected. */
    private fun connected(played: Camera): BTCamera {
        val camera = BleCore.attached(played)
        camera.bConnectingState = true
        BTEntryCameraRepository.saveEntryCameraInfo(camera, SaveEntryCameraInfoCalledObject.BTManager)
        return camera
    }

    /** A camera with file transfers from a fresh folder. */
    private fun cameraWithFiles(serial: String, address: String): Pair<BTCamera, CameraFiles> {
        val files = CameraFiles(Camera(address = address, serial = serial), File(app.cacheDir, "camera-$serial").apply { deleteRecursively() })
        return connected(files.camera) to files
    }

    /**
     * J2: a pairing advertisement starts the connection; MTU, service discovery, the reads of
     * identity and settings, the device name write and the notification registration follow, and
     * the camera ends connected, stored and reported.
     */
    @Test
    fun pairingAdvertisementLeadsToADiscoveredConnectedCamera() {
        // the camera list knows the product from FW 1.00 (normally copied from camera_info.json; here put in place)
        File(app.filesDir, "cameraInfo/001").mkdirs()
        File(app.filesDir, "cameraInfo/001/Other.png").writeBytes(byteArrayOf(0))
        CameraInfoModel::class.java.getDeclaredField("cameraModelInfoListField").apply { isAccessible = true }.set(
            null, listOf(CameraModel(modelName = "XC-10", xAppSupportVersion = "1.00",
                yNumberList = mutableListOf(YNumber(yNumber = "Other", imageURL = "cameraInfo/001/Other.png")))))

        val played = Camera(model = "XC-10", address = "AA:BB:CC:00:01:01", serial = "5AB12345")
        played.set(CHARACTERISTIC_FF_IMAGE_RESIZE_SETTING, byteArrayOf(1))
        played.set(CHARACTERISTIC_FF_IMAGE_RESIZE_RATE, u16(1))
        played.set(CHARACTERISTIC_FF_LOCATION_SYNC_SETTING, u16(1))
        played.set(CHARACTERISTIC_FF_REMOTE_BOOT_SETTING, byteArrayOf(1))
        played.set(CHARACTERISTIC_FF_TRANSFER_STATE, u16(0x8001))
        val manager = BTCameraModel.btManager
        BLEQueue.addQueue(RequestData(QueueRequestId.START_PAIRING))
        BleCore.waitFor("pairing scan") { manager.pairingMode == PairingMode.PAIRING && manager.isScanning }

        // legacy pairing advertisement: service AF854C2E, manufacturer data type 2 + pairing key (LE)
        played.pairing()
        assertEquals(true, events.next(CustomEvent.Type.DiscoverCompleted).userInfo!![UserInfoKey.Result])
        val camera = BTEntryCameraRepository.getBtCameraFromCameraID(events.next(CustomEvent.Type.PairingResult).userInfo!![UserInfoKey.ID] as String)!!
        assertEquals(played.bleName.take(4) + "_" + played.bleName.drop(4), camera.serialCameraName)
        assertEquals(java.nio.ByteBuffer.wrap(played.pairingKey).order(java.nio.ByteOrder.LITTLE_ENDIAN).int, camera.pairingKeyBuffer.getInt(0))
        assertTrue(camera.bPairingAdv)

        assertTrue(camera.bConnectingState)
        assertEquals(BTDiscoverState.SecondCompleted, camera.discoverState)
        assertNull(manager.connectingCamera)
        assertTrue(BTEntryCameraRepository.getConnectedCameraList().contains(camera))
        assertEquals(listOf(Build.MODEL.toByteArray().toList()), played.written(CHARACTERISTIC_FF_CONNECTED_DEVICE_NAME_STRING).map { it.toList() })
        for (uuid in listOf(CHARACTERISTIC_FF_TRANSFER_STATE, CHARACTERISTIC_FF_AP_STATE, CHARACTERISTIC_FF_FWUPDATE_STATE)) {
            assertEquals(uuid, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE.toList(), played.ch(uuid).cccd.value?.toList())
        }
        // what the camera sent
        assertEquals("XC-10", camera.productName)
        assertEquals("5AB12345", camera.serialNumber)
        assertEquals("12345", camera.cameraSerialNumber)
        assertEquals(1.1, camera.firmwareVersion, 0.0)
        assertEquals("Camera maker", camera.cameraManufactureName)
        assertEquals(0x0102, camera.bleProtocolVersion)
        assertEquals("AA:BB:CC:00:01:01", camera.macAddress)
        assertEquals(0u, camera.identificationNumber)
        assertEquals(played.name, camera.SSID)
        assertEquals(played.passphrase, camera.passPhrase)
        assertEquals(ImageResizeSettingValue.On, camera.imageResizeSetting)
        assertEquals(ImageResizeRateValue.RateS, camera.imageResizeRate)
        assertEquals(IPTCSettingValue.Off, camera.iptcSetting)
        assertEquals(LocationSyncSettingValue.On, camera.locationSyncSetting)
        assertEquals(RemoteBootSettingValue.On, camera.remoteBootSetting)
        assertEquals(PowerKeyStateValue.PowerKeyOn, camera.powerKeyState)
        assertEquals(TransferState.Transferable, camera.transferState)
        assertEquals(APStateVal.NotLaunched, camera.APState)
        assertTrue(camera.bSupportImageResizeRate && camera.bSupportIPTCSetting && camera.provideFeatures.hasRemoteBoot && camera.bUtcCharacterFlag)
        assertTrue(camera.bSupportErrorDetails)
    }

    /**
     * J12 / J3: notifications change the AP and transfer state; a log transfer request is written,
     * waits for the camera's log transfer state and reads the number of files; the transfer then
     * writes each file index, reads its information and frames, and stores the files in the log folder.
     */
    @Test
    fun logTransferRequestReadsTheFileCountThenReceivesEachFile() {
        val (camera, files) = cameraWithFiles("5AB00002", "AA:BB:CC:00:01:02")
        val played = files.camera
        File(files.folder, "log/0001.log").writeText("first")
        File(files.folder, "log/0002.log").writeBytes(ByteArray(FILE_PARTIAL_SIZE + 3) { it.toByte() })
        played.notify(CHARACTERISTIC_FF_AP_STATE, u16(0x8003))
        played.notify(CHARACTERISTIC_FF_TRANSFER_STATE, u16(0x8001))
        assertEquals(APStateVal.LaunchedForReservedImageTransfer, camera.APState)
        assertEquals(TransferState.Transferable, camera.transferState)

        BTCameraModel.requestLogTransfer(camera.cameraID, XLogTransferRequestType.XLogTransferRequest)
        assertEquals(TransferResult.Success, events.next(CustomEvent.Type.LogTransferState).userInfo!![UserInfoKey.Result])
        assertEquals(listOf(u16(1).toList()), played.written(CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST).map { it.toList() })
        assertEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE.toList(), played.ch(CHARACTERISTIC_FF_LOG_TRANSFER_STATE).cccd.value?.toList())
        assertEquals(2u, camera.fileNum)

        BTCameraModel.requestStartLogTransfer(camera.cameraID)
        assertEquals(TransferResult.Success, events.next(CustomEvent.Type.FinishLogTransfer).userInfo!![UserInfoKey.Result])
        assertEquals(listOf(u16(1).toList(), u16(2).toList()), played.written(CHARACTERISTIC_FF_FILE_TRANSFER_INDEX).map { it.toList() })
        assertEquals(listOf(FFFileTransferResultVal.Success.value.toInt()), files.results)
        for (name in listOf("0001.log", "0002.log")) {
            assertEquals(File(files.folder, "log/$name").readBytes().toList(), File(XAppCommon.xLogFolderPath(), name).readBytes().toList())
        }
    }

    /**
     * J8: a held release writes S1 then S2 to the shooting characteristic (2 bytes, LE); when the
     * first write fails the second is not sent, false is reported, and the next release still runs.
     */
    @Test
    fun remoteReleaseWritesBothStagesAndStopsAfterAFailedFirstStage() {
        val (camera, played) = connectedCamera("5AB00003", "AA:BB:CC:00:01:03")
        val shooting = { played.written(CHARACTERISTIC_FF_SHOOTING_REQUEST).map { it.toList() } }
        fun release(hold: Boolean) = BLEQueue.addQueue(RequestData(QueueRequestId.REMOTE_RELEASE).also { it.data = ShootingRequestInfo(camera.cameraID, hold) })

        release(true)
        assertEquals(true, events.next(CustomEvent.Type.AfterShootingHold).userInfo!![UserInfoKey.Result])
        assertEquals(listOf(u16(1).toList(), u16(2).toList()), shooting())

        val shadow = Shadow.extract<ShadowBluetoothGatt>(camera.mBtRequester.gatt!!)
        shadow.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED)
        release(false)
        assertEquals(false, events.next(CustomEvent.Type.AfterShootingRelease).userInfo!![UserInfoKey.Result])
        assertFalse(shooting().contains(u16(0).toList()))

        shadow.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS)
        val before = shooting().size
        release(false)
        assertEquals(true, events.next(CustomEvent.Type.AfterShootingRelease).userInfo!![UserInfoKey.Result])
        assertEquals(listOf(u16(1).toList(), u16(0).toList()), shooting().drop(before))
    }

    /**
     * J11: a backup request is written, the camera's backup state is awaited, the file information
     * (name, size LE at byte 40) read, the data frames collected until the size is reached, the
     * transfer result written and the file stored.
     */
    @Test
    fun backupReceivesTheFramesAndStoresTheFile() {
        val (camera, files) = cameraWithFiles("5AB00005", "AA:BB:CC:00:01:05")
        val settings = ByteArray(FILE_PARTIAL_SIZE + 5) { (it * 3).toByte() }
        File(files.folder, "backup/cam.bak").writeBytes(settings)

        BLEQueue.addQueue(RequestData(QueueRequestId.BACKUP_REQUEST).also {
            it.data = BackUpRequestInfo(camera.cameraID, "b1.dat", "Backup 1", BackUpRequestType.BackUpRequest)
        })

        assertEquals(TransferResult.Success, events.next(CustomEvent.Type.BackupResult).userInfo!![UserInfoKey.Result])
        assertEquals(listOf(u16(1).toList()), files.camera.written(CHARACTERISTIC_FF_BACKUP_REQUEST).map { it.toList() })
        assertEquals(listOf(FFFileTransferResultVal.Success.value.toInt()), files.results)
        assertEquals(settings.toList(), File(XAppCommon.backupFolderPath(""), "b1.dat").readBytes().toList())
    }

    /**
     * J11: a restore sends the file information (name in 40 bytes, size LE) and the file in frames of
     * at most FILE_PARTIAL_SIZE bytes (seqNo, size, data, checksum), then waits for the camera to finish.
     */
    @Test
    fun restoreSendsTheFileInFramesAndWaitsForTheCamera() {
        val (camera, files) = cameraWithFiles("5AB00006", "AA:BB:CC:00:01:06")
        val played = files.camera
        File(files.folder, "backup/cam.bak").writeText("older settings")
        val data = ByteArray(FILE_PARTIAL_SIZE + 10) { (it * 7).toByte() }
        File(XAppCommon.backupFolderPath(""), "r1.dat").writeBytes(data)

        BLEQueue.addQueue(RequestData(QueueRequestId.RESTORE_REQUEST).also {
            it.data = RestoreRequestInfo(camera.cameraID, "r1.dat", RestoreRequestType.RestoreRequest)
        })

        assertEquals(TransferResult.Success, events.next(CustomEvent.Type.RestoreResult).userInfo!![UserInfoKey.Result])
        assertEquals(listOf(u16(1).toList()), played.written(CHARACTERISTIC_FF_RESTORE_REQUEST).map { it.toList() })
        val size = data.size
        assertEquals(("r1.dat".toByteArray().copyOf(40) + byteArrayOf(size.toByte(), (size shr 8).toByte(), 0, 0)).toList(),
            played.written(CHARACTERISTIC_FF_FILE_INFORMATION).single().toList())
        assertEquals(listOf(CameraFiles.frame(0, data.copyOf(FILE_PARTIAL_SIZE)).toList(), CameraFiles.frame(1, data.copyOfRange(FILE_PARTIAL_SIZE, size)).toList()),
            played.written(CHARACTERISTIC_FF_FILE_PARTIAL_DATA).map { it.toList() })
        assertEquals("r1.dat", files.settings?.name)
        assertEquals(data.toList(), files.settings?.readBytes()?.toList())
    }

    /**
     * J3: a remote boot connects to the device of the camera's standby advertisement, writes the
     * startup value, and when the camera drops the link to start up, scans to reconnect to it.
     */
    @Test
    fun remoteBootWritesTheStartupValueThenScansToReconnect() {
        val (camera, played) = connectedCamera("5AB00008", "AA:BB:CC:00:01:08")
        camera.bConnectingState = false
        camera.mRemoteBootDevice = played.device
        played.standby()

        BLEQueue.addQueue(RequestData(QueueRequestId.REMOTE_BOOT_REQUEST).also { it.data = camera.cameraID })
        BleCore.waitFor("startup value") { played.written(CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE).isNotEmpty() }
        assertEquals(listOf(listOf<Byte>(1)), played.written(CHARACTERISTIC_FF_CAMERA_STARTUP_VALUE).map { it.toList() })
        BleCore.waitFor("boot link closed") { !camera.bRemoteBooting }
        assertTrue(Shadow.extract<ShadowBluetoothGatt>(shadowOf(played.device).bluetoothGatts.last { it != camera.mBtRequester.gatt }).isClosed)
        BleCore.waitFor("reconnect scan") {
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
        val b = played.written(CHARACTERISTIC_FF_UTC_AND_TIMEZONE).single().map { it.toInt() and 0xFF }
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
            played.written(CHARACTERISTIC_FF_LOCATION_AND_SPEED).single().toList())
    }
}
