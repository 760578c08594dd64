/*
 * Opens screens from the same Intents their callers build and checks what each one draws, whether
 * Compose text, Android views, started activities or results. Some launches go through
 * ActivityScenario and some through Robolectric.buildActivity, and one empty compose rule reads
 * the Compose content of whichever activity is running. Composables tested on their own are hosted
 * by a bare ComponentActivity through setContent. The photo tests keep their state in Compose
 * state or the view model and change it inside runOnIdle, so the next recomposition picks it up.
 * cachedPhoto seeds MainApplication.memoryCache with a thumbnail keyed by a temporary file path.
 */
package com.elsadex.xapp.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.HtmlActivityType
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.NavigateIntentKey
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.configuration.ConfigurationModel
import com.elsadex.xapp.repository.liveview.LiveviewRepository
import com.elsadex.xapp.ui.activity_photo_list.ActivityPhotoListViewModel
import com.elsadex.xapp.ui.common.CustomBlackHeader
import com.elsadex.xapp.ui.common.CustomHeaderType
import com.elsadex.xapp.ui.common.HtmlViewerActivity
import com.elsadex.xapp.ui.compose.ImageCompose
import com.elsadex.xapp.ui.compose.ImageGridAssociatedWithItem
import com.elsadex.xapp.ui.compose.ImageGridInfo
import com.elsadex.xapp.ui.compose.ImageInfo
import com.elsadex.xapp.ui.compose.ImageInfoListByDate
import com.elsadex.xapp.ui.liveview.CameraControlActivity
import com.elsadex.xapp.ui.liveview.ControlerFragment
import com.elsadex.xapp.ui.liveview.FontFitTextView
import com.elsadex.xapp.ui.pairing.NavigateActivity
import com.elsadex.xapp.ui.pairing.NavigatePartsCell
import com.elsadex.xapp.ui.permit.PermitConfirmActivity
import com.elsadex.xapp.ui.usb.UsbConnectGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.Serializable
import java.time.Duration

/**
 * Each screen of the written UI classes opens, under the real MainApplication, from the Intent its
 * real caller builds, and shows what the written part draws. The PTP/IP wrapper (ControlFFIR), which
 * the main and live view screens reach, answers 0 with no camera (robolectric.properties).
 */
@RunWith(RobolectricTestRunner::class)
class ScreensPart1Test {
    /**
     * An empty compose rule launches no activity of its own, so the test picks the activity and
     * launch style while still querying its semantics through this rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The application is the context for every Intent, and the expected texts come from its
     * resources, so they follow the same locale as the screens.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** PairingActivity.transitionUsbGuideActivity: from pairing, on a phone that supports USB. */
    @Test
    fun usbGuideFromPairingShowsTheSupportedGuide() {
        // With both extras true the screen opens as the guide for pairing on a supported phone,
        // and the expected string is checked for that case.
        val intent = Intent(app, UsbConnectGuideActivity::class.java)
            .putExtra("INTENT_FROM_PAIRING", true)
            .putExtra("INTENT_SUPPORT_TERMINAL", true)
        // use closes the scenario, so the activity is destroyed before the next test starts.
        ActivityScenario.launch<UsbConnectGuideActivity>(intent).use {
            compose.onNodeWithText(app.getString(R.string._A10_03B_001)).assertExists()
        }
    }

    /** CameraSettingActivity.transitionLocationPermitConfirm: the location screen type, no cancel. */
    @Test
    fun permitConfirmShowsTheScreenTypeItIsOpenedWith() {
        // The screen type travels as an enum extra under "ScreenType", and the assertion looks for
        // a string that this type's layout shows.
        val intent = Intent(app, PermitConfirmActivity::class.java)
            .putExtra("ScreenType", PermitConfirmScreenType.LocationForWhileUsingTheApp)
        ActivityScenario.launch<PermitConfirmActivity>(intent).use {
            compose.onNodeWithText(app.getString(R.string._A10_31_009)).assertExists()
        }
    }

