/*
 * Writes a value to a characteristic after optional notification checks. For each non-null check
 * UUID that fails isNotifyIndicatorsCharacteristic, a WriteDescriptor error is reported with the
 * written characteristic's UUID and logged. The write still goes ahead either way. The write
 * targets deviceAddress, or cameraID when deviceAddress is empty. A failed write is reported as a
 * WriteRequest error only when requestRetryCount is 3.
 */
package com.elsadex.xapp.model.bleconnect

import android.bluetooth.BluetoothGattCharacteristic

import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

// *** BLE Communication ***
internal suspend fun BTCamera.writeRequestGenerics(
    notifyCheckCharacteristicUUID: String?,
    characteristic: BluetoothGattCharacteristic,
    notifyCheckSecondCharacteristicUUID: String?,
    outputValue: ByteArray,
    requestRetryCount: Int
) {
    if (notifyCheckCharacteristicUUID != null && !isNotifyIndicatorsCharacteristic(
            notifyCheckCharacteristicUUID
        )
    ) {

        BTEntryCameraRepository.notificationBleCommunicationError(
            this,
            CommunicationType.WriteDescriptor,
            characteristic.uuid.toString()
        )
        outputLog(
            "writeRequestGenerics", "WriteDescriptor error.", LogUtil.LogLevel.ERROR
        )
    }

    if (notifyCheckSecondCharacteristicUUID != null && !isNotifyIndicatorsCharacteristic(
            notifyCheckSecondCharacteristicUUID
        )
    ) {
        BTEntryCameraRepository.notificationBleCommunicationError(
            this,
            CommunicationType.WriteDescriptor,
            characteristic.uuid.toString()
        )
        outputLog(
            "writeRequestGenerics", "WriteDescriptor error Second Characteristic.", LogUtil.LogLevel.ERROR
        )
    }

    val writeCharacteristicResult = mBtRequester.writeRequest(
        deviceAddress.ifEmpty { cameraID }, characteristic, outputValue, requestRetryCount
    )
    // Example: a failed write with requestRetryCount 1 is neither reported nor logged. With
    // requestRetryCount 3, the same failure is both reported and logged.
    if (!writeCharacteristicResult && requestRetryCount == 3) {

        BTEntryCameraRepository.notificationBleCommunicationError(
            this,
            CommunicationType.WriteRequest,
            characteristic.uuid.toString()
        )
        outputLog("writeRequestGenerics", "writeCharacteristic error.", LogUtil.LogLevel.ERROR)
    }
}
