/*
 * Runs the image-import screen. onCreate reads the camera ID, resize settings and launch flags
 * from the intent, builds ImportImageViewModel through a factory, makes itself the view model's
 * delegate and sets the Compose content. Two activity-result launchers handle the return from the
 * live view and from the receive/zoom screens. Depending on the result code and the view model's
 * error state, they re-initialize the view model, show a toast, or finish with a result. The
 * WLAN-or-not connection flag is saved in the instance state, so a recreated activity can still
 * pick a connection type when the wrapper reports it undetermined.
 */
package com.elsadex.xapp.ui.importimage

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraConnectResultKey
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageResizeSettingValue
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.LIVEVIEW_RESULT_END
import com.elsadex.xapp.model.importimage.LIVEVIEW_RESULT_IMPORT
import com.elsadex.xapp.model.importimage.LIVEVIEW_RESULT_SYSTEM_ERROR
import com.elsadex.xapp.model.importimage.RESULT_INTERRUPTION
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.compose.SystemNavigationAreaView
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import com.elsadex.xapp.ui.theme.XAppTheme
import java.util.concurrent.locks.ReentrantLock

/**
 * Implements ImportImageViewModelDelegate so the view model can call finishImportImage back on
 * this activity; the link is set in onCreate right after the view model is obtained.
 */
class ImportImageViewActivity : BaseAppCompatActivity(), ImportImageViewModelDelegate {
    val className = javaClass.simpleName

    lateinit var viewModel: ImportImageViewModel

    var buttonExecFlag = false
    val lockButton = ReentrantLock()

    /**
     * Bundle keys for onSaveInstanceState and onCreate; IsConnectWlan is the only entry.
     */
    enum class ImportImageBundleKey(val value: String) {
        IsConnectWlan("IsConnectWlan")
    }

    /**
     * Handles the return from the live view screen. Result codes other than the three below do
     * nothing here.
     */
    val gerContentForLiveView =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogUtil.log(className, "gerContentForLiveView", "ライブビュー終了")
            when(result.resultCode) {
                LIVEVIEW_RESULT_IMPORT -> {
                    // The flag is cleared on the next line, so a second import result, arriving
                    // after the first has been handled, returns here instead of initializing the
                    // view model again.
                    if (!viewModel.isTransitionLiveView) {
                        LogUtil.log(className, "gerContentForLiveView", "既にライブビュー終了")
                        return@registerForActivityResult
                    }
                    viewModel.isTransitionLiveView = false
                    viewModel.setCameraViewBack()
                    // Initialization only restarts after waitCancelThreadEnd returns and the
                    // live-view filtering has been reset, so it runs in image-view mode with fresh
                    // filters.
                    viewModel.waitCancelThreadEnd()
                    viewModel.setImageViewFunctionMode()
                    viewModel.resetFilteringDataFromLiveView()
                    viewModel.startInitialize()
                }
                LIVEVIEW_RESULT_END -> {
                    // isShowToast is a top-level state from the compose package, not owned by this
                    // activity, so it is cleared before finishing rather than left set.
                    if (isShowToast.value) {
                        isShowToast.value = false
                    }
                    viewModel.finishImportImage()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                LIVEVIEW_RESULT_SYSTEM_ERROR -> {
                    // Only the view model's import is finished here; the activity itself stays
                    // open.
                    viewModel.finishImportImage()
                }
            }
        }

    /**
     * The branches are tested in order: result code 4, RESULT_CANCELED, card not available, camera
     * disconnected, then the normal case. A cancel therefore wins over a card error.
     */
    val receiveAndZoomLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogUtil.log(className, "receiveAndZoomLauncher", "start")

            val toastMessageComplete = this.resources.getString(
                R.string._11_01A_T1_001)
            val toastMessageCancel = this.resources.getString(
                R.string._11_01A_T2_001)
            LogUtil.log(className, "receiveAndZoomLauncher", "resultCode:" + result.resultCode)

