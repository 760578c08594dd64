/*
 * Sets up the process once at launch and keeps the app's background services running while it
 * lives. onCreate builds the Room database, logging, bitmap and image caches, settings, Amplify
 * and analytics, then registers for activity callbacks. Process lifecycle callbacks (onStart,
 * onResume, onPause, onStop) start or re-check the network, camera, server linkage, firmware,
 * periodic fetching and location services through startupTargetService, which skips active
 * services and retries failed starts. Activity callbacks count started activities to track
 * foreground state, and when the last activity finishes in the background they may stop services
 * and kill the process. Companion fields hold the state other code reads: database, bitmap cache,
 * context, foreground flags and the single timeline-check job.
 */
package com.elsadex.xapp

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.LruCache
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import coil.Coil
import coil.ImageLoader
import coil.memory.MemoryCache
import com.amplifyframework.AmplifyException
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.core.Amplify
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ReleaseTree
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.autofwup.AutoFWService
import com.elsadex.xapp.model.autoimagereceive.AutoImageReceiveStatus
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.BTCameraService
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.FilterInfoModel
import com.elsadex.xapp.model.common.XAppUpdateModel
import com.elsadex.xapp.model.entity.AutoFWUpdateMode
import com.elsadex.xapp.model.fwupdate.FWUpdateInfoService
import com.elsadex.xapp.model.location.LocationService
import com.elsadex.xapp.model.networkmonitor.NetworkMonitorService
import com.elsadex.xapp.model.other_app.OtherAppModel
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationService
import com.elsadex.xapp.model.room.AppRoomDataBase
import com.elsadex.xapp.model.serverlinkage.ServerLinkageService
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.app_review.AppReviewRepository
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import com.elsadex.xapp.repository.location.LocationRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.elsadex.xapp.ui.compose.isShowCustomModal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Cache
import okhttp3.OkHttpClient
import timber.log.Timber
import java.io.File
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.nio.file.Paths
import java.util.UUID

/**
 * Observes two lifecycles: the whole process through ProcessLifecycleOwner
 * (DefaultLifecycleObserver) and each activity through ActivityLifecycleCallbacks.
 */
