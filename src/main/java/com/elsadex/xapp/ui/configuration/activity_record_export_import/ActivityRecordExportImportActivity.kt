/*
 * Runs the screen that backs up activity records to Google Drive and imports them from a chosen
 * file, with the shared state kept in ActivityRecordExportImportViewModel. Compose helpers watch
 * view-model flags and fire the side effects: opening the document picker, starting
 * BackupDataDownloadService, launching the Drive share screen and finishing with a result.
 * Download events and progress counts arrive through two view-model flows collected in onCreate.
 * receiveBackupDataDownloadEvent turns each event into dialogs, zipping and upload, or error
 * handling. Server errors arrive as a list of strings, where index 0 is a resource-id name or code
 * and index 1 is a server error type, and they are mapped to specific dialogs.
 */
package com.elsadex.xapp.ui.configuration.activity_record_export_import

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.HttpRequestContentType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoConfigResultKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.backupdatadownload.BackupDataDownloadService
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadProcessState
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadProcessType
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadServiceState
import com.elsadex.xapp.ui.common.BaseComponentActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.theme.XAppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityRecordExportImportActivity : BaseComponentActivity() {

    /**
     * Passed as the className tag to every LogUtil call in this activity.
     */
    val className: String = this.javaClass.simpleName

    /**
     * Back presses are handled in priority order. While the indicator shows, back is swallowed. An
     * open custom modal gets its cancel or run action, chosen by modal type; other types are
     * consumed with no action. An open progress modal is cancelled. Only when none of these are
     * shown does onBack close the screen.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewModel.isShownIndicator) {
                return
            }

            if (viewModel.isShowCustomModal) {
                when (viewModel.modalType) {
                    // White-button modal types treat back as their cancel button, and black-button
                    // types treat it as their single run button.
                    ModalType.WhiteButton2, ModalType.WhiteButton3, ModalType.WhiteButton4, ModalType.WhiteButton5 -> viewModel.onBtnWhiteCancel(
                        ""
                    )

                    ModalType.BlackButton1, ModalType.BlackButton3 -> viewModel.onBtnBlack("")

                    else -> {}
                }
                return
            }

            // Back during the progress modal acts like tapping its cancel button.
            if (viewModel.isShownProgressModal) {
                viewModel.didTapCancelButton()
                return
            }

            onBack()
        }
    }

    /**
     * Assigned in onCreate. The back callback and both result launchers read it, and none of them
     * fire before onCreate has run.
     */
    lateinit var viewModel: ActivityRecordExportImportViewModel

    /**
     * The enum constant names are used as Bundle keys in onSaveInstanceState.
     */
    private enum class SaveKey {
        DialogType,
        ScreenID,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className = className, methodName = methodName, format = "----->")

        // ViewModelProvider scoped to this activity returns the same instance after a
        // configuration change, so the download and upload state survives rotation.
        viewModel = ViewModelProvider(this)[ActivityRecordExportImportViewModel::class.java]
        // LifecycleStateFlowの登録
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // Each flow gets its own coroutine because collect suspends until the scope ends. Both
        // coroutines are cancelled when the lifecycle is destroyed.
        lifecycleScope.launch {
            viewModel.backupDataDownloadEvent.collect { receiveBackupDataDownloadEvent(it) }
        }
        lifecycleScope.launch {
            // The emitted value is ignored. updateProgressModal rereads both counts from the view
            // model.
            viewModel.downloadedFileNum.collect { updateProgressModal() }
        }

        setContent {
            XAppTheme {
                // The activity is passed in so the content can call this class's composable
                // helpers and onBack.
                ActivityRecordExportImportContent(this@ActivityRecordExportImportActivity).Content()
            }
        }

        // Back操作をフックする
        onBackPressedDispatcher.addCallback(onBackPressAction)

        // The screen-view event is sent only when isLaunchingBackupDataDownloadService returns
        // false.
        if (!viewModel.isLaunchingBackupDataDownloadService()) {
            AnalyticsDataCollector.displayScreen(screenID = viewModel.screenID)
        }

        LogUtil.log(className = className, methodName = methodName, format = "<-----")
    }

    override fun onDestroy() {
        super.onDestroy()

        // isFinishing is false on a configuration change, so a rotation keeps the running download
        // and the zip folder. Only a real exit cleans them up.
        if (isFinishing) {
            // A download that is still Launching from the user's view is reset to NotLaunch and
            // then cancelled.
            if (viewModel.backupDataDownloadLaunchStateForUserPerspective == ActivityRecordExportImportViewModel.BackupDataDownloadLaunchStateForUserPerspective.Launching) {
                viewModel.backupDataDownloadLaunchStateForUserPerspective =
                    ActivityRecordExportImportViewModel.BackupDataDownloadLaunchStateForUserPerspective.NotLaunch
                viewModel.cancelBackupDataDownload()
            }

            // アクティビティが破棄されるときに、処理状況がGoogleDriveShareDisplayの場合は露出していたZipファイルを削除する
            if (viewModel.processStateForBackupDataUpload == ActivityRecordExportImportViewModel.UploadProcessState.ShowingGoogleDriveShareDisplay) {
                viewModel.deleteLogSavedFolder()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            // dialogType and screenID are written as Serializable values, so their types must stay
            // Serializable.
            putSerializable(SaveKey.DialogType.name, viewModel.dialogType)
            putSerializable(SaveKey.ScreenID.name, viewModel.screenID)
        }
    }

    override fun onStart() {
        super.onStart()
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className = className, methodName = methodName, format = "----->")
        // Reapplies the view model's navigation-bar height to the bottom area every time the
        // activity becomes visible.
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)
        LogUtil.log(className = className, methodName = methodName, format = "<-----")
    }

    /**
     * While isShownProgressModal is true, draws UploadView centred on a full-screen translucent
     * backdrop with horizontal padding. When the flag is false, nothing is emitted.
     */
    @Composable
    fun ShowProgressModal(viewModel: ActivityRecordExportImportViewModel) {
        if (viewModel.isShownProgressModal) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.common_background_translucent_black))
                    .padding(horizontal = dimensionResource(R.dimen.padding_32))
                    .clickable(enabled = false, onClick = {}),
                contentAlignment = Alignment.Center
            ) {
                UploadView(viewModel)
            }
        }
    }

    /**
     * Called during composition. When isFinishActivity is set, it returns errorType and an
     * optional SystemError to the caller, finishes, and plays the horizontal close animation.
     */
    @Composable
    fun FinishActivity(activity: ActivityRecordExportImportActivity, viewModel: ActivityRecordExportImportViewModel) {
        if (viewModel.isFinishActivity) {
            val intent = Intent().apply {
                putExtra(UserInfoConfigResultKey.ErrorType.value, viewModel.errorType)
                viewModel.systemError?.let {
                    putExtra("SystemError", it)
                }
            }
            // RESULT_OK is returned for every exit, including errors, so the caller tells them
            // apart by the ErrorType and SystemError extras.
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
            UiUtils.overrideTransition(
                activity,
                1,
                com.elsadex.xapp.R.anim.anim_horizontal_close_enter,
                com.elsadex.xapp.R.anim.anim_horizontal_close_exit
            )
        }
        // The flag is cleared on every composition, whether it was true or not, so a finish
        // request is acted on only once.
        viewModel.isFinishActivity = false
    }

    @Composable
    fun OpenFileDialog(viewModel: ActivityRecordExportImportViewModel) {
        // Keyed on the flag, so the picker opens only when isShowFileDialog changes to true, not
        // on every recomposition; lowered as the picker opens, so the next import raises it again.
        LaunchedEffect(viewModel.isShowFileDialog) {
            if (viewModel.isShowFileDialog) {
                viewModel.isShowFileDialog = false
                // An openable document of any MIME type may be chosen. The result goes to
                // selectFileResult.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "*/*"
                }
                selectFileResult.launch(intent)
            }
        }
    }

    /**
     * Registered in a property initializer, so registration happens at construction, before the
     * activity starts, as the Activity Result API requires. Only RESULT_OK with a non-null data
     * uri leads to an import. A cancelled pick, or a result without data, is only logged.
     */
    private val selectFileResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        LogUtil.log(
            className = className,
            methodName = "selectFileResult",
            format = "selectFileResult.startActivityForResult: result.resultCode:${result.resultCode}"
        )
        if (result?.resultCode == Activity.RESULT_OK) {
            try {
                // result.data.uri を取得。
                result.data?.data?.let { uri ->
                    CoroutineScope(Dispatchers.IO).launch {
                        viewModel.importActivityRecord(uri)
                    }
                }
            } catch (e: Exception) {
                LogUtil.log(className = className, methodName = "selectFileResult", format = e.stackTraceToString())
            }
        }
    }

    /**
     * Keyed on uploadFilePath, so the Drive app opens once each time the path changes to a
     * non-null value. Setting the same uri again does not reopen it.
     */
    @Composable
    fun UploadGoogleDrive(viewModel: ActivityRecordExportImportViewModel) {
        LaunchedEffect(viewModel.uploadFilePath) {
            viewModel.uploadFilePath?.let { launchGoogleDriveApp(it) }
        }
    }

    /**
     * GoogleDriveアプリにデータをアップロードする画面を起動する
     * アップロードが完了したら[uploadLauncher]にイベントを通知する
     * @param zipPath
     */
    private fun launchGoogleDriveApp(zipPath: android.net.Uri) {
        // Sends the zip uri as EXTRA_STREAM with the zip content type, limited by setPackage to a
        // single app package. If no activity in that package can handle it, launch throws, and the
        // catch below handles that.
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = HttpRequestContentType.Zip.requestString
            putExtra(Intent.EXTRA_STREAM, zipPath)
            setPackage("com.google.android.apps.docs")
        }

        try {
            uploadLauncher.launch(intent)
            // The state is set only after launch returns. onDestroy and the CANCELED branch of
            // uploadLauncher both check for ShowingGoogleDriveShareDisplay.
            viewModel.processStateForBackupDataUpload = ActivityRecordExportImportViewModel.UploadProcessState.ShowingGoogleDriveShareDisplay
        } catch (e: Exception) {
            // On a launch failure, the state is marked, the dialog and analytics error are issued,
            // and the zip folder is deleted at once, because no share screen will consume it.
            viewModel.processStateForBackupDataUpload = ActivityRecordExportImportViewModel.UploadProcessState.GoogleDriveAppLaunchedFailure
            showFailBackupDataUploadDisableGoogleDrive()
            AnalyticsDataCollector.generalError(errorCode = ErrorCode.ERROR_BACKUP_DATA_DOWNLOAD_FAIL_LAUNCH_GOOGLE_DRIVE_APP)
            viewModel.deleteLogSavedFolder()
        }
    }

    /**
     * Maps the share screen's result: OK means success, FIRST_USER means failure, and CANCELED
     * only counts as a return from the share screen when the state is still
     * ShowingGoogleDriveShareDisplay. Any other result code leaves the state unchanged. The
     * indicator is cleared first in every case.
     */
    private val uploadLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        viewModel.isShownIndicator = false
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                viewModel.processStateForBackupDataUpload =
                    ActivityRecordExportImportViewModel.UploadProcessState.UploadSuccess
                showCompleteBackupDataUpload()
            }

            Activity.RESULT_CANCELED -> {
                // On that return, the state goes back to WaitCompleteBackupDataDownload, and the
                // screen ID is restored and reported again as a screen view.
                if (viewModel.processStateForBackupDataUpload == ActivityRecordExportImportViewModel.UploadProcessState.ShowingGoogleDriveShareDisplay) {
                    viewModel.processStateForBackupDataUpload =
                        ActivityRecordExportImportViewModel.UploadProcessState.WaitCompleteBackupDataDownload

                    // 画面IDを復元元の画面に復旧
                    viewModel.screenID = ScreenKind.ActivityRecordExportImport
                    AnalyticsDataCollector.displayScreen(screenID = viewModel.screenID)
                }
            }

            Activity.RESULT_FIRST_USER -> {
                viewModel.processStateForBackupDataUpload =
                    ActivityRecordExportImportViewModel.UploadProcessState.UploadFailure
                showFailBackupDataUpload()
                AnalyticsDataCollector.generalError(errorCode = ErrorCode.ERROR_BACKUP_DATA_DOWNLOAD_FAIL_UPLOAD_GOOGLE_DRIVE)
            }
        }

        // Runs after every result code, so the zip exposed through FileProvider lasts only as long
        // as the share screen is open.
        viewModel.deleteLogSavedFolder()
    }

    /**
     * Keyed on the launch state, so the service is started once each time the state changes to
     * Launching. Changes to other values only rerun the check.
     */
    @Composable
    internal fun BeginBackupDataDownload() {
        LaunchedEffect(viewModel.backupDataDownloadLaunchStateForUserPerspective) {
            if (viewModel.backupDataDownloadLaunchStateForUserPerspective == ActivityRecordExportImportViewModel.BackupDataDownloadLaunchStateForUserPerspective.Launching) {
                // The intent is built from the application context, so it does not depend on this
                // activity instance.
                val intent = Intent(MainApplication.context, BackupDataDownloadService::class.java)
                startService(intent)
            }
        }
    }

    /**
     * Closes the screen without an error. Both error fields are cleared, so the caller receives a
     * null errorType and no SystemError extra. FinishActivity then performs the actual finish when
     * it recomposes with isFinishActivity set.
     */
    internal fun onBack() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className = className, methodName = methodName, format = "----->")
        // インジケーターやモーダルが表示されている場合は何もしない
        if (viewModel.isShownIndicator || viewModel.isShowCustomModal || viewModel.isShownProgressModal) {
            return
        }
        AnalyticsDataCollector.tapped(
            screenID = viewModel.screenID,
            buttonID = ButtonKind.ActivityRecordExportImport.Entrance.Back.id
        )
        viewModel.errorType = null
        viewModel.systemError = null
        viewModel.isFinishActivity = true
        LogUtil.log(className = className, methodName = methodName, format = "<-----")
    }

    /**
     * The AndroidView factory creates the modal view when it enters composition. update runs again
     * on recomposition, and updateCustomModalView refreshes that same view from view-model state.
     */
    @Composable
    fun ShowCustomModal(viewModel: ActivityRecordExportImportViewModel) {
        if (viewModel.isShowCustomModal) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                AndroidView(
                    factory = { context -> viewModel.createCustomModalView(context) },
                    modifier = Modifier.fillMaxSize(),
                    update = { view -> viewModel.updateCustomModalView(view) }
                )
            }
        }
    }

    /**
     * 進捗モーダルを更新する
     */
    private fun updateProgressModal() {
        // The guard prevents a division by zero before the total count is known. While the total
        // is 0, the progress value is simply not updated.
        if (viewModel.totalLogNum.value == 0) return

        // The percentage is floored, so it reaches 100 only when every file is downloaded. For
        // example, 29 of 30 gives 96.67, which becomes 96, and 7 of 30 gives 23.33, which becomes
        // 23.
        val floor = kotlin.math.floor(viewModel.downloadedFileNum.value.toDouble() * 100 / viewModel.totalLogNum.value.toDouble())
        viewModel.updateProgress(floor.toFloat())
    }

    /**
     * バックアップデータダウンロードイベントを受け取って、対応する処理を行う
     */
    private fun receiveBackupDataDownloadEvent(processState: BackupDataDownloadProcessState) {
        // Two independent steps run for each event. The first when updates the UI for the specific
        // state. The second resets the launch state whenever the event's processType is terminal.
        when (processState) {
            BackupDataDownloadProcessState.FailLogExistsYear -> {
                viewModel.isShownIndicator = false
                // The current error info is read from the view model at the moment the event
                // arrives.
                receiveDownloadYearError(viewModel.backupDataDownloadErrorInfo.value)
            }

            // An empty year result closes both overlays and is then treated as a finished backup,
            // not as an error.
            BackupDataDownloadProcessState.DownloadYearResultEmpty -> {
                viewModel.isShownProgressModal = false
                viewModel.isShownIndicator = false
                receiveDownloadYearResultEmpty()
            }

            // All three download-failure states share one handler. It receives snapshots of the
            // service state, the download process state and the error info.
            BackupDataDownloadProcessState.FailLogDownloadReception,
            BackupDataDownloadProcessState.FailLogDownloadProgress,
            BackupDataDownloadProcessState.FailLogFileDownload,
                -> {
                viewModel.isShownIndicator = false
                notifyLogDownloadFailure(
                    viewModel.serviceState.value,
                    viewModel.processStateForBackupDataDownload.value,
                    viewModel.backupDataDownloadErrorInfo.value
                )
            }

            BackupDataDownloadProcessState.Cancelled -> {
                viewModel.isShownIndicator = false
                showBackupDataDownloadCancelDialog()
            }

            // Zipping runs inside a lifecycleScope coroutine with the indicator shown around
            // archiveToZip. The progress modal is already closed at that point.
            BackupDataDownloadProcessState.CompleteProcess -> {
                lifecycleScope.launch {
                    viewModel.isShownProgressModal = false
                    viewModel.isShownIndicator = true
                    val zipPath = viewModel.archiveToZip()
                    viewModel.isShownIndicator = false
                    if (zipPath != null) {
                        // FileProvider turns the file into a content uri under the authority
                        // packageName plus ".fileprovider". That authority must match the provider
                        // declared for the app, and the file must lie in a path that provider
                        // exposes, or getUriForFile throws.
                        val uri = FileProvider.getUriForFile(
                            MainApplication.context,
                            "${MainApplication.context.packageName}.fileprovider",
                            zipPath.toFile()
                        )
                        launchGoogleDriveApp(uri)
                    } else {
                        // When no zip is produced, only the failure dialog is shown.
                        // processStateForBackupDataUpload is left unchanged.
                        showFailBackupDataUpload()
                    }
                }
            }

            else -> {}
        }

        // プロセス終了時にバックグラウンドLaunchプロセス状態を更新
        when (processState.processType) {
            BackupDataDownloadProcessType.Complete,
            BackupDataDownloadProcessType.Failure,
            BackupDataDownloadProcessType.Cancelled,
                -> {
                // Resetting to NotLaunch lets a later switch back to Launching restart the service
                // through BeginBackupDataDownload. It also stops onDestroy from cancelling a
                // download that has already ended.
                viewModel.backupDataDownloadLaunchStateForUserPerspective =
                    ActivityRecordExportImportViewModel.BackupDataDownloadLaunchStateForUserPerspective.NotLaunch
            }

            else -> {}
        }
    }

    /**
     * 年の取得時に発生したエラーに応じて、該当するエラーダイアログを表示したり、システムエラーダイアログを表示する
     * @param errorInfo
     */
    private fun receiveDownloadYearError(errorInfo: List<String>) {
        // When called off the main thread, the method reposts itself on Main and returns. The
        // reposted call passes this check and does the work. The other two handlers below use the
        // same pattern.
        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                receiveDownloadYearError(errorInfo)
            }
            return
        }

        viewModel.isShownIndicator = false
        viewModel.isShownProgressModal = false
        // An empty list only closes the overlays, and no dialog is shown.
        if (errorInfo.isEmpty()) {
            // 対応なし
            return
        }

        // A two-element list holds a resource-id name or code at index 0 and a server error type
        // at index 1. The refresh-token, deleted-user and need-login types each open their own
        // dialog. The normal type shows the download error. Any other type finishes the activity
        // with a SystemError.
        if (errorInfo.size == 2) {
            // xAppServerのエラーに対応する
            if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
                viewModel.showRefreshTokenErrorDialog(screenID = ScreenKind.BackupDownloadError)
                return
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
                viewModel.showDeletedUserErrorDialog(
                    title = Utils.getStringByStringIdName(
                        MainApplication.context,
                        errorInfo[0]
                    ),
                    screenID = ScreenKind.BackupDownloadError
                )
                return
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
                viewModel.showNeedLoginErrorDialog(screenID = ScreenKind.ConfigurationNeedLoginErrorDialog)
                return
            }
            if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_BACKUP_DATA)
                // Index 0 is compared with the unexpected-error code as a string. A match uses a
                // fixed message. Otherwise index 0 is resolved as a string-resource name.
                if (errorInfo[0] == ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString()) {
                    showBackupDownloadErrorDialog(this, arrayOf(getString(R.string._A50_17B_010)))
                } else {
                    showBackupDownloadErrorDialog(
                        this,
                        arrayOf(
                            Utils.getStringByStringIdName(
                                MainApplication.context,
                                errorInfo[0]
                            )
                        )
                    )
                }
                return
            } else {
                // システムエラーダイアログを表示する
                viewModel.errorType = null
                // The SystemError reaches the caller through FinishActivity as the "SystemError"
                // extra, and errorType is cleared first so that only this error is reported.
                viewModel.systemError = SystemError(
                    errorInfo[0],
                    String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_USER_INFO_VIEW.rawValue,
                        "3"
                    )
                )
                viewModel.isFinishActivity = true
                return
            }
        }

        // 年取得時のエラーダイアログを表示する
        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_BACKUP_DATA)
        // Lists of size 1, or of more than 2, reach this fallback, which shows the fixed
        // year-fetch error message.
        showBackupDownloadErrorDialog(this, arrayOf(getString(R.string._A50_17B_010)))
    }

    /**
     * 年の取得結果が0で、バックアップ処理を完了状態とする
     */
    private fun receiveDownloadYearResultEmpty() {
        // No years means there is nothing to back up. The download is cancelled and the run is
        // reported to the user as a successful upload.
        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                receiveDownloadYearResultEmpty()
            }
            return
        }

        viewModel.isShownIndicator = false
        viewModel.cancelBackupDataDownload()

        viewModel.processStateForBackupDataUpload =
            ActivityRecordExportImportViewModel.UploadProcessState.UploadSuccess
        showCompleteBackupDataUpload()
    }

    /**
     * Uses a BlackButton3 modal, so a back press while it is open goes to onBtnBlack through the
     * back callback.
     */
    private fun showBackupDownloadErrorDialog(activity: ActivityRecordExportImportActivity, text: Array<String>) {
        activity.viewModel.showModal(
            ModalType.BlackButton3,
            title = activity.getString(R.string._A50_17B_001),
            messages = text,
            runBtnText = activity.getString(R.string._10_11A_011),
            screenID = ScreenKind.BackupDownloadError
        )
    }

    /**
     * バックアップデータアップロードが完了したことを通知するダイアログを表示する
     */
    private fun showCompleteBackupDataUpload() {
        // dialogType is set before the modal opens so that onSaveInstanceState stores it with the
        // modal. All three upload-result dialogs set DialogUpload.
        viewModel.dialogType = ActivityRecordExportImportViewModel.DialogTypeInfo.DialogUpload
        viewModel.showModal(
            ModalType.BlackButton1,
            title = getString(R.string._A50_17A_001),
            runBtnText = getString(R.string._10_11A_011),
            screenID = ScreenKind.BackupDownloadComplete
        )
    }

    /**
     * バックアップデータアップロードが失敗したことを通知するダイアログを表示する
     */
    private fun showFailBackupDataUpload() {
        viewModel.dialogType = ActivityRecordExportImportViewModel.DialogTypeInfo.DialogUpload
        viewModel.showModal(
            ModalType.BlackButton1,
            title = getString(R.string._A50_17B_022),
            runBtnText = getString(R.string._10_11A_011),
            screenID = ScreenKind.BackupDownloadError
        )
    }

    /**
     * バックアップデータアップロードが失敗したことを通知するダイアログを表示する(Google Driveアプリを起動できない場合)
     */
    private fun showFailBackupDataUploadDisableGoogleDrive() {
        viewModel.dialogType = ActivityRecordExportImportViewModel.DialogTypeInfo.DialogUpload
        viewModel.showModal(
            ModalType.BlackButton1,
            title = getString(R.string._A50_17D_001),
            runBtnText = getString(R.string._10_11A_011),
            screenID = ScreenKind.BackupDownloadDisableGoogleDrive
        )
    }

    /**
     * バックアップデータダウンロードがキャンセルされたことを通知するダイアログを表示する
     */
    private fun showBackupDataDownloadCancelDialog() {
        // Unlike the upload dialogs, this one leaves dialogType unchanged.
        viewModel.showModal(
            ModalType.BlackButton1,
            title = getString(R.string._A50_17C_001),
            runBtnText = getString(R.string._10_11A_011),
            screenID = ScreenKind.BackupDownloadCancel
        )
    }

    /**
     * バックアップデータダウンロードのエラーを表示する
     * @param activity
     * @param text
     */
    private fun showBackupDownloadError(activity: ActivityRecordExportImportActivity, text: Array<String>) {
        // Shows the same modal type, title, button and screen ID as showBackupDownloadErrorDialog.
        // notifyLogDownloadFailure uses this one.
        activity.viewModel.showModal(
            ModalType.BlackButton3,
            title = activity.getString(R.string._A50_17B_001),
            messages = text,
            runBtnText = activity.getString(R.string._10_11A_011),
            screenID = ScreenKind.BackupDownloadError
        )
    }

    /**
     * ログファイルダウンロードエラーを通知する
     * @param serviceState
     * @param processState
     * @param errorInfo
     */
    private fun notifyLogDownloadFailure(
        serviceState: BackupDataDownloadServiceState,
        processState: BackupDataDownloadProcessState,
        errorInfo: List<String>,
    ) {
        // Same main-thread repost as receiveDownloadYearError, with all three arguments passed
        // through unchanged.
        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                notifyLogDownloadFailure(serviceState, processState, errorInfo)
            }
            return
        }

        viewModel.isShownIndicator = false
        viewModel.isShownProgressModal = false
        // An empty list reports a server-connect error and shows a fixed message. The year-fetch
        // handler shows nothing for an empty list.
        if (errorInfo.isEmpty()) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_BACKUP_DATA)
            showBackupDownloadError(this, arrayOf(getString(R.string._50_17B_010)))
            return
        }

        // A single element is treated as a string-resource name and shown as the message.
        if (errorInfo.size == 1) {
            showBackupDownloadError(
                this,
                arrayOf(
                    Utils.getStringByStringIdName(
                        MainApplication.context,
                        errorInfo[0]
                    )
                )
            )
            return
        }

        // For two or more elements, only index 1 selects the branch and index 0 supplies the text.
        // A system error finishes the activity with a SystemError, while the integration, moving
        // and login types open their dedicated dialogs.
        if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
            viewModel.showRefreshTokenErrorDialog(screenID = ScreenKind.BackupDownloadError)
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
            viewModel.showDeletedUserErrorDialog(
                title = Utils.getStringByStringIdName(
                    MainApplication.context,
                    errorInfo[0]
                ),
                screenID = ScreenKind.BackupDownloadError
            )
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue) {
            viewModel.errorType = null
            viewModel.systemError = SystemError(
                errorInfo[0],
                String.format(
                    SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2,
                    X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_USER_INFO_VIEW.rawValue,
                    "3"
                )
            )
            viewModel.isFinishActivity = true
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_BACKUP_DATA)
            if (errorInfo[0] == ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString()) {
                showBackupDownloadError(this, arrayOf(getString(R.string._50_17B_010)))
            } else {
                showBackupDownloadError(
                    this,
                    arrayOf(
                        Utils.getStringByStringIdName(
                            MainApplication.context,
                            errorInfo[0]
                        )
                    )
                )
            }
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_ACCOUNT_INTEGRATION_ERROR.rawValue) {
            viewModel.showRunningIntegrationErrorDialog(
                Utils.getStringByStringIdName(MainApplication.context, errorInfo[0]),
                getString(R.string._31_15_002),
                ScreenKind.BackupDownloadError
            )
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue) {
            viewModel.showRunningMovingErrorDialog(
                Utils.getStringByStringIdName(
                    MainApplication.context,
                    errorInfo[0]
                ),
                getString(R.string._31_22_002),
                ScreenKind.ConfigurationMovingErrorDialog
            )
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
            viewModel.showNeedLoginErrorDialog(screenID = ScreenKind.ConfigurationNeedLoginErrorDialog)
            return
        } else {
            // For an unrecognised error type, index 0 is shown as raw text, without resolving it
            // as a resource name.
            showBackupDownloadError(this, arrayOf(errorInfo[0]))
            return
        }
    }
}
