/*
 * Routes camera notifications that arrive on the shared CustomEventBus to typed callback methods
 * that a screen implementing this interface may override. An implementer first calls
 * registerCustomEvent, which subscribes the object to a fixed list of event types and sends every
 * one of them to the private dispatcher handleNotice; removeCustomEvent later hands the same
 * object back to the bus. For each event the dispatcher first gives the raw event to
 * notifyAllEvent. It then picks a branch by type, reads that type's values out of the userInfo map
 * with casts, and calls one or two callbacks. Every callback has an empty default body, so an
 * implementer overrides only the notifications it needs.
 */
package com.elsadex.xapp.ui.common

import com.elsadex.xapp.common.APStateVal
import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CommunicationType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.CustomEventBus
import com.elsadex.xapp.common.IPTCSettingValue
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.common.ImageResizeSettingValue
import com.elsadex.xapp.common.LocationSyncSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.RemoteBootSettingValue
import com.elsadex.xapp.common.TransferResult
import com.elsadex.xapp.common.TransferState
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.model.common.CameraInfo
import com.elsadex.xapp.model.fwupdate.FirmwareDownloadInfo
import com.elsadex.xapp.model.fwupdate.FirmwareUpdateState
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

/**
 * Members with bodies act as default implementations, so an implementing class gets registration,
 * removal and dispatch without writing them. Each callback does nothing unless overridden, so a
 * notification nobody overrides is only logged.
 */
interface BTCameraEventManagement {

    // CustomEventBusに受信するイベントを登録する関数
    fun registerCustomEvent() {
        // The tag is the runtime class name of the implementing object, not of this interface, so
        // the log shows which implementer registered.
        LogUtil.log(this::class.java.simpleName, "registerCustomEvent", "Add observer Bluetooth notification.")

        // Only types in this list are registered for handleNotice, so a branch added to the when
        // below needs its type added here too. FWUpdateEnable, CapacityOverError and SystemError
        // are subscribed but have no branch, so they reach only notifyAllEvent and the else log.
        val list: MutableList<CustomEvent.Type> = mutableListOf(
            CustomEvent.Type.PairingResult,
            CustomEvent.Type.ReconnectCameraResult,
            CustomEvent.Type.DidChangeState,
            CustomEvent.Type.DidChangeAuthorization,
            CustomEvent.Type.ConnectedStatus,
            CustomEvent.Type.SetCameraName,
            CustomEvent.Type.SetCameraImageResizeSetting,
            CustomEvent.Type.SetCameraImageResizeRate,
            CustomEvent.Type.UpdateIPTCSetting,
            CustomEvent.Type.RemoteBootSetting,
            CustomEvent.Type.SetCameraLocationSyncSetting,
            CustomEvent.Type.SetCameraLogSetting,
            CustomEvent.Type.BackupResult,
            CustomEvent.Type.RestoreResult,
            CustomEvent.Type.FileTransferFinish,
            CustomEvent.Type.LogTransferState,
            CustomEvent.Type.ProgressLogTransfer,
            CustomEvent.Type.FinishLogTransfer,
            CustomEvent.Type.APState,
            CustomEvent.Type.TransferState,
            CustomEvent.Type.FWupdateState,
            CustomEvent.Type.CardState,
            CustomEvent.Type.CameraSSID,
            CustomEvent.Type.ImageTransferStatus,
            CustomEvent.Type.PushAutoImageTransfer,
            CustomEvent.Type.ReservationAfterShooting,
            CustomEvent.Type.AfterShootingHold,
            CustomEvent.Type.AfterShootingRelease,
            CustomEvent.Type.DiscoverCompleted,
            CustomEvent.Type.NotSupportCamera,
            CustomEvent.Type.NotSupportFWVersion,
            CustomEvent.Type.XhalfCamera,
            CustomEvent.Type.DeleteCamera,
            CustomEvent.Type.BleCommunicationError,
            CustomEvent.Type.FWDownloadState,
            CustomEvent.Type.FWUpdateEnable,
            CustomEvent.Type.WifiConnect,
            CustomEvent.Type.DidUpdateStateCameraInfo,
            CustomEvent.Type.BleCurrentCardIndex,
            CustomEvent.Type.CapacityOverError,
            CustomEvent.Type.SystemError,
            CustomEvent.Type.BleCommunicationErrorAfterBonding
        )
        // One registration per listed type, each pointing at the same handler. Calling this is the
        // precondition for any callback below to fire.
        list.forEach {
            // The lambda captures this object, so the bus holds a reference to the implementer
            // until removeCustomEvent hands it back.
            CustomEventBus.register(this, it) { event -> handleNotice(event) }
        }
    }

