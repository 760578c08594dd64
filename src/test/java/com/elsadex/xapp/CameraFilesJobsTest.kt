package com.elsadex.xapp

import android.app.Activity
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.CHARACTERISTIC_FF_AP_STATE
import com.elsadex.xapp.common.CHARACTERISTIC_FF_LOGGING_SETTING
import com.elsadex.xapp.common.CHARACTERISTIC_FF_FILE_TRANSACTION_STATE
import com.elsadex.xapp.common.CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST
import com.elsadex.xapp.common.CountryCode
import com.elsadex.xapp.common.FFFileTransactionStateVal
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.XLogTransferRequestType
import com.elsadex.xapp.model.camera_connect.WiFiHandOverService
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.standin.Backend
import com.elsadex.xapp.standin.BackendFunctions
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.CameraFiles
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.standin.SignIn
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.backup_restore.BackupActivity
import com.elsadex.xapp.ui.backup_restore.BackupRenameActivity
import com.elsadex.xapp.ui.backup_restore.BackupRestoreActivity
import com.elsadex.xapp.ui.camera_connect.CameraConnectActivity
import com.elsadex.xapp.ui.camera_setting.CameraSettingActivity
import com.elsadex.xapp.ui.common.HtmlViewerActivity
import com.elsadex.xapp.ui.common.UserInputView
import com.elsadex.xapp.ui.equipment_detail.EquipmentDetailActivity
import com.elsadex.xapp.ui.func_log.FuncLogTransferActivity
import com.elsadex.xapp.ui.iptc.IPTCInfoActivity
import com.elsadex.xapp.ui.iptc.IPTCProfileEditActivity
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The camera's file transfers over Bluetooth LE, each from the program's start (the first launch, a
 * camera paired from the Connect tab) through the program's own screens, against the camera
 * stand-in and the files of its folder (CameraFiles).
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraFilesJobsTest {
    private val run = AppRun("files-")
    private val folder: File = Files.createTempDirectory("camera").toFile()

    @After
    fun tearDown() {
        Camera.closeAll()
        folder.deleteRecursively()
    }

    /** A camera with its files, paired as a user pairs it. */
    private fun paired(tabs: AppMainActivity, fill: (CameraFiles) -> Unit): CameraFiles {
        val files = CameraFiles(Camera(), folder)
        fill(files)
        run.pair(tabs, files.camera)
        return files
    }

    /**
     * J11: the camera's settings backed up to the phone under the name the user gives, the backup
     * renamed, and restored to the camera after its settings changed: the camera holds the bytes again.
     * An empty backup name is refused.
     */
    @Test
    fun backupRenameAndRestore() {
        val tabs = run.startForCameras()
        val settings = ByteArray(300) { (it * 7).toByte() }
        val files = paired(tabs) { File(it.folder, "backup/settings.dat").writeBytes(settings) }

        run.press(tabs, tabs.getString(R.string._10_09A_008))
        val screen = run.opened<BackupRestoreActivity>(tabs)
        run.tap(screen, R.id.backupButton)
        val backup = run.opened<BackupActivity>(screen)
        // an empty name (the mistake the screen checks for) leaves the save button off
        backup.findViewById<UserInputView>(R.id.fileNameInputArea).inputText = ""
        assertFalse(backup.findViewById<View>(R.id.applyBackup).isEnabled)
        backup.findViewById<UserInputView>(R.id.fileNameInputArea).inputText = "Trip"
        assertTrue(backup.findViewById<View>(R.id.applyBackup).isEnabled)
        run.tap(backup, R.id.applyBackup)
        run.waitUntil("the backup") { backup.isFinishing }
        run.back(backup, screen)
        val onPhone = File(XAppCommon.backupFolderPath(files.camera.model)).listFiles()!!.single()
        assertArrayEquals(settings, onPhone.readBytes())
        run.settle()
        assertTrue(viewTexts(screen.window.decorView).contains("Trip"))

        run.tap(screen, R.id.btnRestoreFile)
        run.tap(screen, R.id.btnRename)
        val rename = run.opened<BackupRenameActivity>(screen)
        rename.findViewById<UserInputView>(R.id.fileNameInputArea).inputText = "Summer"
        run.tap(rename, R.id.wComplete)
        run.back(rename, screen)
        run.settle()
        assertTrue(viewTexts(screen.window.decorView).contains("Summer"))

        // the user changes the camera's settings, then restores the backup
        File(files.folder, "backup/settings.dat").writeText("changed on the camera")
        run.tap(screen, R.id.btnRestoreFile)
        run.tap(screen, R.id.btnLoadCamera)
        run.tap(screen, R.id.btnW1)
        run.waitUntil("the restore") { files.camera.register(CHARACTERISTIC_FF_FILE_TRANSACTION_STATE).toList() == u16(FFFileTransactionStateVal.FinishFileTransferProcess.value.toInt()) }
        assertEquals(onPhone.name, files.settings?.name)
        assertArrayEquals(settings, files.settings!!.readBytes())
    }

    /**
     * J10: the camera's IPTC profile read from the camera settings (IPTC information), opened,
     * edited, saved on the phone and set to the camera: the camera holds the new XMP. A blank profile
     * name is refused.
     */
    @Test
    fun iptcProfileReadEditedSavedAndSetToTheCamera() {
        val tabs = run.startForCameras()
        Host.storage()
        val files = paired(tabs) {
            File(it.folder, "iptc/Trip").writeText("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">" +
                "<rdf:Description rdf:about=\"\" xmlns:photoshop=\"http://ns.adobe.com/photoshop/1.0/\">" +
                "<photoshop:Headline>Harbour walk</photoshop:Headline><photoshop:City>Harbour</photoshop:City>" +
                "</rdf:Description></rdf:RDF></x:xmpmeta>")
        }

        run.press(cameraSettingsButton(tabs))
        val settings = run.opened<CameraSettingActivity>(tabs)
        run.tap(run.row(settings.findViewById(R.id.recyclerView), settings.getString(R.string._10_13J_036)))
        run.waitUntil("the camera's profile") { shadowOf(settings).peekNextStartedActivity() != null }
        val info = run.opened<IPTCInfoActivity>(settings)
        run.press(info, "Trip")
        val edit = run.opened<IPTCProfileEditActivity>(info)
        fun type(old: String, new: String) {
            run.nodes(edit).first { it.config.getOrNull(SemanticsProperties.EditableText)?.text == old }.config[SemanticsActions.SetText].action!!(AnnotatedString(new))
            run.settle()
        }
        fun saveOn() = run.nodes(edit).first { run.text(it) == edit.getString(R.string._10_24C_2_003) }.config.getOrNull(SemanticsProperties.Disabled) == null
        // a profile name of blanks only (the mistake the screen checks for) leaves Save off
        type("Trip", "  ")
        assertFalse(saveOn())
        type("  ", "Trip")
        assertTrue(saveOn())
        type("Harbour", "Old Town")

        run.press(edit, edit.getString(R.string._10_24C_2_003))
        val saved = File(XAppCommon.iptcFolderPath()).listFiles()!!.single()
        assertTrue(saved.readText().contains("<photoshop:City>Old Town</photoshop:City>"))

        run.press(edit, edit.getString(R.string._10_24C_1_003))
        run.tap(edit, R.id.btnW1)
        run.waitUntil("the profile set to the camera") { files.iptc?.second?.contains("Old Town") == true }
        val (name, xmp) = files.iptc!!
        assertEquals("Trip", name)
        assertTrue(xmp.contains("<photoshop:City>Old Town</photoshop:City>") && xmp.contains("<photoshop:Headline>Harbour walk</photoshop:Headline>"))
        // Erased (confirmed): every field shows nothing.
        run.press(edit, edit.getString(R.string._10_24C_3_003))
        run.tap(edit, R.id.btnW1)
        assertEquals(listOf(""), run.nodes(edit).mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }.distinct())
        // Saved again over the profile on a full phone: the write fails, and the profile saved before stays.
        Host.storage(0)
        type("", "Trip")
        run.press(edit, edit.getString(R.string._10_24C_2_003))
        run.tap(edit, R.id.btnW1)
        run.settle()
        assertTrue(File(XAppCommon.iptcFolderPath()).listFiles()!!.single().readText().contains("<photoshop:City>Old Town</photoshop:City>"))
    }

    /**
     * J12: the camera's logs transferred (FuncLogTransferActivity) into the log folder. Opened while
     * signed out (the mistake the screen checks for), it shows its sign-in notice and asks nothing of
     * the camera; after the user signs in (Settings, the sign-in stand-in), the transfer runs.
     */
    @Test
    fun cameraLogsTransferredOnceSignedIn() {
        val data = Files.createTempDirectory("backend").toFile()
        File(data, "users.json").writeText("""[{"CognitoUID": "google_user-1", "UserUID": "U1", "Nickname": "Hana"}]""")
        val backend = BackendFunctions(Backend(data)).install().start()
        try {
            SignIn.reset()
            SignIn.user = "user-1"
            val tabs = run.startForCameras(CountryCode.US.value)  // a residence that offers the activity log
            val files = paired(tabs) {
                // the camera records logs (its logging setting) and holds two
                it.camera.set(CHARACTERISTIC_FF_LOGGING_SETTING, ByteArray(13) { 1 })
                File(it.folder, "log/00001.log").writeText("first log")
                File(it.folder, "log/00002.log").writeBytes(ByteArray(500) { i -> i.toByte() })
            }

            run.press(tabs, tabs.getString(R.string._10_09A_009))
            val notice = run.opened<FuncLogTransferActivity>(tabs)
            assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.funcLogTransferUnauthenticated).visibility)
            assertTrue(files.camera.written(CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST).isEmpty())
            run.tap(notice, R.id.button11)
            run.back(notice, tabs)

            run.tab(tabs, "setting")
            run.pressRow(tabs, "_50_01A_084")
            run.signIn(tabs)
            run.tab(tabs, "connect")

            run.press(tabs, tabs.getString(R.string._10_09A_009))
            val transfer = run.opened<FuncLogTransferActivity>(tabs)
            run.waitUntil("the camera's log count") { transfer.findViewById<View>(R.id.funcLogTransferStart).visibility == View.VISIBLE }
            run.tap(transfer, R.id.button7)
            run.waitUntil("the logs") { transfer.findViewById<View>(R.id.button9).visibility == View.VISIBLE }
            for (name in listOf("00001.log", "00002.log")) {
                assertArrayEquals(File(files.folder, "log/$name").readBytes(), File(XAppCommon.xLogFolderPath(), name).readBytes())
            }
        } finally {
            backend.stop()
            data.deleteRecursively()
        }
    }

    /**
     * J16: the detail of a camera that keeps vital data (XC-20) opened from the Equipment tab: the
     * app asks the camera for its vital data, which lands in the vital folder and is shown.
     */
    @Test
    fun vitalDataOfTheCameraForItsDetail() {
        val tabs = run.startForCameras()
        val files = CameraFiles(Camera(model = "XC-20", address = "AA:BB:CC:00:20:01"), folder)
        File(folder, "vital/20240501120000.json").writeText("""{"body_serial_number": "${files.camera.serial}", "start_count": 56, "total_shot_count": 1234}""")
        run.pair(tabs, files.camera)

        fun openDetail(): EquipmentDetailActivity {
            run.press(tabs, "_Glossary_049")
            run.press(run.nodes(tabs).first { "XC-20" in run.text(it) && it.config.getOrNull(SemanticsActions.OnClick) != null })
            return run.opened<EquipmentDetailActivity>(tabs)
        }
        val detail = openDetail()
        run.waitUntil("the vital data") { VitalRepository.getVitalFileInfo(files.camera.serial)?.totalShotCount == 1234L }
        assertEquals(listOf(u16(XLogTransferRequestType.VitalTransferRequest.value.toInt())),
            files.camera.written(CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST).map { it.toList() })
        assertArrayEquals(File(folder, "vital/20240501120000.json").readBytes(),
            File(XAppCommon.getVitalFolderPath(), "20240501120000.json").readBytes())
        // the page shows the details with no modal over them (the camera is bonded with the phone, not to be deleted)
        run.save(detail)
        assertNull(detail.findViewById<View>(R.id.labelBTitle))

        // Opened again while the camera still has its access point up after a live view (left before the phone joined it):
        // the request waits; once the camera takes the access point down, the vital data is asked for and shown.
        detail.onBackPressedDispatcher.onBackPressed()
        run.back(detail, tabs)
        run.press(tabs, "_Glossary_001")  // the Connect tab
        Host.bindable(WiFiHandOverService::class.java)
        files.camera.apHeld = CountDownLatch(1)
        run.press(tabs, "_10_09X_003")  // live view
        val connect = run.opened<CameraConnectActivity>(tabs)
        run.waitUntil("the access point") { files.camera.register(CHARACTERISTIC_FF_AP_STATE).toList() == u16(APStateVal.Launched.value.toInt()) }
        connect.onBackPressedDispatcher.onBackPressed()
        run.back(connect, tabs)
        File(folder, "vital/20240501120000.json").writeText("""{"body_serial_number": "${files.camera.serial}", "start_count": 57, "total_shot_count": 1300}""")
        openDetail()
        assertEquals(1, files.camera.written(CHARACTERISTIC_FF_LOG_TRANSFER_REQUEST).size)
        files.camera.apHeld!!.countDown()
        run.waitUntil("the vital data once the camera is free") { VitalRepository.getVitalFileInfo(files.camera.serial)?.totalShotCount == 1300L }
    }

    /** The maintenance request (a Japanese residence) of a camera with no vital data to send ends in the notice, not a spinner. */
    @Test
    fun maintenanceRequestOfACameraWithNoVitalData() {
        val tabs = run.startForCameras(CountryCode.JP.value)
        val files = CameraFiles(Camera(model = "XC-20", address = "AA:BB:CC:00:20:02"), folder)
        run.pair(tabs, files.camera)
        run.press(tabs, "_Glossary_049")
        run.press(run.nodes(tabs).first { "XC-20" in run.text(it) && it.config.getOrNull(SemanticsActions.OnClick) != null })
        val detail = run.opened<EquipmentDetailActivity>(tabs)
        val request = detail.getString(R.string._EquipmentStatus_01_500)
        run.waitUntil("the request button, once the vital request is over") { runCatching { run.pressRow(detail, request) }.isSuccess }
        val policy = run.opened<HtmlViewerActivity>(detail)
        run.tap(policy, R.id.AgreementButton)
        run.waitUntil("the notice") { policy.findViewById<View>(R.id.errorModal).visibility == View.VISIBLE }
    }

    private fun u16(v: Int) = listOf(v.toByte(), (v shr 8).toByte())


    /** The camera card's settings button (an icon: the last clickable node without text on the card). */
    private fun cameraSettingsButton(tabs: Activity) = run.nodes(tabs).last {
        it.config.getOrNull(SemanticsActions.OnClick) != null && run.text(it).isEmpty() && run.description(it).isEmpty() &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) != null
    }
}
