/*
 * Drives the export and import of activity records. It holds Compose-observed flags for the
 * indicator, progress modal, file dialog and one reusable custom modal, and it routes every modal
 * button tap back through the CustomModalDelegate callbacks. Export zips the backup temp folder
 * into an inner zip, writes a three-line check file of server-encrypted values of that zip's hash,
 * and wraps both in an outer zip. Import reverses this: it unpacks the chosen zip, validates the
 * pair with the server, registers the upload, and hands the bytes to ImportActivityRecordTask on
 * an IO job that CancelButtonTask can cancel. Each modal is raised through showModal after
 * dialogType is set, and onBtnBlack later branches on that dialogType.
 */
package com.elsadex.xapp.ui.configuration.activity_record_export_import

import android.content.Context
import com.elsadex.xapp.ui.common.CustomModal
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.configuration.activity_record_export_import.ActivityRecordExportImportModel
import com.elsadex.xapp.model.jsonentity.EncryptionResponse
import com.elsadex.xapp.repository.activity_record_export_import.ActivityRecordExportImportRepository
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadProcessState
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadProcessType
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadRepository
import com.elsadex.xapp.repository.backupdatadownload.BackupDataDownloadServiceState
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.ui.common.BulletedLabels
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.io.copyTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ZIPファイルチェック時の、[.check]ファイル行数
 */
private const val CHECK_FILE_LINE_NUM = 3

/**
 * ZIPファイルチェック時の、[.check]ファイル内のハッシュインデックス
 */
private const val HASH_INDEX = 0

/**
 * ZIPファイルチェック時の、[.check]ファイル内のリージョンインデックス
 */
private const val REGION_INDEX = 1

/**
 * ZIPファイルチェック時の、[.check]ファイル内のCognito UIDインデックス
 */
private const val COGNITO_UID_INDEX = 2

/**
 * ZIPファイルの拡張子
 */
private const val EXTENSION_ZIP = ".zip"

/**
 * チェックファイルの拡張子
 */
private const val EXTENSION_CHECK = ".check"

/**
 * Backup/Restore
 */
class ActivityRecordExportImportViewModel : ViewModel(), CustomModalDelegate {

    /**
     * Chooses the branch onBtnBlack takes when a single-button modal is confirmed, and which
     * analytics onBtnWhiteDo and onBtnWhiteCancel record. Each display or show method assigns it
     * just before showModal, so a dialog raised later replaces the pending type. The id values are
     * not read in this class, and the sequence skips 1 and 6.
     */
    enum class DialogTypeInfo(val id: Int) {
        DialogLogout(0), DialogToken(2), DialogDownload(3), DialogUserDelete(4),
        DialogUpload(5),
        DialogRunningIntegration(7),
        DialogMovingIntegration(8), DialogNeedLogin(9), DialogError(10),
        DialogImportConfirm(11),
        DialogImported(12),
        DialogImportCanceled(13)
    }

    /**
     * Used as the class tag of every LogUtil.log call in this class.
     */
    val className: String = javaClass.simpleName
    var systemNavigationViewHeight = mutableStateOf(0)

    /**
     * Reads and writes the Compose state declared further down. Code that sets it to true first
     * sets errorType and systemError, so the reason for closing is already in place: a token,
     * user-deleted or need-login error type, a system error, or neither after a finished import.
     */
    var isFinishActivity: Boolean
        get() = isFinishActivityState.value
        set(flag) {
            isFinishActivityState.value = flag
        }
    /**
     * Set to true only by the private importActivityRecord after the import confirmation's do
     * button. The Uri overload does the import itself.
     */
    private val isShowFileDialogState: MutableState<Boolean> = mutableStateOf(false)
    var isShowFileDialog: Boolean
        get() = isShowFileDialogState.value
        set(flag) {
            isShowFileDialogState.value = flag
        }

    private val isFinishActivityState: MutableState<Boolean> = mutableStateOf(false)
    private val uploadFilePathState: MutableState<Uri?> = mutableStateOf(null)
    var screenID: ScreenKind = ScreenKind.ActivityRecordExportImport

    //import
    internal var manageMovingFileUID: String? = null

    var uploadFilePath: Uri?
        get() = uploadFilePathState.value
        set(value) {
            uploadFilePathState.value = value
        }

    /**
     * Starts as DialogLogout, which has no branch in onBtnBlack. A black-button tap before any
     * dialog is shown therefore only hides the modal and logs.
     */
    var dialogType = DialogTypeInfo.DialogLogout

    /**
     * Passed to bufferUntilStarted when backupDataDownloadEvent is built.
     */
    val lifecycleStateFlow = LifecycleStateFlow()

    /**
     * Set only by the system-error branch of checkErrorCode. The other closing paths in onBtnBlack
     * clear it.
     */
    var systemError: SystemError? = null
    var modalDelegate: CustomModalDelegate? = null

    /**
     * showModal clears this flag, so every import error exit that raises a dialog also hides the
     * indicator.
     */
    private val isShownIndicatorState: MutableState<Boolean> = mutableStateOf(false)
    var isShownIndicator: Boolean
        get() = isShownIndicatorState.value
        set(flag) {
            isShownIndicatorState.value = flag
        }

    /**
     * Shown during the ImportActivityRecordTask upload and after the download confirm. It is
     * hidden by showModal, by didTapCancelButton and by the import exception path.
     */
    private val isShownProgressModalState: MutableState<Boolean> = mutableStateOf(false)
    var isShownProgressModal: Boolean
        get() = isShownProgressModalState.value
        set(flag) {
            isShownProgressModalState.value = flag
        }

    /**
     * Error
     */
    var errorType: X_APP_SERVER_ERROR_TYPE? = null

    /**
     * Backup/Restore
     */
    val serviceState: MutableStateFlow<BackupDataDownloadServiceState> =
        BackupDataDownloadRepository.getServiceState()

    // CustomModal
    var modalType = ModalType.BlackButton3
    /**
     * Passed to CustomModal.setMsg together with modalMessages. showModal overwrites it with its
     * argument on each call.
     */
    var modalBulletedType = BulletedLabels.BulletedType.WithoutBulleted
    /**
     * The only Compose-backed field among the modal values. The plain title, message and button
     * fields must already hold their new text when this turns true, and showModal ensures that by
     * assigning them first.
     */
    private val isShowCustomModalState: MutableState<Boolean> = mutableStateOf(false)
    var isShowCustomModal: Boolean
        get() = isShowCustomModalState.value
        set(flag) {
            isShowCustomModalState.value = flag
        }
    var modalTitle = ""
    var modalSubTitle = ""
    var modalMessages = arrayOf<String>()
    var modalButtonTitle = ""
    var modalCancelButtonTitle = ""

