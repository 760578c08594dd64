/*
 * Hosts the equipment-data export and import screen, which is drawn by Compose, while its state
 * lives in ExportImportViewModel. The composables here watch view-model flags. Raising
 * isShowFileDialog opens a JSON document picker, and the picked Uri is read on an IO coroutine
 * through readEquipmentFile. Setting uploadFilePath sends that file to the Google Drive app; the
 * upload result shows a success or failure modal and deletes the temporary file. Setting
 * isFinishActivity ends the screen with RESULT_OK. viewModel must be assigned in onCreate before
 * any callback or composable reads it.
 */
package com.elsadex.xapp.ui.configuration.export_import

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.HttpRequestContentType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.theme.XAppTheme
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Export & Import Activity.
 */
class ExportImportActivity : BaseAppCompatActivity() {

    /**
     * Used as the tag for every LogUtil call in this activity.
     */
    val className = this.javaClass.simpleName

    /**
     * view model
     */
    lateinit var viewModel: ExportImportViewModel

    /**
     * back press action
     */
    private val onBackPressAction = object : OnBackPressedCallback(
        true
    ) {
        // The checks run in a fixed order: the indicator check comes before the modal check, so
        // back is ignored while the indicator shows, even if a modal is open too.
        override fun handleOnBackPressed() {
            // If the indicator is displayed, do nothing.
            if (viewModel.isShowIndicator) return

            // In the case where the modal is displayed, pressing the return button will have the same action
            // as clicking on the black button.
            if (viewModel.isShowCustomModal) {
                viewModel.onBtnBlack("")
                // Returning here keeps the activity open, so back only acts on the modal and never
                // reaches onBack.
                return
            }

            // This does not finish the activity directly; it raises isFinishActivity, and the
            // FinishActivity composable performs the finish.
            onBack()
        }
    }

    /**
     * select json file
     */
    private val selectJsonFileResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

            val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
            LogUtil.log(className,methodName,"selectJsonFileResult.startActivityForResult: result.resultCode:${result.resultCode}")

