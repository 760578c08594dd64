/*
 * Holds one bulk transfer's type and result codes as repository enum Int values, plus a current
 * flag.
 */
package com.elsadex.xapp.model.entity

import com.elsadex.xapp.repository.bulktransferred.BulkTransferredInfoRepository

data class BulkTransferResult(
    var transferType: Int = BulkTransferredInfoRepository.TransferType.NonTransfer.value,
    var result: Int = BulkTransferredInfoRepository.TransferResult.AllSuccess.value,
    var current: Boolean = false
)
