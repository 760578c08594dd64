/*
 * Suspends while the bulk transfer repository sends its bulk-transferred info; adds nothing else.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.repository.bulktransferred.BulkTransferredInfoRepository

suspend fun AppMainActivityOnCreateSendBulkTransferredInfo() {
    BulkTransferredInfoRepository.sendBulkTransferredInfo()
}
