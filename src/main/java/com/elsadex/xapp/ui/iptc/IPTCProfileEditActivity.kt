/*
 * Hosts the IPTC profile edit screen. It reads the camera ID, file name and profile from the
 * launching intent and passes them to the view model factory as one IPTCProfileEditArg. onCreate
 * resets the view model's first-show and error state, logs the screen, registers the custom event
 * and sets the Compose view. finish later unregisters that event.
 */
package com.elsadex.xapp.ui.iptc

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.elsadex.xapp.common.IPTCIntentKey
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.UiUtils

class IPTCProfileEditActivity : BaseAppCompatActivity() {
    private val className = javaClass.name

    enum class ErrorModalButtonID(val rawValue: Int) {
        OK(1)
    }

    // activity側で必要な情報
    private val cameraID: String by lazy { intent.getStringExtra(IPTCIntentKey.CameraID.value) ?: "" }
    private val fileName: String by lazy { intent.getStringExtra(IPTCIntentKey.FileName.value) ?: "" }
    /**
     * The launching intent must carry this extra, because the cast fails the first time this
     * property is read without it.
     */
    private val profileInfo: IPTCProfileInfo by lazy {
        @Suppress("DEPRECATION")
        intent.getSerializableExtra(IPTCIntentKey.ProfileInfo.value) as IPTCProfileInfo
    }

    /**
     * The factory only runs when the view model is first created, so the lazy extras are read
     * then. A view model kept across recreation keeps its first argument.
     */
    private val viewModel: IPTCProfileEditViewModel by viewModels{IPTCProfileEditViewModel.Factory(IPTCProfileEditArg(cameraID, fileName, profileInfo))}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are reset on every create, including recreation, because the view model can
        // outlive the activity.
        viewModel.isShowFirstTime = true
        viewModel.isSystemError = false
        viewModel.systemError = null
        // ログ
        viewModel.loggingDisplayEvent(if(viewModel.isBLEConnected) ScreenKind.IPTCEdit else ScreenKind.IPTCEditCameraDisconnect)
        viewModel.addCustomEvent()
        setContent { IPTCProfileEditView(this, viewModel) }
    }

    override fun onStart() {
        super.onStart()
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(className, Utils.getMethodName(object {}.javaClass.enclosingMethod), "[${Exception().stackTrace[0].lineNumber}]: ")
    }

    override fun finish() {
        super.finish()
        // ログ
        viewModel.removeCustomEvent()
    }
}
