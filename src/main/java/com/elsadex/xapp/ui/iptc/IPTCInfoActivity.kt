package com.elsadex.xapp.ui.iptc

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.iptc.IPTCProfileInfo
import com.elsadex.xapp.repository.iptc.IPTCRepository
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.UiUtils

/**
 * Screen showing the camera's IPTC profile; its state lives in IPTCInfoViewModel, which is built
 * from the camera id in the launching intent.
 */
class IPTCInfoActivity : BaseAppCompatActivity() {

    private val className = javaClass.name

    private val viewModel: IPTCInfoViewModel by viewModels {
        val cameraId = intent.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value)
        val arg = IPTCInfoArg(cameraId)
        IPTCInfoViewModel.Factory(arg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ここでエラー関連を初期化
        viewModel.setSystemError(false)
        viewModel.setSystemError(null)
        // 編集表示フラグを初期化
        viewModel.setShowIPTCEdit(false)

        viewModel.addCustomEvent()

        setContent {
            IPTCView(this, viewModel)
        }

        // When the caller already acquired IPTC info, it is read from IPTCRepository. Otherwise
        // the repository is reset to an empty IPTCProfileInfo before initial values are read.
        if (intent.getBooleanExtra(IntentKeyCameraControl.IS_ACQUIRED_IPTC_INFO.value, false)) {
            // Only on first creation, so a recreated activity keeps the view model's state instead
            // of reading again.
            if (savedInstanceState == null) {
                viewModel.readCameraIPTCInfoForRepository()
            }
        } else {
            IPTCRepository.setCameraIPTCProfileInfo(IPTCProfileInfo())
            viewModel.readInitialCameraIPTCInfo()
        }
    }

    override fun onStart() {
        super.onStart()
        UiUtils.updateBottomAreaHeight(this, viewModel.systemNavigationViewHeight)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(className, Utils.getMethodName(object {}.javaClass.enclosingMethod), "[" + Exception().stackTrace[0].lineNumber + "]: ")
    }

    /**
     * 終了時にカスタムイベントを除去する
     */
    override fun finish() {
        super.finish()
        // Runs after super.finish(), pairing with addCustomEvent in onCreate.
        viewModel.removeCustomEvent()
    }

}
