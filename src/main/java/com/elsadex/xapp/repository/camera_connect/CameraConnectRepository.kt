/*
 * Keeps process-wide Wi-Fi camera connection state and turns SDK events, delivered as main-thread
 * messages, into that state. setHandler must run before setHandlerFFIR, which registers the
 * Handler with ControlFFIR. After that, handleMessage reacts to the camera-mode event by starting
 * the function chosen in fuctionMode. It reacts to disconnect and error events by storing an error
 * code and closing. Observers read cameraConnectStatus and reservedObjectCount as state flows.
 * clear resets every field, including dropping the Handler, so setHandler is needed again before
 * the next setHandlerFFIR.
 */
package com.elsadex.xapp.repository.camera_connect

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.WlanErrorCode
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.model.camera_connect.CameraConnectModel
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * CameraConnectRepository
 */
object CameraConnectRepository : Handler.Callback
{
    // Null until setHandler runs and again after clear; getHandler exposes it as-is.
    private var mHandler: Handler? = null
    fun getHandler(): Handler? = mHandler
    const val RETRY_COUNT = 5
    const val RETRY_INTERVAL: Long = 100
    const val retryCountForHandover = 3
    fun setHandler() {
        // Bound to the main looper with this object as callback, so handleMessage always runs on
        // the main thread.
        mHandler = Handler(Looper.getMainLooper(), this)
    }
    fun setHandlerFFIR() {
        // The !! throws NullPointerException if setHandler has not run since start or since the
        // last clear.
        ControlFFIR.GetInstance().SetHandler(mHandler!!)
    }
    // Read when the camera-mode event arrives to pick what happens next; clear resets it to None.
    var fuctionMode:CameraControlFunctionType = CameraControlFunctionType.None                           // Wifi接続後，次に何をするかを示す
    var cameraConnectStatus: MutableStateFlow<CameraConnectStatus> = MutableStateFlow(CameraConnectStatus.NoConnect)    // カメラ接続状況
    // Updated from msg.arg1 of the reserved-count event; starts at 0 and is reset to 0 by clear.
    var reservedObjectCount = MutableStateFlow<Int>(0)

    var retryCount: Int = 0
    // Starts true and is restored to true by clear, together with retryCount going back to 0.
    var needsRetry: Boolean = true

    // Set by handleMessage before errorClose is called, so the cause is already stored while
    // closing runs.
    var errorCode: WlanErrorCode = WlanErrorCode.NoError
    var wifiErrorDetailCode: Int = 0

    // Handler
    override fun handleMessage(msg: Message): Boolean {
        LogUtil.debugLog("handleMessage ---------------------------------------------->")
        when(msg.what){
            ControlFFIR.SDK_EVENTTYPE_GET_CAMERA_MODE -> { // 接続後の機能モード設定
                // Each import mode passes its own fixed argument triple to setFunctionMode
                // unchanged. Live view needs no mode switch and reports Complete at once. Any
                // other mode, including None, ignores the event.
                when(fuctionMode){
                    CameraControlFunctionType.WlanConnectImageImport -> {
                        CameraConnectModel.setFunctionMode(
                            20,
                            57128,
                            3
                        )
                    }
                    CameraControlFunctionType.WlanConnectAutoImageImport -> {
                        CameraConnectModel.setFunctionMode(
                            21,
                            57129,
                            3
                        )
                    }
                    CameraControlFunctionType.CameraSetting -> {
                        CameraConnectModel.setFunctionMode(
                            19,
                            57127,
                            1
                        )
                    }
                    CameraControlFunctionType.WlanConnectLiveView -> {
                        cameraConnectStatus.value = CameraConnectStatus.Complete
                    }
                    else -> {} // その他
                }
            }
            ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT -> { // カメラ切断
                errorCode = WlanErrorCode.CameraDisconnected
                CameraConnectModel.errorClose()
            }
            ControlFFIR.SDK_EVENTTYPE_ERROR -> { // 汎用エラー
                errorCode = WlanErrorCode.ErrorConnectionOther
                CameraConnectModel.errorClose()
            }
            ControlFFIR.SDK_EVENTTYPE_RESERVED_OBJECT_COUNT -> { // 予約数通知
                // The count arrives in arg1 of the message; other message fields are not read.
                reservedObjectCount.value = msg.arg1
            }
            else -> {}
        }
        LogUtil.debugLog("handleMessage <----------------------------------------------")
        // Returning false lets the Handler fall through to its own handleMessage. For a plain
        // Handler built with a callback, that does nothing more.
        return false
    }

    // Unlike initCameraConnectStatus, this resets every field and also releases the Handler
    // reference.
    fun clear() {
        mHandler = null
        fuctionMode = CameraControlFunctionType.None
        cameraConnectStatus.value = CameraConnectStatus.NoConnect
        reservedObjectCount.value = 0
        retryCount = 0
        needsRetry = true
        errorCode = WlanErrorCode.NoError
        wifiErrorDetailCode = 0
    }

    fun initCameraConnectStatus() {
        // Only the status is reset; mode, error code, retry state and the Handler are left as they
        // are.
        cameraConnectStatus.value = CameraConnectStatus.NoConnect
    }

}
