/*
 * Hosts the app's main Compose content. onCreate creates AppMainViewModel and
 * PermitConfirmViewModel and picks the first screen from the view model's selected menu index. It
 * also stores the UsbManager and a permission PendingIntent in UsbRepository, and registers one
 * receiver that handles the pairing-clear broadcast, the USB permission reply and device
 * attach/detach. A process-wide lifecycle observer marks when the app goes to the background and
 * runs the start-up routine when it returns. The remaining callbacks drive retries, permission
 * checks, login resumption and tab stay-time measurement, and onDestroy undoes both receiver
 * registrations and the observer.
 */
package com.elsadex.xapp.ui

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.InitProgressFlgMask
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.common.BaseComponentActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.isShowCustomScrollModal
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.permit.PermitConfirmViewModel
import com.elsadex.xapp.ui.theme.XAppTheme
import com.elsadex.xapp.ui.timeline.TimelineViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.opencv.android.OpenCVLoader

/** The broadcast that answers the USB permission request (the pending intent set in onCreate). */
private const val ACTION_USB_PERMISSION = "com.elsadex.xapp.common.usb.USB_PERMISSION"

class AppMainActivity : BaseComponentActivity() {
    /**
     * Used as the log tag by every LogUtil call in this class.
     */
    val className = this.javaClass.simpleName
    /**
     * Assigned in onCreate before the receiver and observer are registered, so their callbacks
     * never see it uninitialized.
     */
    lateinit var viewModel: AppMainViewModel
    lateinit var permitConfirmViewModel: PermitConfirmViewModel

    /**
     * true    :  画面は別画面の表示中である。false    :  画面は別画面の非表示中である。
     */
    var isOtherScreenView = false

    /**
     *  タイムライン経由の場合、初回は設定タブのリフレッシュを行わないため判定に使用する
     */
    var isTimelineFirstDisplay = true

    /**
     *  アクティビティタブ表示の表示タイミングを合わさないといけないのStartの起動判定で使用する
     */
    var isActivityFirstDisplay = true

    // true => bg, false =>fg
    private var isBackground = false

    // 最初のonStop通知前に、GoogleApi通知でログインが呼ばれる場合の対応用
    private var isCalledOnStop = false

