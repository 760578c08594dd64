/*
 * A private suspending extension on AppMainViewModel that hands the sending off to
 * BulkTransferredInfoRepository.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.repository.bulktransferred.BulkTransferredInfoRepository

/**
 * 一括転送済み情報を送信する
 */
private suspend fun AppMainViewModel.sendBulkTransferredInfo() {
    BulkTransferredInfoRepository.sendBulkTransferredInfo()
}