    /** PairingActivity.transitionNavigate(NavigateView, url): both update cells; the card cell opens the URL. */
    @Test
    fun navigateViewCellsCarryTheirTitlesAndTheCardCellOpensTheUpdateUrl() {
        // The value is only compared for equality with the data of the activity the tap starts, so
        // any URL string works.
        val url = "https://update.example/how-to"
        val intent = Intent(app, NavigateActivity::class.java)
            .putExtra(NavigateIntentKey.PCUpdateUrl.value, url)
            .putExtra(NavigateIntentKey.NavigateType.value, ScreenKind.NavigateView as Serializable)
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // the cells exist and are bound before they are looked up.
        val activity = Robolectric.buildActivity(NavigateActivity::class.java, intent).setup().get()
        // The cell's first child is read as its Button, so this depends on that child order in
        // NavigatePartsCell.
        fun cellButton(id: Int) = activity.findViewById<NavigatePartsCell>(id).getChildAt(0) as Button
        assertEquals(app.getString(R.string._10_06A_004), cellButton(R.id.partsCellCameraRemote).text)
        assertEquals(app.getString(R.string._10_06A_008), cellButton(R.id.partsCellMemCard).text)

        // A click on the card cell has to start an activity whose data string is the passed URL,
        // and it also finishes the navigate screen.
        cellButton(R.id.partsCellMemCard).performClick()
        assertEquals(url, shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }

    /** MainActivity.startAppMainActivity: the main screen with its bottom tabs. */
    @Test
    fun appMainShowsTheBottomTabs() {
        ActivityScenario.launch<AppMainActivity>(Intent(app, AppMainActivity::class.java)).use {
            // Each title only needs to match at least one node, which onNodeWithText would not
            // allow if a title appeared more than once.
            for (title in listOf(R.string._Glossary_001, R.string._Glossary_005)) {
                assertTrue(compose.onAllNodesWithText(app.getString(title)).fetchSemanticsNodes().isNotEmpty())
            }
        }
    }

    /** OpenSourceLicenseActivityWithResult: the licence page of the app's assets in the WebView. */
    @Test
    fun htmlViewerLoadsTheOpenSourceLicencePage() {
        // The transition source and the view type decide which page HtmlViewerActivity loads;
        // OpenSourceLicense selects the licence file.
        val intent = Intent(app, HtmlViewerActivity::class.java)
            .putExtra("TRANSITION_SOURCE", ActivityType.Configuration)
            .putExtra("HtmlViewType", HtmlActivityType.OpenSourceLicense)
        val activity = Robolectric.buildActivity(HtmlViewerActivity::class.java, intent).setup().get()
        // Runs the pending main-looper work so that a load queued during setup has happened before
        // lastLoadedUrl is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val webView = activity.findViewById<WebView>(R.id.webView1)
        // The WebView's shadow records the last URL passed to it, which must be
        // ConfigurationModel's licence path.
        assertEquals(ConfigurationModel.filePathHtmlOfOSS, shadowOf(webView).lastLoadedUrl)
    }

    /** ImportImageViewActions.moveToLiveViewActivity: live view opens on the camera it was given. */
    @Test
    fun cameraControlOpensTheLiveViewOfTheGivenCamera() {
        // Called before the launch so that the product name read back below can only come from
        // this activity's extras.
        LiveviewRepository.initialize()
        val intent = Intent(app, CameraControlActivity::class.java)
            .putExtra(IntentKeyCameraControl.PRODUCT_NAME.value, "CAMERA-1")
            .putExtra(IntentKeyCameraControl.FW_VERSION.value, "1.00")
            .putExtra("CameraViewBack", false)
        val activity = Robolectric.buildActivity(CameraControlActivity::class.java, intent).setup().get()
        assertEquals("CAMERA-1", LiveviewRepository.cameraProductName)
        // The controls are a ControlerFragment placed in the frmControler container, and the
        // footer's fourth child has to be the fitted text view.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frmControler) is ControlerFragment)
        val footer = activity.findViewById<android.widget.LinearLayout>(R.id.latThroughFooterLeft)
        assertTrue(footer.getChildAt(3) is FontFitTextView)
    }

    /** CustomBlackHeader with its back control disabled: a tap on the grey chevron does not go back. */
    @Test
    fun aDisabledBackChevronTakesNoTaps() {
        var backs = 0
        // A bare ComponentActivity hosts the header alone, so every clickable node found belongs
        // to it.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CustomBlackHeader(CustomHeaderType.Title, "Title", btnBackEnabled = false, onBack = { backs++ })
        }
        val clickables = compose.onAllNodes(hasClickAction())
        // Every clickable node is clicked, so the test does not depend on which node carries the
        // back control.
        repeat(clickables.fetchSemanticsNodes().size) { clickables[it].performClick() }
        // Advances the main looper by one second, so any delayed callback triggered by a click
        // would already have run and counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, backs)
    }