    /**
     * The same receiver object is registered twice: locally for the pairing broadcast and with the
     * context for USB actions. onDestroy has to unregister it from both.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.elsadex.xapp.CLEAR_SHOW_PAIRING_FLAG" -> {
                    // Resets the camera function type together with the pairing flag, so the
                    // pairing view is not left open for a stale function.
                    viewModel.functionType = CameraControlFunctionType.None
                    viewModel.isShowPairing = false
                }
                // USB権限要求の応答、USB機器の接続・切断
                ACTION_USB_PERMISSION -> UsbRepository.bCompletePermission.value = true
                // An attached device re-runs the same connection check that onCreate performs at
                // start-up.
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> viewModel.connectionCheckAtStartUp()
                // Only a detach of the device held in UsbRepository.device reports a disconnect;
                // detaching any other USB device is ignored.
                UsbManager.ACTION_USB_DEVICE_DETACHED -> if (intent.getParcelableExtra<android.hardware.usb.UsbDevice>(UsbManager.EXTRA_DEVICE) == UsbRepository.device) {
                    USBConnectModel.notifyUsbConnectStatusChanged(false, null)
                }
            }
        }
    }

    /**
     * バックグラウンドからフォアグラウンドへの復帰時に起動時処理を実行する
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        // Acts only after a preceding process onStop set isBackground, so the first start after
        // registration does nothing here.
        override fun onStart(owner: LifecycleOwner) {
            if (isBackground) {
                isBackground = false
                // The routine is launched in this activity's lifecycleScope, so it is tied to the
                // activity's lifetime.
                lifecycleScope.launch {
                    AppMainActivityLifecycleObserverOnStart()
                }
            }
        }

        // The process-level onStop fires when the whole app leaves the foreground, not when this
        // activity alone stops.
        override fun onStop(owner: LifecycleOwner) {
            isBackground = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The anonymous object's enclosing method gives the current method name for the log lines.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        viewModel = ViewModelProvider(
            this,
            AppMainViewModel.Factory(this.application, this)
        )
            .get(AppMainViewModel::class.java)
        permitConfirmViewModel = ViewModelProvider(this)[PermitConfirmViewModel::class.java]
        // 更新チェックのカウンタ初期値を設定する
        TimelineRepository.setCounterForUpdateCheck(17280)
        // Only a fresh start resets the update interval and hides the modals; a restored activity
        // keeps their current state.
        if (savedInstanceState == null) {
            // 更新チェックをカウントアップする初期化処理
            viewModel.resetIntervalAndGetXAppUpdateInfo()
            // カスタムモーダルを非表示に設定
            isShowCustomModal.value = false
            isShowCustomScrollModal.value = false
        }
        // Kept so onStart can skip the survey retry after a recreation.
        viewModel.savedInstanceState = savedInstanceState
        val windowMetrics = windowManager.currentWindowMetrics
        // Both window dimensions are converted from pixels to dp before being stored; the height
        // is taken from bounds.bottom, the width from bounds.width().
        viewModel.terminalScreenHeight = windowMetrics.bounds.bottom.convertPixelToDp(this).dp
        viewModel.terminalScreenWidth = windowMetrics.bounds.width().convertPixelToDp(this).dp
        // 最初に表示する画面のインデックス値を設定
        var currentCompose = CurrentComposeType.Connect
        when (viewModel.selectedIndex.value) {
            AppMainViewModel.MenuIndex.Connect.value -> {
                currentCompose = CurrentComposeType.Connect
            }

            AppMainViewModel.MenuIndex.Equipment.value -> {
                currentCompose = CurrentComposeType.Equipment
            }

            AppMainViewModel.MenuIndex.Timeline.value -> {
                currentCompose = CurrentComposeType.Timeline
            }

            AppMainViewModel.MenuIndex.Activity.value -> {
                currentCompose = CurrentComposeType.Activity
            }

            AppMainViewModel.MenuIndex.Setting.value -> {
                currentCompose = CurrentComposeType.Setting
            }
        }
        viewModel.initDetectCamera()
        // USB機器接続時の許可要求用のPendingIntentを設定する
        val mPermissionIntent = Intent(ACTION_USB_PERMISSION).apply {
            putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
            setPackage(packageName)
        }
        val mPermissionPendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            mPermissionIntent,
            PendingIntent.FLAG_MUTABLE
        )!!
        // Both values are stored before connectionCheckAtStartUp, which runs right after.
        UsbRepository.usbManager = getSystemService(USB_SERVICE) as UsbManager
        UsbRepository.pendingIntent = mPermissionPendingIntent
        viewModel.connectionCheckAtStartUp()
        // OpenCVのラインロード
        OpenCVLoader.initLocal()
        // カスタムイベントバスでイベントの通知を受け取る
        val filter = IntentFilter()
        filter.addAction("com.elsadex.xapp.CLEAR_SHOW_PAIRING_FLAG")
        // The pairing-clear action is delivered only through the in-process LocalBroadcastManager.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(mBroadcastReceiver, filter)
        val usbFilter = IntentFilter(ACTION_USB_PERMISSION).apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        }
        // RECEIVER_NOT_EXPORTED still receives system broadcasts such as USB attach/detach, but
        // blocks other apps from sending to it.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, usbFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Lifecycleの状態を監視
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        // currentCompose and methodName are captured once here; later menu changes are not re-read
        // by this block.
        setContent {
            XAppTheme {
                AppMainActivityContent(this, currentCompose, methodName)
            }
        }
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    override fun onStart() {
        super.onStart()
        // バーの高さを下部に設定する
        UiUtils.updateBottomAreaHeight(this, viewModel.bottomViewHeight)
        // ステータスバーの選択的高さを保持
        viewModel.statusBarHeight = UiUtils.getSystemStatusBarHeight(this)
        viewModel.updateTabItemCount()
        // BTの権限チェック
        viewModel.checkNearbyDevicePermission()
        // Timelineが選択された場合は、初期化処理を実行
        if (viewModel.currentCompose == CurrentComposeType.Timeline) {
            // The TimelineViewModel is scoped to this activity and is initialized again on each
            // start while Timeline is the current screen.
            val timelineViewModel = ViewModelProvider(this)[TimelineViewModel::class.java]
            timelineViewModel.initTimelineViewModel()
        }
        // プッシュ通知許可が未選択状態の場合にツールチップ表示を行う
        val calShowPermission = viewModel.isShowNotificationPermissionToolTip
        // 自動画像受信が未起動状態の場合にツールチップ表示を行う
        viewModel.setShowAutoImageNotificationToolTip()
        if (calShowPermission) {
            if (!viewModel.isShowNotificationPermissionToolTip) {
                // 表示条件外となった場合、TOP画面での通知許可設定のツールチップ表示可否フラグを 0:ツールチップ表示しない(各チャンネル通知設定を表示する) とする
                viewModel.setUndeterminedAutoImageNotificationFlag(false)
            }
        }
        // カメラモデルデータ取得のリトライ機能
        viewModel.retryGetCameraModelList()
        // USB接続機種リスト更新のリトライ機能
        viewModel.retryUpdateUsbSupportInfo()
        // 自動画像受信フラグがonの場合、ダウンロード処理の実行
        viewModel.downloadImageFileByResidence()
        // 他アプリ情報更新のリトライ機能
        viewModel.retryUpdateOtherAppInfo()
        // The survey retry runs only when the activity was not restored from saved state.
        if (viewModel.savedInstanceState == null) {
            viewModel.retryGetSurveyJson()
        }
        viewModel.deleteOldFirmwareFile()
    }

    override fun onDestroy() {
        super.onDestroy()
        val methodName: String = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start. isFinishing[$isFinishing]")
        // The view model's event bus is removed on every destroy, including configuration changes.
        viewModel.removeCustomEventBus()
        // The finishing-only cleanup is skipped when the activity is merely recreated.
        if (isFinishing) {
            // カメラアプリ常駐のバックグランド通知を解除する
            viewModel.cancelNotificationsWhenAppResident()
            // 機能種別をリセットする
            viewModel.functionType = CameraControlFunctionType.None

            // 初期化進捗フラグを下ろす
            if (!InitProgressFlgMask.Initializing.check(AppSettingRepository.appSettingInfoRepository.initProgressFlag)) {
                // The stored progress flag is written as 0 only when Initializing.check returns
                // false for the current value.
                AppSettingRepository.singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_INIT_PROGRESS_FLAG.rawValue, 0)
            }
            // カスタムモーダルを非表示に設定
            isShowCustomModal.value = false
        }
        // カスタムイベントバスの解除
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mBroadcastReceiver)
        // Undoes the context registration made in onCreate; the line above undoes the local one.
        unregisterReceiver(mBroadcastReceiver)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        LogUtil.log(className, methodName, "end.")
    }

    override fun onResume() {
        super.onResume()
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        viewModel.deleteBleREDFW()
        // 自動画像受信再開処理
        if (!viewModel.isRunAutoImageRecvCallback) {
            // バックグランドで実行
            CoroutineScope(Dispatchers.Default).launch {
                waitUpdateForegroundFlag()
                viewModel.checkAutoReceiveRequestResume()
            }
        }
        // 端末機能が無効化されているかチェック
        if (viewModel.needsAppPermissionAndTerminalFunction()) {
            viewModel.updateDisableTerminalFunction()
        }
        // 位置情報機能の有効化状態を最新化して、UIの状態をあわせる
        viewModel.isLocationFunctionEnabled.value = Utils.isEnabledLocation()
        viewModel.locationPermission.value = viewModel.getLocationPermission_2()
        // ログイン実行中の場合
        if (viewModel.isExecuteLogin) {
            if (isCalledOnStop) {
                isCalledOnStop = false
                viewModel.waitForLoginCallback()
            } else {
                viewModel.isExecuteLogin = false
                viewModel.isEnableTryLogin.value = true
            }
        }
        // Activity-tab timing needs a logged-in user, while Equipment-tab timing does not. onPause
        // stops the same measurements under the same conditions.
        if (LoginUserRepository.userUID.isNotEmpty() && viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Activity.value) {
            // アクティビティタブ選択中は滞在時間を計測
            AnalyticsDataCollector.startDisplayTimeMeasure()
        } else if (viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Equipment.value) {
            // バイタルタブ選択中は滞在時間計測を開始
            AnalyticsDataCollector.startDisplayStayTimeMeasure()
        }
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    /**
     * フォアグランドとなるまで待機しフラグ更新処理の遅延の対策(10ms間隔で最大30回)
     */
    private fun waitUpdateForegroundFlag() {
        var waitCount = 0
        // Returns as soon as MainApplication.isForeground is true, or after 30 sleeps of 10 ms
        // (about 300 ms). On timeout it returns silently, and the caller continues anyway.
        while (!MainApplication.isForeground && waitCount != 30) {
            Thread.sleep(10)
            waitCount += 1
        }
    }

