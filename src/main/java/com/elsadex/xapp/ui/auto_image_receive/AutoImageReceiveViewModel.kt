/*
 * Runs the screen that imports images automatically from a Bluetooth-registered camera. init
 * stores the camera, resets the shared AutoImageReceiveRepository and sets the receiving text. It
 * then either shows the protocol-version modal or starts reception through AutoImageReceiveModel.
 * Two viewModelScope collectors follow the repository's received count and status. Complete leads
 * to notifyCompleted, while Error and CancelEnd lead to notifyStoppedReceive; each of these either
 * finishes the activity with a result intent or fills the Compose modal state, whose OK button
 * comes back through onBtnBlack. init must run first, because mActivity and targetCameraId are
 * lateinit and every other method reads them.
 */
package com.elsadex.xapp.ui.auto_image_receive

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.R
import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.DisConnectedReason
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.SetDisconnectedReasonInfo
import com.elsadex.xapp.common.StoppedReceiveCode
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.autoimagereceive.AutoImageReceiveModel
import com.elsadex.xapp.model.autoimagereceive.AutoImageReceiveStatus
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.QueueRequestId
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.app_review.AppReviewRepository
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import java.io.Serializable
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AutoImageReceiveViewModel @Inject
constructor(application: Application) : AndroidViewModel(application),
    BTCameraEventManagement,
    CustomModalDelegate {

    private val className = javaClass.simpleName
    fun getClassName(): String = className

    // Held weakly so this view model does not keep a finished activity alive; finishActivity calls
    // get() and does nothing if the activity is gone.
    private lateinit var mActivity: WeakReference<AutoImageReceiveActivity>
    var isLogin = false
    // Set in init and used as the key for every repository lookup, so reading it before init
    // throws UninitializedPropertyAccessException.
    lateinit var targetCameraId: String
    var dataImage: ContactsContract.Data? = null
    var requestCount = 0
     var receiveCntAll = 0
     // Set only by onPushStop. It changes what clear, notifyCompleted and notifyStoppedReceive do,
     // and it is returned as IS_STOPPED_BY_USER.
     private var isStopByUser = false
     // Set only when the stop code is systemError, and returned as IS_SYSTEM_ERROR.
     private var isSystemError = false
    // Set on a wlanDisconnectError. Once true, notifyStoppedReceive returns right after the count
    // bookkeeping, and the value is returned as IS_EXISTS_AUTOIMAGE.
    private var isDisconnectError = false
     var targetCameraName = ""

    // While true, showModal returns at once, so the first modal's texts stay until onBtnBlack sets
    // this back to false.
    var  isShowCustomModal by mutableStateOf(false)
     var modalType: ModalType =ModalType.BlackButton1
     var modalTitle = ""
     // Holds one element; showModal overwrites index 0 instead of appending, so the list never
     // grows.
     var modalMessages: MutableList<String> = mutableListOf("")
    var isEnabledButton by mutableStateOf(true)
    var isKeepScreen by mutableStateOf(false)
    var finished by mutableStateOf(false)
    var reservedObjectCount by mutableStateOf(0)
    // The count shown in stop messages and returned as RECEIVED_COUNT. didReceivedImage mirrors
    // each repository value into it, and notifyCompleted and notifyStoppedReceive refresh it once
    // more.
    private var stopReceivedCount by mutableStateOf(0)
    var textReceiving = ""
    var systemNavigationViewHeight = mutableStateOf(0)

    // Read from the repository singleton, so the value is shared with any other reader of that
    // object and is reset by AutoImageReceiveRepository.init.
    val progressWithPerData: StateFlow<Float> =
        AutoImageReceiveRepository.progressWithPerData

    // A getter instead of a stored value, so each access reads the repository's current flow.
    val receivedCount: StateFlow<Int>
        get() = AutoImageReceiveRepository.receivedCount

    private val receiveStatus: StateFlow<AutoImageReceiveStatus>
        get() = AutoImageReceiveRepository.receiveStatus

    var isReservedTransferStopped = false
    var isImporting = false
    private val isCallFinish: Boolean
        get() = finished

    var sizeComplete: UInt = 0u
    var asyncAlbumSaveCount = 0
    var isProtocolVersionError = false

    /**
     * 自動画像取込中画面初期化
     * @param activity Activity
     * @param cameraId カメラID
     * @param isVersionFailure false.プロトコルバージョンOK true.プロトコルバージョンNG
     * @param objectCount 画像数
     *
     */
    fun init(activity:AutoImageReceiveActivity,cameraId:String,isVersionFailure:Boolean,objectCount:Int) {
        LogUtil.log(className, "init", "-----> isVersionFailure:" +isVersionFailure +", objectCount="+objectCount)
        mActivity =  WeakReference(activity)
        targetCameraId = cameraId
        AutoImageReceiveRepository.init()
        AutoImageReceiveRepository.cameraID = cameraId
        // Must come after targetCameraId is set, because setTextReceiving reads cameraName, which
        // looks the camera up by that id.
        setTextReceiving(objectCount)

        registerCustomEvent()

        Utils.updateSaveStorage()

        if (isVersionFailure) {
            // The id is added only when absent, so the shared list holds each camera id once.
            if (!AppMainViewModel.isShowProtocolVersionErrorCameraId.contains(cameraId)) {
                AppMainViewModel.isShowProtocolVersionErrorCameraId.add(cameraId)
            }

            AnalyticsDataCollector.displayScreen(ScreenKind.ReceiveMismatch)
            // Passing true makes showModal set isProtocolVersionError, which makes a later
            // notifyCompleted return early; reception is never started on this branch.
            showModal(true)
        } else {
            AnalyticsDataCollector.displayScreen(ScreenKind.ReceiveEntrance)
            initStartReceiveImage(objectCount)
        }

        // A StateFlow hands its current value to a new collector straight away, so the first count
        // arrives at once. Both collectors run until viewModelScope is cancelled.
        viewModelScope.launch {
            receivedCount.collect { newValue: Int ->
                didReceivedImage(newValue)
            }
        }
        viewModelScope.launch {
            receiveStatus.collect { newValue: AutoImageReceiveStatus ->
                when (newValue) {
                    AutoImageReceiveStatus.Complete -> this@AutoImageReceiveViewModel.notifyCompleted()
                    AutoImageReceiveStatus.Error,
                    AutoImageReceiveStatus.CancelEnd -> this@AutoImageReceiveViewModel.notifyStoppedReceive()
                    // These statuses need no action here and are only logged.
                    AutoImageReceiveStatus.Canceling,
                    AutoImageReceiveStatus.NoReceive,
                    AutoImageReceiveStatus.Receiving,
                    AutoImageReceiveStatus.LogReceiving -> {
                        LogUtil.log(
                            className, "receiveStatus.collect", newValue.toString()
                        )
                    }
                }
            }
        }
        LogUtil.log(className, "init", "<-----")
    }

    /**
     * 切断の理由を設定
     * 
     */
    private fun setDisconnectedReason() {
        // 切断理由をカメラに設定..
        val info = SetDisconnectedReasonInfo(
            targetCameraId, DisConnectedReason.UserStop
        )
        // Queues a SET_DISCONNECTED_REASON request carrying UserStop for the camera. showModal
        // then runs with its defaults and builds the nonError stop message from stopReceivedCount.
        val data = RequestData()
        data.requestId = QueueRequestId.SET_DISCONNECTED_REASON
        data.data = info
        BLEQueue.addQueue(data)
        showModal()
    }

    /**
     * 画像受信中
     * @param objectCount 画像数
     */
    private fun setTextReceiving(objectCount: Int) {
        val method = "setTextReceiving"
        LogUtil.log(className,method,"-----> objectCount:" + objectCount)

        // Read once through the cameraName getter and kept for the modal texts and the result
        // intent.
        targetCameraName = cameraName

        // Exactly one object uses the first string; any other count, including zero, uses the
        // second. Both are formatted with the camera name only.
        if (objectCount == 1) {
            textReceiving = Utils.stringFormatCustom(
                getContext().getString(R.string._17_01_007),
                targetCameraName)
        } else {
            textReceiving = Utils.stringFormatCustom(
                getContext().getString(R.string._17_01_001),
                targetCameraName)
        }
        LogUtil.log(className,method,"<-----")
    }

    /**
     * 画像受信前セットアップ
     * @param objectCount 画像数
     */
    private fun initStartReceiveImage(objectCount: Int) {
        val method = "initStartReceiveImage"
        LogUtil.log(className,method,"----->")
        // The repository gets the count before startReceiveImage runs; the Compose field below is
        // only updated afterwards.
        AutoImageReceiveRepository.reservedObjectCount.value = objectCount
        // 画像の受信開始
        startReceiveImage()

        reservedObjectCount = objectCount
        LogUtil.log(className,method,"<-----")
    }

    /**
     * 画像の受信開始
     */
    private fun startReceiveImage() {
        AutoImageReceiveModel.startReceiveImage()
    }


    /**
     * 接続中カメラの名称を返す。
     * @return カメラ名称
     */
    val cameraName: String
        get() {
            //　カメラを取得
            val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(targetCameraId)
                ?: return ""
            // A camera missing from the repository and one with an empty local name both give an
            // empty string.
            if (btCamera.localName.isEmpty()) {
                return ""
            }
            return btCamera.localName
        }

    /**
     * カメラ画像受信プログレスの値
     * @param receivedCount 受信した画像数
     */
    private fun didReceivedImage(receivedCount: Int) {

        val method = "didReceivedImage"
        LogUtil.log(className,method,"----->")
        // キャンセルされる可能性がある為、画像枚数表示の為に領域に置く
        stopReceivedCount = receivedCount

        LogUtil.log(className,method,"<-----")
    }

    /**
     * 画像一括元取込カメラを中断にする。
     */
    private fun setAutoImageReceiveCancel() {
        // Raises the repository's stop flag, runs the stop handling directly instead of waiting
        // for a status change, then shows the stop modal.
        LogUtil.log(className,"setAutoImageReceiveCancel", "中断実行")
        // 取込中断フラグON
        AutoImageReceiveRepository.isReservedTransferStopped = true

        // isStopByUser is already true here, because onPushStop sets it, so notifyStoppedReceive
        // only stores the count, logs the abort screen and registers the stopped camera.
        notifyStoppedReceive()

        showModal() // 中断完了画面へ
    }

    /**
     * 受信終了の処理
     */
    fun clear() {
        // After a stop by the user the repository is not cleared.
        if (!isStopByUser) {
            AutoImageReceiveRepository.clear()
        }
    }

    /**
     * 自動画像取込中画面でエラー発生
     */
    private fun showModal(isVersionFailure:Boolean = false,stopCode:StoppedReceiveCode = StoppedReceiveCode.nonError) {

        val method = "showModal"
        LogUtil.log(className,method,"-----> stopCode:" + stopCode)

        // Only the first modal request takes effect; later calls are dropped until onBtnBlack
        // hides the modal.
        if (isShowCustomModal) {
            return
        }

        // The version modal uses one button style, ModalType.BlackButton1; every other modal uses
        // BlackButton3.
        if (isVersionFailure) {
            // プロトコルバージョンエラー発生時画面
            isProtocolVersionError = true
            AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_OLD_PROTOCOL_VERSION_FOR_AUTO_TRANSFER)
            modalType = ModalType.BlackButton1
            val convertFirmwareVer = getContext().getString(R.string._Glossary_006)
            modalTitle = Utils.formatCustom(
            (getContext().getString(R.string._17_03_001)),
                convertFirmwareVer,
                convertFirmwareVer
            )

        } else {

            modalType = ModalType.BlackButton3

            when (stopCode) {

                // エラーなし
                StoppedReceiveCode.nonError -> {
                    isKeepScreen = false
                    // 自動画像取込実行中エラー発生画面へ
                    modalTitle = getContext().getString(R.string._17_02_001)
                    // For example, a count of 1 gives the string formatted with the name alone,
                    // while a count of 5 gives the other string formatted with the name and 5.
                    if (stopReceivedCount == 1) {
                        modalMessages.set(0,Utils.stringFormatCustom(
                            getContext().getString(R.string._17_02_012),
                            targetCameraName)
                        )
                    } else {
                        modalMessages.set(0,Utils.formatCustom(
                            getContext().getString(R.string._17_02_002),
                            targetCameraName,
                            stopReceivedCount)
                        )
                    }
                }

                // 利用者による中断
                StoppedReceiveCode.userStop -> {
                    // 何もしない
                    return
                }

                // アプリの不具合
                StoppedReceiveCode.systemError -> {
                    // 何もしない
                    return
                }

                // 撮像装置とWiFi切断発生
                StoppedReceiveCode.wlanDisconnectError -> {
                    // This case shows no modal and finishes straight away. isDisconnectError makes
                    // any later notifyStoppedReceive return early.
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_DISCONNECT_CAMERA_FOR_AUTO_TRANSFER)
                    isDisconnectError = true

                    // モーダルを表示せず画面を終了する
                    setCallFinish(true)
                    return
                }

                // 画像読み込みエラー・ファイル安全性エラー
                StoppedReceiveCode.readImageError,
                StoppedReceiveCode.fileSafeError -> {
                    // Both codes show the same title and message and differ only in the analytics
                    // error code they log.
                    if (stopCode == StoppedReceiveCode.readImageError) {
                        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_RECEIVE_IMAGE_FOR_AUTO_TRANSFER)
                    }
                    if(stopCode == StoppedReceiveCode.fileSafeError){
                        AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_INVALID_RECEIVED_DATA_FOR_AUTO_TRANSFER)
                    }

                    // データの保存異常発生画面へ
                    modalTitle = getContext().getString(R.string._17_02_006)
                    modalMessages.set(0,getContext().getString(R.string._17_02_007))
                }

                // 受信中保存先空き不足
                StoppedReceiveCode.freeSizeError -> {
                    // 保存エラー発生画面へ
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_LACK_OF_STORAGE_FOR_AUTO_TRANSFER)
                    modalTitle = getContext().getString(R.string._17_02_008)
                    modalMessages.set(
                        0, getContext().getString(R.string._17_02_009))
                }

                // ファイル保存エラー発生
                StoppedReceiveCode.fileSaveError -> {
                    // 保存エラー発生画面へ
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_SAVE_IMAGE_FOR_AUTO_TRANSFER)
                    modalTitle = getContext().getString(R.string._17_02_010)
                    modalMessages.set(0,Utils.formatCustom(
                        getContext().getString(R.string._17_02_011) ,
                        getContext().getString(R.string._Glossary_006),
                        getContext().getString(R.string._Glossary_011)))
                }

            }

        }

        // Reached only by cases that filled in the title and message. userStop, systemError and
        // wlanDisconnectError return before this line.
        isShowCustomModal = true
        LogUtil.log(className,method,"<-----")
    }



    /**
     *  画像受信が完了したときに呼ばれる。
     */
    private fun notifyCompleted() {
        val method = "notifyCompleted"
        LogUtil.log(className,method,"----->")

        // Completion after a protocol mismatch does not count toward the review tally and does not
        // finish the screen; the modal's OK does that.
        if (isProtocolVersionError) {
            // プロトコルバージョンが異なる場合、スキップする
            return
        }

        // Adds the repository's received count to the stored success tally.
        saveImageTransferSuccessCount()

        // After a user stop, the count set by the stop handling is kept as it is.
        if (!isStopByUser) {
            stopReceivedCount = receivedCount.value
        }
        val info =
            BTEntryCameraRepository.mBtAutoImportImageInfoMap[targetCameraId]
        // Marks the camera's auto-import entry as reserved. The entry is expected in the map, and
        // !! throws if it is missing.
        info!!.isReserved = true
        LogUtil.log(className,method,"<-----")
        setCallFinish(true)
    }

    /**
     *  自動画像転送中画面から遷移コードセット
     * @param value 遷移コード
     */
    private fun setCallFinish(value: Boolean) {
        // finished is Compose state, so the UI can observe it; passing false only updates the
        // flag.
        finished = value
        if (value) {
            finishActivity()
        }
    }

    /**
     *  自動画像転送中画面から遷移
     *
     */
    private fun finishActivity() {
        val method = "finishActivity"
        LogUtil.log(className,method,"----->")
        // The extras carry the outcome to the caller: stop by user, camera name, count, system
        // error and disconnect.
        val count = stopReceivedCount

        val intent = Intent()
        intent.putExtra("TRANSITION_SOURCE", ActivityType.AutoImageReceive as Serializable)
        intent.putExtra("IS_STOPPED_BY_USER", isStopByUser)
        intent.putExtra("CAMERA_NAME", targetCameraName)
        intent.putExtra("RECEIVED_COUNT", count)
        intent.putExtra("IS_SYSTEM_ERROR", isSystemError)
        intent.putExtra("IS_EXISTS_AUTOIMAGE",isDisconnectError)

        // RESULT_OK is set on every path, so the caller tells outcomes apart by the extras alone.
        mActivity.get()?.setResult(Activity.RESULT_OK, intent)
        mActivity.get()?.finish()
    }

    /**
     * 受信停止処理
     *
     */
    private fun notifyStoppedReceive() {
        val method = "notifyStoppedReceive"
        LogUtil.log(className,method,"----->")

        // The repository value is cast directly, and a value of another type throws
        // ClassCastException.
        val errorCode = AutoImageReceiveRepository.errorCode.value as StoppedReceiveCode

        // リポジトリに受信数を保存
        if (errorCode != StoppedReceiveCode.nonError && errorCode != StoppedReceiveCode.userStop) {
            // Any real error resets both the success count and the date count to zero; nonError
            // and userStop add this run's count instead.
            clearImageTransferSuccessCount()
        } else {
            saveImageTransferSuccessCount()
        }

        // A disconnect was already handled by finishing the screen, so only the count bookkeeping
        // above runs.
        if (isDisconnectError) {
            LogUtil.log(className,method,"\tisDisconnectError[" + isDisconnectError.toString() + "]",LogUtil.LogLevel.ERROR)
            return
        }

        AnalyticsDataCollector.displayScreen(ScreenKind.ReceiveAbort)
        // Takes the final count before any modal or result uses it.
        stopReceivedCount = receivedCount.value

        if (isStopByUser) {
            // ユーザー停止の場合は、画像取込依存からの解放のみ行う
            LogUtil.log(className,method,"\tisStopByUser[" + isStopByUser.toString() + "]")
            // After a user stop, only the camera's release from automatic import is recorded; the
            // caller shows the modal.
            BTEntryCameraRepository.registerStopAutoReceiveCamera(targetCameraId)
            return
        }
        // nonError and userStop only log here. systemError finishes with IS_SYSTEM_ERROR set.
        // Every other code goes to showModal, which picks the message for it.
        when (errorCode) {
            // エラーなし
            StoppedReceiveCode.nonError -> {
                LogUtil.log(className,method,"\tstopCode[$errorCode]")
                return
            }

            // 利用者による中断
            StoppedReceiveCode.userStop -> {
                LogUtil.log(className,method,"\tstopCode[$errorCode]")
                return
            }

            // システムエラー発生時は画面を終了する
            StoppedReceiveCode.systemError -> {

                isSystemError = true
                setCallFinish(true)
                return
            }
                else -> {
                // カメラ設定変更ができない・WiFiが切断されてしまう異常発生・画像受信停止エラー
                showModal(stopCode = errorCode)
            }
        }

        // Reached only after the else branch has called showModal.
        LogUtil.log(className,method,"<-----")
    }


    /**
     * キャンセルボタンを押したときに呼ばれる。
     *
     */
    fun onPushStop() {
        val method = "onPushStop"

        LogUtil.log(className,method,"----->")

        loggingTappedEvent(ButtonKind.AutoImageTransfer.Transferring.Abort.id)

        // The button is turned off and the stop flag set before either stop path runs, because
        // both paths read isStopByUser.
        isEnabledButton = false
        isStopByUser = true
        // Outside a reserved-transfer access point state, the stop is sent to the camera as a
        // disconnect reason. Otherwise the running transfer is cancelled locally.
        if (BTEntryCameraRepository.getApState(targetCameraId) != APStateVal.LaunchedForReservedImageTransfer) {
            setDisconnectedReason()
            return
        }
        setAutoImageReceiveCancel()

        LogUtil.log(className,method,"<-----")
    }

    /**********************************Alert***********************************/
    override fun onBtnBlack(sender: Any) {
        val method = "onBtnBlack"
        LogUtil.log(className,method,"----->")
        // The current analytics screen decides which OK button id is logged; other screens log no
        // tap.
        val currentScreenID = AnalyticsDataCollector.getCurrentScreenID()
        if (currentScreenID == ScreenKind.ReceiveAbort.id) {
            loggingTappedEvent(ButtonKind.AutoImageTransfer.AbortDialog.OK.id)
        } else if (currentScreenID == ScreenKind.ReceiveMismatch.id) {
            loggingTappedEvent(ButtonKind.AutoImageTransfer.MismatchProtocolVersion.OK.id)
        }

        isShowCustomModal = false
        // Every OK tap ends the screen through the same result intent.
        setCallFinish(true)

        LogUtil.log(className,method,"<-----")
    }

    fun getThumbnailImageFile(cameraID: String): Uri? {
        // The method name is taken from a fresh Throwable's stack trace, for logging only.
        val methodName = Throwable().stackTrace[0].methodName
        LogUtil.log(className, methodName, "cameraID--->[$cameraID]")
        //　カメラを取得
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return null
        // カメラ画像のパスを取得
        val uri = CameraInfoModel.getCameraImagePath(
            btCamera.productName,
            btCamera.yNumber
        )
        LogUtil.log(className, methodName, "uri[$uri]")
        return uri
    }

    // Logs the tap against whichever screen is current at call time.
    private fun loggingTappedEvent(buttonID: Int) {
        val screenID = AnalyticsDataCollector.getCurrentScreenID()
        AnalyticsDataCollector.tapped(screenID, buttonID)
    }

    // Read, modify, write: for example, a stored 10 plus a received count of 3 stores 13 and then
    // persists it.
    private fun saveImageTransferSuccessCount() {
        // 前回のデータを取得
        val appInstallationInfo = AppReviewRepository.appReviewInfo
        // 受信数を追加
        appInstallationInfo.imageTransferSuccessCount += receivedCount.value
        // リポジトリに保存
        AppReviewRepository.appReviewInfo = appInstallationInfo
        // ストレージに保存
        AppReviewRepository.updateAppReviewInfo()
    }

    // Resets both the success count and the date count before saving.
    private fun clearImageTransferSuccessCount() {
        // 前回のデータを取得
        val appInstallationInfo = AppReviewRepository.appReviewInfo
        //  受信数を0にする
        appInstallationInfo.imageTransferSuccessCount = 0
        appInstallationInfo.imageTransferDateCount = 0
        // リポジトリに保存
        AppReviewRepository.appReviewInfo = appInstallationInfo
        // ストレージに保存
        AppReviewRepository.updateAppReviewInfo()
    }

}
