/*
 * Holds the state of the user policy screen and reacts to BLE connection status notifications. The
 * init block calls registerCustomEvent from BTCameraEventManagement. When bleConnectedStatusNotic
 * finds that the camera matching FWUpdateRepository.cameraID is no longer connecting,
 * notifyDisconnectBLE sets isBleDisconnected and then the Compose state
 * isFinishUserPolicyActivity, so any composable reading that flag recomposes.
 */
package com.elsadex.xapp.ui.fw_update

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bleconnect.ConnectCameraInfo
import com.elsadex.xapp.repository.fwupdate.FWUpdateRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import javax.inject.Inject

class FWUserPolicyViewModel @Inject constructor(
    application: Application
) : AndroidViewModel(application), BTCameraEventManagement
{
    private val className = this.javaClass.name

    // 同意書画面を終了させるフラグ
    var isFinishUserPolicyActivity by mutableStateOf(false)
    var systemNavigationViewHeight: MutableState<Int> = mutableStateOf(0)

    var systemError: SystemError? = null

    // Kotlin runs property initializers and init blocks in textual order, so this block runs
    // before isBleDisconnected below is assigned false.
    init {
        this.registerCustomEvent()
    }

    var isBleDisconnected = false// BLE通信が切れたかのフラグ

    override fun bleConnectedStatusNotic(cameraIndex: String) {
        super.bleConnectedStatusNotic(cameraIndex)

        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // cameraIndex must be a decimal index inside mConnectCameraInfoList, or toInt, the list
        // access or the cast throws here.
        val tempConnectCameraInfo =
            BTEntryCameraRepository.mConnectCameraInfoList.value[cameraIndex.toInt()] as ConnectCameraInfo

        // ファームアップデート用カメラのBLE切断
        if (tempConnectCameraInfo._cameraID == FWUpdateRepository.cameraID) {
            // A notification while this camera is still connecting changes nothing; only a
            // non-connecting state counts as a disconnect.
            if (!tempConnectCameraInfo.isConnecting) {
                notifyDisconnectBLE()
            }
        }

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }

    //-------------------------------------------
    /*
     * private
     */
    //-------------------------------------------
    /**
     * [BLE切断通知]
     * 同意書ページ/ファームアップデート画面を終了させる。
     */
    private fun notifyDisconnectBLE() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [START]")

        // Set before the finish flag, so code reacting to isFinishUserPolicyActivity already sees
        // isBleDisconnected as true.
        isBleDisconnected = true

        // 同意書ページ/ファームアップデート画面を終了させる
        isFinishUserPolicyActivity = true

        LogUtil.log(className, methodName, "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
    }
}
