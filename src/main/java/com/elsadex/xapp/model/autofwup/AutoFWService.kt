/*
 * Runs a background loop that downloads firmware for each model on a priority list, in 1 MiB split
 * parts, and then merges and compresses the parts. The loop only downloads while the app is in the
 * foreground and the network matches the auto-update setting. onStartCommand starts the loop on an
 * IO coroutine. autoFWDownloadProc walks the list through startDownloadByModel, and startDownload
 * fetches each missing part through startDownloadComm, saving progress to
 * SplitFWDownloadRepository after each part so a later run resumes there. Companion flags are
 * shared by every instance: isFWDownloadProgressing allows one loop at a time, and
 * suspendFWDownload and resumeFWDownload pause and restart the work through isSuspendFWDownload
 * and a zero-permit semaphore.
 */
package com.elsadex.xapp.model.autofwup

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.entity.AutoFWUpdateMode
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadInfo
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.io.FileAlreadyExistsException
import kotlin.io.path.name
import kotlin.jvm.internal.Ref
import kotlin.math.round
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient

/**
 * A started, unbound service: onBind returns null, and the work is driven from onStartCommand and
 * torn down in onDestroy.
 */
class AutoFWService: Service() {

    /**
     * State here lives in the process rather than the service instance, so it survives a destroyed
     * service and is seen by callers that have no reference to it.
     */
    companion object {

        /**
         * Set by onStartCommand before the loop starts and cleared by the loop itself when it
         * ends. A second onStartCommand returns early while it is true, and isActive counts it as
         * running.
         */
        @Volatile
        internal var isFWDownloadProgressing: Boolean = false
        /**
         * True while autoFWDownloadProc is working through the priority list. suspendFWDownload
         * does nothing unless this is set, because only that loop ever releases the semaphore a
         * suspender waits on.
         */
        @Volatile
        private var isPressingDownload: Boolean = false
        /**
         * True only for the duration of a suspendFWDownload call, so that overlapping calls return
         * at once instead of waiting on the same semaphore.
         */
        @Volatile
        private var isStartSuspendFWDownload: Boolean = false
        /**
         * Read before each model in startDownloadByModel and before each part in startDownload.
         * When set, the download stops at the next boundary with DownloadSuspend, after saving the
         * part index so the work resumes from there.
         */
        @Volatile
        internal var isSuspendFWDownload: Boolean = false
        /**
         * With zero permits, tryAcquire blocks until some other thread calls release.
         */
        private const val SUSPEND_SEMAPHORE_PERMITS: Int = 0
        @Volatile
        private var suspendSemaphore: Semaphore? = null
        @Volatile
        private var activeFWDownloadJob: Job? = null
        /**
         * Milliseconds between polls in the outer loop and in stopAutoFWDownload.
         */
        private const val WAIT_INTERVAL: Long = 500L
        /**
         * Milliseconds autoFWDownloadProc sleeps per pass while the download is suspended.
         */
        private const val SUSPEND_INTERVAL: Long = 100L
        /**
         * Seconds, applied as both the connect and read timeout on httpClientBuilder.
         */
        private const val DOWNLOAD_TIMEOUT: Long = 15L
        private const val FOR_MILLISECOND_CALC: Long = 1000L
        /**
         * Upper bound, in seconds, that suspendFWDownload waits for the loop to confirm it has
         * paused.
         */
        private const val DOWNLOAD_COMPLETE_TIMEOUT: Long = 60L
        /**
         * stopDownloadComm cancels only calls whose request tag equals this string.
         */
        private const val DOWNLOAD_REQUEST_TAG: String = "AutoFWServiceFWDownload"
        /**
         * onCreate registers the service's receiver for this same action, so a broadcast of it
         * finds a receiver only while an instance is alive.
         */
        private const val ACTION_SERVICE_PING = "com.elsadex.xapp.model.autofwup.AutoFWService_is_running"
        /**
         * Used as the log tag by the companion functions, which have no instance className.
         */
        private const val COMPANION_CLASS_NAME = "AutoFWServiceCompanion"

        private const val OUTPUT_LOG_EVERY_FEW_SECOND: Long = 5L

        /** The method that called the one reading this, taken from the current stack. */
        internal val callerMethodName: String
            get() = Throwable().stackTrace.getOrNull(2)?.methodName ?: ""

        /**
         * LocalBroadcastManager.sendBroadcast returns true only when some receiver matches the
         * intent, so the ping is true while an instance has registered its receiver. The progress
         * flag also covers a loop that is still running after its instance unregistered.
         */
        fun isActive(context: Context): Boolean {
            val methodName = Utils.getMethodName(::isActive.javaClass.enclosingMethod)
            LogUtil.log(COMPANION_CLASS_NAME, methodName, "----->")
            var isActive: Boolean = LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_SERVICE_PING))
            isActive = isActive || isFWDownloadProgressing
            LogUtil.log(COMPANION_CLASS_NAME, methodName, "<----- isActive="+isActive)
            return isActive
        }

        /**
         * Blocks the calling thread until the download loop has paused or
         * DOWNLOAD_COMPLETE_TIMEOUT (60 s) passes. Nothing happens if a suspend is already under
         * way, or if the service is not active or no download loop is running. The suspend flag is
         * set before the wait, so the loop sees it at the next model or part boundary.
         */
        fun suspendFWDownload(context: Context) {
            val methodName = Utils.getMethodName(::suspendFWDownload.javaClass.enclosingMethod)
            LogUtil.log(COMPANION_CLASS_NAME, methodName, "-----> caller="+getCallerMethodName())
            if (isStartSuspendFWDownload || isSuspendFWDownload) {
                LogUtil.log(COMPANION_CLASS_NAME, methodName, "auto FW service suspend started.")
            } else {
                if (isActive(context) && isPressingDownload) {
                    isStartSuspendFWDownload = true
                    try {
                        LogUtil.log(COMPANION_CLASS_NAME, methodName, "auto FW service suspend processing start.")
                        // When no semaphore exists, a new zero-permit one makes the tryAcquire
                        // below wait for autoFWDownloadProc's release.
                        if (suspendSemaphore == null) {
                            suspendSemaphore = Semaphore(SUSPEND_SEMAPHORE_PERMITS)
                        } else {
                            suspendSemaphore?.release()
                        }
                        isSuspendFWDownload = true
                        // The return value is not checked, so a timeout and a confirmed pause both
                        // log completion and leave isSuspendFWDownload set.
                        suspendSemaphore?.tryAcquire(DOWNLOAD_COMPLETE_TIMEOUT, TimeUnit.SECONDS)
                        LogUtil.log(COMPANION_CLASS_NAME, methodName, "auto FW service suspend completed.")
                    } catch (error: Exception) {
                        LogUtil.log(COMPANION_CLASS_NAME, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
                    } finally {
                        // Runs even if the wait throws, so later suspend calls are not locked out.
                        isStartSuspendFWDownload = false
                        LogUtil.log(COMPANION_CLASS_NAME, methodName, "auto FW service suspend processing end.")
                    }
                } else {
                    LogUtil.log(COMPANION_CLASS_NAME, methodName, "auto FW service not started.")
                }
            }
            LogUtil.log(COMPANION_CLASS_NAME, methodName, "<-----")
        }

        /**
         * Runs ResumeFWDownloadTask to completion inside runBlocking, which blocks the calling
         * thread until the task returns.
         */
        fun resumeFWDownload(context: Context) {
            val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
            runBlocking {
                ResumeFWDownloadTask(methodName, context)()
            }
        }

        /**
         * Clears a suspension. The release wakes any suspendFWDownload still waiting, and the flag
         * reset lets startDownloadByModel and startDownload proceed on their next check. When not
         * suspended, nothing changes.
         */
        fun resumeFWDownload() {
            val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
            LogUtil.log(COMPANION_CLASS_NAME, methodName, "----->")
            if (isSuspendFWDownload) {
                suspendSemaphore?.release()
                suspendSemaphore = null
                isSuspendFWDownload = false
                LogUtil.log(COMPANION_CLASS_NAME, methodName, "auto FW service resume completed.")
            } else {
                LogUtil.log(COMPANION_CLASS_NAME, methodName, "auto FW service not suspend.")
            }
            LogUtil.log(COMPANION_CLASS_NAME, methodName, "<-----")
        }

        /**
         * Stack index 0 is this method and 1 is its caller, so index 2 is the caller's caller.
         * From suspendFWDownload, that is whoever called suspendFWDownload, returned as class name
         * dot method name.
         */
        fun getCallerMethodName(): String {
            val stackTrace = Throwable().stackTrace
            return stackTrace[2].className+"."+stackTrace[2].methodName
        }

    }

    /**
     * Outcome of one model or one part download. autoFWDownloadProc ends with success only on
     * DownloadAllComplete or DownloadStop. It retries on DownloadSuspend and DownloadIncomplete,
     * and treats every other value as a failure that ends the pass.
     */
    internal enum class DownloadResult {
        DownloadComplete,
        DownloadAllComplete,
        DownloadIncomplete,
        DownloadStop,
        DownloadSuspend,
        NoSplitFWDownloadInfo,
        FileCreateError,
        FolderCreateError,
        LackOfStrageError,
        MergeFileSaveError,
        CompressedFileSaveError,
        DownloadTimeout,
        DownloadError,
        UnknownError
    }

    /**
     * Log tag for the instance methods.
     */
    internal val className: String = this::class.java.simpleName
    /**
     * stopDownloadComm looks through this client's dispatcher for tagged calls. Clients built from
     * httpClientBuilder share that dispatcher, because OkHttp's newBuilder keeps it.
     */
    private var httpClient = OkHttpClient()
    internal val httpClientBuilder = httpClient.newBuilder()
    /**
     * round(10.0) is 10, so the throttled logs below print on the 11th call and on every 11th call
     * after that.
     */
    private val execResetCount: Long = round(10F.toDouble()).toLong()
    private val localBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(applicationContext)
    }
    // Registered only so that the ping broadcast finds a receiver while the service is alive.
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
    /**
     * The IO coroutine started by startAutoFWDownload; cancelJobIfNecessary cancels it only while
     * it is still active.
     */
    private var fwDownloadJob: Job? = null

    /**
     * Sets the timeouts on the builder only; httpClient itself keeps its own settings.
     */
    init {
        httpClientBuilder.connectTimeout(DOWNLOAD_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DOWNLOAD_TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Registers the ping receiver so that isActive reports this instance as running.
     */
    override fun onCreate() {
        super.onCreate()

        val methodName = Utils.getMethodName(::onCreate.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")

        // This clears a flag left over from an earlier instance, since the companion state
        // outlives the service. A loop that is still running keeps its flag.
        if (activeFWDownloadJob?.isActive != true) {
            isFWDownloadProgressing = false
        }

        // Unregistering first keeps the receiver from being registered twice.
        // LocalBroadcastManager ignores an unregister for a receiver it does not hold.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        localBroadcastManager.registerReceiver(broadcastReceiver,
            IntentFilter("com.elsadex.xapp.model.autofwup.AutoFWService_is_running")
        )
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Only one download loop may exist. A start request while the flag is set returns without
     * touching it. Otherwise the flag is set before the loop starts, the repository stop flag is
     * cleared, and any leftover suspension is lifted so the new loop is not paused from the start.
     * START_NOT_STICKY means the system does not recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val methodName = Utils.getMethodName(::onStartCommand.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        if (isFWDownloadProgressing) {
            LogUtil.log(className, methodName, "<----- exit because FW download progressing.")
            return START_NOT_STICKY
        } else {
            isFWDownloadProgressing = true
            SplitFWDownloadRepository.isSplitDownloadStop.value = false
            resumeFWDownload()
            startAutoFWDownload()
        }
        LogUtil.log(className, methodName, "<-----")
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Teardown runs on a Default coroutine because stopAutoFWDownload blocks, polling every 500 ms
     * until the loop clears its flag. Resuming first clears any suspension and wakes any waiting
     * suspender. The two AutoFWUpdateStopping events, true and then false, bracket the whole
     * teardown for listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        val methodName = Utils.getMethodName(::onDestroy.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        CoroutineScope(Dispatchers.Default).launch {
            LogUtil.log(className, methodName, "-----> CoroutineScope.")
            postAutoFWUpdateStopping(true)
            resumeFWDownload()
            stopAutoFWDownload()
            localBroadcastManager.unregisterReceiver(broadcastReceiver)
            postAutoFWUpdateStopping(false)
            LogUtil.log(className, methodName, "<----- CoroutineScope")
        }
        LogUtil.log(className, methodName, "<-----")
    }

    /**
     * Posts the stopping state under UserInfoKey.Result on the app's event bus.
     */
    private fun postAutoFWUpdateStopping(isStopping: Boolean) {
        val eventData: MutableMap<UserInfoKey, Any> = mutableMapOf(UserInfoKey.Result to isStopping)
        CustomEventBus.post(CustomEvent(CustomEvent.Type.AutoFWUpdateStopping, eventData))
    }

    /**
     * Starts the polling loop on a new IO coroutine after cancelling any earlier active job, and
     * records the job in the companion for later instances. The method returns as soon as the job
     * is launched; the try only covers launching it.
     */
    private fun startAutoFWDownload() {
        val methodName = Utils.getMethodName(::startAutoFWDownload.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        try {
            var count0: Long = 0
            cancelJobIfNecessary()
            var count1: Long = 0
            fwDownloadJob = CoroutineScope(Dispatchers.IO).launch {
                // Each pass reads the current mode and network state, so a change in settings or
                // connectivity takes effect on the next pass.
                while (isFWDownloadProgressing) {
                    // first picks the mode whose value matches the stored setting.
                    val autoFWUpdateMode: AutoFWUpdateMode = AutoFWUpdateMode.values().first { it.value == AppSettingRepository.appSettingInfoRepository.autoFWUpdateMode }
                    val isNetWorkConnect: Boolean = NetworkMonitorRepository.isNetWorkConnect.value
                    val isWiFiConnect: Boolean = NetworkMonitorRepository.isWiFiConnect.value
                    count0 = outputLogEverySpecifiedNumberOfTimes(methodName, "autoFWUpdateMode=${autoFWUpdateMode.name} isWiFiConnect=$isWiFiConnect isNetWorkConnect=$isNetWorkConnect", count0, execResetCount)
                    // NotUse never downloads, WiFiOnly needs Wi-Fi, and AllNetwork needs any
                    // network. For example, WiFiOnly with Wi-Fi down skips to the else branch and
                    // polls again after 500 ms.
                    if (autoFWUpdateMode != AutoFWUpdateMode.NotUse && (autoFWUpdateMode != AutoFWUpdateMode.WiFiOnly || isWiFiConnect) && (autoFWUpdateMode != AutoFWUpdateMode.AllNetwork || isNetWorkConnect)) {
                        // A true result means all firmware is done or a stop was seen, so the loop
                        // ends. A false result is an error: unless a stop is needed, the last
                        // connected camera's info is registered again and the loop retries after
                        // 500 ms.
                        if (autoFWDownloadProc()) {
                            isFWDownloadProgressing = false
                            LogUtil.log(className, methodName, "FW download end.")
                        } else {
                            if (isNeedStopService()) {
                                isFWDownloadProgressing = false
                            } else {
                                SplitFWDownloadRepository.registerSplitFWDownloadInfoOfLastConnectedCamera()
                                count1 = outputLogEverySpecifiedNumberOfTimesWithDelay(methodName, "auto FW service continue processing because error.", count1, execResetCount)
                            }
                        }
                    } else {
                        if (isNeedStopService()) {
                            isFWDownloadProgressing = false
                        } else {
                            count1 = outputLogEverySpecifiedNumberOfTimesWithDelay(methodName, "auto FW service continue processing.", count1, execResetCount)
                        }
                    }
                }
                LogUtil.log(className, methodName, "auto FW service stop self.")
                // The loop ends only after clearing isFWDownloadProgressing, so the onDestroy that
                // follows finds the flag already down.
                stopSelf()
            }
            activeFWDownloadJob = fwDownloadJob
        } catch (error: Exception) {
            LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
        } finally {
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * Sets the repository stop flag, which isNeedStopService reports, and then blocks, polling
     * every 500 ms until the loop clears isFWDownloadProgressing. The job is cancelled only after
     * that, so the loop is not cut off mid-step.
     */
    private fun stopAutoFWDownload() {
        val methodName = Utils.getMethodName(::stopAutoFWDownload.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        try {
            var count: Long = 0
            SplitFWDownloadRepository.isSplitDownloadStop.value = true
            while (isFWDownloadProgressing) {
                count = outputLogEverySpecifiedNumberOfTimes(methodName, "auto FW service stopping", count, execResetCount)
                Thread.sleep(WAIT_INTERVAL)
            }
            cancelJobIfNecessary()
            LogUtil.log(className, methodName, "auto FW service stopped.")
        } catch (error: Exception) {
            LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
        } finally {
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * Returns true when the list is finished, empty or stopped, and false when a model fails or an
     * exception is thrown. Either way, tagged HTTP calls still queued or running are cancelled on
     * the way out.
     */
    private fun autoFWDownloadProc(): Boolean {
        val methodName = Utils.getMethodName(::autoFWDownloadProc.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        try {
            var result: Boolean
            var count: Long = 0
            var isAllComplete: Boolean = false
            // Marks a download pass as running; suspendFWDownload acts only while this is set.
            isPressingDownload = true
            while (isPressingDownload) {
                if (isNeedStopService()) {
                    isPressingDownload = false
                    isAllComplete = true
                    break
                } else if (isSuspendFWDownload) {
                    suspendSemaphore?.release()
                    suspendSemaphore = null
                    Thread.sleep(SUSPEND_INTERVAL)
                } else {
                    // The priority list is read again on every pass, so changes to it take effect
                    // on the next attempt.
                    val priorityModelNameList: MutableList<String> = SplitFWDownloadRepository.splitFWDownloadPriorityInfo
                    if (priorityModelNameList.isEmpty()) {
                        LogUtil.log(className, methodName, "priority list empty.")
                        isPressingDownload = false
                        isAllComplete = true
                        break
                    }
                    when (startDownloadByModel(priorityModelNameList)) {
                        DownloadResult.DownloadAllComplete -> {
                            isAllComplete = true
                            isPressingDownload = false
                        }
                        DownloadResult.DownloadStop -> {
                            isAllComplete = true
                            isPressingDownload = false
                        }
                        // Suspend and Incomplete go round again without sleeping. The next pass
                        // either waits in the suspend branch or calls startDownloadByModel again.
                        DownloadResult.DownloadSuspend -> {
                            count = outputLogEverySpecifiedNumberOfTimes(methodName, "FW download suspend or download incomplete.", count, execResetCount)
                        }
                        DownloadResult.DownloadIncomplete -> {
                            count = outputLogEverySpecifiedNumberOfTimes(methodName, "FW download suspend or download incomplete.", count, execResetCount)
                        }
                        else ->
                        {
                            isPressingDownload = false
                        }
                    }
                }
            }

            result = isAllComplete
            stopDownloadComm()
            LogUtil.log(className, methodName, "<----- result=$result")
            return result
        } catch (error: Exception) {
            LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
            stopDownloadComm()
            LogUtil.log(className, methodName, "<----- result=false")
            return false
        }
    }

    /**
     * cancel is cooperative. The job stops at its next suspension point, such as the delay in the
     * retry wait, and the blocking work between those points is not interrupted.
     */
    private fun cancelJobIfNecessary() {
        val methodName = Utils.getMethodName(::cancelJobIfNecessary.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        try {
            fwDownloadJob?.let {
                if(it.isActive) {
                    it.cancel()
                    fwDownloadJob = null
                    LogUtil.log(className, methodName, "job cancelled.")
                }
            }
        } catch (error: Exception) {
            LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
        } finally {
            LogUtil.log(className, methodName, "<-----")
        }
    }

    /**
     * Checked before every model and every part. Either the app leaving the foreground or the
     * repository stop flag is enough to stop.
     */
    internal fun isNeedStopService(): Boolean {
        val methodName = Utils.getMethodName(::isNeedStopService.javaClass.enclosingMethod)
        if (!MainApplication.isRunningInForeground) {
            LogUtil.log(className, methodName, "auto FW service stop because background.")
            return true
        }
        if (SplitFWDownloadRepository.isSplitDownloadStop.value) {
            LogUtil.log(className, methodName, "auto FW service stop because stop instruction.")
            return true
        }
        return false
    }

    /**
     * Same counting as outputLogEverySpecifiedNumberOfTimes, then a 500 ms delay, which is also
     * the point where a cancelled job stops.
     */
    private suspend fun outputLogEverySpecifiedNumberOfTimesWithDelay(methodName: String, logMessage: String, oldCounter: Long, count: Long): Long {
        val newCounter: Long = outputLogEverySpecifiedNumberOfTimes(methodName, logMessage, oldCounter, count)
        delay(WAIT_INTERVAL)
        return newCounter
    }

    /**
     * Returns the counter the caller must store for the next call. With count 10, counters 0
     * through 9 only increment; at 10 the message is logged and the counter returns to 0. Starting
     * from 0, the first log is therefore on the 11th call.
     */
    private fun outputLogEverySpecifiedNumberOfTimes(methodName: String, logMessage: String, oldCounter: Long, count: Long): Long {
        var newCounter: Long = oldCounter
        if (oldCounter >= count) {
            LogUtil.log(className, methodName, logMessage)
            newCounter = 0
        } else {
            newCounter = oldCounter + 1
        }
        return newCounter
    }

    /**
     * Walks the models in priority order. Each return inside forEach is a non-local return from
     * this method, so the first stop, suspend, or any model that is not DownloadComplete ends the
     * whole walk with that result. Models already complete are skipped but still counted. The
     * finally block logs whichever result was returned.
     */
    private fun startDownloadByModel(priorityModelNameList: MutableList<String>): DownloadResult {
        val methodName = Utils.getMethodName(::startDownloadByModel.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        var downloadResult: DownloadResult = DownloadResult.UnknownError
        try {
            val totalModelCount: Long = priorityModelNameList.size.toLong()
            var downLoadedTotalModelCount: Long = 0
            priorityModelNameList.forEach { modelName: String ->
                if (isNeedStopService()) {
                    downloadResult = DownloadResult.DownloadStop
                    return downloadResult
                } else if (isSuspendFWDownload) {
                    downloadResult = DownloadResult.DownloadSuspend
                    return downloadResult
                } else {
                    // A model with no saved split info stops the walk with NoSplitFWDownloadInfo
                    // instead of moving on to the next model.
                    val info: SplitFWDownloadInfo? = SplitFWDownloadRepository.getInfo(modelName)
                    if (info != null) {
                        if (info.isDownloadComplete()) {
                            LogUtil.log(
                                className,
                                methodName,
                                "$modelName FW download completed so skip."
                            )
                        } else {
                            // Requires at least 100 MiB of free storage.
                            if (Utils.getSystemFreeSize(MainApplication.context) < 104857600L) {
                                downloadResult = DownloadResult.LackOfStrageError
                                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_LACK_OF_STRAGE_AUTO_FWUPDATE_DOWNLOAD)
                                return downloadResult
                            }
                            // downloadStartTime is set and saved only when the folder is first
                            // created. A resumed download finds the folder already there and keeps
                            // its original start time.
                            val fwSplitFolderPath: Path = Paths.get(XAppCommon.fwSplitFolderPath(modelName))
                            try {
                                if (!Files.exists(fwSplitFolderPath)) {
                                    Files.createDirectory(fwSplitFolderPath)
                                    info.downloadStartTime = Instant.now()
                                    SplitFWDownloadRepository.addInfo(info)
                                }
                            } catch (error: Exception) {
                                LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
                                downloadResult = DownloadResult.FolderCreateError
                                return downloadResult
                            }
                            downloadResult = startDownload(modelName, info, fwSplitFolderPath)
                            if (downloadResult != DownloadResult.DownloadComplete) {
                                return downloadResult
                            } else {
                                LogUtil.log(
                                    className,
                                    methodName,
                                    "$modelName FW download complete."
                                )
                            }
                        }
                    } else {
                        downloadResult = DownloadResult.NoSplitFWDownloadInfo
                        return downloadResult
                    }
                    // Every path that does not return early reaches this line, so finishing the
                    // walk normally leaves the count equal to the list size.
                    downLoadedTotalModelCount += 1
                }
            }
            // For example, a list of 3 models that all complete or are skipped gives 3 >= 3 and
            // DownloadAllComplete.
            if(downLoadedTotalModelCount >= totalModelCount) {
                downloadResult = DownloadResult.DownloadAllComplete
            } else {
                downloadResult = DownloadResult.DownloadIncomplete
            }
            return downloadResult
        } catch (error: Exception) {
            LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
            downloadResult = DownloadResult.UnknownError
            return downloadResult
        } finally {
            LogUtil.log(className, methodName, "<----- result=${downloadResult.name}")
        }
    }

    /**
     * Fetches parts numbered from the saved branchFWNumber up to totalSplitFWNumber inclusive. A
     * part's file existing marks it as done. After the last part, the parts are merged and
     * compressed. Progress is published to the repository for display and hidden again in finally.
     * Every early return saves branchFWNumber, so the next call starts at the part that was
     * interrupted.
     */
    private fun startDownload(modelName: String, splitFWDownloadInfo: SplitFWDownloadInfo, fwSplitFolderPath: Path): DownloadResult {
        val methodName = Utils.getMethodName(::startDownload.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> modelName=$modelName info modelName=${splitFWDownloadInfo.modelName} info fwVersion=${splitFWDownloadInfo.fwVersion} info fwSize=${splitFWDownloadInfo.fwSize} info Sha256=${splitFWDownloadInfo.sha256}")
        var result: DownloadResult = DownloadResult.UnknownError
        try {
            SplitFWDownloadRepository.isShowDownloadInfo.value = true
            SplitFWDownloadRepository.downloadModelName.value = modelName
            SplitFWDownloadRepository.downloadCount.value = splitFWDownloadInfo.branchFWNumber
            SplitFWDownloadRepository.totalDownloadCount.value = splitFWDownloadInfo.totalSplitFWNumber
            LogUtil.log(className, methodName, "branch start num=${splitFWDownloadInfo.branchFWNumber} branch total num=${splitFWDownloadInfo.totalSplitFWNumber}")
            var count: Long = splitFWDownloadInfo.branchFWNumber
            var partFirstPosition: Long = 0
            var partEndPosition: Long = 0
            while (count <= splitFWDownloadInfo.totalSplitFWNumber) {
                SplitFWDownloadRepository.downloadCount.value = count
                if (isNeedStopService()) {
                    result = DownloadResult.DownloadStop
                    splitFWDownloadInfo.branchFWNumber = count
                    SplitFWDownloadRepository.addInfo(splitFWDownloadInfo)
                    return result
                } else {
                    if (isSuspendFWDownload) {
                        result = DownloadResult.DownloadSuspend
                        splitFWDownloadInfo.branchFWNumber = count
                        SplitFWDownloadRepository.addInfo(splitFWDownloadInfo)
                        return result
                    }
                    // Files.createFile either creates the file or throws if it already exists, so
                    // the file doubles as a marker that decides whether this part still needs
                    // downloading.
                    val fwSplitFilePath: Path = fwSplitFolderPath.resolve(splitFWDownloadInfo.getSplitFWDownloadFileName(count))
                    var notExists: Boolean = false
                    try {
                        Files.createFile(fwSplitFilePath)
                        notExists = true
                    } catch (error: FileAlreadyExistsException) {
                        notExists = false
                    } catch (error: java.nio.file.FileAlreadyExistsException) {
                        notExists = false
                    } catch (error: Exception) {
                        LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
                        result = DownloadResult.FileCreateError
                        splitFWDownloadInfo.branchFWNumber = count
                        SplitFWDownloadRepository.addInfo(splitFWDownloadInfo)
                        return result
                    }
                    if (notExists) {
                        // Each split part covers 1 MiB of the firmware file.
                        partFirstPosition = (count - 1) * 1048576L
                        partEndPosition = partFirstPosition + (1048576L - 1)
                        if (partEndPosition > splitFWDownloadInfo.fwSize) {
                            partEndPosition = splitFWDownloadInfo.fwSize
                        }
                        val (downloadResult, byteArrayResponseBody) = startDownloadComm(splitFWDownloadInfo.url, partFirstPosition, partEndPosition)
                        if (downloadResult != DownloadResult.DownloadComplete) {
                            // Removing the marker on failure means the next attempt downloads this
                            // part again instead of skipping it.
                            Utils.removeFile(fwSplitFilePath)
                            splitFWDownloadInfo.branchFWNumber = count
                            SplitFWDownloadRepository.addInfo(splitFWDownloadInfo)
                            result = downloadResult
                            AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_AUTO_FWUPDATE_DOWNLOAD)
                            return result
                        } else {
                            // The body is non-null whenever the result is DownloadComplete. A
                            // failed write removes the marker file, so the part is fetched again.
                            val isWritten = Utils.writeFileForByteArray(fwSplitFilePath, byteArrayResponseBody!!)
                            splitFWDownloadInfo.branchFWNumber = count
                            SplitFWDownloadRepository.addInfo(splitFWDownloadInfo)
                            if (!isWritten) {
                                Utils.removeFile(fwSplitFilePath)
                                result = DownloadResult.FileCreateError
                                return result
                            }
                            LogUtil.log(className, methodName, fwSplitFilePath.name+" write. size="+byteArrayResponseBody!!.size)
                        }
                    } else {
                        LogUtil.log(className, methodName, fwSplitFilePath.name+" exists so skip")
                    }
                    count += 1
                }
            }
            // Uses part 1's file creation time as the start of the elapsed-time measurement. The
            // call throws if that file is missing, and the outer catch turns that into
            // UnknownError.
            val fileCreateTime = Files.readAttributes(Paths.get(fwSplitFolderPath.toString(), splitFWDownloadInfo.getSplitFWDownloadFileName(1)), BasicFileAttributes::class.java)
                .creationTime().toInstant()
            // The compressed file is written into the split folder under getMargeFWFileName. On
            // either merge or compress failure, the model's info is deleted and an error is
            // reported, so that model is no longer treated as part-way done.
            if (SplitFWDownloadRepository.margeFWSplitFile(splitFWDownloadInfo)) {
                LogUtil.log(className, methodName, "success create merge file.")
                val compressedFilePath: Path = fwSplitFolderPath.resolve(splitFWDownloadInfo.getMargeFWFileName())
                if (SplitFWDownloadRepository.saveCompressFWFile(splitFWDownloadInfo, compressedFilePath.toString(), true)) {
                    LogUtil.log(className, methodName, "success save compress file.")
                    result = DownloadResult.DownloadComplete
                    // Setting branchFWNumber to the total and recording the end time are what the
                    // completion check relies on when the model comes up again.
                    splitFWDownloadInfo.branchFWNumber = splitFWDownloadInfo.totalSplitFWNumber
                    splitFWDownloadInfo.downloadEndTime = Instant.now()
                    SplitFWDownloadRepository.addInfo(splitFWDownloadInfo)
                    val elapsedTimeTemp = ChronoUnit.SECONDS.between(fileCreateTime, splitFWDownloadInfo.downloadEndTime)
                    // A duration of 0 seconds is not reported.
                    if(elapsedTimeTemp > 0) {
                        AnalyticsDataCollector.finishedAutoFwupDownload(elapsedTimeTemp.toDouble())
                    }
                } else {
                    LogUtil.log(className, methodName, "failed save compress file.")
                    result = DownloadResult.CompressedFileSaveError
                    SplitFWDownloadRepository.deleteInfo(splitFWDownloadInfo.modelName, true)
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_COMPRESS_AUTO_FWUPDATE_DOWNLOAD)
                }
            } else {
                LogUtil.log(className, methodName, "failed create merge file.")
                result = DownloadResult.MergeFileSaveError
                SplitFWDownloadRepository.deleteInfo(splitFWDownloadInfo.modelName, true)
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_AUTO_FWUPDATE_DOWNLOAD_FILE)
            }
            return result
        } catch (error: Exception) {
            LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
            result = DownloadResult.UnknownError
            return result
        } finally {
            SplitFWDownloadRepository.isShowDownloadInfo.value = false
            LogUtil.log(className, methodName, "<----- result=${result.name}")
        }
    }

    /**
     * Runs StartDownloadCommTask inside runBlocking, so the calling thread waits for the requested
     * byte range. Ref.ObjectRef carries the task's result out of the lambda. Any exception becomes
     * (UnknownError, null), so callers only read the body when the result is DownloadComplete.
     */
    private fun startDownloadComm(url: String, partFirstPosition: Long, partEndPosition: Long): Pair<DownloadResult, ByteArray?> {
        val methodName = Utils.getMethodName(::startDownloadComm.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        var result: DownloadResult = DownloadResult.UnknownError
        try {
            val ret = Ref.ObjectRef<Pair<DownloadResult, ByteArray?>>()
            runBlocking {
                ret.element = StartDownloadCommTask(this@AutoFWService, methodName, url, partFirstPosition, partEndPosition)()
            }
            result = ret.element.first
            return ret.element
        } catch (error: Exception) {
            LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
            result = DownloadResult.UnknownError
            return Pair(result, null)
        } finally {
            LogUtil.log(className, methodName, "<----- result=${result.name}")
        }
    }

    /**
     * Cancels the tagged download calls, queued ones first and then running ones. A failure to
     * list either group, or to cancel one call, is logged and does not stop the rest.
     */
    private fun stopDownloadComm() {
        val methodName = Utils.getMethodName(::stopDownloadComm.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        val queuedCalls: List<okhttp3.Call>? = try {
            httpClient.dispatcher.queuedCalls().filter { call: okhttp3.Call ->
                call.request().tag() == AutoFWService.DOWNLOAD_REQUEST_TAG
            }
        } catch (error: Exception) {
            LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
            null
        }
        if(!queuedCalls.isNullOrEmpty()) {
            queuedCalls.forEach { call: okhttp3.Call ->
                try {
                    call.cancel()
                } catch (error: Exception) {
                    LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
                }
            }
        }
        val runningCalls: List<okhttp3.Call>? = try {
            httpClient.dispatcher.runningCalls().filter { call: okhttp3.Call ->
                call.request().tag() == AutoFWService.DOWNLOAD_REQUEST_TAG
            }
        } catch (error: Exception) {
            LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
            null
        }
        if(!runningCalls.isNullOrEmpty()) {
            runningCalls.forEach { call: okhttp3.Call ->
                try {
                    call.cancel()
                } catch (error: Exception) {
                    LogUtil.log(className, methodName, "Exception: " + error, LogUtil.LogLevel.ERROR)
                }
            }
        }
        LogUtil.log(className, methodName, "<-----")
    }
}