    /**
     * Builds the modal view with this view model as its delegate.
     */
    fun createCustomModalView(context: Context): CustomModal = CustomModal(context).also { it.delegate = this }

    /**
     * Writes the current modal texts and type into the view; the button texts follow the type.
     */
    fun updateCustomModalView(view: CustomModal) {
        view.type = modalType
        view.setTitle(modalTitle)
        // The subtitle and messages are pushed only when non-empty. An empty value leaves the
        // view's current content for that slot untouched.
        if (modalSubTitle.isNotEmpty()) {
            view.setSubTitle(modalSubTitle)
        }
        if (modalMessages.isNotEmpty()) {
            view.setMsg(modalBulletedType, modalMessages)
        }
        view.delegate = this
        // These ranges compare ModalType by declaration order. Any type declared from BlackButton1
        // through BlackButton4 gets the single black button text, and any type from WhiteButton1
        // through WhiteButton6 gets the do and cancel texts. Other types get no button text. For
        // example, BlackButton3, used by every error dialog here, falls in the first range.
        when (modalType) {
            in ModalType.BlackButton1..ModalType.BlackButton4 -> view.setButtonBlackText(modalButtonTitle)
            in ModalType.WhiteButton1..ModalType.WhiteButton6 -> {
                view.setRunBtnText(modalButtonTitle)
                view.setCancelBtnText(modalCancelButtonTitle)
            }
            else -> {}
        }
    }

    /**
     * Written only by postEvent, and only after the download has been launched from this screen.
     */
    private val _backupDataDownloadEvent = MutableSharedFlow<BackupDataDownloadProcessState>()
    /**
     * SharingStarted.Eagerly starts collecting in viewModelScope as soon as the view model exists,
     * without waiting for a subscriber. shareIn's default replay of zero means a late subscriber
     * sees only events emitted after it subscribes, subject to what bufferUntilStarted does
     * upstream.
     */
    val backupDataDownloadEvent: SharedFlow<BackupDataDownloadProcessState> =
        _backupDataDownloadEvent.bufferUntilStarted(lifecycleStateFlow).shareIn(
            viewModelScope,
            started = SharingStarted.Eagerly
        )
    val totalLogNum = BackupDataDownloadRepository.getTotalLogNum()
    /**
     * Collected in init and read through value elsewhere. isLaunchingBackupDataDownloadService
     * treats any state other than WaitProcess as busy.
     */
    val processStateForBackupDataDownload = BackupDataDownloadRepository.getProcessState()
    /**
     * A plain field that Compose does not observe. Within this class, only
     * loggingUploadDialogResult changes it, and only back to WaitCompleteBackupDataDownload after
     * a terminal upload state.
     */
    var processStateForBackupDataUpload = UploadProcessState.WaitCompleteBackupDataDownload

    enum class UploadProcessState {
        WaitCompleteBackupDataDownload,
        ShowingGoogleDriveShareDisplay,
        UploadSuccess,
        UploadFailure,
        GoogleDriveAppLaunchedFailure
    }

    /**
     * Number of downloaded files
     */
    val downloadedFileNum = BackupDataDownloadRepository.getDownloadedFileNum()

    val backupDataDownloadErrorInfo = BackupDataDownloadRepository.errorInfo
    /**
     * A getter, so each read returns the flow held by ActivityRecordExportImportRepository.
     * updateProgress writes to that same flow.
     */
    val progress: StateFlow<Float> get() = ActivityRecordExportImportRepository.progress

    /**
     * Only Launching lets postEvent forward download states. beginBackupDataDownload sets it after
     * the download confirm, and nothing in this class sets it back to NotLaunch.
     */
    private val backupDataDownloadLaunchStateForUserPerspectiveState: MutableState<BackupDataDownloadLaunchStateForUserPerspective> =
        mutableStateOf(BackupDataDownloadLaunchStateForUserPerspective.NotLaunch)
    var backupDataDownloadLaunchStateForUserPerspective: BackupDataDownloadLaunchStateForUserPerspective
        get() = backupDataDownloadLaunchStateForUserPerspectiveState.value
        set(flag) {
            backupDataDownloadLaunchStateForUserPerspectiveState.value = flag
        }
    /**
     * Holds the IO coroutine started by the Uri import, so that onCleared and CancelButtonTask can
     * cancel it. The private setter stops other classes from replacing it.
     */
    private val uploadJobState: MutableState<Job?> = mutableStateOf(null)
    internal var uploadJob: Job?
        get() = uploadJobState.value
        private set(value) {
            uploadJobState.value = value
        }

    init {
        // Forwards every download state to receiveProgress for the lifetime of viewModelScope.
        // postEvent drops each state until the launch state is Launching.
        viewModelScope.launch {
            processStateForBackupDataDownload.collect {
                receiveProgress(it)
            }
        }
    }

    /**
     * Only uploadJob is cancelled here. Coroutines started on a new
     * CoroutineScope(Dispatchers.Default) in onBtnWhiteDo and didTapCancelButton are outside
     * viewModelScope and keep running after the view model is cleared.
     */
    override fun onCleared() {
        if (uploadJob?.isActive == true) {
            uploadJob?.cancel()
        }
    }

    /**
     * Writes the shared progress flow. It is called with 0 to reset progress before each upload or
     * download and on an import cancel.
     */
    fun updateProgress(newProgress: Float) {
        ActivityRecordExportImportRepository.progress.value = newProgress
    }

    enum class BackupDataDownloadLaunchStateForUserPerspective {
        NotLaunch,
        Launching,
    }

