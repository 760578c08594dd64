/*
 * Sorts each BLE scan result by its advertised service UUIDs and decides what to do with the
 * camera. Power-off advertisements and both X half variants are handled on the spot and return.
 * For the remaining supported UUIDs, the record is parsed into a BTCamera, which may trigger
 * notifications or a scan restart in RE_PAIRING mode. If no connection is in progress, the parsed
 * camera is connected at once under connectingLock. Otherwise it is stored in holdBtCameraList
 * under lock, replacing any earlier entry with the same serialCameraName.
 */
package com.elsadex.xapp.model.bleconnect

import android.bluetooth.le.ScanResult
import android.os.ParcelUuid

import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun BTManager.processScanResult(result: ScanResult) {
    val scanRecord = result.scanRecord
    // A missing scan record or UUID list becomes an empty list, which matches no branch below and
    // ends in the unsupported return.
    val serviceUuids: List<ParcelUuid> = scanRecord?.serviceUuids ?: ArrayList<ParcelUuid>()
    val xappUuid = ParcelUuid.fromString("AF854C2E-B214-458E-97E2-912C4ECF2CB8")
    val xE4RecUuid = ParcelUuid.fromString("462426E1-D712-4A28-BE62-61A786DAA866")
    val gfx100SXactUuid = ParcelUuid.fromString("731893F9-744E-4899-B7E3-174106FF2B82")
    val xT5RecUuid = ParcelUuid.fromString("A9D2B304-E8D6-4902-8336-352B772D7597")
    val xH2RecUuid = ParcelUuid.fromString("123D8F06-62A1-4935-9322-833C531EE225")
    val XE5RecUuid = ParcelUuid.fromString("804DAA8E-FFEB-4AB3-8E75-6EDD7303208D")
    val redRecUuid = ParcelUuid.fromString("CC74BD26-4ABB-4911-AE72-9CD93109A772")
    // While needsRestartScan is false, results are dropped before any parsing.
    if (!needsRestartScan) {
        outputLog("onScanResult", "return. not scanning.")
        return
    }

    val btCamera: BTCamera?

    if (serviceUuids.contains(xT5RecUuid) || serviceUuids.contains(xH2RecUuid)) {
        btCamera = analyzeScanRecord(result)
    } else if (serviceUuids.contains(xappUuid)) {
        btCamera = analyzeScanRecord(result)
    } else if (serviceUuids.contains(XE5RecUuid) || serviceUuids.contains(gfx100SXactUuid)) {
        // A result that arrives while another power-off analysis is running is skipped. This
        // branch never reaches connecting or holding.
        if (analyzingPowerOffAdv.get()) {
            return
        }
        analyzingPowerOffAdv.set(true)
        analyzeScanRecordForPowerOff(result)
        analyzingPowerOffAdv.set(false)
        return
    } else if (serviceUuids.contains(xE4RecUuid)) {
        outputLog("onScanResult", "Old X half adv")
        // Acts only in PAIRING mode and only when isPairingWithXHalf accepts the result (false is
        // passed here, true for the RED UUID). It then stops scanning, restarts in RE_PAIRING mode
        // and posts the XhalfCamera event.
        if (pairingMode == PairingMode.PAIRING && isPairingWithXHalf(result, false)) {
            stopScan()
            stopScanLeDevice(false)
            startScanLeDevice(PairingMode.RE_PAIRING, "")

            CustomEventBus.post(CustomEvent(CustomEvent.Type.XhalfCamera))
        }
        return
    } else if (serviceUuids.contains(redRecUuid)) {
        outputLog("onScanResult", "RED X half adv")
        if (pairingMode == PairingMode.PAIRING && isPairingWithXHalf(result, true)) {
            stopScan()
            stopScanLeDevice(false)
            startScanLeDevice(PairingMode.RE_PAIRING, "")
            CustomEventBus.post(CustomEvent(CustomEvent.Type.XhalfCamera))
        }
        return
    } else {
        outputLog("onScanResult", "return. serviceUuids is not supported.")
        return
    }

    // analyzeScanRecord may return null. In that case nothing is connected or held.
    if (btCamera == null) {
        outputLog("onScanResult", "btCamera=NULL")
        return
    }

    // The checks below apply only to the two Rec UUIDs. A camera parsed from xappUuid goes
    // straight on to connecting or holding.
    if (serviceUuids.contains(xT5RecUuid) || serviceUuids.contains(xH2RecUuid)) {
        // 本体名に:を含む場合は通知を出してスキャンをやり直す
        if (btCamera.productName.contains(":")) {
            // The notification and scan restart run on an IO coroutine that is not awaited. The
            // function returns at once, so this camera is neither connected nor held. RE_CONNECT
            // and RE_PAIRING get the reconnect notification; any other mode gets the pairing one.
            CoroutineScope(Dispatchers.IO).launch {
                if (pairingMode == PairingMode.RE_CONNECT || pairingMode == PairingMode.RE_PAIRING) {
                    BTCameraModel.notificationReconnectREDCamera(btCamera.shortSerialNumber, btCamera.productName)
                } else {
                    BTCameraModel.notificationPairingREDCamera(btCamera.shortSerialNumber, btCamera.productName)
                }
                stopScan()
                stopScanLeDevice(false)
                startScanLeDevice(PairingMode.RE_PAIRING, "")
            }
            return
        }

        if (serviceUuids.contains(xT5RecUuid)) {
            if (pairingMode == PairingMode.PAIRING) {
                // 登録済みのカメラか
                val registered = BTEntryCameraRepository.getBtCameraFromDeviceAddress(btCamera.deviceAddress)
                // A camera that is both registered and bonded is reported through
                // notifyBondedCamera instead of being connected here.
                if (registered != null) {
                    if (BTCameraModel.isBondedCamera(btCamera.deviceAddress)) {
                        outputLog("onScanResult", "Bonding detected, registered camera")
                        notifyBondedCamera(result, btCamera)
                        return
                    }
                }
                // Launched for every xT5 result in PAIRING mode that got past the check above.
                // Example: for an unregistered but bonded camera, this notification is launched,
                // then notifyBondedCamera runs below and the function returns.
                CoroutineScope(Dispatchers.IO).launch {
                    BTCameraModel.notificationDetectBleFirstConnectREDFW(btCamera.deviceAddress)
                }

                // 既にペアリング済みのカメラ
                if (BTCameraModel.isBondedCamera(btCamera.deviceAddress)) {
                    outputLog("onScanResult", "Bonding information detected")
                    notifyBondedCamera(result, btCamera)
                    return
                }
            }
        }
    }

    // Set before the camera is either connected or held, so both paths carry the back-reference.
    btCamera.mBtManager = this

    // The connectingCamera check and the startConnect call run under connectingLock, so they do
    // not interleave with other holders of that lock.
    connectingLock.lock()
    try {
        val connectingCamera = this.connectingCamera
        if (connectingCamera == null) {
            outputLog("onScanResult", "startConnect. serialCameraName:" + btCamera.serialCameraName)

            // The return still runs finally, so the lock is released.
            startConnect(result, btCamera)
            return
        }
    } catch (e: Exception) {
        // A failure here is only logged. Control then falls through to the isScanning check, so
        // the camera may still be held.
        outputLog("onScanResult", "Exception. " + e.localizedMessage, LogUtil.LogLevel.ERROR)
    } finally {
        connectingLock.unlock()
    }

    // Once scanning has stopped, the result is not kept for later.
    if (!this.isScanning) {
        outputLog("onScanResult", "isScanning is false.")
        return
    }

    val connectingCamera = this.connectingCamera
    if (connectingCamera != null) {
        // The camera that is already connecting is not added to the hold list again.
        if (connectingCamera.serialCameraName == btCamera.serialCameraName) {
            outputLog("onScanResult", "camera[" + connectingCamera.serialCameraName + "] is connecting.")
            return
        }
    }
    // カメラの発見情報を残しておく。
    lock.lock()
    try {

        // An earlier entry with the same serialCameraName is removed and the new one is appended,
        // so this path never holds two entries for one name. Example: [A, B], then B seen again,
        // gives [A, B']; A seen again then gives [B', A'], moving the newest sighting to the end.
        var existCameraIndex = -1
        for ((idx, item) in this.holdBtCameraList.withIndex()) {
            if (btCamera.serialCameraName == item.btCamera.serialCameraName) {
                outputLog("onScanResult", "remove index:" + idx + ", serialCameraName:" + btCamera.serialCameraName)
                existCameraIndex = idx
                break
            }
        }
        if (existCameraIndex != -1) {
            this.holdBtCameraList.removeAt(existCameraIndex)
        }
        outputLog("onScanResult", "holdBtCameraList add serialCameraName:" + btCamera.serialCameraName)
        this.holdBtCameraList.add(HoldCameraData(btCamera, result))
    } catch (e: Exception) {
        outputLog("onScanResult", "holdBtCameraList add. Exception:" + e.localizedMessage, LogUtil.LogLevel.ERROR)

    } finally {
        lock.unlock()
    }
}
