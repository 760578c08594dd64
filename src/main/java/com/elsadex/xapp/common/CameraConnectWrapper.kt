/*
 * Routes every camera operation to one of two backends: ControlFFIR for a wireless connection or
 * XSDK for everything else, chosen on each call by reading currentConnectType. Within this object,
 * only open() assigns that field, so routing is decided by the last open() call; until then the
 * type is KUndetermined and nearly every call takes the non-WLAN branch. When a backend has no
 * counterpart for a call, the call returns the UnSupported code and an empty result instead of
 * throwing. Calls that produce data create a fresh output object, let the SDK fill it, and return
 * it paired with the SDK's result code. The log-transfer and cancel methods differ from the rest:
 * they test for KUsb rather than KWlan, so KUndetermined reaches ControlFFIR there.
 */
package com.elsadex.xapp.common

import android.os.Handler
import com.elsadex.xapp.common.ffir.CameraEvent
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ffir.DeviceProp
import com.elsadex.xapp.common.ffir.DevicePropDescAllInfo
import com.elsadex.xapp.common.ffir.DevicePropStr
import com.elsadex.xapp.common.ffir.ExtensionObjectSize
import com.elsadex.xapp.common.ffir.HandleCount
import com.elsadex.xapp.common.ffir.HandleImage
import com.elsadex.xapp.common.ffir.HandleImages
import com.elsadex.xapp.common.ffir.NumberOfImageInfo
import com.elsadex.xapp.common.ffir.NumberOfLogs
import com.elsadex.xapp.common.ffir.ObjectCountByDateAllInfo
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.common.ffir.SearchModeAllInfo
import com.elsadex.xapp.common.xsdk.XSDK
import com.elsadex.xapp.model.importimage.RangeStr
import com.elsadex.xapp.model.importimage.RangeUInt16
import com.elsadex.xapp.model.importimage.SEARCH_MODE_DATE
import com.elsadex.xapp.model.importimage.SEARCH_MODE_FOLDER
import com.elsadex.xapp.model.importimage.SEARCH_MODE_OBJECT_FORMAT
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.usb.UsbRepository

/**
 * Because this is a Kotlin object, currentConnectType, handler and isRecoveryProcessing are single
 * process-wide values seen by every caller.
 */
object CameraConnectWrapper {
    /**
     * Every method below branches on this value; any value other than KWlan, including the initial
     * KUndetermined, is handled as the XSDK side.
     */
    var currentConnectType: ConnectType = ConnectType.KUndetermined
        /**
         * Renaming the getter keeps it from clashing on the JVM with getCurrentConnectType()
         * below, which would otherwise have the same name and signature.
         */
        @JvmName("currentConnectTypeValue") get

    fun getCurrentConnectType(): ConnectType = currentConnectType

    /**
     * Same value as currentConnectType; the JvmName keeps its getter from clashing with
     * getConnectType().
     */
    val connectType: ConnectType
        @JvmName("connectTypeValue") get() = currentConnectType

    /** Property form of setHandler. */
    var handler: Handler? = null
        /**
         * The setter is renamed so it does not clash with setHandler(Handler?). It stores the
         * value and then forwards it, but forwarding reaches ControlFFIR only under KWlan, so a
         * handler assigned before open(..., KWlan) is kept here but not passed on.
         */
        @JvmName("assignHandler") set(value) {
            field = value
            setHandler(value)
        }

    /** True while a lost camera connection is being recovered. */
    var isRecoveryProcessing = false
    fun getConnectType(): ConnectType = currentConnectType

    fun isOpenUsb(): Boolean {
        return XSDK.isOpenUsb()
    }

    /**
     * The type is recorded before the branch, so a non-WLAN call changes the routing of every
     * later method even though nothing is opened and UnSupported (0x1005) is returned.
     */
    fun open(strSmartPhoneID: String, timeout: Int, connectType: ConnectType): Long {
        currentConnectType = connectType
        return if (connectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().Open(strSmartPhoneID, timeout)
        } else {
            UnSupported
        }
    }

