package com.elsadex.xapp

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.common.ActivityConfigUnitType
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationService
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.standin.Backend
import com.elsadex.xapp.standin.BackendFunctions
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.standin.NewProcessRunner
import com.elsadex.xapp.standin.SignIn
import com.elsadex.xapp.standin.SisterAppProvider
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.common.HtmlViewerActivity
import com.elsadex.xapp.ui.configuration.ActivityRecordConfigActivity
import com.elsadex.xapp.ui.configuration.ImageDestinationSettingActivity
import com.elsadex.xapp.ui.configuration.PrivacySettingActivityForBoot
import com.elsadex.xapp.ui.configuration.ResidenceActivity
import com.elsadex.xapp.ui.configuration.export_import.ExportImportActivity
import com.elsadex.xapp.ui.equipment_add_edit.EquipmentAddEditActivity
import com.elsadex.xapp.ui.equipment_detail.EquipmentDetailActivity
import com.elsadex.xapp.ui.equipment_select.SelectEquipmentListActivity
import com.elsadex.xapp.ui.first_step.SelectResidenceActivity
import com.elsadex.xapp.ui.first_step.TermsAndPrivacyPolicyAgreementActivity
import com.elsadex.xapp.ui.walk_through.WalkThroughActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.Base64
import java.util.zip.GZIPOutputStream
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The jobs that run on the data files of src/main/assets, the residence table and the sister app's
 * provider, each from the program's start (AppRun) through the app's own screens.
 */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataJobsTest {
    private val run = AppRun("data-")

    @Before
    fun start() {
        // As Android does before the first activity (its start runs MainApplication.startupService).
        Host.providers()
        Host.bindable(PeriodicFetchingInformationService::class.java)
    }

    @Test
    fun onboardingShowsThePagesAndANewerRevisionAsksForAgreementAgain() {
        run.firstLaunch()
        val settings = AppSettingRepository.appSettingInfoRepository
        assertEquals(1.1f, settings.termsAndConditionsRevision)
        assertEquals(1.1f, settings.privacyPolicyRevision)

        // The agreement was given under an app whose ver/*.json held 1.0; this one ships 1.1. Then an update
        // raises the terms alone (ver/tc_revision.json), and the screen asks for the terms alone.
        val revisions = listOf(AppSettingInfoKeys.KEY_TERMS_AND_CONDITIONS_REVISION.rawValue, AppSettingInfoKeys.KEY_PRIVACY_POLICY_REVISION.rawValue)
        for (raised in listOf(revisions, revisions.take(1))) {
            raised.forEach { AppSettingRepository.singleUpdateAppSettingInfo(it, 1.0f) }
            val main = run.launch()
            val terms = run.opened<TermsAndPrivacyPolicyAgreementActivity>(main)

            // Each link opens its page of the assets.
            for ((link, page) in listOf("_Glossary_014" to "la_en.html", "_Glossary_015" to "pp_xx_en.html").take(raised.size)) {
                tapLink(terms, link)
                val viewer = run.opened<HtmlViewerActivity>(terms)
                assertEquals("file:///android_asset/html/$page", loadedUrl(viewer))
                viewer.onBackPressedDispatcher.onBackPressed()
                run.back(viewer, terms)
            }

            // Back does not skip a new revision; agreeing goes on through the privacy setting to the tabs.
            terms.onBackPressedDispatcher.onBackPressed()
            assertFalse(terms.isFinishing)
            run.tap(terms, R.id.agreementButton)
            val privacy = run.opened<PrivacySettingActivityForBoot>(terms)
            run.tap(privacy, R.id.privacySettingApplyButton)
            run.back(privacy, terms)
            run.back(terms, main)
            run.opened<AppMainActivity>(main)
            assertEquals(1.1f, settings.termsAndConditionsRevision)
            assertEquals(1.1f, settings.privacyPolicyRevision)
        }
    }

    @Test
    fun equipmentIsAddedFromTheMasterListAndItsDetailOpens() {
        val tabs = run.firstLaunch()
        run.press(tabs, "_Glossary_049")
        // the GFX row's list stopped the app when that series had no model
        for ((series, model) in listOf("_EquipmentStatus_20_012" to "XC-10", "_EquipmentStatus_20_012" to "XC-20", "_EquipmentStatus_20_011" to "GC-10")) {
            val screens = addEquipment(tabs, series, model)
            run.press(screens.last(), "_EquipmentStatus_14_003")
            (screens.reversed() + tabs).zipWithNext { child, opener -> run.back(child, opener) }
        }
        // Each cell: the device name, then the product name of the master list.
        val cells = { run.texts(tabs).map { it.trim() }.filter { it.startsWith("XC-") } }
        until("the list's two cells") { cells().size == 2 }
        assertEquals(listOf("XC-10 XC-10", "XC-20 XC-20"), cells())
        assertTrue("GC-10 GC-10" in run.texts(tabs).map { it.trim() })
        // A cell held (its drag begun) while another finger taps Add: the choice does not open.
        val held = run.nodes(tabs).first { "XC-10" in run.text(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }.boundsInWindow.center
        fun finger(action: Int) = tabs.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, held.x, held.y, 0))
        finger(MotionEvent.ACTION_DOWN)
        until("the drag") { EquipmentRepository.draggingCellIndex != null }
        run.press(tabs, "_EquipmentStatus_50_002")
        finger(MotionEvent.ACTION_UP)
        assertTrue(generateSequence { shadowOf(tabs).nextStartedActivity }.none { it.component?.className == SelectEquipmentListActivity::class.java.name })
        press(tabs) { "XC-10" in run.text(it) }
        val detail = run.opened<EquipmentDetailActivity>(tabs)
        assertTrue("XC-10" in run.texts(detail))

        // The detail's pencil (the header's one described icon): the name edited, then back on the tab, its cell renamed.
        press(detail) { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }
        val rename = run.opened<EquipmentAddEditActivity>(detail)
        run.nodes(rename).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("XC-10 mine"))
        run.press(rename, "_EquipmentStatus_14_003")
        run.back(rename, detail)
        detail.onBackPressedDispatcher.onBackPressed()
        run.back(detail, tabs)
        until("the edited name") { cells() == listOf("XC-10 mine XC-10", "XC-20 XC-20") }

        // A name over its 64 characters keeps Done disabled: nothing is added.
        val edit = addEquipment(tabs, "_EquipmentStatus_05_001", null).last()
        run.nodes(edit).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("N".repeat(65)))
        val done = run.nodes(edit).first { run.text(it) == "_EquipmentStatus_14_003" }
        assertTrue(done.config.contains(SemanticsProperties.Disabled))
        assertEquals(3, EquipmentRepository.getAllEquipmentInfo().size)
    }

    @Test
    fun equipmentListIsExportedAndImportedBack() {
        val tabs = run.firstLaunch()
        run.press(tabs, "_Glossary_049")
        for (model in listOf("XC-10", "XC-20")) {
            val screens = addEquipment(tabs, "_EquipmentStatus_20_012", model)
            run.press(screens.last(), "_EquipmentStatus_14_003")
            (screens.reversed() + tabs).zipWithNext { child, opener -> run.back(child, opener) }
        }
        run.press(tabs, "_Glossary_005")
        pressRow(tabs, "_50_01A_087")
        val screen = run.opened<ExportImportActivity>(tabs)

        // Export: the file handed to the upload app holds the list.
        run.press(screen, "_AEquipmentStatus_30_004")
        val send = shadowOf(screen).nextStartedActivityForResult
        val written = run.app.contentResolver.openInputStream(send.intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)!!
            .reader().readText()
        assertEquals(listOf("XC-10", "XC-20"), JSONArray(written).let { list -> (0 until list.length()).map { list.getJSONObject(it).getString("modelName") } })
        shadowOf(screen).callOnActivityResult(send.requestCode, Activity.RESULT_OK, null)
        assertEquals("_AEquipmentStatus_31_001", modal(screen))
        assertTrue(File(XAppCommon.backupDataDownloadWorkFolderPath()).list().orEmpty().none { "_geardata_" in it })
        // Exported again, the upload app left without sending: its file is removed as well.
        run.press(screen, "_AEquipmentStatus_30_004")
        shadowOf(screen).callOnActivityResult(shadowOf(screen).nextStartedActivityForResult.requestCode, Activity.RESULT_CANCELED, null)
        assertTrue(File(XAppCommon.backupDataDownloadWorkFolderPath()).list().orEmpty().none { "_geardata_" in it })

        // Import into the emptied list, then a file that is no equipment list.
        EquipmentRepository.getAllEquipmentInfo().forEach { EquipmentRepository.deleteEquipmentInfo(it) }
        assertEquals("_AEquipmentStatus_41_011", import(screen, written))
        assertEquals(listOf("XC-10", "XC-20"), EquipmentRepository.getAllEquipmentInfo().map { it.modelName })
        assertEquals("_AEquipmentStatus_42_011", import(screen, "{\"name\": \"not a list\"}"))
        assertEquals(2, EquipmentRepository.getAllEquipmentInfo().size)
    }

    @Test
    fun settingsOpenTheirAddressesAndScreensAndTheRegionDecidesTheActivityTab() {
        val tabs = run.firstLaunch()
        val tabLabels = { run.nodes(tabs).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab }.map { run.text(it) } }
        // The first launch's region (no language match: "xx") has no cloud service: no Activity tab.
        assertFalse("_Glossary_003" in tabLabels())
        run.press(tabs, "_Glossary_005")

        // Region change to "us": the agreement again, then the Activity tab is offered.
        pressRow(tabs, "_50_01A_003")
        val residence = run.opened<ResidenceActivity>(tabs)
        run.tap(residence, R.id.buttonChange)
        val select = run.opened<SelectResidenceActivity>(residence)
        run.tap(select, R.id.viewFrame)
        select.findViewById<NumberPicker>(R.id.picker).value = ResidentModel().getSelectResidenceInfo("us").index
        run.tap(select, R.id.buttonPickerDone)
        run.tap(select, R.id.button)
        val terms = run.opened<TermsAndPrivacyPolicyAgreementActivity>(select)
        run.tap(terms, R.id.agreementButton)
        val privacy = run.opened<PrivacySettingActivityForBoot>(terms)
        run.tap(privacy, R.id.privacySettingApplyButton)
        listOf(privacy, terms, select, residence, tabs).zipWithNext { child, opener -> run.back(child, opener) }
        run.returnTo(tabs)
        assertEquals("us", AppSettingRepository.appSettingInfoRepository.country)
        assertTrue("_Glossary_003" in tabLabels())

        // Q&A opens its address; contact, after its dialog, the region's inquiry address.
        pressRow(tabs, "_40_01A_005")
        assertEquals("https://digitalcamera-support-en.elsadex.com/", shadowOf(tabs).nextStartedActivity.dataString)
        pressRow(tabs, "_40_01A_084")
        run.tap(tabs, R.id.btnW1)
        assertEquals("https://support-us.example/", shadowOf(tabs).nextStartedActivity.dataString)

        // Image destination: a phone without an SD card keeps the main memory; its row cannot be pressed.
        val destination = row(tabs, "_50_01A_010")
        assertTrue(destination.config.contains(SemanticsProperties.Disabled))
        assertEquals("_50_01A_010 _50_01A_011", run.text(destination).trim())
        // A card put in, the tab left and opened again: the card chosen is stored and shown.
        Host.sdCard()
        run.press(tabs, "_Glossary_001")
        run.press(tabs, "_Glossary_005")
        pressRow(tabs, "_50_01A_010")
        val choice = run.opened<ImageDestinationSettingActivity>(tabs)
        run.tap(choice.findViewById<RecyclerView>(R.id.radioConfigRecyclerView).findViewHolderForAdapterPosition(2)!!.itemView)
        choice.onBackPressedDispatcher.onBackPressed()
        run.back(choice, tabs)
        assertEquals(1, AppSettingRepository.appSettingInfoRepository.destinationToSave)
        assertEquals("_50_01A_010 _50_01A_051", run.text(row(tabs, "_50_01A_010")).trim())
        // Opened again, the screen shows the card's radio checked and the main memory's not.
        pressRow(tabs, "_50_01A_010")
        val again = run.opened<ImageDestinationSettingActivity>(tabs)
        val radios = again.findViewById<RecyclerView>(R.id.radioConfigRecyclerView)
        assertEquals("checked: main memory, SD card", listOf(false, true), (1..2).map { radios.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<RadioButton>(R.id.radioButton).isChecked })
        again.onBackPressedDispatcher.onBackPressed()
        run.back(again, tabs)

        // Units, on the screen the signed-in user's account page opens: the second row is stored.
        val units = Robolectric.buildActivity(ActivityRecordConfigActivity::class.java, Intent(run.app, ActivityRecordConfigActivity::class.java)).setup().get()
        run.settle()
        run.tap(units.findViewById<RecyclerView>(R.id.radioConfigRecyclerView).findViewHolderForAdapterPosition(2)!!.itemView)
        assertEquals(ActivityConfigUnitType.Feet.value, AppSettingRepository.appSettingInfoRepository.activitySettingUnit)

        // The walkthroughs, each paged through to its end.
        for (row in listOf("_40_01A_007 _Glossary_006", "_40_01A_009", "_40_01A_010 _Glossary_018")) {
            pressRow(tabs, row)
            val walk = run.opened<WalkThroughActivity>(tabs)
            while (walk.findViewById<View>(R.id.completeButton).visibility != View.VISIBLE) run.tap(walk, R.id.nextButton)
            run.tap(walk, R.id.completeButton)
            run.back(walk, tabs)
        }

        // The licence page.
        pressRow(tabs, "_50_01A_020")
        val licence = run.opened<HtmlViewerActivity>(tabs)
        assertEquals("file:///android_asset/html/_50_12_002", loadedUrl(licence))
        licence.onBackPressedDispatcher.onBackPressed()
        run.back(licence, tabs)

        // Signed in, the region changed: the reset question; its cancel keeps the region and the sign-in, its run button
        // logs out and starts again at the region choice.
        val data = Files.createTempDirectory("backend").toFile()
        File(data, "users.json").writeText("""[{"CognitoUID": "google_user-1", "UserUID": "U1", "Nickname": "Hana"}]""")
        val backend = BackendFunctions(Backend(data)).install().start()
        try {
            SignIn.user = "user-1"
            pressRow(tabs, "_50_01A_084")
            run.signIn(tabs)
            pressRow(tabs, "_50_01A_003")
            val reset = run.opened<ResidenceActivity>(tabs)
            dismissPermissionDialogs(reset)  // its permission request, left to the system
            run.tap(reset, R.id.buttonChange)
            run.tap(shown(reset, "_50_22B_004"))
            assertEquals("us" to "U1", AppSettingRepository.appSettingInfoRepository.country to LoginUserRepository.userUID)
            run.tap(reset, R.id.buttonChange)
            run.tap(shown(reset, "_50_13B_002"))
            until("the region choice") { shadowOf(reset).peekNextStartedActivity() != null }
            run.opened<SelectResidenceActivity>(reset)
            assertEquals("", LoginUserRepository.userUID)
            assertEquals("U1", backend.requests.single { it.path.startsWith("api/user_logout_") }.json.getString("UserUID"))
        } finally {
            backend.stop()
            data.deleteRecursively()
        }
    }

    /** The view of [activity] that shows the text [label]. */
    private fun shown(activity: Activity, label: String): View =
        checkNotNull(ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()) { "$label is not shown" }

    @Test
    fun sisterAppRowsBecomeTheAppsAtTheNextStart() {
        val provider = SisterAppProvider.install()
        run.firstLaunch()
        // The user allowed the use of the shared id (the first privacy setting).
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_PRIVACY_SETTING.rawValue, "[1,1]")
        val record = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write("""{"steps":1200}""".toByteArray()) } }.toByteArray()
        val rows = mapOf(
            "xhalf_data_shared_table" to listOf(
                ContentValues().apply { put("activity_record_data", Base64.getEncoder().encodeToString(record)); put("activity_record_file_name", "XH_0001.gz"); put("uuid", "u-1") },
                // A name leading out of the log folder is refused: the row stays.
                ContentValues().apply { put("activity_record_data", Base64.getEncoder().encodeToString(record)); put("activity_record_file_name", "../XH_0002.gz"); put("uuid", "u-2") }),
            "xhalf_camera_shared_table" to listOf("XC-10" to "S-1001", "XC-01" to "S-1002").map { (model, serial) ->
                ContentValues().apply {
                    put("model_name", model); put("y_number", "Y0010"); put("serial_number", serial); put("inscription_serial_number", "I$serial")
                    put("fw_version", "1.00"); put("pairing_date_time", 1_700_000_123L)
                }
            },
            "xhalf_uuid_shared_table" to listOf(ContentValues().apply { put("xhalf_id", "xh-42") }))
        for ((table, values) in rows) values.forEach { provider.insert(SisterAppProvider.table(table), it) }

        // The next start reads them.
        run.opened<AppMainActivity>(run.launch())
        val log = File(XAppCommon.xLogFolderPath(), "XH_0001.gz")
        until("the activity record") { log.isFile && EquipmentRepository.getAllEquipmentInfo().isNotEmpty() }
        assertArrayEquals(record, log.readBytes())
        assertEquals(1, XLogRepository.searchXLogSizeAndCount())
        // Only the camera of the master list is registered, as auto-registered equipment.
        val cameras = EquipmentRepository.getAllEquipmentInfo()
        assertEquals(listOf("XC-10" to "S-1001"), cameras.map { it.modelName to it.usbSerialNumber })
        assertTrue(cameras.single().isAutoEquipment)
        // Its pairing time (epoch seconds) is kept to the second.
        assertEquals(1_700_000_123L, cameras.single().pairingDateTime.toLong())
        assertEquals("xh-42", AppSettingRepository.appSettingInfoRepository.xhalfId)
        val left = provider.query(SisterAppProvider.table("xhalf_data_shared_table"), arrayOf("uuid"), null, null, null)
        assertEquals(listOf("u-2"), left.use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() })
    }

    /** The restore row, and in the file picker a file holding [content]: the title of the dialog that follows. */
    private fun import(screen: ExportImportActivity, content: String): String {
        run.press(screen, "_AEquipmentStatus_30_006")
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val file = File(run.app.cacheDir, "picked.json").apply { writeText(content) }
        shadowOf(screen).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return modal(screen)
    }

    /** The title of the dialog [screen] shows, once shown; its button then pressed. */
    private fun modal(screen: Activity): String {
        val title = { screen.window.decorView.findViewById<TextView>(R.id.labelBTitle)?.takeIf { it.isShown }?.text?.toString() }
        until("a dialog") { title() != null }
        return title()!!.also { run.tap(screen, R.id.buttonBlack) }
    }

    /** The row [label] of a lazy list, scrolled to from the top and pressed. */
    private fun pressRow(activity: Activity, label: String) = run.press(row(activity, label))

    /** The row [label] of a lazy list, scrolled to from the top. */
    private fun row(activity: Activity, label: String): SemanticsNode {
        run.nodes(activity).firstOrNull { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
            ?.let { it.config[SemanticsActions.ScrollToIndex].action!!.invoke(0) }
        repeat(30) {
            run.texts(activity)
            val row = run.nodes(activity).firstOrNull { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true && node.config.getOrNull(SemanticsActions.OnClick) != null
            }
            if (row != null) return row
            val list = run.nodes(activity).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 300f)
        }
        throw AssertionError("no row $label")
    }

    /**
     * The Equipment tab's add button, the row [series] and, for a series with models, the row [model]:
     * the screens opened, the add screen last.
     */
    private fun addEquipment(tabs: AppMainActivity, series: String, model: String?): List<Activity> {
        run.press(tabs, "_EquipmentStatus_50_002")
        val categories = run.opened<SelectEquipmentListActivity>(tabs)
        run.press(categories, series)
        if (model == null) return listOf(categories, run.opened<EquipmentAddEditActivity>(categories))
        val models = run.opened<SelectEquipmentListActivity>(categories)
        run.press(models, model)
        return listOf(categories, models, run.opened<EquipmentAddEditActivity>(models))
    }

    private fun press(activity: Activity, which: (SemanticsNode) -> Boolean) =
        run.press(run.nodes(activity).first { which(it) && it.config.getOrNull(SemanticsActions.OnClick) != null })

    /** Waits (the app works on background threads too) until [done], at most 30 s. */
    private fun until(what: String, done: () -> Boolean) {
        repeat(300) { if (done()) return; Thread.sleep(100); run.settle() }
        throw AssertionError("no $what")
    }

    /** The link of [label] in the agreement text, tapped. */
    private fun tapLink(terms: TermsAndPrivacyPolicyAgreementActivity, label: String) {
        val text = terms.findViewById<TextView>(R.id.termsAndPrivacyPolicyAgreementText)
        // the middle of the link's text, where a finger touches it
        val middle = text.text.lastIndexOf(label) + label.length / 2
        val line = text.layout.getLineForOffset(middle)
        run.tap(text, text.totalPaddingLeft + text.layout.getPrimaryHorizontal(middle) - text.scrollX,
            text.totalPaddingTop + (text.layout.getLineTop(line) + text.layout.getLineBottom(line)) / 2f - text.scrollY)
    }

    /** The page the viewer's WebView loaded, once the page look-up (on a background thread) is done. */
    private fun loadedUrl(viewer: HtmlViewerActivity): String? {
        val web = viewer.findViewById<WebView>(R.id.webView1)
        until("a page loaded") { shadowOf(web).lastLoadedUrl != null }
        return shadowOf(web).lastLoadedUrl
    }
}
