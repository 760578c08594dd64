/*
 * Lists a camera's backup files and runs create, restore, rename and delete on them. Creating and
 * renaming are handed to BackupActivity and BackupRenameActivity through result launchers, and the
 * list is reloaded from the view model when they report a change. A restore starts on a background
 * dispatcher while a progress indicator is shown. Its outcome arrives as a RestoreResult event, or
 * after re-creation through the view model's saved state and result. One CustomModal serves the
 * restore confirmation, the delete confirmation and the restore error dialogs. Its tag and the
 * position field decide what its buttons do. Every exit goes through closeBackupRestore, which
 * returns RESULT_OK with a toast flag and an optional system error.
 */
package com.elsadex.xapp.ui.backup_restore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BackupIntentKey
import com.elsadex.xapp.common.BackupRenameIntentKey
import com.elsadex.xapp.common.BackupRenameResultKey
import com.elsadex.xapp.common.BackupRestoreState
import com.elsadex.xapp.common.BackupResultKey
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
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
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomRecyclerView
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

const val fileNameOmitThreshold = 12
const val fileNameOmitFirstHalflen = 8
const val fileNameOmitLatterHalflen = 4

class BackupRestoreActivity : BaseAppCompatActivity(),
    BackupRestoreAdapterListener,
    BackupRestoreModalListener,
    CustomModalDelegate,
    ScreenTitleViewDelegate {
    private lateinit var viewModel: BackupRestoreViewModel
    private val className = javaClass.simpleName
    /**
     * True while a child activity started here is open. It stops this screen from closing on a
     * disconnect during that time, and it is kept in the saved state.
     */
    private var isShowAnotherActivity = false

    private lateinit var cameraID: String
    private lateinit var productName: String

    /**
     * Index into backupInfoList. The value -1 means the modal's run button starts a restore; any
     * other value means it deletes the entry at this index.
     */
    private var position = -1
    /**
     * Display name of the file being restored. It fills the subtitle of the restore error dialogs
     * and survives re-creation.
     */
    private var backupFilename = ""

    /**
     * The entry chosen for the pending restore or delete.
     */
    private var backupInfo = BackupRestoreInfo()
    /**
     * Cached copy of the view model's restore file list. Its indices are the ones held in
     * position.
     */
    private var backupInfoList: List<BackupRestoreInfo> = emptyList()

    private lateinit var screenTitleView: ScreenTitleView
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var customIndicator: CustomIndicator
    private lateinit var customModal: CustomModal
    private lateinit var backupRestoreModal: BackupRestoreModal
    private lateinit var navigationView: View

    /**
     * Keys for the values written in onSaveInstanceState and read back in onCreate.
     */
    enum class BackupRestoreBundleKey(val value: String) {
        BackupFileName("backupFileName"),
        Index("index"),
        IsShowAnotherActivity("isShowAnotherActivity")
    }

    /**
     * Stored in customModal.tag. Rename is the tag of the delete confirmation, so didModalWhiteBtn
     * logs a delete cancel for any tag other than Restore.
     */
    enum class FunctionKind {
        Backup,
        Restore,
        Rename
    }

    /**
     * A system error closes the screen with that error. A back-camera-card result closes it and
     * forwards the toast flag. Otherwise the entrance screen is logged again. The list is reloaded
     * and a toast shown only when both isError and isCancel are false; both default to true when
     * the extra is missing.
     */
    private val backupResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            isShowAnotherActivity = false
            if (result.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }
            result.data?.let { data ->
                Utils.getSystemError(data)?.let { error ->
                    closeBackupRestore(false, error)
                    return@registerForActivityResult
                }
                val isError =
                    data.getBooleanExtra(BackupResultKey.IsError.value, true)
                val isBackCameraCard =
                    data.getBooleanExtra(BackupResultKey.IsBackCameraCard.value, false)
                val needToast =
                    data.getBooleanExtra(BackupResultKey.NeedToast.value, false)
                val isCancel =
                    data.getBooleanExtra(BackupResultKey.IsCancel.value, true)
                if (isBackCameraCard) {
                    closeBackupRestore(needToast)
                    return@registerForActivityResult
                }

                sendAnalyticsDataForEntrance()
                if (!isError && !isCancel) {
                    updateRecyclerView()
                    UiUtils.showToast(
                        this,
                        recyclerView,
                        resources.getString(R.string._14_01A_T01_001),
                        ScreenKind.BackupSuccessToast
                    )
                }
            }
        }

    /**
     * A system error closes the screen with that error, and a disconnect closes it with a toast.
     * An empty or unchanged name only re-logs the entrance screen. Otherwise the entry at position
     * is renamed in the view model, and the list reloads if that succeeds.
     */
    private val backupRenameResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            isShowAnotherActivity = false
            if (result.resultCode != RESULT_OK) {
                return@registerForActivityResult
            }
            result.data?.let {
                Utils.getSystemError(it)?.let { error ->
                    closeBackupRestore(false, error)
                    return@registerForActivityResult
                }
                val newFilename =
                    it.getStringExtra(BackupRenameResultKey.BackupName.value) ?: ""
                val isDisconnected =
                    it.getBooleanExtra(BackupRenameResultKey.IsDisconnected.value, false)
                if (isDisconnected) {
                    closeBackupRestore(true)
                    return@registerForActivityResult
                }
                if (newFilename == "") {
                    sendAnalyticsDataForEntrance()
                    return@registerForActivityResult
                }
                // position was set when the settings modal was opened in onPushRestoreFileButton,
                // and it is restored from the bundle after re-creation.
                if (newFilename == backupInfoList[position].showFileName) {
                    sendAnalyticsDataForEntrance()
                    return@registerForActivityResult
                }
                if (viewModel.editRestoreFilename(position, newFilename)) {
                    sendAnalyticsDataForEntrance()
                    updateRecyclerView()
                }
            }
        }

    /**
     * Back is ignored while a restore indicator is showing. An open CustomModal is handled like
     * its cancel or close button. The settings modal is closed. Otherwise the screen is left only
     * once discovery has finished, matching the disabled back button.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (customIndicator.visibility == View.VISIBLE) {
                return
            }
            if (customModal.visibility == View.VISIBLE) {
                when (customModal.type) {
                    ModalType.WhiteButton1, ModalType.WhiteButton2 -> didModalWhiteBtn()
                    ModalType.BlackButton4 -> didModalBlackBtn()
                    else -> {}
                }
                return
            }
            if (backupRestoreModal.visibility == View.VISIBLE) {
                didModalCancelBtn()
                // Hidden here because didModalCancelBtn only logs and does not touch the view.
                backupRestoreModal.visibility = View.GONE
                return
            }
            if (viewModel.isDiscoverCompleted) {
                didBackBtn()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_restore)

        screenTitleView = findViewById(R.id.screenTitleView)
        recyclerView = findViewById(R.id.recyclerView)
        customIndicator = findViewById(R.id.customIndicator)
        customModal = findViewById(R.id.customModal)
        backupRestoreModal = findViewById(R.id.backupRestoreModal)
        navigationView = findViewById(R.id.navigationView)

        cameraID = intent.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value) ?: ""
        productName = intent.getStringExtra(IntentKeyCameraControl.PRODUCT_NAME.value) ?: ""
        viewModel = ViewModelProvider(this@BackupRestoreActivity)[BackupRestoreViewModel::class.java]

        screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse1
        screenTitleView.setTitle(resources.getString(R.string._14_01A_001))
        UiUtils.setScreenTitleViewHeight(this, screenTitleView)
        screenTitleView.delegate = this
        customModal.delegate = this
        backupRestoreModal.listener = this

        lifecycle.addObserver(viewModel.lifecycleStateFlow)
        lifecycleScope.launch {
            viewModel.event.collect {
                handleEvent(it)
            }
        }

        // On a fresh start the view model is set up for this camera and put in Waiting. The back
        // button stays disabled until discovery completes, which receiveDiscoverCompleted then
        // reports. On re-creation the saved fields come back and the display is rebuilt from the
        // view model's state.
        if (savedInstanceState == null) {
            viewModel.initialize(cameraID)
            viewModel.backupRestoreState = BackupRestoreState.Waiting
            screenTitleView.setBackButtonEnableState(viewModel.isDiscoverCompleted)
        } else {
            viewModel.isDestroyActivity = false
            position = savedInstanceState.getInt(BackupRestoreBundleKey.Index.value)
            backupFilename = savedInstanceState.getString(BackupRestoreBundleKey.BackupFileName.value).toString()
            isShowAnotherActivity = savedInstanceState.getBoolean(BackupRestoreBundleKey.IsShowAnotherActivity.value, false)
            updateDisplayState()
        }

        // The adapter is built after state restore, so backupInfoList holds the view model's
        // current list.
        setBackupRestoreAdapter()

        sendAnalyticsDataForEntrance()

        onBackPressedDispatcher.addCallback(onBackPressAction)
    }

    override fun onStart() {
        super.onStart()

        setSystemNavigationAreaHeight(R.id.navigationView)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The events are cleared and the destroyed flag set only when finishing, so a
        // configuration change keeps the view model's pending state.
        if (isFinishing) {
            viewModel.removeCustomEvent()
            viewModel.isDestroyActivity = isFinishing
        }
    }

    private fun setBackupRestoreAdapter() {
        // When the camera info is missing, no adapter is attached and the list stays empty.
        val cameraInfo = viewModel.getCameraInfo(cameraID) ?: return
        val cameraImage = viewModel.getCameraImage(cameraInfo)
        val displayName = viewModel.getCameraModelDisplayName(cameraInfo)
        val cameraDisplayName = viewModel.getCameraDisplayName(cameraInfo)
        backupInfoList = viewModel.getRestoreFileList()
        val adapter = BackupRestoreAdapter().apply {
            setRecyclerView(recyclerView)
            setCameraInfo(cameraImage, cameraDisplayName, displayName)
            setListener(this@BackupRestoreActivity)
            // The adapter gets only display names. Its rows are offset by two from backupInfoList,
            // which is why the click handlers subtract 2.
            setBackupFileNameList(backupInfoList.map { info -> info.showFileName }.toTypedArray())
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    /**
     * Restores the display after re-creation. A running restore gets its indicator back, and a
     * finished restore has its stored result handled now. Any other state closes the screen if the
     * camera is no longer connected.
     */
    private fun updateDisplayState() {
        when (viewModel.backupRestoreState) {
            BackupRestoreState.ApplyingRestore -> showIndicator()
            BackupRestoreState.CompleteRestore -> viewModel.backupRestoreResult?.let {
                receiveRestoreResult(it)
            }
            else -> doProcessOnBLEDisconnected()
        }
    }

    internal fun handleEvent(event: CustomEvent) {
        when (event.type) {
            CustomEvent.Type.SystemError -> noticeSystemError(event)
            else -> executeBLEEvent(event)
        }
    }

    private fun noticeSystemError(event: CustomEvent) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: " )
        event.userInfo?.let { userInfo ->
            closeBackupRestore(false, userInfo[UserInfoKey.Item] as SystemError)
        }
    }

    private fun executeBLEEvent(event: CustomEvent) {
        when (event.type) {
            CustomEvent.Type.RestoreResult -> {
                // The cast requires userInfo to carry a TransferResult under Result.
                val result = event.userInfo?.get(UserInfoKey.Result) as TransferResult
                receiveRestoreResult(result)
            }
            CustomEvent.Type.ConnectedStatus -> doProcessOnBLEDisconnected()
            CustomEvent.Type.DiscoverCompleted -> receiveDiscoverCompleted()
            else -> {}
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(BackupRestoreBundleKey.Index.value, position)
        outState.putString(BackupRestoreBundleKey.BackupFileName.value, backupFilename)
        outState.putBoolean(BackupRestoreBundleKey.IsShowAnotherActivity.value, isShowAnotherActivity)
    }

    override fun onPushRestoreFile(view: View) {
        // File rows start after the first two adapter items
        position = recyclerView.getChildAdapterPosition(view) - 2
        loggingTappedEvent(ButtonKind.Backup.Entrance.ConfirmRestore)
        // showRestoreModal then sets position back to -1, so the confirmation runs a restore.
        showRestoreModal(backupInfoList[position])
    }

    private fun showRestoreModal(backupFile: BackupRestoreInfo) {
        backupInfo = backupFile
        // -1 makes onBtnWhiteDo start a restore instead of a delete.
        position = -1
        showCustomModal(
            FunctionKind.Restore,
            ModalType.WhiteButton1,
            Utils.stringFormatCustom(
                resources.getString(R.string._14_01S_001),
                backupFile.showFileName
            ),
            resources.getString(R.string._14_01S_003)
        )
        AnalyticsDataCollector.displayScreen(ScreenKind.RestoreStart)
    }

    override fun onPushRestoreFileButton(button: ImageButton) {
        // The button tag holds the adapter position; subtracting 2 gives the list index, as in
        // onPushRestoreFile.
        position = (button.tag as? Int ?: 0) - 2
        loggingTappedEvent(ButtonKind.Backup.Entrance.DisplaySetting)
        AnalyticsDataCollector.displayScreen(ScreenKind.BackupFile)
        backupRestoreModal.restoreFile = backupInfoList[position]
        backupRestoreModal.visibility = View.VISIBLE
    }

    override fun onPushSaveBackup(button: Button) {
        loggingTappedEvent(ButtonKind.Backup.Entrance.OpenCreateBackupScreen)
        // Set before launching, so connection events while BackupActivity is open do not close
        // this screen.
        isShowAnotherActivity = true
        val intent = Intent(this, BackupActivity::class.java).apply {
            putExtra(BackupIntentKey.CameraId.value, cameraID)
            putExtra(BackupIntentKey.ProductName.value, productName)
        }
        backupResult.launch(intent, ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.anim_vertical_open_enter,
            R.anim.anim_vertical_no_move))
    }

    private fun receiveRestoreResult(value: TransferResult) {
        CoroutineScope(Dispatchers.Main).launch {
            hideIndicator()
        }
        // Resetting to Waiting means a later updateDisplayState does not handle the same result
        // twice.
        viewModel.backupRestoreState = BackupRestoreState.Waiting
        when (value) {
            TransferResult.Success -> {
                AnalyticsDataCollector.successRestore()
                UiUtils.showToast(
                    this,
                    recyclerView,
                    resources.getString(R.string._14_01A_T02_001),
                    ScreenKind.RestoreSuccessToast
                )
            }
            TransferResult.Other_Error -> {
                // Every restore entry is dropped and the screen closes without a toast.
                viewModel.removeAllRestoreData()
                closeBackupRestore(false)
            }
            // The three error dialogs share a title, a button and a subtitle naming
            // backupFilename. They differ only in message and analytics; the busy case logs no
            // screen.
            TransferResult.BLE_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_RESTORE_FILE_PROCESS_FOR_BACKUP_RESTORE)
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_BLUETOOTH_FOR_BACKUP_RESTORE)
                var message = arrayOf<String>()
                message += resources.getString(R.string._14_01N_003)
                showCustomModal(
                    FunctionKind.Restore,
                    ModalType.BlackButton4,
                    resources.getString(R.string._14_01N_001),
                    resources.getString(R.string._14_01N_004),
                    Utils.stringFormatCustom(resources.getString(R.string._14_01N_002), backupFilename),
                    message
                )
                AnalyticsDataCollector.displayScreen(ScreenKind.RestoreErrorTransfer)
            }
            TransferResult.Write_Error -> {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_RESTORE_FILE_WRITE_FOR_BACKUP_RESTORE)
                var message = arrayOf<String>()
                message += resources.getString(R.string._14_01N_011)
                showCustomModal(
                    FunctionKind.Restore,
                    ModalType.BlackButton4,
                    resources.getString(R.string._14_01N_001),
                    resources.getString(R.string._14_01N_004),
                    Utils.stringFormatCustom(resources.getString(R.string._14_01N_002), backupFilename),
                    message
                )
                AnalyticsDataCollector.displayScreen(ScreenKind.RestoreErrorCamera)
            }
            TransferResult.Camera_Busy_Error -> {
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_ERROR_RESTORE_BUSY)
                var message = arrayOf<String>()
                message += resources.getString(R.string._16_04E_005)
                showCustomModal(
                    FunctionKind.Restore,
                    ModalType.BlackButton4,
                    resources.getString(R.string._14_01N_001),
                    resources.getString(R.string._14_01N_004),
                    Utils.stringFormatCustom(resources.getString(R.string._14_01N_002), backupFilename),
                    message
                )
            }
            else -> {}
        }
    }

    private fun receiveDiscoverCompleted() {
        screenTitleView.setBackButtonEnableState(true)
    }

    private fun showCustomModal(
        functionType: FunctionKind,
        modalType: ModalType,
        title: String,
        buttonTitle: String,
        subTitle: String? = null,
        messages: Array<String>? = null
    ) {
        // When called off the main thread, the method re-posts itself to Main, so the modal's
        // views are changed only on the main thread.
        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                showCustomModal(functionType, modalType, title, buttonTitle, subTitle, messages)
            }
            return
        }

        customModal.apply {
            tag = functionType
            type = modalType
            this.setTitle(title)
            if (modalType == ModalType.BlackButton4) {
                // BlackButton4 dialogs always use this fixed button text, and buttonTitle is not
                // used for them.
                setButtonBlackText(resources.getString(R.string._14_01N_004))
            } else {
                setRunBtnText(buttonTitle)
            }
            if (!subTitle.isNullOrEmpty()) {
                this.setSubTitle(subTitle)
            }
            // Messages are shown without bullets.
            messages?.let {
                setMsg(BulletedLabels.BulletedType.WithoutBulleted, it)
            }

            visibility = View.VISIBLE
        }
    }

    private fun doProcessOnBLEDisconnected() {
        // A lost connection is ignored while a child activity is open, because that child sees the
        // same events.
        if (!viewModel.isBLEConnected(cameraID) && !isShowAnotherActivity) {
            closeBackupRestore(true)
        }
    }

    private fun closeBackupRestore(needsToast: Boolean = false, systemError: SystemError? = null) {
        // The state is reset first, so a shared view model is not left in a restore state after
        // this screen closes.
        viewModel.backupRestoreState = BackupRestoreState.Waiting
        val intent = Intent().apply {
            putExtra(BackupResultKey.NeedToast.value, needsToast)
            if (systemError != null) {
                putExtra("SystemError", systemError)
            }
        }
        setResult(RESULT_OK, intent)
        finish()
        UiUtils.overrideTransition(
            this,
            Activity.OVERRIDE_TRANSITION_CLOSE,
            R.anim.anim_vertical_no_move,
            R.anim.anim_horizontal_close_exit
        )
    }

    override fun onBtnBlack(sender: Any) {
        didModalBlackBtn()
    }

    private fun didModalBlackBtn() {
        // Restore error dialogs are just hidden. The close tap is logged for whichever error
        // screen is current, and the entrance screen is re-logged only if the camera is still
        // connected. Any other tag leaves the screen.
        if (customModal.tag == FunctionKind.Restore) {
            customModal.visibility = View.GONE
            if (AnalyticsDataCollector.getCurrentScreenID() == ScreenKind.RestoreErrorTransfer.id) {
                loggingTappedEvent(ButtonKind.Backup.Entrance.CloseRestoreTransferError)
            } else if (AnalyticsDataCollector.getCurrentScreenID() == ScreenKind.RestoreErrorCamera.id) {
                loggingTappedEvent(ButtonKind.Backup.Entrance.CloseRestoreCameraError)
            }
            if (viewModel.isBLEConnected(cameraID)) {
                sendAnalyticsDataForEntrance()
            }
            return
        }
        closeBackupRestore(false)
    }

    override fun onBtnWhiteDo(sender: Any) {
        // position decides the action: -1 was set by showRestoreModal, and any other value comes
        // from the settings modal and means delete.
        if (position == -1) {
            loggingTappedEvent(ButtonKind.Backup.Entrance.ExecuteRestore)
            restore()
        } else {
            loggingTappedEvent(ButtonKind.Backup.Entrance.ExecuteDelete)
            removeBackupFile()
        }
    }

    private fun restore() {
        showIndicator()
        dismissModal()

        // backupFilename is set before startRestore so the error dialogs can name the file. The
        // result comes back later as a RestoreResult event.
        CoroutineScope(Dispatchers.Default).launch {
            backupFilename = backupInfo.showFileName
            viewModel.startRestore(
                backupInfo.fileName,
                cameraID,
                productName,
                backupInfo.showFileName
            )
        }
    }

    private fun removeBackupFile() {
        // With no connection the modal is simply hidden and nothing is deleted.
        if (!viewModel.isBLEConnected(cameraID)) {
            customModal.visibility = View.GONE
            return
        }
        // If removal fails, the modal closes with no toast and the list is not reloaded.
        if (!viewModel.removeRestoreData(productName, position)) {
            dismissModal()
            return
        }
        updateRecyclerView()

        // Long names are shortened to the first 8 and last 4 graphemes
        var deleteFileName = backupInfo.showFileName
        val length = UiUtils.getGraphemeLength(deleteFileName)
        // For example, a 20-grapheme name becomes graphemes 0 to 8, then "...", then graphemes 16
        // to 20.
        if (length > 12) {
            deleteFileName =
                UiUtils.subString(backupInfo.showFileName, 0, 8) + "..." +
                        UiUtils.subString(backupInfo.showFileName, length - 4, length)
        }
        CoroutineScope(Dispatchers.Main).launch {
            dismissModal()
            UiUtils.showToast(
                this@BackupRestoreActivity,
                window.decorView,
                Utils.stringFormatCustom(
                    resources.getString(R.string._14_01A_T03_001),
                    deleteFileName
                ),
                ScreenKind.BackupDeleteSuccessToast
            )
        }
    }

    private fun updateRecyclerView() {
        // If the list for productName cannot be read, the modal is dismissed and the adapter keeps
        // its old names.
        if (!viewModel.readBackupRestoreInfoList(productName)) {
            dismissModal()
            return
        }
        // The cache is refreshed before the adapter, so positions from later taps match what is
        // shown.
        backupInfoList = viewModel.getRestoreFileList()
        // The adapter is updated on Main because this method is also reached from result callbacks
        // and removal paths.
        CoroutineScope(Dispatchers.Main).launch {
            (recyclerView.adapter as BackupRestoreAdapter).setBackupFileNameList(backupInfoList.map{ info -> info.showFileName }.toTypedArray())
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onBtnWhiteCancel(sender: Any) {
        didModalWhiteBtn()
    }

    private fun didModalWhiteBtn() {
        if (customModal.tag == FunctionKind.Restore) {
            loggingTappedEvent(ButtonKind.Backup.Entrance.CancelRestore)
        } else {
            loggingTappedEvent(ButtonKind.Backup.Entrance.CancelBackupDelete)
        }
        dismissModal()
    }

    override fun onBtnBack(view: View) {
        didBackBtn()
    }

    private fun didBackBtn() {
        loggingTappedEvent(ButtonKind.Backup.Entrance.Back)
        closeBackupRestore(false)
    }

    private fun showIndicator() {
        CoroutineScope(Dispatchers.Main).launch {
            customIndicator.visibility = View.VISIBLE
        }
        // The screen stays on while the restore runs; hideIndicator clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun hideIndicator() {
        CoroutineScope(Dispatchers.Main).launch {
            // Set to INVISIBLE, which the back handler treats as hidden because it checks only for
            // VISIBLE.
            customIndicator.visibility = View.INVISIBLE
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun dismissModal() {
        CoroutineScope(Dispatchers.Main).launch {
            customModal.visibility = View.INVISIBLE
        }
        // Each dismissal also re-logs the entrance screen for analytics.
        sendAnalyticsDataForEntrance()
    }

    override fun onBtnLoadCamera(button: Button, restoreFile: BackupRestoreInfo) {
        loggingTappedEvent(ButtonKind.Backup.Entrance.UpdateCameraSetting)
        showRestoreModal(restoreFile)
    }

    override fun onBtnRename(button: Button, restoreFile: BackupRestoreInfo) {
        loggingTappedEvent(ButtonKind.Backup.Entrance.Rename)
        isShowAnotherActivity = true
        val intent = Intent(this, BackupRenameActivity::class.java).apply {
            putExtra(BackupRenameIntentKey.BackupName.value, restoreFile.showFileName)
            putExtra(BackupRenameIntentKey.CameraId.value, cameraID)
        }
        backupRenameResult.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move
            )
        )
    }

    override fun onBtnDelete(button: Button, restoreFile: BackupRestoreInfo) {
        loggingTappedEvent(ButtonKind.Backup.Entrance.ConfirmDelete)
        // position is left as the settings modal set it, so the run button deletes this entry
        // rather than restoring it.
        backupInfo = restoreFile
        AnalyticsDataCollector.displayScreen(ScreenKind.BackupDelete)
        showCustomModal(
            FunctionKind.Rename,
            ModalType.WhiteButton2,
            Utils.stringFormatCustom(
                resources.getString(R.string._14_01Q_001),
                restoreFile.showFileName
            ),
            resources.getString(R.string._14_01Q_003)
        )
    }

    override fun onBtnCancel(button: Button, restoreFile: BackupRestoreInfo) {
        didModalCancelBtn()
    }

    private fun didModalCancelBtn() {
        loggingTappedEvent(ButtonKind.Backup.Entrance.CancelSetting)
        sendAnalyticsDataForEntrance()
    }

    /**
     * Supplies the adapter with the camera's thumbnail image.
     */
    override fun getUri() = viewModel.getThumbnailImageFile(cameraID)

    private fun sendAnalyticsDataForEntrance() {
        // This also refreshes the cached list as a side effect, then logs the empty-list or
        // has-files entrance screen.
        backupInfoList = viewModel.getRestoreFileList()
        if (backupInfoList.isEmpty()) {
            AnalyticsDataCollector.displayScreen(ScreenKind.BackupEntranceEmptyFile)
        } else {
            AnalyticsDataCollector.displayScreen(ScreenKind.BackupEntranceExistFile)
        }
    }

    private fun loggingTappedEvent(buttonID: ButtonKind.Backup.Entrance) {
        val screenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(screenID, buttonID.id)
    }
}
