/*
 * Runs an automatic firmware upload for one camera on a background coroutine and feeds main-looper
 * SDK events back into it. autoFWUploadExec opens WLAN through the model, uploads using the
 * camera's product name and firmware version, and then closes. handleMessage releases
 * semFWSendComplete and passes some events to the delegate, which is this object. A stop request
 * clears the running flag, exposed as stopAutoFWUpdate. It then waits up to Timeout ms for
 * stopAutoFWUpTransferStateNotic to report the camera untransferable after the close.
 */
package com.elsadex.xapp.repository.autofwup

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.model.autofwup.AutoFWUpModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AutoFWUpdateRepository(
) : Handler(Looper.getMainLooper()), AutoFWUpdateDelegate {
    val className ="ImportImageViewModel"

    val model: AutoFWUpModel = AutoFWUpModel(this)
    var targetCameraID :String = ""
    /**
     * True only while a run started by autoFWUploadExec is active; any stop request or forwarded
     * message clears it.
     */
    var isAutoFWUpdateExec: Boolean = false
    private var stopAutoFWUpdateSemaphor: Semaphore = Semaphore(0)
    /**
     * Set just before model.close, so only an untransferable notice that comes after the close
     * releases the stop semaphore.
     */
    var isWifiClose: Boolean = false
    var isDeleteBodyFW: Boolean = false
    var errorNumber: Int = 0
    var delegate: AutoFWUpdateDelegate? = null
    companion object {
        @Volatile
        private var INSTANCE: AutoFWUpdateRepository? = null
        /**
         * Double-checked lock: the volatile read skips locking once an instance exists, and the
         * inner check keeps two threads from both building one.
         */
        fun getInstance(): AutoFWUpdateRepository {
            // synchronized 同期化
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance =
                    AutoFWUpdateRepository()
                INSTANCE = instance
                instance
            }
        }

        /**
         * Only drops the stored reference; callers already holding the old instance keep it, and
         * the next getInstance builds a new one.
         */
        fun destroy() {
            synchronized(this) {
                INSTANCE = null
            }
        }
    }

    /**
     * Released once per send-complete, error, disconnect or non-53807 property event; nothing in
     * this class acquires it.
     */
    var semFWSendComplete = Semaphore(0)
    var transferModelName: MutableStateFlow<String> = MutableStateFlow("")
    var isShowTransferInfo: MutableStateFlow<Boolean> = MutableStateFlow(false)
    var transferCount: MutableStateFlow<Long> = MutableStateFlow(0)
    var totalTransferCount: MutableStateFlow<Long> = MutableStateFlow(0)

    fun autoFWUploadExec(cameraID:String) {
        targetCameraID =  cameraID

        isWifiClose = false
        // A release left by an earlier run that had no waiter is dropped, so a stop request of
        // this run waits for its own Wi-Fi close.
        stopAutoFWUpdateSemaphor.drainPermits()
        delegate = this
        CoroutineScope(Dispatchers.Default).launch {
            // If WLAN is not open, nothing runs, and both flags stay false.
            if (model.isWLANOpen()){
                isAutoFWUpdateExec = true
                // Each value is looked up separately and becomes null when no camera has this ID.
                model.autoFWUploadExec(
                    BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)?.productName,
                    BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)?.firmwareVersionString
                )
                isWifiClose = true
                model.close()
                isAutoFWUpdateExec = false
            }
        }
    }

    //FFIR処理実行結果ハンドラ定義
    override fun handleMessage(msg: Message) {
        //FFIR処理結果
        when (msg.what) {
            ControlFFIR.SDK_EVENTTYPE_ERROR -> {
                // The error code is read from the ControlFFIR singleton, not from msg.
                errorNumber = ControlFFIR.GetInstance().GetErrorNumber().toInt()
                // Released before filtering, so every error wakes a waiter even when it is not
                // forwarded.
                semFWSendComplete.release()
                // only these error numbers are forwarded to the delegate
                if (errorNumber == 8193
                    || errorNumber == 8194
                    || errorNumber == 12289
                ) {
                    delegate?.autoFWUpMessage( msg)
                }
            }
            ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT -> { //エラー
                semFWSendComplete.release()
                delegate?.autoFWUpMessage( msg)
            }
            ControlFFIR.SDK_EVENTTYPE_SENDING_START -> LogUtil.log(
                FWUpdateRepository.tag,
                "handleMessage",
                "START FW SEND"
            )
            ControlFFIR.SDK_EVENTTYPE_SENDING -> LogUtil.log(FWUpdateRepository.tag, "handleMessage", "FW SENDING")
            ControlFFIR.SDK_EVENTTYPE_SEND_COMPLETE -> {
                // An arg1 of zero leaves the earlier errorNumber in place; arg1 = 5 stores 5.
                if (msg.arg1 != 0) {
                    errorNumber = msg.arg1
                }
                semFWSendComplete.release()
            }
            ControlFFIR.SDK_EVENTTYPE_PROPVALUE -> {
                // Property 53807 only updates isDeleteBodyFW: arg2 = 0 sets it, while arg2 = 2
                // leaves it unchanged, and nothing here resets it.
                if (msg.arg1 == 53807) {
                    if (msg.arg2 <=  FW_DELET_END) {
                        isDeleteBodyFW = true
                    }
                } else {
                    // Any other property event ends the send wait and stops the run through the
                    // delegate.
                    semFWSendComplete.release()
                    delegate?.autoFWUpMessage( msg)

                }
            }
        }
    }

    fun waitStopAutoFWUpdate(){
        // With no run active it returns at once; otherwise it waits at most 7000 ms and then
        // continues whether or not a permit came.
        if (isAutoFWUpdateExec){
            isAutoFWUpdateExec = false
            stopAutoFWUpdateSemaphor.tryAcquire(Timeout.toLong(), TimeUnit.MILLISECONDS)
        }
    }

    override val stopAutoFWUpdate: Boolean
        get() {
            return !isAutoFWUpdateExec
        }

    override fun autoFWUpMessage(msg: Message) {
        // Any forwarded message ends the run by clearing the flag; msg itself is not read.
        isAutoFWUpdateExec = false
    }

    fun stopAutoFWUpTransferStateNotic(id :String,value: TransferState){
        // A release needs the target ID, UnTransferable and a finished close, and happens once per
        // close because isWifiClose is reset.
        if (targetCameraID == id){
            if (value == TransferState.UnTransferable ){
                if (isWifiClose){
                    stopAutoFWUpdateSemaphor.release()
                    isWifiClose = false
                }
            }
        }
    }
}
