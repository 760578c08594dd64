/*
 * Opens a WLAN session to the camera and then sets up a camera function, reporting each outcome
 * only through CameraConnectRepository's errorCode and cameraConnectStatus. cameraOpen blocks its
 * caller and retries the open until it succeeds, the time budget runs out, or cameraOpenCancel
 * raises the shared stop flag. setFunctionMode runs on an IO coroutine in three steps: set the
 * mode, read the camera's function version and check it against the app's, then enable that
 * version. Each step retries only on code 4102. errorClose is the shared failure exit.
 */
package com.elsadex.xapp.model.camera_connect

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.WlanErrorCode
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.repository.camera_connect.CameraConnectRepository
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * カメラ接続Model
 */
object CameraConnectModel {

    /**
     * Total open budget in ms. Each attempt takes ASYNC_OPEN_INTERVAL off it before running, so
     * 30000 / 5000 allows at most six open attempts.
     */
    private const val OPEN_TIMEOUT = 30 * 1000
    /**
     * Timeout in ms passed to each single open attempt.
     */
    private const val ASYNC_OPEN_INTERVAL = 5 * 1000

    // カメラオープン接続中断フラグ
    private var bStopCameraOpen = AtomicBoolean(false)

    // カメラオープン接続中中フラグ
    private var bOpening = AtomicBoolean(false)


    /**
     * Blocks the calling thread for up to about OPEN_TIMEOUT. It reports failure by setting
     * errorCode and an Error status, and reports success only to analytics.
     */
    fun cameraOpen(strSmartPhoneID: String) {

        // A call made while another open is running returns at once, without waiting for it or
        // reporting anything.
        if (bOpening.get()) {
            LogUtil.log("CameraConnectModel", "cameraOpen", "Start")
            return
        }

        // Clearing the stop flag here discards any cancel that arrived before this open began.
        bOpening.set(true)

        // (1) Open/Close 止め用変数 bStopCameraOpen をクリア
        bStopCameraOpen.set(false)

        // (2) OPEN_TIMEOUT mSec 経過 or bStopCameraOpen==true になるまで Open を繰り返す。
        var result = 1L

        // Trace: the remaining time goes 30000, 25000 … 0. After the attempt made at 0, the check
        // `iRemainTime > 0` fails and the loop ends.
        var iRemainTime = OPEN_TIMEOUT
        do {

            // Cancel is only seen between attempts, so it can take up to one ASYNC_OPEN_INTERVAL
            // to apply. Setting result to 0 sends a cancelled open down the success branch below.
            if (bStopCameraOpen.get() == true) {
                LogUtil.log("CameraConnectModel", "cameraOpen", "open cancel")
                result = 0L // OK
                break
            }

            // -2 = Socketエラー

            iRemainTime -= ASYNC_OPEN_INTERVAL

            // A result of 0 means the session opened; -2 is a socket error; any other non-zero
            // value is retried while time remains.
            result = CameraConnectWrapper.open(strSmartPhoneID, ASYNC_OPEN_INTERVAL, ConnectType.KWlan)

        } while (result != 0L && iRemainTime > 0)

        // -2 maps to FailedOpenSocket and every other non-zero code maps to FailedOpenSession.
        // errorCode is written before the status so the code is set by the time Error is posted.
        if (result != 0L) {

            LogUtil.log("CameraConnectRepository", "Connect", "Open error. result=[" + result + "]", LogUtil.LogLevel.ERROR)
            AnalyticsDataCollector.handoverFailOpenSession()

            if (result == -2L) {
                CameraConnectRepository.errorCode = WlanErrorCode.FailedOpenSocket
            } else {
                CameraConnectRepository.errorCode = WlanErrorCode.FailedOpenSession
            }
            CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.Error
        } else {
            AnalyticsDataCollector.handoverSuccessOpenSession()
        }

        // Reset on both branches so the next cameraOpen is not rejected by the guard above.
        bOpening.set(false)
    }


    /**
     * Only sets the flag; the open loop stops at its next check.
     */
    fun cameraOpenCancel() {
        LogUtil.log("CameraConnectModel", "cameraOpenCancel", "-->")
        bStopCameraOpen.set(true)
        LogUtil.log("CameraConnectModel", "cameraOpenCancel", "<--")
    }

    /**
     * Returns true after a cancel, until resetCameraState or the next cameraOpen clears the flag.
     */
    fun getCameraState(): Boolean {
        LogUtil.log("CameraConnectModel", "getCameraState", "")
        return bStopCameraOpen.get()
    }

    fun resetCameraState() {
        LogUtil.log("CameraConnectModel", "resetCameraState", "")
        bStopCameraOpen.set(false)
    }

