/*
 * Runs the screen where the user names a camera backup and starts it, then hands the outcome back
 * to the calling screen. onCreate reads the camera ID and product name from the launching intent,
 * fills in a date-stamped default file name, and starts collecting events from
 * BackupRestoreViewModel. A Save tap goes through createBackup to viewModel.startBackup while an
 * indicator is shown. Results and connection changes arrive through handleEvent and end either in
 * an error modal or in closeBackupView, which finishes with RESULT_OK and flag extras. The view
 * model's backupRestoreState and a few fields saved in the Bundle let a recreated activity rebuild
 * the same indicator or modal.
 */
package com.elsadex.xapp.ui.backup_restore

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BackupIntentKey
import com.elsadex.xapp.common.BackupRestoreState
import com.elsadex.xapp.common.BackupResultKey
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.UserInfoKey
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
import java.time.chrono.ThaiBuddhistDate
import java.time.temporal.ChronoField
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the delegate for its title view, file name input and error modal, so their callbacks
 * arrive in the override methods further down.
 */
class BackupActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate, UserInputViewDelegate, CustomModalDelegate {
    // common
    private val className = this::class.java.simpleName
    /**
     * Comes from the launching intent and is empty if that extra is missing; it is only passed on
     * to startBackup.
     */
    private lateinit var productName: String

    // backup
    private lateinit var backupFileName: String
    /**
     * Holds the text the user typed when Save was pressed; it is empty until then. The modal
     * subtitles show it, and doProcessOnBLEDisconnected only closes the screen while it is still
     * empty.
     */
    private var backupFileNameOnShow = ""
    /**
     * Set on Save so that the keyboard-closing callback does not log a cancelled text edit for
     * that tap.
     */
    private var isTappedSaveButton = false
    /**
     * Set when Save was pressed without a BLE connection; it is kept in the Bundle so a recreated
     * activity shows the connection error modal again.
     */
    private var isConnectErrorOnSave = false
    /**
     * Chooses the extras that didModalBtn sends back; showErrorModal and
     * doProcessOnBLEDisconnected write it.
     */
    private var isDisconnected = false

    // view
    private lateinit var titleView: ScreenTitleView
    private lateinit var fileNameInputArea: UserInputView
    private lateinit var applyBackup: Button
    private lateinit var customIndicator: CustomIndicator
    private lateinit var errorModal: CustomModal

