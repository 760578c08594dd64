/*
 * Runs one WLAN camera-connection session by delegating to CameraConnectRepository,
 * CameraConnectModel and the ControlFFIR singleton, with all state held in those shared objects
 * and none in the interface. startSession prepares the SDK and handlers on the caller's thread,
 * then continues in a background coroutine. For automatic image import it polls until the reserved
 * transfer is ready before opening the camera; other function types open at once. Results and
 * errors are reported only through CameraConnectRepository.errorCode and cameraConnectStatus.
 * cameraOpenCancel, setFuncType and connectCameraClear act on the same shared state.
 */
package com.elsadex.xapp.ui.common

import android.app.Activity
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.WlanErrorCode
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.databinding.ActivityCameraConnectBinding
import com.elsadex.xapp.model.camera_connect.CameraConnectModel
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

interface WLANConnectViewModel {

    //-----------------------------------------------------------------
    // WLAN接続セッションの開始処理
    //-----------------------------------------------------------------
    fun startSession(cameraID: String?, binding: ActivityCameraConnectBinding?, activity: Activity, funcType: CameraControlFunctionType){
        outputLog("---------------------------------------------->")

        // A fresh IO scope is created on each call and is not kept, so the launched job cannot be
        // cancelled through this method; startSession returns before the connection attempt ends.
        val scope = CoroutineScope(Dispatchers.IO)
        binding?.screenTitleView3?.setBackButtonEnableState(false)

        //--------------------------------------------------
        // ハンドラーをセットする
        //--------------------------------------------------
        val controlFFIR = ControlFFIR.GetInstance()
        // The SDK is initialised and given the activity before the handlers are set, so callbacks
        // from the open call below have somewhere to go.
        controlFFIR.initSDK()
        controlFFIR.SetActivity(activity)
        setHandler()
        setHandlerFFIR()

        //--------------------------------------------------
        // カメラ接続
        //--------------------------------------------------
        scope.launch {
            val strSmartPhoneID = AppSettingRepository.appSettingInfoRepository.terminalName
            // A null or unknown cameraID gives a null camera here, which ends the session with the
            // no-target error.
            val connectCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)

            if(connectCamera == null){
                CameraConnectRepository.errorCode = WlanErrorCode.ReservedImageTransferNoTarget
                CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.Error
                return@launch
            }

            var connectCameraFlg = false

            if (funcType == CameraControlFunctionType.WlanConnectAutoImageImport){
                //自動画像転送の場合は転送可能になるまで待機
                CameraConnectModel.resetCameraState()

                // The counter allows 14 checks: the first runs without waiting and each later one
                // waits 500 ms, so the wait lasts at most 13 × 0.5 s = 6.5 s.
                var timeOut = 14
                // getCameraState is reset just above, so the loop runs until that state is set
                // from outside or one of the breaks below is reached.
                while( !CameraConnectModel.getCameraState() ){
                    // 転送可能になるまでループ
                    val reserveTransferInfo = BTEntryCameraRepository.mBtAutoImportImageInfoMap[cameraID]
                    val transferState = connectCamera.transferState
                    outputLog("AutoImportImageMap = ${reserveTransferInfo}, TransferState = $transferState timeout = $timeOut")
                    val reserveTransferNumber = BTEntryCameraRepository.mBtAutoImportImageInfoMap[cameraID]!!._reserveTransferNumber
                    // Opening goes ahead only when exactly one transfer is reserved for this
                    // camera and the camera reports Transferable.
                    if( reserveTransferNumber == 1 &&
                        connectCamera.transferState == TransferState.Transferable){
                        connectCameraFlg = true
                        break
                    }
                    else  {
                        // 転送可能でない場合、0.5秒後に再度確認する
                        if( timeOut != 14)
                        {
                            delay(500)
                        }
                        // Trace: 14 becomes 13 after the first check, and the loop breaks once a
                        // later check brings the counter to 0.
                        timeOut--
                        // タイムアウトまたはAP未起動の場合は待機を終了する
                        if(timeOut <= 0 || connectCamera.APState == APStateVal.NotLaunched){
                            break
                        }
                    }

                }
                // A timeout error is raised when the count ran out or the AP is NotLaunched; a
                // cancelled wait ends with no error status and no open.
                if( !connectCameraFlg && !CameraConnectModel.getCameraState()){
                    CameraConnectRepository.errorCode = WlanErrorCode.ReservedImageTransferTimeOut
                    CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.Error
                }
            }else{
                // Function types other than automatic import skip the wait and open the camera at
                // once.
                connectCameraFlg = true
            }
            if(connectCameraFlg) {
                outputLog("[ControlFFIR.open Start]")
                cameraOpen(strSmartPhoneID)
                // The back button disabled at the start is turned back on only on this path.
                binding?.screenTitleView3?.setBackButtonEnableState(true)
                // A null cameraID is passed on as an empty string.
                AnalyticsDataCollector.updateCameraLensProperty(cameraID ?: "")
            }
        }

        // This line runs as soon as the coroutine is launched, not when the connection finishes.
        outputLog("<----------------------------------------------")
    }

    //-----------------------------------------------------------------
    // ハンドラーセット
    //-----------------------------------------------------------------
    fun setHandler() {
        CameraConnectRepository.setHandler()
    }

    fun setHandlerFFIR() {
        CameraConnectRepository.setHandlerFFIR()
    }

    //-----------------------------------------------------------------
    // カメラ接続
    //-----------------------------------------------------------------
    fun cameraOpen(strSmartPhoneID: String){
        CameraConnectModel.cameraOpen(strSmartPhoneID)
    }

    //-----------------------------------------------------------------
    // カメラ接続キャンセル
    //-----------------------------------------------------------------
    fun cameraOpenCancel(){
        CameraConnectModel.cameraOpenCancel()
    }

    fun setFuncType(funcType: CameraControlFunctionType) {
        // The mode is kept in the shared repository, where other code reads it after this call.
        CameraConnectRepository.fuctionMode = funcType
    }

    //-------------------------------------------------------------------------------------
    // カメラ接続に使う共通変数をクリア
    //-------------------------------------------------------------------------------------
    fun connectCameraClear(){
        CameraConnectRepository.clear()
    }

    //-----------------------------------------------------------------
    // ログ出力
    //-----------------------------------------------------------------
    fun outputLog(logText: String) {

        val tag = javaClass.simpleName
        // Index 1 of the new stack trace is the frame that called outputLog, so each log line
        // names its calling method.
        val methodName = Throwable().stackTrace[1].methodName

        LogUtil.log(tag, methodName, logText)
    }
}
