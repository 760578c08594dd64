/*
 * Keeps a local JSON copy of filter manager info as three lists (camera, lens, accessory), seeds
 * it from a bundled master asset, refreshes it from the server, and loads those lists into
 * EquipmentInfoModel. launchUpFilterInfo is the entry point. It loads the local file, or the asset
 * if the file is unusable. On first launch it rebuilds the local file from the asset and upserts
 * bit info for known equipment into FilterInfoRepository. It then fetches once and starts a timer.
 * The timer ticks every minute but refetches only once an hour has passed since standbyStartTime.
 * That time is reset whenever the timer starts and after each successful timed refetch. Writers
 * and readers agree that index 0, 1 and 2 of the stored list are camera, lens and accessory.
 */
package com.elsadex.xapp.model.common

import android.os.Looper
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.FilterInfoRepositoryCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.jsonentity.FilterManagerInfo
import com.elsadex.xapp.model.jsonentity.FilterManagerInfoListParam
import com.elsadex.xapp.model.jsonentity.FilterManagerInfoListResponse
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.filterInfo.FilterInfoRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import java.io.File
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Paths
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * フィルター情報
*/
object FilterInfoModel {
    /**
     * Timer period in milliseconds: 1000 × 60 = 60,000, so FilterTimerTask checks the elapsed time
     * once a minute.
     */
    private const val TIMER_TASK_PERIOD: Long = 1000 * 60
    /**
     * Seconds that must pass since standbyStartTime before a tick refetches. With one-minute
     * ticks, the refetch happens on the first tick at or after the 3600-second mark.
     */
    private const val DEFINE_ONE_HOUR_INTERVAL = 3600
    /**
     * Milliseconds slept before a throttled server call is retried.
     */
    private const val defineRetryAwsInterval: Long = 500
    /**
     * Holds the single running timer. Starting the timer cancels any existing one first, and
     * stopGetFilterModelInfoList cancels and clears it.
     */
    private var timer: Timer? = null
    /**
     * Set on the calling thread when the timer starts, and on the timer thread after a successful
     * refetch. FilterTimerTask reads it on each tick.
     */
    private var standbyStartTime: LocalDateTime? = null

    /**
     * Rebuilds the local replicate file from the bundled master asset and loads its three lists
     * into EquipmentInfoModel. Each step runs only if the previous one succeeded, so a failed
     * delete or copy leaves EquipmentInfoModel as it was.
     */
    fun initializeFilterInfo() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        outputLog(methodName, "start.")

