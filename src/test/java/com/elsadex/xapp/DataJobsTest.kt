package com.elsadex.xapp

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.common.HtmlViewerActivity
import com.elsadex.xapp.ui.configuration.PrivacySettingActivityForBoot
import com.elsadex.xapp.ui.first_step.TermsAndPrivacyPolicyAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
