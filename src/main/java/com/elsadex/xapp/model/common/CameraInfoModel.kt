/*
 * Keeps the app's catalogue of supported camera models and answers lookups from it: image paths,
 * connect movies, display names and firmware thresholds. The catalogue has three forms: a
 * lock-guarded list in memory, a JSON file on disk with .new and .old siblings, and bundled master
 * data that seeds or restores the local copy. startGetCameraModelList loads the catalogue once per
 * process and then starts a lazy IO job held in getCameraModelListThread; getCameraModelInfoAsync
 * and its download loops read that handle to notice cancellation. getCameraModelInfoAsync merges
 * the remote list into a clone, downloads changed images, prunes stale files and Room download
 * records, saves the file and only then swaps the live list. Public flags such as
 * isErrorReadCameraInfo and bFinishedGetCameraModelThread let other code read progress and errors.
 */
package com.elsadex.xapp.model.common

import android.net.Uri
import android.os.Looper
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.ServerErrorResponseEntity
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.entity.DownloadCameraFileInfo
import com.elsadex.xapp.model.jsonentity.CameraModel
import com.elsadex.xapp.model.jsonentity.CameraModelListParam
import com.elsadex.xapp.model.jsonentity.CameraModelListResponse
import com.elsadex.xapp.model.jsonentity.MovieVersion
import com.elsadex.xapp.model.jsonentity.ResRawMovieModel
import com.elsadex.xapp.model.jsonentity.YNumber
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.awsCameraInfo.AwsCameraInfoRepository
import com.elsadex.xapp.repository.common.XAppPreferencesRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import java.io.File
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import okio.Path.Companion.toPath

/**
 * Kotlin object, so there is a single process-wide instance and every field below is shared by all
 * callers and threads.
 */
object CameraInfoModel {
    /**
     * Handle of the refresh job. Null means no job is held; a null handle also counts as cancelled
     * in every cancellation check below. Only stopGetCameraModelListThread sets it back to null.
     */
    internal var getCameraModelListThread: Job? = null
    /**
     * Set to true by the job body once its action returns, whether or not that action succeeded.
     * initializeCameraModelList sets it back to false.
     */
    var bFinishedGetCameraModelThread = false
    /**
     * Guards against overlapping restarts. startGetCameraModelListThread sets it before stopping
     * an old job, and the finally block in stopGetCameraModelListThread always clears it.
     */
    var bstoppingForRestartCameraModelThread = false

    /**
     * Starts as the time the object was first touched. Only a refresh that saves and publishes a
     * new list moves it forward.
     */
    internal var lastDateGetCameraModelList = LocalDateTime.now()

    /**
     * Fallback folder, relative to the app top directory, that getResRawMovieUri uses when no
     * language-specific movie file is found.
     */
    private const val defaultResRawFolderPath = "res/raw/"

    private const val defineRetryAwsInterval = 500L
    /**
     * Seconds stopGetCameraModelListThread waits for a cancelled job to end; it is converted to
     * milliseconds there (120 s = 120000 ms).
     */
    private const val defineStopThreadTimeout = 120L

    /**
     * Makes the local load block in startGetCameraModelList run at most once per process. It is
     * set before any step can fail, and nothing in this object clears it.
     */
    private var isInitialized = false

    /**
     * Model name of the catch-all entry in the list. It supplies fallback images and info, and it
     * is excluded from getCameraInfoList and from version checks.
     */
    private const val defaultCameraModelName = "Unknown"
    /**
     * yNumber whose image serves as the fallback for a model when its exact yNumber has no file.
     */
    private const val defaultYNumber = "Other"
    /**
     * Language key tried after the device language when picking a connect movie URL.
     */
    private const val defaultLanguageCode = "en-US"

    /**
     * Suffixes for the backup copy (.old) and the staging copy (.new) of
     * camera_replicate_info.json; saveLocalCameraModelList and getLocalCameraModelList rotate and
     * recover them.
     */
    private const val fileExtOld = "old"
    private const val fileExtNew = "new"

    /**
     * The lock covers only reading and replacing the list reference. The list's contents are not
     * locked, so every editing path clones first and publishes a whole new list.
     */
    private val cameraModelInfoListLock: ReentrantLock = ReentrantLock()
    private var cameraModelInfoListField: List<CameraModel> = mutableListOf()

    private val resRawMovieInfoListLock: ReentrantLock = ReentrantLock()
    private var resRawMovieInfoListField: List<ResRawMovieModel> = mutableListOf()

    /**
     * Each get or set takes the lock on its own. Code that needs one consistent snapshot must read
     * the property once into a local rather than read it twice.
     */
    private var cameraModelInfoList: List<CameraModel>
        get() {
            cameraModelInfoListLock.withLock {
                return cameraModelInfoListField
            }
        }
        set(value) {
            cameraModelInfoListLock.withLock {
                cameraModelInfoListField = value
            }
        }
    /**
     * Movie catalogue that getResRawMovieUri reads. copyMasterResRawMovieFile fills it when
     * seeding, and startGetCameraModelList fills it from master data when it is still empty.
     */
    private var ResRawMovieInfoList: List<ResRawMovieModel>
        get() {
            resRawMovieInfoListLock.withLock {
                return resRawMovieInfoListField
            }
        }
        set(value) {
            resRawMovieInfoListLock.withLock {
                resRawMovieInfoListField = value
            }
        }

    /**
     * Its diffTimeSec is reported to analytics when checkCameraModelListResponse accepts an OK
     * response.
     */
    internal val cameraListIfExecTimeMeasure = TimeMeasure()

    /**
     * Maps a remote URL to the relative local path of the file downloaded for it during the
     * current refresh. updateCameraImageInfo uses it to reuse a file when the same URL appears
     * again. It is cleared in the finally block of getCameraModelInfoAsync, so it never carries
     * over between runs.
     */
    private val downloadedFileMap = mutableMapOf<String, String>()

    /**
     * Becomes true when neither the local file nor the master data could be read, or when
     * equipment info fails in startGetCameraModelList. While it is true, that method does not
     * start the refresh job.
     */
    var isErrorReadCameraInfo = false

    /**
     * Filled only together with the SystemError event posted when master camera data cannot be
     * read; resetSystemError clears both.
     */
    var systemErrorCode = ""
    var systemErrorDetail = ""

    //region:AmplifyPrivate
    var remoteBootLimitation = false
    //endregion

    private enum class DownloadResult {
        /**
         * Success means a fresh file was downloaded and recorded in Room. AlreadyDownloaded means
         * the path of an earlier Room record was reused without downloading. Fail covers a bad
         * URL, a failed download or a failed record save.
         */
        Success,
        Fail,
        AlreadyDownloaded
    }

    /**
     * クローンして返す
     */
    private fun cloneCameraModelInfoList(cameraModelInfoList: List<CameraModel>): MutableList<CameraModel> {
        // Every path that edits a list works on a list built here, so the list published through
        // cameraModelInfoList is never changed in place. How deep each copy goes depends on
        // CameraModel.clone.
        val cloneList = mutableListOf<CameraModel>()
        cameraModelInfoList.forEach { cloneList.add(it.clone()) }
        return cloneList
    }

    /**
     * Builds UI entries from a cloned snapshot. It skips the "Unknown" entry and any model whose
     * image cannot be resolved. The display name falls back to the model name when blank; for
     * example modelName "A1" with displayName "" is shown as "A1".
     */
    fun getCameraInfoList(): MutableList<CameraInfo> {
        val cameraInfoListTemp = cloneCameraModelInfoList(cameraModelInfoList)
        var cameraInfoList: MutableList<CameraInfo> = mutableListOf()
        for (cameraInfoNodeTemp in cameraInfoListTemp) {
            if (cameraInfoNodeTemp.modelName == defaultCameraModelName) {
                continue
            }
            val cameraInfo = CameraInfo()
            // Asks for the "Other" image with analytics suppressed. The lookup itself falls back
            // to the model's "Other" image and then to the default model's image, so null here
            // means no top directory or no usable image at all.
            val url = getCameraImagePath(cameraInfoNodeTemp.modelName, defaultYNumber, true)
            if (url == null) {
                outputLog("getCameraInfoList",
                    "Failed get imageFilePath. Skipped (${cameraInfoNodeTemp.modelName}).",
                    LogUtil.LogLevel.ERROR
                )
                continue
            }
            cameraInfo.imageFileName = url.toString()
            cameraInfo.productName = cameraInfoNodeTemp.modelName
            cameraInfo.displayName =
                if (cameraInfoNodeTemp.displayName == "") cameraInfoNodeTemp.modelName else cameraInfoNodeTemp.displayName
            cameraInfo.pcUpdateUrl = cameraInfoNodeTemp.updateURL
            cameraInfo.supportXAppVersion = cameraInfoNodeTemp.xAppSupportVersion
            cameraInfo.supportNotXAppVersion = cameraInfoNodeTemp.xAppNotSupportVersion
            cameraInfo.vitalSupportVersion = cameraInfoNodeTemp.vitalSupportVersion
            cameraInfoList.add(cameraInfo)
        }
        return cameraInfoList
    }

    /**
     * Three outcomes: an empty CameraInfo when the product name matches no list entry; the first
     * matching entry when checkVersion reports the firmware below the XAppSupport threshold; null
     * otherwise. The check uses only btCamera's values, so the first match decides. For example,
     * threshold "1.2" and firmware "1.1" give false, and that entry is returned.
     */
    fun getNotSupportCameraInfo(btCamera: BTCamera): CameraInfo? {
        val methodName = Utils.getMethodName(object : Any() {}.javaClass.enclosingMethod)
        outputLog(methodName,"[${Exception().stackTrace[0].lineNumber}]: ----->")
        // getCameraInfoList has already dropped the "Unknown" entry and imageless models, so those
        // also count as out of support here.
        val cameraList = getCameraInfoList()
        val connectCamera = cameraList.filter { it.productName == btCamera.productName }
        if (connectCamera.isEmpty()) {
            outputLog(methodName,"[${Exception().stackTrace[0].lineNumber}]: camera is out of support.")
            outputLog(methodName,"[${Exception().stackTrace[0].lineNumber}]: <-----")
            return CameraInfo()
        } else {
            for(camera in connectCamera) {
                val isOutOfVersion = checkVersion(
                    btCamera.productName,
                    "${btCamera.firmwareVersion}",
                    CameraSupportVersionType.XAppSupport
                )
                if(!isOutOfVersion) {
                    outputLog(methodName,"[${Exception().stackTrace[0].lineNumber}]: camera is out of firmware version.")
                    outputLog(methodName,"[${Exception().stackTrace[0].lineNumber}]: <-----")
                    return camera
                }
            }
        }
        outputLog(methodName,"[${Exception().stackTrace[0].lineNumber}]: <-----")
        return null
    }

    /**
     * Falls back to the "Unknown" entry for a model not in the list. getCameraDisplayName,
     * getCameraUpdateURL and getCameraMovieTimeDisplay therefore return the default entry's values
     * for unknown models, and null only when the default entry is missing too.
     */
    fun getCameraModelInfo(modelName: String): CameraModel? {
        var cameraInfo = cameraModelInfoList.firstOrNull { it.modelName == modelName }
        if (cameraInfo == null) {
            cameraInfo = cameraModelInfoList.firstOrNull { it.modelName == defaultCameraModelName }
        }
        if (cameraInfo == null) {
            outputLog("getCameraModelInfo",ErrorCode.ERROR_GET_DEFAULT_CAMERA_INFO, "",
                LogUtil.LogLevel.ERROR
            )
        }
        return cameraInfo
    }

    /**
     * Each call launches in a fresh CoroutineScope on the Default dispatcher and returns at once.
     * No handle is kept, so this coroutine cannot be cancelled from here.
     */
    fun retryGetCameraModelList() {
        CoroutineScope(Dispatchers.Default).launch {
            retryGetCameraModelListAction()
        }
    }

    /**
     * Runs startGetCameraModelListThread on IO, because stopping an existing job there can block
     * in runBlocking for up to the stop timeout.
     */
    fun getCameraModelList() {
        outputLog("getCameraModelList","residence.countryCode call startGetCameraModelListThread")
        CoroutineScope(Dispatchers.IO).launch {
            startGetCameraModelListThread()
        }
    }

    /**
     * Resets all local camera data to the bundled master copy; every step's failure is logged and
     * reported, and ends the reset. The order matters: the local file and download folders are
     * deleted before the master copies are written, because the master copy steps do not overwrite
     * existing targets.
     */
    fun initializeCameraModelList() {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // メインスレッドでは実行せず、IOスレッドで実行し直す
            CoroutineScope(Dispatchers.IO).launch {
                initializeCameraModelList()
            }
            return
        }

