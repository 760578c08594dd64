/*
 * Shows one of three guidance screens, chosen by the screen kind passed in the launching intent: a
 * navigate layout offering a camera remote cell and/or a memory card cell (or a not-supported
 * message with one button), a firmware-version layout with a looping video and numbered steps, or
 * a layout that sends the user to another app. onCreate reads the kind and the PC update URL, then
 * builds exactly one layout, so only the lateinit views of that layout get assigned. Button taps,
 * the title bar and system back all end in closeView, which returns RESULT_OK with a flag telling
 * the caller whether to go back to the top. Screen and tap events go to AnalyticsDataCollector
 * along the way.
 */
package com.elsadex.xapp.ui.pairing

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NavigateIntentKey
import com.elsadex.xapp.common.NavigateReturnKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomLinearLayout
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener

/**
 * Receives title bar back/close taps through ScreenTitleViewDelegate and option cell taps through
 * NavigatePartsCellListener; the overrides call each interface's own default through a qualified
 * super before doing their work.
 */
class NavigateActivity :
    BaseAppCompatActivity(),
    ScreenTitleViewDelegate,
    NavigatePartsCellListener {

    /**
     * Simple class name, used as the tag of every LogUtil entry below.
     */
    private val className = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "----->.")

        // API 33 and later use the typed getSerializableExtra overload, older versions the untyped
        // one with a safe cast; in both cases an absent or wrongly typed extra falls back to
        // NavigateNotSupportView.
        screenKind = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                NavigateIntentKey.NavigateType.value,
                ScreenKind::class.java
            ) ?: ScreenKind.NavigateNotSupportView
        } else {
            intent.getSerializableExtra(NavigateIntentKey.NavigateType.value) as? ScreenKind
                ?: ScreenKind.NavigateNotSupportView
        }

        // A missing URL becomes an empty string; the value is read only by onBtnMemoryCardUpdate.
        pcUpdateUrl =
            intent.getStringExtra(NavigateIntentKey.PCUpdateUrl.value)?.toString() ?: ""

        // Three kinds share the navigate layout, and every unlisted kind falls back to it too, so
        // some layout is always set.
        when(screenKind) {
            ScreenKind.NavigateView,
            ScreenKind.NavigateNotSupportView,
            ScreenKind.NavigateCardOnlyView -> {
                onCreateNavigateView()
            }
            ScreenKind.NavigateFwVersionView -> {
                onCreateNavigateFwVersionView()
            }
            ScreenKind.NavigateOtherAppView -> {
                onCreateNavigateOtherAppView()
            }
            else -> {
                onCreateNavigateView()
            }
        }
        // Must come after the when, because each branch assigns screenTitleView from its own
        // layout; reading the lateinit field earlier would throw.
        screenTitleView.delegate = this

        // Routes system back through onBackPressAction, which picks the back or close path from
        // screenKind.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        LogUtil.log(className, "onCreate", "<-----.")
    }

    /**
     * Loads activity_navigate and fills it by screenKind: NavigateView shows both option cells,
     * NavigateCardOnlyView hides the camera remote cell and the "or" label, and every other kind
     * hides the option area and shows the not-supported part with a single button.
     */
    private fun onCreateNavigateView() {
        LogUtil.log(className, "onCreateNavigateView", "----->.")

        setContentView(R.layout.activity_navigate)

        screenTitleView = findViewById(R.id.navigationTitle)
        screenTitleView.setTitle(applicationContext.getString(R.string._Glossary_001))
        UiUtils.setScreenTitleViewHeight(this, screenTitleView)

        mainViewLayout = findViewById(R.id.mainViewLayout)

        mainText = findViewById(R.id.mainText)
        descriptionText = findViewById(R.id.navigationDescText)
        navigateView = findViewById(R.id.navigateView)
        navigateNotSupportView = findViewById(R.id.navigateNotSupportView)

        // Product names substituted into the format strings below through Utils.formatCustom.
        val productName06A = applicationContext.getString(R.string._Glossary_006)
        val productName16 = applicationContext.getString(R.string._Glossary_016)

        when(screenKind) {
            ScreenKind.NavigateView -> {
                mainText.text = applicationContext.getString(R.string._10_06A_002)
                descriptionText.text = Utils.formatCustom(
                    applicationContext.getString(R.string._10_06A_003), productName06A)

                navigateView.visibility = View.VISIBLE
                navigateNotSupportView.visibility = View.GONE

                // Registers this activity as the cell's listener so its taps reach the
                // NavigatePartsCellListener overrides; initNavigateParts receives a string
                // resource id for the cell.
                partsCellCameraRemote = findViewById(R.id.partsCellCameraRemote)
                partsCellCameraRemote.setListener(this)
                partsCellCameraRemote.initNavigateParts(R.string._10_06A_004)

                partsCellMemCard = findViewById(R.id.partsCellMemCard)
                partsCellMemCard.setListener(this)
                partsCellMemCard.initNavigateParts(R.string._10_06A_008)

                AnalyticsDataCollector.displayScreen(
                    ScreenKind.NavigateView
                )
            }
            ScreenKind.NavigateCardOnlyView -> {
                mainText.text = applicationContext.getString(R.string._10_06D_002)
                descriptionText.text = Utils.formatCustom(
                    applicationContext.getString(R.string._10_06D_003),
                    productName06A
                )

                navigateView.visibility = View.VISIBLE
                navigateNotSupportView.visibility = View.GONE

                // Looked up only to hide it; no listener is set, so on this screen the camera
                // remote cell cannot trigger anything.
                partsCellCameraRemote = findViewById(R.id.partsCellCameraRemote)
                partsCellCameraRemote.visibility = View.GONE
                findViewById<TextView>(R.id.navigationOrText).visibility = View.GONE

                partsCellMemCard = findViewById(R.id.partsCellMemCard)
                partsCellMemCard.setListener(this)
                partsCellMemCard.initNavigateParts(R.string._10_06D_008)

                AnalyticsDataCollector.displayScreen(
                    ScreenKind.NavigateCardOnlyView
                )
            }
            else -> {
                mainText.text = Utils.formatCustom(
                    applicationContext.getString(R.string._10_06B_002), productName06A
                )
                descriptionText.text = Utils.formatCustom(
                    applicationContext.getString(R.string._10_06B_003), productName16
                )

                navigateView.visibility = View.GONE
                navigateNotSupportView.visibility = View.VISIBLE

                // The button reuses onBtnCameraRemoteUpdate, so a tap is logged with
                // UseCameraRemote6B when screenKind is NavigateNotSupportView and with the
                // fallback id of getUseCameraRemoteButtonID for any other kind.
                noSupportViewBtn = findViewById(R.id.noSupportViewBtn)
                noSupportViewBtn.text = Utils.formatCustom(
                    applicationContext.getString(R.string._10_06B_004), productName16
                )
                noSupportViewBtn.setSafeClickListener({
                    this.onBtnCameraRemoteUpdate(it)
                })

                AnalyticsDataCollector.displayScreen(
                    ScreenKind.NavigateNotSupportView
                )
            }
        }
        LogUtil.log(className, "onCreateNavigateView", "<-----.")
    }

    /**
     * Loads the firmware-version layout, starts the looping guide video and fills three numbered
     * instruction labels.
     */
    private fun onCreateNavigateFwVersionView() {
        LogUtil.log(className, "onCreateNavigateFwVersionView", "----->.")

        setContentView(R.layout.activity_navigate_fw_version)

        navigateFWVersionLayout = findViewById(R.id.navigateFWVersionLayout)

        screenTitleView = findViewById(R.id.screenTitleView)
        screenTitleView.setTitle(applicationContext.getString(R.string._10_06C_001))

        fwVersionVideo = findViewById(R.id.fwVersionVideo)
        fwVersionPlaceHolder = findViewById(R.id.fwVersionPlaceHolder)
        mainViewLayout = findViewById(R.id.naviFWVersionScroll)

        // The placeholder stays visible until the first video frame renders; then it is hidden and
        // the layout background switches to black.
        val uri = CameraInfoModel.getResRawMovieUri("_10_06c.mp4")
        fwVersionVideo.setVideoURI(uri)
        // The info listener is attached inside onPrepared because the MediaPlayer is only handed
        // out there; returning true marks rendering start as handled, and every other event
        // returns false.
        fwVersionVideo.setOnPreparedListener { player ->
            player.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    fwVersionPlaceHolder.visibility = View.GONE
                    navigateFWVersionLayout.background =
                        ContextCompat.getDrawable(this, R.color.common_btnbackground_true_black)
                    return@setOnInfoListener true
                }
                return@setOnInfoListener false
            }
            player.isLooping = true
        }
        // VideoView defers playback until preparation finishes, so calling start right after
        // setVideoURI is enough.
        fwVersionVideo.start()

        fwVersionLabels = findViewById(R.id.fwVersionLabels)
        val labels = arrayOf(
            resources.getString(R.string._10_06C_011),
            resources.getString(R.string._10_06C_005),
            resources.getString(R.string._10_06C_007),
        )
        // numberOfLabels matches the three-element labels array passed to setMsgs.
        fwVersionLabels.type = BulletedLabels.BulletedType.Number.rawValue
        fwVersionLabels.numberOfLabels = 3
        fwVersionLabels.setMsgs(labels)
        fwVersionLabels.setStackSpace(16)
        fwVersionLabels.setFont(16.0f)

        AnalyticsDataCollector.displayScreen(
            ScreenKind.NavigateFwVersionView
        )

        LogUtil.log(className, "onCreateNavigateFwVersionView", "<-----.")
    }

    /**
     * Loads the other-app layout; the app name read from app settings is substituted into the
     * explanatory text and the button label.
     */
    private fun onCreateNavigateOtherAppView() {
        LogUtil.log(className, "onCreateNavigateOtherAppView", "----->.")

        setContentView(R.layout.activity_navigate_other_app)

        screenTitleView = findViewById(R.id.navigationTitle)
        screenTitleView.setTitle(
            Utils.formatCustom(
                applicationContext.getString(R.string._10_06E_001),
                applicationContext.getString(R.string._Glossary_001)
            )
        )
        UiUtils.setScreenTitleViewHeight(this, screenTitleView)

        otherAppMainViewLayout = findViewById(R.id.otherAppMainViewLayout)
        otherAppMainText = findViewById(R.id.otherAppMainText)
        otherAppDescriptionText = findViewById(R.id.otherAppNavigationDescText)
        otherAppText = findViewById(R.id.otherAppText)
        navigateOtherAppLayout = findViewById(R.id.navigateOtherAppView)

        val otherAppName = AppSettingRepository.appSettingInfoRepository.xhalfAppName
        otherAppMainText.text =
            Utils.formatCustom(
                applicationContext.getString(R.string._10_06E_002),
                applicationContext.getString(R.string._Glossary_006) )
        otherAppDescriptionText.text =
            applicationContext.getString(R.string._10_06E_003)
        otherAppText.text =
            Utils.formatCustom(
                applicationContext.getString(R.string._10_06E_006), otherAppName)

        otherAppViewBtn = findViewById(R.id.otherAppViewBtn)
        otherAppViewBtn.text =
            Utils.formatCustom(
                applicationContext.getString(R.string._10_06E_004), otherAppName)
        // A tap goes to onBtnOtherApp, which tries to open the other app and then its install
        // page.
        otherAppViewBtn.setSafeClickListener({
            this.onBtnOtherApp(it)
        })

        AnalyticsDataCollector.displayScreen(
            ScreenKind.NavigateOtherAppView
        )

        LogUtil.log(className, "onCreateNavigateOtherAppView", "<-----.")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(className, "onStart", "----->.")

        // Each time the firmware screen becomes visible the placeholder is shown again and
        // playback is resumed if it stopped; the placeholder is hidden again only by the
        // rendering-start info event set up in onCreate.
        if (screenKind == ScreenKind.NavigateFwVersionView) {
            fwVersionPlaceHolder.visibility = View.VISIBLE
            if (!fwVersionVideo.isPlaying) {
                fwVersionVideo.start()
            }
        }

        // Passes the same view id whichever layout is active.
        setSystemNavigationAreaHeight(R.id.navigateBottomArea)
        LogUtil.log(className, "onStart", "<-----.")
    }

    /**
     * Always reports RESULT_OK; isBackToTop is true after a hand-off to another app or browser and
     * false for back and close. The transition override runs after finish to replace the default
     * exit animation.
     */
    private fun closeView(isBackToTop: Boolean) {
        val retData = Intent()
        retData.putExtra(NavigateReturnKey.IsBackToTop.value, isBackToTop)
        setResult(Activity.RESULT_OK, retData)
        finish()
        UiUtils.overrideTransition(
            this,
            1,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_close_exit
        )
    }

    /**
     * Tries the camera remote app first and falls back to its install page; if both calls return
     * false the activity stays open, otherwise it closes with back-to-top set.
     */
    override fun onBtnCameraRemoteUpdate(view: View) {
        super<NavigatePartsCellListener>.onBtnCameraRemoteUpdate(view)
        loggingTappedEvent(getUseCameraRemoteButtonID())
        LogUtil.log(className, "onBtnCameraRemoteUpdate", "----->.")

        // Logged before the attempt, so the tap is recorded whether or not any navigation
        // succeeds.
        if (!Utils.navigateToCameraRemote()) {
            if (!Utils.navigateToAppInstall(true)) {
               LogUtil.log(className, "onBtnCameraRemoteUpdate", "<-----.")
                return
            }
         }

        closeView(true)

        LogUtil.log(className, "onBtnCameraRemoteUpdate", "<-----.")
    }

    /**
     * Opens pcUpdateUrl with ACTION_VIEW and then closes with back-to-top set, without checking
     * the outcome the way the camera remote path does.
     */
    override fun onBtnMemoryCardUpdate(view: View) {
        super<NavigatePartsCellListener>.onBtnMemoryCardUpdate(view)
        loggingTappedEvent(ButtonKind.CameraConnect.Navigate.ConfirmHowToUpdate.id)
        LogUtil.log(className, "onBtnMemoryCardUpdate", "----->.")

        val uri = Uri.parse(pcUpdateUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
        closeView(true)

        LogUtil.log(className, "onBtnMemoryCardUpdate", "<-----.")
    }

    /**
     * The title back button and system back share didBackBtn.
     */
    override fun onBtnBack(view: View) {
        super<ScreenTitleViewDelegate>.onBtnBack(view)
        didBackBtn()
    }

    /**
     * Logs the screen-specific back id before closing, then records
     * TryPairingFailedParingNotFoundCamera as the displayed screen after finish has been
     * requested.
     */
    private fun didBackBtn() {
        LogUtil.log(className, "onBtnBack", "----->.")

        loggingTappedEvent(getBackButtonId())

        closeView(false)

        AnalyticsDataCollector.displayScreen(
            ScreenKind.TryPairingFailedParingNotFoundCamera,
        )
        LogUtil.log(className, "onBtnBack", "<-----.")
    }

    override fun onBtnClose(view: View) {
        super<ScreenTitleViewDelegate>.onBtnClose(view)
        didCloseBtn()
    }

    /**
     * Restores the placeholder and clears the black background before closing, so it relies on the
     * firmware-version views having been assigned; the back callback routes here only for
     * NavigateFwVersionView.
     */
    private fun didCloseBtn() {
        loggingTappedEvent(ButtonKind.CameraConnect.Navigate.Close.id)
        LogUtil.log(className, "onBtnClose", "----->.")

        fwVersionPlaceHolder.visibility = View.VISIBLE
        navigateFWVersionLayout.background =
            ContextCompat.getDrawable(this, R.color.color_common_clear)
        closeView(false)

        AnalyticsDataCollector.displayScreen(
            ScreenKind.TryPairingFailedParingNotFoundCamera,
        )
        LogUtil.log(className, "onBtnClose", "<-----.")
    }

    /**
     * Same fallback pattern as the camera remote handler: open the other app, else its install
     * page, else stay on this screen.
     */
    fun onBtnOtherApp(view: View?) {
        loggingTappedEvent(ButtonKind.CameraConnect.NavigateOtherApp.UseOtherApp.id)
        LogUtil.log(className, "onBtnOtherApp", "----->.")

        // XApp連携アプリ起動を試みる。
        if (!Utils.navigateToOtherApp()) {
            if (!Utils.navigateToOtherAppInstall()) {
                LogUtil.log(className, "onBtnOtherApp", "<-----.")
                return
            }
        }
        closeView(true)

        LogUtil.log(className, "onBtnOtherApp", "<-----.")
    }

    /**
     * Assigned by whichever layout branch onCreate runs, since each layout has its own title view.
     */
    private lateinit var screenTitleView: ScreenTitleView

    // NavigateView
    private lateinit var mainViewLayout: View
    /**
     * The field groups follow the three layouts; only the group of the layout actually built is
     * assigned, and reading a field from another group throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var navigateView: CustomLinearLayout
    private lateinit var navigateNotSupportView: CustomConstraintLayout
    private lateinit var partsCellMemCard: NavigatePartsCell
    private lateinit var noSupportViewBtn: Button
    private lateinit var partsCellCameraRemote: NavigatePartsCell

    // NavigateFwVersionView
    private lateinit var navigateFWVersionLayout: CustomConstraintLayout
    private lateinit var fwVersionVideo: VideoView
    private lateinit var fwVersionPlaceHolder: View
    private lateinit var fwVersionLabels: BulletedLabels
    /**
     * Assigned in onCreate for every screen kind, unlike the firmware-version views around it.
     */
    private lateinit var pcUpdateUrl: String

    // NavigateOtherAppView
    private lateinit var otherAppMainViewLayout: View
    private lateinit var otherAppMainText: TextView
    private lateinit var otherAppDescriptionText: TextView
    private lateinit var otherAppText: TextView
    private lateinit var otherAppViewBtn: Button
    private lateinit var navigateOtherAppLayout: CustomConstraintLayout

    /**
     * Starts as Unspecified and is replaced in onCreate; it then drives the layout choice, back
     * handling and the analytics ids.
     */
    private var screenKind = ScreenKind.Unspecified

    /**
     * Enabled from creation, so it always consumes system back; for unlisted kinds the else branch
     * does nothing and the activity stays open.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when(screenKind) {
                ScreenKind.NavigateView,
                ScreenKind.NavigateNotSupportView,
                ScreenKind.NavigateCardOnlyView,
                ScreenKind.NavigateOtherAppView,
                -> {
                    didBackBtn()
                }
                ScreenKind.NavigateFwVersionView -> {
                    didCloseBtn()
                }
                else -> {}
            }
        }
    }

    /**
     * Updates screenKind and records the screen only when the kind changes, so repeated calls with
     * the same kind log one event.
     */
    private fun loggingScreenEvent(screenID: ScreenKind) {
        if (screenID == screenKind) {
            return
        }
        screenKind = screenID

        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * Attributes the tap to whatever screen AnalyticsDataCollector currently holds as current, not
     * to screenKind.
     */
    private fun loggingTappedEvent(buttonID: Int) {
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(currentScreenID, buttonID)
    }

    /**
     * NavigateCardOnlyView shares the Back6B id with NavigateNotSupportView; for example, a back
     * tap on the card-only screen is logged as Back6B, and unlisted kinds fall back to Back6A.
     */
    private fun getBackButtonId() = when(screenKind) {
        ScreenKind.NavigateView -> ButtonKind.CameraConnect.Navigate.Back6A.id
        ScreenKind.NavigateCardOnlyView,
        ScreenKind.NavigateNotSupportView -> ButtonKind.CameraConnect.Navigate.Back6B.id
        ScreenKind.NavigateOtherAppView -> ButtonKind.CameraConnect.NavigateOtherApp.Back.id
        else -> ButtonKind.CameraConnect.Navigate.Back6A.id
    }

    /**
     * Only NavigateView and NavigateNotSupportView get camera remote ids; any other kind yields
     * the Back6A id.
     */
    private fun getUseCameraRemoteButtonID() = when(screenKind) {
        ScreenKind.NavigateView -> ButtonKind.CameraConnect.Navigate.UseCameraRemote6A.id
        ScreenKind.NavigateNotSupportView -> ButtonKind.CameraConnect.Navigate.UseCameraRemote6B.id
        else -> ButtonKind.CameraConnect.Navigate.Back6A.id
    }
}
