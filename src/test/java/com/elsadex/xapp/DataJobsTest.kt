package com.elsadex.xapp

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationService
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.standin.Host
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.common.HtmlViewerActivity
import com.elsadex.xapp.ui.configuration.PrivacySettingActivityForBoot
import com.elsadex.xapp.ui.equipment_add_edit.EquipmentAddEditActivity
import com.elsadex.xapp.ui.equipment_detail.EquipmentDetailActivity
import com.elsadex.xapp.ui.equipment_select.SelectEquipmentListActivity
import com.elsadex.xapp.ui.first_step.TermsAndPrivacyPolicyAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The jobs that run on the data files of src/main/assets, the residence table and the sister app's
 * provider, each from the program's start (AppRun) through the app's own screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataJobsTest {
    private val run = AppRun("data-")

    @Before
    fun start() {
        // As Android does before the first activity: the manifest's providers (androidx.startup's sets up
        // ProcessLifecycleOwner, whose start runs MainApplication.startupService), the services bindable.
        val info = run.app.packageManager.getPackageInfo(run.app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) run.app.contentResolver.acquireContentProviderClient(provider.authority)?.close()
        Host.bindable(PeriodicFetchingInformationService::class.java)
        // Each test is a new process of the app: the once-a-process read of the master lists runs again.
        CameraInfoModel::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.setBoolean(CameraInfoModel, false)
    }

    @Test
    fun onboardingShowsThePagesAndANewerRevisionAsksForAgreementAgain() {
        run.firstLaunch()
        val settings = AppSettingRepository.appSettingInfoRepository
        assertEquals(1.1f, settings.termsAndConditionsRevision)
        assertEquals(1.1f, settings.privacyPolicyRevision)

        // The agreement was given under an app whose ver/*.json held 1.0; this one ships 1.1.
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_TERMS_AND_CONDITIONS_REVISION.rawValue, 1.0f)
        AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_PRIVACY_POLICY_REVISION.rawValue, 1.0f)
        val main = run.launch()
        val terms = run.opened<TermsAndPrivacyPolicyAgreementActivity>(main)

        // Each link opens its page of the assets.
        for ((link, page) in listOf("_Glossary_014" to "la_en.html", "_Glossary_015" to "pp_xx_en.html")) {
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

    @Test
    fun equipmentIsAddedFromTheMasterListAndItsDetailOpens() {
        val tabs = run.firstLaunch()
        run.press(tabs, "_Glossary_049")
        for (model in listOf("XC-10", "XC-20")) {
            val screens = addEquipment(tabs, "_EquipmentStatus_20_012", model)
            run.press(screens.last(), "_EquipmentStatus_14_003")
            (screens.reversed() + tabs).zipWithNext { child, opener -> run.back(child, opener) }
        }
        // Each cell: the device name, then the product name of the master list.
        val cells = { shown(tabs).map { it.trim() }.filter { it.startsWith("XC-") } }
        until("the list's two cells") { cells().size == 2 }
        assertEquals(listOf("XC-10 XC-10", "XC-20 XC-20"), cells())
        press(tabs) { "XC-10" in run.text(it) }
        assertTrue("XC-10" in shown(run.opened<EquipmentDetailActivity>(tabs)))

        // A name over its 64 characters keeps Done disabled: nothing is added.
        val edit = addEquipment(tabs, "_EquipmentStatus_05_001", null).last()
        run.nodes(edit).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("N".repeat(65)))
        val done = run.nodes(edit).first { run.text(it) == "_EquipmentStatus_14_003" }
        assertTrue(done.config.contains(SemanticsProperties.Disabled))
        assertEquals(2, EquipmentRepository.getAllEquipmentInfo().size)
    }

    /**
     * The Equipment tab's add button, the row [series] and, for a series with models, the row [model]:
     * the screens opened, the add screen last.
     */
    private fun addEquipment(tabs: AppMainActivity, series: String, model: String?): List<Activity> {
        press(tabs) { it.config.getOrNull(SemanticsProperties.Role) == Role.Button && run.text(it).isEmpty() }
        val categories = run.opened<SelectEquipmentListActivity>(tabs)
        run.press(categories, series)
        if (model == null) return listOf(categories, run.opened<EquipmentAddEditActivity>(categories))
        val models = run.opened<SelectEquipmentListActivity>(categories)
        run.press(models, model)
        return listOf(categories, models, run.opened<EquipmentAddEditActivity>(models))
    }

    private fun press(activity: Activity, which: (SemanticsNode) -> Boolean) =
        run.press(run.nodes(activity).first { which(it) && it.config.getOrNull(SemanticsActions.OnClick) != null })

    /** The texts [activity] shows once laid out (a lazy list composes its rows only then), as drawn. */
    private fun shown(activity: Activity): List<String> {
        val root = activity.window.decorView
        root.draw(Canvas(Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)))
        return run.texts(activity)
    }

    /** Waits (the app works on background threads too) until [done], at most 10 s. */
    private fun until(what: String, done: () -> Boolean) {
        repeat(100) { if (done()) return; Thread.sleep(100); run.settle() }
        throw AssertionError("no $what")
    }

    /** The link of [label] in the agreement text, tapped. */
    private fun tapLink(terms: TermsAndPrivacyPolicyAgreementActivity, label: String) {
        val text = terms.findViewById<TextView>(R.id.termsAndPrivacyPolicyAgreementText)
        val start = text.text.lastIndexOf(label)
        (text.text as Spanned).getSpans(start, start + label.length, ClickableSpan::class.java).single().onClick(text)
        run.settle()
    }

    /** The page the viewer's WebView loaded, once the page look-up (on a background thread) is done. */
    private fun loadedUrl(viewer: HtmlViewerActivity): String? {
        val web = viewer.findViewById<WebView>(R.id.webView1)
        repeat(50) { if (shadowOf(web).lastLoadedUrl == null) { Thread.sleep(20); run.settle() } }
        return shadowOf(web).lastLoadedUrl
    }
}
