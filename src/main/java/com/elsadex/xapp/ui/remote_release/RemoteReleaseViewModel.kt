/*
 * Drives BLE remote shutter control for one camera. The UI calls sendShootingRequest to queue a
 * hold or a release through BTCameraModel, and the camera callbacks inherited from
 * BTCameraEventManagement report the results back. The hold and pending-release flags are kept on
 * RemoteReleaseRepository rather than in this instance. Each callback ignores other camera IDs,
 * updates those flags and posts a RemoteReleaseResult to the event flow. initialize must be called
 * with the camera ID before requests or callbacks can match it.
 */
package com.elsadex.xapp.ui.remote_release

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.RemoteReleaseResult
import com.elsadex.xapp.common.RemoteReleaseResultType
import com.elsadex.xapp.common.ShootingRequestInfo
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.remoterelease.RemoteReleaseRepository
import com.elsadex.xapp.ui.common.BTCameraEventManagement
import com.elsadex.xapp.ui.common.LifecycleStateFlow
import com.elsadex.xapp.ui.common.bufferUntilStarted
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class RemoteReleaseViewModel : ViewModel(), BTCameraEventManagement {
    val lifecycleStateFlow = LifecycleStateFlow()
    /**
     * Set by initialize; every callback compares its camera identifier against this value.
     */
    var cameraID = ""

    // イベントデータ
    private val _event = MutableSharedFlow<RemoteReleaseResult>()
    /**
     * With SharingStarted.Eagerly, shareIn collects upstream as soon as the view model exists, and
     * a replay of 0 means a collector sees only events emitted after it subscribes.
     */
    val event: SharedFlow<RemoteReleaseResult> = _event.bufferUntilStarted(lifecycleStateFlow).shareIn(viewModelScope, SharingStarted.Eagerly, 0)

    init {
        // Runs once at construction, before initialize has set cameraID.
        registerCustomEvent()
    }

    /**
     * Resets RemoteReleaseRepository and returns true only if BTEntryCameraRepository knows a
     * camera with this ID; the ID is stored even when the result is false.
     */
    fun initialize(cameraID: String): Boolean {
        this.cameraID = cameraID
        RemoteReleaseRepository.initialize()
        return (BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) != null)
    }

    fun isBLEConnected(): Boolean {
        // An unknown camera ID counts as not connected.
        val model = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID) ?: return false
        return model.bConnectingState
    }

    @SuppressLint("LogNotTimber")
    fun isHold(): Boolean {
        return RemoteReleaseRepository.bHold
    }

    @SuppressLint("LogNotTimber")
    fun isShooting(): Boolean {
        return RemoteReleaseRepository.bRequestingRelease
    }

    @SuppressLint("LogNotTimber")
    fun sendShootingRequest(bHold :Boolean){
        outputLog("sendShootingRequest", "----->.")
        // A request is sent only when it changes the hold flag and no release is pending. With
        // bHold false, a hold request goes out; with bHold true, a release request goes out. A
        // release while not held, a repeated hold, or any request while bRequestingRelease is true
        // is dropped.
        if(bHold && RemoteReleaseRepository.bHold ||
                !bHold && !RemoteReleaseRepository.bHold ||
                RemoteReleaseRepository.bRequestingRelease){
            outputLog("sendShootingRequest", "not send");
            return
        }
        // The matching flag is set before queuing, so a second call that arrives before the camera
        // answers is rejected by the check above.
        if(bHold){
            val oldHold = RemoteReleaseRepository.bHold
            RemoteReleaseRepository.bHold = true
            outputLog("sendShootingRequest", "oldHold:$oldHold, bHold:${RemoteReleaseRepository.bHold}")
        } else {
            val oldRequestingRelease = RemoteReleaseRepository.bRequestingRelease
            RemoteReleaseRepository.bRequestingRelease = true
            outputLog("sendShootingRequest", "oldRequestingRelease:$oldRequestingRelease, bRequestingRelease:${RemoteReleaseRepository.bRequestingRelease}")
        }
        BTCameraModel.addRemoteReleaseRequest(ShootingRequestInfo(cameraID, bHold))
        outputLog("sendShootingRequest", "<-----")
    }

    /**
     * RL.イベント：ＢＬＥカメラ接続状態が通知
     */
    @SuppressLint("LogNotTimber")
    override fun bleConnectedStatusNotic(cameraIndex: String) {
        outputLog("bleConnectedStatusNotic", "----->")
        super.bleConnectedStatusNotic(cameraIndex)
        // 自クラスの接続状態変更通知か確認
        val connectingListIndex: Int
        try {
            // A cameraIndex that is not a number ends the handler without posting an event;
            // otherwise it is used as a position in mConnectCameraInfoList.
            connectingListIndex = cameraIndex.toInt()
        } catch (error: Exception) {
            return
        }
        val model =
            BTEntryCameraRepository.mConnectCameraInfoList.value[connectingListIndex]
        if (model._cameraID != cameraID) {
            return
        }

        val result = isBLEConnected()
        // A disconnect clears the pending release so a later request is not blocked; bHold is left
        // unchanged.
        if(!result){
            RemoteReleaseRepository.bRequestingRelease = false
        }
        val remoteReleaseEvent = RemoteReleaseResult(RemoteReleaseResultType.BleConnectedStatusNotice, result)
        postEvent(remoteReleaseEvent)
        outputLog("bleConnectedStatusNotic", "<-----")
    }

    /**
     * RL.イベント：シャッターチャンスレスポンス
     */
    @SuppressLint("LogNotTimber")
    override fun didAfterShootingHold(id: String, bResult: Boolean) {
        outputLog("didAfterShootingHold", "----->")
        super.didAfterShootingHold(id, bResult)
        // 対象のカメラIDか判定する
        if (id != cameraID) {
            return
        }

        val result = RemoteReleaseResult(RemoteReleaseResultType.HoldResult, bResult)
        // REL:BLEリモートリリース結果を記録
        if(!bResult){
            // A failed hold clears only the pending-release flag; bHold stays true as set in
            // sendShootingRequest.
            val oldRequestingRelease = RemoteReleaseRepository.bRequestingRelease
            RemoteReleaseRepository.bRequestingRelease = false
            outputLog("didAfterShootingHold", "oldRequestingRelease:$oldRequestingRelease, bRequestingRelease:${RemoteReleaseRepository.bRequestingRelease}")
        }
        postEvent(result)
        outputLog("didAfterShootingHold", "<-----")
    }

    /**
     * RL.イベント：シャッターリリースレスポンス
     */
    @SuppressLint("LogNotTimber")
    override fun didAfterShootingRelease(id: String, bResult: Boolean) {
        outputLog("didAfterShootingRelease", "----->")
        super.didAfterShootingRelease(id ,bResult)
        // 対象のカメラIDか判定する
        if (id != cameraID) {
            return
        }
        // A release response ends the cycle whatever bResult is: both flags are cleared, so the
        // next request must be a hold again.
        val oldHold = RemoteReleaseRepository.bHold
        val oldRequestingRelease = RemoteReleaseRepository.bRequestingRelease
        RemoteReleaseRepository.bHold = false
        // REL:BLEリモートリリース結果を記録
        RemoteReleaseRepository.bRequestingRelease = false
        outputLog("didAfterShootingRelease", "oldHold:$oldHold, bHold:${RemoteReleaseRepository.bHold}, oldRequestingRelease:$oldRequestingRelease, bRequestingRelease:${RemoteReleaseRepository.bRequestingRelease}")
        val result = RemoteReleaseResult(RemoteReleaseResultType.ReleaseResult, bResult)
        postEvent(result)
        outputLog("didAfterShootingRelease", "<-----")
    }

    /**
     * RL.イベント：ＢＬＥ通信エラーが発生した
     */
    @SuppressLint("LogNotTimber")
    override fun bleCommunicationError(id: String, type: CommunicationType, uuid: String) {
        outputLog("bleCommunicationError", "----->")
        super.bleCommunicationError(id, type, uuid)
        // 対象のカメラIDか判定する
        if (id != cameraID) {
            return
        }

        // リモートリリースのUUID確認
        var kTakePhotoRemoteRelease: String = "7FCF49C6-4FF0-4777-A03D-1A79166AF7A8"
        // Errors on any other UUID are ignored; only a match with kTakePhotoRemoteRelease resets
        // both flags and posts a BleCommunicationError event carrying false.
        if (uuid != kTakePhotoRemoteRelease) {
            return
        }

        val result = RemoteReleaseResult(RemoteReleaseResultType.BleCommunicationError, false)

        RemoteReleaseRepository.bHold = false
        RemoteReleaseRepository.bRequestingRelease = false
        postEvent(result)
        outputLog("bleCommunicationError", "<-----", LogUtil.LogLevel.ERROR)
    }

    // イベント出力
    private fun postEvent(remoteReleaseEvent: RemoteReleaseResult) {
        // emit can suspend, so it runs in a new viewModelScope coroutine and the callback returns
        // without waiting for delivery.
        viewModelScope.launch {
            _event.emit(remoteReleaseEvent)
        }
    }

    // ログ出力
    private fun outputLog(function: String, message: String, level: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG) {
        LogUtil.log("RemoteReleaseViewModel", function, message, level)
    }
}