    /**
     * Any non-WLAN type, including KUndetermined, goes to XSDK.close(); currentConnectType is left
     * unchanged afterwards.
     */
    fun close(): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().Close()
        } else {
            XSDK.close()
        }
    }

    /**
     * This is one of the USB-only calls: it is rejected under KWlan and handed to XSDK in every
     * other case.
     */
    fun setUSBDeviceHandle(
        lFileDescriptor: Long,
        pRawDescriptors: ByteArray
    ): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            UnSupported
        } else {
            XSDK.setUSBDeviceHandle(lFileDescriptor, pRawDescriptors)
        }
    }

    /**
     * It does nothing outside KWlan; the handler property setter calls this after storing its
     * field.
     */
    fun setHandler(handler: Handler?) {
        if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().SetHandler(handler)
        }
    }

    fun setFunctionMode(mode: Int): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().SetFunctionMode(mode)
        } else {
            UnSupported
        }
    }

    /**
     * A null list from ControlFFIR is turned into an empty list, so callers see the same empty
     * result for a null answer and for the non-WLAN case.
     */
    fun getFunctionVersion(mode: Int): ArrayList<Long> {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().GetFunctionVersion(mode) ?: ArrayList()
        } else {
            ArrayList()
        }
    }

    fun setFunctionVersion(mode: Int, version: Int): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().SetFunctionVersion(mode, version)
        } else {
            UnSupported
        }
    }

    fun getDualSlotStatus(): ArrayList<Long> {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().GetDualSlotStatus() ?: ArrayList()
        } else {
            ArrayList()
        }
    }

    fun setDualSlotStatus(status: Int): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().SetDualSlotStatus(status)
        } else {
            UnSupported
        }
    }

    /**
     * The ImageInformation is created before the branch, so the non-WLAN path still returns an
     * object, left empty, next to UnSupported.
     */
    fun getExtensionObjectInfo(
        imageIndex: Int,
        strReceiveFilter: String
    ): Pair<Long, ImageInformation> {
        val info = ImageInformation()
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode = ControlFFIR.GetInstance()
                .getExtensionObjectInfo(imageIndex, strReceiveFilter, info)
            Pair(retCode, info)
        } else {
            Pair(UnSupported, info)
        }
    }

    fun getExtensionThumb(
        imageIndex: Int,
        data: ByteArray,
        dataSize: Int
    ): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance()
                .getExtensionThumb(imageIndex, data, dataSize)
        } else {
            UnSupported
        }
    }

    /**
     * On WLAN the camera fills the descriptor. Otherwise, three entries are built locally in this
     * order: date, folder and object format. The result is Completed with no device call.
     */
    fun getSearchModeDescAll(timeout: Int): Pair<Long, DevicePropDescAllInfo> {
        val outputDevicePropDescAll = DevicePropDescAllInfo()
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode =
                ControlFFIR.GetInstance().getSearchModeDescAll(outputDevicePropDescAll, timeout)
            Pair(retCode, outputDevicePropDescAll)
        } else {
            val deviceProp1 = DevicePropStr()
            deviceProp1.devicePropertyCode = SEARCH_MODE_DATE
            deviceProp1.dataType = RangeUInt16
            outputDevicePropDescAll.devicePropList.add(deviceProp1)

            // 現在のフォルダ情報の内部名一覧を追加
            val deviceProp2 = DevicePropStr()
            deviceProp2.devicePropertyCode = SEARCH_MODE_FOLDER
            deviceProp2.dataType = RangeStr
            val folderInfos = UsbRepository.getCurrentFolderInfoList().values
            // Folders whose internal name is null are skipped, and numberOfValues is taken from
            // the same array. For example, three folders with one null name give numberOfValues 2.
            val fileNames = folderInfos.mapNotNull { it.objectInfo.strInternalName }.toTypedArray()
            deviceProp2.numberOfValues = fileNames.count()
            deviceProp2.valuesStr = fileNames
            outputDevicePropDescAll.devicePropList.add(deviceProp2)

            // This entry is a DeviceProp, not a DevicePropStr, and carries only a maximum value.
            val deviceProp3 = DeviceProp()
            deviceProp3.devicePropertyCode = SEARCH_MODE_OBJECT_FORMAT
            deviceProp3.dataType = RangeStr
            deviceProp3.maximumValue = 29
            outputDevicePropDescAll.devicePropList.add(deviceProp3)
            Pair(Completed, outputDevicePropDescAll)
        }
    }

    fun getCurrentObjectHandle(timeout: Int): Pair<Long, HandleImage> {
        val outputCurrentObjectHandle = HandleImage()
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode =
                ControlFFIR.GetInstance().getCurrentObjectHandle(outputCurrentObjectHandle, timeout)
            Pair(retCode, outputCurrentObjectHandle)
        } else {
            Pair(UnSupported, outputCurrentObjectHandle)
        }
    }

    fun getSpecifiedObjectCountGroupByDate(
        offset: Int,
        count: Int,
        timeout: Int
    ): Pair<Long, ObjectCountByDateAllInfo> {
        val objectCountByDateAllInfo = ObjectCountByDateAllInfo()
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode = ControlFFIR.GetInstance()
                .getSpecifiedObjectCountGroupByDate(offset, count, objectCountByDateAllInfo, timeout)
            Pair(retCode, objectCountByDateAllInfo)
        } else {
            Pair(UnSupported, objectCountByDateAllInfo)
        }
    }

    /**
     * Object counts of all dates (up to 30000 groups) into the given info; returns the SDK result.
     */
    fun getSpecifiedObjectCountGroup(info: ObjectCountByDateAllInfo): Int =
        if (currentConnectType == ConnectType.KWlan) {
            // The offset, the group count and the 7000 timeout are fixed here. The Long result is
            // narrowed to Int, so UnSupported comes back as 4101.
            ControlFFIR.GetInstance().getSpecifiedObjectCountGroupByDate(0, 30000, info, 7000).toInt()
        } else {
            UnSupported.toInt()
        }

    fun getSpecifiedObjectCount(timeout: Int): Pair<Long, NumberOfImageInfo> {
        val info = NumberOfImageInfo()
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode = ControlFFIR.GetInstance().getSpecifiedObjectCount(info, timeout)
            Pair(retCode, info)
        } else {
            Pair(UnSupported, info)
        }
    }

    fun getSpecifiedObjectHandles(
        handleCount: HandleCount,
        timeout: Int
    ): Pair<Long, HandleImages> {
        val handles = HandleImages()
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode =
                ControlFFIR.GetInstance().getSpecifiedObjectHandles(handles, handleCount, timeout)
            Pair(retCode, handles)
        } else {
            Pair(UnSupported, handles)
        }
    }

    /**
     * The routing is inverted here: the call is rejected under KWlan and answered by XSDK for USB.
     * The pair's contents come straight from XSDK.
     */
    fun getSpecifiedObjectCountForXSDK(lObjectFormatCode: Long): Pair<Long, Long> {
        return if (currentConnectType == ConnectType.KWlan) {
            Pair(UnSupported, UnSupported)
        } else {
            XSDK.getSpecifiedObjectCountForUSB(lObjectFormatCode)
        }
    }

    /**
     * On WLAN this returns an empty handle array beside UnSupported; otherwise the count and
     * format are passed to XSDK unchanged.
     */
    fun getSpecifiedObjectHandlesForXSDK(lObjectFormatCode: Long, objectCount: Long): Pair<Long, LongArray> {
        return if (currentConnectType == ConnectType.KWlan) {
            Pair(UnSupported, LongArray(0))
        } else {
            XSDK.getSpecifiedObjectHandlesForUSB(lObjectFormatCode, objectCount)
        }
    }

    /**
     * On the XSDK side, the index is widened to Long and XSDK's own pair is returned, so the
     * ImageInformation created above is not used on that path.
     */
    fun readImageInfo(imageIndex: Int): Pair<Long, ImageInformation> {
        val info = ImageInformation()
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode = ControlFFIR.GetInstance().ReadImageInfo(imageIndex, info)
            Pair(retCode, info)
        } else {
            XSDK.getSpecifiedObjectInfo(imageIndex.toLong())
        }
    }

    /**
     * The Triple holds the result code, thumbnail bytes and a size. The bytes are non-null only
     * when XSDK extracts a thumbnail from a partial object; in every other case the caller's data
     * buffer receives the thumbnail and the Triple carries null and 0.
     */
    fun readThumbnail(
        imageIndex: Int,
        data: ByteArray?,
        dataSize: Int,
        dataOriginalSize: Long,
        realFormat: Int
    ): Triple<Long, ByteArray?, Int?> {
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode = ControlFFIR.GetInstance().ReadThumbnail(imageIndex, data, dataSize)
            Triple(retCode, null, 0)
        } else {
            // 以下のフォーマットは部分オブジェクトからサムネイルを取得する
            if (realFormat in listOf(
                    12301,
                    14337,
                    45315,
                    47490
                )
            ) {
                // This path uses dataOriginalSize and realFormat instead of the caller's buffer.
                // It reports Completed whatever XSDK returned, so a failed extraction shows up
                // only as null bytes or the returned size.
                val innerJpegRet =
                    XSDK.getSpecifiedPartialObjectThumb(
                        imageIndex.toLong(),
                        dataOriginalSize,
                        realFormat
                    )
                Triple(
                    Completed,
                    innerJpegRet.first,
                    innerJpegRet.second
                )
            } else {
                // The non-null assertion means this path throws a NullPointerException if the
                // caller passed null data.
                val retCode = XSDK.getSpecifiedThumb(imageIndex.toLong(), data!!, dataSize.toLong())
                Triple(retCode, null, 0)
            }
        }
    }

    /**
     * On WLAN, the second element is always 0. On USB, the whole object is read as one partial
     * read from offset 0 of up to dataSize bytes, and XSDK's pair is returned.
     */
    fun readImage(imageIndex: Int, data: ByteArray, dataSize: Long, objectFormat: Int): Pair<Long, Long> {
        return if (currentConnectType == ConnectType.KWlan) {
            Pair(ControlFFIR.GetInstance().ReadImage(imageIndex, data, dataSize, objectFormat), 0)
        } else {
            XSDK.getSpecifiedPartialObject(imageIndex.toLong(), 0, data, dataSize)
        }
    }

    /**
     * The USB-only chunked read: callers step llOffset themselves, and WLAN gets UnSupported with
     * 0.
     */
    fun getSpecifiedPartialObject(lObjectHandle: Long, llOffset: Long, partialData: ByteArray, partialSize: Long): Pair<Long, Long> {
        return if (currentConnectType == ConnectType.KWlan) {
            Pair(UnSupported, 0)
        } else {
            XSDK.getSpecifiedPartialObject(lObjectHandle, llOffset, partialData, partialSize)
        }
    }

    fun setCameraEvent(cameraEvent: CameraEvent): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().setCameraEvent(cameraEvent)
        } else {
            UnSupported
        }
    }

    fun getErrorNumber(): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().GetErrorNumber()
        } else {
            UnSupported
        }
    }

    //ERROR情報を取得
    fun getSdkErrorNumber(
        sdkAPINumber: SdkAPINumberInfo,
        sdkErrorNumber: SdkErrorNumberInfo
    ): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().GetSdkErrorNumber(sdkAPINumber, sdkErrorNumber)
        } else {
            XSDK.getSdkErrorNumber(sdkAPINumber, sdkErrorNumber)
        }
    }

    fun setSearchModeAll(inputSearchDataAll: SearchModeAllInfo, timeout: Int): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().setSearchModeAll(inputSearchDataAll, timeout)
        } else {
            UnSupported
        }
    }

    fun getSearchModeALL(timeout: Int): Pair<Long, SearchModeAllInfo> {
        val info = SearchModeAllInfo()
        return if (currentConnectType == ConnectType.KWlan) {
            var retCode = ControlFFIR.GetInstance().getSearchModeAll(info, timeout)
            Pair(retCode, info)
        } else {
            Pair(UnSupported, info)
        }
    }

    fun getExtensionPartialObject(imageIndex: Int, data: ByteArray, dataSize: Long, objectFormat: Int): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().getExtensionPartialObject(imageIndex, data, dataSize, objectFormat)
        } else {
            UnSupported
        }
    }

    fun getExtensionObjectSize(timeout: Int): Pair<Long, ExtensionObjectSize> {
        val extensionObjectSize = ExtensionObjectSize()
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode = ControlFFIR.GetInstance().getExtensionObjectSize(extensionObjectSize, timeout)
            Pair(retCode, extensionObjectSize)
        } else {
            Pair(UnSupported, extensionObjectSize)
        }
    }

    fun getLogObjectHandles(timeout: Int): Pair<Long, NumberOfLogs> {
        val logs = NumberOfLogs()
        return if (currentConnectType == ConnectType.KWlan) {
            val retCode = ControlFFIR.GetInstance().getLogObjectHandles(logs, timeout)
            Pair(retCode, logs)
        } else {
            Pair(UnSupported, logs)
        }
    }

    fun setObjectCompressionSetting(compression: Int): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().SetObjectCompressionSetting(compression)
        } else {
            UnSupported
        }
    }

    fun getObjectCompressionSetting(): ArrayList<Long> {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().GetObjectCompressionSetting() ?: ArrayList()
        } else {
            ArrayList()
        }
    }

    /**
     * This is the only suspending method here, so it has to be called from a coroutine even when
     * the WLAN branch returns at once.
     */
    suspend fun setConnectionSetting(lMode: Long): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            UnSupported
        } else {
            XSDK.setConnectionSetting(lMode)
        }
    }

    /**
     * Each read calls getConnectionSetting() again and queries XSDK, so no value is cached; the
     * JvmName avoids a clash with that function.
     */
    val connectionSetting: Pair<Long, Long>
        @JvmName("connectionSettingValue") get() = getConnectionSetting()

    fun getConnectionSetting(): Pair<Long, Long> {
        return if (currentConnectType == ConnectType.KWlan) {
            Pair(UnSupported, UnSupported)
        } else {
            XSDK.getConnectionSetting()
        }
    }

    fun setImageForceCompression(mode: Int): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().SetImageForceCompression(mode)
        } else {
            UnSupported
        }
    }

    /** Sets the compression (resize) rate selected for the import as the camera's compression setting. */
    fun setForceCompressionRate(): Int =
        setObjectCompressionSetting(ImportImageRepository.getInstance().resizeRate.value.toInt()).toInt()

    /** Turns forced compression on. */
    fun setForceCompressionSync(): Int = setImageForceCompression(ControlFFIR.SDK_COMPRESSION_ON).toInt()

    /** Turns forced compression off. */
    fun resetForceCompressionSync(): Int = setImageForceCompression(ControlFFIR.SDK_COMPRESSION_OFF).toInt()

    /**
     * The mode is forwarded only on WLAN; USB and KUndetermined get UnSupported.
     */
    fun setImageCompressionRealInfo(mode: Int): Long {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().SetImageCompressionRealInfo(mode)
        } else {
            UnSupported
        }
    }

    /**
     * LOG転送開始
     */
    fun startLogTransfer() {
        // Only KUsb is refused, and only with a log line, so KUndetermined still calls
        // ControlFFIR.
        if (currentConnectType == ConnectType.KUsb) {
            LogUtil.log(className = "CameraConnectWrapper", methodName = "startLogTransfer", text = "Unsupported, when USB connection.")
        } else {
            ControlFFIR.GetInstance().StartLogTransfer()
        }
    }

    /**
     * LOG転送停止
     */
    fun stopLogTransfer() {
        if (currentConnectType == ConnectType.KUsb) {
            LogUtil.log(className = "CameraConnectWrapper", methodName = "stopLogTransfer", text = "Unsupported, when USB connection.")
        } else {
            ControlFFIR.GetInstance().StopLogTransfer()
        }
    }

    /**
     * 画像読み取りキャンセル
     */
    fun cancelReadImage() {
        if (currentConnectType == ConnectType.KUsb) {
            LogUtil.log(className = "CameraConnectWrapper", methodName = "cancelReadImage", text = "Unsupported, when USB connection.")
        } else {
            ControlFFIR.GetInstance().CancelReadImage()
        }
    }

    /**
     * This is the same XSDK partial-object extraction that readThumbnail uses for its listed
     * formats, exposed here with an explicit handle; WLAN yields (null, 0).
     */
    fun getInnerJpeg(lObjectHandle: Long, lPartialSize: Long, format: Int): Pair<ByteArray?, Int> {
        return if (currentConnectType == ConnectType.KWlan) {
            Pair(null, 0)
        } else {
            XSDK.getSpecifiedPartialObjectThumb(lObjectHandle, lPartialSize, format)
        }
    }

    /**
     * For WLAN, the camera counts as active when ControlFFIR holds a non-zero m_hCamera. Every
     * other type reports false without any check.
     */
    fun isActiveCamera() : Boolean {
        return if (currentConnectType == ConnectType.KWlan) {
            ControlFFIR.GetInstance().m_hCamera != 0L
        } else {
            false
        }
    }
}
