package com.elsadex.xapp.ui

import android.app.Application
import android.os.Handler
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.AndroidViewModel
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.TooltipType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.bleconnect.BluetoothFunctionEnabled
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.common.convertPixelToDp
import com.elsadex.xapp.ui.compose.setTooltipOffset
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppMainViewModel(application: Application) : AndroidViewModel(application),
    TerminalFunctionActivationViewListener,
    CustomModalDelegate, WLANConnectViewModel, XAppUpdateModelDelegate, BTCameraEventManagement {

    val className = this::class.java.simpleName

    private val cardItems: StateFlow<List<ConnectCameraInfo>>
    private var discoverTimer: Handler? = null
    private var isCameraRegistrable = false
    private var deleteSecureCameraList = mutableListOf<BTCamera>()
    private var deleteSecureCameraIndex = 0
    private var radiusActivityRecordHollow = 0f
    private var offsetActivityRecordHollow = Offset.Zero
    private var isNotifyPairingResult = false
    var waitStatus: MutableStateFlow<WaitFunctionStatus> = MutableStateFlow(WaitFunctionStatus.NotWaiting)
    var isShowCameraSetting = IsShowCameraSetting()

    inner class IsShowCameraSetting {
        var origin by mutableStateOf(false)
            private set
        // Starts as false, the initial value of origin; after that it only follows origin when set
        // is called with withUpdateForFirebase true.
        var forFirebase = origin
            private set

        fun set(value: Boolean, withUpdateForFirebase: Boolean = true) {
            origin = value
            if (withUpdateForFirebase) {
                forFirebase = value
            }
        }
    }
    /**
     * Describe:setActivityRecordTooltipArea
     *
     * @param positionInRoot UI表示座標
     * @param size view size
     */
    fun setActivityRecordTooltipArea(positionInRoot: Offset, size: IntSize) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName,
            "[" + Exception().stackTrace[0].lineNumber + "]: [START]")

        val tooltipInfo = TooltipType.ConnectActivityLogActivityRecordButton
        tooltipInfo.info.setBaseOffset(positionInRoot)

        // The hollow circle is sized from the longer side. For a 120x80 px view with 20 px padding
        // the radius is (120 + 20) / 2 = 70 px.
        val max = if (size.width > size.height) size.width else size.height
        radiusActivityRecordHollow = (max + getContext().resources
            .getDimension(R.dimen.camera_control_hollow_padding)) / 2
        tooltipInfo.info.setRadius(
            Dp(convertPixelToDp(radiusActivityRecordHollow,
            getContext()))
        )
        LogUtil.log(className, methodName,
            "[" + Exception().stackTrace[0].lineNumber + "]: radius->$radiusActivityRecordHollow")

        tooltipInfo.info.setBaseSize(Size(size.width.toFloat(), size.height.toFloat()))

        // Centre of the view in root coordinates; integer division halves odd sizes downwards, so
        // a 121 px width adds 60.
        offsetActivityRecordHollow = Offset(positionInRoot.x + size.width/2, positionInRoot.y + size.height/2)
        LogUtil.log(className, methodName,
            "[" + Exception().stackTrace[0].lineNumber + "]: offset->$offsetActivityRecordHollow")

        setTooltipOffset(getContext(), tooltipInfo)

        LogUtil.log(className, methodName,
            "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")

    }



    fun updateNeedLogNavigate(state: AppTempInfoRepository.DisplayState) {
        AppTempInfoRepository.isNeedLogNavigate().value = state
    }
    fun updateNeedLogNavigateForSetting() {
        AppTempInfoRepository.setNeedLogNavigateForSetting(
            AppTempInfoRepository.DisplayState.DisplayRequest)
    }
    fun setLogNavigateFlag() {
        // Only a log navigation that is currently Displaying moves to Displayed; every other state
        // is left as it is.
        if (AppTempInfoRepository.isNeedLogNavigate().value ==
            AppTempInfoRepository.DisplayState.Displaying) {
            AppTempInfoRepository.isNeedLogNavigate().value =
                AppTempInfoRepository.DisplayState.Displayed
        }
    }

    /**
     * BLEペアリング結果callback
     *
     * @param result result
     * @param addedCameraID addedCameraID
     */
    override fun blePairingResult(result: Boolean, addedCameraID: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]：")
        if(!BluetoothFunctionEnabled.isEnabledBluetooth(getContext())) {
            LogUtil.log(className,
                "blePairingResult",
                "BluetoothFunctionEnabled is false. disableTerminalFunction:$disableTerminalFunction")
            // With Bluetooth off, pairing is reported as a reconnect result, unless Bluetooth
            // itself is the disabled terminal function, in which case nothing further happens.
            if(disableTerminalFunction != TerminalFunctionType.Bluetooth)
                bleReconnectResult(result)
            return
        }
        // 選択カードを登録した場合は、新規カードを選択状態とする
        val index = cardItems.value.indexOfFirst {
            it.get_cameraID() == addedCameraID
        }

        if(index != -1) {
            // The pairing-result notice is flagged only when the new camera is not already the
            // current card, so re-pairing the selected camera does not raise it.
            if(currentCardIndex != index){
                isNotifyPairingResult = true
            }
            chgCurrentCamera(index, true)

            isCameraRegistrable = isCardRegistrable()
        }
    }

    override fun bleDeleteCamera(result: Boolean, deletedCameraID: String) {
        super.bleDeleteCamera(result, deletedCameraID)

        if (result) {
            isCameraRegistrable = isCardRegistrable()
        }

        if (BTEntryCameraRepository.isDeletingSecureCamera().value) {
            // ペアリングカメラの削除を実施するケース
            deleteSecureCameraIndex ++
            if (deleteSecureCameraIndex < deleteSecureCameraList.size) {
                // 次のカメラ削除を実施
                val request = RequestData()
                request.requestId = QueueRequestId.DELETE_CAMERA
                request.data = deleteSecureCameraList[deleteSecureCameraIndex].cameraID
                BLEQueue.addQueue(request)
            } else {
                // 削除完了
                BTEntryCameraRepository.isDeletingSecureCamera().value = false
                deleteSecureCameraIndex = 0
                deleteSecureCameraList.clear()
                setIndicatorViewShow(false)
            }
        }
    }

    override fun bleReconnectResult(result: Boolean) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]：" +
                " result->$result")

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]：" +
                " functionType->[${functionType.value}]")

        if (result) {
            if (functionType == CameraControlFunctionType.WlanConnectImageImport ||
                isShootingFunction(functionType)) {
                LogUtil.log(className, methodName, "funcType=" + functionType)
            } else {
                // While the BLE connection failed notice is shown, the wait is not marked
                // complete.
                if(!isShowBLEConnectionFailed){
                    CoroutineScope(Dispatchers.Default).launch {
                        setWaitStatusWhenWaiting(WaitFunctionStatus.WaitComplete)
                    }
                }
            }
        } else {
            // 接続失敗の場合のみ待機メッセージ解除
            if(waitStatus.value == WaitFunctionStatus.Waiting){
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: BLEConnectionFailed", LogUtil.LogLevel.ERROR)
                // Camera settings are opened even though the connection failed, and the wait is
                // ended directly rather than through the failed status.
                if (functionType == CameraControlFunctionType.CameraSetting) {
                    isShowCameraSetting.set(true)
                    waitFinish()
                } else {
                    CoroutineScope(Dispatchers.Default).launch {
                        setWaitStatus(WaitFunctionStatus.WaitCompleteBLEFailed)
                    }
                }
            }
        }
    }

    override fun didDiscoverCompleted(id: String) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[START] CameraId=$id")

        // Timeoutタイマーをリセット
        discoverTimer?.let {
            it.removeCallbacksAndMessages(null)
            discoverTimer = null
        }

        val discoverCompleted = waitStatus.value == WaitFunctionStatus.Waiting
        // A discovery result with no wait in progress is ignored, after the timeout has been
        // cancelled.
        if(!discoverCompleted)
            return

        CoroutineScope(Dispatchers.Default).launch {
            // Completes the wait only for the not-connected and discovery wait types, passing the
            // discovered camera ID.
            setWaitStatusWhenWaiting(WaitFunctionStatus.WaitComplete, listOf(WaitFunctionType.WaitType_NotConnected, WaitFunctionType.WaitType_NotCompleteDiscover), id)
        }
    }

}
