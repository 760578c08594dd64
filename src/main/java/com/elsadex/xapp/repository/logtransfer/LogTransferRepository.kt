/*
 * Holds the shared progress and outcome of a log transfer as plain mutable fields that any caller
 * reads and writes directly.
 */
package com.elsadex.xapp.repository.logtransfer

import com.elsadex.xapp.common.LogTransferProcessState
import com.elsadex.xapp.common.TransferResult

object LogTransferRepository{
    var logTransferProcessState: LogTransferProcessState? = null
    var transferredCount = 0
    var transferFilePathList = mutableListOf<String>()
    var logTransferResult: TransferResult? = null
    var systemErrorCode: Int = 0

    /**
     * Empties the current list in place rather than replacing it.
     */
    fun initialize(){
        logTransferProcessState = null
        transferredCount = 0
        transferFilePathList.clear()
        logTransferResult = null
        systemErrorCode = 0
    }
}
