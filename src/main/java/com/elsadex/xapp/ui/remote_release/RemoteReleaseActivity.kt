/*
 * Runs a remote-release screen built around a vertical slide switch. The switch posts touch-down,
 * touch-up and hold events through a main-looper Handler into handleMessage, which asks the view
 * model to start or end a shooting request and restyles the hold label and chevron. Results come
 * back as RemoteReleaseResult events, collected from the view model's event flow into
 * handleNotification. That method resets the switch level, re-enables the back button and shows a
 * toast or the disconnect modal on failure. Modal visibility is kept in the saved-state bundle,
 * while the held state is read back from the view model when the activity is recreated.
 */
package com.elsadex.xapp.ui.remote_release

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.elsadex.xapp.R
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.RemoteReleaseResult
import com.elsadex.xapp.common.RemoteReleaseResultType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils

import kotlinx.coroutines.launch

class RemoteReleaseActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate, Handler.Callback, CustomModalDelegate {

    /**
     * Tag passed as the first argument of every LogUtil call in this activity.
     */
    private val className = javaClass.simpleName

    /**
     * Filled from the launching intent in onCreate, or an empty string when the extra is absent;
     * it is handed to the view model only on a fresh start.
     */
    var cameraId = ""
    // ScreenTitleView
    private lateinit var screenTitleView: ScreenTitleView

    private lateinit var layoutRoot: ConstraintLayout
    private lateinit var slideSwitch: SlideVerticalSwitch
    /**
     * Built on the main looper with this activity as its callback, so every slider event reaches
     * handleMessage on the UI thread.
     */
    private lateinit var mHandler: Handler
    private lateinit var holdView: TextView
    private lateinit var chevron: ImageView

    /**
     * Toast and log text for a failed release result.
     */
    private lateinit var wordingHoldReleaseFail: String
    /**
     * Toast and log text for a failed hold result.
     */
    private lateinit var wordingHoldHoldFail: String

    /**
     * Disconnect modal with a single black button; its visibility also decides what the system
     * back action does.
     */
    private lateinit var errorModal: CustomModal
    private  var isSetON = false

    private lateinit var viewModel: RemoteReleaseViewModel

    /**
     * Last screen reported to analytics; loggingScreenEvent compares against it, and tap events
     * are attributed to it.
     */
    private var screenID: ScreenKind = ScreenKind.Unspecified
    var isLastReleaseState = false

