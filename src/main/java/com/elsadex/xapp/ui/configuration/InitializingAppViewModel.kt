/*
 * Resets the app to its initial state: a background coroutine signs out a logged-in user, clears
 * repositories, caches and stored data, then restarts the camera-model, filter and firmware
 * background work before telling the UI, on the main thread, to show residence selection.
 * isExecuting blocks a second run until notifyAppInitializeResult clears it. The event-bus handler
 * registered in init and restartAutoFWUpdateThread share autoFWUpdateThreadCompleteSem, so the
 * reset can block until AutoFWService reports that it has stopped. didAborted decides whether
 * analytics user properties are reset before or after the data is cleared.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Application
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.InitProgressFlgMask
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.autofwup.AutoFWService
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.FilterInfoModel
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.common.XAppUpdateModel
import com.elsadex.xapp.model.configuration.ConfigurationModel
import com.elsadex.xapp.model.fwupdate.FWUpdateInfoModel
import com.elsadex.xapp.model.serverlinkage.ServerLinkageModel
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.activity_photo_list.ActivityPhotoListRepository
import com.elsadex.xapp.repository.app_review.AppReviewRepository
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.repository.backuprestore.BackupRestoreRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.common.XAppPreferencesRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.repository.filterInfo.FilterInfoRepository
import com.elsadex.xapp.repository.firmware.FirmwareRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.iptc.IPTCRepository
import com.elsadex.xapp.repository.localcontentsinfo.LocalContentsInfoRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.timeline.TimelineDetailRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.repository.uploaderror.UploadErrorRepository
import com.elsadex.xapp.repository.user_survey_answers.UserSurveyAnswersRepository
import com.elsadex.xapp.repository.xlog.XLogRepository
import com.elsadex.xapp.ui.common.UiUtils
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InitializingAppViewModel @Inject constructor(application: Application) : AndroidViewModel(application) {

    private val className = javaClass.simpleName
    /**
     * Set in execInitializeApp and cleared only in notifyAppInitializeResult, so it stays true for
     * the whole reset, including the hop to the main thread.
     */
    private var isExecuting = false

    /**
     * Compose-observed state that stays false until the reset finishes, then becomes true to show
     * residence selection.
     */
    var isShowSelectResidence by mutableStateOf(false)
    /**
     * When true, initializeUserProperty runs before anything is cleared; when false, it runs after
     * the progress flag has been written back to 0.
     */
    var didAborted: Boolean = false

    /**
     * Non-null only while restartAutoFWUpdateThread is waiting for the service to stop, so stop
     * events that arrive at any other time are ignored.
     */
    private var autoFWUpdateThreadCompleteSem: Semaphore? = null

    init {
        // AutoFWService reports false once its download loop has stopped
        CustomEventBus.register(this, CustomEvent.Type.AutoFWUpdateStopping) { event ->
            if (event.userInfo?.get(UserInfoKey.Result) == false) autoFWUpdateThreadCompleteSem?.release()
        }
    }

    /**
     * Unregisters every handler registered with this ViewModel as owner, including the
     * AutoFWUpdateStopping handler from init.
     */
    override fun onCleared() {
        CustomEventBus.remove(this)
    }

    /**
     * アプリを初期化する
     */
    fun execInitializeApp() {
        // A call made while a reset is still running returns at once, so the clearing steps never
        // run twice in parallel.
        if (isExecuting) return
        isExecuting = true

        // Runs on Dispatchers.Default because several steps block, such as waiting for download
        // threads and the semaphore wait of up to 60 seconds in restartAutoFWUpdateThread.
        viewModelScope.launch(context = Dispatchers.Default) init@{

            if(didAborted){
                initializeUserProperty()
            }
            LogUtil.log(className, "execInitializeApp", "------->")

            if (isLogin()) {
                // サーバーへログアウト通知送信（結果は見ない）
                val userId = LoginUserRepository.userUID
                // The region passed with the logout comes from the stored country code, mapped
                // through ResidentModel.
                val region = getRegion()
                ConfigurationModel.logout(userId, region)
                // ログインユーザー情報を削除
                UiUtils.deleteLoginUserInfo()
                // 詳細表示中にログイン状態が変わったフラグをセットする
                TimelineDetailRepository.isChangedLoginStateWhileDetailView = TimelineDetailRepository.isShownTimelineDetailView

                // サインアウトする
                AccessAWS.getInstance().signOut()

            } else {
                // タイムライン更新バッジを非表示にする
                UiUtils.hideTimelineUpdateBadge()
            }

            // アプリの初期化準備実施済みにセット
            AppTempInfoRepository.isAppInitialized = true

            // 機材ごとのバイタル削除を解析に送信
            for (cameraInfo in EquipmentRepository.getAllEquipmentInfo()) {
                // The equipment list is read here, before deleteAllEquipment runs further down, so
                // that one vital-deletion event is sent per registered item while the items still
                // exist.
                AnalyticsDataCollector.equipmentVitalDelete(
                    Utils.convertVitalCategory(cameraInfo),
                    cameraInfo.modelName
                )
            }

            ImportImageRepository.clearAllData()

            AppSettingRepository.clearAppSettingInfo()

            UploadErrorRepository.deleteUploadErrorInfo()

            // Returns at once because the BLE requests are queued from a separate coroutine, so
            // camera deletion overlaps the steps that follow instead of finishing first.
            removePairingCameraAllInfo()

            Utils.refreshActivityAndTimelineDisplayDataAndCacheAfterDelete()

            TimelineRepository.deleteTimelineRecommend()

            // XLog data is deleted between the cancel request and endCancelXlogUpload, so the
            // upload stays cancelled while its data is removed.
            ServerLinkageModel.reqCancelXlogUpload()

            XLogRepository.deleteAllData()

            ServerLinkageModel.endCancelXlogUpload()

            LocalContentsInfoRepository.updateLabelsAllNull()

            // FW 情報のダウンロードをキャンセル（DLスレッドが終わるのを待つ）
            FWUpdateInfoModel.waitFWUpInfoDownloadCancel()

            // ファームウェア情報を削除。
            FirmwareRepository.deleteFirmwareData()

            // Each step guarded by an InitProgressFlgMask bit runs only while that bit is set. The
            // bit is then cleared with setOff and saved even when the step fails; a failure is
            // only reported to analytics.
            if (InitProgressFlgMask.DeleteCameraSetting.check(AppSettingRepository.appSettingInfoRepository.initProgressFlag)) {
                if (!BackupRestoreRepository.initializeBackUpRestore()) {
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_DELETE_CAMERA_SETTING)
                }

                // フラグ更新
                val progressFlg =
                    InitProgressFlgMask.DeleteCameraSetting.setOff(AppSettingRepository.appSettingInfoRepository.initProgressFlag)
                AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_INIT_PROGRESS_FLAG.rawValue,
                    progressFlg
                )
            }

            // The product folder and the camera model and equipment lists are rebuilt, and the
            // fetch thread restarted, only when the running thread could be stopped; otherwise
            // they are left untouched and only an error is logged.
            if (!CameraInfoModel.stopGetCameraModelListThread()) {
                // エラーコード出力
                LogUtil.log(
                    "InitializingAppViewModel", "execInitializeApp",
                    ErrorCode.ERROR_CANCEL_THREAD_GET_CAMERA_INFO,
                    "cameraInfo thread cancel failed."
                )
            } else {
                // Product Folderを削除する
                XAppPreferencesRepository.clearProductFolder()

                CameraInfoModel.initializeCameraModelList()

                EquipmentInfoModel.initializeEquipmentInfo()

                CameraInfoModel.startGetCameraModelListThread()
            }

            // Equipment and vitals are deleted after the analytics loop above has read them.
            EquipmentRepository.deleteAllEquipment()

            VitalRepository.deleteAllVital()

            // The IPTC reset follows the same pattern as the camera-setting step: run if the bit
            // is set, report any failure, then clear and save the bit.
            if (InitProgressFlgMask.DeleteIPTC.check(AppSettingRepository.appSettingInfoRepository.initProgressFlag)) {
                if (!IPTCRepository.initializeIPTCInfo()) {
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_DELETE_IPTC_DATA)
                }
                // フラグ更新
                val progressFlg =
                    InitProgressFlgMask.DeleteIPTC.setOff(AppSettingRepository.appSettingInfoRepository.initProgressFlag)
                AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_INIT_PROGRESS_FLAG.rawValue,
                    progressFlg
                )
            }

            // The activity-photo and timeline-detail jobs are stopped before
            // deleteAllLocalContents, so none of them is still reading or inserting local contents
            // while the table is emptied.
            if (InitProgressFlgMask.DeleteDBInApp.check(AppSettingRepository.appSettingInfoRepository.initProgressFlag)) {

                // アクティビティ画面処理を終了させる
                ActivityPhotoListRepository.stopGetImageInfoMapThread()

                TimelineDetailRepository.waitCancelCameraRollJob()
                // スレッドの終了を待つ
                TimelineDetailRepository.waitCancelInsertLocalContent()

                if (!LocalContentsInfoRepository.deleteAllLocalContents()) {
                    AnalyticsDataCollector.generalError(ErrorCode.ERROR_FAIL_DELETE_DB_IN_APP)
                }

                // フラグ更新
                val progressFlg =
                    InitProgressFlgMask.DeleteDBInApp.setOff(AppSettingRepository.appSettingInfoRepository.initProgressFlag)
                AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_INIT_PROGRESS_FLAG.rawValue,
                    progressFlg
                )
            } else {
                // ラベルをすべてクリアする
                LocalContentsInfoRepository.updateLabelsAllNull()
            }

            // アンケート情報を削除
            UserSurveyAnswersRepository.clearSurveyInfo()

            // フィルター情報を初期化して再取得する
            FilterInfoModel.stopGetFilterModelInfoList()
            // Stopping the fetch, resetting the model and emptying the stored filter info before
            // restarting means the new fetch begins with nothing cached.
            FilterInfoModel.initializeFilterInfo()
            FilterInfoRepository.deleteAllFilterInfo()
            FilterInfoModel.startGetFilterModelInfoList()

            // May block this coroutine for up to 60 seconds while a running AutoFWService is
            // stopped.
            restartAutoFWUpdateThread()

            // アプリレビュー情報を初期化
            AppReviewRepository.initializeAppForAppReview()

            // USBサポート可否をリセット
            USBConnectModel.updateUsbSupportInfo(true)

            // HTML保存ディレクトリを削除
            val directoryPath = Utils.getPrintsGiftsHTMLSaveDir().path
            // The directory and any files saved in it are deleted; nothing is done when the
            // directory does not exist.
            Utils.removeDirectory(directoryPath)

            // フラグ更新
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_INIT_PROGRESS_FLAG.rawValue,
                0
            )

            // Just above, the progress flag is written as 0, which clears any bits still set,
            // including bits for steps that were skipped. With didAborted false, analytics user
            // properties are reset only now, after all data has been cleared.
            if (!didAborted) {
                initializeUserProperty()
            }

            // メインスレッドで初期化結果を通知する
            CoroutineScope(Dispatchers.Main).launch {
                // This runs in a new CoroutineScope on Dispatchers.Main, not in viewModelScope.
                // The closing log line below can run before this block does.
                LogUtil.log(
                    javaClass.simpleName,
                    "execInitializeApp",
                    "ActivityTabShow onBtnWhiteDo start"
                )

                // Runs on the main thread because it writes Compose state and clears the re-entry
                // guard.
                notifyAppInitializeResult()
            }

            LogUtil.log(className, "execInitializeApp", "<-------")
        }   // End viewModel.launch
    }

    /**
     * ユーザープロパティを初期化します。
     */
    private fun initializeUserProperty() {
        // プライバシーポリシーフラグリストを初期化する
        AppSettingRepository.initializePrivacySettingFlagList()
        // 解析のユーザープロパティを初期化する
        AnalyticsDataCollector.appInitialized()
        // 解析の収集を無効にする
        AnalyticsDataCollector.setAnalyticsCollectionEnabled(false)
    }

    /**
     * Example: the stored country code is looked up through ResidentModel's residence info, and
     * the region of that entry is returned.
     */
    private fun getRegion(): String {
        val countryCode = getCountryCode()
        return ResidentModel().getSelectResidenceInfo(countryCode).region
    }

    /**
     * アプリの国コードを取得する
     * @return 国コード
     */
    private fun getCountryCode(): String {
        return AppSettingRepository.appSettingInfoRepository.country
    }

    /**
     * Log In状況取得
     * @return Boolean
     */
    fun isLogin(): Boolean {
        // A non-empty user UID counts as logged in; any other value counts as logged out.
        val userUID = LoginUserRepository.userUID
        return userUID.isNotEmpty()
    }

    /**
     * カメラ情報を削除する
     *
     */
    private fun removePairingCameraAllInfo() {
        // The requests are queued in a fire-and-forget coroutine whose completion is never awaited
        // by execInitializeApp.
        viewModelScope.launch(Dispatchers.Default) {
            // 新規ペアリング停止指示
            sendBLEQueue(QueueRequestId.STOP_PAIRING)

            // 連携カメラを全て削除
            val cameraList = BTEntryCameraRepository.mConnectCameraInfoList.value
            // The connected-camera list is read once, when the coroutine runs, and one
            // DELETE_CAMERA request is added per camera in that snapshot.
            cameraList.forEach { camera ->
                LogUtil.log(
                    className = className,
                    methodName = "removePairingCameraAllInfo",
                    format = "sendBLEQueue DELETE_CAMERA. cameraID:" + camera._cameraID
                )
                // The requests are added in order STOP_PAIRING, the deletions, then
                // RESTART_PAIRING, so pairing is told to stop before the cameras are removed.
                sendBLEQueue(QueueRequestId.DELETE_CAMERA, camera._cameraID)
            }

            // 新規ペアリング再開指示
            sendBLEQueue(QueueRequestId.RESTART_PAIRING)
        }
    }

    /**
     * BLEのキューにリクエストを送信する
     * @param requestId キューに送信するリクエストデータの ID
     * @param data キューに送信するリクエストデータ
     * @return Unit
     */
    private fun sendBLEQueue(requestId: QueueRequestId, data: Any? = null) {
        // data is assigned only when non-null; without data, RequestData keeps its own default.
        val requestData = RequestData().apply {
            this.requestId = requestId
        }
        data?.let {
            requestData.data = it
        }
        BLEQueue.addQueue(requestData)
    }

    /**
     * AutoFWService(自動更新スレッド)を起動/停止する
     * @return Unit
     */
    private fun restartAutoFWUpdateThread() {
        // The semaphore is created before stopService so a release from the stop event cannot be
        // missed; with zero permits, tryAcquire waits for that release.
        if (AutoFWService.isActive(MainApplication.context)) {
            autoFWUpdateThreadCompleteSem = Semaphore(0)
            val stopIntent = Intent(MainApplication.context, AutoFWService::class.java)
            MainApplication.instance.stopService(stopIntent)
            // On a 60-second timeout the stop is only logged, and the split-file deletion and
            // restart go ahead anyway.
            if (!autoFWUpdateThreadCompleteSem!!.tryAcquire(60, TimeUnit.SECONDS)) {
                LogUtil.log(
                    javaClass.simpleName,
                    "restartAutoFWUpdateThread",
                    "autoFWUpdateThread stop timeout"
                )
            }
            // Reset to null so that later stop events do not release a semaphore nobody is waiting
            // on.
            autoFWUpdateThreadCompleteSem = null
        }
        // Split download files are deleted only after the stop wait, then the service is started
        // whether or not it was running before.
        SplitFWDownloadRepository.deleteAllSplitFiles()
        val startIntent = Intent(MainApplication.context, AutoFWService::class.java)
        MainApplication.instance.startService(startIntent)
    }

    /**
     * アプリの初期化結果をユーザに通知する
     * @return Unit
     */
    private fun notifyAppInitializeResult() {
        // Clearing the guard here allows a new execInitializeApp run only after the UI has been
        // told that initialization finished.
        isExecuting = false
        isShowSelectResidence = true
        // アプリ更新情報の取得を開始
        XAppUpdateModel.startGetXAppUpdateInfoThread()
    }
}