    // オブザーバの登録を解除
    fun removeCustomEvent() {
        // No type list is passed, only the observer object, so this must be called on the same
        // instance that called registerCustomEvent.
        CustomEventBus.remove(this)
    }

    // 受け取ったCustomEventを種類ごとに各通知関数へ振り分ける
    private fun handleNotice(customEvent: CustomEvent) {
        // Runs before any cast below. An override of notifyAllEvent therefore sees every delivered
        // event, including types with no branch and payloads whose casts in a branch would throw.
        notifyAllEvent(customEvent)
        // A null userInfo becomes an empty map, so lookups return null rather than failing on the
        // map itself. Branches that read no keys (DidChangeState, DidChangeAuthorization,
        // XhalfCamera, DidUpdateStateCameraInfo) still work; any branch that casts a missing value
        // to a non-null type throws.
        val userInfo = customEvent.userInfo ?: mutableMapOf()
        // The top frame of a freshly built Throwable is the method that built it, so this yields
        // the dispatcher's own method name for use as the log location. It is computed once per
        // event and reused by every branch.
        val fncName = Throwable().stackTrace[0].methodName
        // Each branch follows one pattern: log entry, read keys from userInfo with casts, call the
        // callback, then log exit with the values read. The casts are the contract with whoever
        // posts the event: each key must be present and hold exactly the named type, or the cast
        // throws and that branch's callback is not called.
        when (customEvent.type) {
            CustomEvent.Type.PairingResult -> {
                // fncName comes from a Java stack frame, so the first use in each branch asserts
                // it non-null. Later uses in the same branch rely on the smart cast from that
                // assertion.
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> PairingResult")
                // Here Result holds a Boolean. Other branches store enums, Int or CameraInfo under
                // the same Result key, so its type depends entirely on the event type.
                val result = userInfo[UserInfoKey.Result] as Boolean
                val id = userInfo[UserInfoKey.ID] as String
                // Arguments go result first, then ID, matching the callback's (result,
                // addedCameraID) order.
                blePairingResult(result, id)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- PairingResult(id : $id, result : $result)")
            }

            CustomEvent.Type.ReconnectCameraResult -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> ReconnectCameraResult")
                val result = userInfo[UserInfoKey.Result] as Boolean
                // Clears the remote-boot flag in the repository before the callback runs, whatever
                // the result. An override that reads the flag therefore sees false after both
                // success and failure.
                BTEntryCameraRepository.setRemoteBooting(false)
                bleReconnectResult(result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- ReconnectCameraResult(result : $result)")
            }

            CustomEvent.Type.DidChangeState -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> DidChangeState")
                bleChangeState()
                LogUtil.log(this::class.java.simpleName, fncName, "<--- DidChangeState")
            }

            CustomEvent.Type.DidChangeAuthorization -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> DidChangeAuthorization")
                bleChangeAuthorization()
                LogUtil.log(this::class.java.simpleName, fncName, "<--- DidChangeAuthorization")
            }

