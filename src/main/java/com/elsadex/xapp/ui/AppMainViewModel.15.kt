package com.elsadex.xapp.ui

import android.app.Activity
import android.app.Application
import android.os.Handler
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import java.lang.ref.WeakReference
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppMainViewModel(application: Application, activity: Activity) : AndroidViewModel(application),
    BTCameraEventManagement, TerminalFunctionActivationViewListener, CustomModalDelegate,
    WLANConnectViewModel, XAppUpdateModelDelegate {
    val className = javaClass.simpleName

    companion object {
        //カメラプロトコルバージョン不一致通知をするカメラIDリスト
        var isShowProtocolVersionErrorCameraId: List<String> = mutableListOf()
    }

    class Factory(
        private val application: Application, private val activity: Activity) :
        ViewModelProvider.NewInstanceFactory() {

            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AppMainViewModel(application,activity) as T
            }
    }

    /**
     * Held weakly so this view model does not keep the activity alive after it is destroyed.
     */
    private val activity: WeakReference<Activity>
    private val cardItems: StateFlow<List<ConnectCameraInfo>>

    var indicatorStateDate: LocalDateTime? = null
    var isWaitUsbCameraClose = false
    var runningUsbConnectedExec = false
    var waitUsbCloseTimer: Timer? = null

    private val lockWaitStatus: ReentrantLock
    var waitStatus: MutableStateFlow<WaitFunctionStatus>
    private var waitType: WaitFunctionType
    private var waitFunctionTargetCamera: String
    private var waitStartFunctionTimer: Handler? = null

    enum class MenuIndex(val value: Int) {
        Other(-1),          // 未定義
        Connect(0),         // カメラ接続画面
        Equipment(1),       // 機材
        Timeline(2),        // タイムライン
        Activity(3),        //アクティビティ
        Setting(4);         //設定

        companion object {
            /**
             * This returns null for a value that no entry has; -1 maps to Other.
             */
            fun fromInt(value: Int) = values().firstOrNull { it.value == value }
        }
    }

    inner class IsShowCameraSetting {
        var origin: Boolean by mutableStateOf(false)
            private set
        /**
         * forFirebase starts as false, copied from origin at construction. Calling set with
         * withUpdateForFirebase false keeps its previous value while origin changes.
         */
        var forFirebase: Boolean = origin
            private set

        fun set(value: Boolean, withUpdateForFirebase:Boolean = true) {
            origin = value
            if(withUpdateForFirebase) {
                forFirebase = value
            }
        }
    }

    /*** USB接続中インジケーターの表示開始 */
    private fun startUsbIndicator() {
        indicatorStateDate = LocalDateTime.now()
        isIndicatorViewShow = true
        runningUsbConnectedExec = true
    }

    /*** インジケーターを表示し、USBクローズ待ちのタイマーを開始 */
    internal fun setWaitUsbIndicator() {
        startUsbIndicator()

        // USBクローズ待ちのタイマーが止まっていなければ止める
        waitUsbCloseTimer?.let {
            it.cancel()
            waitUsbCloseTimer = null
        }

        val waitTimerTask = object : TimerTask() {
            override fun run() {
                // Both branches drop waitUsbCloseTimer, so a finished task never leaves a stale
                // timer reference behind.
                if (isWaitUsbCameraClose) {
                    isWaitUsbCameraClose = false
                    indicatorStateDate = null
                    isIndicatorViewShow = false
                    runningUsbConnectedExec = false
                    waitUsbCloseTimer?.let {
                        it.cancel()
                        waitUsbCloseTimer = null
                    }
                } else {
                    waitUsbCloseTimer?.let {
                        it.cancel()
                        waitUsbCloseTimer = null
                    }
                }
            }
        }

        val timer = Timer()
        waitUsbCloseTimer = timer
        // The task runs once after 7000 ms. It clears the indicator only if isWaitUsbCameraClose
        // was set by then. Otherwise it just disposes of the timer and the indicator stays up.
        timer.schedule(waitTimerTask, 7000)
    }

    /*** USB接続中インジケーターの表示終了 */
    private fun stopUsbIndicator(complete:() -> Unit, bOpenCancel: Boolean = false) {
        fun stopImpl() {
            indicatorStateDate = null
            isIndicatorViewShow = false
            runningUsbConnectedExec = false
            complete()
        }

        // USBクローズ待ちのタイマーを停止
        waitUsbCloseTimer?.let {
            it.cancel()
            waitUsbCloseTimer = null
        }
        isWaitUsbCameraClose = false


        // If the indicator is not showing, only the state is reset and this returns early, so
        // complete is not called on this path.
        if (!isIndicatorViewShow) {
            indicatorStateDate = null
            runningUsbConnectedExec = false
            return
        }

        // オープンキャンセル時は待たずに終了
        if (bOpenCancel) {
            stopImpl()
            return
        }

        // 表示開始から1秒未満なら残り時間待ってから終了
        val between = ChronoUnit.MILLIS.between(indicatorStateDate, LocalDateTime.now())
        // The indicator stays visible for at least one second so it does not just flicker. For
        // example, if it appeared 300 ms ago, this waits the remaining 700 ms before hiding it and
        // calling complete.
        if (between > 1000) {
            stopImpl()
        } else {
            viewModelScope.launch {
                delay(1000 - between)
                stopImpl()
            }
        }
    }

    /*** アプリ起動のタイミングで接続状態を確認 */
    fun connectionCheckAtStartUp() {
        viewModelScope.launch { checkConnectionAtStartUp() }
    }

    /** USBオープンをキャンセルしてインジケーターを即時終了 */
    internal fun stopUsbOpen() { stopUsbIndicator({}, true) }

    fun showCameraConnectForWlanAutoImageImport(){
        getAutoImageReceiveTargetCameraInfo()?.let {
            chgCurrentCamera(it.first, false)
            isShowCameraConnect = true
        }
    }

    private fun checkCanStartFunction(type: CameraControlFunctionType,targetCameraID:String): Boolean {
        if(type == CameraControlFunctionType.None){
            return true
        }

        //Workerのオートインポート処理中であり、接続待機中のカメラがある場合は接続待機
        if(ImportImageRepository.instance.loadImageCoroutine != null || ImportImageRepository.instance.receiveImageCoroutine != null) {
            ImportImageRepository.instance.waitCancelThreadCameraID?.let {
                showWaitView("", "", WaitFunctionType.WaitType_APState_TransferState, it)
                return false
            }
        }
        val apState = BTEntryCameraRepository.getApState(targetCameraID)
        val transferState = BTEntryCameraRepository.getTransferState(targetCameraID)
        if(bExecAutoTransferAfter(targetCameraID) || BTEntryCameraRepository.bStopAutoReceiveCamera(targetCameraID)){
            //停止要求を出しているカメラに対しては「APState」「TransferState」を確認して実行可能なもののみ許可。
            //WLAN接続自動インポートボタン押下の時、または「未起動」の時は、転送不可状態なら実行可能とする。
            if ((type != CameraControlFunctionType.WlanConnectAutoImageImport && apState != APStateVal.NotLaunched) || transferState != TransferState.UnTransferable){
                showWaitView("","",WaitFunctionType.WaitType_APState_TransferState,targetCameraID)
                return false
            }
        }
        //まだオートインポート実行後処理が未完であり、なおかつ「画像取り込み」「オートインポート」「ライブビュー」が押下された場合は処理待ち。
        BTEntryCameraRepository.stopAutoReceiveCameraID?.let{
            if(type == CameraControlFunctionType.WlanConnectImageImport || type == CameraControlFunctionType.WlanConnectLiveView ||
                type == CameraControlFunctionType.WlanConnectAutoImageImport) {
                showWaitView("","",WaitFunctionType.WaitType_APState_TransferState,it)
                return false
            }
        }
        return true
    }

    //実行後処理判定
    private fun bExecAutoTransferAfter(cameraID:String):Boolean{
        return BTEntryCameraRepository.bExecWifiConnectAfter(cameraID)
    }

    //カメラにオートインポート完了後処理を行わせる
    fun setExecAutoTransferAfter(cameraID:String){
        BTEntryCameraRepository.setExecAutoTransferAfter(cameraID)
        //処理中のAutoImport処理をキャンセル
        if(ImportImageRepository.instance.loadImageCoroutine != null || ImportImageRepository.instance.receiveImageCoroutine != null) {
        ImportImageRepository.instance.waitCancelThreadCameraID = cameraID
        }
    }

    //カメラのオート転写実行リクエストを削除
    fun removeExecAutoTransfer(cameraID:String){
        BTEntryCameraRepository.removeExecAutoTransfer(cameraID)
        // The pending cancel is cleared only when it belongs to this same camera, so a cancel for
        // another camera survives.
        if(ImportImageRepository.instance.waitCancelThreadCameraID == cameraID){
            ImportImageRepository.instance.waitCancelThreadCameraID = null
        }
    }

    internal fun waitCompleteExec(result: Boolean){
        waitFinish()
        if(result) {
            val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
            // While periodic fetching runs, a pending function is not executed here. Only a
            // shooting function moves on to its screen.
            if(functionType != CameraControlFunctionType.None && PeriodicFetchingInformationModel.isRunning)
            {
                LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]： functionType->[${functionType.value}]")
                if(isShootingFunction(functionType)) {
                    //開始中の機能に遷移
                    transitionNextScreen(functionType)
                }
            }
            else {
                execFunction()
            }
        }
        else{
            // On failure the wake-up flag and function type are reset, so the next request starts
            // from None.
            BTEntryCameraRepository.bWakeUp = false
            isShowBLEConnectionFailed = true
            setFunctionType(CameraControlFunctionType.None)
        }
    }

    internal fun waitCancelExec(bCancel: Boolean){
        waitFinish()
        BTEntryCameraRepository.bWakeUp = false
        setFunctionType(CameraControlFunctionType.None)
        stopReconnectScan()
        if(!bCancel) {
            //BLE接続済みならオープンエラー、未接続ならBLE接続失敗を表示する
            if (isBLEConnected(cardItems.value[currentCardIndex]._cameraID)){
                notifyOpenError()
            }else{
                isShowBLEConnectionFailed = true
            }
        }
    }

    private fun waitFinish() {
        // WaitComplete is set on a background coroutine, so the status may change after this
        // method returns and after the fields below are reset.
        CoroutineScope(Dispatchers.Default).launch { setWaitStatus(WaitFunctionStatus.WaitComplete) }
        waitType = WaitFunctionType.WaitType_None
        waitFunctionTargetCamera = ""
        // Passing null removes every pending callback and message on this handler.
        waitStartFunctionTimer?.let {
            it.removeCallbacksAndMessages(null)
            waitStartFunctionTimer = null
        }
    }

    fun setWaitStatusWhenWaiting(setValue: WaitFunctionStatus){
        // The lock makes the Waiting check and the assignment one step, so a result cannot
        // overwrite a status set in between.
        lockWaitStatus.withLock{
            if(waitStatus.value == WaitFunctionStatus.Waiting) {
                waitStatus.value = setValue
            }
        }
    }

    private fun setWaitStatusWhenWaiting(setValue: WaitFunctionStatus,type:List<WaitFunctionType>,cameraID:String){
        lockWaitStatus.withLock{
            // The status changes only while still Waiting, and only for a wait of one of the given
            // types on the same camera. A late result for another wait is ignored.
            if(waitStatus.value == WaitFunctionStatus.Waiting &&
               waitType in type &&
               waitFunctionTargetCamera == cameraID) {
                waitStatus.value = setValue
            }
        }
    }

    private fun setWaitStatus(setValue: WaitFunctionStatus){
        lockWaitStatus.withLock{
            waitStatus.value = setValue
        }
    }

}