    override fun onPause() {
        super.onPause()
        if (LoginUserRepository.userUID.isNotEmpty() && viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Activity.value) {
            // アクティビティタブ選択中の場合は表示滞在時間の計測を停止
            AnalyticsDataCollector.stopDisplayTimeMeasure()
        } else if (viewModel.selectedIndex.value == AppMainViewModel.MenuIndex.Equipment.value) {
            // バイタルタブ選択中の場合は滞在時間の計測を停止
            val stayTime = AnalyticsDataCollector.stopDisplayStayTimeMeasure()
            // A zero stay time is not sent; any other value is reported under "VitalTabStayTime".
            if (stayTime != 0.0) {
                // 滞在時間が0以外の場合のみAnalyticsDataCollectorに送信
                AnalyticsDataCollector.displayStayTime(
                    "VitalTabStayTime",
                    stayTime
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // onStop通知
        isCalledOnStop = true
        if (viewModel.isExecuteLogin) {
            // Retrying login stays disabled while the app is stopped during a running login.
            viewModel.isEnableTryLogin.value = false
        }
        // Clears the finishing state and hides the toast when the app stops, so neither carries
        // over to the next start.
        if (isValidFinishingApp) {
            isShowToast.value = false
            isValidFinishingApp = false
        }
    }

    fun checkXAppForceUpdate() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START] ")
        // Wraps viewModel.checkXAppUpdate between START and END log lines.
        viewModel.checkXAppUpdate()
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ] ")
    }
}
