/*
 * Tracks a firmware update's download and transfer in one main-looper Handler singleton. Once
 * setHandlerFFIR registers it, ControlFFIR sends transfer events here. handleMessage maps those
 * events onto fwTransferStatus and closes WLAN when the transfer ends or fails. Progress, cancel
 * flags and error dialog text are state flows for observers. initialize resets the session fields
 * and then calls clear. clear unregisters the Handler, closes the firmware stream and zeroes the
 * counters, so setHandlerFFIR must be called again afterwards.
 */
package com.elsadex.xapp.repository.fwupdate

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.entity.FirmwareInfo
import com.elsadex.xapp.model.fwupdate.FWDownloadModel
import com.elsadex.xapp.model.fwupdate.FWTransferStatus
import com.elsadex.xapp.model.fwupdate.FWUpdateModel
import com.elsadex.xapp.model.fwupdate.FirmwareUpdateState

import java.io.InputStream

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Extending Handler on the main looper means every SDK event is handled on the main thread.
 */
object FWUpdateRepository : Handler(Looper.getMainLooper())
{
    val tag = FWUpdateRepository::class.java.simpleName
    // SDKインターフェース
    val controlFFIR = ControlFFIR.GetInstance()
    // ファイルメイン情報
    var firmWareInfo: FirmwareInfo? = null
    // ダウンロードダイアログ用
    var fwDownloadModel: FWDownloadModel = FWDownloadModel()
    /**
     * Reset to an empty string by initialize.
     */
    var cameraID = ""

    // 転送状態
    var fwTransferStatus : MutableStateFlow<FWTransferStatus> = MutableStateFlow(FWTransferStatus.NoTransfer)

    var isFwLaunchedRequested: Boolean = false  // ファームウェアアップデートが起動されたかを示す
    var isRequestFWUpdate: Boolean = false      // ファームウェアアップデートのリクエストが発生したかを示す
    var isDisconnectBLE: Boolean = false        // BLE接続を切断する必要があるかを示す
    var isFwTransferring: Boolean = false       // ファームウェア送信中であるかを示す
    var isNoticeDisconnectedBLE: Boolean = false        // BLE接続を切断の通知があるかを示す

    /**
     * Starts true and initialize restores it to true.
     */
    var isNeedDownload = MutableStateFlow<Boolean>(true)

    //ダウンロード中断フラグ
    var isCancelDownload : MutableStateFlow<Boolean> = MutableStateFlow(false)

    // 送信バッファサイズ（1回の送信は1M）
    val sendBufferSize: Int = 1048576

    // 更新処理状況
    var errorInfo: MutableStateFlow<FirmwareUpdateState> = MutableStateFlow(FirmwareUpdateState.OK)

    // FFIR連携
    fun setHandlerFFIR() {
        // Replaces any Handler set earlier, for example by CameraConnectRepository.
        controlFFIR.SetHandler(this)
        // Resets the cancel flag so a cancel from an earlier transfer does not affect the new one.
        bCancelTransfer.value = false
    }

    // 転送情報
    var totalDataSize : MutableStateFlow<Long> = MutableStateFlow(0)
    var sendDataSize : MutableStateFlow<Long> = MutableStateFlow(0)
    var progress : MutableStateFlow<Float> = MutableStateFlow(0f)
    /**
     * Closed and set to null by clear; the safe call there skips closing when it is already null.
     */
    var fileHandle : java.io.InputStream? = null

    var bCancelTransfer : MutableStateFlow<Boolean> = MutableStateFlow(false)

    /*
   エラーダイアログ用
    */
    var errorTitle: MutableStateFlow<String> = MutableStateFlow("")
    var errorMessage: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * initialize resets this, errorTitle, errorMessage and errorKind; clear leaves them as they
     * are.
     */
    var isDisconnectWlan: MutableStateFlow<Boolean> = MutableStateFlow(false)

    var errorKind : MutableStateFlow<ScreenKind> = MutableStateFlow(ScreenKind.Unspecified)

    // 初期化
    fun initialize()
    {
        firmWareInfo = null
        fwDownloadModel = FWDownloadModel()
        isFwLaunchedRequested = false
        isRequestFWUpdate = false
        isDisconnectBLE = false
        cameraID = ""
        isFwTransferring = false
        isNoticeDisconnectedBLE = false
        isNeedDownload.value = true
        errorTitle.value = ""
        errorMessage.value = ""
        isDisconnectWlan.value = false
        errorKind.value = ScreenKind.Unspecified

        // Runs last, so initialize also drops the SDK Handler and resets the transfer counters.
        clear()
    }

