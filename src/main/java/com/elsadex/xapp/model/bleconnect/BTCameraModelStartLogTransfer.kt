/*
 * Starts log transfer on a camera by running the start sequence and then turning off its
 * log-transfer notify; any exception is logged and becomes a BLE_Error result.
 */
package com.elsadex.xapp.model.bleconnect

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TransferResult

/**
 * Start Log Transfer
 * @param btCamera BTCamera
 */
suspend fun BTCameraModel.startLogTransfer(btCamera: BTCamera) {
    try {
        this.xLogTransferStartSequence(btCamera)
        btCamera.enableNotifyToLogTransfer(false)
    } catch (e: Exception) {
        this.outputLog("startLogTransfer", "error : ${e.stackTraceToString()}", LogUtil.LogLevel.ERROR)
        // The failure is posted with zero counts and no entries.
        this.postFinishXLogTransferResult(TransferResult.BLE_Error, 0 ,0, listOf())
    }

    LogUtil.log("BTCameraModel", "startLogTransfer", "<-----.")
}