            CustomEvent.Type.ConnectedStatus -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> ConnectedStatus")
                val id = userInfo[UserInfoKey.ID] as String
                // The ID string is passed to the callback's parameter named cameraIndex.
                bleConnectedStatusNotic(id)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- ConnectedStatus(id : $id)")
            }

            CustomEvent.Type.SetCameraName -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "<--- SetCameraName")
                // SetCameraName carries three values together: the camera ID, the write result and
                // the SSID.
                val id = userInfo[UserInfoKey.ID] as String
                val result = userInfo[UserInfoKey.Result] as BtWriteResult
                didUpdateCameraName(id, result)
                // The SSID is read only after didUpdateCameraName has already run. If the SSID key
                // is missing, the cast throws after the name callback has fired but before the
                // SSID callback.
                val ssid = userInfo[UserInfoKey.SSID] as String
                // The SSID goes through the same callback as the CameraSSID event, so an override
                // of didUpdateCameraSSID receives updates from both event types.
                didUpdateCameraSSID(id, ssid)
                LogUtil.log(this::class.java.simpleName, fncName, "---> SetCameraName(id : $id, ssid : $ssid)")
            }

            // Delivers the same SSID callback as the tail of SetCameraName, but without a name
            // result.
            CustomEvent.Type.CameraSSID -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "<--- CameraSSID")
                val id = userInfo[UserInfoKey.ID] as String
                val ssid = userInfo[UserInfoKey.SSID] as String
                didUpdateCameraSSID(id, ssid)
                LogUtil.log(this::class.java.simpleName, fncName, "---> CameraSSID(id : $id, ssid : $ssid)")
            }

            CustomEvent.Type.SetCameraImageResizeSetting -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "<--- SetCameraImageResizeSetting")
                val id = userInfo[UserInfoKey.ID] as String
                // Each settings branch casts Result to its own value type and passes the camera ID
                // alongside it.
                val result = userInfo[UserInfoKey.Result] as ImageResizeSettingValue
                didUpdateImageResize(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "---> SetCameraImageResizeSetting(id : $id, result : $result)")
            }

            CustomEvent.Type.SetCameraImageResizeRate -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "<--- SetCameraImageResizeRate")
                val id = userInfo[UserInfoKey.ID] as String
                val result = userInfo[UserInfoKey.Result] as ImageResizeRateValue
                didUpdateImageResizeRate(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "---> SetCameraImageResizeRate(id : $id, result : $result)")
            }

            CustomEvent.Type.UpdateIPTCSetting -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "<--- UpdateIPTCSetting")
                val id = userInfo[UserInfoKey.ID] as String
                val result = userInfo[UserInfoKey.Result] as IPTCSettingValue
                didUpdateIPTCSetting(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "---> UpdateIPTCSetting(id : $id, result : $result)")
            }

            CustomEvent.Type.SetCameraLocationSyncSetting -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "<--- SetCameraLocationSyncSetting")
                val id = userInfo[UserInfoKey.ID] as String
                // Location sync follows the same (id, value) shape, with LocationSyncSettingValue
                // under Result.
                val result = userInfo[UserInfoKey.Result] as LocationSyncSettingValue
                didUpdateLocationSync(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "---> SetCameraLocationSyncSetting(id : $id, result : $result)")
            }

            CustomEvent.Type.RemoteBootSetting -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "<--- RemoteBootSetting")
                val id = userInfo[UserInfoKey.ID] as String
                // Remote boot setting arrives as a RemoteBootSettingValue; this branch does not
                // touch the repository's remote-boot flag, unlike ReconnectCameraResult.
                val result = userInfo[UserInfoKey.Result] as RemoteBootSettingValue
                didUpdateRemoteBootSetting(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "---> RemoteBootSetting(id : $id, result : $result)")
            }

            CustomEvent.Type.SetCameraLogSetting -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> SetCameraLogSetting")
                val id = userInfo[UserInfoKey.ID] as String
                // The log setting reports a BtWriteResult, the same type as the camera-name write,
                // rather than a setting value type.
                val result = userInfo[UserInfoKey.Result] as BtWriteResult
                didUpdateLogSetting(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- SetCameraLogSetting(id : $id, result : $result)")
            }

            CustomEvent.Type.BackupResult -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> BackupResult")
                val id = userInfo[UserInfoKey.ID] as String
                // Backup, restore and log-transfer state all carry a TransferResult under Result
                // and differ only in which callback receives it.
                val result = userInfo[UserInfoKey.Result] as TransferResult
                bleBackupStateNotic(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- BackupResult(id : $id, result : $result)")
            }

            CustomEvent.Type.RestoreResult -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> RestoreResult")
                val id = userInfo[UserInfoKey.ID] as String
                val result = userInfo[UserInfoKey.Result] as TransferResult
                bleRestoreStateNotic(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- RestoreResult(id : $id, result : $result)")
            }

            CustomEvent.Type.FileTransferFinish -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> FileTransferFinish")
                val id = userInfo[UserInfoKey.ID] as String
                // Only the camera ID is read; the callback gets no count or result.
                bleFileTransferFinish(id)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- FileTransferFinish(id : $id)")
            }

            CustomEvent.Type.LogTransferState -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> LogTransferState")
                val id = userInfo[UserInfoKey.ID] as String
                val result = userInfo[UserInfoKey.Result] as TransferResult
                bleLogTransferStateNotic(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- LogTransferState(id : $id, result : $result)")
            }

            CustomEvent.Type.ProgressLogTransfer -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> ProgressLogTransfer")
                // Keys are read total first but passed received first, matching the callback's
                // (receivedNum, totalNum) order. For example, RecvNum 3 and TotalNum 10 arrive as
                // didUpdateProgressLogTransfer(3, 10). No check between the two counts is made
                // here.
                val totalNum = userInfo[UserInfoKey.TotalNum] as Int
                val recvNum = userInfo[UserInfoKey.RecvNum] as Int
                didUpdateProgressLogTransfer(recvNum, totalNum)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- ProgressLogTransfer")
            }

            CustomEvent.Type.FinishLogTransfer -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> FinishLogTransfer")
                // Unlike the other transfer results, this event carries no camera ID; the callback
                // gets the result, the two counts and the file names.
                val result = userInfo[UserInfoKey.Result] as TransferResult
                val totalNum = userInfo[UserInfoKey.TotalNum] as Int
                val recvNum = userInfo[UserInfoKey.RecvNum] as Int
                // Read without a cast, because a cast to a generic List cannot check its element
                // type at run time.
                val fileList = userInfo[UserInfoKey.FileList]

                // Generic types are erased, so a cast to List<String> alone would not check the
                // elements; every element is tested first. An empty list passes all and is
                // forwarded as is. A null, a non-list, or a list such as ["a.log", 3] takes the
                // else branch.
                if (fileList is List<*> && fileList.all { it is String }) {
                    @Suppress("UNCHECKED_CAST")
                    didFinishLogTransfer(result, recvNum, totalNum, fileList as List<String>)
                    LogUtil.log(this::class.java.simpleName, fncName, "<--- FinishLogTransfer(result : $result)")
                } else {
                    // The callback still fires, with the real result and counts but an empty file
                    // list, so a listener gets exactly one finish call per event either way.
                    LogUtil.log(this::class.java.simpleName, fncName, "<--- FinishLogTransfer FileList cannot cast List<String>")
                    didFinishLogTransfer(result, recvNum, totalNum, emptyList())
                }
            }

            CustomEvent.Type.APState -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> APState")
                val id = userInfo[UserInfoKey.ID] as String;
                val ssid = userInfo[UserInfoKey.SSID] as String;
                // APState carries three values; the callback receives them as cameraID, ssid and
                // stateVal, in the order read.
                val result = userInfo[UserInfoKey.Result] as APStateVal
                bleApStateNotic(id, ssid, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- APState(cameraID : $id, ssid : $ssid, stateVal : $result)")
            }

            CustomEvent.Type.TransferState -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> TransferState")
                val id = userInfo[UserInfoKey.ID] as String
                // TransferState is a different type from the TransferResult used by the backup and
                // log branches, though both travel under Result.
                val result = userInfo[UserInfoKey.Result] as TransferState
                bleTransferStateNotic(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- TransferState(id : $id, result : $result)")
            }

            CustomEvent.Type.FWupdateState -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> FWUpdateState")
                val id = userInfo[UserInfoKey.ID] as String
                // Firmware update state travels as a FirmwareUpdateState under Result, with the
                // camera ID alongside it.
                val result = userInfo[UserInfoKey.Result] as FirmwareUpdateState
                bleFWupdateStateNotic(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- FWUpdateState(id : $id, result : $result)")
            }

            CustomEvent.Type.CardState -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> CardState")
                val id = userInfo[UserInfoKey.ID] as String
                // The card state is a raw Int passed through unchanged; this code assigns its
                // values no meaning.
                val result = userInfo[UserInfoKey.Result] as Int
                bleCardStateNotic(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- CardState(id : $id, result : $result)")
            }

            CustomEvent.Type.ImageTransferStatus -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> ImageTransferStatus")
                val id = userInfo[UserInfoKey.ID] as String
                // Here the Boolean under Result is passed as the callback's value parameter after
                // the ID.
                val result = userInfo[UserInfoKey.Result] as Boolean
                bleImageTransferStatus(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- ImageTransferStatus(id : $id, result : $result)")
            }

            CustomEvent.Type.PushAutoImageTransfer -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> PushAutoImageTransfer")
                val id = userInfo[UserInfoKey.ID] as String
                // The only value read is the ID, which the callback receives as its cameraName
                // parameter and the exit log labels cameraName.
                pushAutoImageTransfer(id)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- PushAutoImageTransfer(cameraName : $id)")
            }

            CustomEvent.Type.AfterShootingHold -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> AfterShootingHold")
                // Hold, release and reservation each pass (id, Boolean) to their callback in that
                // order, although this branch reads Result before ID.
                val result = userInfo[UserInfoKey.Result] as Boolean
                val id = userInfo[UserInfoKey.ID] as String
                didAfterShootingHold(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- AfterShootingHold()")
            }

            CustomEvent.Type.AfterShootingRelease -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> AfterShootingRelease")
                val id = userInfo[UserInfoKey.ID] as String
                val result = userInfo[UserInfoKey.Result] as Boolean
                didAfterShootingRelease(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- AfterShootingRelease()")
            }

            CustomEvent.Type.ReservationAfterShooting -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> ReservationAfterShooting")
                val id = userInfo[UserInfoKey.ID] as String
                val result = userInfo[UserInfoKey.Result] as Boolean
                // Same shape as hold and release: the camera ID, then the Boolean under Result.
                didUpdateReservationAfterShooting(id, result)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- ReservationAfterShooting(id : $id, result : $result)")
            }

            CustomEvent.Type.DiscoverCompleted -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> DiscoverCompleted")
                val id = userInfo[UserInfoKey.ID] as String
                // Only the ID is read; the callback receives nothing about the discovered camera
                // beyond it.
                didDiscoverCompleted(id)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- DiscoverCompleted()")
            }

            CustomEvent.Type.NotSupportCamera -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> NotSupportCamera")
                // In both not-supported branches, the CameraInfo travels under the Result key, not
                // under Item.
                val cameraInfo = userInfo[UserInfoKey.Result] as CameraInfo;
                val id = userInfo[UserInfoKey.ID] as String;
                didNotSupportCamera(id, cameraInfo)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- NotSupportCamera(id : $id)")
            }

            CustomEvent.Type.NotSupportFWVersion -> {
                LogUtil.log(
                    this::class.java.simpleName,
                    fncName!!,
                    "[${Exception().stackTrace[0].lineNumber}]: ---> ${customEvent.type.name}"
                )
                val cameraInfo = userInfo[UserInfoKey.Result] as CameraInfo;
                val id = userInfo[UserInfoKey.ID] as String;
                didNotSupportFWVersion(id, cameraInfo)
                LogUtil.log(
                    this::class.java.simpleName,
                    fncName,
                    "[${Exception().stackTrace[0].lineNumber}]: <--- ${customEvent.type.name}(id : $id)"
                )
            }

            CustomEvent.Type.XhalfCamera -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> XhalfCamera")
                // XhalfCamera passes no values to the callback; the payload, if any, is ignored.
                didXhalfCamera()
                LogUtil.log(this::class.java.simpleName, fncName, "<--- XhalfCamera()")
            }

            CustomEvent.Type.DeleteCamera -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> DeleteCamera")
                val result = userInfo[UserInfoKey.Result] as Boolean
                val id = userInfo[UserInfoKey.ID] as String
                // Arguments go result first, then ID, the reverse of the read order, to match the
                // callback's (result, deletedCameraID) parameters.
                bleDeleteCamera(result, id)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- DeleteCamera(id : $id, result : $result)")
            }

            CustomEvent.Type.BleCommunicationError -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> bleError")
                val id = userInfo[UserInfoKey.ID] as String
                // Item holds the CommunicationType and Option holds a String UUID. The same two
                // keys carry different types in the FWDownloadState and bonding branches.
                val type = userInfo[UserInfoKey.Item] as CommunicationType
                val uuid = userInfo[UserInfoKey.Option] as String
                bleCommunicationError(id, type, uuid)
                // Only this exit log passes an explicit ERROR level; every other call in the
                // dispatcher uses the call form without a level.
                LogUtil.log(
                    this::class.java.simpleName,
                    fncName,
                    "<--- bleError(id : $id, type : $type, uuid : $uuid)",
                    LogUtil.LogLevel.ERROR
                )
            }

            CustomEvent.Type.FWDownloadState -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> firmwareDownloadState")
                val result = userInfo[UserInfoKey.Result] as Boolean
                // FirmwareDownloadInfo travels under Item, with the success flag under Result;
                // there is no camera ID.
                val info = userInfo[UserInfoKey.Item] as FirmwareDownloadInfo
                bleFWDownloadState(result, info)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- firmwareDownloadState(result : $result, info : $info)")
            }

            CustomEvent.Type.WifiConnect -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> WifiConnect")
                val result = userInfo[UserInfoKey.Result] as Boolean
                // The Wi-Fi result carries the SSID but no camera ID.
                val ssid = userInfo[UserInfoKey.SSID] as String
                wifiConnect(result, ssid)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- WifiConnect(SSID : $ssid, result : $result)")
            }

            CustomEvent.Type.DidUpdateStateCameraInfo -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> DidUpdateStateCameraInfo")
                // No payload is read, so this branch works even when userInfo was null.
                didUpdateStateCameraInfo()
                LogUtil.log(this::class.java.simpleName, fncName, "<--- DidUpdateStateCameraInfo")
            }

            CustomEvent.Type.BleCurrentCardIndex -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> BleCurrentCardIndex")
                // The card index is stored under Result as an Int rather than under a key of its
                // own.
                val index = userInfo[UserInfoKey.Result] as Int
                bleCurrentCardIndex(index)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- BleCurrentCardIndex(index : $index)")
            }

            CustomEvent.Type.BleCommunicationErrorAfterBonding -> {
                LogUtil.log(this::class.java.simpleName, fncName!!, "---> BleCommunicationErrorAfterBonding")
                // The name is read from Item and the address from Option, then passed address
                // first to match the callback's (deviceAddress, deviceName) order. Both are
                // String, so mixing up the keys would swap the two values without any cast
                // failing.
                val deviceName = userInfo[UserInfoKey.Item] as String
                val deviceAddress = userInfo[UserInfoKey.Option] as String
                bleCommunicationErrorAfterBonding(deviceAddress, deviceName)
                LogUtil.log(this::class.java.simpleName, fncName, "<--- BleCommunicationErrorAfterBonding")
            }

            else -> {
                // Reached by any delivered type without a branch, such as FWUpdateEnable,
                // CapacityOverError and SystemError from the registration list. No callback beyond
                // notifyAllEvent fires for them, so overriding notifyAllEvent is the only way to
                // react to those types.
                LogUtil.log(this::class.java.simpleName, fncName!!, "unsupported or unknown custom event")
            }
        }
    }

    /** CustomEventを受け取った際に、個別の通知より先に呼び出される処理 */
    fun notifyAllEvent(event: CustomEvent) {}

    /** Bluetooth ペアリング結果(成功/失敗) */
    fun blePairingResult(result: Boolean, addedCameraID: String) {}

    /** Bluetooth 再接続結果 */
    fun bleReconnectResult(result: Boolean) {}

    /** Bluetooth状態の変更通知を受け付ける */
    fun bleChangeState() {}

    /** アプリ設定からBluetoothのアクセス権限の許可状態が変わった */
    fun bleChangeAuthorization() {}

    /**
     * カメラへの接続状態をBluetoothで受け取る
     *
     * @param [cameraIndex]  接続状態変化の通知を送ったカメラのインデックス
     */
    fun bleConnectedStatusNotic(cameraIndex: String) {}

    /**
     * カメラ名が変更された
     *
     * @param [result]  変更のBluetooth送信結果
     */
    fun didUpdateCameraName(id: String, result: BtWriteResult) {}

    /** カメラのWi-Fi接続先 SSIDが変更された */
    fun didUpdateCameraSSID(id: String, ssid: String) {}

    /** 画像リサイズ設定が変更された */
    fun didUpdateImageResize(id: String, result: ImageResizeSettingValue) {}

    /** 画像リサイズ率設定が変更された */
    fun didUpdateImageResizeRate(id: String, result: ImageResizeRateValue) {}

    /** IPTC情報の書き込み結果を通知 */
    fun didUpdateIPTCSetting(id: String, result: IPTCSettingValue) {}

    /** 自動ダウンロードの設定が変更された */
    fun pushAutoImageTransfer(cameraName: String) {}

    /**
     * その場転送中断要求
     * 中断要求が送信できたかBluetoothで通知される
     *
     * @param value  true:中断要求の送信に成功 false:中断要求の送信に失敗
     */
    fun didAfterShootingHold(id: String, value: Boolean) {}

    /**
     * その場転送再開要求
     * 再開要求が送信できたかBluetoothで通知される
     *
     * @param value  true:再開要求の送信に成功 false:再開要求の送信に失敗
     */
    fun didAfterShootingRelease(id: String, value: Boolean) {}

    /** スマートデバイス転送でカメラから全ての画像が送信完了 */
    fun bleFileTransferFinish(id: String) {}

    /** Bluetooth カメラからログ取得終了を受信 */
    fun didFinishLogTransfer(
        result: TransferResult,
        receivedNum: Int,
        totalNum: Int,
        fileList: List<String>
    ) {}

    /**
     * 転送状態通知をBluetoothで受け取る
     *
     * @param state  TransferState (Bluetooth状態通知のカメラ状態)
     */
    fun bleTransferStateNotic(id: String, state: TransferState) {}

    /** カメラからのペアリングの応答を受け付ける */
    fun didDiscoverCompleted(id: String) {}

    /**
     * 現在展開しているカードの種類を受け付ける
     *
     * @param [value]  カードの種類
     */
    fun bleCardStateNotic(id: String, value: Int) {}

    /** カメラから未対応カメラだと通知される */
    fun didNotSupportCamera(cameraID: String, cameraInfo: CameraInfo) {}

    /** カメラから未対応バージョン通知される */
    fun didNotSupportFWVersion(cameraID: String, cameraInfo: CameraInfo) {}

    /**
     * ログ取得の進捗状況を取得を受け付ける
     * @param receivedNum ログの受け取り済み数
     * @param totalNum ログの総数
     */
    fun didUpdateProgressLogTransfer(receivedNum: Int, totalNum: Int) {}

    /** Bluetooth カメラからログ取得終了を受信 */
    fun bleLogTransferStateNotic(id: String, value: TransferResult) {}

    /** その場転送状態のAvailabilityの変更通知を受け取る */
    fun didUpdateReservationAfterShooting(id: String, value: Boolean) {}

    /** カメラ側のXhalfステータスを通知される */
    fun didXhalfCamera() {}

    /** [result]削除した結果(true : 成功, false : 失敗)<br/> [deletedCameraID]削除したカメラID */
    fun bleDeleteCamera(result: Boolean, deletedCameraID: String) {}

    /**
     * Bluetooth通信エラー発生通知<br/>
     *
     * @param type     Bluetooth通信ObserverのError評価に使ったタイプ
     * @param uuid     エラーが発生した通信のUUID
     */
    fun bleCommunicationError(id: String, type: CommunicationType, uuid: String) {}

    /**
     * F/Wダウンロード時の通知で利用します
     * @param result  TRUE:ダウンロード成功、FALSE:ダウンロード失敗
     * @param info    ダウンロード進捗
     */
    fun bleFWDownloadState(result: Boolean, info: FirmwareDownloadInfo) {}

    /**
     * バックアップ処理状態通知をBluetoothで受け取る
     *
     * @param value  TransferResult (Bluetooth状態通知のカメラ状態)
     */
    fun bleBackupStateNotic(id: String, value: TransferResult) {}

    /**
     * リストア処理状態通知をBluetoothで受け取る
     *
     * @param value  TransferResult (Bluetooth状態通知のカメラ状態)
     */
    fun bleRestoreStateNotic(id: String, value: TransferResult) {}


    /**
     * WiFi接続完了通知をBluetooth経由で受け取る
     *
     * @param [result] true:接続成功　false:接続失敗 */
    fun wifiConnect(result: Boolean, ssid: String) {}

    /** カメラ状態変化通知の受信 */
    fun didUpdateStateCameraInfo() {}

    /** ログ取得設定が変更される */
    fun didUpdateLogSetting(id: String, result: BtWriteResult) {}

    /** リモート起動設定通知をBluetooth経由で受け取る */
    fun didUpdateRemoteBootSetting(id: String, result: RemoteBootSettingValue) {}

    /** 位置情報同期設定通知をBLE経由で受け取る */
    fun didUpdateLocationSync(id: String, result: LocationSyncSettingValue) {}

    /** Bluetooth カメラのAPのステータス状況(Connect/Disconnect)変化を受信 */
    fun bleApStateNotic(cameraID: String, ssid: String, stateVal: APStateVal) {}

    /**
     * ボンディング後のBluetooth通信エラー発生通知<br/>
     *
     * @param deviceAddress  デバイスのアドレス
     * @param deviceName     デバイスの名前
     */
    fun bleCommunicationErrorAfterBonding(deviceAddress: String, deviceName: String) {}

    /** カメラ側のFWアップデートステータスを通知される */
    fun bleFWupdateStateNotic(id: String, value: FirmwareUpdateState) {}

    /** スマートデバイス転送のいずれかのタイミングでカメラから画像送信開始/完了通知を受け付ける */
    fun bleImageTransferStatus(id: String, value: Boolean) {}

    /** 選択カードインデックスを通知される */
    fun bleCurrentCardIndex(index: Int) {}
}