            // If systemError is null nothing in this branch runs, and only the two flags at the
            // end of the callback are reset.
            if (result.resultCode == 4) {
                // システムエラーで終了した場合
                viewModel.systemError?.let {
                    closeToast()
                    val intent = Intent().apply {
                        // systemError must be Parcelable for this cast to succeed; the caller
                        // receives it under the "SystemError" extra with result code 4.
                        putExtra("SystemError", it as Parcelable)
                    }
                    setResult(4, intent)

                    viewModel.finishSystemError()
                    finish()
                }

            } else if (result.resultCode == RESULT_CANCELED) {
                closeToast()
                viewModel.finishImportImage()
                setResult(Activity.RESULT_OK)
                finish()
            } else if (viewModel.cardErrorState.value == CardErrorState.NotAvailable) {
                /*
                 * 画像取り込み中にメディアを引き抜いた場合のメディア引き抜きエラー
                 * ※RESULT_CANCELEDを優先
                 */
                if (viewModel.isShowReceiveImage) {
                    viewModel.isTappedCancelSelectAllForFirebase = true
                    viewModel.selectAll(false)

                    // Read again after selectAll(false). If it is still NotAvailable, the
                    // interruption toast is shown even when resultCode is RESULT_OK.
                    val cardNotAvailable = viewModel.cardErrorState.value == CardErrorState.NotAvailable
                    if (result.resultCode == RESULT_OK && !cardNotAvailable) {
                        setToastMessage(toastMessageComplete)
                        isShowToast.value = true
                        viewModel.loggingToastEvent(
                            ScreenKind.ImportImageToastCompleteImport.id,
                            getScreenID(viewModel)
                        )
                    } else if (result.resultCode == RESULT_INTERRUPTION || cardNotAvailable) {
                        // メディアを引き抜いた場合
                        setToastMessage(toastMessageCancel)
                        isShowToast.value = true
                        viewModel.loggingToastEvent(
                            ScreenKind.ImportImageToastInterruptionImport.id,
                            getScreenID(viewModel)
                        )
                    }
                }
                // This branch returns early and skips the shared reset at the end, so it clears
                // the zoom, receive and storage-progress flags and the filtering itself.
                viewModel.isShowZoomImage = false
                viewModel.isShowReceiveImage = false

                viewModel.isShowProgressStorage = false
                viewModel.resetFiltering()
                return@registerForActivityResult

            } else if (viewModel.errorState.value == ErrorState.ErrorCameraDisconnected) {
                // カメラ切断時
                closeToast()
                viewModel.finishImportImage()
                setResult(Activity.RESULT_OK)
                finish()
                // Returns before the trailing flag reset, since the activity is already finishing.
                return@registerForActivityResult
            } else {
                if (viewModel.isShowReceiveImage) {
                    viewModel.isTappedCancelSelectAllForFirebase = true
                    viewModel.selectAll(false)
                    if (result.resultCode == RESULT_OK) {
                        setToastMessage(toastMessageComplete)
                        isShowToast.value = true
                        viewModel.loggingToastEvent(
                            ScreenKind.ImportImageToastCompleteImport.id,
                            getScreenID(viewModel)
                        )
                    } else if (result.resultCode == RESULT_INTERRUPTION) {
                        setToastMessage(toastMessageCancel)
                        isShowToast.value = true
                        viewModel.loggingToastEvent(
                            ScreenKind.ImportImageToastInterruptionImport.id,
                            getScreenID(viewModel)
                        )
                    }
                    // Storage is checked again only after a receive, not after a zoom.
                    viewModel.checkExternalStorage()

                } else if (viewModel.isShowZoomImage) {
                    viewModel.countSelectedThumbnail()
                    loggingCommonScreenEvent(viewModel, true)
                }

                // Example: returning while the view model is still initializing runs a full
                // startInitialize(true); once it is Initialized, only the thumbnail coroutine is
                // restarted.
                if (viewModel.viewModelState.value != SearchModeInitState.Initialized) {
                    viewModel.startInitialize(true)
                } else {
                    viewModel.startThumbnailCoroutine()
                }
            }
            // Reached after the result-code-4 branch and the normal branch; the other branches
            // either return early or finish the activity.
            viewModel.isShowZoomImage = false
            viewModel.isShowReceiveImage = false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(className, "onCreate", "start")

