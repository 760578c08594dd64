/*
 * Tracks whether a USB camera is attached and keeps the USB camera entries in UsbRepository and
 * the camera cards in BTEntryCameraRepository in step with that state. It also builds the slot and
 * folder tables for objects read from the connected camera. Connection events go through
 * notifyUsbConnectStatusChanged, which drops repeats and PC camera mode, records the device, and
 * adds or removes the USB camera only while detection is enabled. getAllObjectHandles fills the
 * handle list through the camera SDK wrapper. Each object's info then goes to
 * analyzeFolderOrSlotObject, which needs slots registered before their folders and parent folders
 * before their children.
 */
package com.elsadex.xapp.model.usbconnect

import android.hardware.usb.UsbDevice

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NumCompareResult
import com.elsadex.xapp.common.UsbFolderInfo
import com.elsadex.xapp.common.UsbSlotInfo
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XsdkResult
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.usb.UsbRepository

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object USBConnectModel {
    val className = this::class.java.simpleName

    /**
     * A device that is already marked connected gets its camera entry at once.
     * notifyUsbConnectStatusChanged ignores an unchanged state, so no later event would add it.
     */
    fun startDetectCamera() {
        UsbRepository.bEnableDetection = true
        if (UsbRepository.bConnected.value) {
            addUsbCamera()
        }
    }

    /**
     * The device stays marked connected, so a later startDetectCamera can add the entry again
     * without a new connection event.
     */
    fun stopDetectCamera() {
        UsbRepository.bEnableDetection = false
        if (UsbRepository.bConnected.value) {
            removeUsbCamera()
        }
    }

    /**
     * Only state changes go past the first check. A PC camera mode device sets bWebCamMode and
     * leaves bConnected, device and productName as they were. A connect while detection is
     * disabled still records the state, but it takes the else branch: productName is cleared and
     * removeUsbCamera runs.
     */
    fun notifyUsbConnectStatusChanged(bConnected: Boolean, device: UsbDevice?) {
        if (UsbRepository.bConnected.value == bConnected) {
            return
        }
        if (checkWebCamMode(bConnected, device)) {
            // PCカメラモードが選択された
            UsbRepository.bWebCamMode.value = true
            return
        }
        UsbRepository.bConnected.value = bConnected
        UsbRepository.device = device
        if (bConnected && UsbRepository.bEnableDetection) {
            UsbRepository.productName = device?.productName ?: ""
            addUsbCamera()
        } else {
            UsbRepository.productName = ""
            removeUsbCamera()
        }
    }

    // 接続チェック
    fun connectionCheckAtStartUp() {
        if (UsbRepository.bConnected.value) {// 接続中
            return
        }
        val usbDeviceList = UsbRepository.usbManager.deviceList

        if (usbDeviceList.keys.size == 0) {
            return
        }
        // Once one device has set bConnected through notifyUsbConnectStatusChanged, later matches
        // in this loop return at that method's unchanged-state check. A device caught as PC camera
        // mode leaves bConnected false, so scanning goes on.
        for ((_, usbDevice) in usbDeviceList.iterator()) {
            // FUJIFILMのベンダーID
            if (usbDevice.vendorId != 1227) {
                continue
            }
            val productName = usbDevice?.productName ?: ""
            // The product name without the "FUJIFILM " prefix is checked against the support list
            // together with the device version. A device that reports no version is skipped.
            val productNameWithoutFuji = productName.replace("FUJIFILM ", "")
            val versionNumStr = usbDevice?.version ?: continue
            if (UsbRepository.isUsbConnectSupported(productNameWithoutFuji, versionNumStr)) {
                notifyUsbConnectStatusChanged(true, usbDevice)
            }
        }
    }

    /**
     * Only a connect event with a non-null device can return true, and only when its class is
     * 0xEF, its subclass is 2 and its protocol is 1.
     */
    private fun checkWebCamMode(bConnected: Boolean, device: UsbDevice?): Boolean {
        if (!bConnected) {
            return false
        }
        if (device == null) {
            return false
        }
        // PCカメラモードかチェック
        if (device.deviceClass == 0xEF && device.deviceSubclass == 2 && device.deviceProtocol == 1) {
            return true
        }
        return false
    }

    /**
     * The new-camera card is appended only when the connected camera list is empty after the USB
     * info has been added.
     */
    private fun addUsbCamera() {
        UsbRepository.addUsbCameraInfo()
        if (BTEntryCameraRepository.mConnectCameraInfoList.value.isEmpty()) {
            BTEntryCameraRepository.addNewAddCameraCard()
        }
    }

    /**
     * The card is removed only when it is the sole entry left. For example, [newCard] becomes
     * empty, while [newCard, otherCamera] is left as it is.
     */
    private fun removeUsbCamera() {
        UsbRepository.removeAllUsbCameraInfo()
        if (BTEntryCameraRepository.mConnectCameraInfoList.value.size == 1) {
            if (BTEntryCameraRepository.mConnectCameraInfoList.value.any { l -> l._newCameraCard }) {
                BTEntryCameraRepository.removeNewAddCameraCard()
            }
        }
    }

    // 全オブジェクトハンドルを取得する
    fun getAllObjectHandles(): Long {

        val classMethodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

        val errorNumberInfo = SdkAPINumberInfo()
        val errorCodeInfo = SdkErrorNumberInfo()
        // The object count is read first so that the handle request can be sized to it. On
        // failure, the SDK error code is returned as a Long. On success, 0 is returned.
        val (objectCountResult, objectCount) = CameraConnectWrapper.getSpecifiedObjectCountForXSDK(0L)

        if (objectCountResult != XsdkResult.XSDK_SUCCESS.value) {
            CameraConnectWrapper.getSdkErrorNumber(errorNumberInfo, errorCodeInfo)
            LogUtil.log(className, classMethodName, "XSDK_GetSpecifiedObjectCount Failed. [${errorCodeInfo.errorCode}]")
            return errorCodeInfo.errorCode.toLong()
        }
        val (objectHandleResult, objectHandles) = CameraConnectWrapper.getSpecifiedObjectHandlesForXSDK(0L, objectCount)
        if (objectHandleResult != XsdkResult.XSDK_SUCCESS.value) {
            CameraConnectWrapper.getSdkErrorNumber(errorNumberInfo, errorCodeInfo)
            LogUtil.log(className, classMethodName, "XSDK_GetSpecifiedObjectHandles Failed. [${errorCodeInfo.errorCode}]")
            return errorCodeInfo.errorCode.toLong()
        }

        // Handles are appended to whatever allObjectHandles already holds.
        UsbRepository.allObjectHandles.addAll(objectHandles.toMutableList())

        return 0.toLong()
    }

    // オブジェクトがスロットかフォルダかを判定して一覧に登録する
    fun analyzeFolderOrSlotObject(objectHandle: Long, objectInfo: ImageInformation) {
        val classMethodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        var findIndex: Int
        // A parent handle of 0 marks the object as a slot. Anything else is a folder under a slot
        // or under another folder.
        if (objectInfo.parentObject == 0.toLong()) {
            LogUtil.log(className, classMethodName, "[USB] Find slot. [${objectInfo.strInternalName}]")
            // Looks for a placeholder with the same slot name, marked by handle Long.MAX_VALUE, so
            // that the real slot replaces it rather than appearing twice. The search runs outside
            // lockSlot, so the index can go stale if another thread changes the list before
            // the placeholder is replaced.
            findIndex = UsbRepository.slotInfoList.indexOfFirst {
                it.objectInfo.strInternalName == objectInfo.strInternalName && it.objectHandle == Long.MAX_VALUE
            }
            UsbRepository.lockSlot.withLock {
                if (findIndex != -1) {
                    UsbRepository.slotInfoList[findIndex] = UsbSlotInfo(objectHandle, objectInfo)
                } else {
                    UsbRepository.slotInfoList.add(UsbSlotInfo(objectHandle, objectInfo))
                }
            }
            // This runs after every slot is registered. It only adds a placeholder when the list
            // holds exactly one slot.
            checkEmptySlotOne()

            return
        }

        // The first lookup covers folders directly under a slot.
        findIndex = UsbRepository.slotInfoList.indexOfFirst {// 親オブジェクトに一致するスロットを探す
            it.objectHandle == objectInfo.parentObject
        }

        if (findIndex != -1) {
            LogUtil.log(className, classMethodName, "[USB] Find folder. [${objectInfo.strInternalName}]")

            // The folder's slotIndex is the slot's position in slotInfoList, not its handle. A
            // placeholder is replaced in place by its real slot, so stored indexes stay valid.
            UsbRepository.folderInfoList.put(
                objectHandle, UsbFolderInfo(findIndex.toLong(), objectInfo))

            return
        }

        // A nested folder inherits its parent folder's slotIndex. For example, slot handle 100 at
        // index 1 gives folder 200 (parent 100) slotIndex 1, and folder 300 (parent 200) also gets
        // slotIndex 1.
        UsbRepository.folderInfoList[objectInfo.parentObject]?.let { usbFolderInfo ->
            LogUtil.log(className, classMethodName, "[USB] Find folder. [${objectInfo.strInternalName}]")

            UsbRepository.folderInfoList.put(
                objectHandle, UsbFolderInfo(usbFolderInfo.slotIndex, objectInfo))

            return
        }

        // An object whose parent is not yet registered is only logged and is not stored.
        LogUtil.log(className, classMethodName, "[USB] Can not find parent folder info.")
    }

    /**
     * A lone "SLOT 2" gets a "SLOT 1" placeholder inserted at index 0 with handle Long.MAX_VALUE.
     * For example, [SLOT 2 (h=5)] becomes [SLOT 1 (MAX), SLOT 2 (5)], so folders under SLOT 2 get
     * slotIndex 1. analyzeFolderOrSlotObject replaces the placeholder in place if the real SLOT 1
     * arrives.
     */
    private fun checkEmptySlotOne() {
        if (UsbRepository.slotInfoList.size != 1) {
            return
        }
        if (UsbRepository.slotInfoList.first().objectInfo.strInternalName != "SLOT 2") {
            return
        }
        val dummySlotOneInfo = ImageInformation()
        dummySlotOneInfo.strInternalName = "SLOT 1"
        dummySlotOneInfo.parentObject = 0.toLong()
        UsbRepository.lockSlot.withLock {
            UsbRepository.slotInfoList.add(0, UsbSlotInfo(Long.MAX_VALUE, dummySlotOneInfo))
        }
    }

    /**
     * This appends rather than inserts, so a lone "SLOT 1" keeps index 0 and the placeholder takes
     * index 1.
     */
    fun checkEmptySlotTwo() {
        if (UsbRepository.slotInfoList.size != 1) {
            return
        }
        if (UsbRepository.slotInfoList.first().objectInfo.strInternalName != "SLOT 1") {
            return
        }
        val dummySlotTwoInfo = ImageInformation()
        dummySlotTwoInfo.strInternalName = "SLOT 2"
        dummySlotTwoInfo.parentObject = 0.toLong()
        UsbRepository.lockSlot.withLock {
            UsbRepository.slotInfoList.add(UsbSlotInfo(Long.MAX_VALUE, dummySlotTwoInfo))
        }
    }

    fun updateUsbSupportInfo(isLoadedLocalWhiteList: Boolean) {
        val classMethodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, classMethodName, "begin.")
        // The work runs on a new IO scope and the method returns at once, so "end." is logged
        // before the update finishes. Any exception is caught and logged at ERROR level rather
        // than thrown to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // When the flag is set, the bundled default list is loaded before the update.
                if (isLoadedLocalWhiteList) {
                    UsbRepository.loadDefaultUsbSupportInfoList()
                }
                UsbRepository.updateUsbSupportInfo()
            } catch (e: Exception) {
                LogUtil.log(className, classMethodName, e.stackTraceToString(), LogUtil.LogLevel.ERROR)
            }
        }
        LogUtil.log(className, classMethodName, "end.")
    }

    fun retryUpdateUsbSupportInfo() {
        val classMethodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, classMethodName, "begin.")

        val dateNow = LocalDateTime.now()
        // This is the number of whole seconds since the last recorded support-list update. Only a
        // comparison result of Big against 3600 triggers a refresh. Every other result falls
        // through and does nothing.
        val deltaSeconds = ChronoUnit.SECONDS.between(UsbRepository.lastDateUpdateUsbSupportInfo, dateNow)

        when (Utils.compareDouble(deltaSeconds.toDouble(), 3600.0)) {
            NumCompareResult.Big -> {
                LogUtil.log(className, classMethodName, "Time has passed")
                AppSettingRepository.appSettingInfoRepository.let {
                    // The local list is reloaded first when the running app version differs from
                    // the version stored when the white list was saved.
                    val isLoadedLocalWhiteList = (it.appVersion != it.appVersionOnSavingWhiteList)
                    updateUsbSupportInfo(isLoadedLocalWhiteList)
                }
            }
            else -> {}
        }
        LogUtil.log(className, classMethodName, "end.")
    }
}
