package com.elsadex.xapp.ui.iptc

import android.content.Intent
import android.widget.ProgressBar
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.IPTCIntentKey
import com.elsadex.xapp.common.IPTCSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.iptc.IPTCActivityResult
import com.elsadex.xapp.repository.iptc.IPTCRepository
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.UiUtils

@Composable
fun FinishActivity(activity: IPTCInfoActivity, viewModel: IPTCInfoViewModel) {
    // Returns until the view model asks to finish, so recomposition does not set a result early.
    if (!viewModel.isFinishActivity) return

    val intent = Intent().apply {
        putExtra(
            "TRANSITION_SOURCE",
            ActivityType.IPTCInfo.value
        )
    }
    // The error extra is attached only on system error; the caller tells the two cases apart by
    // resultCode.
    val resultCode = if (viewModel.isSystemError) {
        intent.putExtra(
            IPTCIntentKey.SystemError.value,
            viewModel.systemError
        )
        IPTCActivityResult.SystemError.value
    } else {
        IPTCActivityResult.Success.value
    }
    activity.setResult(
        resultCode,
        intent
    )
    activity.finish()

    // The exit transition is set after finish() so it applies to this closing screen.
    UiUtils.overrideTransition(
        activity,
        1,
        R.anim.anim_vertical_no_move,
        R.anim.anim_vertical_close_exit
    )
}

@Composable
private fun ShowIndicator(viewModel: IPTCInfoViewModel) {
    if (viewModel.isIndicator) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            AndroidView(
                factory = { context -> ProgressBar(context) },
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            )
        }
    }
}

@Composable
private fun ShowCustomModal(viewModel: IPTCInfoViewModel) {
    val isShowModal = viewModel.isShowCustomModal.collectAsState().value
    if (isShowModal) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            AndroidView(
                factory = { context ->
                    CustomModal(context).also { modal ->
                        modal.setDelegate(viewModel.modalDelegate)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                update = { modal ->
                    modal.setType(viewModel.modalType)
                    modal.setTitle(viewModel.modalTitle)

                    if (viewModel.modalMessages.isNotEmpty()) {
                        // Messages and subtitle are set only when non-empty; otherwise the modal
                        // view keeps whatever it already holds.
                        modal.setMsg(
                            viewModel.modalBulletedType,
                            viewModel.modalMessages
                        )
                    }

                    if (viewModel.modalSubTitle.isNotEmpty()) {
                        modal.setSubTitle(viewModel.modalSubTitle)
                    }

                    modal.setDelegate(viewModel.modalDelegate)

                    when (viewModel.modalType) {
                        in ModalType.BlackButton1..ModalType.BlackButton4 -> {
                            modal.setButtonBlackText(viewModel.modalButtonTitle)
                        }

                        in ModalType.WhiteButton1..ModalType.WhiteButton6 -> {
                            modal.setRunBtnText(viewModel.modalButtonTitle)
                            modal.setCancelBtnText(viewModel.modalCancelButtonTitle)
                        }
                    }
                }
            )
        }
    } else {
        // Modal parameters are cleared whenever the modal is hidden, so the next modal does not
        // show stale title, messages or button text.
        viewModel.clearModalParameter()
    }
}

@Composable
fun rememberIPTCProfileEditActivityResult(
    viewModel: IPTCInfoViewModel
): IPTCProfileEditActivityWithResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            LogUtil.log(
                objectString = "IPTCInfoActivity",
                methodString = "rememberIPTCProfileEditActivityResult",
                logString = "onResult start."
            )
            viewModel.showIPTCEdit = false
            try {
                // This runs before the result code is checked, so it happens for every return from
                // the edit screen, including cancel.
                viewModel.addCustomEvent()

                // A SystemError result sets isFinishActivity, so this screen also closes and hands
                // the error to its own caller through FinishActivity; any other result code is
                // only logged.
                if (result.resultCode == IPTCActivityResult.Success.value) {
                    viewModel.getCameraConnectionStatus()
                    // An empty profile name means the camera profile could not be read from the
                    // repository, so the item is shown with placeholder text and disabled.
                    if (IPTCRepository.cameraIPTCProfileInfo.profileName.isEmpty()) {
                        // 取得失敗時はなし
                        viewModel.cameraProfileName =
                            MainApplication.context.getString(R.string._10_23B_006)
                        viewModel.cameraProfileItemEnable = false
                        // 設定値が取得できていない場合は取得する
                        if (viewModel.isBLEConnected) {
                            // A re-read is attempted only over BLE and only when the camera's IPTC
                            // setting is not Invalid.
                            if (viewModel.cameraIPTCSetting != IPTCSettingValue.Invalid) {
                                viewModel.readCameraIPTCInfo()
                            }
                        }
                    } else {
                        // 取得したプロファイル名を設定する
                        viewModel.cameraProfileName = IPTCRepository.cameraIPTCProfileInfo.profileName
                        viewModel.cameraProfileItemEnable = true
                    }
                    // The repository info is copied in whichever branch ran, so the view model
                    // always matches the latest repository state, placeholder name included.
                    viewModel.cameraProfileInfo = IPTCRepository.cameraIPTCProfileInfo
                    viewModel.cameraIPTCInfo.profileName = viewModel.cameraProfileName
                } else if (result.resultCode == IPTCActivityResult.SystemError.value) {
                    // With no result data, isSystemError keeps its earlier value, so the screen
                    // still finishes, reporting Success unless a system error was already set.
                    result.data?.let {
                        viewModel.systemError = Utils.getSystemError(it)
                        // Only a non-null error parsed from the returned intent switches the
                        // finishing result to SystemError.
                        viewModel.isSystemError = viewModel.systemError != null
                    }
                    viewModel.isFinishActivity = true
                }
            } finally {
                LogUtil.log(
                    objectString = "IPTCInfoActivity",
                    methodString = "rememberIPTCProfileEditActivityResult",
                    logString = "onResult end."
                )
            }
        }
    )
    // Keyed on the launcher so the wrapper is recreated only when a new launcher is registered.
    return remember(launcher) {
        IPTCProfileEditActivityWithResult(launcher, viewModel)
    }
}