    // 4102: FFIR_COMMUNICATION_ERROR
    fun setFunctionMode(functionMode: Int, functionVersion: Int, versionApp: Int) {

        // Returns at once. Callers learn the outcome only from cameraConnectStatus changes on the
        // repository.
        CoroutineScope(Dispatchers.IO).launch {

            val controlFFIR = ControlFFIR.GetInstance()

            // Non-zero start value, so the result counts as a failure until SetFunctionMode sets
            // it.
            var result = 1L;
            // Up to five tries, with a 100 ms wait after each 4102. Any other code, success or
            // failure, ends the retries through return@loop.
            run loop@{
                (1..5).forEach() { number ->
                    result = controlFFIR.SetFunctionMode(functionMode)
                    // On success after at least one retry, analytics records number - 1 retries.
                    // Only modes 19, 20 and 21 have labels; other modes are not recorded.
                    if(result==0L && number > 1){
                        when(functionMode){
                            19 -> {
                                AnalyticsDataCollector.successRetry(number -1, "connectFWTransfer/setFunctionMode")
                            }
                            20 -> {
                                AnalyticsDataCollector.successRetry(number -1, "connectPhotoViewer/setFunctionMode")
                            }
                            21 -> {
                                AnalyticsDataCollector.successRetry(number -1, "connectImageAutoTransfer/setFunctionMode")
                            }
                        }
                    }
                    if(result != 4102L){
                        return@loop
                    }
                    delay(100) /* リトライ間隔 */
                }
            }
            when (result) {
                0L -> {
                    var version = 0

                    run loop@{
                        (1..5).forEach() { number ->
                            // バージョン取得
                            val resultFunctionVersion = controlFFIR.GetFunctionVersion(functionVersion)
                            // Only a two-element reply is used: element 0 is the result code and
                            // element 1 is the camera's function version.
                            if (resultFunctionVersion != null && resultFunctionVersion.size == 2) {
                                    if(resultFunctionVersion[0] == 0L && number > 1){
                                        when(functionVersion){
                                            57127 -> {
                                                AnalyticsDataCollector.successRetry(number -1, "connectFWTransfer/getFunctionVersion")
                                            }
                                            57128 -> {
                                                AnalyticsDataCollector.successRetry(number -1, "connectPhotoViewer/getFunctionVersion")
                                            }
                                            57129 -> {
                                                AnalyticsDataCollector.successRetry(number -1, "connectImageAutoTransfer/getFunctionVersion")
                                            }
                                        }
                                    }
                                    result = resultFunctionVersion[0]
                                    version = resultFunctionVersion[1].toInt()
                                    if(result != 4102L){
                                        return@loop
                                    }
                            }
                            delay(100)  // リトライ間隔
                        }
                    }

                    when (result) {
                        0L -> {
                            // A camera version newer than the app supports ends the setup with
                            // VersionError, and the session is not closed. For example, camera 3
                            // against app 2 gives VersionError.
                            if (version > versionApp) {
                                CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.VersionError
                            } else {

                                run loop@{
                                    (1..5).forEach() { number ->
                                        // ファンクションバージョン有効化
                                        result = controlFFIR.SetFunctionVersion(functionVersion, version)
                                        // Retry success is recorded only for function 57128.
                                        if(result == 0L && number > 1) {
                                            when (functionVersion) {
                                                57128 -> {
                                                    AnalyticsDataCollector.successRetry(number - 1, "connectPhotoViewer/setFunctionVersion")
                                                }
                                            }
                                        }
                                        if(result != 4102L){
                                            return@loop
                                        }
                                        delay(100)   // リトライ間隔
                                    }
                                }
                                when (result) {
                                    0L -> {
                                        // Mode 20 first runs the import model's
                                        // initializeFirst(false), so that work finishes before
                                        // Complete is posted.
                                        if(functionMode == 20) {
                                            ImportImageRepository.getInstance().model.initializeFirst(false)
                                        }
                                        CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.Complete
                                    }
                                    // If 4102 persists through all five tries, the FFIR session is
                                    // closed and SystemError is posted. Other failure codes leave
                                    // the session open and post Error with ErrorConnectionSetMode.
                                    4102L -> {        // FFIR_COMMUNICATION_ERROR
                                        controlFFIR.Close()
                                        CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.SystemError
                                    }
                                    else -> {
                                        LogUtil.log("CameraConnectRepository", "Connect", "SetFunctionVersion error. result=[" + result + "]", LogUtil.LogLevel.ERROR)
                                        CameraConnectRepository.errorCode = WlanErrorCode.ErrorConnectionSetMode
                                        CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.Error
                                    }
                                }
                            }
                        }
                        4102L -> {
                            controlFFIR.Close()
                            CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.SystemError
                        }
                        else -> {
                            LogUtil.log("CameraConnectRepository", "Connect", "GetFunctionVersion error. result=[" + result + "]", LogUtil.LogLevel.ERROR)
                            CameraConnectRepository.errorCode = WlanErrorCode.ErrorConnectionSetMode
                            CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.Error
                        }
                    }
                }
                4102L -> {        // FFIR_COMMUNICATION_ERROR
                    controlFFIR.Close()
                    CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.SystemError
                }
                else -> {
                    LogUtil.log("CameraConnectRepository", "Connect", "setFunctionMode error. result=[" + result + "]", LogUtil.LogLevel.ERROR)
                    CameraConnectRepository.errorCode = WlanErrorCode.ErrorConnectionSetMode
                    CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.Error
                }
            }

        }
    }

    /**
     * Logs the last SDK API and error numbers, closes the session only if it is connected, and
     * posts Error. errorCode is left unchanged.
     */
    fun errorClose() {
        val controlFFIR = ControlFFIR.GetInstance()
        var sdkError = SdkErrorNumberInfo()
        var sdkApiInfo = SdkAPINumberInfo()
        // Fills both objects in place with the last failing API code and its error code.
        controlFFIR.GetSdkErrorNumber(sdkApiInfo, sdkError)
        LogUtil.log("CameraConnectModel", "connectedError", "apiCode[" + sdkApiInfo.APICode + "] errCode[" + sdkError.errorCode + "]", LogUtil.LogLevel.ERROR)
        if(controlFFIR.isConnected()) {
            controlFFIR.Close()
        }
        CameraConnectRepository.cameraConnectStatus.value = CameraConnectStatus.Error
    }

}