        // Removes the main file and its .old and .new siblings first, since
        // copyMasterCameraInfoFileToLocal fails if the main file already exists.
        if (!deleteCameraModelListFile()) {
            outputLog("initializeCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_CAMERA_INFO)
            return
        }
        if (!copyMasterCameraInfoFileToLocal()) {
            outputLog("initializeCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_CAMERA_INFO)
            return
        }
        // The image folder and the res movie folder are emptied before copying.
        // copyMasterResRawMovieFile fails on any file that already exists, while the image copy
        // skips such files.
        if (!deleteCameraDownloadFile()) {
            outputLog("initializeCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_DOWNLOAD_FOLDER)
            return
        }
        if (!deleteResRawDownloadFile()) {
            outputLog("initializeCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_DOWNLOAD_FOLDER)
            return
        }
        if (!copyMasterCameraDownloadFile()) {
            outputLog("initializeCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_DOWNLOAD_FOLDER)
            return
        }
        if (!copyMasterResRawMovieFile()) {
            outputLog("initializeCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_DOWNLOAD_FOLDER)
            return
        }
        // Room download records are cleared after their files are gone. Otherwise
        // downloadCameraFile could answer AlreadyDownloaded with a path that no longer exists.
        if (!AwsCameraInfoRepository.allDeleteDownloadCameraFileInfo()) {
            outputLog("initializeCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_DOWNLOAD_FOLDER)
            return
        }

        // The in-memory list comes from the master data itself, not from the file just copied to
        // local storage.
        val cameraModelList = readMsrCameraModelListFile() ?: run {
            outputLog("initializeCameraModelList",ErrorCode.ERROR_READ_MSR_CAMERA_INFO_FILE, "",
                LogUtil.LogLevel.ERROR
            )
            return
        }
        cameraModelInfoList = cameraModelList

        // Registers one product folder per image. The folder name is the last directory of
        // imageURL: "cameraInfo/X/a.png" gives parent "cameraInfo/X" and folder "X". Each imageURL
        // must contain a directory, because parent is dereferenced. The flatMap result is
        // discarded; only the side effect is used.
        cameraModelInfoList.flatMap { cameraModel ->
            cameraModel.yNumberList.map { yNumber ->
                val folderPath = Paths.get(
                    yNumber.imageURL
                ).parent.fileName.toString()
                XAppPreferencesRepository.createProductFolder(cameraModel.modelName, folderPath)
            }
        }

        // Clears the read-error flag and the finished flag after a successful reset.
        isErrorReadCameraInfo = false
        bFinishedGetCameraModelThread = false
    }

    /**
     * Returns true when the firmware is at or above the model's threshold for the given feature
     * type. Both values are parsed as Double: "1.10" becomes 1.1, so "1.9" counts as newer than
     * "1.10", and "2.0" equals "2". For every type other than
     * ConnectModeTypeErrorMessageNotDisplay, unparsable input, the "Unknown" model, a missing
     * model or a missing threshold all return false.
     */
    fun checkVersion(modelName: String, fwVersion: String, type: CameraSupportVersionType): Boolean {
        val fwVersionNum = fwVersion.toDoubleOrNull()
        if (fwVersionNum == null) {
            outputLog("checkVersion","Failed convert to num of fwVersion($fwVersion).",LogUtil.LogLevel.ERROR)
            return false
        }

        // The catch-all entry carries no thresholds to compare, so any feature query for it
        // answers false.
        if (modelName == defaultCameraModelName) {
            return false
        }

        // Looks up the exact model only, with no fallback to the default entry, unlike
        // getCameraModelInfo.
        val model = cameraModelInfoList.firstOrNull { it.modelName == modelName }
        if (model == null) {
            outputLog("checkVersion","Not found modelName($modelName).")
            return false
        }

        when (type) {
            CameraSupportVersionType.XAppSupport -> {
                val modelVersionNum = model.xAppSupportVersion.toDoubleOrNull()
                if(modelVersionNum == null) {
                    outputLog("checkVersion", "Failed convert to num of XAppSupportVersion(${model.xAppSupportVersion}).",LogUtil.LogLevel.ERROR)
                    return false
                }
                // Utils.compareDouble decides Big, Equal or smaller. Big and Equal pass; for
                // example firmware 1.20 against threshold 1.2 is Equal, so the result is true.
                return when (Utils.compareDouble(fwVersionNum, modelVersionNum)) {
                    NumCompareResult.Big,
                    NumCompareResult.Equal -> true
                    else -> false
                }
            }

            CameraSupportVersionType.SDCardHotSwap -> {
                val modelVersionNum = model.sdCardHotSwapVersion.toDoubleOrNull()
                if(modelVersionNum == null) {
                    outputLog("checkVersion", "Failed convert to num of SDCardHotSwapVersion(${model.sdCardHotSwapVersion}).",
                        LogUtil.LogLevel.ERROR)
                    return false
                }
                return when (Utils.compareDouble(fwVersionNum, modelVersionNum)) {
                    NumCompareResult.Big,
                    NumCompareResult.Equal -> true
                    else -> false
                }
            }

            // This type has inverted defaults: an empty or unparsable threshold answers true, so
            // the error message is suppressed unless a real threshold says the firmware is too
            // old.
            CameraSupportVersionType.ConnectModeTypeErrorMessageNotDisplay -> {
                if (model.connectModeTypeErrorMessageNotDisplayVersion.isEmpty()) {
                    return true
                }
                val modelVersionNum = model.connectModeTypeErrorMessageNotDisplayVersion.toDoubleOrNull()
                if(modelVersionNum == null) {
                    outputLog("checkVersion", "Failed convert to num of ConnectModeTypeErrorMessageNotDisplayVersion(${model.connectModeTypeErrorMessageNotDisplayVersion}).",
                        LogUtil.LogLevel.ERROR)
                    return true
                }
                return when (Utils.compareDouble(fwVersionNum, modelVersionNum)) {
                    NumCompareResult.Big,
                    NumCompareResult.Equal -> true
                    else -> false
                }
            }

            CameraSupportVersionType.AirplaneMode -> {
                val modelVersionNum = model.airplaneModeVersion.toDoubleOrNull()
                if(modelVersionNum == null) {
                    outputLog("checkVersion", "Failed convert to num of AirplaneModeVersion(${model.airplaneModeVersion}).",
                        LogUtil.LogLevel.ERROR)
                    return false
                }
                return when (Utils.compareDouble(fwVersionNum, modelVersionNum)) {
                    NumCompareResult.Big,
                    NumCompareResult.Equal -> true
                    else -> false
                }
            }

            CameraSupportVersionType.VitalSupport -> {
                val modelVersionNum = model.vitalSupportVersion.toDoubleOrNull()
                if(modelVersionNum == null) {
                    outputLog("checkVersion", "Failed convert to num of VitalSupportVersion(${model.vitalSupportVersion}).")
                    return false
                }
                return when (Utils.compareDouble(fwVersionNum, modelVersionNum)) {
                    NumCompareResult.Big,
                    NumCompareResult.Equal -> true
                    else -> false
                }
            }

            else -> {}
        }
        return false
    }

    fun getCameraModelInfoListMethod(): List<CameraModel> {
        return cameraModelInfoList
    }

    /**
     * Returns true when no refresh job handle is held at all.
     */
    fun isCameraModelListThread(): Boolean {
        return null == getCameraModelListThread
    }

    /**
     * Returns true when the job has been cancelled, and also when there is no job.
     */
    fun isCameraModelListThreadCancel(): Boolean {
        return getCameraModelListThread?.isCancelled ?: true
    }

    fun getCameraDisplayName(modelName: String): String? {
        return getCameraModelInfo(modelName)?.displayName
    }

    fun getCameraUpdateURL(modelName: String): String? {
        return getCameraModelInfo(modelName)?.updateURL
    }

    fun getCameraMovieTimeDisplay(modelName: String): Int? {
        return getCameraModelInfo(modelName)?.movieTimeDisplay
    }

    /**
     * Resolves the relative image path against the app top directory. When the exact yNumber image
     * was missing and a fallback was used, it reports ERROR_NOT_EXIST_CONNECT_CAMERA_THUMBNAIL to
     * analytics, unless isNotAnalytics is set. The screen ID is set only if none is current.
     */
    fun getCameraImagePath(modelName: String, yNumber: String, isNotAnalytics: Boolean = false): Uri? {
        val topDirPath = getAppTopDirPath()
        if (topDirPath == null) {
            outputLog("getCameraImagePath", "Failed get Top Directory path.",LogUtil.LogLevel.ERROR)
            return null
        }
        val imagePathResult = getCameraImagePathImp(modelName, yNumber)

        val absoluteImagePath = imagePathResult.first ?: run {
            outputLog("getCameraImagePath", ErrorCode.ERROR_GET_DEFAULT_CAMERA_INFO, "",
                LogUtil.LogLevel.ERROR
            )
            return null
        }

        if (!imagePathResult.second && !isNotAnalytics) {
            if (AnalyticsDataCollector.getCurrentScreenID().isEmpty()) {
                AnalyticsDataCollector.setCurrentScreenID("10-09D")
            }
            val error =
                ErrorCode.ERROR_NOT_EXIST_CONNECT_CAMERA_THUMBNAIL
            AnalyticsDataCollector.generalError(error)
        }

        // Uri.parse on a plain absolute path gives a Uri without a scheme whose path is the file
        // path. getResRawMovieUri uses Uri.fromFile instead, which adds the file scheme.
        return Uri.parse(topDirPath.resolve(absoluteImagePath).toString())
    }

    /**
     * Search order: the exact yNumber of the model, then the model's "Other" image, then the
     * default model's "Other" image. The second value is true only for the exact hit. An entry
     * counts only if its file exists on disk.
     */
    private fun getCameraImagePathImp(modelName: String, yNumber: String): Pair<String?, Boolean> {
        cameraModelInfoList.firstOrNull { it.modelName == modelName }?.let { relationModel ->
            relationModel.yNumberList.firstOrNull { it.yNumber == yNumber }?.let { yNumberNode ->
                if (existsCameraFileFromRelationPath(yNumberNode.imageURL)) {
                    return Pair(yNumberNode.imageURL, true)
                }
            }
            relationModel.yNumberList.firstOrNull { it.yNumber == defaultYNumber }?.let { yNumberNode ->
                if (existsCameraFileFromRelationPath(yNumberNode.imageURL)) {
                    return Pair(yNumberNode.imageURL, false)
                }
            }
        }
        // If the default model exists but its image file is missing, an analytics error is raised.
        // If the default model is absent from the list, nothing is reported here.
        cameraModelInfoList.firstOrNull { it.modelName == defaultCameraModelName }?.let { defaultModel ->
            defaultModel.yNumberList.firstOrNull { it.yNumber == defaultYNumber}?.let { yNumberNode ->
                if (existsCameraFileFromRelationPath(yNumberNode.imageURL)) {
                    return Pair(yNumberNode.imageURL, false)
                }
            }
            if (AnalyticsDataCollector.getCurrentScreenID().isEmpty()) {
                AnalyticsDataCollector.setCurrentScreenID("10-09D")
            }
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_EXIST_DEFAULT_CAMERA_IMAGE_AND_MOVIE)
        }
        return Pair(null, false)
    }

    private fun getLocalData(relativePath: String): ByteArray? {
        val resPath = getAppTopDirPath() ?: return null

        val resFilePath = resPath.resolve(relativePath)
        return try {
            Files.readAllBytes(resFilePath)
        } catch (e: Exception) {
            outputLog("getLocalData","Failed read file. $e",LogUtil.LogLevel.ERROR)
            null
        }
    }

    /**
     * Returns the SCN_CONNECT movie string exactly as stored in the model, parsed without
     * resolving it against the top directory. Null means the model, the movie type or a usable
     * language entry was missing.
     */
    fun getCameraMoviePathConnect(modelName: String): Uri? {
        val cameraMoviePath = getCameraMoviePathConnectImp(modelName)
        if (cameraMoviePath == null) {
            outputLog("getCameraMoviePathConnect",ErrorCode.ERROR_GET_DEFAULT_CAMERA_INFO, "",
                LogUtil.LogLevel.ERROR
            )
            return null
        }
        LogUtil.log(
            "getCameraMoviePathConnect",
            "cameraMoviePath ",
            cameraMoviePath
        )
        return try {
            Uri.parse(cameraMoviePath)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Picks the SCN_CONNECT entry with the highest numeric fwVersion. Non-numeric versions are
     * skipped, and on a tie the first entry wins, because only a strictly bigger value replaces
     * it. For example, versions "1.0", "1.2" and "abc" select "1.2". The start value of -1 lets
     * any non-negative version win.
     */
    private fun getCameraMoviePathConnectImp(modelName: String): String? {
        val relationModel = cameraModelInfoList.firstOrNull { it.modelName == modelName } ?: return null
        val relationMovieList = relationModel.movieTypeList["SCN_CONNECT"] ?: return null
        var relationURLList = mapOf<String, String>()
        var fwVersionMax = -1.0

        relationMovieList.forEach {
            val fwVersionNodeNum = it.fwVersion.toDoubleOrNull() ?: return@forEach
            if (Utils.compareDouble(fwVersionNodeNum, fwVersionMax) == NumCompareResult.Big) {
                fwVersionMax = fwVersionNodeNum
                relationURLList = it.cloneMovieURL()
            }
        }

        // The language key format comes from Utils.getLanguageCode(true) and must match the keys
        // of movieURL. When it does not match, en-US is tried next.
        val language = Utils.getLanguageCode(true)
        val url = relationURLList[language]
        if (url != null) {
            return url
        }
        val urlDef = relationURLList[defaultLanguageCode]
        if (urlDef != null) {
            return urlDef
        }

        AnalyticsDataCollector.generalError(ErrorCode.ERROR_NOT_EXIST_DEFAULT_CAMERA_IMAGE_AND_MOVIE)
        return null
    }

    /**
     * Runs the local load once per process and then, on later calls too, starts the refresh job. A
     * first launch stores its completion flag before reseeding files from master data. That flag
     * is written before the seeding steps, so a later process skips this branch even if a step
     * below returned early. On that path isReboot keeps this call from starting the job.
     */
    fun startGetCameraModelList() {
        var isReboot = false
        if (!isInitialized) {
            isInitialized = true
            isErrorReadCameraInfo = false
            if (!AppSettingRepository.appSettingInfoRepository.firstLaunchStartGetCameraInfoComplete) {
                if (!AppSettingRepository.singleUpdateAppSettingInfo(
                        AppSettingInfoKeys.KEY_FIRST_LAUNCH_START_GET_CAMERA_INFO_COMPLETE.rawValue, true)
                ) {
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_READ_CAMERA_INFO_FILE,
                        "fail get firstLaunchStartGetCameraInfoComplete from room",
                        LogUtil.LogLevel.ERROR
                    )
                    return
                }
                if (!deleteCameraModelListFile()) {
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "",
                        LogUtil.LogLevel.ERROR
                    )
                    return
                }
                if (!copyMasterCameraInfoFileToLocal()) {
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "",
                        LogUtil.LogLevel.ERROR
                    )
                    return
                }
                if (!deleteCameraDownloadFile()) {
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "",
                        LogUtil.LogLevel.ERROR
                    )
                    return
                }
                if (!deleteResRawDownloadFile()) {
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "",
                        LogUtil.LogLevel.ERROR
                    )
                    return
                }
                if (!copyMasterCameraDownloadFile()) {
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "",
                        LogUtil.LogLevel.ERROR
                    )
                    return
                }
                if (!copyMasterResRawMovieFile()) {
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "",
                        LogUtil.LogLevel.ERROR
                    )
                    return
                }
                if (!AwsCameraInfoRepository.allDeleteDownloadCameraFileInfo()) {
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_DIRECTORY, "",
                        LogUtil.LogLevel.ERROR
                    )
                    return
                }
                // If first equipment info cannot be obtained, the method stops here, after the
                // local files have been reseeded but before any list is loaded.
                if (!EquipmentInfoModel.getFirstEquipmentInfo()) {
                    return
                }
                // A fresh master copy is in place, so this call skips the remote refresh; a later
                // call starts it.
                isReboot = true
            }
            // The download directory must already exist, either from master seeding or from an
            // earlier run. A missing directory ends the load without setting
            // isErrorReadCameraInfo.
            val localDirectoryPath = getLocalCameraDownloadDirectoryPath() ?: run {
                outputLog("startGetCameraModelList",ErrorCode.ERROR_NO_DIRECTORY_CAMERA_INFO, "",
                    LogUtil.LogLevel.ERROR
                )
                return
            }

            val directoryFile = File(localDirectoryPath.toString())
            if (!directoryFile.exists()) {
                outputLog("startGetCameraModelList",ErrorCode.ERROR_NO_DIRECTORY_CAMERA_INFO, "",
                    LogUtil.LogLevel.ERROR
                )
                return
            }

            // Falls back in this order: the local file, then its .new and .old copies through
            // getLocalCameraModelList, then the master data. If master data also fails, it posts a
            // SystemError event, sets isErrorReadCameraInfo and returns. After a master fallback
            // the local file is rebuilt; if that rebuild fails, the failure is only logged.
            val localCameraModelListTemp = getLocalCameraModelList() ?: run {
                outputLog("startGetCameraModelList",ErrorCode.ERROR_READ_CAMERA_INFO_FILE, "",
                    LogUtil.LogLevel.ERROR
                )
                // The screen ID is set only for this one analytics report and then cleared, so the
                // report carries an ID even when no screen is current.
                AnalyticsDataCollector.setCurrentScreenID("00-01")
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_READ_LOCAL_CAMERA_INFO)
                AnalyticsDataCollector.setCurrentScreenID("")

                val replicateJsonData = readMsrCameraModelListFile() ?: run {
                    isErrorReadCameraInfo = true
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_READ_MSR_CAMERA_INFO_FILE, "",
                        LogUtil.LogLevel.ERROR
                    )
                    systemErrorCode = ErrorCode.ERROR_READ_MSR_CAMERA_INFO_FILE.rawValue.toString()
                    systemErrorDetail = X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_CAMERA_CONTROL_VIEW.rawValue
                    val userInfo = mutableMapOf<UserInfoKey, Any>()
                    userInfo[UserInfoKey.ID] = systemErrorCode
                    userInfo[UserInfoKey.Item] = systemErrorDetail
                    val cameraModelListReceiveEvent = CustomEvent(CustomEvent.Type.SystemError, userInfo)
                    CustomEventBus.post(cameraModelListReceiveEvent)
                    return
                }
                if (!recoveryLocalCameraInfoFile()) {
                    outputLog("startGetCameraModelList",ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "",
                        LogUtil.LogLevel.ERROR
                    )
                }

