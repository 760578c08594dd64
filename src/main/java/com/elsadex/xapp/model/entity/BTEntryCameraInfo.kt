package com.elsadex.xapp.model.entity

import com.elsadex.xapp.common.TransferState
import java.nio.ByteBuffer
import java.time.LocalDateTime

/**
 * Bluetooth entry camera information.
 */
data class BTEntryCameraInfo(
    val shortSerialNumber: String,
    val localName: String,
    val productName: String,
    val serialCameraName: String,
    val pairingKeyBuffer: ByteBuffer,
    val wakeUpFlag: Int,
    val bleProtocolVersion: String,
    val yNumber: String,
    val cameraImagePath: String,
    val transferState: TransferState,
    val serialNumber: String,
    val cameraSerialNumber: String,
    val cameraID: String,
    val SSID: String,
    val macAddress: String,
    var createDateTime: String,
    val bFirmwareUpdateState: Boolean,
    var bSupportImageResizeRate: Boolean,
    var bSupportIPTCSetting: Boolean,
    var provideFeatures: ProvideFeatures,
    var splitFWUpSendStartTime: LocalDateTime,
    val deviceAddress: String,
    val isREDDetect: Boolean,
    val identificationNumber: Int,
    val needsToUpdateApp: Boolean,
)