    // view model
    private lateinit var viewModel: BackupRestoreViewModel
    /**
     * Empty if the intent has no camera ID; every BLE connection check and startBackup call uses
     * it.
     */
    private lateinit var cameraID: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)

        titleView = findViewById(R.id.titleView)
        fileNameInputArea = findViewById(R.id.fileNameInputArea)
        applyBackup = findViewById(R.id.applyBackup)
        applyBackup.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(
            MainApplication.context, R.color.common_btnbackground_black3
        ))

        customIndicator = findViewById(R.id.customIndicator)
        errorModal = findViewById(R.id.errorModal)

        // notifySetText keeps the Save button enabled only for 1 to 64 graphemes, so this cap and
        // that check use the same upper bound.
        fileNameInputArea.setMaxLength(64)
        fileNameInputArea.delegate = this
        titleView.type = ScreenTitleView.TitleType.White3
        resources.getString(R.string._14_02A_002).also {
            titleView.setTitle(it)
        }
        titleView.delegate = this

        applyBackup.setSafeClickListener(::onPushCreateBackup)

        // get parameter
        cameraID = intent.getStringExtra(BackupIntentKey.CameraId.value) ?: ""
        productName = intent.getStringExtra(BackupIntentKey.ProductName.value) ?: ""

        // ViewModelProvider keeps this view model across configuration changes, so
        // backupRestoreState and backupRestoreResult are still there when updateDisplayState reads
        // them after recreation.
        viewModel = ViewModelProvider(this)[BackupRestoreViewModel::class.java]
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // Collection runs in lifecycleScope and stops when the activity is destroyed; a recreated
        // activity subscribes again here.
        lifecycleScope.launch {
            viewModel.event.collect { handleEvent(it) }
        }

        // check Bundle
        if (savedInstanceState == null) {
            backupFileName = generateDefaultBackupFileName()
            fileNameInputArea.inputText = backupFileName
        } else {
            viewModel.isDestroyActivity = false
            backupFileName = savedInstanceState.getString(BackupBundleKey.BackupFileName.value) ?: ""
            backupFileNameOnShow = savedInstanceState.getString(BackupBundleKey.BackupFileNameOnShow.value) ?: ""
            isConnectErrorOnSave = savedInstanceState.getBoolean(
                BackupBundleKey.ConnectErrorOnSave.value, false)
            updateDisplayState()
        }

        // set event
        onBackPressedDispatcher.addCallback(onBackPressAction)

        AnalyticsDataCollector.displayScreen(ScreenKind.BackupStart)
    }

    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.viewSystemNavigationArea)
    }

    /**
     * Builds the default name from the current local time. For Thai locale the year is the Thai
     * Buddhist year, which is 543 above the ISO year, and a different format string is used.
     * Calendar.MONTH is zero-based, so March (2) becomes 3. The year comes from a separate now()
     * call, while the other fields come from c.
     */
    private fun generateDefaultBackupFileName(): String {
        val c = Calendar.getInstance()
        val year: Int
        val formatStringID: Int
        if (Utils.getLanguageCode() == "th") {
            year = ThaiBuddhistDate.now().get(ChronoField.YEAR)
            formatStringID = R.string._14_02A_006
        } else {
            year = c[Calendar.YEAR]
            formatStringID = R.string._14_02A_003
        }
        val month = (c[Calendar.MONTH] + 1)
        val day = c[Calendar.DAY_OF_MONTH]
        val hour = c[Calendar.HOUR_OF_DAY]
        val minute = c[Calendar.MINUTE]
        val second = c[Calendar.SECOND]
        val backupFileNameFormat = resources.getString(formatStringID)
        return Utils.stringFormatCustom(backupFileNameFormat, year, month, day, hour, minute, second)
    }

    /**
     * A pending connect error takes priority over viewModel state. CreatingBackup shows the
     * indicator again. CompleteBackup replays the stored result only when one exists. Any other
     * state falls through to the disconnect check, which closes the screen only if BLE is down and
     * Save was never pressed.
     */
    private fun updateDisplayState() {
        val state = viewModel.backupRestoreState
        val result = viewModel.backupRestoreResult
        if (isConnectErrorOnSave) {
            val messages = arrayOf(resources.getString(R.string._14_01H_003))
            showErrorModal(
                resources.getString(R.string._14_01H_001),
                Utils.stringFormatCustom(resources.getString(R.string._14_01H_002), backupFileNameOnShow),
                messages,
                resources.getString(R.string._14_01H_004)
            )
        } else {
            when (state) {
                BackupRestoreState.CreatingBackup -> showIndicator()
                BackupRestoreState.CompleteBackup -> if (result != null) receiveBackupResult(result)
                else -> doProcessOnBLEDisconnected()
            }
        }
    }

    /**
     * Only these three values survive recreation; isTappedSaveButton and isDisconnected start
     * again as false.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BackupBundleKey.BackupFileName.value, backupFileName)
        outState.putString(BackupBundleKey.BackupFileNameOnShow.value, backupFileNameOnShow)
        outState.putBoolean(BackupBundleKey.ConnectErrorOnSave.value, isConnectErrorOnSave)
    }

    /**
     * Captures the typed name before starting, because createBackup and every error modal subtitle
     * read backupFileNameOnShow. Both the default backupFileName and the typed name are passed to
     * startBackup.
     */
    fun onPushCreateBackup(sender: Button) {
        loggingTappedEvent(ButtonKind.Backup.CreateBackup.Save)
        backupFileNameOnShow = fileNameInputArea.inputText.toString()
        // Set before focus moves to the body. If the input view then reports its keyboard closing,
        // notifyCloseKeyboardForFocusChanged returns early instead of logging a cancel.
        isTappedSaveButton = true
        val view = findViewById<CustomConstraintLayout>(R.id.backupBody)
        view.requestFocus()
        createBackup()
        AnalyticsDataCollector.editedText(AnalyticsDataCollector.getCurrentScreenID(), backupFileNameOnShow.length)
    }

    /**
     * Without a BLE connection, this posts the connection error modal to the main thread, records
     * the flag and returns without starting a transfer. Otherwise it shows the indicator and calls
     * startBackup on the Default dispatcher. The result comes back later as a BackupResult event.
     */
    private fun createBackup() {
        if (!viewModel.isBLEConnected(cameraID)) {
            CoroutineScope(Dispatchers.Main).launch {
                val messages = arrayOf(resources.getString(R.string._14_01H_003))
                showErrorModal(resources.getString(R.string._14_01H_001),
                    Utils.stringFormatCustom(resources.getString(R.string._14_01H_002), backupFileNameOnShow),
                    messages,
                    resources.getString(R.string._14_01H_004))
            }
            // Set right away rather than inside the coroutine, so onSaveInstanceState sees it even
            // if the modal has not been drawn yet.
            isConnectErrorOnSave = true
            return
        }
        // バックアップ処理
        CoroutineScope(Dispatchers.Default).launch {
            showIndicator()
            viewModel.startBackup(productName, backupFileName, backupFileNameOnShow, cameraID)
        }
    }

    /**
     * Switches to the main thread itself, so callers on the Default dispatcher can use it. The
     * screen is kept on while the transfer runs.
     */
    private fun showIndicator() {
        CoroutineScope(Dispatchers.Main).launch {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            customIndicator.visibility = View.VISIBLE
        }
    }

    /**
     * Also posts to the main thread. It clears the keep-screen-on flag that showIndicator set.
     */
    private fun hideIndicator() {
        CoroutineScope(Dispatchers.Main).launch {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            customIndicator.visibility = View.GONE
        }
    }

    /**
     * Every way off this screen ends here, always with RESULT_OK. The outcome travels only in the
     * boolean extras and, when present, a SystemError under the key "SystemError". Callers pass
     * the flags either by position or by name, so their order in the signature matters.
     */
    private fun closeBackupView(
        isError: Boolean = false,
        isBackCameraCard: Boolean = false,
        needsToast: Boolean = false,
        isCancel: Boolean = false,
        systemError: SystemError? = null,
    ) {
        // Resetting the shared state to Waiting means a later recreation or reuse of the view
        // model does not replay this backup's indicator or result.
        viewModel.backupRestoreState = BackupRestoreState.Waiting
        val intent = Intent()
        intent.putExtra(BackupResultKey.IsError.value, isError)
        intent.putExtra(BackupResultKey.IsBackCameraCard.value, isBackCameraCard)
        intent.putExtra(BackupResultKey.NeedToast.value, needsToast)
        intent.putExtra(BackupResultKey.IsCancel.value, isCancel)
        // The extra is added only when a SystemError is given; it is put as a Parcelable.
        systemError?.let { intent.putExtra("SystemError", it as Parcelable) }
        setResult(RESULT_OK, intent)
        finish()
        UiUtils.overrideTransition(this, 1,
            R.anim.anim_vertical_no_move, R.anim.anim_vertical_close_exit)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod),
            "[" + Exception().stackTrace[0].lineNumber + "]: ")
        // isFinishing is false during a configuration change, so the subscription is kept for the
        // recreated activity. It is removed only when the screen really closes.
        if (this.isFinishing) {
            // 画面が閉じる場合は購読を解除
            viewModel.removeCustomEvent()
        }
    }

    /**
     * isDisconnected defaults to true, so the connection error modals shown before any transfer
     * close with isBackCameraCard set. The failure paths pass a live connection check instead.
     */
    private fun showErrorModal(
        title: String,
        subTitle: String,
        messageList: Array<String>,
        buttonTitle: String,
        isDisconnected: Boolean = true
    ) {
        AnalyticsDataCollector.displayScreen(ScreenKind.BackupError)
        // Qualified so the parameter, which shadows the field of the same name, is stored into the
        // field.
        this@BackupActivity.isDisconnected = isDisconnected
        errorModal.setTitle(title)
        errorModal.setSubTitle(subTitle)
        errorModal.setMsg(BulletedLabels.BulletedType.WithoutBulleted, messageList)
        errorModal.setButtonBlackText(buttonTitle)
        errorModal.delegate = this@BackupActivity
        errorModal.visibility = View.VISIBLE
    }

    /**
     * Back does nothing while the indicator is up. With the error modal open it acts like the
     * modal button; otherwise it cancels the backup.
     */
    private val onBackPressAction = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // スピナー表示中は処理不可
            if (customIndicator.visibility == View.VISIBLE) {
                return
            }

            if (errorModal.visibility == View.VISIBLE) {
                didModalBtn()
                return
            }
            didCancelBtn()
        }
    }

    // == BLE Event Handler ==

    fun handleEvent(event: CustomEvent) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod),
            "[" + Exception().stackTrace[0].lineNumber + "]: ")
        // SystemError events close the screen at once and forward the error. Every other event
        // type goes to the BLE handler.
        if (event.type == CustomEvent.Type.SystemError) {
            noticeSystemError(event)
        } else {
            executeBLEEvent(event)
        }
    }

    private fun noticeSystemError(event: CustomEvent) {
        LogUtil.log(className, Utils.getMethodName(object{}.javaClass.enclosingMethod),
            "[" + Exception().stackTrace[0].lineNumber + "]: ")
        val userInfo = event.userInfo
        if (userInfo != null) {
            // When userInfo is null, nothing happens and the screen stays open.
            val systemError = userInfo[UserInfoKey.Result] as SystemError
            closeBackupView(false, false, false
                , false, systemError)
        }
    }

    private fun executeBLEEvent(event: CustomEvent) {
        when (event.type) {
            CustomEvent.Type.BackupResult -> {
                // A BackupResult event is expected to carry a TransferResult under
                // UserInfoKey.Result.
                val result = event.userInfo!![UserInfoKey.Result] as TransferResult
                receiveBackupResult(result)
            }
            // The event's payload is not read; doProcessOnBLEDisconnected checks the connection
            // again itself.
            CustomEvent.Type.ConnectedStatus -> doProcessOnBLEDisconnected()
            else -> {}
        }
    }

    /**
     * Success logs analytics and closes with every flag false. Any other result goes on to the
     * failure handler.
     */
    private fun receiveBackupResult(result: TransferResult) {
        hideIndicator()
        if (result == TransferResult.Success) {
            AnalyticsDataCollector.successBackup()
            closeBackupView()
        } else {
            doProcessOnBackupFail(result)
        }
    }

    private fun doProcessOnBackupFail(result: TransferResult) {
        // Called before the modal is built, on the caller's thread, ahead of the coroutine below.
        viewModel.removeBackupErrorData()

        CoroutineScope(Dispatchers.Main).launch {
            hideIndicator()

            // Checked when the failure arrives. It decides whether the modal button closes back to
            // the camera card.
            val isBLEDisconnect = !viewModel.isBLEConnected(cameraID)

            // BLE_Error, CheckSum_Error and Read_Error show the same connection error texts and
            // differ only in analytics code. Camera_Busy_Error reuses that title, subtitle and
            // button but has its own message. Save_Error, Not_Transfer_Backup_Error and every
            // other result each have their own text set.
            when (result) {
                TransferResult.BLE_Error -> {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE)
                    val message = arrayOf(resources.getString(R.string._14_01H_003))
                    showErrorModal(
                        resources.getString(R.string._14_01H_001),
                        Utils.stringFormatCustom(resources.getString(R.string._14_01H_002), backupFileNameOnShow),
                        message,
                        resources.getString(R.string._14_01H_004),
                        isBLEDisconnect
                    )
                }
                TransferResult.Save_Error -> {
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_BACK_UP_FILE_DUE_TO_INSUFFICIENT_CAPACITY_FOR_BACKUP_RESTORE)
                    val message = arrayOf(resources.getString(R.string._14_01H_007))
                    showErrorModal(
                        resources.getString(R.string._14_01H_005),
                        Utils.stringFormatCustom(resources.getString(R.string._14_01H_006), backupFileNameOnShow),
                        message,
                        resources.getString(R.string._14_01H_008),
                        isBLEDisconnect
                    )
                }
                TransferResult.CheckSum_Error -> {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_BACK_UP_FILE_SIZE_DISAGREEMENT_FOR_BACKUP_RESTORE)
                    val message = arrayOf(resources.getString(R.string._14_01H_003))
                    showErrorModal(
                        resources.getString(R.string._14_01H_001),
                        Utils.stringFormatCustom(resources.getString(R.string._14_01H_002), backupFileNameOnShow),
                        message,
                        resources.getString(R.string._14_01H_004),
                        isBLEDisconnect
                    )
                }
                TransferResult.Read_Error -> {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_BACK_UP_FILE_READ_FOR_BACKUP_RESTORE)
                    val message = arrayOf(resources.getString(R.string._14_01H_003))
                    showErrorModal(
                        resources.getString(R.string._14_01H_001),
                        Utils.stringFormatCustom(resources.getString(R.string._14_01H_002), backupFileNameOnShow),
                        message,
                        resources.getString(R.string._14_01H_004),
                        isBLEDisconnect
                    )
                }
                TransferResult.Not_Transfer_Backup_Error -> {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_BACK_UP_FILE_PROCESS_FOR_BACKUP_RESTORE)
                    val message = arrayOf(resources.getString(R.string._14_01H_011))
                    showErrorModal(
                        resources.getString(R.string._14_01H_009),
                        Utils.stringFormatCustom(resources.getString(R.string._14_01H_010), backupFileNameOnShow),
                        message,
                        resources.getString(R.string._14_01H_012),
                        isBLEDisconnect
                    )
                }
                TransferResult.Camera_Busy_Error -> {
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_ERROR_BACKUP_BUSY)
                    // カメラがビジーの場合
                    val message = arrayOf(resources.getString(R.string._16_04E_005))
                    showErrorModal(
                        resources.getString(R.string._14_01H_001),
                        Utils.stringFormatCustom(resources.getString(R.string._14_01H_002), backupFileNameOnShow),
                        message,
                        resources.getString(R.string._14_01H_004),
                        isBLEDisconnect
                    )
                }
                else -> {
                    // Generic error
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_BACK_UP_FILE_FOR_BACKUP_RESTORE)
                    val message = arrayOf(resources.getString(R.string._14_01H_015))
                    showErrorModal(
                        resources.getString(R.string._14_01H_013),
                        Utils.stringFormatCustom(resources.getString(R.string._14_01H_014), backupFileNameOnShow),
                        message,
                        resources.getString(R.string._14_01H_016),
                        isBLEDisconnect
                    )
                }
            }
        }
    }

    /**
     * Refreshes isDisconnected and returns if the camera is still connected. Once the user has
     * pressed Save, a disconnect does not close the screen here; the backup result or error modal
     * handles it instead.
     */
    private fun doProcessOnBLEDisconnected() {
        isDisconnected = !viewModel.isBLEConnected(cameraID)
        if (!isDisconnected) return

        // 保存未実行の場合のみ画面を閉じる
        if (backupFileNameOnShow.isEmpty()) {
            // Closes with isBackCameraCard and needsToast set, and isError false.
            closeBackupView(false, true, true)
        }
    }

    /**
     * Counts graphemes, so a character built from several code points counts as one. For example,
     * 64 such characters still enable Save, while an empty field or 65 characters disable it.
     */
    override fun notifySetText(textField: EditText, isPushedClear: Boolean) {
        val length = UiUtils.getGraphemeLength(textField.text.toString())
        applyBackup.isEnabled = length in 1..64
    }

    /**
     * Logs a cancelled text edit only when the keyboard closed for a reason other than a Save tap.
     */
    override fun notifyCloseKeyboardForFocusChanged() {
        if (isTappedSaveButton) {
            return
        }
        loggingTappedEvent(ButtonKind.Backup.CreateBackup.CancelTextEdit)
        AnalyticsDataCollector.displayScreen(ScreenKind.BackupStart)
    }

    /**
     * Clearing the field puts backupFileName back, so the input is never left empty.
     */
    override fun afterEditTextChanged(textField: EditText) {
        val text = textField.text
        if (text == null || text.isEmpty()) {
            textField.setText(backupFileName)
        }
    }

    /**
     * Opening the editor is recorded as a tap and as a switch to the edit screen for analytics.
     */
    override fun onTouchBeginEditButton() {
        loggingTappedEvent(ButtonKind.Backup.CreateBackup.BeginTextEdit)
        AnalyticsDataCollector.displayScreen(ScreenKind.BackupEdit)
    }

    override fun onTouchTextClearButton() {
    }

    /**
     * The modal's single button leads to the same exit as Back pressed while the modal is visible.
     */
    override fun onBtnBlack(sender: Any) {
        didModalBtn()
    }

    /**
     * Every close from here reports an error. A disconnected camera also sets isBackCameraCard.
     */
    private fun didModalBtn() {
        loggingTappedEvent(ButtonKind.Backup.Entrance.CloseBackupError)
        if (!isDisconnected) {
            closeBackupView(true)
        } else {
            closeBackupView(isError = true, isBackCameraCard = true)
        }
    }

    override fun onBtnCancel(sender: View) {
        didCancelBtn()
    }

    /**
     * Clears both names before closing. This screen then reports a cancel with no error.
     */
    private fun didCancelBtn() {
        backupFileNameOnShow = ""
        backupFileName = ""
        closeBackupView(isCancel = true)
        loggingTappedEvent(ButtonKind.Backup.CreateBackup.Cancel)
    }

    /**
     * Overloaded because CreateBackup and Entrance button kinds are separate types. Both log
     * against the screen that is current at tap time.
     */
    private fun loggingTappedEvent(buttonID: ButtonKind.Backup.CreateBackup) {
        val screenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(screenID, buttonID.id)
    }

    private fun loggingTappedEvent(buttonID: ButtonKind.Backup.Entrance) {
        val screenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(screenID, buttonID.id)
    }

    /**
     * Focus switches the analytics screen between the edit view and the start view.
     */
    override fun notifyFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            AnalyticsDataCollector.displayScreen(ScreenKind.BackupEdit)
        } else {
            AnalyticsDataCollector.displayScreen(ScreenKind.BackupStart)
        }
    }

    // == Enums ==

    enum class BackupBundleKey(val value: String) {
        /**
         * Bundle keys used by onSaveInstanceState and by the restore branch of onCreate.
         */
        BackupFileName("backupFileName"),
        BackupFileNameOnShow("backupFileNameOnShow"),
        ConnectErrorOnSave("connectErrorOnSave");
    }
}