class MainApplication: Application(), DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    private object Consts {
        /**
         * Window in which debounceClicks drops further clicks after one has run.
         */
        const val DEBOUNCE_CLICK_MILLIS = 500L
        // The timeline update check steps in 5 s ticks (see checkUpdateTimelineTick).
        const val START_AUTO_CHECK_TIMELINE_DELAY_MILLIS = 5_000L
    }

    /**
     * Process-wide state, reachable without a reference to the Application.
     */
    companion object {
        /**
         * Assigned only if the Room build in onCreate does not throw; otherwise any read raises
         * UninitializedPropertyAccessException.
         */
        lateinit var dataBase: AppRoomDataBase
        /**
         * Capacity is counted in bytes, because sizeOf returns each bitmap's byteCount.
         */
        lateinit var memoryCache: LruCache<String, Bitmap>
        /**
         * Set true on every activity creation, and false only when an activity is destroyed while
         * no activity is started.
         */
        var isAliveApp: Boolean = true
        /**
         * Set by onResume and cleared by onPause of the process lifecycle; the timeline loop reads
         * it to decide whether to run a check.
         */
        var isForeground: Boolean = true
        /**
         * Weak, so holding it does not keep a destroyed activity in memory; it is replaced on each
         * activity resume and is not cleared on pause.
         */
        var currentActivity = WeakReference<Activity>(null)

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: Application
            private set
        /**
         * Checked and set on the caller's thread and reset on a background coroutine, with no
         * lock.
         */
        private var isDebounce = false
        /**
         * True while startedCount is above zero, meaning at least one activity is between onStart
         * and onStop.
         */
        var isRunningInForeground: Boolean = false
            private set
        private var isStartupService = false
        /**
         * The single timeline loop; null means none is running, and startCheckUpdateTimelineJob
         * launches only then.
         */
        private var checkUpdateTimelineJob: Job? = null

        /**
         * The first call runs onClick and blocks further calls for 500 ms; calls inside that
         * window are dropped, not queued. For example, clicks at 0, 200 and 600 ms run at 0 and
         * 600 only.
         */
        fun debounceClicks(onClick: () -> Unit) {
            if (isDebounce) return
            isDebounce = true
            // The reset runs in GlobalScope, so it is not tied to any screen and always clears the
            // flag.
            GlobalScope.launch {
                delay(timeMillis = Consts.DEBOUNCE_CLICK_MILLIS)
                isDebounce = false
            }

            // onClick is posted to the main dispatcher, so it runs after debounceClicks returns,
            // even when the caller is already on the main thread.
            GlobalScope.launch(context = Dispatchers.Main) {
                onClick()
            }
        }

        /**
         * Cancels the current loop and clears the field 5 s later. While the field still holds the
         * cancelled job, startCheckUpdateTimelineJob sees it as non-null and launches nothing.
         */
        fun restartCheckUpdateTimelineJob() {
            CoroutineScope(Dispatchers.IO).launch {
                val job = checkUpdateTimelineJob
                job?.cancel()
                delay(Consts.START_AUTO_CHECK_TIMELINE_DELAY_MILLIS)
                // The identity check clears the field only if it still holds the job cancelled
                // above, so a job stored by another path during the delay is kept.
                if (checkUpdateTimelineJob === job) {
                    checkUpdateTimelineJob = null
                }
            }
        }
    }

    /**
     * Refreshed from isActive by startupBTCameraService before any start call, so it records
     * whether the service was already running at that check; requestBLEScan reads it.
     */
    private var isStartedBTCameraService = false

    private var isStartedLocationService = false

    /**
     * Log tag for most methods; some methods shadow it with a local literal.
     */
    private val className = javaClass.simpleName

    /**
     * Number of activities started and not yet stopped; zero means no activity is visible.
     */
    private var startedCount: Int = 0

    /**
     * Together with the max count below, a service whose start keeps failing gets 11 attempts (the
     * first plus 10 retries) spread over about 30 s.
     */
    private val retryStartupServiceIntervalMillis = 3000L

    private val retryStartupServiceMaxCount = 10

    /**
     * context and instance are assigned before any other setup, so later calls in this method and
     * the code they reach can read them.
     */
    override fun onCreate() {
        super<Application>.onCreate()

        // Makes onStart, onResume, onPause and onStop below fire for the app as a whole moving to
        // or from the foreground, not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        context = applicationContext
        instance = this

        // The database, Timber and Coil share one try, so a failure while building Room also skips
        // logging and image-loader setup and leaves dataBase uninitialized.
        try {
            val migration1to2 = object : Migration(1, 2) {
                override fun migrate(db: SupportSQLiteDatabase) {
                }
            }

            dataBase = Room.databaseBuilder(applicationContext, AppRoomDataBase::class.java, "xapp_database")
                .addMigrations(migration1to2)
                .build()

            configureTimber()
            configureCoil()
        }
        catch (ex: Exception) {
            // No tree may be planted yet when this runs, since configureTimber sits inside the
            // same try.
            Timber.e(ex.stackTraceToString())
        }

        // ビットマップ用のメモリキャッシュ（100MB）を作成する
        var cacheSize = (1024 * 1024 * 100)

        // With a byte count as size, a 1024x1024 ARGB_8888 bitmap takes 4,194,304 bytes, so about
        // 25 of them fill the 100 MiB before least-recently-used entries are evicted.
        memoryCache = object : LruCache<String, Bitmap>(cacheSize) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }

        // Falls back to an empty string both when the version name is null and when the package
        // lookup fails.
        val versionName =
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
                Timber.d("%s%s","versionName=", packageInfo.versionName)
                packageInfo.versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                Timber.e(e, "package can not be found")
                ""
            }
        AppSettingRepository.initializeAppSettingInfo(versionName)

        AppReviewRepository.init()
        // On the first launch after a version upgrade, the image-transfer count is reset and the
        // review info is written back and persisted.
        if (AppSettingRepository.bAppVersionUp) {
            var appReviewInfo = AppReviewRepository.appReviewInfo
            appReviewInfo.imageTransferDateCount = 0
            AppReviewRepository.appReviewInfo = appReviewInfo
            AppReviewRepository.updateAppReviewInfo()
        }

        // Configure Amplify to access AWS
        try {
            // Plugins must be added before configure, since configure sets up the plugins already
            // registered; any AmplifyException is logged and startup continues.
            Amplify.addPlugin(AccessAWS.getInstance().generateAWSApiPlugin())
            Amplify.addPlugin(AWSCognitoAuthPlugin())
            Amplify.configure(applicationContext)
            Timber.i("Initialized Amplify")
        } catch (error: AmplifyException) {
            Timber.e(error, "Could not initialize Amplify")
        }

        // Deleting temp files is file I/O, so it runs on IO and overlaps with the rest of
        // onCreate.
        CoroutineScope(Dispatchers.IO).launch {
            onCreateBackgroundWork()
        }

        /**
         * The XAppCommon.initialize() function initializes common methods.
         */
        XAppCommon.initialize(applicationContext, )

        AnalyticsDataCollector.initialize(context)

        // ログ設定に合わせてログの有効／無効を設定。
        AnalyticsDataCollector.setOptOut(!AnalyticsDataCollector.isLoggingEnable())

        // 端末識別子がなければ作成する
        if (AppSettingRepository.getTeaminalUserID().isEmpty()) {
            // The terminal ID is created once and persisted, so it stays the same across launches
            // for as long as the stored setting exists.
            AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_TERMINAL_USER_ID.rawValue, UUID.randomUUID().toString())
        }
        // Registered late in onCreate, but before any activity exists, so no activity callback is
        // missed.
        registerActivityLifecycleCallbacks(this)

        // バックアップデータのダウンロード作業フォルダを削除する。
        try {
            // The work folder is deleted on every launch; a failure is only logged and startup
            // continues.
            val backupDataDownloadWorkFolderPath = XAppCommon.backupDataDownloadWorkFolderPath()
            if (Files.exists(Paths.get(backupDataDownloadWorkFolderPath))) {
                Utils.removeDirectory(backupDataDownloadWorkFolderPath)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error remove directory.")
        }

        // firebase analytics の user_id を復元する
        AppSettingRepository.initializeFirebaseUserID()
    }

    /**
     * Installs Coil's global loader: a memory cache capped at 20% of the app's available memory,
     * plus a 100 MiB OkHttp disk cache under cacheDir/image_cache. Adding the last-modified time
     * to file cache keys makes a replaced local file load again instead of showing the cached
     * image.
     */
    private fun configureCoil() {
        val imageCacheDir = File(cacheDir, "image_cache")
        val imageCacheSize = 1024L * 1024 * 100
        val imageCache = Cache(imageCacheDir, imageCacheSize)

        Coil.setImageLoader(
            ImageLoader.Builder(applicationContext)
                .memoryCache {
                    MemoryCache.Builder(applicationContext)
                        .maxSizePercent(0.20)
                        .build()
                }
                .addLastModifiedToFileCacheKey(true)
                .placeholder(R.drawable.ajax_loader)
                .crossfade(true)
                .okHttpClient {
                    createImageLoaderOkHttpClient(imageCache)
                }
                .build()
        )
    }

    /**
     * Builds a client that reuses the disk cache created in configureCoil.
     */
    private fun createImageLoaderOkHttpClient(cache: Cache): OkHttpClient =
        OkHttpClient.Builder().cache(cache).build()

    /**
     * 起動時のバックグラウンド処理: 前回の共有で残った一時ファイルを削除する
     */
    private fun onCreateBackgroundWork() {
        // Removes temp files with the jpg extension left by earlier sharing.
        Utils.deleteTempFile("jpg")
    }

    private fun configureTimber() {
        // Only ReleaseTree is planted, so which log levels are kept is decided there.
        Timber.plant(ReleaseTree())
    }

    /**
     * startupService
     */
    private fun startupService() {
        // Runs on every process onStart. Order: network monitor first, then camera service,
        // firmware file, server linkage, web-API fetches after a short network wait, firmware
        // services, periodic fetching and the timeline loop.
        val className = "MainApplication"
        val functionName = "startupService"

        LogUtil.log(className, functionName, "----->")

        // NetworkMonitorServiceの起動
        startupNetworkMonitorService()

        // BTCameraServiceの起動
        startupBTCameraService()

        // ファームウェア情報を読み込む。
        FirmwareRepository.readFirmwareInfoFile()

        // ServerLinkageServiceの起動
        LogUtil.log(className, functionName, "start ServerLinkageService.")
        startupTargetService(Intent(applicationContext, ServerLinkageService::class.java))

        // Launched on IO, so startupService returns before these run; the five fetches inside run
        // one after another.
        CoroutineScope(Dispatchers.IO).launch {

            // WebAPIにて必要になる情報を取得するバックグラウンド処理
            // ネットワーク接続を一定時間Waitする.
            waitServiceStarted()

            // カメラのカメラモデルリスト情報を再取得
            LogUtil.log(className, functionName, "start CameraInfoModel.")
            CameraInfoModel.startGetCameraModelList()

            // フィルタ情報の最新を取得する
            FilterInfoModel.launchUpFilterInfo()

            // アプリのバージョンチェックを実行する。
            XAppUpdateModel.retryGetXAppUpdateInfo(isShowCustomModal.value)

            // USBケーブルサポート情報を更新する。
            USBConnectModel.retryUpdateUsbSupportInfo()

            // 他のアプリを取得する。
            OtherAppModel.retryUpdateOtherAppInfo()
        }

        // FWUpdateInfoServiceの起動
        startupFWUpdateInfoService()

        // FWUpdateServiceの起動
        startupFWUpdateService()

        // 定期取得の起動
        startupPeriodicFetchingInformation()

        // 自動画像タイムライン動作準備
        startCheckUpdateTimelineJob()

        // サービス起動済みを記録する
        isStartupService = true

        LogUtil.log(className, functionName, "<-----")
    }

    /**
     * ネットワーク接続を一定時間待つ
     */
    private suspend fun waitServiceStarted() {
        // Polls every 100 ms and gives up after two sleeps, so it returns at once if already
        // connected and after about 200 ms otherwise, connected or not.
        var wait = 0
        while (!NetworkMonitorRepository.isNetWorkConnect.value
            // 最大200m秒待つ（100m秒 x 2）
            && wait < 2) {
            wait++
            delay(100)
        }
    }

    /**
     * NetworkMonitorServiceの起動
     */
    private fun startupNetworkMonitorService() {
        val className = "MainApplication"
        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // Returns early if the service is already running; startupTargetService checks the same
        // thing again.
        val mIsStartedNetworkMonitorService = NetworkMonitorService.isActive(applicationContext)
        if (mIsStartedNetworkMonitorService) {
            return
        }
        LogUtil.log(className, functionName, "start NetworkMonitorService.")
        startupTargetService(Intent(applicationContext, NetworkMonitorService::class.java))
    }

    /**
     * BTCameraServiceの起動
     */
    private fun startupBTCameraService(){
        val className = "MainApplication"
        val functionName = "startupBTCameraService"

        // When appResident is set, the service is started through startForegroundService directly,
        // without the retry in startupTargetService; otherwise it uses the retrying path.
        isStartedBTCameraService = BTCameraService.isActive(applicationContext)
        if(isStartedBTCameraService){
            LogUtil.log(className, functionName, " not start BTCameraService.")
        }
        else {
            LogUtil.log(className, functionName, "start BTCameraService.")
            // BTCameraServiceの起動
            val intent = Intent(applicationContext, BTCameraService::class.java)
            if(AppSettingRepository.appSettingInfoRepository.appResident) {
                LogUtil.log(className, functionName, "startForegroundService.")
                startForegroundService(intent)
            } else {
                LogUtil.log(className, functionName, "startService.")
                startupTargetService(intent)
            }
        }
    }

    /**
     * LocationServiceの起動
     */
    private fun startupLocationService(){
        // Called on both resume and pause, so the location service can adapt to the changed
        // isForeground value.
        LocationService.changeBackgroundLocationSynchronization()
    }

    /**
     * FWUpdateInfoServiceの起動
     */
    private fun startupFWUpdateInfoService(){
        val className = "MainApplication"
        val functionName = "startupFWUpdateInfoService"

        val mIsStartedFWUpdateInfoService = FWUpdateInfoService.isActive(applicationContext)
        if (mIsStartedFWUpdateInfoService) {
            return
        }
        LogUtil.log(className, functionName, "start FWUpdateInfoService.")
        startupTargetService(Intent(applicationContext, FWUpdateInfoService::class.java))
    }

    /**
     * AutoFWServiceの起動
     */
    private fun startupFWUpdateService() {
        // Runs on the Default dispatcher. While a firmware write is in progress nothing changes;
        // otherwise the split-download info is rebuilt for the last connected camera even when
        // auto update is off, and AutoFWService starts only if the mode is not NotUse and it is
        // not already active.
        val className = "MainApplication"

        CoroutineScope(Dispatchers.Default).launch {
            val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
            // FW書込実行中か否か判定
            val mIsFWUpdateExec = FWUpdateRepository.isFWUpdateExec()
            if (mIsFWUpdateExec) {
                return@launch
            }
            SplitFWDownloadRepository.deleteSplitFWDownloadInfo()
            SplitFWDownloadRepository.registerSplitFWDownloadInfoOfLastConnectedCamera()
            // 「バックグランド自動更新」を使用する設定か否か判定
            val autoUpdateType =
                AppSettingRepository.appSettingInfoRepository.autoFWUpdateMode
            if (autoUpdateType == AutoFWUpdateMode.NotUse.value) {
                return@launch
            }
            // AutoFWServiceが起動済か否か判定
            val mIsStartAutoUpdateService = AutoFWService.isActive(applicationContext)
            if (mIsStartAutoUpdateService) {
                return@launch
            }
            LogUtil.log(className, functionName, "start AutoFWService.")
            val intent = Intent(applicationContext, AutoFWService::class.java)
            startupTargetService(intent)
        }
    }

    /**
     * PeriodicFetchingInformationの起動
     */
    private fun startupPeriodicFetchingInformation() {
        // Binds first, if not already bound, so the model gets its connection; then starts the
        // service as a started service, so it keeps running after onStop unbinds.
        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // カメラ定期取得タイマーを動作させる
        if (!PeriodicFetchingInformationModel.isBinding()) {
            LogUtil.log(className, functionName, "bind PeriodicFetchingInformationService.")
            bindService(Intent(this, PeriodicFetchingInformationService::class.java), PeriodicFetchingInformationModel.getServiceConnection(), Context.BIND_AUTO_CREATE)
        }

        if (PeriodicFetchingInformationService.isActive(applicationContext)) {
            LogUtil.log(className, functionName, "PeriodicFetchingInformationService is active.")
            return
        }
        LogUtil.log(className, functionName, "start GetCameraInfoAtIntervalService.")
        startupTargetService(Intent(applicationContext, PeriodicFetchingInformationService::class.java))
    }

    /**
     * 自動画像タイムライン更新チェックのジョブを開始する（未開始の場合のみ）
     */
    private fun startCheckUpdateTimelineJob() {
        // The null check keeps a single loop even though startupService, onStart and onResume each
        // call this. Every 5 s the loop runs a timeline check unless the camera is busy, or the
        // app is in the background and not resident: background with appResident true still
        // checks, background with it false skips.
        if (checkUpdateTimelineJob == null) {
            checkUpdateTimelineJob = CoroutineScope(Dispatchers.IO).launch {
                while (true) {
                    // The delay sits in finally, so a failing check still waits 5 s before the
                    // next pass. Once the job is cancelled, that delay throws
                    // CancellationException and the loop ends, even if the catch below took a
                    // cancellation thrown inside the check.
                    try {
                        // 自動画像取得実行中の場合は処理は行わない
                        if (!(BTCameraModel.instance.isBusy() || (!isForeground && !AppSettingRepository.appSettingInfoRepository.appResident))) {
                            // 自動画像取得を実行する
                            XAppCommon.checkTimeLineUpdate(applicationContext, true)
                        }
                    }
                    catch (e: java.lang.Exception) {
                        // Catches any Exception from the check, so one failure does not end the
                        // loop.
                        Timber.e(e, "startCheckUpdateTimelineJob error.")
                    }
                    finally {
                        // 自動画像取得実行タイミング間隔分Waitする
                        delay(Consts.START_AUTO_CHECK_TIMELINE_DELAY_MILLIS)
                    }
                }
            }
        }
    }

    /**
     * 指定したサービスを起動する
     */
    private fun startupTargetService(intent: Intent, retryCount: Int = 0) {
        // Does nothing if isActiveService reports the service running. When startService throws,
        // for example under Android's background-start limits, it schedules another attempt 3 s
        // later, while retryCount is below 10. After the last allowed attempt fails, the failure
        // is only logged.
        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        LogUtil.log(className, functionName, "----->. intent:" + intent + ", retryCount:" + retryCount)
        if (isActiveService(intent)) {
            LogUtil.log(className, functionName, "<-----. isActiveService is true. intent:" + intent)
            return
        }

        try {
            startService(intent)
        }
        catch (e: Exception) {
            LogUtil.log(className, functionName, " error:" + e + ", intent:" + intent + ", retryCount:" + retryCount)

            // 上限を超えるまで、３秒間隔でサービス起動を再試行する。
            if (retryCount < retryStartupServiceMaxCount) {
                // Each retry is a new coroutine that goes through the active check again, so a
                // service started meanwhile by another path is not started twice.
                CoroutineScope(Dispatchers.Default).launch {
                    delay(retryStartupServiceIntervalMillis)
                    startupTargetService(intent, retryCount + 1)
                }
            }
        }

        // Logged on every exit after the active check, including when startService threw.
        LogUtil.log(className, functionName, "<-----. intent:" + intent)
    }

    /**
     * 指定したサービスが起動しているかどうか
     */
    private fun isActiveService(intent: Intent): Boolean = when (val serviceName = intent.component?.className?.substringAfterLast('.') ?: "") {
        "NetworkMonitorService" -> NetworkMonitorService.isActive(applicationContext)
        "BTCameraService" -> BTCameraService.isActive(applicationContext)
        "ServerLinkageService" -> ServerLinkageService.isActive(applicationContext)
        "FWUpdateInfoService" -> FWUpdateInfoService.isActive(applicationContext)
        "AutoFWService" -> AutoFWService.isActive(applicationContext)
        "PeriodicFetchingInformationService" -> PeriodicFetchingInformationService.isActive(applicationContext)
        "LocationService" -> LocationService.isActive(applicationContext)
        else -> {
            // サービスを識別できなかった
            LogUtil.log(serviceName, "isActiveService", " nothing Service. intent(" + intent + ")")
            // Reached for an unknown simple class name or an intent with no component. Returning
            // false makes startupTargetService always call startService for it, so each service
            // started through it needs its own branch above.
            false
        }
    }

    /**
     * 自動取得実行を停止する。
     */
    private fun stopCheckUpdateTimelineJob() {
        // Cancels the loop and clears the field, so the next startCheckUpdateTimelineJob launches
        // a fresh loop.
        checkUpdateTimelineJob?.cancel()
        checkUpdateTimelineJob = null
    }

    /**
     * BTCameraServiceが起動済みの場合、BLEスキャンの再開を要求する
     */
    private fun requestBLEScan() {
        // Queues a RESTART_SCANNING request only when the last startupBTCameraService check found
        // the service already active.
        LogUtil.log(className, "requestBLEScan", " isStartedBTCameraService:" + isStartedBTCameraService)
        if (isStartedBTCameraService) {
            val data = RequestData()
            data.requestId = QueueRequestId.RESTART_SCANNING
            BLEQueue.addQueue(data)
        }
    }

    /**
     * Fires when the first activity of the process becomes visible; the timeline start here does
     * nothing if startupService already launched the loop.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        startupService()

        // BLEスキャンを復旧する
        requestBLEScan()

        // ログイン情報を取得する
        LoginUserRepository.startCheckUserStatus()

        // 自動画像受信タイムライン更新を動作準備する
        startCheckUpdateTimelineJob()
    }

    /**
     * onResume
     *  : Called when the lifecycle owner state becomes RESUMED.
     *  ▼ processing
     *      ・start Network Monitor Service
     *      ・start Bluetooth Camera Service
     *      ・change Location Service state
     *      ・start Server Linkage Service
     *      ・start FW Update Info Service
     *      ・start Auto FW Service
     *      ・start get Camera Info At Interval
     *      ・start BLEScan
     */
    override fun onResume(owner: LifecycleOwner) {
        // isForeground is set before the services are re-checked, so the timeline loop sees the
        // foreground state at once. Each start helper returns early for services that are still
        // running.
        super.onResume(owner)
        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        isForeground = true
        LogUtil.log(className, functionName, "[" + Exception().stackTrace[0].lineNumber + "]: foreground->" + isForeground)

        // NetworkMonitorServiceの起動
        startupNetworkMonitorService()

        // BTCameraServiceの起動
        startupBTCameraService()

        // Locationの起動
        startupLocationService()

        // ServerLinkageServiceの起動
        if (!ServerLinkageService.isActive(applicationContext)) {
            // The service is checked here and again inside startupTargetService.
            LogUtil.log("MainApplication", functionName, "start ServerLinkageService.")
            startupTargetService(Intent(applicationContext, ServerLinkageService::class.java))
        }

        // FWUpdateInfoServiceの起動
        startupFWUpdateInfoService()

        // AutoFWServiceの起動
        startupFWUpdateService()

        // get Camera Info At Interval Serviceの起動
        startupPeriodicFetchingInformation()

        // 自動画像受信タイムライン更新の再動作準備をする
        startCheckUpdateTimelineJob()

        // BLEスキャンを復旧する
        requestBLEScan()
    }

    /**
     * onPause
     *  : Called when the lifecycle owner state becomes PAUSED.
     *  ▼ processing
     *      ・foreground flag off.
     *      ・change Location Service state.
     */
    override fun onPause(owner: LifecycleOwner) {
        // Clearing isForeground makes the timeline loop skip checks from its next pass unless the
        // app is resident.
        super.onPause(owner)
        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        isForeground = false
        LogUtil.log(className, functionName, "[" + Exception().stackTrace[0].lineNumber + "]: foreground->" + isForeground)

        // Locationの稼働状態を変化させる
        startupLocationService()
    }

    /**
     * onStop
     *  : Called when the lifecycle owner state becomes STOPPED.
     *  ▼ processing
     *      ・get Camera Info At Interval Service：unbindService.
     */
    override fun onStop(owner: LifecycleOwner) {
        // Unbinding does not trigger onServiceDisconnected, so the bound flag is cleared by hand.
        // The next startupService then sees the model as unbound and binds again.
        super.onStop(owner)
        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        // get Camera Info At Interval Serviceの停止
        unbindService(PeriodicFetchingInformationModel.getServiceConnection())
        PeriodicFetchingInformationModel.setBound(false)
        LogUtil.log(className, functionName, "[" + Exception().stackTrace[0].lineNumber + "]: unbindService mBound->" + PeriodicFetchingInformationModel.isBinding())
    }

    /**
     * Activity生成時にアプリ生存フラグを立てる。
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Reset on every creation, so a later destroy in the background is the only thing that
        // clears it.
        isAliveApp = true
    }

    /**
     * Only the first start (0 to 1) sets the foreground state and runs the location and analytics
     * steps, because the counter is read before it is increased. Example: A starts (0 to 1, runs),
     * B starts (1 to 2, skipped), A stops (2 to 1), B stops (1 to 0, foreground off).
     */
    override fun onActivityStarted(activity: Activity) {
        if (startedCount == 0) {
            isRunningInForeground = true
            LogUtil.log("MainApplication", "onActivityStarted", "startedCount:" + startedCount + ", isRunningInForeground:" + isRunningInForeground)

            // 設定が無効 かつ 停止されている場合は開始する
            if (!AppSettingRepository.appSettingInfoRepository.runLocationFlag && LocationService.isStopSelfLocation) {
                // Restarts location sync only when the setting is off and the service had stopped
                // itself.
                LocationService.changeBackgroundLocationSynchronization()
            }

            // ネットワーク接続を待ってから実行する。
            CoroutineScope(Dispatchers.IO).launch {
                // Waits up to about 200 ms for the network before linking analytics, then links
                // even if still offline.
                waitServiceStarted()
                LoginUserRepository.execAnalyticsLink()
            }
        }

        startedCount = startedCount + 1
    }

    override fun onActivityResumed(activity: Activity) {
        val functionName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log("MainApplication", functionName, "activity[" + activity.javaClass.simpleName + "]")
        // Replaced on each resume, so it points to the most recently resumed activity.
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // Decremented before the compare, so the last visible activity stopping drives the count
        // to zero.
        startedCount = startedCount - 1
        if (startedCount == 0) {
            isRunningInForeground = false

            LogUtil.log("MainApplication", "onActivityStopped", "startedCount:" + startedCount + ", isRunningInForeground:" + isRunningInForeground)

            // 設定が無効 かつ 停止されていない場合は停止する
            if (!AppSettingRepository.appSettingInfoRepository.runLocationFlag && !LocationService.isStopSelfLocation) {
                // Stops the location service when the setting is off and the service has not
                // stopped itself.
                val intent = Intent(context, LocationService::class.java)
                if (!instance.stopService(intent)) {
                    LogUtil.log("MainApplication", "onActivityDestroyed(activity)", "failed stopService. intent:" + intent, LogUtil.LogLevel.ERROR)
                }
                // The status is set to Stop even when stopService reported failure.
                LocationRepository.serviceStatus = LocationRepository.LocationServiceStatus.Stop
            }
        }
    }

    /**
     * Activityが破棄され、アプリがバックグラウンドの場合に
     * 終了処理を行う。
     */
    override fun onActivityDestroyed(activity: Activity) {
        // Acts only when no activity is started; when the user backs out of the last activity,
        // onStop runs before onDestroy, so the count is already zero.
        if (!isRunningInForeground) {
            isAliveApp = false
            LogUtil.log("MainApplication", "onActivityDestroyed", "isAliveApp:" + isAliveApp)

            // 終了中で、位置情報連携または常駐設定のいずれかが無効の場合のみ実施する
            val finishing = activity.isFinishing
            // Location stop needs isFinishing, Android 14 or later, and either location sync or
            // resident mode turned off. A configuration change has isFinishing false, so it stops
            // nothing.
            if (finishing && (!AppSettingRepository.appSettingInfoRepository.runLocationFlag
                || !AppSettingRepository.appSettingInfoRepository.appResident)
                ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // LocationServiceが動作停止されていない場合
                    if (LocationRepository.serviceStatus != LocationRepository.LocationServiceStatus.Stop) {
                        val intent = Intent(context, LocationService::class.java)
                        if (!instance.stopService(intent)) {
                            LogUtil.log("MainApplication", "onActivityDestroyed(activity)", "failed stopService. intent:" + intent, LogUtil.LogLevel.ERROR)
                        }
                    }
                }
            }

            // 常駐設定が無効な場合は実行する。
            if (finishing && !AppSettingRepository.appSettingInfoRepository.appResident) {
                // Android14以降で、BTCameraServiceが停止していなければ停止する。
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Stops the camera service on Android 14 or later unless the service has
                    // already stopped itself.
                    if (!BTCameraService.isStopSelf()) {
                        val intent = Intent(context, BTCameraService::class.java)
                        if (!instance.stopService(intent)) {
                            LogUtil.log("MainApplication", "onActivityDestroyed(activity)", "failed stopService. intent:" + intent, LogUtil.LogLevel.ERROR)
                        }
                    }
                }

                // 自動画像受信が完了状態の場合はプロセスを終了しない
                if (AutoImageReceiveRepository.receiveStatus.value == AutoImageReceiveStatus.Complete)
                {
                    // Keeps the process alive when automatic image receive reports Complete.
                    return
                }
                LogUtil.log("MainApplication", "onActivityDestroyed", "kill the process.")
                // Ends the process at once, so nothing after this line runs, including the
                // timeline stop below.
                Process.killProcess(Process.myPid())
            }
        }

        // Runs only on a destroy while no activity is started, and cancels the timeline loop
        // until the next onStart or onResume starts it again.
        if (!isRunningInForeground) {
            stopCheckUpdateTimelineJob()
        }
    }

    /**
     * Left empty; required by ActivityLifecycleCallbacks.
     */
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
