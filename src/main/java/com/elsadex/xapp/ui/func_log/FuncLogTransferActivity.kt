/*
 * Runs a screen that pulls log files from a camera over Bluetooth: it checks login, asks the view
 * model to start, suspend, resume or abort the transfer, and redraws the screen to match each
 * result. Events from the view model's flow enter handleEvent, are filtered in executeBLEEvent,
 * and end in switchContentView. That method stores the current ViewContents in showView, hides
 * every container and then shows at most one, sometimes with a modal on top. The back key, the
 * title back button, the modal buttons and the on-screen buttons all lead to closeLogTransferView,
 * which returns a result intent and finishes. showView, isPushedBack, isOutOfStorage and
 * isSuspending are kept in the saved-state bundle, and updateDisplayState rebuilds the screen from
 * them and from the view model's transfer state.
 */
package com.elsadex.xapp.ui.func_log

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.FuncLogTransferResultKey
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogTransferProcessState
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener
import com.elsadex.xapp.ui.walk_through.WalkThroughActivity
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView
import java.util.NoSuchElementException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as its own modal delegate and title-bar delegate, so the modal's black and white buttons
 * and the title back button all call back into the handlers further down.
 */
class FuncLogTransferActivity : BaseAppCompatActivity(), CustomModalDelegate, ScreenTitleViewDelegate {
    /**
     * Created in initializeCommonProperty, which onCreate runs before the other initializers
     * because initializeStartViewProperty already reads the camera name and thumbnail through it.
     */
    private lateinit var viewModel: FuncLogTransferViewModel
    /**
     * Used as the tag in every LogUtil call in this class.
     */
    private val className: String by lazy {
        javaClass.simpleName
    }
    /**
     * Glossary text that is passed into most of the formatted strings on these screens; it is
     * resolved lazily, on first use after resources are available.
     */
    private val glossaryStr by lazy {
        resources.getString(R.string._Glossary_019)
    }

    private lateinit var screenTitleView: ScreenTitleView
    private lateinit var indicator: CustomIndicator
    private lateinit var modal: CustomModal
    /**
     * Becomes true once the user has committed to leaving. While it is true, executeBLEEvent drops
     * every event. It is saved across recreation and then forces the back button to stay disabled.
     */
    private var isPushedBack = false
    /**
     * The setter also disables the unauthenticated OK button and the title back button. Because of
     * that, it must not be assigned before initializeCommonProperty and
     * initializeUnauthenticatedViewProperty have bound those lateinit views. While it is true, the
     * system back callback does nothing.
     */
    private var isBackBtnDisabled = false
        set(value) {
            field = value
            unauthenticatedOKButton.isEnabled = !value
            screenTitleView.setBackButtonEnableState(!value)
        }
    /**
     * True while WalkThroughActivity is on top. ConnectedStatus events are then ignored so that a
     * disconnect cannot close this screen underneath it; walkThroughLauncher clears the flag and
     * re-checks the connection itself.
     */
    private var isWalkThroughView = false
    /**
     * Set when back is pressed on the Indicator view. It tells receiveLogTransferState to cancel
     * the pending 3-second timer and leave, and tells showIndicatorBackBtn to close without a
     * second wait.
     */
    private var isWaitStartStatus = false
    /**
     * Main-looper handler that holds the delayed back action started in didBackBtn. It is nulled
     * both when the action fires and when a state event cancels it.
     */
    private var startWaitTimer: Handler? = null
    /**
     * Set only by a Save_Error result with fewer files received than the total. It selects the
     * out-of-storage wording in the Failure modal and shows the attention label on the
     * MiddleCompleted and NonTransfer views.
     */
    private var isOutOfStorage = false
    /**
     * Analytics screen ID captured just before the suspend dialog is logged, so that cancelling
     * the dialog can report a return to the same screen.
     */
    private var beforeCancelDialogScreenID = ""
    /**
     * True from onPushStop until the suspend dialog is answered. It is saved so that a recreated
     * activity resumes the transfer, because the dialog itself is not restored.
     */
    private var isSuspending = false

    // [Start]
    private lateinit var funcLogTransferStart: ScrollView
    private lateinit var startTitle: TextView
    private lateinit var cameraImage: ImageView
    private lateinit var explainText: TextView
    private lateinit var startButton: Button
    /**
     * Read from the launching intent and passed to every view-model call that targets a camera.
     */
    private lateinit var cameraID: String

    // [Transferring]
    private lateinit var funcLogTransferProcessing: ScrollView
    private lateinit var videoView: VideoView
    private lateinit var completedImage: ImageView
    private lateinit var transferringTitle: TextView
    private lateinit var remainActivityRecordMessage: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var transferringAttentionLabel: TextView
    private lateinit var stopButton: Button
    private lateinit var completedButton: Button
    /**
     * True from the start request until a result, a Bluetooth error or a restored Transferring
     * state says otherwise. doProcessOnBLEConnectStateChanged closes the screen on disconnect only
     * when this is false.
     */
    private var isTransferring = false

    // [NoLog]
    private lateinit var funcLogTransferNoLog: ScrollView
    private lateinit var noLogTitle: TextView
    private lateinit var noLogInfoLabel: TextView
    private lateinit var noLogAttentionLabel: TextView
    private lateinit var noLogButton: Button

    // [Unauthenticated]
    private lateinit var funcLogTransferUnauthenticated: ScrollView
    private lateinit var loginEntryLabel: TextView
    private lateinit var logActivityLabel: TextView
    private lateinit var logCheckTabImage: ImageView
    private lateinit var logCheckAttentionLabel: TextView
    private lateinit var unauthenticatedOKButton: Button
    private lateinit var logActivityButton: Button


    /**
     * Bundle keys used by onSaveInstanceState and by the restore branch of onCreate; the two sides
     * must stay in step.
     */
    enum class SaveKey(val value: String) {
        ShowView("showView"),
        IsPushedBack("isPushedBack"),
        IsOutOfStorage("isOutOfStorage"),
        IsSuspending("isSuspending"),
    }

    /**
     * Each value names one screen state that switchContentView can draw. The bracketed tags group
     * values that share a container or a modal.
     */
    enum class ViewContents {
        Unauthenticated, // [05]
        Indicator, // [01]
        AllOff, // [04]
        NotExist, // [03]
        Start, // [01A]
        Transferring, // [02A]
        Completed, // [02B]
        MiddleCompleted, // [02F-6-10]
        NonTransfer, // [02G-2]
        Failure, // [02D-1][02D-4][02D-5]
        CameraBusy, // [02D-6]
        BltFailure, // [02G-1]
        BltFailureNonTransfer, // [02D-3]
        NotTransferBackupFailure, // [02G-3]
        EndFromCamera, // [02G-4]
        ReadFailure, // [02G-5]
        OthersFailure, // [06]
        ;

        /**
         * Only Indicator and Transferring wait passively for the camera. Every other state waits
         * for a tap, and while showView holds such a state, executeBLEEvent ignores
         * transfer-state, progress, finish and communication-error events.
         */
        fun needsUserOperation(): Boolean {
            return when (this) {
                Indicator, Transferring -> false
                else -> true
            }
        }

        companion object {
            /**
             * Turns the saved ordinal back into a value. `first` throws NoSuchElementException
             * when no value has that ordinal, and the restore code in onCreate catches it and
             * falls back to Indicator.
             */
            fun fromInt(ordinal: Int): ViewContents {
                return values().first { it.ordinal == ordinal }
            }
        }
    }

    /**
     * The state that switchContentView last drew. It is the single source for back-key routing and
     * saved-state restore, and it starts as Indicator until the first switch.
     */
    private var showView = ViewContents.Indicator

