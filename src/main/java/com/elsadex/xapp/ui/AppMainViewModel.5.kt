package com.elsadex.xapp.ui

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LocalPushChannelID
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.NotificationActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.compose.getFirebaseScreenAndTapEventPairForModal
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import java.lang.ref.WeakReference
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.flow.StateFlow

class AppMainViewModel(application: Application) : AndroidViewModel(application), BTCameraEventManagement,
    TerminalFunctionActivationViewListener, CustomModalDelegate, WLANConnectViewModel, XAppUpdateModelDelegate {
    val className = javaClass.simpleName
    private val selectedIndex = mutableStateOf(AppSettingRepository.selectedIndex)
    private var statusBarHeight: Dp = 0.dp
    private var terminalScreenHeight: Dp = 0.dp
    private var paddingValues: PaddingValues? = null
    private var cardDisplayAreaHeight: Dp = 0.dp
    private var cardTopPadding: Dp = 0.dp
    private lateinit var cardItems: StateFlow<List<ConnectCameraInfo>>
    private lateinit var menuItems: SnapshotStateList<MenuItem>
    private lateinit var autoTransferTootTipScreenID: ScreenKind
    private lateinit var isShowProtocolVersionErrorCameraId: List<String>
    private lateinit var activity: WeakReference<Activity>

    enum class MenuIndex(val value: Int) {
        // Other uses -1 so that it never collides with a menuItems list index.
        Other(-1),
        Connect(0),
        Equipment(1),
        Timeline(2),
        Activity(3),
        Setting(4);

        companion object {
            fun fromInt(value: Int): MenuIndex? {
                // Returns null for any value that matches no entry. Other is -1.
                return values().firstOrNull { it.value == value }
            }
        }
    }

    fun onTapNotification() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // When no target camera exists, no transfer starts, but the tap is still logged.
        val result: Pair<Int, String>? = getAutoImageReceiveTargetCameraInfo()
        if (result != null) {
            if (isCanStartAutoImageTransfer(result.second)) {
                startAutoImageReceiveAttributed(result.first, result.second)
            } else {
                startAutoImageReceiveUnattributed(result.first)
            }
        }
        loggingTapEvent(autoTransferTootTipScreenID, ButtonKind.CameraConnect.CameraCard.AutoTransfer)

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    fun init(paddingValues: PaddingValues) {

        // Top Screen Initial layout
        this.cardTopPadding = this.statusBarHeight + UiUtils.getDimension(this.getContext(), R.dimen.camera_control_padding_top)
        val cardBottomMargin = UiUtils.getDimension(this.getContext(), R.dimen.camera_control_card_bottom_margin)
        val cardBottomPadding = paddingValues.calculateBottomPadding()
        this.paddingValues = paddingValues
        // This is the space left for cards. For example, a terminal height of 800dp, bottom
        // padding of 56dp, top padding of 40dp and a margin of 16dp leave 688dp. It depends on
        // statusBarHeight and terminalScreenHeight having been set earlier, since both start at
        // 0dp.
        this.cardDisplayAreaHeight = this.terminalScreenHeight - cardBottomPadding - this.cardTopPadding - cardBottomMargin

        this.updateLayoutItems()
    }

    fun setShowAutoImageNotificationToolTip() {
        var isShowNotificationPermissionToolTip = false
        // The tooltip shows only when notification permission is missing and still undetermined
        // for auto image. In that case startPermissionFlowForPairing decides whether it shows.
        if (!PermitAppModel.checkNotificationPermission() && AppSettingRepository.appSettingInfoRepository.undeterminedAutoImageNotificationPermission) {
            isShowNotificationPermissionToolTip = AppSettingRepository.appSettingInfoRepository.startPermissionFlowForPairing
        }
        setShowNotificationPermissionToolTip(isShowNotificationPermissionToolTip)
    }

    fun updateDisableTerminalFunction() {
        this.checkTerminalFunction()
        this.updateLayoutItems()
    }

    fun updateLocationSyncCycleForAllCamera() {
        // Enqueued only once per interval change, because the flag is cleared after the request is
        // queued.
        if (AppSettingRepository.bChangeLocationUpdateInterval) {
            val requestData = com.elsadex.xapp.model.bleconnect.RequestData()
            requestData.requestId =
                QueueRequestId.SET_LOCATION_SYNC_CYCLE_FOR_ALL_CAMERA
            BLEQueue.addQueue(requestData)

            AppSettingRepository.bChangeLocationUpdateInterval = false
        }
    }

    fun checkNotificationPermission(): Boolean {
        return PermitAppModel.checkNotificationPermission(false)
    }

    fun bFirstDisplayTimeline(): Boolean {
        return PermitAppModel.bFirstDisplayTimeline()
    }

    fun setFirstDisplayTimelineFlag(bFirstDisplayTimeline: Boolean) {
        PermitAppModel.setFirstDisplayTimelineFlag(bFirstDisplayTimeline)
    }

    private fun createLocalPushNotificationChannel(context: Context) {
        val channelId = "AutoImageReceive"
        val channelName = Utils.formatCustom(
            context.getString(R.string._EX_03_001),
            context.getString(R.string._Glossary_053)
        )
        val channelDescription = context.getString(R.string._EX_03_002)
        val importance = NotificationManager.IMPORTANCE_HIGH
        // IMPORTANCE_HIGH and the badge setting take effect only when the channel is first
        // created. Once the channel exists, calling this again with new values leaves those
        // settings unchanged.
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            description = channelDescription
            // バッジ（通知数）を表示
            setShowBadge(true)
        }

        val notificationManager: NotificationManager = context.getSystemService(Activity.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun setLocalPushAutoTransferNotification(cameraName: String){
        var myClassName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            myClassName,
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )
        // No local push is posted while the app is in the foreground with the Connect tab shown.
        if (MainApplication.isForeground() && MenuIndex.fromInt(selectedIndex.value) == MenuIndex.Connect) {
            LogUtil.log(
                className,
                myClassName,
                "[${Exception().stackTrace[0].lineNumber}]: app is foreground and Tab is Connect displayed"
            )
            return
        }

        if (!PermitAppModel.checkNotificationPermission()) {
            LogUtil.log(
                className,
                myClassName,
                "permission not granted or required function OFF"
            )
            return
        }

        // The push is posted only when neither the camera-connect view nor a previous
        // auto-transfer push is showing. setShowPushAutoTransfer(true) runs first, so a second
        // call returns before posting again.
        if(!isShowCameraConnect() && !isShowPushAutoTransfer()){
            setShowPushAutoTransfer(true)

            val intent = Intent(getContext(), NotificationActivity::class.java).apply {
                // 注意: FLAG_ACTIVITY_NEW_TASK はコンテキストがActivityでない場合に必須
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("AutoImageReceive", true)
            }
            // Request code is LocalPushChannelID.AutoImageReceive.id, the same value later used as
            // the notification id. FLAG_UPDATE_CURRENT makes a repeat call replace the extras of
            // the pending intent already held for that code. FLAG_IMMUTABLE keeps the system from
            // changing the intent when it is sent.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(getContext(), LocalPushChannelID.AutoImageReceive.id, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val bigTextStyle = NotificationCompat.BigTextStyle()
                .bigText(getContext().getString(R.string._EX_03_008))
            // The channel id must match the one created in createLocalPushNotificationChannel.
            // Otherwise the notification is posted to a channel that does not exist.
            val builder = NotificationCompat.Builder(getContext(), "AutoImageReceive")
                .setSmallIcon(R.drawable.xapp_icon_notification)
                .setContentTitle(Utils.formatCustom(getContext().getString(R.string._EX_03_007), cameraName))
                .setContentText(getContext().getString(R.string._EX_03_008))
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(getPendingIntentWithBroadcast("DELETE_NOTIFICATION"))

            // The id is the same one used as the pending intent request code, so a new notify
            // replaces the earlier auto-receive notification instead of adding a second one.
            val notificationId  = LocalPushChannelID.AutoImageReceive.id

            with(NotificationManagerCompat.from(getContext())) {
                notify(notificationId, builder.build())
            }
            LogUtil.log(
                className,
                myClassName,
                "[${Exception().stackTrace[0].lineNumber}]:"
            )
        }
    }

    private fun getPendingIntentWithBroadcast(action: String): PendingIntent {
        var myClassName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            myClassName,
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )

        // A new receiver object is created and registered on every call. Each one holds this view
        // model through setViewModel for as long as it stays registered.
        val broadcastReceiver = AutoImageReceiveNotificationReceiver()

        broadcastReceiver.setViewModel(this)

        val intentFilter = IntentFilter().apply {
            addAction("DELETE_NOTIFICATION")
        }
        // From UPSIDE_DOWN_CAKE the export flag has to be passed when registering. The older
        // overload takes no flag.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getContext().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            getContext().registerReceiver(broadcastReceiver, intentFilter)
        }

        LogUtil.log(
            className,
            myClassName,
            "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
        )

        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one broadcast
        // PendingIntent for this action. FLAG_ONE_SHOT lets it fire only once.
        return PendingIntent.getBroadcast(getContext(), 0, Intent(action), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    }

    fun checkAutoReceiveRequestResume() {
        val myClassName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, myClassName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // Auto receive does not resume while the force-update notice is the current modal screen.
        if (getFirebaseScreenAndTapEventPairForModal().first == ScreenKind.ForceUpdateNotice) {
            LogUtil.log("", myClassName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ] Display UpdateDialog.")
            return
        }

        // The pending auto-image state is cleared only on the Connect tab. On any other tab it is
        // kept for a later call.
        if (selectedIndex.value == MenuIndex.Connect.value) {
            var result: Pair<Int , String>? = getAutoImageReceiveTargetCameraInfo()
            if (result != null) {
                val (index, cameraId) = result!!
                // Cameras listed with a protocol version error are skipped, and the auto-image
                // flag is not cleared for them.
                if (isShowProtocolVersionErrorCameraId.contains(cameraId)) {
                    LogUtil.log(className, myClassName, "cameraId:$cameraId [ END ]")
                    return
                }
                if (isCanStartAutoImageTransfer(cameraId)) {
                    isStartAutoImageReceiveAttributed(index, cameraId)
                } else if (isAutoImage()) {
                    startAutoImageReceiveUnattributed(index)
                }
            }
            setAutoImage(false)
        }
        LogUtil.log(className, myClassName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    private fun getAutoImageReceiveTargetCameraInfo(): Pair<Int, String>? {
        // Returns null when no high-priority camera exists. Callers then skip auto receive
        // altogether.
        val cameraId = getAutoImageReceiveHighPriorityCameraInfo() ?: return null

        // index is -1 when no card carries this cameraId. Callers receive that -1 as it is.
        val index = cardItems.value.indexOfFirst { it._cameraID == cameraId }

        LogUtil.log(
            className,
            "getAutoImageReceiveTargetCameraInfo",
            "[${Exception().stackTrace[0].lineNumber}]: cameraId:$cameraId index:$index"
        )
        return Pair(index, cameraId)
    }

    private fun isStartAutoImageReceiveAttributed(index: Int, cameraId: String): Boolean {
        var myClassName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(
            className,
            myClassName,
            "[${Exception().stackTrace[0].lineNumber}]: [START]"
        )

        // Returns false without starting when the permission settings prompt should be shown or a
        // terminal function is disabled.
        if (getShouldShowAppPermissionSetting().value || getDisableTerminalFunction() != TerminalFunctionType.None) {
            LogUtil.log(
                className,
                myClassName,
                "[ END ] permission not granted or required function OFF"
            )
            return false
        }
        // Cameras that BTEntryCameraRepository reports as stopped for auto receive are never
        // started.
        if (BTEntryCameraRepository.bStopAutoReceiveCamera(cameraId)) {
            LogUtil.log(
                className,
                myClassName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
            )
            return false
        }

        // The lock is created fresh on each call, so no two calls ever share it.
        var lock: Lock = ReentrantLock()
        var isStarted = false

        lock.withLock {
            val isCanStartAutoImageTransfer = isCanStartAutoImageTransfer(cameraId)
            if (isCanStartAutoImageTransfer) {
                startAutoImageReceiveAttributed(index, cameraId)
                isStarted = true
            }
        }

        if (isStarted) {
            return true
        } else{
            LogUtil.log(
                className,
                myClassName,
                "[${Exception().stackTrace[0].lineNumber}]: [ END ]"
            )
            return false
        }
    }

    fun updateTabItemCount() {
        var country = AppSettingRepository.appSettingInfoRepository.country
        val residentModel = ResidentModel().getSelectResidenceInfo(country)
        // The Activity entry is looked up by MenuIndex.Activity.value, which is 3. This relies on
        // menuItems being ordered the same way as MenuIndex.
        menuItems[MenuIndex.Activity.value].isShow.value = residentModel.supportLog
    }

    private fun isCardRegistrable(): Boolean {
        // A card can be registered when the list is empty or when any card is still a new-camera
        // card.
        if (this.cardItems.value.isEmpty()) {
            return true
        }

        for (cardItem in this.cardItems.value) {
            if (cardItem._newCameraCard) {
                return true
            }
        }

        return false
    }
}