    // MARK: - Dialog
    fun displayDownloadDialog() {
        // With DialogDownload set, onBtnWhiteDo starts the download and a cancel is logged as a
        // download-confirm cancel. The message is built by formatting one string resource with
        // another.
        dialogType = DialogTypeInfo.DialogDownload
        val message1 =
            MainApplication.context.getString(R.string._50_15C_001)
        val message2 =
            MainApplication.context.getString(R.string._Glossary_019)
        showModal(
            ModalType.WhiteButton2,
            Utils.formatCustom(
                message1,
                message2
            ),
            runBtnText = MainApplication.context.getString(R.string._50_15B_001),
            cancelBtnText = MainApplication.context.getString(R.string._14_01S_004),
            screenID = ScreenKind.BackupDownloadConfirm
        )
    }

    fun displayImportDialog() {
        // With DialogImportConfirm set, the do button opens the file dialog through the private
        // importActivityRecord instead of importing at once.
        dialogType = DialogTypeInfo.DialogImportConfirm
        showModal(
            ModalType.WhiteButton4,
            MainApplication.context.getString(R.string._50_21A_001),
            subTitle = MainApplication.context.getString(R.string._50_21A_002),
            runBtnText = MainApplication.context.getString(R.string._50_21A_003),
            cancelBtnText = MainApplication.context.getString(R.string._50_21A_004),
            screenID = ScreenKind.ActivityRecordImportConfirm
        )
    }

