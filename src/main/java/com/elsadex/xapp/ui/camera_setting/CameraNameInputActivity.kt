/*
 * Shows an editable camera name, checks it as the user types, and sends it to the camera through
 * CameraNameInputViewModel, then returns a result to the calling screen. onCreate reads the name
 * and ID from the intent, initializes the view model with the ID and collects its event flow.
 * handleNotification turns each event into either closing the screen or showing the failure modal.
 * onPushApply shows the indicator and starts setCameraName off the main thread; the outcome comes
 * back only as an UpdateFinished event. screenID is the shared state that ties each tap log to the
 * screen most recently shown.
 */
package com.elsadex.xapp.ui.camera_setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.CameraProductType
import com.elsadex.xapp.common.CameraSettingSetProcessState
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.UserInputView
import com.elsadex.xapp.ui.common.UserInputViewDelegate
import com.elsadex.xapp.ui.common.setSafeClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CameraNameInputActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate, UserInputViewDelegate, CustomModalDelegate {

    // region:lateinit objects
    /** ルートレイアウト */
    private lateinit var layoutRoot: CustomConstraintLayout

    /** タイトルバー */
    private lateinit var screenTitleView: ScreenTitleView

    /** アプリケーション側のviewModel（特に通信を行う） */
    private lateinit var viewModel: CameraNameInputViewModel

    /** カメラ名の入力Component */
    private lateinit var userInputView: UserInputView

    /** 設定適用ボタン */
    private lateinit var applyButton: Button

    /** インジゲータ */
    private lateinit var indicatorView: CustomIndicator

    /** カスタムモーダル */
    private lateinit var customModal: CustomModal

    /** エラーラベル */
    private lateinit var errorLabel: TextView
    // endregion

    // region:internal properties
    var cameraName: String = ""
    /**
     * Filled from the intent before viewModel.initialize; stays empty when the extra is missing.
     */
    var cameraId: String = ""

    /** シーンID：Firebaseログで利用 */
    private var screenID: ScreenKind = ScreenKind.Unspecified

    // 通信中か否か
    private var isCommunicating = false
    /**
     * Set on Apply so that the keyboard closing after layoutRoot takes focus is not logged as a
     * tap outside the text area.
     */
    private var isPushedPairingSuccessOK = false
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_name_input)

        // Must run before any other view access, since every view field is lateinit and would
        // throw UninitializedPropertyAccessException if read earlier.
        getRootView()

        applyButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(MainApplication.context, R.color.common_btnbackground_black3))

        // setup listeners
        applyButton.setSafeClickListener(::onPushApply)

        // setup screen title view.
        val screenTitle = applicationContext.getString(R.string._10_13B_015)
        screenTitleView.setTitle(screenTitle)
        screenTitleView.delegate = this

        // intent get camera name
        intent.getStringExtra(IntentKeyCameraControl.CAMERA_NAME.value)?.let { cameraName = it }

        // intent get cameraID
        intent.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value)?.let { cameraId = it }

        // setup viewModel
        viewModel = CameraNameInputViewModel()
        // initialize has to come before getCameraProductName and before the lifecycle observer is
        // added, because both read the view model's state.
        viewModel.initialize(cameraId)

        // Only for the X_PRO3 product name is the incoming name upper-cased before display, e.g.
        // "myCam" becomes "MYCAM".
        if(viewModel.getCameraProductName()==CameraProductType.X_PRO3.productName){
            cameraName=cameraName.uppercase()
        }

        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // setup view controller
        lifecycleScope.launch {
            // The collector lives in lifecycleScope, so it stops when the activity is destroyed;
            // each emitted CameraBleResult goes to handleNotification.
            viewModel.event.collect { handleNotification(it) }
        }

        errorLabel.visibility = View.GONE

        // apply user input view
        userInputView.delegate = this
        // 英字と数字のキーボードを表示
        userInputView.setMaxLength(15)
        userInputView.setInputTypeAlphabet(true, true)
        userInputView.isShownPreview = true

        // On recreation the view model's process state decides the screen: a finished successful
        // apply closes with an update, a failed one re-shows the alert, and anything else restores
        // the typed text. A fresh launch instead resets the state.
        if (savedInstanceState != null) {
            if (viewModel.getProcState() == CameraSettingSetProcessState.ApplySuccess) {
                finishActivity(true)
            } else if (viewModel.getProcState() == CameraSettingSetProcessState.ApplyFailed) {
                showAlert()
            } else {
                // UserInputViewは再生成されると値が失われるため、旧値で上書きする
                savedInstanceState.getString("USER_INPUT_VALUE")?.let {
                    // This can only disable the button; the call also updates the error label and
                    // the border colour for the restored text.
                    if (!isCheckInputText(it)) {
                        applyButton.isEnabled = false
                    }
                    cameraName = it
                }
            }
        } else {
            viewModel.resetState()
        }
        // Runs after the restore branch, so a saved value overrides the intent name.
        userInputView.inputText = cameraName

        // custom modal
        customModal.type = ModalType.BlackButton3
        // アラート 保存失敗
        val modalTitle = applicationContext.getString(R.string._10_03A_T_001)
        customModal.setTitle(modalTitle)
        val labels = arrayOf(applicationContext.getString(R.string._10_14C_002))
        customModal.setMsg(BulletedLabels.BulletedType.WithoutBulleted, labels)
        customModal.setRunBtnText(applicationContext.getString(R.string._10_14C_003))
        customModal.delegate = this

        // キーボードを閉じる
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Keeps the keyboard hidden on entry even though the input view can take focus.
        manager.hideSoftInputFromWindow(layoutRoot.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        // onBackPressAction is registered here so the system back gesture follows the same rules
        // as the on-screen buttons.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        val screenKind = ScreenKind.CameraSettingChangeName
        displayScreen(screenKind)
    }

    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.bottomCameraNameInput)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called when the activity is destroyed so the view model drops its custom event
        // registration.
        viewModel.removeCustomEvent()
    }

    /** レイアウトビューを取得 */
    private fun getRootView() {
        layoutRoot = findViewById(R.id.layoutRoot)
        screenTitleView = findViewById(R.id.screenTitleView)
        userInputView = findViewById(R.id.userInputView)
        errorLabel = findViewById(R.id.notificationLabel)
        applyButton = findViewById(R.id.applyButton)
        indicatorView = findViewById(R.id.indicatorView)
        customModal = findViewById(R.id.customModal)
    }

    /** ViewModelからのNotificationを処理 */
    internal fun handleNotification(result: CameraBleResult) {
        when (result.type) {
            CameraBleResultType.BleConnectedStatusNotice -> {
                bleConnectedStatusNotice()
            }
            CameraBleResultType.UpdateFinished -> {
                // Non-Int data maps to -1. This matches no BtWriteResult ordinal, so no error
                // analytics are sent, but the alert is still shown unless the state is success or
                // waiting.
                notificationUpdateFinished(result.data as? Int ?: -1)
            }
            else -> {}
        }
    }

    private fun bleConnectedStatusNotice() {
        // Bluetoothが切断されれば画面を閉じる
        if (!viewModel.isBLEConnected()) {
            // Closes without requesting a screen update, keeping Firebase logging on.
            finishActivity(false, true)
        }
    }

    /** 入力テキスト変更時に適用ボタンの有効状態を更新 */
    override fun notifySetText(textField: EditText, isPushedClear: Boolean) {
        // A null text leaves the button state unchanged.
        val str = textField.text ?: return
        applyButton.isEnabled = isCheckInputText(str.toString())
    }

    override fun onTouchTextClearButton() {
        loggingTappedEvent(ButtonKind.CameraSetting.CameraNameInput.DeleteName)
    }

    override fun onTouchBeginEditButton() {
        loggingTappedEvent(ButtonKind.CameraSetting.CameraNameInput.EditName)
    }

    override fun notifyCloseKeyboardForFocusChanged() {
        if(isPushedPairingSuccessOK){
            return
        }
        loggingTappedEvent(ButtonKind.CameraSetting.CameraNameInput.TapOutOfTextArea)
    }

    /** カメラ名称のバリエーションチェック */
    private fun isCheckInputText(str: String): Boolean {

        // 2 dp converted to pixels and truncated, e.g. 6 px at density 3.
        val border: Int = with(UiUtils) { Dp(2f).toPx(MainApplication.context) }.toInt()
        val isInvalidText = UiUtils.containsInvalidText(str)
        val baseView = userInputView.baseView
        // The base view's background must be a GradientDrawable, or this cast throws. The stroke
        // is reset to gray on every call so that a previously red border clears once the text is
        // valid again.
        val drawable = baseView.background as GradientDrawable
        drawable.setStroke(border, resources.getColor(R.color.common_line_gray, null))
        // 無効な文字が含まれる場合はエラーラベルを表示
        errorLabel.visibility = if (isInvalidText) View.VISIBLE else View.GONE
        // The count from getGraphemeLength is compared with the same 15 used in setMaxLength. For
        // example, 15 passes and 16 fails with a red border, but the error label is shown only for
        // invalid characters, not for length.
        val textNumber = UiUtils.getGraphemeLength(str)
        // 無効な文字がなく15文字以内か
        if (!isInvalidText && textNumber <= 15) {
            return true
        }
        // エラー時は赤線にする
        drawable.setStroke(border, resources.getColor(R.color.UserInputView_text_red, null))
        return false
    }

    /************************************************************************************************
    Push Apply
    */
    internal fun onPushApply(button: Button) {
        isPushedPairingSuccessOK = true
        isCommunicating = true

        // FirebaseAnalytics：タップしたログ収集
        loggingTappedEvent(ButtonKind.CameraSetting.CameraNameInput.Apply)
        // FirebaseAnalytics：編集した文字数をログ収集
        val screenID = AnalyticsDataCollector.getCurrentScreenID()
        // This logs String.length, which counts UTF-16 units and can differ from the grapheme
        // count used in validation.
        AnalyticsDataCollector.editedText(screenID, userInputView.inputText.toString().length)

        // focus movement.
        layoutRoot.requestFocus()

        // display indicator.
        indicatorView.visibility = View.VISIBLE

        // camera name set.
        val formatText = MainApplication.instance.getString(R.string._10_13B_005)
        // The text sent is the formatted resource filled with "FUJIFILM" and the typed name, not
        // the raw input.
        val editCameraName = Utils.stringFormatCustom(formatText, "FUJIFILM", userInputView.inputText)

        // This coroutine is not tied to the activity lifecycle; its result reaches the screen only
        // through the view model's event flow.
        CoroutineScope(Dispatchers.Default).launch {
            viewModel.setCameraName(editCameraName)
        }
    }

    /************************************************************************************************
    Notification Process
     */

    /** API通信の後の処理 */
    private fun notificationUpdateFinished(code: Int) {
        // Waiting means the write is still in progress, so the event is ignored. Any state other
        // than success or waiting counts as failure.
        if (viewModel.getProcState() == CameraSettingSetProcessState.ApplySuccess) {
            finishActivity(true)
        } else if (viewModel.getProcState() == CameraSettingSetProcessState.Waiting) {
            return
        } else {
            // Error analytics are recorded only when the modal is not already visible, so repeated
            // failure events do not log twice; the alert is shown either way.
            if (customModal.visibility != View.VISIBLE) {
                // FirebaseAnalytics エラーログ収集
                if (code == BtWriteResult.TimeOutError.ordinal) {
                    AnalyticsDataCollector.timeout(ErrorCode.ERROR_FAIL_APPLY_PARING_CAMERA_NAME)
                } else if (code == BtWriteResult.OtherError.ordinal) {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_APPLY_PARING_CAMERA_NAME)
                }
            }
            showAlert()
        }
    }

    /** 結果を設定して画面を閉じる */
    private fun finishActivity(isUpdate: Boolean = false, isOutputFirebaseLog: Boolean = true) {
        // 更新後は画面更新を行う
        val bundle = Intent().apply {
            // These extras are the contract with the calling screen, which reads them from the
            // result intent.
            putExtra("TRANSITION_SOURCE", "CAMERA_NAME_INPUT")
            putExtra("OUTPUT_FIREBASE_LOG", isOutputFirebaseLog)
            putExtra("UPDATE_SCREEN", isUpdate)
        }
        // RESULT_OK is used for cancel and failure as well; the caller tells them apart by
        // UPDATE_SCREEN.
        setResult(Activity.RESULT_OK, bundle)
        finish()
        // The close animation is applied after finish so it replaces the default exit transition.
        UiUtils.overrideTransition(this as Activity,
        Activity.OVERRIDE_TRANSITION_CLOSE,R.anim.anim_vertical_no_move,
        R.anim.anim_vertical_close_exit)
    }

    /**
     * The input view loses its value when recreated, so the text is saved here and read back under
     * the same key in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // UserInputViewにおける入力に際しActivityが再生成されると値が失われるため保持する
        outState.putString("USER_INPUT_VALUE", userInputView.inputText)
        super.onSaveInstanceState(outState)
    }

    /**
     * Back acts as the modal's OK while the alert is up and is ignored while the indicator shows a
     * write in progress. Otherwise it behaves like Cancel.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (customModal.visibility == View.VISIBLE) {
                didModalBtn()
            } else if (indicatorView.visibility == View.VISIBLE) {
                return
            } else {
                didCancelBtn()
            }
        }
    }

    // region:custom modal
    override fun onBtnBlack(sender: Any) {
        // The modal's single black button closes the screen through the same path as back.
        didModalBtn()
    }

    /**
     * Closes without an update flag, so the caller does not refresh after a failed apply.
     */
    private fun didModalBtn() {
        // FirebaseAnalytics：OK(モーダル)ボタンタップ処理
        loggingTappedEvent(ButtonKind.CameraSetting.CameraNameInput.ErrorApplyOK)
        // モーダル閉じる
        customModal.visibility = View.GONE
        // 画面閉じる
        finishActivity()
    }
    // endregion

    /************************************************************************************************
    Back Button Action
     */
    override fun onBtnCancel(view: View) {
        // The title bar's back button takes the same cancel path as the system back gesture.
        didCancelBtn()
    }

    /************************************************************************************************
     Cancel Ok Button Action
     */
    /** ［Cancel］ボタンタップ処理 */
    private fun didCancelBtn() {
        // FirebaseAnalytics：タップしたログ収集・Cancel（全画面共通ボタン）
        loggingTappedEvent(ButtonKind.CameraSetting.CameraNameInput.Cancel)
        // 画面閉じる
        finishActivity()
    }

    /************************************************************************************************
     Alert
     */
    /** アラートを表示 */
    private fun showAlert() {
        // Besides showing the modal, this switches screenID to the error screen, so the OK tap is
        // logged under it.
        customModal.visibility = View.VISIBLE
        val screenKind = ScreenKind.CameraSettingNameInputErrorApply
        displayScreen(screenKind)
    }

    // region:firebase logging.
    /** FirebaseAnalytics:表示したログ収集 */
    private fun displayScreen(screenId: ScreenKind) {
        // Stored so that later tap events are attributed to this screen.
        this.screenID = screenId
        AnalyticsDataCollector.displayScreen(screenId)
    }

    /** FirebaseAnalytics:タップしたログ収集 */
    private fun loggingTappedEvent(buttonId: ButtonKind.CameraSetting.CameraNameInput) {
        // Uses the last screen set by displayScreen, which is Unspecified only until onCreate
        // reaches its end.
        AnalyticsDataCollector.tapped(screenID, buttonId.id)
    }
    // endregion

}
