package com.elsadex.xapp

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.webkit.WebView
import com.elsadex.xapp.common.CHARACTERISTIC_FF_FWUPDATE_FILE_INFORMATION
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.SERVICE_FF_FILE_TRANSFER
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.autofwup.AutoFWService
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.ui.configuration.AutoFWUpdateActivity
import com.elsadex.xapp.ui.fw_update.FWTransferActivity
import com.elsadex.xapp.ui.fw_update.FWUserPolicyActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.repository.user_survey_answers.UserSurveyAnswersRepository
import com.elsadex.xapp.standin.Backend
import com.elsadex.xapp.standin.BackendEquipment
import com.elsadex.xapp.standin.Camera
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.ui.equipment_select.SelectEquipmentListActivity
import com.elsadex.xapp.ui.pairing.NavigateActivity
import com.elsadex.xapp.ui.user_survey_answers.UserSurveyAnswersActivity
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The jobs that fetch from the plain hosts (app update, other app, USB list, survey, firmware information and
 * download, automatic firmware pre-download, equipment refresh), run from the program's start against
 * the Backend stand-in: Utils.hostsBase points the fixed hosts at it, its data folder holds the files.
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostsJobsTest {
    private val run = AppRun("hosts-")
    private lateinit var backend: Backend
    private val data get() = backend.data

    @Before
    fun hosts() {
        backend = Backend(File("target/hosts-backend").apply { deleteRecursively() }).start()
        BackendEquipment.register(backend)
        Utils.hostsBase = backend.url("")
    }

    @After
    fun stop() {
        Camera.closeAll()
        backend.stop()
    }

    /** The services the start asked for run, and the device is on its home Wi-Fi. */
    private fun online() {
        Host.startServices()
        Host.storage()
        Host.network()
    }

    /** The start, up to the main tabs, online. */
    private fun start(started: () -> Unit = {}) = run.startForCameras { online(); started() }

    /** The start, then an XC-10 with firmware 1.00 paired over the BLE stand-in as a user adds it ([serve]: what else it serves). */
    private fun pairedStart(serve: Camera.() -> Unit = {}) = start().also { run.pair(it, Camera("XC-10", "AA:BB:CC:00:09:01", firmware = "1.00").apply(serve)) }

    private fun write(path: String, text: String) = File(data, path).apply { parentFile.mkdirs() }.writeText(text)

    /** The Android views on [activity]'s screen. */
    private fun views(activity: Activity): List<View> {
        run.settle()
        fun walk(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { walk(group.getChildAt(it)) } } ?: emptyList())
        return walk(activity.window.decorView)
    }

    /** The texts on [activity]'s screen, of its Android views and of its Compose nodes. */
    private fun viewTexts(activity: Activity) = views(activity).filterIsInstance<TextView>().map { it.text.toString() } + run.texts(activity)

    /** The Android view of [activity] that shows [label], clicked. */
    private fun click(activity: Activity, label: String) {
        val text = views(activity).first { it is TextView && it.text.toString() == label }
        run.tap(generateSequence(text) { it.parent as? View }.first { it.hasOnClickListeners() })
    }

    @Test
    fun theStartBringsTheForceUpdateNoticeTheUsbListAndTheSurveyOfTheCountry() {
        val country = ResidentModel().defaultResidenceInfo.countryCode
        write("app_update/xapp_update_android.json",
            """[{"required_version":"99.0","update_url":"https://store.example/xapp","target_country":"all"}]""")
        write("survey/survey.json", """{"survey_version":"2","countries":[{"target_country":"$country","survey_permissions_bit":1}]}""")
        write("usb/usb_whitelist.json", """[{"ModelName":"XC-10","SupportList":[{"Version":"1.10","Devices":["all"]}]}]""")

        val tabs = start()

        // USB list: the host's takes the place of the one the app ships with (XC-10 from 1.00)
        run.waitUntil("the host's USB list", 30) { !UsbRepository.isUsbConnectSupported("XC-10", "1.00") }
        assertTrue(UsbRepository.isUsbConnectSupported("XC-10", "1.10"))

        // app update: the force-update notice over the main tabs
        run.waitUntil("the force-update notice", 40) { viewTexts(tabs).contains(tabs.getString(R.string._00_01B_001)) }
        click(tabs, tabs.getString(R.string._A00_01B_003))
        assertEquals("https://store.example/xapp", shadowOf(tabs).nextStartedActivity.dataString)

        // survey: 30 s after the start the survey opens; the answer is kept as given
        run.waitUntil("the survey", 60) { shadowOf(tabs).peekNextStartedActivity()?.component?.className == UserSurveyAnswersActivity::class.java.name }
        val survey = run.opened<UserSurveyAnswersActivity>(tabs)
        run.nodes(survey).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!(0f, 10_000f)
        run.press(survey, survey.getString(R.string._60_01_003))
        assertTrue(survey.isFinishing)
        assertTrue(UserSurveyAnswersRepository.getSurveyStatusManagementInfo("1", "2")!!.AnswerFlag)
    }

    @Test
    fun aLowerRequiredVersionAndASurveyForAnotherCountryBringNothing() {
        write("app_update/xapp_update_android.json", """{"required_version":"0.9","update_url":"https://store.example/xapp","target_country":"all"}""")
        write("survey/survey.json", """{"survey_version":"2","countries":[{"target_country":"ZZ","survey_permissions_bit":15}]}""")

        val tabs = start()

        // the update information fetched, then the survey's download done (its flag, raised again 30 s after the start,
        // long after the update check has answered)
        run.waitUntil("the update check", 20) { backend.requests.any { it.path == "app_update/xapp_update_android.json" } }
        run.waitUntil("the survey's download", 60) { UserSurveyAnswersRepository.isCompletedDownloadSurveyFilter }
        assertFalse(viewTexts(tabs).contains(tabs.getString(R.string._00_01B_001)))
        assertTrue((1..4).none { UserSurveyAnswersRepository.getSurveyStatusManagementInfo("$it", "2") != null })
    }

    @Test
    fun aCameraOfTheOtherAppLeadsToItsNoticeWithTheNameFetchedAtTheStart() {
        // the backend's camera list names the XH-1, whose app is another one, and an XC-40 whose versions have no dot
        cameraList("""{"ModelName":"XH-1","XAppSupportVersion":"OtherApp"}""", """{"ModelName":"XC-40","XAppSupportVersion":"2","XAppNotSupportVersion":"1"}""")
        write("xapp_app_name/xapp_other_app_info.json", """{"XhalfAppName":"Half Frame","XhalfPlayStoreUrl":"https://store.example/half"}""")
        val tabs = start()
        run.waitUntil("the camera list", 30) { CameraInfoModel.getCameraInfoList().any { it.productName == "XH-1" } }

        // pairing an XH-1: the app does not support it; back from that notice, the cameras the user may have
        val pairing = run.startPairing(tabs, Camera("XH-1", "AA:BB:CC:00:09:02"))
        run.waitUntil("the not-supported notice") { shadowOf(pairing).peekNextStartedActivity() != null }
        val notSupported = run.opened<NavigateActivity>(pairing)
        notSupported.onBackPressedDispatcher.onBackPressed()
        run.back(notSupported, pairing)
        run.row(pairing.findViewById(R.id.recyclerView), "XC-40")
        run.tap(run.row(pairing.findViewById(R.id.recyclerView), "XH-1"))

        // the other app's notice: its name, and its button opens its store page
        val otherApp = run.opened<NavigateActivity>(pairing)
        assertTrue(viewTexts(otherApp).any { "Half Frame" in it })
        run.tap(otherApp, R.id.otherAppViewBtn)
        assertEquals("https://store.example/half", shadowOf(otherApp).nextStartedActivity.dataString)
    }

    /** Firmware of [size] bytes, published as version 1.10 of the XC-10 with [sha256] (its own by default). */
    private fun publish(size: Int, sha256: String? = null, served: Int = size): ByteArray {
        val firmware = ByteArray(size) { (it * 31 + it / 4099).toByte() }
        write("camera_fw/camera_fw_info.json", """[{"ProductName":"XC-10","FileName":"XC10_0110.DAT","FWVersion":1.10,"FileSize":$size,
            "Sha256":"${sha256 ?: Utils.calculateSha256(firmware)}","URL":"https://downloads.example/camera_fw/XC10_0110.DAT",
            "UpdateInfo_EN":"Faster focus.","UpdateInfo_JA":"Faster focus (ja)."}]""")
        File(data, "camera_fw/XC10_0110.DAT").writeBytes(firmware.copyOf(served))
        return firmware
    }

    /** The backend's camera list: the models the app ships with, and [more]. */
    private fun cameraList(vararg more: String) = write("camera_info.json",
        JSONArray(File("src/main/assets/camera_info.json").readText()).apply { more.forEach { put(JSONObject(it)) } }.toString())

    @Test
    fun theFirmwareOfAPairedCameraIsShownWithItsAgreementAndDownloaded() {
        cameraList()
        val firmware = publish(300_000)
        val tabs = pairedStart()

        // the camera list refresh of the start brings the firmware information of its models; the camera's settings open it
        run.waitUntil("the firmware information", 30) { FirmwareRepository.getFirmwareInfoList("XC-10").isNotEmpty() }
        val update = run.firmwareUpdate(tabs)
        assertTrue(run.texts(update).containsAll(listOf(update.getString(R.string._16_01A_003, 1, 10, 0, 2861), "Faster focus.")))
        // the notes in full, and folded again
        run.press(update, update.getString(R.string._16_01A_008))
        run.press(update, update.getString(R.string._16_01C_001))

        // the agreement
        run.press(update, update.getString(R.string._16_01A_011))
        val policy = run.opened<FWUserPolicyActivity>(update)
        assertEquals("file:///android_asset/html/" + policy.getString(R.string._16_03_001),
            shadowOf(views(policy).filterIsInstance<WebView>().single()).lastLoadedUrl)
        run.debounced() // MainApplication.debounceClicks drops a tap within 500 ms of the last one
        policy.onBackPressedDispatcher.onBackPressed()
        run.back(policy, update)

        // the download, checked against its Sha256
        run.press(update, update.getString(R.string._16_01A_010))
        run.waitUntil("the transfer screen", 10) { shadowOf(update).peekNextStartedActivity() != null } // the update button's check runs in the background
        run.opened<FWTransferActivity>(update)
        run.waitUntil("the download", 30) { FirmwareRepository.getFirmwareInfoList("XC-10").single().fwFullPath.isNotEmpty() }
        assertTrue(firmware.contentEquals(File(FirmwareRepository.getFirmwareInfoList("XC-10").single().fwFullPath).readBytes()))
    }

    @Test
    fun aFirmwareThatDoesNotMatchItsSha256IsRefused() {
        cameraList()
        publish(300_000, sha256 = "0".repeat(64))
        val tabs = pairedStart()
        run.waitUntil("the firmware information", 30) { FirmwareRepository.getFirmwareInfoList("XC-10").isNotEmpty() }

        val update = run.firmwareUpdate(tabs)
        run.press(update, update.getString(R.string._16_01A_010))
        run.waitUntil("the transfer screen", 10) { shadowOf(update).peekNextStartedActivity() != null }
        val transfer = run.opened<FWTransferActivity>(update)
        run.waitUntil("the refusal", 30) { viewTexts(transfer).contains(transfer.getString(R.string._16_04I_001)) }
        // fetched whole from the host, then refused
        assertTrue(backend.requests.any { it.path == "camera_fw/XC10_0110.DAT" })
        assertFalse(File(XAppCommon.fwFolderPath("XC-10"), "XC10_0110.DAT").exists())
        assertEquals("", FirmwareRepository.getFirmwareInfoList("XC-10").single().fwFullPath)
        // its one button, by its label, closes the screen
        click(transfer, transfer.getString(R.string._common_005))
        assertTrue(transfer.isFinishing)
    }

    @Test
    fun theAutomaticModeFetchesTheFirmwareInPartsAndGoesOnAfterACut() {
        cameraList()
        // the host has only the first two of the three 1 MiB parts at first: the third fails
        val firmware = publish(2_621_440, served = 2 * 1_048_576)
        // a camera that tells its firmware file information takes the firmware in parts
        val tabs = pairedStart { serve(SERVICE_FF_FILE_TRANSFER, CHARACTERISTIC_FF_FWUPDATE_FILE_INFORMATION) }
        run.waitUntil("the firmware information", 30) { FirmwareRepository.getFirmwareInfoList("XC-10").isNotEmpty() }

        // Settings: the automatic update's row, its mode "all networks"
        run.tab(tabs, "setting")
        run.pressRow(tabs, tabs.getString(R.string._50_01A_080))
        val auto = run.opened<AutoFWUpdateActivity>(tabs)
        run.touch(auto, auto.getString(R.string._50_18A_006))
        auto.onBackPressedDispatcher.onBackPressed()
        run.back(auto, tabs)
        assertTrue("${tabs.getString(R.string._50_01A_080)} ${tabs.getString(R.string._50_18A_006)}" in run.texts(tabs)) // the row shows the mode
        assertTrue(Host.startServices().any { it is AutoFWService })

        val fetches = { backend.requests.count { it.path == "camera_fw/XC10_0110.DAT" } }
        run.waitUntil("the cut", 30) { fetches() >= 3 && SplitFWDownloadRepository.getInfo("XC-10")?.branchFWNumber == 3L }
        // the whole file in place at once (the download may be fetching meanwhile)
        val whole = File(data, "camera_fw/XC10_0110.new").apply { writeBytes(firmware) }
        Files.move(whole.toPath(), File(data, "camera_fw/XC10_0110.DAT").toPath(), StandardCopyOption.ATOMIC_MOVE)
        val before = fetches()
        val info = SplitFWDownloadRepository.getInfo("XC-10")!!
        run.waitUntil("the download's end", 30) { info.downloadEndTime != null }
        assertTrue(info.isDownloadComplete())
        // it went on from part 3: parts 1 and 2 were not fetched again
        assertTrue(fetches() - before <= 1)
        // the kept file, checked as the app checks it (expanded to the merge file's place)
        val split = XAppCommon.fwSplitFolderPath("XC-10")
        assertTrue(SplitFWDownloadRepository.expandFWFile(info, "$split/${info.getCompressFWFileName()}"))
        assertTrue(firmware.contentEquals(File(split, info.getMargeFWFileName()).readBytes()))
    }

    @Test
    fun theBackendsEquipmentListsBecomeTheMasterListsTheEquipmentTabOffers() {
        // the backend's camera list: the app's and a new model, XC-30
        cameraList("""{"ModelName":"XC-30","DisplayName":"XC-30","XAppSupportVersion":"1.00"}""")
        // the backend's lens list: the one the app ships with and a new lens, LN-90, with its image; it has no camera equipment list
        val lenses = JSONArray(File("src/main/assets/equipment_lens_info.json").readText())
        (0 until lenses.length()).map { lenses.getJSONObject(it) }.single { it.getString("Series") == "XSeries" }.getJSONArray("ModelList")
            .put(JSONObject("""{"Model":"LN-90","NameDict":{"Default":{"ProductName":"LN-90"}},"TargetCountryList":"","ColorVariationList":
                [{"ImageURL":"https://images.example/equipmentInfo/Lens/LN-90/LN-90_1.png","ImageVersion":1,"ColorNo":1}]}"""))
        write("equipment_lens_info.json", lenses.toString())
        File("src/main/assets/cameraInfo/001/Y0010.png").copyTo(File(data, "equipmentInfo/Lens/LN-90/LN-90_1.png"))

        // a user slower than the start's first-launch set-up of the lists
        val tabs = start { run.waitUntil("the lists' set-up", 30) { AppSettingRepository.appSettingInfoRepository.firstLaunchTimelineFilterInfoComplete } }

        // the residence chosen, the backend's lists are fetched: the new camera model; the new lens with its image downloaded
        run.waitUntil("the camera list", 60) { CameraInfoModel.getCameraInfoList().any { it.productName == "XC-30" } }
        run.waitUntil("the lens list", 60) { EquipmentInfoModel.getEquipmentModelList("XSeries", EquipmentCategory.Lens).any { it.model == "LN-90" &&
            File(XAppCommon.appTopDir, it.colorVariationList.single().imageURL).isFile } }
        // the camera equipment list the backend lacked (NG) is still the app's own
        assertEquals(listOf("XC-10", "XC-20"), EquipmentInfoModel.getEquipmentModelList("XSeries", EquipmentCategory.Camera).map { it.model })
        // the Equipment tab's add offers the new lens
        run.press(tabs, "_Glossary_049")
        run.press(tabs, "_EquipmentStatus_50_002")
        val categories = run.opened<SelectEquipmentListActivity>(tabs)
        run.pressRow(categories, categories.getString(R.string._EquipmentStatus_20_022))
        assertTrue("LN-90" in run.texts(run.opened<SelectEquipmentListActivity>(categories)))
    }
}