        // On the main thread the method relaunches itself on the IO dispatcher and returns at
        // once. File work then stays off the UI thread, but the caller returns before the info is
        // loaded.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            CoroutineScope(Dispatchers.IO).launch{
                initializeFilterInfo()
            }
            return
        }

        // The old file is deleted first because Files.copy without options throws when the target
        // already exists.
        val rtn = deleteLocalFilterInfoFile()
        if (!rtn) {
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_FILTER_INFO)
            return
        }

        val rtn2 = copyMasterFileToLocal()
        if (!rtn2) {
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_INITIALIZE_LOCAL_FILTER_INFO)
            return
        }

        // Reading the copied file back confirms that it parses before any list is handed to
        // EquipmentInfoModel.
        val filterManagerInfoList = readFilterManagerInfoFile()
        if (filterManagerInfoList == null) {
            return
        }

        // Indexes 0, 1 and 2 map to camera, lens and accessory, the same order getFilterInfoAsync
        // uses when it writes the file.
        EquipmentInfoModel.setFilterBitInfo(EquipmentCategory.Camera,filterManagerInfoList[0])
        EquipmentInfoModel.setFilterBitInfo(EquipmentCategory.Lens,filterManagerInfoList[1])
        EquipmentInfoModel.setFilterBitInfo(EquipmentCategory.Accessory,filterManagerInfoList[2])

        outputLog(methodName, "end.")
    }

    /**
     * Prefers the last fetched local file and falls back to the master asset. A source is used
     * only if it holds exactly as many lists as FilterInfoRepositoryCategory has values. For
     * example, a local file with two lists fails the check and the asset is tried. If both fail,
     * EquipmentInfoModel is left unchanged.
     */
    fun setFilterInfoList() {
        // 最新取得したフィルター情報をセット
        var filterManagerInfoList = readFilterManagerInfoFile()
        if (filterManagerInfoList == null || filterManagerInfoList.size != FilterInfoRepositoryCategory.values().size) {
            // 最新が取得できなければマスタ情報をセット
            filterManagerInfoList = readMasterFilterManagerInfoFile()
            if (filterManagerInfoList == null || filterManagerInfoList.size != FilterInfoRepositoryCategory.values().size) {
                return
            }
        }
        EquipmentInfoModel.setFilterBitInfo(EquipmentCategory.Camera,filterManagerInfoList[0])
        EquipmentInfoModel.setFilterBitInfo(EquipmentCategory.Lens,filterManagerInfoList[1])
        EquipmentInfoModel.setFilterBitInfo(EquipmentCategory.Accessory,filterManagerInfoList[2])
    }

    /**
     * Order matters: the local file must be rebuilt and loaded into EquipmentInfoModel before
     * matching reads bit info from it.
     */
    private fun registFirstCameraAndEquipmentBitInfo() {
        initializeFilterInfo()
        matchCameraAndEquipmentBitInfo()
    }

    /**
     * Upserts filter bits for each distinct product name, first for connected cameras and then for
     * stored equipment by category. The per-category name lists prevent duplicate upserts, so a
     * camera already registered from the connected list is skipped in the equipment pass. Names
     * with no bit info are not recorded, so a repeated name is looked up again.
     */
    private fun matchCameraAndEquipmentBitInfo() {
        val registrationCameraList = arrayListOf<String>()
        // Takes a snapshot of the connected camera list's current value.
        val connectCameras = BTEntryCameraRepository.mConnectCameraInfoList.value
        for (camera in connectCameras) {
            if (!registrationCameraList.contains(camera._productName)) {
                // The returned pair is passed to the repository as its first and second values.
                var filterBit = EquipmentInfoModel.getFilterBitInfo(EquipmentCategory.Camera,camera._productName)
                if (filterBit == null) {
                    continue
                }
                FilterInfoRepository.upSertCameraEquipmentBitInfo(
                    FilterInfoRepositoryCategory.Camera.value,
                    filterBit.first,
                    filterBit.second
                )
                registrationCameraList.add(camera._productName)
            }
        }
        val registrationLensList = arrayListOf<String>()
        val registrationAccessoryList = arrayListOf<String>()
        for (camera in EquipmentRepository.getAllEquipmentInfo()) {
            // The category is matched as a literal string. Items of any other category are
            // skipped.
            when(camera.equipmentCategory) {
                "Camera" -> {
                    if (!registrationCameraList.contains(camera.modelName)) {
                        var filterBit = EquipmentInfoModel.getFilterBitInfo(EquipmentCategory.Camera,camera.modelName)
                        if (filterBit == null) {
                            // Inside the when, continue moves on to the next equipment item
                            // without recording the name.
                            continue
                        }
                        FilterInfoRepository.upSertCameraEquipmentBitInfo(
                            FilterInfoRepositoryCategory.Camera.value,
                            filterBit.first,
                            filterBit.second
                        )
                        registrationCameraList.add(camera.modelName)
                    }
                }
                "Lens" -> {
                    if (!registrationLensList.contains(camera.modelName)) {
                        var filterBit = EquipmentInfoModel.getFilterBitInfo(EquipmentCategory.Lens,camera.modelName)
                        if (filterBit == null) {
                            continue
                        }
                        FilterInfoRepository.upSertCameraEquipmentBitInfo(
                            FilterInfoRepositoryCategory.Lens.value,
                            filterBit.first,
                            filterBit.second
                        )
                        registrationLensList.add(camera.modelName)
                    }
                }
                "Accessory" -> {
                    if (!registrationAccessoryList.contains(camera.modelName)) {
                        var filterBit = EquipmentInfoModel.getFilterBitInfo(EquipmentCategory.Accessory,camera.modelName)
                        if (filterBit == null) {
                            continue
                        }
                        // The accessory branch writes under
                        // FilterInfoRepositoryCategory.Accessary, spelled as the enum entry is.
                        FilterInfoRepository.upSertCameraEquipmentBitInfo(
                            FilterInfoRepositoryCategory.Accessary.value,
                            filterBit.first,
                            filterBit.second
                        )
                        registrationAccessoryList.add(camera.modelName)
                    }
                }
            }
        }
    }

    /**
     * setFilterInfoList runs first, so EquipmentInfoModel holds data before any server call. On
     * first launch, bit info is registered, cached display data is deleted and the flag is set. If
     * saving the flag fails, the method returns without starting periodic fetching, and the flag
     * stays false so these steps run again on the next launch.
     */
    fun launchUpFilterInfo() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        setFilterInfoList()

        // 初回起動時
        if (!AppSettingRepository.appSettingInfoRepository.firstLaunchTimelineFilterInfoComplete) {
            // フィルター情報の登録
            registFirstCameraAndEquipmentBitInfo()
            // キャッシュの削除
            Utils.deleteActivityAndTimelineDisplayDataAndCache()
            // 完了にする
            if (!AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_FIRST_LAUNCH_TIMELINE_FILTER_INFO_COMPLETE.rawValue,true)) {
                // A failure to save the first-launch flag is logged at ERROR level.
                outputLog(
                    methodName,
                    ErrorCode.ERROR_READ_CAMERA_INFO_FILE,
                    "fail get firstLaunchStartGetCameraInfoComplete from room",
                    LogUtil.LogLevel.ERROR
                )
                return
            }
        }
        // 定期呼び出し開始
        startGetFilterModelInfoList()
    }

    /**
     * ローカルのフィルター情報ファイルを削除
     */
    private fun deleteLocalFilterInfoFile() :Boolean {
        // Returns true whether or not a file was there, because the Boolean result of File.delete
        // is not checked. It returns false only when an exception is thrown.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        return try {
            var topDir = XAppCommon.appTopDir
            val topDirFile = File(topDir)

            val filterInfoFile = topDirFile.resolve("filter_manager_replicate_info.json")
            filterInfoFile.delete()
            true
        } catch (e: Exception) {
            var stackTrace = e.stackTraceToString()
            outputLog(methodName, stackTrace)
            false
        }
    }

    /**
     * ローカル環境へマスタファイルをコピー
     */
    private fun copyMasterFileToLocal(): Boolean {
        // Returns false if the asset cannot be opened or the copy throws. One cause of a throw is
        // an existing target file, which is why initializeFilterInfo deletes it first.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var topDir = XAppCommon.appTopDir
        val topDirFile = File(topDir)
        val filterInfoFile = topDirFile.resolve("filter_manager_replicate_info.json")
        var filterInfoFilePath = filterInfoFile.path


        // マスターファイル読み出し
        var assetsFile = XAppCommon.getAssetsFile("filter_manager_info.json")
        if (assetsFile == null) {
            outputLog(methodName, "Failed read master file.[filter_manager_info.json]")
            return false
        }
        // マスターファイルコピー
        try {
            // use closes the asset stream after the copy, whether the copy succeeds or throws.
            assetsFile.use {
                Files.copy(it, Paths.get(filterInfoFilePath))
            }
        } catch (e: Exception) {
            outputLog(methodName, "Failed copy master file.[filter_manager_replicate_info.json]")
            return false
        }

        return true
    }

    /**
     * ファイルにある filter情報を取得
     */
    private fun readFilterManagerInfoFile(): List<List<FilterManagerInfo>>? {
        // Returns null when the file is absent or cannot be decoded. The list count is not checked
        // here; callers do that.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        val file = File(XAppCommon.appTopDir).resolve("filter_manager_replicate_info.json")
        if (!file.exists()) {
            outputLog(methodName, "File not Found. ${file.path}")
            return null
        }

        try {
            // Reads the whole file as UTF-8 and closes the reader before decoding.
            val text = file.bufferedReader(Charsets.UTF_8).use { it.readText() }
            return JSONParseUtils.decode<List<List<FilterManagerInfo>>>(text)
        } catch (e: Exception) {
            outputLog(methodName, e.stackTraceToString())
            return null
        }
    }

    /**
     * ファイルにある マスタfilter情報を取得
     */
    private fun readMasterFilterManagerInfoFile(): List<List<FilterManagerInfo>>? {
        // Decodes the bundled master asset into the same list-of-lists shape as the local file,
        // returning null on a missing asset or a decode error.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var assetsFile = XAppCommon.getAssetsFile("filter_manager_info.json")
        if (assetsFile == null) {
            outputLog(methodName, "File not Found. filter_manager_replicate_info.json")
            return null
        }
        try {
            return assetsFile.use {
                // Joining the lines with an empty separator removes line breaks, which JSON does
                // not need between tokens.
                val text = InputStreamReader(it, Charsets.UTF_8).readLines().joinToString((""))
                JSONParseUtils.decode<List<List<FilterManagerInfo>>>(text)
            }
        } catch (e: Exception) {
            outputLog(methodName, e.stackTraceToString())
            return null
        }
    }

    /**
     * Sends the language code to the FILTER_MANAGER_INFO function for the region from
     * Utils.getResidence. It returns the decoded response only when the server reports "OK", and
     * null on any encoding, transport or server failure.
     */
    private fun getFilterManagerInfoListAWS(): FilterManagerInfoListResponse? {
        val local = true
        val languageCode = Utils.getLanguageCode(local)
        val param = FilterManagerInfoListParam(languageCode)

        val paramJSONByteArray = try {
            JSONParseUtils.encode(param)
        } catch (e: Exception) {
            outputLog(
                "getFilterManagerInfoListAWS",
                "Failed encode param.\"",
                LogUtil.LogLevel.ERROR
            )
            return null
        }


        val region = Utils.getResidence().region
        outputLog("getFilterManagerInfoListAWS","region : ${region}")


        val func_name = "getFilterManagerInfoListAWS"
        var filterManagerInfoListResponse: FilterManagerInfoListResponse? = null
        // The block only reports success as a Boolean, so the decoded response is passed out
        // through the local variable set inside it.
        Utils.execAwsAPIInForeground(func_name) {
            // リトライ回数
            var count = 0
            val apiPostResultWithType = runBlocking {
                return@runBlocking AccessAWS.getInstance().apiPostToAmplify<FilterManagerInfoListResponse>(AccessAWSFuncName.FILTER_MANAGER_INFO,region, paramJSONByteArray) { errorCode ->
                    outputLog(
                        func_name,
                        "Failed get cameraInfo of aws.(${errorCode.rawValue})",
                        LogUtil.LogLevel.ERROR
                    )
                    if (count >= 3) {
                        outputLog(func_name, "Retried max count.")
                        return@apiPostToAmplify false
                    }
                    count++
                    // 混雑時のみ待機してリトライする
                    if (errorCode == ErrorCode.ERROR_HTTP_STATUS_THROTTLED) {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FILTER_INFO_SERVER_CONNECT_HTTP_RESPONSE_THROTTLED)
                        // The sleep blocks the thread that is running runBlocking.
                        Thread.sleep(defineRetryAwsInterval)
                        true
                    } else {
                        AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FILTER_INFO_SERVER_CONNECT_HTTP_RESPONSE_NOT_THROTTLED)
                        false
                    }
                }

            }
            // A null response, a decode error or a non-"OK" result all make the block report
            // false.
            filterManagerInfoListResponse = checkFilterManagerInfoListResponse(apiPostResultWithType)
            return@execAwsAPIInForeground filterManagerInfoListResponse != null
        }

        return filterManagerInfoListResponse
    }


    /**
     * A null body or a body that fails to decode is logged and returns null, just as a server
     * error does.
     */
    private fun checkFilterManagerInfoListResponse(apiPostResultWithType: String?): FilterManagerInfoListResponse? {
        if (apiPostResultWithType == null) {
            outputLog(
                "checkFilterManagerInfoListResponse",
                "Failed get cameraInfo of aws caused by unknown(1).",
                LogUtil.LogLevel.ERROR
            )
            return null
        }

        val filterManagerInfoListResponse: FilterManagerInfoListResponse
        try {
            filterManagerInfoListResponse = JSONParseUtils.decode<FilterManagerInfoListResponse>(apiPostResultWithType)
        } catch (e: Exception) {
            outputLog(
                "checkFilterManagerInfoListResponse",
                "Failed get cameraInfo of aws caused by unknown(2).",
                LogUtil.LogLevel.ERROR
            )
            return null
        }

        // A result other than "OK" is logged and treated as a failure, with or without an errorCode,
        // so the response is not returned to the caller.
        if (filterManagerInfoListResponse.result != "OK") {
            outputLog(
                "checkFilterManagerInfoListResponse",
                "Failed get cameraInfo of aws caused by server error.(${filterManagerInfoListResponse.errorCode} : ${filterManagerInfoListResponse.errorMessage})",
                LogUtil.LogLevel.ERROR
            )
            return null
        }

        return filterManagerInfoListResponse
    }


    /**
     * This overload attaches an ErrorCode. In both overloads the message is passed as the argument
     * to "%s", so percent signs in it are not read as format directives.
     */
    private fun outputLog(
        methodName: String,
        errorCode: ErrorCode,
        message: String,
        level: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG
    ) {
        LogUtil.log(this::class.java.simpleName, methodName, errorCode, "%s", arrayOf(message), level)
    }

    private fun outputLog(
        methodName: String,
        message: String,
        level: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG
    ) {
        LogUtil.log(this::class.java.simpleName, methodName, "%s", arrayOf(message), level)
    }

    /**
     * フィルター情報取得
     *
     * @return 取得と保存に成功した場合 true
     */
    fun getFilterInfoAsync(): Boolean {
        // Despite the name, the method runs synchronously on the calling thread and blocks through
        // the server call and any retries. It returns true only when the fetch, the save and the
        // in-memory update all succeed.
        val functionName = "getFilterInfoAsync"
        // ネットワークチェック
        val isNetworkConnected =
            NetworkMonitorRepository.isNetWorkConnect.value
        // Uses the current network flag. When offline it records an error and returns without
        // calling the server.
        if (!isNetworkConnected) {
            outputLog(
                functionName,
                ErrorCode.ERROR_NETWORK_NOT_CONNECTED, "",
                LogUtil.LogLevel.ERROR
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_CONNECT_NETWORK)
            return false
        }

        // AWSから情報取得
        val filterManagerInfoListResponse = getFilterManagerInfoListAWS()
        if (filterManagerInfoListResponse == null) {
            outputLog(
                functionName,
                ErrorCode.ERROR_GET_AWS_CAMERA_INFO, "1",
                LogUtil.LogLevel.ERROR
            )
            return false
        }

        // ローカルファイルにJSONで保存
        val array = mutableListOf<MutableList<FilterManagerInfo>>()
        array.add(filterManagerInfoListResponse.cameraFilterManagerInfoList.toMutableList())
        array.add(filterManagerInfoListResponse.lensFilterManagerInfoList.toMutableList())
        array.add(filterManagerInfoListResponse.accessoryFilterManagerInfoList.toMutableList())

        val cameraInfoListJSONByteArray = try {
            JSONParseUtils.encode(array)
        } catch (e: Exception) {
            outputLog(
                functionName,
                ErrorCode.ERROR_WRITE_CAMERA_INFO_FILE, "Conversion to JSON failed."
            )
            return false
        }
        // The file is saved before EquipmentInfoModel is updated. If the save fails, the in-memory
        // info is left unchanged too.
        if (!Utils.saveLocalInfoList(cameraInfoListJSONByteArray, "filter_manager_replicate_info.json")) {
            // ファイル保存失敗
            outputLog(
                functionName,
                ErrorCode.ERROR_FAIL_WRITE_LOCAL_FILTER_INFO, ""
            )
            AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_WRITE_LOCAL_FILTER_INFO)
            return false
        }

        // EquipmentInfoModel　へセット。
        EquipmentInfoModel.setFilterBitInfo(EquipmentCategory.Camera,filterManagerInfoListResponse.cameraFilterManagerInfoList)
        EquipmentInfoModel.setFilterBitInfo(EquipmentCategory.Lens,filterManagerInfoListResponse.lensFilterManagerInfoList)
        EquipmentInfoModel.setFilterBitInfo(EquipmentCategory.Accessory,filterManagerInfoListResponse.accessoryFilterManagerInfoList)

        // Upserts bit info again for connected cameras and stored equipment using the freshly
        // fetched data.
        matchCameraAndEquipmentBitInfo()
        return true
    }

    /**
     * Runs one immediate fetch, ignoring its result, and then starts the periodic timer either
     * way.
     */
    fun startGetFilterModelInfoList() {
        val methodName = "startGetFilterModelInfoList"
        outputLog(methodName, "----->")

        // フィルター情報を取得する。
        getFilterInfoAsync()

        // 定期実行
        startGetFilterModelInfoListThread()
        outputLog(methodName, "<-----")
    }

    /**
     * timer 起動
     */
    private fun startGetFilterModelInfoListThread() {
        // Restarting the timer resets standbyStartTime. The first timed refetch therefore comes
        // about an hour after this call, not an hour after the last fetch.
        val methodName = "startGetFilterModelInfoListThread"
        outputLog(methodName, "----->")
        // すでに起動済みで実行中であれば一度止める。
        if (timer != null) {
            // タイマー
            outputLog(methodName, "timer cancel")
            timer?.cancel()
            timer = null
        }

        // 待機開始時刻
        standbyStartTime = LocalDateTime.now()
        // タイマー処理
        timer = Timer()
        // A delay of 0 runs the first tick at once on the timer's own thread. That tick sees about
        // 0 elapsed seconds and does nothing.
        timer!!.schedule(
            FilterTimerTask(),
            0,
            TIMER_TASK_PERIOD
        )
        outputLog(methodName, "<-----")
    }

    /**
     * Cancels and clears the timer so no further ticks run. standbyStartTime keeps its value until
     * the timer is started again.
     */
    fun stopGetFilterModelInfoList() {
        val methodName = "stopGetFilterModelInfoList"
        outputLog(methodName, "----->")
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        outputLog(methodName, "<-----")
    }

    /**
     * Runs on the Timer's background thread. Example: with a start at 10:00:00, the tick at
     * 10:59:00 sees 3540 seconds and skips, and the tick at 11:00:00 sees 3600 and fetches. A
     * failed fetch leaves standbyStartTime unchanged, so the fetch is tried again on every
     * following tick until one succeeds.
     */
    private class FilterTimerTask: TimerTask() {
        override fun run() {
            LogUtil.log(this.javaClass.simpleName, "FilterTimerTask", "standbyStartTime[${standbyStartTime}]")
            // 1時間経過したら実行
            val currentTime: LocalDateTime = LocalDateTime.now()
            if(ChronoUnit.SECONDS.between(standbyStartTime, currentTime)>= DEFINE_ONE_HOUR_INTERVAL) {
                // 情報を取得する
                LogUtil.log(this.javaClass.simpleName, "FilterTimerTask", "running Async FilterInfo")
                val isSuccess = getFilterInfoAsync()
                if (isSuccess) {
                    LogUtil.log(this.javaClass.simpleName, "FilterTimerTask", "Success Async FilterInfo")
                    // 現在時刻をセットしなおし
                    standbyStartTime = LocalDateTime.now()
                }
            }
        }
    }

}
