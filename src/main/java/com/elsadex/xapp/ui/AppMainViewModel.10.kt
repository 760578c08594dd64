package com.elsadex.xapp.ui

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.BTDiscoverState
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.CurrentComposeType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.bleconnect.ReserveTransferInfo
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import com.elsadex.xapp.repository.equipment.EquipmentRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

class AppMainViewModel(application: Application) : AndroidViewModel(application), BTCameraEventManagement,
    TerminalFunctionActivationViewListener, CustomModalDelegate, WLANConnectViewModel, XAppUpdateModelDelegate {

    val className = javaClass.simpleName
    private val cardItems: StateFlow<List<ConnectCameraInfo>>
    private var isShowCameraSetting: IsShowCameraSetting
    var onDotClick: (Int) -> Unit

    /**
     * Holds two copies of the visibility flag: origin is Compose state that drives the UI, while
     * forFirebase keeps the last value set with withUpdateForFirebase true, so a caller can change
     * the screen without changing that copy.
     */
    inner class IsShowCameraSetting {
        var origin: Boolean by  mutableStateOf(false)
            private set

        /**
         * The initializer copies origin once at construction, so both copies start as false.
         */
        var forFirebase: Boolean = origin
            private set

        fun set(value: Boolean, withUpdateForFirebase: Boolean = true) {
            origin = value
            if (withUpdateForFirebase) {
                forFirebase = value
            }
        }
    }

    enum class MenuIndex(val value: Int) {
        Other(-1),
        Connect(0),
        Equipment(1),
        Timeline(2),
        Activity(3),
        Setting(4)
        ;

        companion object {
            fun fromInt(value: Int): MenuIndex? = MenuIndex.values().find { it.value == value }
        }
    }

    // region BLE接続タイムアウト

    private fun discoverTimeout(isFailed: Boolean) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
        // Returns without touching the failure dialog when no indicator is showing, so a timeout
        // that arrives after the indicator was cleared cannot raise a stale error.
        if (! isIndicatorViewShow) {
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ] No IndicatorViewShow")
            return
        }
        isIndicatorViewShow = false
        if (isFailed) {
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: BLEConnectionFailed", LogUtil.LogLevel.ERROR)
            showBLEConnectionFailed = true
        }
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    private fun isValidBLEFunction(cameraID: String): Boolean {
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return false
        return btCamera.discoverState == BTDiscoverState.SecondCompleted
    }

    // endregion

    private fun execFunction() {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]" )
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]：" + " functionType->" + functionType.value)

        when (functionType) {
            CameraControlFunctionType.CameraSetting    -> {isShowCameraSetting.set(true) }
            CameraControlFunctionType.RemoteRelease    -> { showRemoteRelease         = true }
            CameraControlFunctionType.BackupRestore    -> { showBackupRestore         = true }
            CameraControlFunctionType.LogTransfer      -> { showTransferActivityLog   = true }
            CameraControlFunctionType.WlanConnectAutoImageImport     -> { showCameraConnect    = true }
            CameraControlFunctionType.WlanConnectImageImport,
            CameraControlFunctionType.WlanConnectLiveView            -> { showCameraConnect    = true }
            else -> {}
        }
    }

    /**
     * アプリ常駐設定に基づいたPush通知の一括削除
     * getAppResident()がfalseの場合、通知を削除します
     */
    fun cancelNotificationsWhenAppResident() {
        val appResident = AppSettingRepository.appSettingInfoRepository.getAppResident()
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start. appResident[" + appResident + "]")
        // Notifications are cleared only when the app is not set to stay resident; when it is,
        // they stay.
        if (!appResident) {
            val context = MainApplication.getContext()
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        }
        LogUtil.log(className, methodName, "end.")
    }

    fun transitionConnect(isSetSelectedIndex: Boolean) {
        if (isSetSelectedIndex) {
            selectIndex = MenuIndex.Connect.value
        }
        checkNearbyDevicePermission()
        updateDisableTerminalFunction()
        navController.navigate(CurrentComposeType.Connect.route) {
            // Pops back to the start destination and saves its state; unlike Equipment and
            // Setting, this transition sets neither launchSingleTop nor restoreState.
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
        }
    }

    fun transitionEquipment(isSetSelectedIndex: Boolean) {
        if (isSetSelectedIndex) {
            selectIndex = MenuIndex.Equipment.value
        }
        updateDisableTerminalFunction()
        navController.navigate(CurrentComposeType.Equipment.route) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }

    fun transitionConfiguration(isSetSelectedIndex: Boolean) {

        if (isSetSelectedIndex) {
            selectIndex = MenuIndex.Setting.value
        }

        navController.navigate(CurrentComposeType.Setting.route) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }

    fun getEquipmentID(): Long? {
        // The index is not range-checked here, so currentCardIndex must point inside cardItems or
        // this throws; chgCurrentCameraImp only ever stores in-range values.
        val currentCardItem = cardItems.value[currentCardIndex]
        return EquipmentRepository.getCameraEquipmentID(currentCardItem.get_serialNumber())
    }

    /**
     * Wi-Fi接続中（Catchされた状態）のカメラのうち
     * 自動取り込み画像の残り枚数が1ショットかつ画像未転送のカメラを検索
     * ※取り込み画像の残り取り数が1ショットのカメラを見つけたらループ処理を抜け、
     * 　そのカメラIDを返します。
     */
    fun getAutoImageReceiveHighPriorityCameraInfo(isOutputMapInfo: Boolean = false): String? {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log("CameraControlCompose", methodName, "----->")
        // A null map does not take this early return; the safe calls below then yield a null
        // entry, so the method still returns null.
        if (autoImageReceiveMap.value?.isEmpty() == true) {
            LogUtil.log("CameraControlCompose", methodName, "<----- map is Empty")
            return null
        }
        if (isOutputMapInfo) {
            autoImageReceiveMap.value?.forEach { (key, value) ->
                LogUtil.log("CameraControlCompose", methodName, "key=$key, value=$value")
            }
        }
        // Only the first matching entry in map iteration order is returned; a camera qualifies
        // when exactly one transfer is reserved and it is not yet reserved, so with several
        // matches the others are skipped.
        val entry = autoImageReceiveMap.value?.entries?.firstOrNull { it.value.get_reserveTransferNumber() == 1 && ! it.value.get_isReserved()}
        if (entry == null) {
            LogUtil.log(className, methodName, "<----- nothing auto image transfer target")
            return null
        }
        LogUtil.log("CameraControlCompose", methodName, "<----- PriorityCameraId=[" + entry.key + "]")
        return entry.key
    }

    private fun startAutoImageReceiveUnattributed(index: Int) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

        val isEnableStoragePermission = checkStoragePermission()

        // Storage permission is checked before Wi-Fi, so without permission the tooltip is shown
        // and the Wi-Fi setting prompt is never reached on this call.
        if (!isEnableStoragePermission) {
            val cardItems = cardItems.value
            // The tooltip display is logged only when it is not already showing, so repeated taps
            // do not log twice.
            if (!isShowAutoImageToolTip) {
                loggingDisplayAutoTransferToolTip()
            }
            // The index is not range-checked here, so it must point inside the current card list.
            toolTipCameraName = cardItems[index].name
            showPushAutoTransfer = false
            showAutoImageToolTip = true
            return
        } else if(!isEnableWifi) {
            // The function type is stored first so that, once Wi-Fi is enabled from the settings
            // prompt, the same auto import can resume.
            functionType = CameraControlFunctionType.WlanConnectAutoImageImport
            showWifiSetting = true
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ] Wi-Fi function is not enabled")
            return
        }

        // The camera is switched without logging a screen event before moving to the import
        // screen, so the next screen acts on this card.
        chgCurrentCamera(index, false)
        transitionNextScreen(CameraControlFunctionType.WlanConnectAutoImageImport)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }

    private fun startAutoImageReceiveAttributed(index: Int, cameraId: String) {

            viewModelScope.launch {
                // The BLE state lookup runs on the Default dispatcher, and the camera switch then
                // runs on that same dispatcher, not on the main thread.
                withContext(Dispatchers.Default) {
                    // Only a camera whose discovery reached SecondCompleted is made current; an
                    // unknown camera ID counts as invalid.
                    if (isValidBLEFunction(cameraId)) {
                        chgCurrentCamera(index, false)
                    }
                }
            }

    }

    /**
     * カメラ接続状態を初期化
     */
    fun callInitCameraConnectStatus() {
        CameraConnectRepository.initCameraConnectStatus()
    }

    internal fun chgCurrentCamera(newCurrentCameraIndex: Int, isLoggingDisplayEvent: Boolean) {
        if (isLoggingDisplayEvent) {
            // The event is logged for the card current before the change, whereas the dragged
            // variant logs after the change, for the new card.
            loggingScreenEvent(currentCardIndex)

        }
        chgCurrentCameraImp(newCurrentCameraIndex)
    }

    /**
     * タブの移動
     * @param newCurrentCameraIndex 移動位置
     * @see chgCurrentCamera
     */
    fun chgCurrentCameraDragged(newCurrentCameraIndex: Int) {
        chgCurrentCameraImp(newCurrentCameraIndex)
        loggingScreenEventDragged(currentCardIndex)
    }

    /**
     * カレントカメラをタブの選択位置に変更
     * loggingScreenEventDraggedによるログ発行はこのメソッド外で行う
     */
    private fun chgCurrentCameraImp(newCurrentCameraIndex: Int) {
        val methodName = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]：" + " newCameraIndex->" + newCurrentCameraIndex)

        val cardCount = cardItems.value.size
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]：" + " cardCount:" + cardCount)

        // Out-of-range indexes are ignored rather than clamped, so an empty card list (cardCount
        // 0) leaves the current index and the repository untouched.
        if (newCurrentCameraIndex in 0 until cardCount) {
            currentCardIndex = newCurrentCameraIndex
            // The repository is updated in step with currentCardIndex so both sides agree on which
            // card is current.
            BTEntryCameraRepository.setCurrentCardIndex(newCurrentCameraIndex)
            // The guard writes isApConnected only when it differs from isCameraAttributed, so a
            // state observer sees no redundant assignment.
            if (isApConnected != isCameraAttributed) {
                isApConnected = isCameraAttributed
            }
        }
    }

}