                replicateJsonData
            }

            // From here on, lookups see the loaded list.
            cameraModelInfoList = localCameraModelListTemp

            // Recomputes remoteBootLimitation from the list just loaded.
            checkRemoteBootLimitation()

            // Outside first launch this list starts empty and is loaded from master data here. If
            // that read fails, the method returns before equipment info and the job start.
            if (ResRawMovieInfoList.isEmpty()) {
                ResRawMovieInfoList = readMsrResRawMovieListFile() ?: run {
                    outputLog("startGetCameraModelList","ResRawMovieList is not get")
                    return
                }
            }

            // A failure here also blocks the job start at the end of this method.
            isErrorReadCameraInfo = !EquipmentInfoModel.getEquipmentInfo()

            // Registers product folders with the same folder rule as initializeCameraModelList.
            cameraModelInfoList.flatMap { cameraModel ->
                cameraModel.yNumberList.map { yNumber ->
                    val folderPathURL = yNumber.imageURL
                    val folderPath =
                        Paths.get(
                            folderPathURL
                        ).parent.fileName.toString()
                    XAppPreferencesRepository.createProductFolder(
                        cameraModel.modelName,
                        folderPath
                    )
                }
            }

            EquipmentInfoModel.createProductFolder()
        }

        // Both later calls and a successful first call reach this check; a first launch (isReboot)
        // or any read error skips the job start.
        if (!isErrorReadCameraInfo && !isReboot) {
            startGetCameraModelListThread()
        }
    }

    //region:AmplifyPrivate
    private fun checkRemoteBootLimitation() {
        // Sets remoteBootLimitation to true when any model has remoteBoot equal to 0; only the
        // first such model is logged. getCameraModelInfoAsync calls this again after each
        // successful refresh.
        val remoteBootLimitationCameraModel = cameraModelInfoList.firstOrNull { it.remoteBoot == 0 }
        remoteBootLimitation = remoteBootLimitationCameraModel != null
        outputLog("checkRemoteBootLimitation","modelName: ${remoteBootLimitationCameraModel?.modelName}, remoteBoot: ${remoteBootLimitationCameraModel?.remoteBoot}")
    }
    //endregion

    /**
    [MethodName     ] readMsrCameraModelListFile
    [Action         ] Masterのカメラ情報ファイルを読み込み、JSONデコードして返す
    [Arg            ] void
    [Return         ] カメラ情報のリスト（失敗時はnull）
     */
    private fun readMsrCameraModelListFile(): List<CameraModel>? {
        // Returns null both when master data is unavailable and when it fails to decode.
        val jsonData = XAppCommon.masterCameraInfoData() ?: run {
            outputLog("readMsrCameraModelListFile","Failed read master file.",LogUtil.LogLevel.ERROR)
            return null
        }
        return readCameraModelListFile(jsonData)
    }

    private fun readMsrResRawMovieListFile(): List<ResRawMovieModel>? {
        val jsonData = XAppCommon.masterResRawMovieInfoData() ?: run {
            outputLog("readMsrResRawMovieListFile","Failed read master file.",LogUtil.LogLevel.ERROR)
            return null
        }
        return readResRawMovieListFile(jsonData)
    }

    /**
    [MethodName     ] recoveryLocalCameraInfoFile
    [Action         ] cameraInfoファイルを削除し、masterのcameraInfoファイルをコピーして復活する
    [Arg            ] void
    [Return         ] ファイル復活の結果
     */
    private fun recoveryLocalCameraInfoFile(): Boolean {
        // Deletes and then copies, because the copy does not overwrite an existing file.
        if (!deleteCameraModelListFile()) {
            outputLog("recoveryLocalCameraInfoFile",ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "",
                LogUtil.LogLevel.ERROR
            )
            return false
        }
        if (!copyMasterCameraInfoFileToLocal()) {
            outputLog("recoveryLocalCameraInfoFile",ErrorCode.ERROR_INIT_CAMERA_INFO_FILE, "",
                LogUtil.LogLevel.ERROR
            )
            return false
        }
        return true
    }

    /**
    [MethodName     ] copyMasterCameraInfoFileToLocal
    [Action         ] masterのcameraInfoファイルをローカルにコピーする
    [Arg            ] void
    [Return         ] コピーの成否
     */
    private fun copyMasterCameraInfoFileToLocal(): Boolean {
        // Files.copy from an InputStream without options throws if the target exists, so callers
        // delete the local file first. use closes the stream on both success and failure.
        val localPath = getLocalCameraModelListFilePath() ?: run {
            outputLog("copyMasterCameraInfoFileToLocal","Failed get app top directory path.",LogUtil.LogLevel.ERROR)
            return false
        }

        val masterCameraInfoIS = XAppCommon.masterCameraInfoInputStream() ?: run {
            outputLog("copyMasterCameraInfoFileToLocal","Failed read master file.",LogUtil.LogLevel.ERROR)
            return false
        }
        return try {
            masterCameraInfoIS.use { Files.copy(it, localPath) }
            true
        }
        catch (e: Exception)  {
            outputLog("copyMasterCameraInfoFileToLocal","Filed copy master file",LogUtil.LogLevel.ERROR)
            false
        }
    }

    /**
     * Any decode exception becomes null, so callers cannot tell bad JSON from a wrong shape.
     */
    private fun readCameraModelListFile(jsonData: String): List<CameraModel>? {
        return try {
            JSONParseUtils.decode<List<CameraModel>>(jsonData)
        } catch (e: Exception) {
            outputLog("readCameraModelListFile","Failed decode. $e",LogUtil.LogLevel.ERROR)
            null
        }
    }

    private fun readResRawMovieListFile(jsonData: String): List<ResRawMovieModel>? {
        return try {
            JSONParseUtils.decode<List<ResRawMovieModel>>(jsonData)
        } catch (e: Exception) {
            outputLog("readResRawMovieListFile","Failed decode. $e",LogUtil.LogLevel.ERROR)
            null
        }
    }

    /**
     * A missing file returns null without an error-level log. The lines are joined with no
     * separator; line breaks in JSON are only whitespace between tokens, so the content is
     * unchanged.
     */
    private fun readCameraModelListFile(path: Path) : List<CameraModel>? {
        if (!Files.exists(path)) {
            outputLog("readCameraModelListFile","cameraModelListFile not exists")
            return null
        }

        return try {
            val cameraModelListAllLines = Files.readAllLines(path)
            readCameraModelListFile(cameraModelListAllLines.joinToString(""))
        } catch (e: Exception) {
            outputLog("readCameraModelListFile","Failed read file. $e",LogUtil.LogLevel.ERROR)
            null
        }
    }

    /**
    [MethodName     ] deleteCameraModelListFile
    [Action         ] 現地のcameraInfoファイルを削除する
                      .old, .new
    [Arg            ] void
    [Return         ] 削除処理の成否
     */
    private fun deleteCameraModelListFile() : Boolean {
        // Deletes .old, then .new, then the main file. Missing files count as deleted, so this
        // succeeds on an empty folder.
        val localPath = getLocalCameraModelListFilePath() ?: run {
            outputLog("InitCameraModelListFile","Failed get local file path.",LogUtil.LogLevel.ERROR)
            return false
        }
        val localPathString = localPath.toString()
        val oldPath = Paths.get("$localPathString.$fileExtOld")
        val newPath = Paths.get("$localPathString.$fileExtNew")

        if (!removeFile(oldPath)) {
            outputLog("InitCameraModelListFile","Failed remove local old file path.",LogUtil.LogLevel.ERROR)
            return false
        }
        if (!removeFile(newPath)) {
            outputLog("InitCameraModelListFile","Failed remove local new file path.",LogUtil.LogLevel.ERROR)
            return false
        }
        if (!removeFile(localPath)) {
            outputLog("InitCameraModelListFile","Failed remove local file path.",LogUtil.LogLevel.ERROR)
            return false
        }
        return true
    }

    /**
    [MethodName     ] deleteCameraDownloadFile
    [Action         ] 現地のカメラ画像・動画ファイルを削除する
                      パスをデータから取得して使用、ファイルが無い場合はスキップする
    [Arg            ] void
    [Return         ] 削除処理の成否
     */
    private fun deleteCameraDownloadFile() : Boolean {
        // Removes the whole image download directory; a directory that does not exist counts as
        // success.
        val localCameraInfoDirectoryPath = getLocalCameraDownloadDirectoryPath() ?: run {
            outputLog("InitCameraDownloadFile","Failed get local directory.",LogUtil.LogLevel.ERROR)
            return false
        }
        if (!removeDirectory(localCameraInfoDirectoryPath)) {
            outputLog("InitCameraDownloadFile","Failed remove local directory.",LogUtil.LogLevel.ERROR)
            return false
        }
        return true
    }

    private fun deleteResRawDownloadFile() : Boolean {
        val localResInfoDirectoryPath = getLocalResDownloadDirectoryPath() ?: run {
            outputLog("deleteResRawDownloadFile","Failed get local directory.",LogUtil.LogLevel.ERROR)
            return false
        }
        if (!removeDirectory(localResInfoDirectoryPath)) {
            outputLog("deleteResRawDownloadFile","Failed remove local directory.",LogUtil.LogLevel.ERROR)
            return false
        }
        return true
    }

    /**
    [MethodName     ] copyMasterCameraDownloadFile
    [Action         ] 各カメラの画像ファイルをローカルのダウンロード先にコピーする
    [Arg            ] void
    [Return         ] コピーの成否
     */
    private fun copyMasterCameraDownloadFile() : Boolean {
        // Copies each bundled image to the top directory plus its imageURL, creating parent
        // folders as needed. A file that already exists is skipped. A missing master image or any
        // other error stops the whole copy with false, and files already copied stay in place.
        val cameraModelInfoList = readMsrCameraModelListFile() ?: run {
            outputLog("copyMasterCameraDownloadFile","failed read master camera file.",LogUtil.LogLevel.ERROR)
            return false
        }
        val topDirPath = getAppTopDirPath() ?: run {
            outputLog("copyMasterCameraDownloadFile","failed read app top directory path.",LogUtil.LogLevel.ERROR)
            return false
        }

        for (model in cameraModelInfoList) {
            for (yNumberInfo in model.yNumberList) {
                val cameraImageInputStream = XAppCommon.masterCameraDownloadFile(yNumberInfo.imageURL) ?: run {
                    outputLog("copyMasterCameraDownloadFile","failed read master camera image.",LogUtil.LogLevel.ERROR)
                    return false
                }
                try {
                    val destinationPath = topDirPath.resolve(yNumberInfo.imageURL)
                    val perentDirPath = Utils.getParentDirectory(destinationPath)

                    if (!Files.exists(perentDirPath)) {
                        // 親ディレクトリが存在しない場合は、ネストした全てのディレクトリを作成
                        Files.createDirectories(perentDirPath)
                    }

                    cameraImageInputStream.use { Files.copy(it, destinationPath) }
                } catch (e: FileAlreadyExistsException) {
                    outputLog("copyMasterCameraDownloadFile","skip copy because file already exists.")
                    continue
                } catch (e: Exception) {
                    outputLog("copyMasterCameraDownloadFile","failed copy master camera image file.",LogUtil.LogLevel.ERROR)
                    return false
                }
            }
        }
        return true
    }

    /**
     * The movie list is published before any file is copied, so it stays set even if the copy
     * fails. Any existing destination file makes Files.copy throw and fails the whole step, which
     * is why callers delete the res folder first.
     */
    private fun copyMasterResRawMovieFile() : Boolean {
        val topDirPath = getAppTopDirPath() ?: run {
            outputLog("copyMasterResRawMovieFile","failed read app top directory path.",LogUtil.LogLevel.ERROR)
            return false
        }
        val resRawMovieInfoList = readMsrResRawMovieListFile() ?: run {
            outputLog("copyMasterResRawMovieFile","failed read master movie file.",LogUtil.LogLevel.ERROR)
            return false
        }
        ResRawMovieInfoList = resRawMovieInfoList

        // Destructures each ResRawMovieModel by position, taking its second and third components
        // as folder and file names.
        for ((_, folderPath, fileList) in resRawMovieInfoList) {
            for (file in fileList) {
                // Joins with okio's Path: folder "a/b" and file "c.mp4" give "a/b/c.mp4". The same
                // relative path is used both to read the master data and as the destination under
                // the top directory.
                val relationPath = folderPath.toPath().resolve(file).toString()
                val resRawMovieInputStream = XAppCommon.masterCameraDownloadFile(relationPath) ?: run {
                    outputLog("copyMasterResRawMovieFile","failed read master camera movie.",LogUtil.LogLevel.ERROR)
                    return false
                }
                try {
                    val destinationPath = topDirPath.resolve(relationPath)
                    val perentDirPath = Utils.getParentDirectory(destinationPath)
                    outputLog("copyMasterResRawMovieFile","destinationPath:" + destinationPath + " perentDirPath:" + perentDirPath)
                    if (!Files.exists(perentDirPath)) {
                        // 親ディレクトリが存在しない場合は、ネストした全てのディレクトリを作成
                        Files.createDirectories(perentDirPath)
                    }
                    resRawMovieInputStream.use { Files.copy(it, destinationPath) }
                } catch (e: Exception) {
                    outputLog("copyMasterResRawMovieFile","failed copy master camera movie file.",LogUtil.LogLevel.ERROR)
                    return false
                }
            }
        }
        return true
    }

    /**
    [MethodName     ] getLocalCameraDownloadDirectoryPath
    [Action         ] かめらのイメージ・動画画像を保持するパスを返す
    [Arg            ] void
    [Return         ] ディレクトリパス
     */
    private fun getLocalCameraDownloadDirectoryPath() : Path? {
        // Any exception from XAppCommon or Paths.get becomes null; callers treat null as a
        // failure.
        return try {
            Paths.get(XAppCommon.downloadedCameraInfoFolderPath())
        } catch (e: Exception) {
            null
        }
    }

    private fun getLocalResDownloadDirectoryPath() : Path? {
        return try {
            Paths.get(XAppCommon.downloadedResInfoFolderPath())
        } catch (e: Exception) {
            null
        }
    }
    /**
    [MethodName     ] getLocalCameraModelList
    [Action         ] ローカルに保持してるcameraInfoを読み込む
                      （読み込めなければ、.new、.oldの順に読み込む）
    [Arg            ] void
    [Return         ] 読み込んだカメラ情報のリスト（失敗時はnull）
     */
    private fun getLocalCameraModelList(): List<CameraModel>? {
        // Recovers in this order: main, .new, .old. A readable main file removes both siblings. A
        // readable .new or .old is renamed to main. For example, if a save stopped after main was
        // moved to .old but before .new was moved in, main is missing, .new is read and becomes
        // main. .new is tried first because it is the newest complete write.
        val nowPath = getLocalCameraModelListFilePath() ?: return null
        val nowPathString = nowPath.toString()
        val oldPath = Paths.get("$nowPathString.$fileExtOld")
        val newPath = Paths.get("$nowPathString.$fileExtNew")

        readCameraModelListFile(nowPath)?.let {
            removeFile(oldPath)
            removeFile(newPath)
            return it
        }
        outputLog("getLocalCameraModelList", "Failed read cameraInfo file(now).")

        readCameraModelListFile(newPath)?.let {
            removeFile(nowPath)
            removeFile(oldPath)
            // A failed rename is only logged and the list is still returned; the next load tries
            // the same recovery again.
            try {
                Files.move(newPath, nowPath)
            } catch (e: Exception) {
                outputLog("getLocalCameraModelList","Failed move cameraInfo file(new). $e",LogUtil.LogLevel.ERROR)
            }
            return it
        }
        outputLog("getLocalCameraModelList", "Failed read cameraInfo file(new).")

        readCameraModelListFile(oldPath)?.let {
            removeFile(nowPath)
            removeFile(newPath)
            try {
                Files.move(oldPath, nowPath)
            } catch (e: Exception) {
                outputLog("getLocalCameraModelList","Failed move cameraInfo file(old). $e",LogUtil.LogLevel.ERROR)
            }
            return it
        }
        outputLog("getLocalCameraModelList", "Failed read cameraInfo file(old).")

        return null
    }

    /**
     * Uses the first catalogue entry whose language matches. If that entry's file is missing, the
     * search stops there and falls back to the default folder rather than trying later entries.
     * The language code comes from Utils.getLanguageCode(false), whose format may differ from the
     * true variant used for camera movies.
     */
    fun getResRawMovieUri(filename: String): Uri? {
        val language = Utils.getLanguageCode(false)
        // Read once, so the whole loop works on one snapshot even if another thread replaces the
        // list.
        val ResRawMovieInfoListTmp = ResRawMovieInfoList
        val topDirPath = getAppTopDirPath() ?: run {
            outputLog("getResRawMovieUri","Failed get ResRawMovieUri.",LogUtil.LogLevel.ERROR)
            return null
        }
        for (movie in ResRawMovieInfoListTmp) {
            if (movie.language != language) {
                continue
            }
            val file = topDirPath.resolve(movie.folderPath)
            val destinationPath = file.resolve(filename).toFile()

            if (destinationPath.exists()) {
                return Uri.fromFile(destinationPath)
            }
            break
        }
        // 言語別の動画がない場合は、デフォルトの動画を使用
        val defaultFile = topDirPath.resolve(defaultResRawFolderPath)
        // Both paths go through toFile and return a file Uri, unlike getCameraImagePath.
        val defaultDestinationPath = defaultFile.resolve(filename).toFile()

        if (defaultDestinationPath.exists()) {
            return Uri.fromFile(defaultDestinationPath)
        }
        outputLog("getResRawMovieUri","Failed get ResRawMovieUri.")
        return null
    }

    /**
    [MethodName     ] getCameraModelInfoAsync
    [Action         ] 不要な画像・動画ファイルを削除し、AWSからcameraInfoを読み取りローカルと比較する
                      一致しない時は、ダウンロード画像・動画ファイルも読み取る
                      ダウンロード時のファイル情報はルームに保存する
    [Arg            ] void
    [Return         ] イメージと動画ファイルを含めたカメラ情報をAWSから取得した場合True、処理途中にキャンセルされた場合False（失敗した場合も含む）
     */
    internal fun getCameraModelInfoAsync(): Boolean {
        // Runs one full remote refresh. Without a job handle it does nothing, because every
        // cancellation check below would treat the missing handle as cancelled. Any early return
        // leaves the live list and the saved file unchanged, yet the finally cleanup still runs
        // against the live list.
        if (getCameraModelListThread == null) {
            outputLog("getCameraModelInfoAsync","Thread not exist.")
            return false
        }
        outputLog("getCameraModelInfoAsync","------>")
        // Brings disk and Room records in line with the live list before any download starts.
        removeUnnecessaryCameraFile()
        removeUnnecessaryDownloadCameraFileInfo()
        try {
            // Any value other than true, including null, counts as disconnected.
            val isConnect = NetworkMonitorRepository.isNetWorkConnect.value
            if (isConnect != true) {
                val error =
                    ErrorCode.ERROR_NETWORK_NOT_CONNECTED
                outputLog("getCameraModelInfoAsync",error, "",
                    LogUtil.LogLevel.ERROR
                )
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_CONNECT_NETWORK)
                return false
            }

            // Null covers encode failure, transport failure, bad JSON and a result other than OK;
            // details are logged inside the helpers.
            val cameraListResponse = getCameraModelListAWS() ?: run {
                outputLog("getCameraModelInfoAsync",ErrorCode.ERROR_GET_AWS_CAMERA_INFO, "0",
                    LogUtil.LogLevel.ERROR
                )
                return false
            }
            val awsCameraModelList = cameraListResponse.cameraModelList ?: run {
                outputLog("getCameraModelInfoAsync",ErrorCode.ERROR_GET_AWS_CAMERA_INFO, "1",
                    LogUtil.LogLevel.ERROR
                )
                return false
            }

            // This local shadows the property. Inside the loop, cameraModelInfoList means the
            // working clone; only this.cameraModelInfoList below refers to the live list.
            val cameraModelInfoList = cloneCameraModelInfoList(cameraModelInfoList)
            awsCameraModelList.forEach {
                // Cancellation and connectivity are checked again before each remote model, so a
                // long download run stops between models.
                val isCameraModelThreadCancel = getCameraModelListThread?.isCancelled ?: true
                if (!isCameraModelThreadCancel) {
                    // インターネットの確認をする。
                    val isConnect = NetworkMonitorRepository.isNetWorkConnect.value
                    if (isConnect != true) {
                        val error =
                            ErrorCode.ERROR_NETWORK_NOT_CONNECTED
                        outputLog("getCameraModelInfoAsync",error, "",
                            LogUtil.LogLevel.ERROR
                        )
                        return false
                    }

                    // Models are matched by modelName only; a renamed model is treated as a new
                    // one.
                    val localIndex = cameraModelInfoList.indexOfFirst { first ->
                        first.modelName == it.modelName
                    }
                    if (localIndex != -1) {
                        // リストに存在する場合、cameraInfoを更新する
                        val localCameraModelInfo = updateCameraInfo(cameraModelInfoList[localIndex].clone(), it
                        )
                        // updateCameraInfo keeps the old image or movie data when a download fails
                        // and still applies the other fields, so a failed download does not end
                        // the run.
                        if (localCameraModelInfo == null) {
                            return false
                        }
                        cameraModelInfoList[localIndex] = localCameraModelInfo
                    } else {
                        // リストに存在しない場合、cameraInfoを新規作成
                        val localCameraModelInfo =
                            createCameraInfo(it) ?: run {
                                return false
                            }
                        // New models are appended in remote order; the sort below fixes their
                        // final position anyway.
                        cameraModelInfoList.add(localCameraModelInfo)
                    }
                } else {
                    // The working copy is dropped, so the live list and the saved file stay as they
                    // were before this run.
                    outputLog("getCameraModelInfoAsync","Thread canceled.")
                    return false
                }
            }

            // Prunes yNumbers and movie versions the remote list no longer has, and drops models
            // that are gone remotely, deleting their files.
            val resultModelList = removeInvalidCameraInfo(cameraModelInfoList, awsCameraModelList)

            // AWSのモデル順にソート
            val awsCameraModelIndexByModelNameTmp = mutableMapOf<String, Int>()
            // Positions start at 1. Models absent from the remote list get null and sort last in
            // their existing order, because sortWith is stable. For example, remote [B, A] and
            // working [A, B, C] give [B, A, C]. C can remain only when deleting its folder failed.
            var index = 1
            awsCameraModelList.forEach { node ->
                awsCameraModelIndexByModelNameTmp[node.modelName] = index++
            }
            resultModelList.sortWith(compareBy<CameraModel, Int?>(nullsLast<Int>()) { awsCameraModelIndexByModelNameTmp[it.modelName] })

            // 正常にカメライメージを取得できたら、ファイル保存
            val saveJsonData: ByteArray = try {
                // An encode failure returns false; the finally block still cleans up against the
                // old live list.
                JSONParseUtils.encode(resultModelList)
            } catch (e: Exception) {
                outputLog("getCameraModelInfoAsync",ErrorCode.ERROR_WRITE_CAMERA_INFO_FILE, "JSONへの変換に失敗しました。",
                    LogUtil.LogLevel.ERROR
                )
                return false
            }
            // Saves through .new and .old rotation, so a failure here leaves the previous file
            // readable.
            if (!saveLocalCameraModelList(saveJsonData)) {
                outputLog("getCameraModelInfoAsync",ErrorCode.ERROR_WRITE_CAMERA_INFO_FILE, "",
                    LogUtil.LogLevel.ERROR
                )
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_WRITE_LOCAL_CAMERA_INFO)
                return false
            }

            // 最新の表示順に変更
            this.cameraModelInfoList = resultModelList
            // The list is swapped only after the file was saved, so memory and disk agree.
            checkRemoteBootLimitation()

            // 最終取得日時を保存
            val lastRun = LocalDateTime.now()
            // Updated only after a successful save and swap; failed runs keep the previous time.
            lastDateGetCameraModelList = lastRun //更新する
            outputLog("getCameraModelInfoAsync","lastDateGetCameraModelList update :$lastRun")
        } finally {
            // This cleanup runs against whatever list is live now: the new list on success, the
            // old one on failure. After a failed run, files downloaded for models or images the
            // old list does not reference are deleted, and their Room records are then dropped.
            // Files must go first, because the record pass removes only records whose file is
            // missing.
            removeUnnecessaryCameraFile()
            removeUnnecessaryDownloadCameraFileInfo()
            downloadedFileMap.clear()
            outputLog("getCameraModelInfoAsync","<------")
        }
        return true
    }

    /**
    [MethodName     ] updateCameraInfo
    [Action         ] ローカルのcameraInfoとAWSのcameraInfoを比較し、異なる場合は差分のみ更新してその情報を返す
    [Arg            ] localCameraModelInfo : ローカルのcameraInfo（CameraModel）
                      awsCameraModelInfo : AWSの cameraInfo（CameraModel）
    [Return         ] 最終的なローカルのcameraInfo（ファイル保存なし）
     */
    private fun updateCameraInfo(localCameraModelInfo: CameraModel, awsCameraModelInfo: CameraModel): CameraModel? {

        // 画像情報更新
        val yNumberList = updateCameraImageInfo(localCameraModelInfo, awsCameraModelInfo)
        // Updates in this order: images, movies, then the nine scalar fields. The model is always
        // returned, so the caller's null branch is never taken from here.
        if (yNumberList != null) {
            localCameraModelInfo.yNumberList = yNumberList
        } else {
            outputLog("updateCameraInfo",ErrorCode.ERROR_DOWNLOAD_CAMERA_IMAGE,
                "Failed download cameraImage ${awsCameraModelInfo.modelName}.",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_LOCAL_CAMERA_IMAGE_AND_MOVIE)
        }

        // 動画情報更新
        val movieList = updateCameraMovieInfo(localCameraModelInfo, awsCameraModelInfo)
        if (movieList != null) {
            outputLog("updateCameraInfo","getmovieList : $movieList")
            localCameraModelInfo.movieTypeList = movieList
        } else {
            outputLog("updateCameraInfo",ErrorCode.ERROR_DOWNLOAD_CAMERA_MOVIE,
                "Failed download cameraMovie ${awsCameraModelInfo.modelName}.",LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_LOCAL_CAMERA_IMAGE_AND_MOVIE)
        }

        // その他の情報更新
        // imageList, movieListには新たなコレクションを適用し、その他の情報は比較して差分があれば適用
        val result = fillDiffCameraInfo(localCameraModelInfo, awsCameraModelInfo)

        // Only the updated model is used; whether any field differed is not needed by the caller.
        return result.second
    }

    /**
    [MethodName     ] createCameraInfo
    [Action         ] AWSのCameraModelからローカルのCameraModelを作成
    [Arg            ] awsCameraModelInfo: CameraModel
    [Return         ] 作成したCameraModel
     */
    private fun createCameraInfo(awsCameraModelInfo: CameraModel): CameraModel? {

        // Starts from the remote model, so its yNumber entries still hold remote URLs. If the
        // image download fails, the list is emptied so that no remote URL is stored where a local
        // path is expected; an empty movie map replaces failed movie data the same way.
        val localCameraModelInfo = awsCameraModelInfo.clone()

        val yNumberList = createCameraImageInfo(awsCameraModelInfo)
        if (yNumberList != null) {
            localCameraModelInfo.yNumberList = yNumberList
        } else {
            outputLog("createCameraInfo","Failed download cameraImage ${awsCameraModelInfo.modelName}.",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_LOCAL_CAMERA_IMAGE_AND_MOVIE)
            localCameraModelInfo.yNumberList = mutableListOf()
        }

        val movieList = createCameraMovieInfo(awsCameraModelInfo)
        if (movieList != null) {
            outputLog("createCameraInfo","getmovieList : $movieList")
            localCameraModelInfo.movieTypeList = movieList
        } else {
            outputLog("createCameraInfo", ErrorCode.ERROR_DOWNLOAD_CAMERA_MOVIE,
                "Failed download cameraMovie ${awsCameraModelInfo.modelName}.",LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_SAVE_LOCAL_CAMERA_IMAGE_AND_MOVIE)
            localCameraModelInfo.movieTypeList = mutableMapOf()
        }
        return localCameraModelInfo
    }

    /**
    [MethodName     ] removeUnnecessaryCameraFile
    [Action         ] 現在のカメラ情報から参照されていない画像・動画ファイルを削除
                      ・カメラ情報にないカメラモデルのフォルダ
                      ・参照されているファイルと同じフォルダにある、参照されていないファイル
    [Arg            ] void
    [Return         ] 削除処理の成否
     */
    private fun removeUnnecessaryCameraFile(): Boolean {
        // Works in two passes against the live list. First, top-level folders in the download
        // directory that belong to no model are removed. Second, in each folder holding a
        // referenced file, sibling files that are not referenced are deleted. Subfolders are kept.
        // Paths are compared as strings, and both sides are built by
        // topDirPath.resolve(...).toString().
        val topDirPath = getAppTopDirPath() ?: run {
            outputLog("removeUnnecessaryCameraFile","Failed get Top Directory path.",LogUtil.LogLevel.ERROR)
            return false
        }

        // 有効パスを全て取得
        val validPathList = mutableListOf<String>()
        val validFolderSet = mutableSetOf<String>()

        for (model in cameraModelInfoList) {
            // Folder names must follow the same getProductNameToFolder rule that
            // getLocalCameraDirectoryRelativePath uses when saving files; otherwise freshly saved
            // folders would be deleted.
            validFolderSet.add( XAppPreferencesRepository.getProductNameToFolder( model.modelName))
            for (yNumber in model.yNumberList) {
                validPathList.add(
                    topDirPath.resolve(yNumber.imageURL).toString()
                )
            }
            // Movie paths are included, so files in a model's movie folder count as referenced.
            for ((_, movieVersion) in model.movieTypeList) {
                for (version in movieVersion) {
                    for ((_, movie) in version.movieURL) {
                        validPathList.add(
                            topDirPath.resolve(movie).toString()
                        )
                    }
                }
            }
        }

        var isSuccess = true
        val dirPath = getLocalCameraDownloadDirectoryPath()
        if (dirPath != null) {
            try {
                // File.list returns null when the path is not a directory or cannot be read; that
                // is treated as an empty folder.
                val contentsOfDirectory = dirPath.toFile().list() ?: emptyArray()
                for (folderName in contentsOfDirectory) {
                    if (!validFolderSet.contains(folderName)) {
                        val deletePath = dirPath.resolve(folderName)
                        val isDirectory = File(deletePath.toString()).isDirectory
                        // Plain files at the top of the download directory are not removed by this
                        // pass.
                        if (isDirectory) {
                            if (!removeDirectory(deletePath)) {
                                outputLog("removeUnnecessaryCameraFile","Failed remove directory.($deletePath)",
                                    LogUtil.LogLevel.ERROR)
                                isSuccess = false
                                continue
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                outputLog("removeUnnecessaryCameraFile","Failed get contentsOfDirectory. $e",LogUtil.LogLevel.ERROR)
                isSuccess = false
            }
        }

        for (path in validPathList) {
            try {
                val dirPath = Paths.get(path)
                val dirPath2 = Utils.getParentDirectory(dirPath)

                // 配下のファイルを削除
                val contentsOfDirectory = dirPath2.toFile().list() ?: emptyArray()
                for (path2 in contentsOfDirectory) {
                    val deletePath = dirPath2.resolve(path2)
                    if (validPathList.contains(deletePath.toString())) {
                        continue
                    }
                    val isFile = File(deletePath.toString()).isFile
                    if (isFile) {
                        if (!removeFile(deletePath)) {
                            outputLog("removeUnnecessaryCameraFile","Failed remove file.($deletePath)",LogUtil.LogLevel.ERROR)
                            isSuccess = false
                            continue
                        }
                    }
                }
            } catch (e: Exception) {
                outputLog("removeUnnecessaryCameraFile","Failed get contentsOfDirectory. $e",LogUtil.LogLevel.ERROR)
                isSuccess = false
            }
        }
        return isSuccess
    }

    /**
     * A missing directory counts as removed; otherwise deletion is left to Utils.removeDirectory.
     */
    private fun removeDirectory(targetPath: Path): Boolean {
        if (!Files.exists(targetPath)) {
            return true
        }
        return Utils.removeDirectory(targetPath.toString())
    }

    private fun removeUnnecessaryDownloadCameraFileInfo(): Boolean {
        // Drops Room records whose destination file no longer exists, so downloadCameraFile does
        // not answer AlreadyDownloaded with a missing path. Records are deleted by the pair of
        // downloadUrl and destinationPath. One failed delete marks the result false but does not
        // stop the loop.
        val topDirPath = getAppTopDirPath() ?: run {
            outputLog("deleteUnnecessaryDownloadCameraFileInfo","Failed get Top Directory path.",LogUtil.LogLevel.ERROR)
            return false
        }

        val downloadCameraFileInfoList = AwsCameraInfoRepository.getDownloadCameraFileList()?.toList() ?: run {
            outputLog("deleteUnnecessaryDownloadCameraFileInfo","Failed get downloadCameraInfo from room.",LogUtil.LogLevel.ERROR)
            return false
        }

        var isSuccess = true
        for (downloadCameraFileInfo in downloadCameraFileInfoList) {
            val localCameraFilePath = topDirPath.resolve(downloadCameraFileInfo.destinationPath)
            if (Files.exists(localCameraFilePath)) {
                continue
            }
            if (!AwsCameraInfoRepository.deleteDownloadCameraFileInfo(
                    downloadCameraFileInfo.downloadUrl,
                    downloadCameraFileInfo.destinationPath
                )
            ) {
                outputLog("deleteUnnecessaryDownloadCameraFileInfo","Failed delete room record.(${downloadCameraFileInfo.destinationPath})",LogUtil.LogLevel.ERROR)
                isSuccess = false
            }
        }
        return isSuccess
    }

    private fun getCameraModelListAWS(): CameraModelListResponse? {
        // The request body carries the language code, and the region comes from the user's
        // residence setting.
        val language = Utils.getLanguageCode(true)
        val param = CameraModelListParam(language)
        val jsonParam: ByteArray = try {
            JSONParseUtils.encode(param)
        } catch (e: Exception) {
            outputLog("getCameraModelListAWS","Failed encode param.\"", LogUtil.LogLevel.ERROR)
            return null
        }

        val region = Utils.getResidence().region
        outputLog("getCameraModelListAWS","region : $region")
        var response: CameraModelListResponse? = null
        val methodName = "getCameraModelListAWS"
        // The response is read back from the captured variable after execAwsAPIInForeground
        // returns; it stays null if the block set nothing.
        Utils.execAwsAPIInForeground("getCameraModelListAWS") {
            val postResult = AwsCameraInfoRepository.getCameraModelList(region, jsonParam, methodName)
            response = checkCameraModelListResponse(postResult)
        }
        return response
    }

    /**
     * Null input, undecodable JSON and any result other than "OK" all return null. Analytics are
     * reported only on success (elapsed time) or when the error code maps to a two-item detail
     * list. The let block always returns from the function, so the elvis branch runs only when
     * postResult is null.
     */
    internal fun checkCameraModelListResponse(postResult: String?): CameraModelListResponse? {
        var response: CameraModelListResponse? = null

        postResult?.let {
            try {
                response = JSONParseUtils.decode<CameraModelListResponse>(it)
            } catch (e: Exception) {
                outputLog("checkCameraModelListResponse", "Failed get cameraInfo of aws caused by unknown(2).", LogUtil.LogLevel.ERROR)
                return null
            }
            // A result other than "OK" counts as an error, with or without an errorCode.
            if (response?.result != "OK") {
                outputLog("checkCameraModelListResponse", "Failed get cameraInfo of aws caused by server error.(${response?.errorCode} : ${response?.errorMessage})", LogUtil.LogLevel.ERROR)
                // A failed result without an errorCode returns here, with no analytics report.
                val errorCode = response?.errorCode ?: return null
                val errorList = ServerErrorResponseEntity.checkCameraListResponse(errorCode)
                if (errorList.size == 2) {
                    outputLog("checkCameraModelListResponse", "Detail error info:(${errorList[0]}:${errorList[1]})",LogUtil.LogLevel.ERROR)
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_SERVER_CONNECT_GET_CAMERA_INFO)
                }
                return null
            }
            AnalyticsDataCollector.successCameraInfoDownload(cameraListIfExecTimeMeasure.diffTimeSec)
            return response
        } ?: run {
            outputLog("checkCameraModelListResponse", "Failed get cameraInfo of aws caused by unknown(1).",LogUtil.LogLevel.ERROR)
            return null
        }
    }

    /**
    [MethodName     ] updateCameraImageInfo
    [Action         ] ローカルのカメライメージをAWSからのダウンロードで更新する
                      参照しているyNumberの違いも比較
    [Arg            ] localCameraModelInfo : ローカルのCameraModel
                      awsCameraModelInfo : AWSのCameraModel
    [Return         ] 更新されたCameraModelのなかのYNumberList
     */
    private fun updateCameraImageInfo(localCameraModelInfo: CameraModel,
                                      awsCameraModelInfo: CameraModel): MutableList<YNumber>? {
        // 置換しつつ、ダウンロードする。
        val localYNumberList = localCameraModelInfo.cloneYNumberList()
        // Merges remote yNumbers into a clone of the local list. A new yNumber is downloaded and
        // may reuse a Room record. An existing one reuses a file already downloaded this run, or
        // downloads again with force when its version differs or its file is missing. For example,
        // local y1 at v1 with its file present and remote y1 at v2 gives a fresh download under a
        // new UUID name. Local-only yNumbers stay here; removeYNumberList prunes them later.
        awsCameraModelInfo.yNumberList.forEach {
            // A cancellation noticed here ends only this model's image update; the outer loop in
            // getCameraModelInfoAsync notices it at the next model.
            val isCameraModelThreadCancel = getCameraModelListThread?.isCancelled ?: true
            if (!isCameraModelThreadCancel) {
                val yNumberTmp = localYNumberList.firstOrNull { yNumber ->
                    yNumber.yNumber == it.yNumber
                }
                if (yNumberTmp == null) {
                    val localImageFilePath = downLoadCameraImage(
                        awsCameraModelInfo.modelName, it.yNumber,
                        it.imageURL, false) ?: run {
                        outputLog("updateCameraImageInfo","Failed download image(${awsCameraModelInfo.modelName}, ${it.yNumber}).",LogUtil.LogLevel.ERROR)
                        return null
                    }

                    // ダウンロードした画像に新しいimageURLに置換する
                    val yNumberInfoTmp = it.clone()
                    yNumberInfoTmp.imageURL = localImageFilePath
                    localYNumberList.add(yNumberInfoTmp)
                } else {
                    // Checked first, so when two models share an image URL the second reuses the
                    // first download and only takes the remote version number.
                    val localRelativePath = downloadedFileMap[it.imageURL]
                    if (localRelativePath != null) {
                        yNumberTmp.imageURL = localRelativePath
                        yNumberTmp.imageVersion = it.imageVersion
                    }
                    else if (yNumberTmp.imageVersion != it.imageVersion || !existsCameraFileFromRelationPath(yNumberTmp.imageURL)) {
                        val localImageFilePath = downLoadCameraImage(
                            awsCameraModelInfo.modelName, it.yNumber,
                            it.imageURL, true) ?: run {
                            outputLog("updateCameraImageInfo","Failed download image(${awsCameraModelInfo.modelName}, ${it.yNumber}).",LogUtil.LogLevel.ERROR)
                            return null
                        }
                        yNumberTmp.imageURL = localImageFilePath
                        yNumberTmp.imageVersion = it.imageVersion
                    }
                }
            } else {
                outputLog("updateCameraImageInfo","Thread canceled.")
                return null
            }
        }
        return localYNumberList
    }

    /**
    [MethodName     ] updateCameraMovieInfo
    [Action         ] AWSの動画情報でローカルのカメラ動画情報を更新する
    [Arg            ] localCameraModelInfo : ローカルのCameraModel
                      awsCameraModelInfo : AWSのCameraModel
    [Return         ] 更新されたCameraModelのなかのmovieTypeList
     */
    private fun updateCameraMovieInfo(localCameraModelInfo: CameraModel,
                                awsCameraModelInfo: CameraModel): MutableMap<String, MutableList<MovieVersion>>? {
        // 動画種類ごとに置換する。
        var localMovieList: MutableMap<String, MutableList<MovieVersion>>? = null
        // Chains one step per remote movie type. Each step clones the previous map, replaces that
        // type's version list and keeps local-only types. If the remote map is empty,
        // localMovieList stays null; the caller then treats it like a failure and keeps the local
        // map.
        awsCameraModelInfo.movieTypeList.forEach {
            localMovieList = updateCameraMovieTypeInfo(localMovieList ?: localCameraModelInfo.movieTypeList, it.key, it.value)
            if (localMovieList == null) {
                outputLog("updateCameraMovieInfo","Failed download movie(${awsCameraModelInfo.modelName}).",LogUtil.LogLevel.ERROR)
                return null
            }
        }
        return localMovieList
    }

    /**
    [MethodName     ] updateCameraMovieTypeInfo
    [Action         ] ローカルのカメラ動画種類をAWSの動画バージョン一覧で更新する
    [Arg            ] localMovieTypeList : ローカルのCameraModelのMovieTypeList
                      movieTypeKey : 更新するMovieType（Key部分）
                      awsMovieVersionList : 更新するMovieVersionList
    [Return         ] 更新された CameraModelのmovieTypeList（ファイル保存はなし）
     */
    private fun updateCameraMovieTypeInfo(localMovieTypeList: Map<String, MutableList<MovieVersion>>,
                                          movieTypeKey: String, awsMovieVersionList: List<MovieVersion>): MutableMap<String, MutableList<MovieVersion>>? {
        // The remote version list replaces the local one for this key entirely; nothing of the old
        // list is merged in.
        val localMovieList = CameraModel.cloneMovieTypeListFromMap(localMovieTypeList)
        val movieVersionList = createCameraMovieTypeInfoList(awsMovieVersionList) ?: run {
            outputLog("updateCameraMovieTypeInfo","Failed download movie($movieTypeKey).",LogUtil.LogLevel.ERROR)
            return null
        }
        localMovieList[movieTypeKey] = movieVersionList
        return localMovieList
    }

    /**
    [MethodName     ] existsCameraFileFromRelationPath
    [Action         ] カメラの画像や動画ファイルが存在するかを確認
    [Arg            ] relationPath : ファイルパス（相対パス）
    [Return         ] パスが存在するか
     */
    private fun existsCameraFileFromRelationPath(relationPath: String): Boolean {
        // A missing top directory also counts as not existing.
        val topDirPath = getAppTopDirPath() ?: return false
        if (!Files.exists(topDirPath.resolve(relationPath))) {
            return false
        }
        return true
    }

    /**
    [MethodName     ] downLoadCameraMovie
    [Action         ] カメラ動画を指定のパスに保存
    [Arg            ] modelName : ダウンロードするカメラ動画のモデル名
                      movieType : ダウンロードするカメラ動画のタイプ
                      fwVersion : ダウンロードするカメラ動画のバージョン
                      movieUrl : ダウンロードするカメラ動画のURL
    [Return         ] ダウンロードした動画に対するローカルパス
     */
    private fun downLoadCameraMovie(modelName: String, langCode: String, movieType: String, fwVersion: String,
                                    movieUrl: String, isUpdate: Boolean): String? {
        val uuidString = UUID.randomUUID().toString()
        val localCameraMovieFilePath = getLocalCameraMovieFilePath(
            modelName, langCode, movieType, fwVersion, movieUrl, uuidString) ?: run {
            outputLog("downLoadCameraMovie","Failed get local camera movie path.",LogUtil.LogLevel.ERROR)
            return null
        }

        val pair = downloadCameraFile(movieUrl, localCameraMovieFilePath, "downLoadCameraMovie", isUpdate)

        if (pair.first == DownloadResult.Fail) {
            outputLog("downLoadCameraMovie","Failed download cameraMovie.",LogUtil.LogLevel.ERROR)
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_CAMERA_IMAGE_AND_MOVIE)
            return null
        }
        else if (pair.first == DownloadResult.AlreadyDownloaded) {
            outputLog("downLoadCameraMovie","Already download cameraMovie.")
            return pair.second
        }

        return pair.second
    }

    /**
     * Unless forced, any Room record for the URL short-circuits to the newest recorded path
     * without checking that the file exists. Otherwise the file is downloaded, recorded in Room
     * and added to downloadedFileMap. If the download succeeds but the record cannot be saved, the
     * result is still Fail.
     */
    private fun downloadCameraFile(urlString: String, destinationUri: Path, parentProcessName: String, isForceDownload: Boolean): Pair<DownloadResult, String?> {
        val url = try {
            Uri.parse(urlString)
        } catch (e: Exception) {
            outputLog("downloadCameraFile","Failed convert url($urlString).", LogUtil.LogLevel.ERROR)
            return Pair(DownloadResult.Fail, null)
        }

        //保存済みのダウンロードしたファイル情報からすでにダウンロードしているファイルが存在しないか確認
        val downloadCameraFileInfoList = AwsCameraInfoRepository.getDownloadCameraFileInfoListFromDownloadUrl(urlString)
        if (!isForceDownload && downloadCameraFileInfoList != null && downloadCameraFileInfoList.isNotEmpty()) {
            // sortedByDescending on downloadDate puts the newest record first, so index 0 is the
            // latest download.
            val latestDownloadCameraFileInfo = downloadCameraFileInfoList.sortedByDescending { it.downloadDate }[0]
            return Pair(DownloadResult.AlreadyDownloaded, latestDownloadCameraFileInfo.destinationPath)
        }

        val destinationPathURLString = destinationUri.toString()
        var isSuccess = false
        Utils.execAwsAPIInForeground(parentProcessName) {
            isSuccess = AwsCameraInfoRepository.downloadCameraFile(url, destinationPathURLString)
        }
        if (!isSuccess) {
            return Pair(DownloadResult.Fail, null)
        }

        // The relative path starts at the first "cameraInfo" in the absolute destination. For
        // example, ".../files/cameraInfo/X/y1_id.png" gives "cameraInfo/X/y1_id.png". The
        // destination must contain that segment, and the top directory must not contain it
        // earlier.
        val startIndex = destinationPathURLString.indexOf("cameraInfo")
        val relativePath = destinationPathURLString.substring(startIndex)
        val dateTime = LocalDateTime.now()

        val downloadCameraFileInfo = DownloadCameraFileInfo(urlString, relativePath, dateTime)
        if (!AwsCameraInfoRepository.saveDownloadCameraFile(downloadCameraFileInfo)) {
            outputLog("downloadCameraFile","Failed save download information($urlString).",LogUtil.LogLevel.ERROR)
            return Pair(DownloadResult.Fail, null)
        }

        // This lets a later yNumber with the same URL reuse the file within this run.
        downloadedFileMap[urlString] = relativePath
        return Pair(DownloadResult.Success, relativePath)
    }


    /**
    [MethodName     ] getLocalCameraMovieFilePath
    [Action         ] ダウンロードする動画をローカルに保存するパスを作成・生成
    [Arg            ] modelName : ダウンロードするカメラ動画のモデル名
                      movieType : ダウンロードするカメラ動画のタイプ
                      fwVersion : ダウンロードするカメラ動画のバージョン
                      movieUrl : ダウンロードするカメラ動画のURL
    [Return         ] 生成・作成したファイルパス
     */
    private fun getLocalCameraMovieFilePath(modelName: String, langCode: String,
                                            movieType: String, fwVersion: String, movieUrl: String, uuidString: String) : Path? {
        val localTopDirPath = getAppTopDirPath() ?: return null
        val localCameraMovieFilePath = localTopDirPath.resolve(
            getLocalCameraMovieFileRelativePath(modelName,langCode,movieType,fwVersion,movieUrl,uuidString)
        )

        // カメラモデル名を含むフォルダの中に生成される
        val directoryPath = Utils.getParentDirectory(localCameraMovieFilePath)

        return try {
            if (!Files.exists(directoryPath)) {
                // 親ディレクトリが存在しない場合は、ネストした全てのディレクトリを作成
                Files.createDirectories(directoryPath)
            }

            localCameraMovieFilePath
        } catch (e: Exception) {
            outputLog("getLocalCameraMovieFilePath","Failed create directory. $e",LogUtil.LogLevel.ERROR)
            null
        }
    }

    private fun getAppTopDirPath() : Path? {
        // javaClass is this object's own class, which is not declared inside a method, so the log
        // name falls back to "".
        val methodName = javaClass.enclosingMethod?.name ?: ""
        return try {
            Paths.get(XAppCommon.getAppTopDir())
        } catch (e: Exception) {
            outputLog(methodName, "Failed get Top Directory path. $e", LogUtil.LogLevel.ERROR)
            null
        }
    }

    /**
    [MethodName     ] getLocalCameraMovieFileRelativePath
    [Action         ] ダウンロードする動画の相対パスを生成して返す
                      （戻り値は絶対パスではない）
    [Arg            ] modelName : ダウンロードするカメラ動画のモデル名
                      movieType : ダウンロードするカメラ動画のタイプ
                      fwVersion : ダウンロードするカメラ動画のバージョン
                      movieUrl : ダウンロードするカメラ動画のURL
    [Return         ] 生成した相対パス
     */
    private fun getLocalCameraMovieFileRelativePath(
        modelName: String,
        langCode: String,
        movieType: String,
        fwVersion: String,
        movieUrl: String,
        uuidString: String
    ): String {
        val modelNameTemp = getLocalCameraDirectoryRelativePath(modelName)

        // ファイル名を「言語コード_シーン_バージョン_UUID.拡張子」のルールに変更。
        val uuidName = "${langCode}_${movieType}_${fwVersion}_${uuidString}"
        val fullName = "$uuidName.${Utils.getFileExtension(movieUrl)}"
        val returnStr = "$modelNameTemp/movie/$fullName"

        return returnStr
    }

    /**
    [MethodName     ] getLocalCameraDirectoryRelativePath
    [Action         ] モデル名に対するディレクトリパスを生成して返す
                      （戻り値は絶対パスではない）
    [Arg            ] modelName : カメラのモデル名
    [Return         ] 生成した相対パス
     */
    private fun getLocalCameraDirectoryRelativePath(modelName: String): String {
        // Every model folder is "cameraInfo/" plus the folder name from getProductNameToFolder.
        // The same rule feeds removeInvalidCameraInfo and the folder check in
        // removeUnnecessaryCameraFile.
        val modelNameTmp = XAppPreferencesRepository.getProductNameToFolder(modelName)
        return "cameraInfo/$modelNameTmp"
    }

    /**
     * 差分のある箇所だけ更新する
     *
     * @param localCamera CameraModel
     * @param newCamera CameraModel
     * @return Pair(差分があったか,更新されたCameraModel)
     */
    private fun fillDiffCameraInfo(localCamera: CameraModel, newCamera: CameraModel): Pair<Boolean, CameraModel> {
        // Compares nine scalar fields; if any one differs, all nine are copied from the remote
        // model, which gives the same result as copying only the changed ones. yNumberList and
        // movieTypeList are left alone, because the callers have already set them. The work is
        // done on a clone, so localCamera itself is unchanged.
        val cameraInfoTemp = localCamera.clone()
        val isUpdation: Boolean
        if (
            localCamera.displayName == newCamera.displayName
            && localCamera.movieTimeDisplay == newCamera.movieTimeDisplay
            && localCamera.updateURL == newCamera.updateURL
            && localCamera.xAppSupportVersion == newCamera.xAppSupportVersion
            && localCamera.sdCardHotSwapVersion == newCamera.sdCardHotSwapVersion
            && localCamera.connectModeTypeErrorMessageNotDisplayVersion == newCamera.connectModeTypeErrorMessageNotDisplayVersion
            && localCamera.airplaneModeVersion == newCamera.airplaneModeVersion
            && localCamera.vitalSupportVersion == newCamera.vitalSupportVersion
            && localCamera.remoteBoot == newCamera.remoteBoot
        ) {
            // 比較項目すべてが一致している場合
            isUpdation = false
        } else {
            // 比較項目のどれか１つでも不一致の場合
            cameraInfoTemp.displayName = newCamera.displayName
            cameraInfoTemp.movieTimeDisplay = newCamera.movieTimeDisplay
            cameraInfoTemp.updateURL = newCamera.updateURL
            cameraInfoTemp.xAppSupportVersion = newCamera.xAppSupportVersion
            cameraInfoTemp.sdCardHotSwapVersion = newCamera.sdCardHotSwapVersion
            cameraInfoTemp.connectModeTypeErrorMessageNotDisplayVersion = newCamera.connectModeTypeErrorMessageNotDisplayVersion
            cameraInfoTemp.airplaneModeVersion = newCamera.airplaneModeVersion
            cameraInfoTemp.vitalSupportVersion = newCamera.vitalSupportVersion
            cameraInfoTemp.remoteBoot = newCamera.remoteBoot
            isUpdation = true
        }
        return Pair(isUpdation, cameraInfoTemp)
    }

    /**
    [MethodName     ] createCameraImageInfo
    [Action         ] カメライメージ情報をAWSから取得しCameraModelを作成
    [Arg            ] awsCameraModelInfo : CameraModel入力
    [Return         ] 作成されたカメライメージの入っているCameraModelのYNumberList
     */
    private fun createCameraImageInfo(awsCameraModelInfo: CameraModel): MutableList<YNumber>? {

        // ダウンロードする
        val YNumberList = awsCameraModelInfo.cloneYNumberList()
        // Downloads every remote image without force and writes each local path into a clone of
        // the remote list. A single failed download or a cancellation returns null, and
        // createCameraInfo then stores an empty list for the whole model.
        awsCameraModelInfo.yNumberList.forEach {
            val isCameraModelThreadCancel = getCameraModelListThread?.isCancelled ?: true
            if (!isCameraModelThreadCancel) {
                val localCameraFilePath = downLoadCameraImage(
                    awsCameraModelInfo.modelName, it.yNumber,
                    it.imageURL, false
                )
                if (localCameraFilePath == null) {
                    outputLog("createCameraImageInfo","Failed download image(${awsCameraModelInfo.modelName}, ${it.yNumber}).",LogUtil.LogLevel.ERROR)
                    return null
                }
                val yNumberTmp = YNumberList.firstOrNull { yNumber ->
                    yNumber.yNumber == it.yNumber
                }
                // With duplicate yNumbers, firstOrNull finds only the first clone, so later
                // duplicates keep their remote URL.
                yNumberTmp?.imageURL = localCameraFilePath
            } else {
                outputLog("createCameraImageInfo","Thread canceled.")
                return null
            }
        }
        return YNumberList
    }

    /**
    [MethodName     ] downLoadCameraImage
    [Action         ] カメライメージを指定のパスにダウンロードして保存
    [Arg            ] modelName : ダウンロードするカメライメージの型番
                      yNumber : ダウンロードするカメライメージのｙ番号
                      imageUrl : ダウンロードするカメライメージのURL
    [Return         ] 保存先のパス
     */
    private fun downLoadCameraImage (modelName: String, yNumber: String, imageUrl: String, isUpdate: Boolean): String? {
        // Returns the relative path of the stored file. For AlreadyDownloaded, that is the
        // recorded earlier path, not the newly generated one.
        outputLog("downLoadCameraImage","Download camera image start.($modelName:$yNumber)")

        // ランダムなUUIDを生成して、ファイル名の一部にする。
        val uuidString = UUID.randomUUID().toString()
        // A new UUID per call gives every download a unique file name. A replaced image therefore
        // never overwrites the old file, which stays until removeUnnecessaryCameraFile sweeps it.
        val localCameraImageFilePath = getLocalCameraImageFilePath(
            modelName, yNumber, imageUrl, uuidString) ?: run {
            outputLog("downLoadCameraImage","Failed get local camera image path.",LogUtil.LogLevel.ERROR)
            return null
        }
        val pair = downloadCameraFile(imageUrl, localCameraImageFilePath, "downLoadCameraImage", isUpdate)
        if (pair.first == DownloadResult.Fail) {
            outputLog("downLoadCameraImage","Failed download cameraImage.",LogUtil.LogLevel.ERROR)
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DOWNLOAD_CAMERA_IMAGE_AND_MOVIE)
            return null
        } else if (pair.first == DownloadResult.AlreadyDownloaded) {
            outputLog("downLoadCameraImage","Already download cameraImage.")
            return pair.second
        }

        outputLog("downLoadCameraImage","Download camera image end.($modelName:$yNumber)")
        return pair.second
    }

    /**
    [MethodName     ] getLocalCameraImageFilePath
    [Action         ] ダウンロードするカメライメージをローカルに保存するパスを作成・生成して返す
    [Arg            ] modelName : ダウンロードするカメラ画像のモデル名
                      yNumber : ダウンロードするカメラ画像のy番号
                      imageUrl : ダウンロードするカメラ画像のURL
    [Return         ] 生成・作成したファイルパス
     */
    private fun getLocalCameraImageFilePath(modelName: String, yNumber: String,
                                            imageUrl: String, uuidString: String) : Path? {
        // Creates the parent folder before the download even when the download is later answered
        // from Room, so an empty folder can remain.
        val localTopDirPath = getAppTopDirPath() ?: return null
        val localCameraImageFilePath = localTopDirPath.resolve(
            getLocalCameraImageFileRelativePath(modelName,yNumber,imageUrl,uuidString)
        )

        // カメラモデル名を含むフォルダの中に生成される
        val directoryPath = Utils.getParentDirectory(localCameraImageFilePath)

        return try {
            if (!Files.exists(directoryPath)) {
                // 親ディレクトリが存在しない場合は、ネストした全てのディレクトリを作成
                Files.createDirectories(directoryPath)
            }

            localCameraImageFilePath
        } catch (e: Exception) {
            outputLog("getLocalCameraImageFilePath","Failed create directory. $e",LogUtil.LogLevel.ERROR)
            null
        }
    }

    /**
    [MethodName     ] getLocalCameraImageFileRelativePath
    [Action         ] ダウンロードするカメライメージをローカルに保存する相対パスを生成して返す
                      （アプリフォルダ以降のパスを返す）
    [Arg            ] modelName : ダウンロードするカメラ画像のモデル名
                      yNumber : ダウンロードするカメラ画像のy番号
                      imageUrl : ダウンロードするカメラ画像のURL
    [Return         ] 生成した相対パス
     */
    private fun getLocalCameraImageFileRelativePath(modelName: String, yNumber: String,
                                                    imageUrl: String, uuidString: String): String {

        val modelNameTemp = getLocalCameraDirectoryRelativePath(modelName)

        // ファイル名を「Y番号_UUID.拡張子」のルールに変更
        val uuidName = "${yNumber}_${uuidString}"
        val fullName = "$uuidName.${Utils.getFileExtension(imageUrl)}"

        // For example, yNumber "Y1" and a ".png" URL give "cameraInfo/<folder>/Y1_<uuid>.png"; the
        // extension comes from Utils.getFileExtension.
        return "$modelNameTemp/$fullName"
    }

    /**
    [MethodName     ] createCameraMovieInfo
    [Action         ] AWSのカメラ動画情報からCameraModelのmovieTypeListを作成
    [Arg            ] awsCameraModelInfo : CameraModelを入力
    [Return         ] 作成した動画情報を含む CameraModelのmovieTypeList
     */
    private fun createCameraMovieInfo(awsCameraModelInfo: CameraModel): MutableMap<String, MutableList<MovieVersion>>? {
        // Every remote movie type is passed through createCameraMovieTypeInfoList, and the result
        // replaces that key in a clone of the remote map.
        val localMovieList = awsCameraModelInfo.cloneMovieTypeList()
        awsCameraModelInfo.movieTypeList.forEach {
            val localMovieVersionList = createCameraMovieTypeInfoList(it.value) ?: run {
                outputLog("createCameraMovieInfo","Failed download movie(${awsCameraModelInfo.modelName}, ${it.key}).",LogUtil.LogLevel.ERROR)
                return null
            }
            localMovieList[it.key] = localMovieVersionList
        }
        return localMovieList
    }

    /**
    [MethodName     ] createCameraMovieTypeInfoList
    [Action         ] AWSのバージョン一覧を複製し、バージョンごとの動画URLを設定したリストを返す
    [Arg            ] awsMovieVersionList : 使用するバージョン一覧（AWSから取得したもの）
    [Return         ] 作成したリスト（CameraModelは更新されていない）
     */
    private fun createCameraMovieTypeInfoList(awsMovieVersionList: List<MovieVersion>): MutableList<MovieVersion>? {
        // Clones the remote versions and copies each remote movieURL map onto the clone with the
        // same fwVersion. No file is downloaded here; the stored values are the remote ones as
        // they come. With duplicate fwVersions only the first clone is updated.
        val localMovieVersionList = CameraModel.cloneMovieVersionListFromList(awsMovieVersionList)
        awsMovieVersionList.forEach { awsMovieVersion ->
            val localMovieVersion = localMovieVersionList.firstOrNull {
                it.fwVersion == awsMovieVersion.fwVersion
            }
            localMovieVersion?.movieURL = awsMovieVersion.movieURL
        }
        return localMovieVersionList
    }

    /**
    [MethodName     ] removeInvalidCameraInfo
    [Action         ] ローカルのカメラ情報のなかで参照されていないもの（画像と動画）、ファイルの存在しないものを削除・更新したCameraModelListを返す
    [Arg            ] localCameraModelList : ローカルのCameraModelList
                      awsCameraModelList : AWSからダウンロードしたCameraModelList
    [Return         ] 更新したCameraModelList
     */
    private fun removeInvalidCameraInfo(localCameraModelList: MutableList<CameraModel>,
                                        awsCameraModelList: List<CameraModel>): MutableList<CameraModel> {
        // Decisions are made from the original list, while every edit goes into a chain of fresh
        // clones: each helper takes the latest clone and returns a new one. Without a top
        // directory nothing is pruned and the input is returned as it is.
        val topDirPath = getAppTopDirPath()
        if (topDirPath == null) {
            outputLog("removeInvalidCameraInfo", "Failed get Top Directory path.",LogUtil.LogLevel.ERROR)
            return localCameraModelList
        }

        var localCameraModelListTemp = cloneCameraModelInfoList(localCameraModelList)
        // ローカルのカメラ画像情報のうち、参照していないものがあれば、ファイル削除と情報更新
        localCameraModelList.forEach { localCameraModelInfo ->
            val awsCameraModelInfo = awsCameraModelList.firstOrNull {
                it.modelName == localCameraModelInfo.modelName
            }
            if (awsCameraModelInfo != null) {
                localCameraModelListTemp = removeYNumberList(localCameraModelListTemp, topDirPath,
                    localCameraModelInfo, awsCameraModelInfo)
                localCameraModelListTemp = removeMovieTypeList(localCameraModelListTemp, topDirPath,
                    localCameraModelInfo, awsCameraModelInfo)
            } else {
                outputLog("removeInvalidCameraInfo","Do delete directory caused by no modelName.(${localCameraModelInfo.modelName})")
                // 参照しているものが存在しない場合、ディレクトリを削除、CameraModelをリストから削除
                val localCameraInfoDirectoryPath = topDirPath.resolve(
                    getLocalCameraDirectoryRelativePath(localCameraModelInfo.modelName)
                )
                // The model stays in the list when its folder cannot be removed; the sort in
                // getCameraModelInfoAsync then moves it to the end.
                if (removeDirectory(localCameraInfoDirectoryPath)) {
                    localCameraModelListTemp.removeAll { it.modelName == localCameraModelInfo.modelName }
                }
                else {
                    outputLog("removeInvalidCameraInfo","Failed delete directory caused by no modelName.(${localCameraModelInfo.modelName})",LogUtil.LogLevel.ERROR)
                }
            }
        }

        // 更新したCameraModelListをreturn
        return localCameraModelListTemp
    }

    /**
    [MethodName     ] removeYNumberList
    [Action         ] ローカルのカメラ情報のなかのy番号一覧をみて
                      参照されていないものは画像ファイルの削除と情報から削除
                      ついでに、ダウンロードリストの保存更新をする
    [Arg            ] topDir : アプリの最上位Path
                      localCameraModelInfo : 比較するローカルのCameraModel
                      awsCameraModelInfo : 比較するAWSのCameraModel
    [Return         ] 更新したCameraModelList
     */
    private fun removeYNumberList(
        baseCameraModelList: MutableList<CameraModel>, topDir: Path,
        localCameraModelInfo: CameraModel, awsCameraModelInfo: CameraModel
    ): MutableList<CameraModel> {
        // For each local yNumber that the remote model lacks, it deletes the image file and
        // removes the entry from the returned clone. deleteIfExists treats a missing file as
        // deleted, so an entry without a file is still removed.
        var cameraModelListTemp = cloneCameraModelInfoList(baseCameraModelList)
        // ローカルの画像情報のうち、参照していないものがあれば、ファイル削除と情報更新
        localCameraModelInfo.yNumberList.forEach { localYNumber ->
            val awsYNumber = awsCameraModelInfo.yNumberList.firstOrNull {
                it.yNumber == localYNumber.yNumber
            }
            if (awsYNumber == null) {
                outputLog("removeYNumberList","Do delete image file caused by no yNumber.(${localCameraModelInfo.modelName}, ${localYNumber.yNumber})")
                // 参照しているものが存在しない場合、ファイル削除、YNumberリストから削除
                val localFilePath = topDir.resolve(localYNumber.imageURL)
                if (removeFile(localFilePath)) {
                    cameraModelListTemp = rebuildYNumber(cameraModelListTemp, localCameraModelInfo.modelName, localYNumber.yNumber)
                } else {
                    outputLog("removeYNumberList","Failed delete image file caused by no yNumber.(${localCameraModelInfo.modelName}, ${localYNumber.yNumber})",LogUtil.LogLevel.ERROR)
                }
                val downloadCameraFileInfoList = AwsCameraInfoRepository
                    .getDownloadCameraFileInfoListFromDestinationPath(localYNumber.imageURL)

                if (downloadCameraFileInfoList != null && downloadCameraFileInfoList.size > 1) {
                    localYNumber.imageURL = downloadCameraFileInfoList.sortedByDescending { it.downloadDate }[0].destinationPath
                }
            }
        }
        return cameraModelListTemp
    }

    /**
    [MethodName     ] rebuildYNumber
    [Action         ] モデル名が一致するCameraModel内のYNumberListの中でy番号が一致しているものを削除
    [Arg            ] cameraModelInfoList : CameraModelList
                      modelName : 比較するカメラのモデル名
                      yNumber : 比較するy番号
    [Return         ] 更新したCameraModelList
     */
    private fun rebuildYNumber(cameraModelInfoList: MutableList<CameraModel>,
                               modelName: String, yNumber: String): MutableList<CameraModel> {
        // y番号が一致しているYNumberを削除
        val cameraModelListTemp = cloneCameraModelInfoList(cameraModelInfoList)
        // Removes only the first yNumber match inside the first model with that name; no match
        // returns the clone unchanged.
        val index = cameraModelListTemp.indexOfFirst { node ->
            node.modelName == modelName
        }
        if (index == -1) {
            return cameraModelListTemp
        }
        val yNumberList = cameraModelListTemp[index].yNumberList

        val target = yNumberList.indexOfFirst { it.yNumber == yNumber }
        if (target != -1) {
            yNumberList.removeAt(target)
        }

        return cameraModelListTemp
    }

    /**
    [MethodName     ] removeMovieTypeList
    [Action         ] ローカルのカメラ情報のなかの動画種類一覧をみて
                      一致するものの fwVersion 一覧をみて、存在しないものは動画ファイルの削除とfwVersionListから削除
                      ついでに、ダウンロードリストの保存更新をする
    [Arg            ] appTopDir : アプリの最上位Path
                      localCameraModelInfo : 比較するローカルのCameraModel
                      awsCameraModelInfo : 比較するAWSのCameraModel
    [Return         ] 更新したCameraModelList
     */
    private fun removeMovieTypeList(baseCameraModelList: MutableList<CameraModel>, appTopDir: Path,
                                    localCameraModelInfo: CameraModel,awsCameraModelInfo: CameraModel): MutableList<CameraModel> {
        // For each local movie type: if the remote model still has the type, versions missing
        // remotely are pruned; if not, all its versions are pruned. A helper returning null means
        // nothing was removed, and the current clone is kept.
        var cameraModelListTemp = cloneCameraModelInfoList(baseCameraModelList)

        localCameraModelInfo.movieTypeList.forEach {
            val movieVersionListTemp = awsCameraModelInfo.movieTypeList[it.key]
            if (movieVersionListTemp != null) {
                val updatedMovieVersionList = removeMovieVersionListAWSMovieTypeExist(
                    appTopDir, it.value, movieVersionListTemp, cameraModelListTemp,
                    localCameraModelInfo, it.key)
                if (updatedMovieVersionList != null) {
                    cameraModelListTemp = updatedMovieVersionList
                }
            } else {
                // 動画種別がない場合は、動画ファイルを削除
                val updatedMovieVersionList = removeMovieVersionListAWSMovieTypeNotExist(
                    appTopDir, it.value, cameraModelListTemp, localCameraModelInfo,
                    it.key)
                if (updatedMovieVersionList != null) {
                    cameraModelListTemp = updatedMovieVersionList
                }
            }
        }
        return cameraModelListTemp
    }

    /**
    [MethodName     ] removeMovieVersionListAWSMovieTypeExist
    [Action         ] ローカルの動画バージョン一覧のなかでAWSの一覧に存在しないバージョンの動画ファイルを削除し、情報から削除する
    [Arg            ] appTopDir : アプリケーションの最上位フォルダのパス
                      localMovieVersionList : ローカルのCameraModelの動画バージョン一覧
                      awsMovieVersionList : AWSから取得したCameraModelの動画バージョン一覧
                      baseCameraModelList : 削除対象になる可能性のあるリスト
                      localCameraModelInfo : 削除対象（一致）となるCameraModel
                      localMovieTypeKey : movieTypeのKeyの名前（Key）
    [Return         ] 削除などの処理後の引数baseCameraModelListに当たるリスト（削除しなかった場合はnull）
     */
    private fun removeMovieVersionListAWSMovieTypeExist(appTopDir: Path,
                                                        localMovieVersionList: MutableList<MovieVersion>,
                                                        awsMovieVersionList: MutableList<MovieVersion>,
                                                        baseCameraModelList: MutableList<CameraModel>,
                                                        localCameraModelInfo: CameraModel,
                                                        localMovieTypeKey: String): MutableList<CameraModel>? {
        // Returns the list from the first version it removes, or null when none was removed.
        localMovieVersionList.forEach {movieVersionInfo ->
            val awsMovieVersionTmp = awsMovieVersionList.firstOrNull {
                it.fwVersion == movieVersionInfo.fwVersion
            }
            if (awsMovieVersionTmp == null) {
                outputLog("removeMovieVersionListContainsAWSMovieType","Do delete movie file caused by no fwVersion.(${localCameraModelInfo.modelName}, $localMovieTypeKey, ${movieVersionInfo.fwVersion})")
                // 参照しているものが存在しない場合、ファイル削除、ムービーリストから削除
                val updatedMovieVersionList = removedMovieVersion(baseCameraModelList, appTopDir, localCameraModelInfo.modelName, localMovieTypeKey, movieVersionInfo)
                if (updatedMovieVersionList != null) {
                    return updatedMovieVersionList
                }
            }
        }
        return null
    }

    /**
    [MethodName     ] removeMovieVersionListAWSMovieTypeNotExist
    [Action         ] AWSに動画種類が存在しない場合、ローカルの動画バージョンの動画ファイルを削除し、情報から削除する
    [Arg            ] appTopDir : アプリケーションの最上位フォルダのパス
                      localMovieVersionList : ローカルのCameraModelの動画バージョン一覧
                      baseCameraModelList : 削除対象になる可能性のあるリスト
                      localCameraModelInfo : 削除対象（一致）となるCameraModel
                      localMovieTypeKey : movieTypeのKeyの名前（Key）
    [Return         ] 削除などの処理後の引数baseCameraModelListに当たるリスト（削除しなかった場合はnull）
     */
    private fun removeMovieVersionListAWSMovieTypeNotExist(appTopDir: Path,
                                                           localMovieVersionList: MutableList<MovieVersion>,
                                                           baseCameraModelList: MutableList<CameraModel>,
                                                           localCameraModelInfo: CameraModel,
                                                           localMovieTypeKey: String): MutableList<CameraModel>? {
        // ここに来た場合は、
        // AWSに対象の動画種類が存在しないことが判明
        outputLog("removeMovieVersionListAWSMovieTypeNotExist","Do delete movie file caused by no movieType.(${localCameraModelInfo.modelName}, ${localMovieTypeKey})")

        // Returns the list from the first version it removes, or null when every removal failed.
        localMovieVersionList.forEach {movieVersionInfo ->
            // 動画バージョンから削除していく
            val updatedMovieVersionList = removedMovieVersion(baseCameraModelList, appTopDir, localCameraModelInfo.modelName, localMovieTypeKey, movieVersionInfo)
            if (updatedMovieVersionList != null) {
                return updatedMovieVersionList
            }
        }
        return null
    }

    /**
    [MethodName     ] removedMovieVersion
    [Action         ] 指定の動画バージョンの動画ファイルを削除し、ダウンロード情報に別の保存先がある場合はそのパスに更新して、情報から削除する
    [Arg            ] baseCameraModelList : ファイル名から読み取ったCameraModelList
                      modelName : 削除対象となるMovieVersionを含むCameraModelのモデル名
                      movieTypeKey : 削除対象となるMovieVersionを含むCameraModelの動画種類のKey
                      movieVersionInfo : 削除するMovieVersion
                      appTopDir : アプリの最上位Path
    [Return         ] 無事、削除処理が完了した場合は、CameraModelListを返す 処理失敗した場合、null
     */
    private fun removedMovieVersion(baseCameraModelList: MutableList<CameraModel>,
                                    appTopDir: Path, modelName: String,
                                    movieTypeKey: String, movieVersionInfo: MovieVersion): MutableList<CameraModel>? {
        // Deletes the file for each language key of the version; a single failed delete returns
        // null, and the version stays listed. When every file is gone, the version is removed from
        // a clone of the list.
        movieVersionInfo.movieURL.forEach {
            val filePath = appTopDir.resolve(it.value)
            if (removeFile(filePath)) {
                val downloadCameraInfoList = AwsCameraInfoRepository
                    .getDownloadCameraFileInfoListFromDestinationPath(it.value)
                if (downloadCameraInfoList != null && downloadCameraInfoList.size > 1) {
                    val downloadCameraInfo = downloadCameraInfoList.sortedByDescending { info -> info.downloadDate }[0]
                    (movieVersionInfo.movieURL as MutableMap)[it.key] = downloadCameraInfo.destinationPath
                }
            } else {
                outputLog("removedMovieVersion","Failed delete movie file.($filePath)")
                return null
            }
        }

        return rebuildMovieVersionList(baseCameraModelList, modelName, movieTypeKey, movieVersionInfo.fwVersion)
    }

    /**
    [MethodName     ] rebuildMovieVersionList
    [Action         ] CameraModelからMovieVersionを削除して返す
    [Arg            ] cameraModelInfoList : CameraModelList
                      modelName : 削除対象となるMovieVersionを含むCameraModelのモデル名
                      movieTypeKey : 削除対象となるMovieVersionを含むCameraModelの動画種類のKey
                      fwVersion : 削除するMovieVersionのバージョン
    [Return         ] 更新したCameraModelList
     */
    private fun rebuildMovieVersionList(cameraModelInfoList: MutableList<CameraModel>,
                                        modelName: String, movieTypeKey: String, fwVersion: String): MutableList<CameraModel> {
        // Removes the matching version from a clone and drops the movie type key once its list is
        // empty. For example, a key holding only version 1.0 disappears when 1.0 is removed.
        val cameraModelListTemp = cloneCameraModelInfoList(cameraModelInfoList)
        val cameraModelTmp = cameraModelListTemp.firstOrNull { it.modelName == modelName } ?: return cameraModelListTemp

        val movieVersionListTemp = cameraModelTmp.movieTypeList[movieTypeKey] ?: return cameraModelListTemp
        val index = movieVersionListTemp.indexOfFirst { it.fwVersion == fwVersion }
        if (index == -1){
            return cameraModelListTemp
        }

        movieVersionListTemp.removeAt(index)
        if (movieVersionListTemp.isEmpty()) {
            cameraModelTmp.movieTypeList.remove(movieTypeKey)
        }
        else {
            cameraModelTmp.movieTypeList[movieTypeKey] = movieVersionListTemp
        }
        return cameraModelListTemp
    }

    /**
    [MethodName     ] saveLocalCameraModelList
    [Action         ] JSON形式のデータをLocalにcameraInfoファイルとして保存（上書き保存）
    [Arg            ] data : 保存したいカメラ情報（JSON形式）
    [Return         ] 保存処理の成否
     */
    private fun saveLocalCameraModelList(data: ByteArray): Boolean {
        // Writes the new data to .new first and then rotates it in through updateFile. A failed
        // write leaves the main file untouched. On success, .old is deleted, so only the main file
        // remains.
        var isSuccess = false
        val localPath = getLocalCameraModelListFilePath() ?: return false
        val localPathString = localPath.toString()
        val oldPath = Paths.get("$localPathString.$fileExtOld")
        val newPath = Paths.get("$localPathString.$fileExtNew")

        // newファイルは使いまわすので、削除
        removeFile(newPath)

        // The stale .new file is removed before writing, so the staging file holds only this save.
        if (Utils.writeFileForByteArray(newPath, data)) {
            // ファイルの更新処理
            if (updateFile(oldPath, localPath, newPath)) {
                // Once the rotation has succeeded, the backup copy is no longer needed.
                removeFile(oldPath)
                isSuccess = true
            }
        } else {
            outputLog("saveLocalCameraModelList","Failed save cameraInfo file.", LogUtil.LogLevel.ERROR)
        }

        return isSuccess
    }

    /**
    [MethodName     ] getLocalCameraModelListFilePath
    [Action         ] ローカルのカメラ情報のパスを返す
    [Arg            ] nil
    [Return         ] CameraInfoファイルのパス
     */
    private fun getLocalCameraModelListFilePath() : Path? {
        // The same file name is used for loading, saving, recovery and deletion; its .old and .new
        // siblings are formed by adding a suffix to this path.
        val fileName = "camera_replicate_info.json"
        val topDirPath = getAppTopDirPath() ?: return null
        return topDirPath.resolve(fileName)
    }

    /**
    [MethodName     ] updateFile
    [Action         ] 現在のファイルを変更前のファイルに移動し、新しいファイルを現在のファイルに移動する
    [Arg            ] nowPath : 更新したい現在のファイルパス
                      oldPath : 変更前のファイルパス
                      newPath : 新しく保存したファイルパス
    [Return         ] 更新処理の成否
     */
    private fun updateFile(oldPath: Path, nowPath: Path, newPath: Path) : Boolean {
        // With a main file present: delete .old, move main to .old, then move .new to main.
        // Without a main file, .new is simply moved into place. If a move fails part way, .old or
        // .new is left behind, and getLocalCameraModelList recovers from it on the next load.
        var isSuccess : Boolean
        if (File(nowPath.toString()).exists()) {
            try {
                removeFile(oldPath)

                Files.move(nowPath, oldPath)
                Files.move(newPath, nowPath)
                isSuccess = true
            } catch (e: Exception) {
                outputLog("updateFile","Failed update file. $e",LogUtil.LogLevel.ERROR)
                isSuccess = false
            }
        } else {
            try {
                Files.move(newPath, nowPath)
                isSuccess = true
            } catch (e: Exception) {
                outputLog("updateFile","Failed update file. $e",LogUtil.LogLevel.ERROR)
                isSuccess = false
            }
        }
        return isSuccess
    }

    /**
    [MethodName     ] removeFile
    [Action         ] ファイルを削除
    [Arg            ] targetPath : 削除対象のファイルのパス
    [Return         ] 削除処理の成否
     */
    private fun removeFile(targetPath: Path): Boolean {
        // Deleting a file that does not exist counts as success; only an exception from
        // deleteIfExists gives false.
        var isSuccess = true
        try {
            Files.deleteIfExists(targetPath)
        } catch (e: Exception) {
            outputLog("removeFile","Failed remove file. $e",LogUtil.LogLevel.ERROR)
            isSuccess = false
        }
        return isSuccess
    }

    /**
    [MethodName     ] fileCopy
    [Action         ] 指定のファイルパスから新しいファイルパスにコピーする
    [Arg            ] sourceFile : 生成元の path
                      destFile :　生成先の path
    [Return         ] コピーの成否
     */
    private fun fileCopy(sourceFile: Path, destFile: Path): Boolean {
        return try {
            Files.copy(sourceFile, destFile)
            true
        } catch (e: Exception) {
            // ファイルコピー失敗
            outputLog("fileCopy","Filed copy file. ${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
            false
        }
    }

    /**
     * Clears the read-error flag and the error details together, so the job can start again on the
     * next startGetCameraModelList call.
     */
    fun resetSystemError() {
        isErrorReadCameraInfo = false
        systemErrorCode = ""
        systemErrorDetail = ""
    }

    /**
    [MethodName     ] startGetCameraModelListThread
    [Action         ] AWSからCameraModelを取得するスレッドを起動
    [Arg            ] void
    [Return         ] void
     */
    fun startGetCameraModelListThread() {
        // When a job exists, it is stopped first, which can block this thread for up to the stop
        // timeout. If another restart is already stopping it, this call returns at once. If
        // stopping fails, no new job is created; the finally block in stopGetCameraModelListThread
        // has already cleared the stopping flag.
        if (getCameraModelListThread != null) {
            if (bstoppingForRestartCameraModelThread) {
                outputLog("startGetCameraModelListThread", "get CameraModelList already stopping.")
                return
            }
            bstoppingForRestartCameraModelThread = true
            if (!stopGetCameraModelListThread()) {
                outputLog("startGetCameraModelListThread",ErrorCode.ERROR_CANCEL_THREAD_GET_CAMERA_INFO, "",
                    LogUtil.LogLevel.ERROR
                )
                outputLog("startGetCameraModelListThread", "get CameraModelList thread stopping error.")
                return
            }
            outputLog("startGetCameraModelListThread", "get CameraModelList thread stop.")
        } else {
            // With no job to stop, a stale stopping flag is cleared before a new job is created.
            bstoppingForRestartCameraModelThread = false
        }
        outputLog("startGetCameraModelListThread", "Create CameraModelList thread.")
        val methodName = "startGetCameraModelListThread"
        // The job sets bFinishedGetCameraModelThread when the camera list, equipment and filter
        // refresh returns, whether or not it succeeded.
        getCameraModelListThread =
            CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
                // The job is created lazily and stored before start is called, so the handle is
                // already set when the body and getCameraModelInfoAsync check it.
                startGetCameraModelListThreadAction(methodName)
                bFinishedGetCameraModelThread = true
                outputLog(methodName, "CameraModelList thread finished.")
        }
        getCameraModelListThread?.start()
        outputLog("startGetCameraModelListThread", "CameraModelList thread start")
    }

    fun stopGetCameraModelListThread(): Boolean {
        // Cancellation is cooperative: runBlocking waits on the calling thread until the job ends
        // or the timeout passes. The handle is set to null even after a timeout, and true is
        // returned when there was no job or it ended in time.
        var isSuccess = true
        try {
            outputLog("stopGetCameraModelListThread", "START")
            if (getCameraModelListThread == null) {
                outputLog("stopGetCameraModelListThread", "END")
                return true
            }
            val job = getCameraModelListThread
            // A job that has already completed is not cancelled or joined; only its handle is
            // cleared.
            if (job?.isCompleted == false) {
                outputLog("stopGetCameraModelListThread", "thread no finished.")
                job.cancel()
                // Waits up to 120 seconds for the job to end, whichever way it leaves (it sees the
                // cancellation in its per-model loop, or it was past that point or not yet there).
                if (runBlocking { withTimeoutOrNull(TimeUnit.SECONDS.toMillis(defineStopThreadTimeout)) { job.join() } } == null) {
                    outputLog("stopGetCameraModelListThread", "thread finish timeout.")
                    isSuccess = false
                }
            }
            getCameraModelListThread = null
            outputLog("stopGetCameraModelListThread", "END")
        } finally {
            bstoppingForRestartCameraModelThread = false
        }
        return isSuccess
    }

    /**
     * Logs with an error code; the message is passed as the only argument of a "%s" format, so
     * percent signs in it are printed as they are.
     */
    private fun outputLog(
        methodName: String, errorCode: ErrorCode, message: String,
        level: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG
    ) {
        LogUtil.log(
            className = this::class.java.simpleName,
            methodName = methodName,
            errorCode = errorCode,
            format = "%s",
            args = arrayOf(message),
            level = level
        )
    }

    /**
     * Same as the overload above, without an error code; the class name in each entry is this
     * object's simple class name.
     */
    internal fun outputLog(methodName: String, message: String,
                           level: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG
    ) {
        LogUtil.log(
            className = this::class.java.simpleName,
            methodName = methodName,
            format = "%s",
            args = arrayOf(message),
            level = level
        )
    }
}
