package com.elsadex.xapp.ui

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.elsadex.xapp.common.BTAdvResultInfo
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.XAppUpdateModel
import com.elsadex.xapp.model.common.XAppUpdateModelDelegate
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.WLANConnectViewModel
import com.elsadex.xapp.ui.compose.firebaseScreenAndTapEventPairForModal
import com.elsadex.xapp.ui.compose.firebaseScreenAndTapEventPairForModalMap
import com.elsadex.xapp.ui.compose.forceUpdateUrl
import com.elsadex.xapp.ui.compose.isOpenGooglePlayStore
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationViewListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Main-screen view model that handles the custom modal buttons, camera wake-up and app update
 * checks.
 */
class AppMainViewModel(application: Application) : AndroidViewModel(application),
    BTCameraEventManagement,
    TerminalFunctionActivationViewListener,
    CustomModalDelegate,
    WLANConnectViewModel,
    XAppUpdateModelDelegate {
    val className = this.javaClass.simpleName

    private var detectAdvInfo: BTAdvResultInfo = BTAdvResultInfo()

    val reconnectDetectREDFlow : StateFlow<BTAdvResultInfo> = BTEntryCameraRepository.reconnectDetectREDFlow

    private val cardItems: StateFlow<List<ConnectCameraInfo>> = BTEntryCameraRepository.cardItems

    ///////////////////////////////////////////////////////////////////////////////////
    /**
     * CustomModalDelegate
     */
    @SuppressLint("MissingPermission")
    override fun onBtnWhiteDo(sender: Any) {
        // Every path closes the modal, restarts the Bluetooth scan and logs the screen event for
        // the current card.
        super.onBtnWhiteDo(sender)
        val methodName: String = Utils.getMethodName(object{}.javaClass.enclosingMethod)
        val logger = LogUtil
        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")
        var target: Pair<ScreenKind, Int>

        // The tap is recorded before the modal state is reset, because the screen and event pair
        // is overwritten with the Unspecified entry at the end of this handler.
        AnalyticsDataCollector.tapped(firebaseScreenAndTapEventPairForModal.first, (firebaseScreenAndTapEventPairForModal.second as Int))

        when (firebaseScreenAndTapEventPairForModal.first) {
            ScreenKind.CameraConnectUpdateAppDialog -> {
                BTEntryCameraRepository.detectAndAgreementREDFW(detectAdvInfo)

                // 検出したアドバタイズ情報をクリア
                CoroutineScope(Dispatchers.IO).launch {
                    BTEntryCameraRepository.reconnectDetectREDFlow.emit(BTAdvResultInfo())
                    detectAdvInfo = BTAdvResultInfo()
                }

                // The URL is set before isOpenGooglePlayStore is raised, so whatever observes that
                // flag opens the app's Play Store page.
                forceUpdateUrl = "https://play.google.com/store/apps/details?id=com.elsadex.xapp"
                isOpenGooglePlayStore().value = true

                isShowCustomModal().value = false

                startBluetoothScan()
                this.loggingScreenEvent(getCurrentCardIndex())
                // first throws if firebaseScreenAndTapEventPairForModalMap holds no Unspecified
                // entry; resetting to that entry makes a later tap fall to the unexpected dialog
                // branch unless a new modal sets the pair.
                target = firebaseScreenAndTapEventPairForModalMap.first { el -> (el.first == ScreenKind.Unspecified) }
                firebaseScreenAndTapEventPairForModal = target

                logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
            }

            else -> {

                logger.log(className, methodName, "Unexpected dialog")

                isShowCustomModal().value = false

                startBluetoothScan()
                this.loggingScreenEvent(getCurrentCardIndex())
                target = firebaseScreenAndTapEventPairForModalMap.first { el -> el.first == ScreenKind.Unspecified }
                firebaseScreenAndTapEventPairForModal = target
                logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onBtnWhiteCancel(sender: Any) {
        super.onBtnWhiteCancel(sender)
        val methodName: String = Utils.getMethodName( object {}.javaClass.enclosingMethod)
        val logger = LogUtil

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")

        var target: Pair<ScreenKind, Int>

        when (firebaseScreenAndTapEventPairForModal.first) {
            ScreenKind.CameraConnectUpdateAppDialog -> {
                // Cancel on the update dialog is always logged as the Skip button, whatever the
                // second value of the current pair holds.
                AnalyticsDataCollector.tapped(firebaseScreenAndTapEventPairForModal.first, ButtonKind.CameraConnect.CameraConnectUpdateAppDialog.Skip.id)

                BTEntryCameraRepository.detectAndAgreementREDFW(detectAdvInfo)

                // 検出したアドバタイズ情報をクリア
                CoroutineScope(Dispatchers.IO).launch {
                    BTEntryCameraRepository.reconnectDetectREDFlow.emit(BTAdvResultInfo())
                    detectAdvInfo = BTAdvResultInfo()
                }

                isShowCustomModal().value = false

                startBluetoothScan()
                this.loggingScreenEvent(getCurrentCardIndex())
                target = firebaseScreenAndTapEventPairForModalMap.first { el -> el.first == ScreenKind.Unspecified }
                firebaseScreenAndTapEventPairForModal = target
                logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
            }

            else -> {

                logger.log(className, methodName, "Unexpected dialog")

                isShowCustomModal().value = false

                startBluetoothScan()
                this.loggingScreenEvent(getCurrentCardIndex())
                target = firebaseScreenAndTapEventPairForModalMap.first { el -> el.first == ScreenKind.Unspecified }
                firebaseScreenAndTapEventPairForModal = target
                logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
            }
        }
    }

    /**
     * Wakes the camera on the currently selected card; does nothing when no cards exist.
     */
    fun doWakeup(){
        val cList = cardItems.value
        if (cList.isEmpty()) return;
        // getCurrentCardIndex must lie within cardItems; only an empty list is guarded here, so an
        // index past the end throws.
        val info = cList[getCurrentCardIndex()]
        val cameraID = info._cameraID
        val productName = info._productName

        // When isBackBoot reports true for this camera, the wake-up routine runs in the background
        // without the wait view or a Bluetooth reconnect, and the method returns early.
        if(BTEntryCameraRepository.isBackBoot(cameraID)) {

            CoroutineScope(Dispatchers.Default).launch{
                BTEntryCameraRepository.doWakeupRoutine(cameraID)
            }
            /** 全ての機能の無効化はViewModelから Flow を用いて排他処理的に MainScreenViewModelに対して行う */
            setFunctionType(CameraControlFunctionType.None)
            return
        }

        // bWakeUp is set before the reconnect coroutine starts, so the repository already treats
        // the reconnect as a wake-up when it begins.
        BTEntryCameraRepository.bWakeUp = true
        showWaitView(productName, "", WaitFunctionType.WaitType_NotConnected, info._cameraID)

        CoroutineScope(Dispatchers.Default).launch{
            startReconnectBluetooth(cameraID)
        }
        /** 全ての機能の無効化はViewModelから Flow を用いて排他処理的に MainScreenViewModelに対して行う */
        setFunctionType( CameraControlFunctionType.None)

    }

    fun waitForLoginCallback() {
        LoginUserRepository.waitForLoginCallback()
    }

    fun resetIntervalAndGetXAppUpdateInfo(){
        val methodName: String = Utils.getMethodName( object {}.javaClass.enclosingMethod)
        val logger = LogUtil

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")

        // This view model registers itself as the update delegate only when none is set, so an
        // existing delegate is kept.
        if (XAppUpdateModel.instance.delegate == null)
            XAppUpdateModel.instance.delegate = this

        // The interval reset and fetch run on Dispatchers.Default, so this returns before the
        // update information arrives through the delegate.
        CoroutineScope(Dispatchers.Default).launch {
            XAppUpdateModel.instance.resetIntervalAndGetXAppUpdateInfoRoutine()
        }

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
    }

    fun checkXAppUpdate() {
        val methodName: String = Utils.getMethodName( object {}.javaClass.enclosingMethod)
        val logger = LogUtil

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")

        if (XAppUpdateModel.instance.delegate == null)
            XAppUpdateModel.instance.delegate = this
        XAppUpdateModel.instance.checkXAppUpdate()

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
    }

    fun retryGetXAppUpdateInfo() {
        val methodName: String = Utils.getMethodName( object {}.javaClass.enclosingMethod)
        val logger = LogUtil

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [START]")

        if (XAppUpdateModel.instance.delegate == null)
            XAppUpdateModel.instance.delegate = this
        XAppUpdateModel.instance.retryGetXAppUpdateInfo();

        logger.log(className, methodName, "["+(Exception().stackTrace[0].lineNumber)+"]: [ END ]")
    }
}