    /**
     * Binds views in a fixed order, registers the back callback, ties the view model's lifecycle
     * flow to this activity, and starts collecting events before deciding whether this is a fresh
     * launch or a recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_func_log_transfer)
        LogUtil.log(className, "onCreate", "")
        // The common properties must run first: they create viewModel and read cameraID, and both
        // are used by the initializers that follow.
        initializeCommonProperty()
        initializeStartViewProperty()
        initializeTransferringViewProperty()
        initializeNoLogViewProperty()
        initializeUnauthenticatedViewProperty()

        // onCreate(savedInstanceState)後にbackPressedDispatcherにコールバックを追加する
        onBackPressedDispatcher.addCallback(onBackPressAction)

        // lifecycleStateFlow observes this activity's lifecycle, so the view model can see the
        // activity's state.
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // The collector runs in lifecycleScope, so it is cancelled when the activity is destroyed;
        // every event goes through handleEvent on this coroutine.
        lifecycleScope.launch {
            viewModel.receiveEvent.collect { handleEvent(it) }
        }

        // A fresh launch starts a new request; a recreation never sends a new request and only
        // redraws from saved and view-model state.
        if (savedInstanceState == null) {
            // 起動時の初回時のみ、下記の処理をする
            viewModel.initialize()
            // Back stays disabled until the view model reports that discovery for this camera is
            // done. A later DiscoverCompleted event in executeBLEEvent re-enables it.
            isBackBtnDisabled = !viewModel.isDiscoverCompleted(cameraID)
            unauthenticatedOKButton.isEnabled = !isBackBtnDisabled
            // Without authentication no transfer is requested and the Unauthenticated screen is
            // shown. Otherwise the indicator is shown and the request is sent, and the reply comes
            // back later as a LogTransferState event.
            if (!viewModel.isAuthenticated()) {
                switchContentView(ViewContents.Unauthenticated)
            } else {
                switchContentView(ViewContents.Indicator)
                loggingScreenEvent(ScreenKind.FuncLogTransferReadingLogFile)
                viewModel.requestLogTransfer(cameraID)
            }
        } else {
            // A missing key makes getInt return 0. Whatever ordinal is read, fromInt maps it or
            // throws, and the catch turns any unknown ordinal into Indicator.
            showView = try {
                ViewContents.fromInt(savedInstanceState.getInt(SaveKey.ShowView.value))
            } catch (e: NoSuchElementException) {
                ViewContents.Indicator
            }
            // A recreated activity that had already started leaving keeps back disabled, so a
            // second back cannot schedule another close.
            isPushedBack = savedInstanceState.getBoolean(SaveKey.IsPushedBack.value)
            if (isPushedBack) {
                isBackBtnDisabled = true
            }
            isOutOfStorage = savedInstanceState.getBoolean(SaveKey.IsOutOfStorage.value)
            isSuspending = savedInstanceState.getBoolean(SaveKey.IsSuspending.value)

            // Redraws from the restored flags, so isOutOfStorage must already be loaded here; it
            // changes the text drawn for MiddleCompleted, NonTransfer and Failure.
            updateDisplayState()

            // The suspend dialog is not part of the saved state, so a suspended transfer would
            // otherwise stay paused with no dialog left to answer.
            if (isSuspending) {
                // 端末回転時にログ転送の中断アラートを表示している場合は、ログ転送を再開する
                viewModel.resumeLogTransfer(cameraID)
            }
        }
    }

    /**
     * Activity起動時に呼ばれる
     *
     */
    override fun onStart() {
        super.onStart()
        // システムナビゲーションの高さを設定する
        setSystemNavigationAreaHeight(R.id.viewSystemNavigationArea2)

        // Transferring表示時にのみvideoを再生する
        if (funcLogTransferProcessing.visibility == View.VISIBLE) {
            // Only the Transferring layout leaves videoView VISIBLE; the completed and
            // interruption views set it INVISIBLE. This keeps the restart from firing behind a
            // finished screen.
            if (videoView.visibility == View.VISIBLE) videoView.start()
        }
    }

    /**
     * 状態保存メソッド
     *
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // ViewContents is stored by ordinal, so reordering the enum changes what a saved bundle
        // restores to. isTransferring, the modal and the wait timer are not saved;
        // updateDisplayState derives them again from the view model.
        outState.putInt(SaveKey.ShowView.value, showView.ordinal)
        outState.putBoolean(SaveKey.IsPushedBack.value, isPushedBack)
        outState.putBoolean(SaveKey.IsOutOfStorage.value, isOutOfStorage)
        outState.putBoolean(SaveKey.IsSuspending.value, isSuspending)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the event wiring the view model set up for this screen.
        viewModel.removeCustomEvent()
    }

    /**
     * 共通描画プロパティの初期化メソッド
     *
     */
    private fun initializeCommonProperty() {
        // Binds the views shared by every state: the title bar, the full-screen indicator and the
        // modal.
        screenTitleView = findViewById(R.id.screenTitleView2)
        indicator = findViewById(R.id.indicator1)
        modal = findViewById(R.id.modal)
        screenTitleView.delegate = this
        screenTitleView.setTitle(
            Utils.stringFormatCustom(
                resources.getString(R.string._15_01_001),
                glossaryStr,
            ),
        )
        UiUtils.setScreenTitleViewHeight(this, screenTitleView)
        modal.delegate = this
        // Falls back to an empty ID when the launching intent has no camera extra.
        cameraID = intent.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value) ?: ""