        // A missing camera ID becomes an empty string and is still passed to the repository
        // lookups and the firmware-update target.
        val cameraID = this.intent.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value) ?: ""
        val imageResize =
            BTEntryCameraRepository.getImageResize(cameraID) == ImageResizeSettingValue.On
        val resizeRate = BTEntryCameraRepository.getImageResizeRate(cameraID)
        val isInitialLiveView = this.intent.getBooleanExtra(
            IntentKeyCameraControl.IS_INITIAL_LIVE_VIEW.value, false)
        val isVersionError = this.intent.getBooleanExtra("VersionError", false)

        // ファームアップ対象のカメラIDを設定
        AutoFWUpdateRepository.getInstance().targetCameraID = cameraID

        var connectType = CameraConnectWrapper.getCurrentConnectType()
        // Only a restored instance with an undetermined current type uses the saved flag: true
        // gives KWlan and false gives KUsb. Any saved non-WLAN type therefore comes back as USB.
        if (savedInstanceState != null && connectType == ConnectType.KUndetermined) {
            connectType = if (savedInstanceState.getBoolean(ImportImageBundleKey.IsConnectWlan.value)) {
                ConnectType.KWlan
            } else {
                ConnectType.KUsb
            }
        }

        val factory =
            ImportImageViewModelFactory(
                imageResize,
                isVersionError,
                cameraID,
                resizeRate.value,
                isInitialLiveView,
                connectType
            )
        // ViewModelProvider returns the existing view model after a recreation, so the factory
        // arguments apply only on first creation. The delegate is reassigned each time so it
        // points at the live activity.
        viewModel = ViewModelProvider(this, factory)[ImportImageViewModel::class.java]
        viewModel.delegate = this

        // 再生成時、メディア読み取り権限がなければ終了
        if (savedInstanceState != null) {
            // From API 34 the check for all read-media permissions is used instead.
            val isPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                UiUtils.isGrantedReadMediaAllPermission()
            } else {
                UiUtils.isGrantedReadMediaPermission()
            }
            if (!isPermission) {
                // Returns before setContent, so no UI is built for a finishing activity.
                finishImportImage()
                return
            }
        }

        setContent {
            XAppTheme {
                ImportImageViewContent(this@ImportImageViewActivity) {
                    SystemNavigationAreaView(viewModel.navigationBarHeight)
                }
            }
        }
        // Opened from the Live View card: the live view comes first, the import follows when it closes.
        if (viewModel.isInitialTransitionLiveView) {
            // Cleared before launching because the view model outlives recreation; otherwise the
            // live view would open again on every onCreate.
            viewModel.isInitialTransitionLiveView = false
            moveToLiveViewActivity(this, viewModel)
        }
    }

    override fun onStart() {
        super.onStart()
        // The bottom area height is refreshed on every start from the view model's
        // navigationBarHeight, which the Compose content also uses.
        UiUtils.updateBottomAreaHeight(this, viewModel.navigationBarHeight)
        LogUtil.log(className, "onStart", "navigationBarHeight:${viewModel.navigationBarHeight}")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(className, "onResume", "start")
        // Storage capacity is refreshed on every resume, so space freed while the app was in the
        // background is shown.
        viewModel.updateStorageCapacity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model cleanup runs only when the activity is really finishing, not on a
        // configuration change.
        if (isFinishing) {
            viewModel.finishImportImage()
            // The USB closing flag is reset here so it does not carry over once the screen is
            // gone.
            if (UsbRepository.isClosingUsbImport.value) {
                UsbRepository.isClosingUsbImport.value =  false
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            // Only KWlan stores true; USB, undetermined or any other type stores false.
            val isConnectWlan = CameraConnectWrapper.getCurrentConnectType() == ConnectType.KWlan
            putBoolean(ImportImageBundleKey.IsConnectWlan.value, isConnectWlan)
        }
    }

    // /////////////////////////////////////
    // ImportImageViewModelDelegate
    // /////////////////////////////////////
    override fun finishImportImage() {
        closeToast()
        // Stops keeping the screen awake before the activity finishes.
        viewModel.isKeepScreen.value = false
        val intent = Intent().apply {
            // The caller reads bRequestedWakeup from this result under the IsRequestedWakeup key.
            putExtra(CameraConnectResultKey.IsRequestedWakeup.value, viewModel.bRequestedWakeup)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