    /**
     * Only raises isShowFileDialog. The suspend overload below takes the chosen Uri and does the
     * real work.
     */
    private fun importActivityRecord() {
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        isShowFileDialog = true

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Validates the picked archive in steps and stops at the first failure with a dialog: entries,
     * network, hash encryption, check file, then server reception. The upload goes to
     * ImportActivityRecordTask on Dispatchers.IO only when all of these pass. Every early return
     * goes through showModal, which hides the indicator raised here. Any exception thrown is
     * caught below and gets the same general error.
     */
    suspend fun importActivityRecord(uri: Uri) {
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        isShownIndicator = true

        try {
            // Null means reading the zip threw. A Uri that yields no stream gives an empty list
            // instead, which the size check below rejects.
            val files = unzipFile(uri) ?: kotlin.run {
                // 50-21E_001-50-21E_004-50-21E_010
                showGeneralErrorDialog(
                    MainApplication.context.getString(R.string._50_21E_001),
                    MainApplication.context.getString(R.string._50_21E_004),
                    MainApplication.context.getString(R.string._50_21E_010),
                    screenID = ScreenKind.ActivityRecordExportImportError
                )
                return
            }
            // Suffixes are matched on the entry name as stored, so a name such as dir/a.zip still
            // counts as a zip entry.
            val zipFiles = files.filter { it.first.endsWith(".zip") }
            val checkFiles = files.filter { it.first.endsWith(".check") }

            // The archive must hold exactly two entries, one ending in .zip and one ending in
            // .check, which is the layout archiveToZip writes. For example, [x.zip, x.check]
            // passes. [x.zip, y.zip] fails because there is no check entry, and [x.zip, x.check,
            // z.txt] fails on the count.
            if (files.size != 2 || zipFiles.isEmpty() || checkFiles.isEmpty()) {
                // 50-21E_001-50-21E_004-50-21E_010
                showGeneralErrorDialog(
                    MainApplication.context.getString(R.string._50_21E_001),
                    MainApplication.context.getString(R.string._50_21E_004),
                    MainApplication.context.getString(R.string._50_21E_010),
                    screenID = ScreenKind.ActivityRecordExportImportError
                )
                return
            }

            // Connectivity is checked only after the local archive checks, so a malformed file
            // reports the file error even when the device is offline.
            if (!NetworkMonitorRepository.isNetWorkConnect.value) {
                // 50-21E_001-50-21E_003-50-21E_010
                showGeneralErrorDialog(
                    MainApplication.context.getString(R.string._50_21E_001),
                    MainApplication.context.getString(R.string._50_21E_003),
                    MainApplication.context.getString(R.string._50_21E_010),
                    screenID = ScreenKind.ActivityRecordExportImportError
                )
                return
            }

            val zipFile = zipFiles.first()
            val checkFile = checkFiles.first()

            // zip-ファイルチェック
            val encryptionValue = Utils.calculateSha256(zipFile.second)
            // The SHA-256 of the inner zip's bytes is sent for encryption. Matching the result
            // against the check file ties the check file to this exact zip content.
            val model = ActivityRecordExportImportModel()
            // A null response and a non-OK result are handled separately. Null gets the general
            // error, while checkErrorCode decodes a non-OK result into a more specific dialog.
            val encryptionResponse = model.getEncryptionValue(encryptionValue) ?: kotlin.run {
                // 50-21E_001-50-21E_004-50-21E_010
                showGeneralErrorDialog(
                    MainApplication.context.getString(R.string._50_21E_001),
                    MainApplication.context.getString(R.string._50_21E_004),
                    MainApplication.context.getString(R.string._50_21E_010),
                    screenID = ScreenKind.ActivityRecordExportImportError
                )
                return
            }

            // response code error
            if (encryptionResponse.result != "OK") {
                // 50-21E_001-50-21E_004-50-21E_010
                checkErrorCode(
                    MainApplication.context.getString(R.string._50_21E_001),
                    MainApplication.context.getString(R.string._50_21E_004),
                    MainApplication.context.getString(R.string._50_21E_010),
                    ServerErrorResponseEntity.checkEncryptionResponse(encryptionResponse),
                    screenID = ScreenKind.ActivityRecordExportImportError
                )
                return
            }

            // checkZipFile shows its own dialog before it returns false.
            if (!checkZipFile(checkFile, encryptionResponse)) {
                return
            }

            // Moving file upload notification
            val movingModel = ActivityRecordExportImportModel()
            // Registers the upload with the entry name, the byte count and the same hash. The
            // response supplies the upload URL that ImportActivityRecordTask uses and the id kept
            // for cancelling.
            val movingResponse = movingModel.receptionImport(
                zipFile.first,
                zipFile.second.size,
                encryptionValue
            ) ?: kotlin.run {
                // 50-21E_001-50-21E_004-50-21E_010
                showGeneralErrorDialog(
                    MainApplication.context.getString(R.string._50_21E_001),
                    MainApplication.context.getString(R.string._50_21E_004),
                    MainApplication.context.getString(R.string._50_21E_010),
                    screenID = ScreenKind.ActivityRecordExportImportError
                )

                return
            }

            // response code error
            if (movingResponse.result != "OK") {
                // 50-21E_001-50-21E_004-50-21E_010
                checkErrorCode(
                    MainApplication.context.getString(R.string._50_21E_001),
                    MainApplication.context.getString(R.string._50_21E_004),
                    MainApplication.context.getString(R.string._50_21E_010),
                    ServerErrorResponseEntity.checkReceptionMovingDataResponse(movingResponse),
                    screenID = ScreenKind.ActivityRecordExportImportError
                )
                return
            }

            // Stored before the job starts, so that a cancel during the upload can tell the server
            // which registration to cancel.
            manageMovingFileUID = movingResponse.manageMovingFileUID

            // Launched in viewModelScope and not awaited, so this method returns while the upload
            // is still running. onCleared or CancelButtonTask can cancel the job.
            uploadJob = viewModelScope.launch(Dispatchers.IO) {
                ImportActivityRecordTask(
                    this@ActivityRecordExportImportViewModel,
                    movingResponse,
                    zipFile
                ).run()
            }
        } catch (exception: Exception) {
            // Both busy indicators are cleared here, and showModal below clears them again.
            LogUtil.log(className, methodName, exception.stackTraceToString(), LogUtil.LogLevel.ERROR)
            isShownIndicator = false
            isShownProgressModal = false
            // 50-21E_001-50-21E_004-50-21E_010
            showGeneralErrorDialog(
                MainApplication.context.getString(R.string._50_21E_001),
                MainApplication.context.getString(R.string._50_21E_004),
                MainApplication.context.getString(R.string._50_21E_010),
                screenID = ScreenKind.ActivityRecordExportImportError
            )
            return
        }

        // Reached only after the upload job is launched. The task also clears the indicator when
        // it starts.
        isShownIndicator = false

        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Zip
     */
    suspend fun archiveToZip(): Path? {
        // Builds the export archive on Dispatchers.IO. The temp folder is zipped into
        // inner-<stamp>.zip, a <stamp>.check file is written for it, and both are wrapped into
        // <stamp>.zip in the work folder. The stamp has fourteen digits from yyyyMMddHHmmss, so
        // two exports in the same second produce the same names. Returns the outer zip path, or
        // null when the check file cannot be made or any step throws.
        return withContext(Dispatchers.IO) {
            val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
            try {
                val zippingFolderPath = Paths.get(
                    XAppCommon.backupDataDownloadTempFolder(
                        false
                    )
                )
                val dataFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
                val dataTimeString = LocalDateTime.now().format(dataFormatter)
                val innerZipFilePath = Paths.get(
                    XAppCommon.backupDataDownloadWorkFolderPath(),
                    "inner-$dataTimeString.zip"
                )
                // The inner zip must be complete before createCheckFile hashes it, and the check
                // file must exist before it is copied into the outer zip.
                Utils.archiveToZip(zippingFolderPath, innerZipFilePath)
                // Create the check file for the inner zip
                val checkFilePath = Paths.get(
                    XAppCommon.backupDataDownloadWorkFolderPath(),
                    "$dataTimeString.check"
                )
                // False means the encryption request gave no response or a non-OK result. In that
                // case no outer zip is written.
                val result = createCheckFile(innerZipFilePath, checkFilePath.toString())
                if (!result) {
                    return@withContext null
                }
                val zipFilePath = Paths.get(
                    XAppCommon.backupDataDownloadWorkFolderPath(),
                    "$dataTimeString.zip"
                )
                // Each entry is named by its bare file name, so the outer zip holds exactly the
                // two entries the import expects: one .zip and one .check. use closes the stream,
                // which finishes the archive even when a copy throws.
                ZipOutputStream(Files.newOutputStream(Paths.get(zipFilePath.toString()))).use { zipOut ->
                    //-----------------------------
                    // innerZip
                    //-----------------------------
                    val innerZip = File(innerZipFilePath.toString())
                    zipOut.putNextEntry(ZipEntry(innerZip.name))
                    Files.copy(innerZip.toPath(), zipOut)
                    zipOut.closeEntry()
                    //-----------------------------
                    // check
                    //-----------------------------
                    val checkFile = File(checkFilePath.toString())
                    zipOut.putNextEntry(ZipEntry(checkFile.name))
                    Files.copy(checkFile.toPath(), zipOut)
                    zipOut.closeEntry()
                }
                return@withContext zipFilePath
            } catch (e: Exception) {
                LogUtil.log(className, methodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
            return@withContext null
        }
    }

    /**
     * Writes the encrypted values of the inner zip's hash to the check file.
     */
    private suspend fun createCheckFile(innerZipPath: Path, checkFilePath: String): Boolean {
        // Hashes the inner zip by its path, asks the server to encrypt the hash, and writes the
        // three result values one per line. checkZipFile later reads them back by position.
        // Returns false on a null response or a non-OK result. A write failure throws up to the
        // catch in archiveToZip.
        val encryptionValue = Utils.calculateSha256(innerZipPath.toString())
        val model = ActivityRecordExportImportModel()
        val encryptionResponse = model.getEncryptionValue(encryptionValue) ?: kotlin.run {
            return false
        }

        // response code error
        if (encryptionResponse.result != "OK") {
            return false
        }

        val theContent = listOf(
            encryptionResponse.resultValue1,
            encryptionResponse.resultValue2,
            encryptionResponse.resultValue3
        ).joinToString("\n")
        File(checkFilePath).writeText(theContent)

        return true
    }

    /**
     * Reads every entry of the selected zip file as a name/content pair.
     */
    private fun unzipFile(data: Uri): List<Pair<String, ByteArray>>? {
        // Reads every entry fully into memory, including directory entries, whose content is
        // empty. Returns null only when reading throws. If the resolver yields no stream, the
        // result is an empty list.
        val results = mutableListOf<Pair<String, ByteArray>>()

        try {
            MainApplication.context.contentResolver.openInputStream(data)?.use { inputStream ->
                ZipInputStream(inputStream).use { zipInputStream ->
                    var entry: ZipEntry? = zipInputStream.nextEntry
                    while (entry != null) {
                        val fileName = entry.name
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        // copyTo on a ZipInputStream stops at the end of the current entry, so
                        // each byte array holds exactly one entry.
                        zipInputStream.copyTo(byteArrayOutputStream)
                        results.add(fileName to byteArrayOutputStream.toByteArray())
                        zipInputStream.closeEntry()
                        entry = zipInputStream.nextEntry
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.log(className, "unzipFile", e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            return null
        }

        return results
    }
    /**
     * Decodes the bytes as UTF-8 and splits on any line terminator. A trailing newline adds an
     * empty last line, which the size check in checkZipFile tolerates.
     */
    private fun getLinesFromCheckFile(data: ByteArray): List<String> {
        val content = String(data, charset = StandardCharsets.UTF_8)
        return content.lines()
    }

    /**
     * Compares the first three trimmed lines of the check file with the encrypted values returned
     * for the zip's hash. It passes only when line one equals resultValue1 and line two or line
     * three differs from its value. All three equal is reported as the same file, and a first-line
     * mismatch is reported as a general error. For example, against values (v1, r1, u1): lines
     * [v1, r2, u2] pass, [v1, r1, u1] fail as the same file, and [x, r1, u1] fail.
     */
    private fun checkZipFile(
        checkFile: Pair<String, ByteArray>,
        encryptionResponse: EncryptionResponse
    ): Boolean {
        // Compare the check file lines with the encrypted values
        val checkFileLines = getLinesFromCheckFile(checkFile.second)
        // Fewer than three lines cannot be compared. Lines after the third are ignored.
        if (checkFileLines.size < 3) {
            // 50-21E_001-50-21E_004-50-21E_010
            showGeneralErrorDialog(
                MainApplication.context.getString(R.string._50_21E_001),
                MainApplication.context.getString(R.string._50_21E_004),
                MainApplication.context.getString(R.string._50_21E_010),
                screenID = ScreenKind.ActivityRecordExportImportError
            )
            return false
        }
        val checkFile_Value1 = checkFileLines[0].trim()
        val checkFile_Value2 = checkFileLines[1].trim()
        val checkFile_Value3 = checkFileLines[2].trim()
        if (encryptionResponse.resultValue1 == checkFile_Value1) {
            if (encryptionResponse.resultValue2 == checkFile_Value2 && encryptionResponse.resultValue3 == checkFile_Value3) {
                // 50-21E_014-50-21E_008-50-21E_010
                showGeneralErrorDialog(
                    MainApplication.context.getString(R.string._50_21E_014),
                    MainApplication.context.getString(R.string._50_21E_008),
                    MainApplication.context.getString(R.string._50_21E_010),
                    screenID = ScreenKind.ActivityRecordExportImportError
                )
                // same file
                return false
            }
        } else {
            // 50-21E_001-50-21E_004-50-21E_010
            showGeneralErrorDialog(
                MainApplication.context.getString(R.string._50_21E_001),
                MainApplication.context.getString(R.string._50_21E_004),
                MainApplication.context.getString(R.string._50_21E_010),
                screenID = ScreenKind.ActivityRecordExportImportError
            )
            return false
        }

        return true
    }

    /**
     * Callback
     */
    override fun onBtnBlack(sender: Any) {
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // The modal is hidden before branching, so every branch runs with the dialog already
        // closed.
        isShowCustomModal = false
        when (dialogType) {
            DialogTypeInfo.DialogToken -> {
                // If a download or upload is in any non-idle state, the download cleanup runs in
                // place of the plain OK tap log. That cleanup logs the result, resets the
                // repository on cancel or failure, and deletes the work and log folders.
                if (isLaunchingBackupDataDownloadService()) {
                    didBlackBtnForDownloadDialogType()
                } else {
                    // Tap Log
                    AnalyticsDataCollector.tapped(
                        screenID,
                        ButtonKind.ActivityRecordExportImport.Dialog.OK.id
                    )
                }
                // errorType and systemError are assigned before isFinishActivity, so both are in
                // place when the flag changes.
                errorType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR
                systemError = null
                isFinishActivity = true
            }
            DialogTypeInfo.DialogUserDelete -> {
                if (isLaunchingBackupDataDownloadService()) {
                    didBlackBtnForDownloadDialogType()
                } else {
                    // Tap Log
                    AnalyticsDataCollector.tapped(
                        screenID,
                        ButtonKind.ActivityRecordExportImport.Dialog.OK.id
                    )
                }
                errorType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR
                systemError = null
                isFinishActivity = true
            }

            DialogTypeInfo.DialogDownload -> {
                didBlackBtnForDownloadDialogType()
            }

            // What this branch logs depends on processStateForBackupDataUpload at the moment of
            // the tap.
            DialogTypeInfo.DialogUpload -> {
                didBlackBtnForUploadDialogType()
            }

            // Integration, moving and general errors return to the main screen ID and log its
            // display without closing the activity.
            DialogTypeInfo.DialogRunningIntegration -> {
                // Tap Log
                AnalyticsDataCollector.tapped(
                    screenID,
                    ButtonKind.ActivityRecordExportImport.Dialog.OK.id
                )
                //Display Log
                screenID = ScreenKind.ActivityRecordExportImport
                AnalyticsDataCollector.displayScreen(screenID.id)
            }

            DialogTypeInfo.DialogMovingIntegration -> {
                // Tap Log
                AnalyticsDataCollector.tapped(
                    screenID,
                    ButtonKind.ActivityRecordExportImport.Dialog.OK.id
                )
                //Display Log
                screenID = ScreenKind.ActivityRecordExportImport
                AnalyticsDataCollector.displayScreen(screenID.id)
            }

            // Unlike the token and user-deleted branches, need-login does not check for a running
            // download and never runs the download cleanup.
            DialogTypeInfo.DialogNeedLogin -> {
                // Tap Log
                AnalyticsDataCollector.tapped(
                    screenID,
                    ButtonKind.ActivityRecordExportImport.Dialog.OK.id
                )

                errorType = X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR
                systemError = null
                isFinishActivity = true
            }

            DialogTypeInfo.DialogError -> {
                // Tap Log
                AnalyticsDataCollector.tapped(
                    screenID,
                    ButtonKind.ActivityRecordExportImport.Dialog.OK.id
                )
                //Display Log
                screenID = ScreenKind.ActivityRecordExportImport
                AnalyticsDataCollector.displayScreen(screenID.id)
            }

            // A finished import closes the screen with no error set.
            DialogTypeInfo.DialogImported -> {
                // Tap Log
                AnalyticsDataCollector.tapped(
                    screenID,
                    ButtonKind.ActivityRecordExportImport.Dialog.OK.id
                )

                errorType = null
                systemError = null
                isFinishActivity = true
            }

            // A cancelled import clears both error fields but keeps the screen open.
            DialogTypeInfo.DialogImportCanceled -> {
                // Tap Log
                AnalyticsDataCollector.tapped(
                    screenID,
                    ButtonKind.ActivityRecordExportImport.Dialog.OK.id
                )
                errorType = null
                systemError = null

                //Display Log
                screenID = ScreenKind.ActivityRecordExportImport
                AnalyticsDataCollector.displayScreen(screenID.id)
            }

            else -> {}
        }

        LogUtil.log(className, methodName, "<-----")
    }
    /**
     * Runs for the download dialog, and for token or user-deleted dialogs while a download or
     * upload is busy. It logs the outcome, returns to the main screen ID and removes the work and
     * log folders.
     */
    private fun didBlackBtnForDownloadDialogType() {
        dialogLoggingDownloadResult()
        isShowCustomModal = false
        screenID = ScreenKind.ActivityRecordExportImport
        AnalyticsDataCollector.displayScreen(screenID.id)

        // Delete Log File
        deleteLogSavedFolder()
    }
    /**
     * Resets the download repository and logs a cancel or error tap only when the download ended
     * Cancelled or with a Failure process type. Any other state is left unchanged.
     */
    private fun dialogLoggingDownloadResult() {
        // Failure Event
        if (processStateForBackupDataDownload.value == BackupDataDownloadProcessState.Cancelled) {
            initBackupDataDownloadRepository()
            AnalyticsDataCollector.tapped(
                screenID.id,
                ButtonKind.Configuration.BackupTapKind.ButtonCancel.id
            )
        } else if (processStateForBackupDataDownload.value.processType == BackupDataDownloadProcessType.Failure) {
            initBackupDataDownloadRepository()
            AnalyticsDataCollector.tapped(
                screenID.id,
                ButtonKind.Configuration.BackupTapKind.ButtonError.id
            )
        }
    }
    private fun didBlackBtnForUploadDialogType() {
        loggingUploadDialogResult()
        isShowCustomModal = false
        screenID = ScreenKind.ActivityRecordExportImport
        AnalyticsDataCollector.displayScreen(screenID.id)
        // Delete Log File
        deleteLogSavedFolder()
    }
    /**
     * Each terminal upload state resets the download repository, logs its own tap kind and returns
     * the upload state to WaitCompleteBackupDataDownload. isLaunchingBackupDataDownloadService
     * then reports idle once the download state is also WaitProcess.
     */
    private fun loggingUploadDialogResult() {
        when (processStateForBackupDataUpload) {
            UploadProcessState.UploadSuccess -> {
                initBackupDataDownloadRepository()
                AnalyticsDataCollector.tapped(
                    screenID,
                    ButtonKind.Configuration.BackupTapKind.ButtonComplete.id
                )
                processStateForBackupDataUpload = UploadProcessState.WaitCompleteBackupDataDownload
            }
            UploadProcessState.UploadFailure -> {
                initBackupDataDownloadRepository()
                AnalyticsDataCollector.tapped(
                    screenID,
                    ButtonKind.Configuration.BackupTapKind.ButtonError.id
                )
                processStateForBackupDataUpload = UploadProcessState.WaitCompleteBackupDataDownload
            }
            UploadProcessState.GoogleDriveAppLaunchedFailure -> {
                initBackupDataDownloadRepository()
                AnalyticsDataCollector.tapped(
                    screenID,
                    ButtonKind.Configuration.BackupTapKind.ButtonNotInstalledGoogleDrive.id
                )
                processStateForBackupDataUpload = UploadProcessState.WaitCompleteBackupDataDownload
            }
            else -> {
                // NOP
            }
        }
    }
    /**
     * The tap is logged before the modal is hidden, using the screen ID that the analytics
     * collector currently reports.
     */
    override fun onBtnWhiteDo(sender: Any) {
        // Analytics
        dialogLoggingButtonDo()
        isShowCustomModal = false

        if (dialogType == DialogTypeInfo.DialogDownload) {
            // Runs on its own Default-dispatcher scope. beginBackupDataDownload sets the launch
            // state first, so postEvent forwards download states collected after that point.
            // Progress is then reset to 0 before the progress modal is shown.
            CoroutineScope(Dispatchers.Default).launch {
                beginBackupDataDownload()
                // Reset Progress
                initProgressModal()

                isShownProgressModal = true
                screenID = ScreenKind.BackupDownloadCreating
                AnalyticsDataCollector.displayScreen(screenID)
            }
        } else if (dialogType == DialogTypeInfo.DialogImportConfirm) {
            importActivityRecord()
        }
    }
    /**
     * Called before a progress modal is shown, from the download start and from
     * ImportActivityRecordTask.
     */
    internal fun initProgressModal() {
        updateProgress(0f)
    }
    override fun onBtnWhiteCancel(sender: Any) {
        didCancelBtn()
    }
    /**
     * Cancelling any white-button dialog only closes it and returns to the main screen ID. No
     * download or import starts.
     */
    private fun didCancelBtn() {
        // Tap Log
        dialogLoggingButtonCancel()
        isShowCustomModal = false
        //Display Log
        screenID = ScreenKind.ActivityRecordExportImport
        AnalyticsDataCollector.displayScreen(screenID.id)
    }
    private fun dialogLoggingButtonDo() {
        // This local screenID shadows the property and comes from AnalyticsDataCollector, so the
        // tap is credited to the screen last logged as displayed.
        val screenID = AnalyticsDataCollector.getCurrentScreenID()
        if (dialogType == DialogTypeInfo.DialogDownload) {
            AnalyticsDataCollector.tapped(
                screenID,
                ButtonKind.Configuration.BackupDataDownloadConfirmDialogTapKind.BeginDownload.id
            )
        } else if (dialogType == DialogTypeInfo.DialogImportConfirm) {
            AnalyticsDataCollector.tapped(
                screenID,
                ButtonKind.ActivityRecordExportImport.ImportConfirm.BeginUpload.id
            )
        }
    }
    private fun dialogLoggingButtonCancel() {
        val screenID = AnalyticsDataCollector.getCurrentScreenID()

        if (dialogType == DialogTypeInfo.DialogDownload) {
            AnalyticsDataCollector.tapped(
                screenID,
                ButtonKind.Configuration.BackupDataDownloadConfirmDialogTapKind.Cancel.id
            )
        } else if (dialogType == DialogTypeInfo.DialogImportConfirm) {
            AnalyticsDataCollector.tapped(
                screenID,
                ButtonKind.ActivityRecordExportImport.ImportConfirm.Cancel.id
            )
        }
    }
    /**
     * Sets only the launch state that postEvent checks.
     */
    private fun beginBackupDataDownload() {
        backupDataDownloadLaunchStateForUserPerspective =
            BackupDataDownloadLaunchStateForUserPerspective.Launching
    }
    /**
     * Cancels whichever operation the progress modal belongs to, judged by screenID:
     * BackupDownloadCreating means a download, and anything else means an import. A tap during a
     * download whose process type is no longer Processing is ignored, for example after it has
     * failed.
     */
    fun didTapCancelButton() {
        val isDownloading = (screenID == ScreenKind.BackupDownloadCreating)
        if (isDownloading && processStateForBackupDataDownload.value.processType != BackupDataDownloadProcessType.Processing) {
            return
        }
        // Tap Log
        AnalyticsDataCollector.tapped(
            screenID.id,
            ButtonKind.Configuration.ProgressTapKind.ProgressCancel.id
        )
        // The progress modal is hidden and the indicator shown at once, before the background
        // cancel work runs.
        isShownIndicator = true
        isShownProgressModal = false
        // Runs outside viewModelScope. An import cancel resets progress to 0 and runs
        // CancelButtonTask with isExport false. Afterwards the indicator is cleared and screenID
        // is set to the main screen, replacing the ID recorded by any dialog the task showed.
        CoroutineScope(Dispatchers.Default).launch {
            if (isDownloading) {
                cancelBackupDataDownload()
            } else {
                updateProgress(0f)
                CancelButtonTask(false, this@ActivityRecordExportImportViewModel).run()
            }
            isShownIndicator = false
            screenID = ScreenKind.ActivityRecordExportImport
            AnalyticsDataCollector.displayScreen(screenID)
        }
    }
    // MARK: - Method
    /**
     * General Exception
     */
    internal fun showGeneralErrorDialog(
        title: String,
        message: String,
        runBtnText: String,
        screenID: ScreenKind
    ) {
        // Every general error is a BlackButton3 modal with a single message. DialogError makes its
        // OK tap return to the main screen.
        dialogType = DialogTypeInfo.DialogError
        showModal(
            ModalType.BlackButton3,
            title,
            messages = arrayOf(message),
            runBtnText = runBtnText,
            screenID = screenID
        )
    }
    /**
     * Refresh Token Exception
     */
    fun showRefreshTokenErrorDialog(screenID: ScreenKind) {
        // The title comes from Utils.getLoginSNSTypeString(). OK then sets the refresh-token error
        // type and closes the activity.
        dialogType = DialogTypeInfo.DialogToken
        showModal(
            ModalType.BlackButton3,
            Utils.getLoginSNSTypeString(),
            messages = arrayOf(MainApplication.context.getString(R.string._31_07B_002)),
            runBtnText = MainApplication.context.getString(R.string._10_11A_011),
            screenID = screenID
        )
    }
    /**
     * User Delete Exception
     */
    fun showDeletedUserErrorDialog(title: String, screenID: ScreenKind) {
        // The caller supplies the title. OK then closes the activity with the user-deleted error
        // type, after the download cleanup if a transfer is busy.
        dialogType = DialogTypeInfo.DialogUserDelete
        showModal(
            ModalType.BlackButton3,
            title,
            messages = arrayOf(MainApplication.context.getString(R.string._31_07A_002)),
            runBtnText = MainApplication.context.getString(R.string._10_11A_011),
            screenID = screenID
        )
    }
    /**
     * Integration Exception
     */
    fun showRunningIntegrationErrorDialog(title: String, message: String, screenID: ScreenKind) {
        // OK on DialogRunningIntegration only returns to the main screen.
        dialogType = DialogTypeInfo.DialogRunningIntegration
        showModal(
            ModalType.BlackButton3,
            title,
            messages = arrayOf(message),
            runBtnText = MainApplication.context.getString(R.string._10_11A_011),
            screenID = screenID
        )
    }
    /**
     * Moving Exception
     */
    fun showRunningMovingErrorDialog(title: String, message: String, screenID: ScreenKind) {
        dialogType = DialogTypeInfo.DialogMovingIntegration
        showModal(
            ModalType.BlackButton3,
            title,
            messages = arrayOf(message),
            runBtnText = MainApplication.context.getString(R.string._10_11A_011),
            screenID = screenID
        )
    }
    /**
     * Need Login Exception
     */
    fun showNeedLoginErrorDialog(screenID: ScreenKind) {
        // Uses the same texts as the refresh-token dialog, but the OK tap closes the activity with
        // the need-login error type.
        dialogType = DialogTypeInfo.DialogNeedLogin
        showModal(
            ModalType.BlackButton3,
            Utils.getLoginSNSTypeString(),
            messages = arrayOf(MainApplication.context.getString(R.string._31_07B_002)),
            runBtnText = MainApplication.context.getString(R.string._10_11A_011),
            screenID = screenID
        )
    }
    /**
     * Shared by every dialog on this screen. It hides the indicator and progress modal, copies the
     * arguments into the modal fields, makes this view model the delegate and then shows the
     * modal. The caller must set dialogType first, because showModal does not touch it. Texts left
     * out default to empty, which updateCustomModalView skips or passes as empty button text.
     */
    fun showModal(
        type: ModalType,
        title: String = "",
        subTitle: String = "",
        messages: Array<String> = arrayOf(),
        messagesBulletedType: BulletedLabels.BulletedType = BulletedLabels.BulletedType.WithoutBulleted,
        runBtnText: String = "",
        cancelBtnText: String = "",
        screenID: ScreenKind = ScreenKind.ActivityRecordExportImportError
    ) {
        isShownIndicator = false
        isShownProgressModal = false

        modalType = type
        modalTitle = title
        modalSubTitle = subTitle
        modalMessages = messages
        modalBulletedType = messagesBulletedType
        modalButtonTitle = runBtnText
        modalCancelButtonTitle = cancelBtnText
        modalDelegate = this
        isShowCustomModal = true
        // screenID is updated after the modal flag is raised, and the display log below uses the
        // argument.
        this.screenID = screenID

        AnalyticsDataCollector.displayScreen(screenID)
    }
    fun cancelBackupDataDownload() {
        // Handed to the repository model. CancelButtonTask also calls this when isExport is true.
        BackupDataDownloadRepository.model.cancelBackupDataDownload()
    }
    /**
     * Removes the work folder first, then the repository model's log folder.
     */
    fun deleteLogSavedFolder() {
        deleteBackupDataDownloadWorkFolder()

        // Delete all files in the specified folder.
        BackupDataDownloadRepository.model.deleteLogFolder()
    }
    private fun deleteBackupDataDownloadWorkFolder() {
        val backupDataDownloadWorkFolderPath = XAppCommon.backupDataDownloadWorkFolderPath()

        // Check if the folder exists.
        val folder = Paths.get(backupDataDownloadWorkFolderPath)
        // A missing folder is not an error; the method simply returns.
        if (!Files.exists(folder)) {
            return
        }
        Utils.removeDirectory(backupDataDownloadWorkFolderPath)
    }
    internal fun receiveProgress(processState: BackupDataDownloadProcessState) {
        postEvent(processState)
    }
    private fun postEvent(backupDataDownloadProcessState: BackupDataDownloadProcessState) {
        // States that arrive before the user confirmed a download are dropped. Each emit runs in
        // its own viewModelScope coroutine, because emit on a shared flow is a suspend call.
        if (backupDataDownloadLaunchStateForUserPerspective != BackupDataDownloadLaunchStateForUserPerspective.Launching) {
            return
        }
        viewModelScope.launch {
            _backupDataDownloadEvent.emit(backupDataDownloadProcessState)
        }
    }
    private fun initBackupDataDownloadRepository() {
        BackupDataDownloadRepository.init()
    }

    /**
     * Busy means the download state is anything but WaitProcess, or the upload state is anything
     * but WaitCompleteBackupDataDownload. Both must be at their start values for this to return
     * false.
     */
    fun isLaunchingBackupDataDownloadService(): Boolean {
        // Check Download and Upload Status
        if (processStateForBackupDataDownload.value != BackupDataDownloadProcessState.WaitProcess
            || processStateForBackupDataUpload != UploadProcessState.WaitCompleteBackupDataDownload
        ) {
            return true
        }
        return false
    }
    /**
     * errorInfo must hold exactly two strings: index 0 carries a string resource name or a system
     * error text, and index 1 the rawValue of an X_APP_SERVER_ERROR_TYPE. Any other size falls
     * back to the general error with the caller's texts. Each matched type raises its own dialog,
     * except the system error, which closes the screen with systemError set and shows no dialog.
     */
    internal fun checkErrorCode(title: String, message: String, btnText: String, errorInfo: Array<String>, screenID: ScreenKind) {
        var changeTitle = title
        if (errorInfo.isEmpty() || errorInfo.size != 2) {
            // General Exception
            showGeneralErrorDialog(title, message, btnText, screenID)
            return
        }

        if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_SYSTEM_ERROR.rawValue) {
            val systemErrorMessage = errorInfo[0]
            // The detail string is SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1 filled with this screen's
            // view rawValue.
            val detail = SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1.format(
                X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_ACTIVITY_RECORD_EXPORT_IMPORT_VIEW.rawValue
            )
            val error = SystemError(systemErrorMessage, detail)
            errorType = null
            systemError = error
            isFinishActivity = true
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) {
            // errorInfo[0] is looked up as a string resource name and shown as the message. Two
            // names also replace the title: for example, ["_50_21E_007", normal rawValue] uses the
            // _50_21E_013 string as the title.
            val message = Utils.getStringByStringIdName(MainApplication.context, errorInfo[0])
            if (errorInfo[0] == "_50_21E_007") {
                changeTitle = MainApplication.context.getString(R.string._50_21E_013)
            } else if (errorInfo[0] == "_50_21D_003") {
                changeTitle = MainApplication.context.getString(R.string._50_21D_006)
            }
            // General Exception
            showGeneralErrorDialog(changeTitle, message, btnText, screenID)
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
            // Refresh Token Exception
            dialogType = DialogTypeInfo.DialogToken
            // Unlike showRefreshTokenErrorDialog, this keeps the caller's title instead of the
            // login type string.
            showModal(
                ModalType.BlackButton3,
                title,
                messages = arrayOf(MainApplication.context.getString(R.string._31_07B_002)),
                runBtnText = MainApplication.context.getString(R.string._10_11A_011),
                screenID = screenID
            )
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
            // Need Login Exception
            dialogType = DialogTypeInfo.DialogNeedLogin
            // Keeps the caller's title, unlike showNeedLoginErrorDialog.
            showModal(
                ModalType.BlackButton3,
                title,
                messages = arrayOf(MainApplication.context.getString(R.string._31_07B_002)),
                runBtnText = MainApplication.context.getString(R.string._10_11A_011),
                screenID = screenID
            )
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
            // User Delete Exception
            showDeletedUserErrorDialog(title, screenID)
            return
        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_ACCOUNT_INTEGRATION_ERROR.rawValue) {
            // Integration and moving errors use fixed titles and always report
            // ActivityRecordExportImportError, whatever screenID the caller passed.
            val titleString = MainApplication.context.getString(R.string._50_21E_011)
            showRunningIntegrationErrorDialog(
                titleString,
                Utils.getStringByStringIdName(MainApplication.context, errorInfo[0]),
                ScreenKind.ActivityRecordExportImportError
            )
            return

        } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_MOVING_ERROR.rawValue) {
            val titleString =
                MainApplication.context.getString(R.string._50_21E_012)
            showRunningMovingErrorDialog(
                titleString,
                Utils.getStringByStringIdName(MainApplication.context, errorInfo[0]),
                ScreenKind.ActivityRecordExportImportError
            )
            return
        } else {
            // General Exception
            showGeneralErrorDialog(
                title,
                Utils.getStringByStringIdName(MainApplication.context, errorInfo[0]),
                btnText,
                screenID
            )
            return
        }
    }
}