    /** A photo cell that showed a broken image loads the photo that moves into it (one was removed before it). */
    @Test
    fun aPhotoCellThatShowedABrokenImageShowsThePhotoMovedIntoIt() {
        val viewModel = ActivityPhotoListViewModel()
        // The cell is held in Compose state, and replacing it recomposes ImageCompose with the new
        // item instead of building a new cell.
        var cell by mutableStateOf(ImageInfo(0, mutableStateOf(true), "broken.jpg", isCorrupt = mutableStateOf(true)))
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { ImageCompose(viewModel, cell) {} }
        // The swap happens after the first composition, so the cell first draws the corrupt item
        // and then takes a photo whose thumbnail is cached.
        compose.runOnIdle { cell = ImageInfo(0, mutableStateOf(true), cachedPhoto()) }
        compose.onNodeWithContentDescription("").assertExists()  // the thumbnail, drawn with an empty description
    }

    /** In select mode, after a drag, a day is added; a drag on its second photo selects that photo alone. */
    @Test
    fun aDragInSelectModeSelectsAPhotoOfADayAddedAfterwards() {
        // A day holds three photos indexed 0, 1 and 2, each one a temp file with a cached
        // thumbnail.
        fun day(date: String) = ImageInfoListByDate(date, List(3) { ImageInfo(it, mutableStateOf(true), cachedPhoto()) })
        // The two 20-pixel moves between down and up make this a drag rather than a tap, and it
        // starts on the centre of thumbnail n.
        fun dragOnPhoto(n: Int) = compose.onAllNodesWithContentDescription("")[n]
            .performTouchInput { down(center); moveBy(Offset(20f, 0f)); moveBy(Offset(20f, 0f)); up() }
        // Select mode and the first day are set before composition, so the first drag runs in
        // select mode.
        val viewModel = ActivityPhotoListViewModel().apply { isSelectMode = true; displayImageList.add(day("2026/12/01")) }
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            ImageGridAssociatedWithItem(viewModel, ImageGridInfo(imageRow = { Row { it() } }, imageBox = { Box { it() } }) {})
        }
        // Waits for the three thumbnails of the first day to be composed before dragging.
        compose.waitUntil { compose.onAllNodesWithContentDescription("").fetchSemanticsNodes().size == 3 }
        dragOnPhoto(0)
        val added = day("2026/12/02")
        compose.runOnIdle {  // the newer day goes first and the list is numbered again, as the loader does
            // The first day's indexes go from 0, 1, 2 to 3, 4, 5, which frees 0, 1, 2 for the
            // added day.
            viewModel.displayImageList[0].imageInfoList.forEach { it.index += 3 }
            viewModel.displayImageList.add(0, added)
        }
        compose.waitUntil { compose.onAllNodesWithContentDescription("").fetchSemanticsNodes().size == 6 }
        // After the insert, thumbnail 1 on screen is the added day's second photo, which has index
        // 1.
        dragOnPhoto(1)
        compose.waitForIdle()
        // Only index 1 of the added day is selected, so neither the earlier drag on the old first
        // photo nor the renumbering selects anything in it.
        assertEquals(listOf(false, true, false), added.imageInfoList.map { it.isSelected.value })
    }

    /** A photo file whose thumbnail is in the app's memory cache. */
    private fun cachedPhoto(): String = File.createTempFile("photo", ".jpg").path.also {
        // The temp file is empty; the 8×8 bitmap is stored under its path as the cache key.
        MainApplication.memoryCache.put(it, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
    }
}