        // The view model is built directly rather than through a factory, so a recreated activity
        // gets a new instance. Surviving transfer state therefore comes from what that new
        // instance reads back, not from this object.
        viewModel = FuncLogTransferViewModel()
    }

    /**
     * 画面-[01A]プロパティの初期化メソッド
     *
     */
    private fun initializeStartViewProperty() {
        (findViewById(R.id.funcLogTransferStart) as ScrollView).also { funcLogTransferStart = it }
        // Start ([01A]) container: a title holding the camera name, the camera thumbnail and the
        // button that begins the transfer.
        startTitle = findViewById(R.id.textView10)
        cameraImage = findViewById(R.id.imageView2)
        explainText = findViewById(R.id.textView11)
        startButton = findViewById(R.id.button7)
        // The camera name and thumbnail are read once, at creation; they are not refreshed when
        // the state later switches back to Start.
        val cameraName = viewModel.getCameraName(cameraID)
        startTitle.text = Utils.stringFormatCustom(
            resources.getString(R.string._15_01_002),
            cameraName,
            glossaryStr,
        )
        explainText.text = Utils.stringFormatCustom(
            resources.getString(R.string._15_01_003),
            glossaryStr,
            glossaryStr,
        )
        startButton.text = Utils.stringFormatCustom(
            resources.getString(R.string._15_01_004),
            glossaryStr,
        )
        // Every button goes through setSafeClickListener, and each handler receives the tapped
        // view cast to Button.
        startButton.setSafeClickListener({ onPushStart(it as Button) })
        cameraImage.setImageURI(viewModel.getThumbnailImageFile(cameraID))
    }

    /**
     * 画面-[02]プロパティの初期化メソッド
     *
     */
    private fun initializeTransferringViewProperty() {
        (findViewById(R.id.funcLogTransferTransferring) as ScrollView).also { funcLogTransferProcessing = it }
        // One container serves Transferring, Completed and all interruption views; the show
        // methods toggle the video, the check image, the buttons and the labels inside it.
        videoView = findViewById(R.id.videoView3)
        completedImage = findViewById(R.id.imageView3)
        transferringTitle = findViewById(R.id.textView13)
        remainActivityRecordMessage = findViewById(R.id.textView20)
        progressBar = findViewById(R.id.progressBar2)
        transferringAttentionLabel = findViewById(R.id.textView14)
        stopButton = findViewById(R.id.button8)
        completedButton = findViewById(R.id.button9)
        // The looping clip comes from the app's raw resources, is set once here, and is then only
        // started and paused by the show methods.
        CameraInfoModel.getResRawMovieUri("_15_02.mp4").apply {
            videoView.setVideoURI(this)
        }
        // Looping is set on each prepare, so the clip repeats for as long as a transfer is shown.
        videoView.setOnPreparedListener {
            it.isLooping = true
        }
        // Stop opens the suspend dialog; Completed closes the screen. Only one of the two is
        // visible at a time.
        stopButton.setSafeClickListener({ onPushStop(it as Button) })
        completedButton.setSafeClickListener({ onPushCompleted(it as Button) })
    }

    /**
     * 画面-[03][04]プロパティの初期化メソッド
     *
     */
    private fun initializeNoLogViewProperty() {
        (findViewById(R.id.funcLogTransferNoLog) as ScrollView).also { funcLogTransferNoLog = it }
        // One container serves both NotExist and AllOff; showNoLogView fills in the texts and the
        // button label for each.
        noLogTitle = findViewById(R.id.textView12)
        noLogInfoLabel = findViewById(R.id.textView21)
        noLogAttentionLabel = findViewById(R.id.textView22)
        noLogButton = findViewById(R.id.button10)
        // The same button acts as OK on NotExist and as the log-setting action on AllOff;
        // onPushNoLog tells them apart by showView.
        noLogButton.setSafeClickListener({ onPushNoLog(it as Button) })
    }

    /**
     * 画面-[05]プロパティの初期化メソッド
     *
     */
    private fun initializeUnauthenticatedViewProperty() {
        (findViewById(R.id.funcLogTransferUnauthenticated) as ScrollView).also { funcLogTransferUnauthenticated = it }
        // Unauthenticated container with static texts set once below. Its OK button is also gated
        // by isBackBtnDisabled.
        loginEntryLabel = findViewById(R.id.textView23)
        logActivityLabel = findViewById(R.id.textView24)
        logCheckTabImage = findViewById(R.id.imageView5)
        logCheckAttentionLabel = findViewById(R.id.textView25)
        unauthenticatedOKButton = findViewById(R.id.button11)
        logActivityButton = findViewById(R.id.button12)
        loginEntryLabel.text = Utils.stringFormatCustom(
            resources.getString(R.string._15_05_002),
            resources.getString(R.string._Glossary_018),
        )
        logActivityLabel.text = Utils.stringFormatCustom(
            resources.getString(R.string._15_05_003),
            resources.getString(R.string._Glossary_002),
            resources.getString(R.string._Glossary_003),
        )
        logCheckAttentionLabel.text = Utils.stringFormatCustom(
            resources.getString(R.string._15_05_004),
            resources.getString(R.string._Glossary_018),
        )
        logActivityButton.text = Utils.stringFormatCustom(
            resources.getString(R.string._15_05_006),
            resources.getString(R.string._Glossary_018),
        )

        // OK simply closes the screen, while the activity-record button opens the walk-through and
        // keeps this screen underneath it.
        unauthenticatedOKButton.setSafeClickListener({ onPushUnauthenticatedOK(it as Button) })
        logActivityButton.setSafeClickListener({ onPushActivityRecord(it as Button) })
    }

    /**
     * Called by the coroutine collecting viewModel.receiveEvent. SystemError events bypass every
     * filter in executeBLEEvent, including isPushedBack, and close the screen at once.
     */
    internal fun handleEvent(event: CustomEvent) {
        when (event.type) {
            CustomEvent.Type.SystemError -> noticeSystemError(event = event)
            else -> executeBLEEvent(event = event)
        }
    }

    /**
     * The log line records the enclosing method's name and the current source line.
     */
    private fun noticeSystemError(event: CustomEvent) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: ")
        // Without userInfo nothing happens. Otherwise the item under UserInfoKey.Item must be a
        // SystemError or the cast throws, and that error is handed back to the caller through the
        // result intent.
        event.userInfo?.let {
            val systemError = it[UserInfoKey.Item] as SystemError
            closeLogTransferView(systemError = systemError)
        }
    }

    /**
     * イベントの実行メソッド
     *
     * @param event カスタムイベント
     */
    private fun executeBLEEvent(event: CustomEvent) {
        // Filters in three stages: everything stops once back was pressed; a few event types are
        // handled whatever the screen shows; and the transfer events are applied only while
        // showView is Indicator or Transferring.
        LogUtil.log(className, Throwable().stackTrace[0].methodName, "event[${event}], isPushedBack[${isPushedBack}]")

        // After back is pressed, the screen is already on its way out, and letting events redraw
        // it would fight with the pending close.
        if (isPushedBack) {
            return
        }

        when (event.type) {
            // The transfer has ended on the other side. The screen closes only if the user has not
            // yet seen any result; a result screen that is already showing stays up for the user
            // to dismiss.
            CustomEvent.Type.FileTransferFinish -> {
                // 開始画面またはインジケータ表示中の場合のみ画面を閉じる
                if (funcLogTransferStart.visibility == View.VISIBLE || indicator.visibility == View.VISIBLE) {
                    // This early return also keeps FileTransferFinish from reaching the
                    // needsUserOperation check below.
                    closeLogTransferView()
                }
                return
            }

            // The check is posted to the main dispatcher because it may close the activity. It is
            // skipped while the walk-through is on top, and walkThroughLauncher runs the same
            // check on return.
            CustomEvent.Type.ConnectedStatus -> {
                CoroutineScope(Dispatchers.Main).launch {
                    if (!isWalkThroughView) {
                        doProcessOnBLEConnectStateChanged()
                    }
                }
                return
            }

            // Unlike the two cases above, this one does not return, so execution goes on to the
            // needsUserOperation check, which ignores DiscoverCompleted either way.
            CustomEvent.Type.DiscoverCompleted -> {
                // Discover完了通知の受信時
                if (!isPushedBack) {
                    // Assigning through the setter already re-enables both buttons; the next two
                    // lines set them again directly.
                    isBackBtnDisabled = false
                    unauthenticatedOKButton.isEnabled = true
                    screenTitleView.setBackButtonEnableState(true)
                }
            }

            else -> Unit
        }

        // Example: with MiddleCompleted showing, a late ProgressLogTransfer cannot turn the screen
        // back into a progress bar.
        if (showView.needsUserOperation()) {
            // ユーザ操作を受け付け、何らかの通知に対応する必要があるステータスの場合は、この先の処理を行わない
            return
        }

        when (event.type) {
            // The view model sends the state already mapped to a ViewContents, such as Start,
            // NotExist, AllOff or CameraBusy, so it can be drawn directly.
            CustomEvent.Type.LogTransferState -> {
                event.userInfo!![UserInfoKey.Result].also {
                    receiveLogTransferState(result = it as ViewContents)
                }
            }

            // Both counts are required Ints in userInfo; a missing map or key throws here.
            CustomEvent.Type.ProgressLogTransfer -> {
                event.userInfo!!.also {
                    val rNum = it[UserInfoKey.RecvNum] as Int
                    val tNum = it[UserInfoKey.TotalNum] as Int
                    setProgressLogTransfer(receiveNum = rNum, totalNum = tNum)
                }
            }

            // The result and both counts are needed together to choose among the Completed,
            // MiddleCompleted, NonTransfer and failure screens in receiveLogTransferResult.
            CustomEvent.Type.FinishLogTransfer -> {
                event.userInfo!!.also {
                    val result = it[UserInfoKey.Result]
                    val rNum = it[UserInfoKey.RecvNum]
                    val tNum = it[UserInfoKey.TotalNum]
                    receiveLogTransferResult(
                        result = result as TransferResult,
                        receiveNum = rNum as Int,
                        totalNum = tNum as Int,
                    )
                }
            }

            // A link error during a transfer ends it on this side: the keep-screen-on flag is
            // cleared, and the screen depends on whether any file had already arrived.
            CustomEvent.Type.BleCommunicationError -> {
                isTransferring = false
                setValidKeepScreenOn(false)
                // Zero received files gives the full-failure modal over the transfer view; one or
                // more gives the partial BltFailure view, so the user can still see that some logs
                // were saved.
                if (viewModel.getTransferReceiveNum() == 0) {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_LOG_TRANSFER)
                    switchContentView(ViewContents.BltFailureNonTransfer)
                } else {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_PARTIALLY_SUCCESSFUL_FOR_LOG_TRANSFER)
                    switchContentView(ViewContents.BltFailure)
                }
            }

            else -> Unit
        }
    }

    /**
     * ログ転送状態受信メソッド
     *
     * @param result ログ転送に関する状態
     */
    private fun receiveLogTransferState(result: ViewContents) {
        // メインスレッドでない場合だけ、メインスレッドで同じ処理を実行
        if (!Utils.isMainThread(this)) {
            // Re-posts itself on the main dispatcher and returns, so the rest of the method only
            // ever runs on the main thread where views may be touched.
            CoroutineScope(Dispatchers.Main).launch {
                receiveLogTransferState(result = result)
            }
            return
        }
        LogUtil.log(className, "receiveLogTransferState", "result[$result]")

        // Back was pressed on the Indicator view and its 3-second wait is still pending. The first
        // state that arrives cancels the timer and starts the close instead of drawing the state.
        if (isWaitStartStatus) {
            // 戻るボタン押下後に結果を待機していた場合は、画面を閉じる処理を行う
            startWaitTimer?.removeCallbacksAndMessages(null)
            startWaitTimer = null
            isWaitStartStatus = false

            // isWaitStartStatus was cleared just above, so showIndicatorBackBtn takes its delayed
            // branch: the indicator stays up for another 3 seconds and the screen then closes.
            showIndicatorBackBtn()
            return
        }

        // Any other state is drawn as is, including OthersFailure, which closes the screen with a
        // system error.
        switchContentView(result)
    }

    /**
     * ログ転送の進捗の更新メソッド
     *
     * @param receiveNum 受信数
     * @param totalNum 全受信数
     */
    private fun setProgressLogTransfer(receiveNum: Int, totalNum: Int) {
        // メインスレッドでない場合だけ、メインスレッドで同じ処理を実行
        if (!Utils.isMainThread(this)) {
            // Same main-thread hand-off as in receiveLogTransferState.
            CoroutineScope(Dispatchers.Main).launch {
                setProgressLogTransfer(receiveNum = receiveNum, totalNum = totalNum)
            }
            return
        }

        // Integer percent, truncated: 3 of 8 files gives 300 / 8 = 37. The multiplication comes
        // first so the result does not collapse to 0.
        progressBar.progress = receiveNum * 100 / totalNum
        LogUtil.log(className, "setProgressLogTransfer", "total--->[${totalNum}] received--->[${receiveNum}]")
    }

    /**
     * ログ転送結果の受信メソッド
     *
     * @param result ログ転送結果
     * @param receiveNum 受信数
     * @param totalNum 全受信数
     */
    private fun receiveLogTransferResult(result: TransferResult, receiveNum: Int, totalNum: Int) {
        // メインスレッドでない場合だけ、メインスレッドで同じ処理を実行
        if (!Utils.isMainThread(this)) {
            // Same main-thread hand-off as in receiveLogTransferState.
            CoroutineScope(Dispatchers.Main).launch {
                receiveLogTransferResult(
                    result = result,
                    receiveNum = receiveNum,
                    totalNum = totalNum,
                )
            }
            return
        }
        LogUtil.log(className, "receiveLogTransferResult", "")

        // Every result ends the active transfer, so the disconnect check may close the screen
        // again and the display may sleep again.
        isTransferring = false
        // 転送状態を解除（画面をスリープさせても良い状態にする）
        setValidKeepScreenOn(false)

        LogUtil.log(
            className,
            "receiveLogTransferResult",
            "result--->[${result}] total--->[${totalNum}] count--->[${receiveNum}]",
        )

        // Maps the transfer result plus the received and total counts to one screen. Each error
        // branch also reports an analytics error code that separates zero-file failures from
        // partial successes.
        when (result) {
            // Suspend is handled like Success: the user stopped the transfer and the counts alone
            // decide the screen.
            TransferResult.Success, TransferResult.Suspend -> {
                // Example: 5 of 5 gives Completed; 3 of 5 gives MiddleCompleted; 0 of 5 gives
                // NonTransfer. Any count that is neither equal to the total nor in 1 until total
                // also ends in NonTransfer.
                progressBar.progress = receiveNum * 100 / totalNum
                if (receiveNum == totalNum) {
                    //  （全転送正常完了）
                    switchContentView(ViewContents.Completed)
                } else if (1 <= receiveNum && receiveNum < totalNum) {
                    // （1枚以上転送し正常完了）
                    switchContentView(ViewContents.MiddleCompleted)
                } else {
                    // （0枚で終了）
                    switchContentView(ViewContents.NonTransfer)
                }
            }

            // Passing the result on lets getErrorCode inside switchContentView pick the error code
            // for the system error that closes the screen.
            TransferResult.Other_Error -> {
                switchContentView(ViewContents.OthersFailure, result)
            }

            // A storage failure is not reported as an error when every file arrived; the partial
            // and zero cases set isOutOfStorage first so that the screen they switch to shows the
            // storage wording.
            TransferResult.Save_Error -> {
                if (receiveNum == totalNum) {
                    //  （全転送完了）
                    switchContentView(ViewContents.Completed)
                } else if (1 <= receiveNum && receiveNum < totalNum) {
                    // （1枚以上転送したが容量不足のためログ転送が中断した場合）
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_LOG_FILE_DUE_TO_INSUFFICIENT_CAPACITY_PARTIALLY_SUCCESSFUL_FOR_LOG_TRANSFER)
                    // Must be set before the switch: showInterruptionView reads it to show the
                    // attention label.
                    isOutOfStorage = true
                    switchContentView(ViewContents.MiddleCompleted)
                } else {
                    // （0枚で容量不足のためログ転送失敗になった場合）
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_LOG_FILE_DUE_TO_INSUFFICIENT_CAPACITY_FOR_LOG_TRANSFER)
                    isOutOfStorage = true
                    switchContentView(ViewContents.Failure)
                }
            }

            // Same zero versus partial split as the BleCommunicationError event in
            // executeBLEEvent, reached here through the finish event instead.
            TransferResult.BLE_Error -> {
                // 転送されたファイルが0件の場合
                if (receiveNum == 0) {
                    // bluetooth切断時のエラーログ送信
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_LOG_TRANSFER)
                    switchContentView(ViewContents.BltFailureNonTransfer)
                } else {
                    // bluetooth切断時のエラーログ送信
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_PARTIALLY_SUCCESSFUL_FOR_LOG_TRANSFER)
                    switchContentView(ViewContents.BltFailure)
                }
            }

            // The two error kinds share the screens and differ only in the analytics code: zero
            // files gives the Failure modal, one or more gives the ReadFailure interruption view.
            TransferResult.Read_Error, TransferResult.CheckSum_Error -> {
                // 転送されたファイルが0件の場合
                if (receiveNum == 0) {
                    when (result) {
                        TransferResult.Read_Error -> {
                            // ログファイルが読み込めない場合
                            AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_LOG_READ_FOR_LOG_TRANSFER)
                        }

                        else -> { // CheckSum_Error
                            // 転送されたログファイルが不正な場合（チェックサムエラー）
                            AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_LOG_INVALID_FOR_LOG_TRANSFER)
                        }
                    }
                    switchContentView(ViewContents.Failure)
                } else {
                    when (result) {
                        TransferResult.Read_Error -> {
                            // 一部成功の場合にログファイルが読み込めない場合
                            AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_LOG_READ_PARTIALLY_SUCCESSFUL_FOR_LOG_TRANSFER)
                        }

                        else -> { // CheckSum_Error
                            // 一部成功の場合にログファイルが不正な場合（チェックサムエラー）
                            AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_LOG_INVALID_PARTIALLY_SUCCESSFUL_FOR_LOG_TRANSFER)
                        }
                    }

                    // ReadFailure reuses the interruption layout with its own attention text.
                    switchContentView(ViewContents.ReadFailure)
                }
            }

            // The camera's backup error is reported as a camera error and then ends as a system
            // error that closes the screen, not as the NotTransferBackupFailure view.
            TransferResult.Not_Transfer_Backup_Error -> {
                // 未バックアップエラーの場合
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_PROCESS_FOR_LOG_TRANSFER)
                switchContentView(ViewContents.OthersFailure, result)
            }

            // The camera ended the transfer; this gives the EndFromCamera interruption view
            // whatever the counts are.
            TransferResult.End_From_Camera -> {
                // カメラ側が転送をやめた場合
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_CAMERA_END_FOR_LOG_TRANSFER)
                switchContentView(ViewContents.EndFromCamera)
            }

            // No analytics code is sent here, unlike the other failure branches; the user gets the
            // generic Failure modal.
            TransferResult.File_Info_Error -> {
                // ログファイルのサイズ・枚数の取得に失敗した場合
                switchContentView(ViewContents.Failure)
            }

            else -> switchContentView(ViewContents.OthersFailure, result)
        }
    }

    /**
     * BLE 接続状態変更処理メソッド
     *
     */
    private fun doProcessOnBLEConnectStateChanged() {
        // Does nothing while connected. On a disconnect outside a transfer it closes with the
        // toast flag set. During a transfer the disconnect is left to the BleCommunicationError or
        // FinishLogTransfer event.
        LogUtil.log(className, "doProcessOnBLEConnectStateChanged", "")
        // 接続状態の場合は何もしない
        if (viewModel.isBLEConnected(cameraID)) return

        // 転送中でなければ画面を閉じる
        if (!isTransferring) {
            // 転送状態の解除
            setValidKeepScreenOn(false)
            closeLogTransferView(needsToast = true)
        }
    }

    /**
     * 画面状態の更新メソッド
     *
     */
    private fun updateDisplayState() {
        // Rebuilds the screen after recreation. Restored user-facing states are redrawn as saved;
        // passive states are replaced by whatever the view model reports now. The connection is
        // checked at the end in every case that does not return early.
        LogUtil.log(className, Throwable().stackTrace[0].methodName, "isPushedBack:[${isPushedBack}]")

        // A tap-waiting state cannot have moved on while the activity was gone, so it is redrawn
        // directly. Indicator and Transferring may be stale, so they are looked up again.
        if (showView.needsUserOperation())
        // 画面回転した時の画面状態に戻す(入力を待っている画面が基本なので優先的に表示を戻す)
            {
                // The stored result matters only for OthersFailure, where it selects the error
                // code; with no stored result, Success is used and maps to the unexpected-error
                // code.
                val logTransferResult = viewModel.getLogTransferResult() ?: TransferResult.Success
                switchContentView(showView, logTransferResult)
                // Puts the indicator back over the restored view when back had already been
                // pressed, matching what showIndicatorBackBtn displayed.
                if (isPushedBack) {
                    indicator.visibility = View.VISIBLE
                }
            } else {
            // 表示をしていないところでログ転送のステータスが動いていた場合に復帰できないので、その状態のステータスに戻す

            // ログ転送状態を確認する
            val logTransferProcessState = viewModel.getLogTransferProcessState()
            // With no process state there is nothing to resume, so the screen closes with default
            // result flags.
            if (logTransferProcessState == null) {
                closeLogTransferView()
                return
            }
            // Both counts use -1 for not known yet; the branches below skip drawing when either is
            // -1.
            val transferReceiveNum = viewModel.getTransferReceiveNum()
            val transferTotalNum = viewModel.getTransferTotalNum(cameraID)
            val logTransferResult = viewModel.getLogTransferResult()
            // Each process state is redrawn through the same methods the live events use, so a
            // restored screen ends up the same as one that never went away.
            when (logTransferProcessState) {
                // ログ転送結果が通知されている状態
                LogTransferProcessState.CompletedRequest -> {
                    if (logTransferResult != null) {
                        // 通知された結果からログ転送画面を表示
                        receiveLogTransferState(
                            viewModel.getViewContentsForLogTransferState(
                                cameraID,
                                logTransferResult,
                            ),
                        )
                    }
                }

                // ログ転送リクエスト中、もしくは中断リクエスト中の場合
                LogTransferProcessState.Requesting, LogTransferProcessState.Interrupting -> {
                    // A request or abort still in flight; the indicator stays until its
                    // LogTransferState or FinishLogTransfer event arrives.
                    switchContentView(ViewContents.Indicator)
                }

                // 転送中の状態
                LogTransferProcessState.Transferring -> {
                    // Restores the flags that onPushStart set before the recreation, so a
                    // disconnect during the transfer does not close the screen.
                    isTransferring = true
                    setValidKeepScreenOn(true)
                    // 受信数・全受信数が取得できていない場合はスキップ
                    if (transferReceiveNum != -1 && transferTotalNum != -1) {
                        switchContentView(ViewContents.Transferring)
                        // Must come after the switch, because showTransferringView resets the bar
                        // to 0.
                        setProgressLogTransfer(receiveNum = transferReceiveNum, totalNum = transferTotalNum)
                    }
                }

                // A finished transfer whose result was not yet drawn; it is replayed through
                // receiveLogTransferResult with the stored counts.
                LogTransferProcessState.Other -> {
                    // 結果・受信数・全受信数のどれかが取得できていない場合は画面処理をスキップ
                    if (logTransferResult != null && transferReceiveNum != -1 && transferTotalNum != -1) {
                        receiveLogTransferResult(
                            result = logTransferResult,
                            receiveNum = transferReceiveNum,
                            totalNum = transferTotalNum,
                        )
                    }
                }

                // The view model has already ended the feature, so the screen closes without
                // drawing anything.
                LogTransferProcessState.Close -> {
                    // ログ転送機能を終了する
                    closeLogTransferView()
                }

                else -> Unit
            }
        }
        // ステータスに依らず接続状態をみる
        doProcessOnBLEConnectStateChanged()
    }

    /**
     * 画面表示の切り替えメソッド
     *
     * @param contents 表示する画面の種類
     * @param transferResult ログ転送結果通知
     */
    private fun switchContentView(
        contents: ViewContents,
        transferResult: TransferResult = TransferResult.Success,
    ) {
        // The only method that changes showView, so every state the back key and the saved state
        // see passes through here.
        LogUtil.log(className, "switchContentView", "ViewContents--->[${contents}]")
        showView = contents

        // Hides all five containers first. The modal is not touched here; it is hidden only by its
        // own button handlers.
        indicator.visibility = View.GONE
        funcLogTransferStart.visibility = View.GONE
        funcLogTransferProcessing.visibility = View.GONE
        funcLogTransferNoLog.visibility = View.GONE
        funcLogTransferUnauthenticated.visibility = View.GONE

        when (contents) {
            ViewContents.Indicator -> {
                indicator.visibility = View.VISIBLE
            }
            ViewContents.Start -> {
                showStartView()
            }
            ViewContents.Transferring -> {
                showTransferringView()
            }
            ViewContents.Completed -> {
                showCompletedView()
            }
            // CameraBusy draws no container: only the modal is visible, and its button closes the
            // screen.
            ViewContents.CameraBusy -> {
                showErrorModal(contents)
            }
            // These two put the modal over the transfer view, whose video and progress bar were
            // just reset by showTransferringView.
            ViewContents.Failure, ViewContents.BltFailureNonTransfer -> {
                showTransferringView()
                showErrorModal(contents)
            }
            // All partial or interrupted endings share the transfer container with the check image
            // swapped for an information icon; showInterruptionView picks the texts.
            ViewContents.MiddleCompleted,
            ViewContents.BltFailure,
            ViewContents.NotTransferBackupFailure,
            ViewContents.ReadFailure,
            ViewContents.EndFromCamera,
            ViewContents.NonTransfer,
            -> {
                showInterruptionView(contents)
            }
            ViewContents.NotExist, ViewContents.AllOff -> {
                showNoLogView(contents)
            }
            ViewContents.Unauthenticated -> {
                showUnauthenticatedView()
            }
            // This state is never drawn. The error code is stored in the view model, and a
            // SystemError built from it is returned to the caller as the screen closes.
            ViewContents.OthersFailure -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferOthersFailure)
                // Other_Error and SystemErrorNoExistCamera have their own codes; every other
                // result, including the default Success, maps to the unexpected-transfer code.
                val errorCode = getErrorCode(transferStatus = transferResult)
                viewModel.setSystemErrorCode(errorCode)
                // The second argument tags the error with this view's system-error identifier, in
                // the form "[1]:" followed by its raw value.
                val systemError = SystemError(
                    errorCode.toString(),
                    String.format(
                        "[1]:%s",
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_FUNC_LOG_TRANSFER_VIEW.rawValue,
                    ),
                )
                // closeLogTransferView puts the error in the result intent under the "SystemError"
                // key.
                closeLogTransferView(systemError = systemError)
            }
            else -> Unit
        }
    }

    /**
     * 画面-[01A] 画面表示メソッド
     *
     */
    private fun showStartView() {
        // Each show method logs its analytics screen first; loggingScreenEvent skips the call when
        // that screen is already the current one.
        loggingScreenEvent(ScreenKind.FuncLogTransferLogTransfer)
        screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse1
        funcLogTransferStart.visibility = View.VISIBLE
    }

    /**
     * 画面-[02A] 画面表示メソッド
     *
     */
    private fun showTransferringView() {
        // Also shown under the Failure and BltFailureNonTransfer modals, so it must leave the stop
        // button visible and the completed button hidden.
        loggingScreenEvent(ScreenKind.FuncLogTransferLogTransferring)
        screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse2
        // Starts the clip only if it is not already playing, so a repeated switch does not restart
        // it.
        if (!videoView.isPlaying) videoView.start()
        // The bar always restarts from 0; progress events or the restore path then set the real
        // value.
        progressBar.progress = 0

        transferringTitle.text = Utils.stringFormatCustom(
            resources.getString(R.string._15_02A_002),
            glossaryStr,
        )
        transferringAttentionLabel.text = resources.getString(R.string._15_02A_004)

        // Toggles every child of the shared container, because the Completed and interruption
        // views leave them in other states.
        videoView.visibility = View.VISIBLE
        completedImage.visibility = View.GONE
        remainActivityRecordMessage.visibility = View.GONE
        transferringAttentionLabel.visibility = View.VISIBLE
        stopButton.visibility = View.VISIBLE
        completedButton.visibility = View.GONE

        funcLogTransferProcessing.visibility = View.VISIBLE
    }

    /**
     * 画面-[02B] 画面表示メソッド
     *
     */
    private fun showCompletedView() {
        // Reuses the transfer container: the video is paused and hidden, and a green check image
        // is shown in its place.
        loggingScreenEvent(ScreenKind.FuncLogTransferFinishLogTransfer)
        screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse2
        completedImage.setImageResource(R.drawable.icon_check_circle)
        completedImage.setColorFilter(ContextCompat.getColor(this, R.color.common_green))
        // Pausing stops playback of the hidden clip; onStart also won't restart it, because the
        // video is not VISIBLE.
        videoView.pause()

        transferringTitle.text = Utils.stringFormatCustom(
            resources.getString(R.string._15_02B_002),
            glossaryStr,
        )

        val message1 = Utils.stringFormatCustom(
            resources.getString(R.string._15_02B_003),
            glossaryStr,
        )
        val message2 = Utils.stringFormatCustom(
            resources.getString(R.string._15_02B_004),
            resources.getString(R.string._Glossary_002),
            resources.getString(R.string._Glossary_003),
        )
        val finalMessage = "$message1\n$message2"
        transferringAttentionLabel.text = Utils.stringFormatCustom(finalMessage)
        screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse2
        // INVISIBLE rather than GONE keeps the video's layout space while the check image is
        // shown.
        videoView.visibility = View.INVISIBLE
        completedImage.visibility = View.VISIBLE
        remainActivityRecordMessage.visibility = View.GONE
        transferringAttentionLabel.visibility = View.VISIBLE
        stopButton.visibility = View.GONE
        completedButton.visibility = View.VISIBLE

        funcLogTransferProcessing.visibility = View.VISIBLE
    }

    /**
     * 画面-[02F] [02G] ログ転送中断画面の表示メソッド
     *
     * @param contents 表示する画面の種類
     */
    private fun showInterruptionView(contents: ViewContents) {
        // Each branch sets the title, the remaining-record message and the attention label for its
        // state. The shared part after the when draws the information icon and the completed
        // button. Any other value returns before touching the container, which switchContentView
        // has already hidden.
        when (contents) {
            ViewContents.BltFailure -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferMiddleCompleted)
                transferringTitle.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_001),
                    glossaryStr,
                )
                remainActivityRecordMessage.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_002),
                    glossaryStr,
                )
                transferringAttentionLabel.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02F_009),
                    glossaryStr,
                    glossaryStr,
                )
                transferringAttentionLabel.visibility = View.VISIBLE
            }

            ViewContents.MiddleCompleted -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferMiddleCompleted)
                transferringTitle.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02F_002),
                    glossaryStr,
                )
                remainActivityRecordMessage.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02F_003),
                    glossaryStr,
                )
                // The attention label is shown only when the transfer stopped for lack of storage;
                // otherwise the partial success needs no warning.
                transferringAttentionLabel.visibility =
                    if (isOutOfStorage) View.VISIBLE else View.GONE
                transferringAttentionLabel.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02F_010),
                    glossaryStr,
                    glossaryStr,
                    glossaryStr,
                )
            }

            ViewContents.ReadFailure -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferMiddleCompleted)
                transferringTitle.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_001),
                    glossaryStr,
                )
                remainActivityRecordMessage.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_002),
                    glossaryStr,
                )
                transferringAttentionLabel.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02F_008),
                    glossaryStr,
                    glossaryStr,
                )
                transferringAttentionLabel.visibility = View.VISIBLE
            }

            ViewContents.NonTransfer -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferNonTransfer)
                transferringTitle.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_001),
                    glossaryStr,
                )
                remainActivityRecordMessage.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_002),
                    glossaryStr,
                )
                transferringAttentionLabel.visibility =
                    if (isOutOfStorage) View.VISIBLE else View.GONE
                transferringAttentionLabel.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02F_010),
                    glossaryStr,
                    glossaryStr,
                    glossaryStr,
                )
            }

            ViewContents.EndFromCamera -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferMiddleCompleted)
                transferringTitle.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_001),
                    glossaryStr,
                )
                remainActivityRecordMessage.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_002),
                    glossaryStr,
                )
                transferringAttentionLabel.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02F_007),
                    glossaryStr,
                )
                transferringAttentionLabel.visibility = View.VISIBLE
            }

            ViewContents.NotTransferBackupFailure -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferMiddleCompleted)
                transferringTitle.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_001),
                    glossaryStr,
                )
                remainActivityRecordMessage.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02G_002),
                    glossaryStr,
                )
                transferringAttentionLabel.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02F_006),
                    glossaryStr,
                    glossaryStr,
                )
                transferringAttentionLabel.visibility = View.VISIBLE
            }

            else -> return
        }

        // Swaps the check image for a gray information icon, so these endings read as partial and
        // not as full success.
        completedImage.setImageResource(R.drawable.icon_information_circle_large)
        completedImage.setColorFilter(ContextCompat.getColor(this, R.color.common_icon_gray2))
        videoView.pause()

        screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse2
        completedImage.visibility = View.VISIBLE
        videoView.visibility = View.INVISIBLE
        remainActivityRecordMessage.visibility = View.VISIBLE
        stopButton.visibility = View.GONE
        completedButton.visibility = View.VISIBLE

        funcLogTransferProcessing.visibility = View.VISIBLE
    }

    /**
     * ログファイルなし・ログオフ状態画面の表示メソッド
     *
     * @param contents 表示する画面の種類
     */
    private fun showNoLogView(contents: ViewContents) {
        // Both states also report an analytics error code and put the texts for that state into
        // the shared NoLog container; any other value returns with nothing shown.
        when (contents) {
            ViewContents.NotExist -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferNotExist)
                val errorCode = ErrorCode.ERROR_NOT_EXIST_LOG_FOR_LOG_TRANSFER
                AnalyticsDataCollector.generalError(errorCode)
                noLogTitle.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_03_002),
                    glossaryStr,
                )
                noLogInfoLabel.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_03_003),
                    glossaryStr,
                )
                // NotExist has no attention text; AllOff sets one and makes it visible, so each
                // branch sets visibility explicitly.
                noLogAttentionLabel.visibility = View.GONE
                noLogButton.setText(R.string._15_03_004)
            }

            ViewContents.AllOff -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferNonSettingLog)
                val errorCode = ErrorCode.ERROR_OFF_ALL_LOG_SETTING_FOR_LOG_TRANSFER
                AnalyticsDataCollector.generalError(errorCode)

                noLogTitle.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_04_002),
                    glossaryStr,
                )
                noLogInfoLabel.text = Utils.stringFormatCustom(
                    resources.getString(R.string._15_04_003),
                    glossaryStr,
                )
                noLogAttentionLabel.setText(R.string._15_04_004)
                noLogAttentionLabel.visibility = View.VISIBLE
                noLogButton.setText(R.string._15_04_005)
            }

            else -> return
        }

        // Same title style as the Start view.
        screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse1
        funcLogTransferNoLog.visibility = View.VISIBLE
    }

    /**
     * 未認証状態画面の表示メソッド
     *
     */
    private fun showUnauthenticatedView() {
        // Reports the not-logged-in error each time the view is drawn, including redraws after
        // recreation.
        loggingScreenEvent(ScreenKind.FuncLogTransferUnauthenticated)
        val errorCode = ErrorCode.ERROR_NOT_LOGIN_FOR_LOG_TRANSFER
        AnalyticsDataCollector.generalError(errorCode)

        funcLogTransferUnauthenticated.visibility = View.VISIBLE
    }

    /**
     * エラーモーダルの表示メソッド
     *
     * @param contents 表示する画面の種類
     */
    private fun showErrorModal(contents: ViewContents) {
        // All three modals use the black-button type with the same title and button text; only the
        // message differs. The black button goes to didBlackBtn, which closes the screen.
        when (contents) {
            ViewContents.CameraBusy -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferFailedLogTransfer)
                val errorCode = ErrorCode.ERROR_FAIL_CHANGE_LOG_MODE_FOR_LOG_TRANSFER
                AnalyticsDataCollector.cameraConnectError(errorCode)

                val msg = resources.getString(R.string._15_02D_012)
                showCustomModal(
                    ModalType.BlackButton3,
                    Utils.stringFormatCustom(
                        resources.getString(R.string._15_02D_001),
                        glossaryStr,
                    ),
                    resources.getString(R.string._15_02D_006),
                    arrayOf(msg),
                )
            }
            ViewContents.BltFailureNonTransfer -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferFailedLogTransfer)
                val msg = Utils.stringFormatCustom(
                    resources.getString(R.string._15_02D_014),
                    resources.getString(R.string._Glossary_006),
                )
                showCustomModal(
                    ModalType.BlackButton3,
                    Utils.stringFormatCustom(
                        resources.getString(R.string._15_02D_001),
                        glossaryStr,
                    ),
                    resources.getString(R.string._15_02D_006),
                    arrayOf(msg),
                )
            }
            // Failure covers three cases; isOutOfStorage, set by a zero-file Save_Error, picks the
            // storage message over the generic one.
            ViewContents.Failure -> {
                loggingScreenEvent(ScreenKind.FuncLogTransferFailedLogTransfer)
                // Failureは[02D-1][02D-4][02D-5]の表示共用のためここで判断
                val msg = if (isOutOfStorage) {
                    Utils.stringFormatCustom(
                        resources.getString(R.string._15_02D_007),
                        glossaryStr,
                    )
                } else {
                    Utils.stringFormatCustom(
                        resources.getString(R.string._15_02D_010),
                        glossaryStr,
                    )
                }
                showCustomModal(
                    ModalType.BlackButton3,
                    Utils.stringFormatCustom(
                        resources.getString(R.string._15_02D_001),
                        glossaryStr,
                    ),
                    resources.getString(R.string._15_02D_006),
                    arrayOf(msg),
                )
            }
            else -> Unit
        }
    }

    /**
     * カスタムモーダルの表示メソッド
     *
     * @param modalType 表示モーダルの種類
     * @param title タイトル
     * @param buttonTitle ボタンタイトル
     * @param messages メッセージ
     */
    private fun showCustomModal(
        modalType: ModalType,
        title: String,
        buttonTitle: String,
        messages: Array<String>? = null,
    ) {
        // Type is set first. The back callback reads modal.type later to decide whether back acts
        // as cancel or as close.
        modal.type = modalType
        modal.setTitle(title)
        modal.setRunBtnText(buttonTitle)
        // With no messages, as for the suspend dialog, setMsg is not called and the message area
        // is left as it was.
        if (messages != null) modal.setMsg(
            BulletedLabels.BulletedType.WithoutBulleted,
            messages,
        )
        modal.visibility = View.VISIBLE
    }

    /**
     * 転送開始ボタンタップ処理メソッド
     *
     * @param button 転送開始ボタン
     */
    internal fun onPushStart(button: Button?) {
        // Order matters: the view switches to Transferring before the request goes out, so
        // progress events, which are accepted only in passive states, are not dropped.
        LogUtil.log(className, "onPushStart", button.toString())
        loggingTappedEvent(
            ButtonKind.LogTransfer.Entrance.ReceiveActivity.id,
        )

        // Marks the transfer as active so that a disconnect now becomes an error screen instead of
        // an immediate close.
        isTransferring = true
        // UI：[Transferring]に表示切替
        switchContentView(ViewContents.Transferring)

        // 転送状態の設定（画面をスリープさせないようにする）
        setValidKeepScreenOn(true)
        // The camera's reply arrives as ProgressLogTransfer and then FinishLogTransfer or
        // BleCommunicationError events.
        viewModel.requestStartLogTransfer(cameraID)
    }

    /**
     * 転送停止ボタンタップ処理メソッド
     *
     * @param button 転送停止ボタン
     */
    internal fun onPushStop(button: Button? = null) {
        // Pauses the transfer and asks the user to confirm. onBtnWhiteDo aborts the transfer;
        // onBtnWhiteCancel and the back key resume it.
        LogUtil.log(className, "onPushStop", "[${Exception().stackTrace[0].lineNumber}]")

        // 転送中断ダイアログを表示する
        viewModel.suspendLogTransfer(cameraID)
        // Saved in the bundle, so a recreation while the dialog is open resumes the transfer in
        // onCreate.
        isSuspending = true
        showCustomModal(
            ModalType.WhiteButton1,
            Utils.stringFormatCustom(resources.getString(R.string._15_02C_001), glossaryStr),
            resources.getString(R.string._15_02C_003),
        )

        // ダイアログのキャンセルタップ時に戻る画面は、現状のアナリティクス処理をみて判断する
        loggingTappedEvent(
            ButtonKind.LogTransfer.LogTransferring.CancelReceive.id,
        )
        // Read after the tap is logged but before the dialog screen is logged, so it still holds
        // the transferring screen's ID.
        beforeCancelDialogScreenID = AnalyticsDataCollector.getCurrentScreenID()
        loggingScreenEvent(ScreenKind.FuncLogTransferCancelDialog)
    }

    /**
     * 完了ボタンタップ処理メソッド
     *
     * @param button 完了ボタン
     */
    internal fun onPushCompleted(button: Button? = null) {
        LogUtil.log(className, "onPushCompleted", "[${Exception().stackTrace[0].lineNumber}]")

        // The button ID depends on which analytics screen is current: the full-completion screen,
        // or the partial and non-transfer screens; anything else is logged as -1.
        val buttonKind = when (AnalyticsDataCollector.getCurrentScreenID()) {
            ScreenKind.FuncLogTransferFinishLogTransfer.id -> {
                ButtonKind.LogTransfer.LogTransferring.FinishLogTransferOK.id
            }
            ScreenKind.FuncLogTransferMiddleCompleted.id, ScreenKind.FuncLogTransferNonTransfer.id -> {
                ButtonKind.LogTransfer.LogTransferring.MiddleCompletedOK.id
            }
            else -> -1 // あり得ないはずだが用意しておく
        }
        loggingTappedEvent(buttonKind)

        // Closes with default flags: no log-setting request and no toast.
        closeLogTransferView()
    }

    /**
     * [03]OKボタン、[04]ログ記録設定ボタンのタップ処理メソッド
     *
     * @param button 設定ボタン
     */
    internal fun onPushNoLog(button: Button? = null) {
        LogUtil.log(className, "onPushNoLog", "[${Exception().stackTrace[0].lineNumber}]")

        // Tells the caller to open log settings only when the button was pressed on the AllOff
        // screen; NotExist just closes.
        closeLogTransferView(
            isSetLogConfig = (showView == ViewContents.AllOff),
        )
        // The screen ID is read after closeLogTransferView has run, and it picks between the
        // NotExist OK and the AllOff setting button IDs.
        val buttonKind = when (AnalyticsDataCollector.getCurrentScreenID()) {
            ScreenKind.FuncLogTransferNotExist.id -> ButtonKind.LogTransfer.NotExist.OK.id
            ScreenKind.FuncLogTransferNonSettingLog.id -> ButtonKind.LogTransfer.NonSettingLog.LogRecordSetting.id
            else -> -1 // あり得ないはずだが用意しておく
        }
        loggingTappedEvent(buttonKind)
    }

    /**
     * Okボタンタップ処理メソッド
     *
     * @param button okボタン
     */
    internal fun onPushUnauthenticatedOK(button: Button? = null) {
        // Reached from the button and from the back key on the Unauthenticated view. The button is
        // disabled together with the title back button until discovery completes.
        LogUtil.log(className, "onPushUnauthenticatedOK", "[${Exception().stackTrace[0].lineNumber}]")
        val buttonKind = ButtonKind.LogTransfer.Unauthenticated.OK.id
        loggingTappedEvent(buttonKind)
        closeLogTransferView()
    }

    /**
     * ログアクティビティ記録方法確認ボタンタップ処理メソッド
     *
     * @param button ログアクティビティ記録方法確認ボタン
     */
    internal fun onPushActivityRecord(button: Button?) {
        LogUtil.log(className, "onPushActivityRecord", "[${Exception().stackTrace[0].lineNumber}]")
        // Logs the tap, marks the walk-through as open, and starts it through the registered
        // launcher with a vertical open animation.
        val buttonKind = ButtonKind.LogTransfer.Unauthenticated.ActivityRecode.id
        loggingTappedEvent(buttonKind)
        // 画面遷移
        isWalkThroughView = true
        // The extras name the walk-through page, this activity as the caller, and the camera, so
        // the walk-through can show the matching content.
        val intent = Intent(this, WalkThroughActivity::class.java)
        intent.putExtra(
            "whichView",
            WhichWalkThroughView.HowToUseTheShootingActivityFunctionShortVersion,
        )
        intent.putExtra(
            "activityType",
            ActivityType.FuncLogTransfer,
        )
        intent.putExtra(
            "cameraId",
            cameraID,
        )
        // The result, whatever it is, is handled by walkThroughLauncher, which re-checks the
        // connection.
        walkThroughLauncher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move,
            ),
        )
    }

    /**
     * BlackButtonタップ時のコールバックメソッド
     *
     * @param sender モーダル
     */
    override fun onBtnBlack(sender: Any) {
        // Black-button modals are the error modals drawn by showErrorModal; each one closes the
        // screen.
        didBlackBtn()
    }

    /**
     * dialog：ログ転送 黒ボタン時の処理メソッド
     *
     */
    private fun didBlackBtn() {
        // Logs the OK tap against the current error screen, hides the modal, and closes with
        // default result flags.
        LogUtil.log(className, "onBtnBlack", "")
        val errorButtonKind = getDialogOKButtonId()
        loggingTappedEvent(errorButtonKind)

        // The modal is hidden before closing; the back callback also calls this method for a
        // visible BlackButton3 modal.
        modal.visibility = View.GONE
        closeLogTransferView()
    }

    /**
     * dialog：OKボタンのボタンID取得メソッド
     *
     * @return ボタンID
     */
    private fun getDialogOKButtonId(): Int = when (AnalyticsDataCollector.getCurrentScreenID()) {
        // Maps the current analytics screen to an OK button ID: the failed-transfer modal or the
        // other-failure screen, with -1 for anything else.
        ScreenKind.FuncLogTransferFailedLogTransfer.id -> {
            ButtonKind.LogTransfer.LogTransferring.FailedLogTransferOK.id
        }
        ScreenKind.FuncLogTransferOthersFailure.id -> {
            ButtonKind.LogTransfer.LogTransferring.OthersFailureOK.id
        }
        else -> {
            -1 // あり得ないはずだが用意しておく
        }
    }

    /**
     * WhiteButtonOK時のコールバックメソッド（アラート：転送中断）
     *
     * @param sender モーダル
     */
    override fun onBtnWhiteDo(sender: Any) {
        // Confirms the suspend dialog: the transfer is aborted and the indicator waits for the
        // abort's outcome.
        LogUtil.log(className, "onBtnWhiteDo", "")
        // 「転送を中断する」ボタンのタップ時処理
        loggingTappedEvent(
            ButtonKind.LogTransfer.LogTransferring.Suspend.id,
        )
        setValidKeepScreenOn(false)
        modal.visibility = View.GONE
        isSuspending = false
        // Abort is sent only after isSuspending is cleared, so a recreation from now on does not
        // resume the transfer.
        viewModel.abortLogTransfer(cameraID)
        // Indicator is a passive state, so the abort's LogTransferState or FinishLogTransfer event
        // is drawn when it arrives.
        switchContentView(ViewContents.Indicator)
    }

    /**
     * WhiteButtonCancel時のコールバックメソッド（アラート：転送中断）
     *
     * @param sender モーダル
     */
    override fun onBtnWhiteCancel(sender: Any) {
        // Also reached from the back key when the white-button dialog is visible.
        didModalCancelBtn()
    }

    /**
     * モーダルのキャンセルボタンタップ時の処理メソッド
     *
     */
    private fun didModalCancelBtn() {
        // Dismisses the suspend dialog and resumes the paused transfer; the transfer view
        // underneath was never replaced.
        LogUtil.log(className, "onBtnWhiteCancel", "")
        // 「キャンセルボタン」ボタンのタップ時処理
        loggingTappedEvent(
            ButtonKind.LogTransfer.LogTransferring.Cancel.id,
        )
        modal.visibility = View.GONE
        isSuspending = false
        // isSuspending is cleared before resuming, so a later recreation does not resume a second
        // time.
        viewModel.resumeLogTransfer(cameraID)
        // 「中断ダイアログ」を開く前に見ていた画面に戻す
        loggingScreenEvent(beforeCancelDialogScreenID)
    }

    /**
     * 戻るボタン押下時のコールバックメソッド
     *
     * @param view 戻るボタン
     */
    override fun onBtnBack(view: View) {
        didBackBtn()
    }

    /**
     * 転送画面 戻る時の処理メソッド
     *
     */
    private fun didBackBtn() {
        // Common back handling for the title button, the system back key on passive and no-log
        // screens, and the three-second timer.
        LogUtil.log(className, "onBtnBack", "")
        val errorButtonKind = getBackButtonId()
        loggingTappedEvent(
            errorButtonKind,
        )
        // Disables both back paths at once, so a second press cannot schedule a second close.
        isBackBtnDisabled = true
        // Indicator waits up to 3 seconds for a state event; Start leaves through the delayed
        // indicator; every other view closes at once.
        when (showView) {
            ViewContents.Indicator -> {
                isWaitStartStatus = true

                // 3秒経過後に戻る処理を行う
                startWaitTimer = Handler(Looper.getMainLooper())
                // If no state event arrives within 3000 ms, isWaitStartStatus is still true, so
                // showIndicatorBackBtn closes without another wait.
                startWaitTimer!!.postDelayed({
                    startWaitTimer = null
                    showIndicatorBackBtn()
                }, 3000)
            }
            ViewContents.Start -> {
                showIndicatorBackBtn()
            }
            else -> {
                // Blocks late events in executeBLEEvent while the activity finishes.
                isPushedBack = true
                closeLogTransferView()
            }
        }
    }

    /**
     * インジケータを表示して画面を閉じる戻る処理メソッド
     *
     */
    private fun showIndicatorBackBtn() {
        // Set first, so every event that arrives during the wait below is dropped by
        // executeBLEEvent.
        isPushedBack = true
        // Stops the camera-side transfer before the screen leaves.
        viewModel.stopTransfer(cameraID)
        // 戻るボタンが押下されていたらインジケータを表示
        // 押下された場合、currentStateによらずいったんインジケータを表示
        indicator.visibility = View.VISIBLE
        // True only when reached from the Indicator timer, which has already waited 3 seconds;
        // from Start, or after a state event cleared the flag, the indicator is shown for 3
        // seconds first.
        if (isWaitStartStatus) {
            // 結果を待機していた場合は待たずに閉じる
            indicator.visibility = View.GONE
            closeLogTransferView()
        } else {
            // [01]インジケータ画面を3秒表示させてから閉じる
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    indicator.visibility = View.GONE
                    closeLogTransferView()
                },
                3000,
            )
        }
    }

    /**
     * 戻るボタンのボタンID取得メソッド
     *
     */
    private fun getBackButtonId(): Int = when (AnalyticsDataCollector.getCurrentScreenID()) {
        // Maps the current analytics screen to a back-button ID for the reading, entrance, no-log,
        // log-off and unauthenticated screens, with -1 for anything else.
        ScreenKind.FuncLogTransferReadingLogFile.id -> {
            ButtonKind.LogTransfer.ReadingLogFile.Back.id
        }
        ScreenKind.FuncLogTransferLogTransfer.id -> {
            ButtonKind.LogTransfer.Entrance.Back.id
        }
        ScreenKind.FuncLogTransferNotExist.id -> {
            ButtonKind.LogTransfer.NotExist.Back.id
        }
        ScreenKind.FuncLogTransferNonSettingLog.id -> {
            ButtonKind.LogTransfer.NonSettingLog.Back.id
        }
        ScreenKind.FuncLogTransferUnauthenticated.id -> {
            ButtonKind.LogTransfer.Unauthenticated.Back.id
        }
        else -> {
            -1 // あり得ないはずだが用意しておく
        }
    }

    /**
     * ログ取り込み時エラーコード取得メソッド
     *
     * @param transferStatus 転送ステータス
     * @return エラーコード
     */
    private fun getErrorCode(transferStatus: TransferResult): Int {
        // Returns the raw error code that the OthersFailure path stores in the view model and
        // turns into the SystemError text.
        return when (transferStatus) {
            TransferResult.Other_Error -> ErrorCode.ERROR_XLOG_TRANSFER_OTHER.rawValue
            TransferResult.SystemErrorNoExistCamera -> ErrorCode.ERROR_XLOG_TRANSFER_PARAMETER.rawValue
            else -> ErrorCode.ERROR_XLOG_TRANSFER_UNEXPECTED.rawValue
        }
    }

    /**
     * 画面スリープするしないの設定メソッド
     *
     * @param isValid 画面をスリープさせないか否か
     */
    private fun setValidKeepScreenOn(isValid: Boolean) {
        // Set when a transfer starts or is restored, and cleared on every result, error,
        // disconnect close and confirmed abort.
        LogUtil.log(className, "setValidKeepScreenOn", "isValid[${isValid}]")
        if (isValid) {
            // スリープにさせない
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            // スリープ可能にする
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * ログ転送ビュー(activity)終了メソッド
     *
     * @param isSetLogConfig ログ転送設定を変更するか否か
     * @param needsToast トーストを出すか否か
     * @param systemError システムエラー
     */
    private fun closeLogTransferView(
        isSetLogConfig: Boolean = false,
        needsToast: Boolean = false,
        systemError: SystemError? = null,
    ) {
        // Every exit from this screen goes through here: the view model is finished, the result
        // intent is filled, and the activity closes with a no-move animation.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            methodName,
            "isSetLogConfig[${isSetLogConfig}] needsToast[${needsToast}]",
        )

        // Finishes the view model before the result is built, so view-model work ends whichever
        // path closed the screen.
        viewModel.finish()
        val intent = Intent()
        intent.putExtra(FuncLogTransferResultKey.IsSetLogConfig.value, isSetLogConfig)
        intent.putExtra(FuncLogTransferResultKey.NeedsToast.value, needsToast)

        // Added only when a system error caused the close, under the literal "SystemError" key.
        systemError?.let {
            intent.putExtra("SystemError", systemError)
        }

        // RESULT_OK is returned on every path; the caller tells the outcomes apart by the two
        // boolean extras and the optional error.
        setResult(Activity.RESULT_OK, intent)
        finish()

        // Called after finish(), so the closing transition uses the no-move animation for both
        // sides.
        UiUtils.overrideTransition(
            this,
            1,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_no_move,
        )
    }

    /**
     * スクリーン表示のロギングメソッド
     *
     * @param screenID スクリーンID
     */
    private fun loggingScreenEvent(screenID: ScreenKind) {
        // Forwards the ScreenKind's ID to the string overload.
        loggingScreenEvent(screenID.id)
    }

    private fun loggingScreenEvent(screenID: String) {
        // Skips the log when the screen is already current, so redrawing the same state does not
        // count a second visit.
        if (screenID != AnalyticsDataCollector.getCurrentScreenID()) {
            AnalyticsDataCollector.displayScreen(screenID)
        }
    }

    /**
     * ボタンタップイベントのロギングメソッド
     *
     * @param buttonID ボタンID
     */
    private fun loggingTappedEvent(
        buttonID: Int,
    ) {
        // Tags each tap with whatever screen is current in analytics at that moment, not with
        // showView.
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(currentScreenID, buttonID)
    }

    /**
     * onBackPressedDispatcherのコールバック
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        // Order of checks: disabled back does nothing; an indicator shown over another view, the
        // pushed-back overlay, swallows the key; a visible modal takes the key; otherwise showView
        // decides.
        override fun handleOnBackPressed() {
            // 戻るボタン無効中は何もしない
            if (isBackBtnDisabled) {
                return
            }
            when {
                // The indicator is visible while showView is not Indicator only when
                // showIndicatorBackBtn or a restore put it over another view during the close.
                indicator.visibility == View.VISIBLE && showView != ViewContents.Indicator -> return
                // Back on the suspend dialog acts as cancel and resumes the transfer; back on an
                // error modal acts as its close button. Other modal types consume the key without
                // action.
                modal.visibility == View.VISIBLE -> {
                    modal.type?.let {
                        when (it) {
                            ModalType.WhiteButton1 -> didModalCancelBtn()
                            ModalType.BlackButton3 -> didBlackBtn() // 「閉じる」のダイアログ
                            else -> Unit
                        }
                    }
                    return
                }
            }

            // Each view maps to the same handler as its visible button; Transferring opens the
            // suspend dialog instead of leaving.
            when (showView) {
                ViewContents.Indicator, ViewContents.Start, ViewContents.NotExist, ViewContents.AllOff -> didBackBtn()
                ViewContents.Transferring -> onPushStop()
                ViewContents.Completed -> onPushCompleted()
                ViewContents.MiddleCompleted -> onPushCompleted()
                ViewContents.BltFailure -> onPushCompleted()
                ViewContents.NotTransferBackupFailure -> onPushCompleted()
                ViewContents.ReadFailure -> onPushCompleted()
                ViewContents.EndFromCamera -> onPushCompleted()
                ViewContents.NonTransfer -> onPushCompleted()
                ViewContents.Unauthenticated -> onPushUnauthenticatedOK()
                else -> Unit
            }
        }
    }

    /**
     * walkThroughViewから戻ってきた際にCamera接続状態を見て実行する処理
     * doProcessOnBLEConnectStateChanged()相当
     */
    private val walkThroughLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Logs the return to the unauthenticated screen unconditionally, then re-enables
            // ConnectedStatus handling and runs the disconnect check that was skipped while the
            // walk-through was on top.
            AnalyticsDataCollector.displayScreen(ScreenKind.FuncLogTransferUnauthenticated.id)
            isWalkThroughView = false
            doProcessOnBLEConnectStateChanged()
        }
}