    /**
     * While the disconnect modal is shown, system back acts like its button and closes without
     * animation. Otherwise it takes the same path as the title back button, which does nothing
     * while that button is disabled.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (errorModal.visibility == View.VISIBLE) {
                didBlackBtn()
            } else {
                didBackBtn()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_release)

        // Name of the method enclosing this anonymous object, used as the method label in the logs
        // below.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

        screenTitleView = findViewById(R.id.titleView)
        screenTitleView.delegate = this

        var title = resources.getString(R.string._13_01A_001)
        screenTitleView.setTitle(title)
        UiUtils.setScreenTitleViewHeight(this, screenTitleView)

        layoutRoot = findViewById(R.id.layoutRoot)
        slideSwitch = findViewById(R.id.btnHold)

        // Handler(Looper, Callback) routes messages to this.handleMessage instead of to a Handler
        // subclass.
        mHandler = Handler(Looper.getMainLooper(), this)
        slideSwitch.setHandler(mHandler)

        holdView = findViewById(R.id.holdText)
        holdView.setTextColor(ContextCompat.getColor(this, R.color.remote_camera_setting_title_text))
        holdView.setBackgroundResource(R.color.color_common_clear)
        chevron = findViewById(R.id.icon_chevron)
        chevron.setImageResource(R.drawable.icon_chevron_up)

        wordingHoldReleaseFail = getString(R.string._13_01A_T_001)
        // Both failure wordings are loaded from the same string resource.
        wordingHoldHoldFail = getString(R.string._13_01A_T_001)

        val intent = getIntent()
        // A null intent or a missing extra both yield an empty id.
        cameraId = intent?.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value) ?: ""
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: cameraId->" + cameraId)

        viewModel = ViewModelProvider(this).get(RemoteReleaseViewModel::class.java)
        // The ViewModelProvider instance outlives configuration changes, so initialization runs
        // only on first creation and a recreated activity keeps the existing camera state.
        if (savedInstanceState == null) {
            viewModel.initialize(cameraId)
        }

        viewModel.let { vm ->
            lifecycle.addObserver(vm.lifecycleStateFlow)

            // Add NotificationListener
            lifecycleScope.launch {
                vm.event.collect { event ->
                    handleNotification(event)
                }
            }
        }

        isSetON = false

        errorModal = findViewById(R.id.errorModal)
        errorModal.delegate = this
        errorModal.type = ModalType.BlackButton1
        val cameraName = getString(R.string._Glossary_006)
        val errorTitle = getString(R.string._13_02_001, cameraName)
        errorModal.setTitle(errorTitle)
        // Hidden by default and re-shown below only if the saved bundle says it was visible.
        errorModal.setVisibility(View.GONE)

        onBackPressedDispatcher.addCallback(onBackPressAction)

        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(
                    RemoteReleaseBundleKey.IS_SHOW_MODAL.name,
                    false
                )
            ) {
                errorModal.setVisibility(View.VISIBLE)
            }
            // Deferred through the switch's message queue so it runs after onCreate has finished
            // and the view hierarchy is set up.
            slideSwitch.post {
                if (viewModel.isHold()) {
                    // Level 2 is the held position, and the other styling here matches the HOLD
                    // branch of handleMessage; the back button is disabled again because the hold
                    // is still active.
                    slideSwitch.setLevel(2, sendMessageFlag = false)
                    screenTitleView.setBackButtonEnableState(false)
                    holdView.setTextColor(ContextCompat.getColor(this, R.color.common_white))
                    holdView.setBackgroundResource(R.drawable.hold_frame_color_release)
                    chevron.setImageResource(R.drawable.icon_chevron_down)
                }
            }
        }

        // First screen event; later calls with Release are skipped until another screen kind has
        // been reported.
        loggingScreenEvent(ScreenKind.Release)

        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    override fun onStart() {
        super.onStart()

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")

        setSystemNavigationAreaHeight(viewId = R.id.viewSystemNavigationArea)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the modal's visibility is saved; the hold state is taken from the view model on
        // restore.
        outState.putBoolean(RemoteReleaseBundleKey.IS_SHOW_MODAL.name, errorModal.visibility == View.VISIBLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false during a configuration change, so the custom event is removed only
        // when the screen is really closing.
        if (isFinishing) {
            viewModel.removeCustomEvent();
        }
    }

    /**
     * handleNotification
     *
     * @param result RemoteReleaseResult
     */
    private fun handleNotification(result: RemoteReleaseResult) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: type->" + result.type)
        // Types without a branch are ignored.
        when (result.type) {
            RemoteReleaseResultType.BleConnectedStatusNotice -> {
                // A false result means the connection was lost: the modal appears, and the screen
                // and error are reported once per notice.
                if (result.result == false) {
                    errorModal.setVisibility(View.VISIBLE)
                    loggingScreenEvent(ScreenKind.DisConnect)
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_REMOTE_RELEASE)
                }
            }
            RemoteReleaseResultType.HoldResult -> {
                LogUtil.log(className, methodName,"[" + Exception().stackTrace[0].lineNumber + "]: S0->S2 OK")
                LogUtil.log(className, methodName,"[" + Exception().stackTrace[0].lineNumber + "]: result->" + result.result)
                // Every hold result, success or failure, is forwarded to the switch.
                slideSwitch.setIsRemoteShootHoldReset(result.result)
                // Failed hold: the back button is enabled again, the switch drops to level 0
                // without emitting a message, and the failure is logged, reported and shown as a
                // toast.
                if (result.result == false) {
                    LogUtil.log(className, methodName,"HoldResult(isHold is false)")
                    screenTitleView.setBackButtonEnableState(true)
                    slideSwitch.setLevel(0, sendMessageFlag = false)
                    LogUtil.log(className, methodName, ErrorCode.ERROR_REMOTE_RELEASE_HOLD, wordingHoldHoldFail, LogUtil.LogLevel.ERROR)
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_HOLD_FOR_REMOTE_RELEASE)
                    UiUtils.showToast(this, layoutRoot, wordingHoldHoldFail, ScreenKind.RemoteReleaseToast)
                }
            }
            RemoteReleaseResultType.ReleaseResult -> {
                LogUtil.log(className, methodName,"[" + Exception().stackTrace[0].lineNumber + "]: result->" + result.result)
                // Any release result, success or failure, ends the request, so back is re-enabled
                // before the outcome is checked.
                screenTitleView.setBackButtonEnableState(true)
                LogUtil.log(className, methodName,"[" + Exception().stackTrace[0].lineNumber + "]: S2->S0 OK")
                if (result.result == false) {
                    LogUtil.log(className, methodName, ErrorCode.ERROR_REMOTE_RELEASE_HOLD_OFF, wordingHoldReleaseFail, LogUtil.LogLevel.ERROR)
                    // If the release failed while the view model still reports a hold, the switch
                    // returns to level 2 so the UI keeps showing the camera as held.
                    if (viewModel.isHold() == true) {
                        slideSwitch.setLevel(2, sendMessageFlag = false)
                    }
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_HOLD_RELEASE_FOR_REMOTE_RELEASE)
                    // The extra ScreenKind.Hold is passed along with the toast screen kind.
                    UiUtils.showToast(this, layoutRoot, wordingHoldReleaseFail, ScreenKind.RemoteReleaseToast, ScreenKind.Hold)
                }
            }
            else -> {}
        }
    }

    /**
     * handleMessage
     *
     * @param message Message
     * @return boolean
     */
    override fun handleMessage(message: Message): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        // Only slider-state messages are acted on; any other message is still consumed because the
        // method always returns true.
        if (message.what == SlideVerticalSwitch.EVENT_SEND_SLIDER_STATE) {
            // Touch-down starts a new hold attempt. Analytics always run, but a shooting request
            // (true) is sent and back disabled only when no hold is active, so a second press on a
            // held switch sends nothing.
            if (message.arg1 == SlideVerticalSwitch.TOUCH_DOWN) {
                LogUtil.log(className, methodName, "TOUCH_DOWN")
                isSetON = false
                loggingTappedEvent(screenID, ButtonKind.RemoteRelease.Entrance.StartReleaseLongTap.id)
                loggingScreenEvent(ScreenKind.TappingRelease)
                AnalyticsDataCollector.startRemoteReleaseHold()
                if (viewModel.isHold() == false) {
                    LogUtil.log(className, methodName, "bHold = false")
                    screenTitleView.setBackButtonEnableState(false)
                    viewModel.sendShootingRequest(true)
                }
            } else if (message.arg1 == SlideVerticalSwitch.TOUCH_UP) {
                // Touch-up always restores the idle label and up chevron. A release request is
                // sent, and the hold end logged, only when the view model reports no shooting in
                // progress.
                LogUtil.log(className, methodName, "TOUCH_UP")
                holdView.setTextColor(ContextCompat.getColor(this, R.color.remote_camera_setting_title_text))
                holdView.setBackgroundResource(R.color.color_common_clear)
                chevron.setImageResource(R.drawable.icon_chevron_up)
                if (viewModel.isShooting() == false) {
                    LogUtil.log(className, methodName, "bHold = true")
                    requestShootingRelease()
                    loggingHoldEnd()
                    loggingScreenEvent(ScreenKind.Release)
                }
            } else if (message.arg1 == SlideVerticalSwitch.HOLD) {
                // The switch reached its hold position: the label turns white on the release frame
                // and the chevron points down. Hold-end analytics fire only if the view model
                // already reports a hold.
                LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: HOLD")
                holdView.setTextColor(ContextCompat.getColor(this, R.color.common_white))
                holdView.setBackgroundResource(R.drawable.hold_frame_color_release)
                chevron.setImageResource(R.drawable.icon_chevron_down)
                if (viewModel.isHold() == true) {
                    loggingHoldEnd()
                    loggingScreenEvent(ScreenKind.Hold)
                }
            }
        }
        // Returning true tells the Handler this message needs no further dispatch.
        return true
    }

    /**
     * request Remote Release.
     */
    private fun requestShootingRelease() {
        // false is the release counterpart of the true sent on touch-down.
        viewModel.sendShootingRequest(false)
    }

    /**
     * close Remote Release View
     */
    private fun closeRemoteReleaseView(isAnimation: Boolean = true) {
        // The transition override comes after finish so it applies to this closing activity; the
        // modal path skips it.
        finish()
        if (isAnimation) {
            UiUtils.overrideTransition(
                this,
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.anim_horizontal_no_move,
                R.anim.anim_horizontal_close_exit
            )
        }
    }

    /**
     * onClickBack
     *
     * @param view View
     */
    override fun onBtnBack(view: View) {
        super.onBtnBack(view)

        didBackBtn()
    }

    private fun didBackBtn() {
        // Ignored while the back button is disabled, that is, from touch-down until a hold or
        // release result re-enables it.
        if (screenTitleView.bwuBack.isEnabled) {
            // With no active hold, a release request is sent before closing; with a hold active,
            // the screen closes without one.
            if (viewModel.isHold() == false) {
                requestShootingRelease()
            }
            loggingTappedEvent(screenID, ButtonKind.RemoteRelease.Entrance.Back.id)
            closeRemoteReleaseView()
        }
    }

    /**
     * onClickBlack
     *
     * @param sender View
     */
    override fun onBtnBlack(sender: Any) {
        super.onBtnBlack(sender)

        didBlackBtn()
    }

    private fun didBlackBtn() {
        // The modal's OK closes the screen immediately without the close animation.
        errorModal.setVisibility(View.GONE)
        loggingTappedEvent(screenID, ButtonKind.RemoteRelease.Disconnect.Ok.id)
        closeRemoteReleaseView(isAnimation = false)
    }

    /**
     * sets screen to display.
     *
     * @param screenID screen type.
     */
    private fun loggingScreenEvent(screenID: ScreenKind) {
        // For example, Release then Release reports once, while Release, Hold, Release reports
        // three times.
        if (screenID != this.screenID) {
            this.screenID = screenID
            AnalyticsDataCollector.displayScreen(screenID = screenID)
        }
    }

    /**
     * tapped.
     *
     * @param screenKind screen type.
     * @param buttonKind button type.
     */
    private fun loggingTappedEvent(screenKind: ScreenKind, buttonKind: Int) {
        // Thin wrapper so every tap goes through one call site with an explicit screen.
        AnalyticsDataCollector.tapped(screenKind, buttonKind)
    }

    /**
     * Log information when long tap end on Remote release is completed.
     */
    private fun loggingHoldEnd() {
        // The tap is attributed to the current screenID, so it must be called before
        // loggingScreenEvent changes it, as both TOUCH_UP and HOLD do.
        AnalyticsDataCollector.tapped(screenID, ButtonKind.RemoteRelease.Entrance.EndReleaseLongTap.id)
        AnalyticsDataCollector.stopRemoteReleaseHold()
    }

    /**
     * Constant names are used as bundle keys via .name.
     */
    enum class RemoteReleaseBundleKey {
        IS_SHOW_MODAL,
    }
}
