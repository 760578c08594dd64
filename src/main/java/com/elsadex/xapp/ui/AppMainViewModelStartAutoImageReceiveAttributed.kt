/*
 * Starts automatic image receiving for the camera card at the given index. It first waits for the
 * auto firmware update to stop. Without storage permission it only records tooltip state.
 * Otherwise it opens a WLAN auto image import session.
 */
package com.elsadex.xapp.ui

import android.app.Activity

import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.repository.autofwup.AutoFWUpdateRepository
import com.elsadex.xapp.ui.compose.isShowToast

/**
 * 自動画像受信を開始する
 */
internal suspend fun AppMainViewModel.startAutoImageReceiveAttributedBody(index: Int, cameraId: String) {
    val methodName = Utils.getMethodName(AppMainViewModelStartAutoImageReceiveAttributedMethodName()
        .javaClass.enclosingMethod);
    LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]")
    // This call is awaited before either branch runs, so both outcomes happen only after it
    // returns.
    AutoFWUpdateRepository.getInstance().waitStopAutoFWUpdate();
    if(checkStoragePermission() == false) {
        // ストレージ権限が無い場合はツールチップ表示用にカメラ名を保持する
        val camItem= cardItems.value[index]
        // The tooltip display is logged only when the tooltip is not already shown, so repeated
        // attempts log it once.
        if(isShowAutoImageToolTip == false){
            loggingDisplayAutoTransferToolTip()
        }
        toolTipCameraName = camItem.name
        isShowPushAutoTransfer = false
        isShowAutoImageToolTip = true
    }else {
        // Without a live activity no session can be started, so this returns early without writing
        // the END log.
        if(activity.get() == null ){
            LogUtil.log(className, methodName, "Activity is already released")
            return
        }
        // The camera is selected and scanning stopped before the transfer flag and function type
        // are set for the session.
        chgCurrentCamera(index, false)
        stopBluetoothScan()
        isOpenedAutoImageTransfer = true
        setFuncType(CameraControlFunctionType.WlanConnectAutoImageImport)
        isShowToast.value = false
        val activityTmp: Activity =activity.get()!!;
        startSession(cameraId,null,activityTmp,CameraControlFunctionType.WlanConnectAutoImageImport);
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]")
    }
}