            // A cancelled or failed picker result leaves the screen unchanged.
            if (result.resultCode == RESULT_OK) {
                try {
                    // The inner data is the Uri of the picked document; if it is null, nothing is
                    // imported.
                    result.data?.data?.let { jsonFilePath ->
                        // On an IO thread.
                        val coroutineScope = CoroutineScope(Dispatchers.IO)
                        coroutineScope.launch {
                            // importJsonFile runs inside this coroutine, so readEquipmentFile is
                            // called off the main thread.
                            importJsonFile(this@ExportImportActivity, jsonFilePath)
                        }
                    }
                } catch (ex :Exception) {
                    LogUtil.log(className, methodName, ex.stackTraceToString())
                }
            }
        }

    /**
     * upload launcher
     */
    private val uploadLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

            LogUtil.log(className,methodName,"uploadLauncher.startActivityForResult: result.resultCode:${result.resultCode}")

            // RESULT_OK shows the success modal and RESULT_CANCELED shows nothing. Any other code
            // counts as a failed upload.
            when (result.resultCode) {
                RESULT_OK -> {
                    // upload completion. A modal of this result will be displayed.
                    viewModel.showModal(
                        type = ModalType.BlackButton1,
                        title = MainApplication.context.getString(R.string._AEquipmentStatus_31_001),
                        runBtnText = MainApplication.context.getString(R.string._AEquipmentStatus_31_002),
                        screenID = ScreenKind.VitalImportExportDialog3
                    )
                }
                RESULT_CANCELED -> {
                    // The modal is not displayed.
                }
                else -> {
                    // The analytics error is recorded before the failure modal is shown.
                    AnalyticsDataCollector.generalError(errorCode = ErrorCode.ERROR_FAIL_EQUIPMENT_DATA_UPLOAD_GOOGLE_DRIVE)
                    // Failed to upload. A modal of this result will be displayed.
                    viewModel.showModal(
                        type = ModalType.BlackButton3,
                        title = MainApplication.context.getString(R.string._AEquipmentStatus_32_001),
                        messages = arrayOf(MainApplication.context.getString(R.string._AEquipmentStatus_32_002)),
                        runBtnText = MainApplication.context.getString(R.string._AEquipmentStatus_32_003),
                    )
                }
            }

            // deletes the temporary JSON file.
            try {
                // Runs after every result code, including RESULT_CANCELED, which skips only the
                // modal, so the temporary JSON is removed whether the upload succeeded, failed or
                // was cancelled.
                viewModel.uploadFilePath?.lastPathSegment?.let {
                    // The file name is the Uri's last path segment, resolved inside the work
                    // folder. For example, a Uri ending in "/data.json" deletes the file
                    // "data.json" in backupDataDownloadWorkFolderPath(). The on-disk name must
                    // therefore match that segment.
                    File(XAppCommon.backupDataDownloadWorkFolderPath(), it).delete()
                }
            } catch (ex : Exception) {
                LogUtil.log(className,methodName,ex.stackTraceToString(),logLevel = LogUtil.LogLevel.WARNING)
            }
            // Clearing the path changes the key of UploadGoogleDrive's LaunchedEffect. The effect
            // then sees null and does not launch Drive again.
            viewModel.uploadFilePath = null
        }

    /**
     * on create
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className,methodName,"----->")

        // ViewModelProvider returns the same view model across configuration changes, so the flags
        // and uploadFilePath survive recreation.
        viewModel = ViewModelProvider(this)[ExportImportViewModel::class.java]

        AnalyticsDataCollector.displayScreen(viewModel.screenID.id)

        setContent {
            XAppTheme {
                ExportImportContent(activity = this)
            }
        }

        // The callback was built with enabled = true, so every back press goes through
        // handleOnBackPressed for the life of the activity.
        onBackPressedDispatcher.addCallback(onBackPressAction)

        LogUtil.log(className,methodName,"<-----")
    }

    /**
     * on start
     */
    override fun onStart() {
        super.onStart()

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className,methodName,"----->")

        // Update the bottom area height.
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)

        LogUtil.log(className,methodName,"<-----")
    }

    /**
     * on back
     */
    internal fun onBack() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className,methodName,"----->")

        // Tap log of the back button.
        AnalyticsDataCollector.tapped(viewModel.screenID, ButtonKind.ExportImport.Entrance.Back.id)
        // isFinishActivity is only a request flag; FinishActivity reads it during composition and
        // then resets it.
        viewModel.isFinishActivity = true

        LogUtil.log(className,methodName,"<-----")
    }

    /**
     * show custom modal
     */
    @Composable
    fun ShowCustomModal(viewModel: ExportImportViewModel) {
        // Returning early removes the modal from composition whenever the flag is false.
        if (!viewModel.isShowCustomModal) return
        Box(modifier = Modifier
            .fillMaxWidth()) {
            // factory builds the CustomModal only once. update copies the modal state from the
            // view model onto it on each recomposition.
            AndroidView(modifier = Modifier.fillMaxSize(),
                factory = { context -> CustomModal(context) },
                update = { view ->
                    view.type = viewModel.modalType
                    view.setTitle(viewModel.modalTitle)
                    if (viewModel.modalMessages.isNotEmpty()) {
                        // setMsg is skipped for an empty message array, so a title-only modal gets
                        // no message list.
                        view.setMsg(viewModel.modalBulletedType, viewModel.modalMessages)
                    }
                    view.setButtonBlackText(viewModel.modalButtonTitle)
                    view.delegate = viewModel.modalDelegate
                }
            )
        }
    }

    /**
     * finish activity
     */
    @Composable
    fun FinishActivity(activity: ExportImportActivity, viewModel: ExportImportViewModel) {

        // The finish runs only while the flag is true. The flag is reset to false after every
        // composition, so a later recomposition does not finish the activity again.
        if (viewModel.isFinishActivity) {
            // Set "RESULT_OK" and return the system error.
            val data = Intent()
            // The SystemError extra is added only when the view model holds a non-null
            // systemError; otherwise the result Intent carries no extras.
            viewModel.systemError?.let {
                data.putExtra("SystemError", it)
            }
            activity.setResult(RESULT_OK, data)

            // The close transition is applied right after finish.
            activity.finish()
            // Close transition.
            UiUtils.overrideTransition(
                activity,
                1,
                R.anim.anim_horizontal_close_enter,
                R.anim.anim_horizontal_close_exit
            )
        }

        // Discard the use flag of the activity.
        viewModel.isFinishActivity = false
    }

    /**
     * open file dialog
     */
    @Composable
    fun OpenFileDialog(viewModel: ExportImportViewModel) {
        // Triggered by isShowFileDialog.
        LaunchedEffect(viewModel.isShowFileDialog) {
            // LaunchedEffect restarts whenever isShowFileDialog changes value. The effect itself
            // lowers the flag, which restarts it once more, but that run returns at the first
            // check.
            openFileDialogEffect(viewModel, this@ExportImportActivity)
        }
    }

    /**
     * upload google drive
     */
    @Composable
    fun UploadGoogleDrive(viewModel: ExportImportViewModel) {
        // Triggered by uploadFilePath.
        LaunchedEffect(viewModel.uploadFilePath) {
            uploadGoogleDriveEffect(viewModel, this@ExportImportActivity)
        }
    }

    /**
     * Opens the JSON file picker once isShowFileDialog is raised, and lowers it again.
     */
    private fun openFileDialogEffect(viewModel: ExportImportViewModel, activity: ExportImportActivity) {
        if (!viewModel.isShowFileDialog) return
        // The flag is lowered before launching the picker, so the effect's restart cannot open the
        // picker a second time.
        viewModel.isShowFileDialog = false
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // The picker is limited to the JSON content type and to openable documents.
            type = HttpRequestContentType.Json.requestString
        }
        activity.selectJsonFileResult.launch(intent)
    }

    /**
     * Hands a newly exported file to the upload app.
     */
    private fun uploadGoogleDriveEffect(viewModel: ExportImportViewModel, activity: ExportImportActivity) {
        // When uploadFilePath is null, for example after it is cleared, nothing is launched.
        viewModel.uploadFilePath?.let { activity.launchGoogleDriveApp(it) }
    }

    /**
     * Reads the chosen equipment file into the view model.
     */
    private fun importJsonFile(activity: ExportImportActivity, jsonFilePath: Uri) {
        // This is called from the IO coroutine started in selectJsonFileResult.
        activity.viewModel.readEquipmentFile(jsonFilePath)
    }

    /**
     * launch google drive app
     */
    internal fun launchGoogleDriveApp(jsonFilePath: Uri) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = HttpRequestContentType.Json.requestString
        intent.putExtra(Intent.EXTRA_STREAM, jsonFilePath)
        // setPackage limits the send intent to that one package. If the package is not installed,
        // launch throws and the catch block handles it.
        intent.setPackage("com.google.android.apps.docs")

        try {
            uploadLauncher.launch(intent)
        } catch (ex: Exception) {
            // The launch failure is logged and reported to analytics before cleanup starts.
            LogUtil.log(className, methodName, "failed launch google drive app. ex: ${ex.message}", logLevel = LogUtil.LogLevel.ERROR)
            AnalyticsDataCollector.generalError(errorCode = ErrorCode.ERROR_FAIL_LAUNCH_GOOGLE_DRIVE_APP)

            // deletes the temporary JSON file.
            try {
                // The temporary file is deleted the same way as in uploadLauncher, because no
                // result callback will arrive to clean it up.
                viewModel.uploadFilePath?.lastPathSegment?.let {
                    File(XAppCommon.backupDataDownloadWorkFolderPath(), it).delete()
                }
            } catch (ex: Exception) {
                LogUtil.log(className,methodName,ex.stackTraceToString(),logLevel = LogUtil.LogLevel.WARNING)
            }
            // Clearing the path restarts the upload effect's key, but the effect then finds null
            // and does nothing.
            viewModel.uploadFilePath = null

            // Failed to launch the Google Drive. A modal of this result will be displayed.
            viewModel.showModal(
                type = ModalType.BlackButton3,
                title = MainApplication.context.getString(R.string._AEquipmentStatus_33_001),
                messages = arrayOf(MainApplication.context.getString(R.string._AEquipmentStatus_33_002)),
                runBtnText = MainApplication.context.getString(R.string._AEquipmentStatus_33_003),
            )
        }
    }
}