    /* Handler */
    override fun handleMessage(msg: Message)
    {
        when (msg.what) {
            ControlFFIR.SDK_EVENTTYPE_SENDING_START -> {
                // FWアップデート開始
                LogUtil.log(tag, "handleMessage", "START FW SEND")
            }
            ControlFFIR.SDK_EVENTTYPE_SEND_COMPLETE -> {
                // FWアップデート終了
                LogUtil.log(tag,"handleMessage", "FW SEND COMPLETE")
                // arg1 0 marks success and 1 marks a cancel. Any other value leaves the status as
                // it is, but WLAN is still closed.
                if (msg.arg1 == 0) {
                    // 成功
                    fwTransferStatus.value = FWTransferStatus.Complete
                } else if (msg.arg1 == 1) {
                    // 中断
                    fwTransferStatus.value = FWTransferStatus.CancelEnd
                }
                // WLAN切断
                FWUpdateModel.closeWlan()
            }
            ControlFFIR.SDK_EVENTTYPE_SENDING -> {
                // 送信継続
                FWUpdateModel.Sending(msg)
            }
            ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT -> {
                // カメラ切断
                LogUtil.log(tag, "handleMessage", "FW SEND DISCONNECT")
                // Error numbers are logged first, while the SDK still holds them, and only then is
                // WLAN closed.
                outputFWUpdateErrorInfo("CAMERA DISCONNECT")
                FWUpdateModel.closeWlan()
                fwTransferStatus.value = FWTransferStatus.Error
            }
            ControlFFIR.SDK_EVENTTYPE_ERROR -> {
                // 送信エラー
                LogUtil.log(tag, "handleMessage", "FW SEND ERROR", LogUtil.LogLevel.ERROR)
                outputFWUpdateErrorInfo("SEND ERROR")
                // 送信エラーログ
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_TRANSFER_FWFILE_FOR_FWUPDATE)
                FWUpdateModel.closeWlan()
                fwTransferStatus.value = FWTransferStatus.Error
            }
            else -> {
            }
        }
    }

    /*
    更新エラーログ出力
     */
    private fun outputFWUpdateErrorInfo(eventType : String) {

        // Logged in base 16, so 255 appears as "ff".
        val errorCode: Long = controlFFIR.GetErrorNumber()

        val sdkApiNumberInfo = SdkAPINumberInfo()
        val sdkErrorNumberInfo = SdkErrorNumberInfo()
        // The two info objects are passed in, and sdkErrorNumberInfo.errorCode is read after this
        // call returns.
        controlFFIR.GetSdkErrorNumber(sdkApiNumberInfo, sdkErrorNumberInfo)

        // エラー情報登録
        LogUtil.log(tag, "FWUpdate Failed.", "ERROR EVENT=[" + eventType
                + "] GetErrorNumber=[" + java.lang.Long.toString(errorCode, 16)
                + "]", LogUtil.LogLevel.ERROR)
        LogUtil.log(tag, "FWUpdate Failed.", "ERROR EVENT=[" + eventType
                + "] GetSdkErrorNumber=[" + sdkErrorNumberInfo.errorCode.toString()
                + "]", LogUtil.LogLevel.ERROR)
    }

    // クリア
    fun clear() {

        // FFIR側のHandler解除
        controlFFIR.SetHandler(null)

        // 転送状態クリア
        fwTransferStatus.value = FWTransferStatus.NoTransfer

        // inputstreamのclose
        fileHandle?.close()
        // Nulling the field means a second clear does not close the same stream again.
        fileHandle = null

        errorInfo.value = FirmwareUpdateState.OK
        totalDataSize.value = 0
        sendDataSize.value = 0
        progress.value = 0f
        bCancelTransfer.value = false
    }

    // ダウンロード、展開、転送中の時true
    fun isFWUpdateExec(): Boolean {
        // NoTransfer, Complete, CancelEnd and Error all return false, so the check is false after
        // a transfer ends or is cleared.
        return ((fwTransferStatus.value == FWTransferStatus.Downloading)
                || (fwTransferStatus.value == FWTransferStatus.DownloadComplete)
                || (fwTransferStatus.value == FWTransferStatus.Transferring))
    }

}
