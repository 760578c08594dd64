package com.elsadex.xapp.common.ffir

import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.standin.CameraCard
import com.elsadex.xapp.standin.WifiCamera
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Stand-in for the native side of ControlFFIR (the PTP/IP SDK libraries FFIR and FTLPTPIP, which the
 * host lacks; see README, Stand-ins): Robolectric runs these in place of the native methods. Each one
 * does what the SDK does with the camera, here the stand-in [WifiCamera]: it answers from the camera's
 * state and what the app sent, fills the app's objects (through ControlFFIR's own setter callbacks
 * where the SDK uses them) and raises the SDK's events through ControlFFIR.SDKCallBackFunc on the
 * camera's thread. Registered in src/test/resources/robolectric.properties.
 */
@Implements(ControlFFIR::class)
class ShadowControlFFIR {
    @RealObject
    private lateinit var sdk: ControlFFIR

    private val camera = WifiCamera

    // --- session ---

    @Implementation protected fun Java_SDK_SetDebugMode(debugMode: Int) = 0
    @Implementation protected fun Java_SDK_Init() = 0
    @Implementation protected fun Java_SDK_Exit() = 0

    @Implementation
    protected fun Java_SDK_Open(ipAddress: Int, smartPhoneID: String?, timeout: Int): Int {
        if (!camera.open(ipAddress)) return fail(SDK_API_OPEN, ControlFFIR.SDK_ERRCODE_COMMUNICATION)
        sdk.m_hCamera = HANDLE
        // A camera in a session tells its mode: the app sets its function from there.
        raise(ControlFFIR.SDK_EVENTTYPE_GET_CAMERA_MODE, camera.mode)
        return 0
    }

    @Implementation
    protected fun Java_SDK_Close(hCamera: Long): Int {
        camera.close()
        camera.sessionEnded()
        sdk.m_hCamera = 0
        return 0
    }

    @Implementation
    protected fun Java_SDK_GetErrorNumber(hCamera: Long, info: ErrorNumberInfo): Int {
        info.errCode = lastError.toLong()
        return 0
    }

    @Implementation
    protected fun Java_SDK_GetSdkErrorNumber(hCamera: Long, api: SdkAPINumberInfo, error: SdkErrorNumberInfo): Int {
        api.APICode = lastApi
        error.errorCode = lastError
        return 0
    }

    @Implementation
    protected fun Java_SDK_GetDeviceModelInfo(hCamera: Long, vendorExtensionDesc: CharArray, productNameCharCode: ShortArray): Int {
        camera.model.take(productNameCharCode.size - 1).forEachIndexed { i, c -> productNameCharCode[i] = c.code.toShort() }
        return 0
    }

    /** Entering the auto transfer, the camera tells at once how many new shots it holds for the app. */
    @Implementation
    protected fun Java_SDK_SetFunctionMode(hCamera: Long, mode: Int): Int = session {
        camera.mode = mode
        if (mode == MODE_AUTO_TRANSFER) callback(ControlFFIR.SDK_EVENTTYPE_RESERVED_OBJECT_COUNT, camera.newShots.size)
    }

    @Implementation
    protected fun Java_SDK_SetCameraFunctionMode(hCamera: Long, mode: Int): Int = session { camera.mode = mode }

    @Implementation
    protected fun Java_SDK_GetFunctionVersion(hCamera: Long, mode: Int, info: FunctionVersionInfo): Int =
        session { info.version = camera.versions[mode] ?: return fail(SDK_API_VERSION, ControlFFIR.SDK_PTP_ACCESS_DENIED) }

    @Implementation
    protected fun Java_SDK_SetFunctionVersion(hCamera: Long, mode: Int, version: Int): Int = session {
        if (version.toLong() > (camera.versions[mode] ?: -1)) return fail(SDK_API_VERSION, ControlFFIR.SDK_PTP_ACCESS_DENIED)
        camera.activated[mode] = version.toLong()
    }

    @Implementation
    protected fun Java_SDK_GetDualSlotStatus(hCamera: Long, info: DualSlotStatusInfo): Int = session { info.dualSlotStatus = camera.slotStatus }

    @Implementation
    protected fun Java_SDK_SetDualSlotStatus(hCamera: Long, status: Int): Int = session { camera.slotStatus = status }

    // --- live view and remote shooting ---

    @Implementation protected fun Java_SDK_InitiateOpenCapturePhase1(hCamera: Long, timeout: Int): Int = session {}

    @Implementation
    protected fun Java_SDK_InitiateOpenCapturePhase2(hCamera: Long, timeout: Int): Int =
        if (camera.isConnected(55741) && camera.isConnected(55742)) 0 else fail(SDK_API_CAPTURE, ControlFFIR.SDK_ERRCODE_COMMUNICATION)

    @Implementation protected fun Java_SDK_TerminateOpenCapture(hCamera: Long): Int = session {}

    @Implementation
    protected fun Java_SDK_GetDevicePropDescAll(hCamera: Long, info: DevicePropDescAllInfo): Int = session {
        sdk.CreateDevicePropInfo(info)
        camera.properties.entries.sortedBy { it.key }.forEachIndexed { i, (code, property) ->
            sdk.AddDevicePropInfo(info, property.dataType)
            sdk.SetDevicePropertyCode(info, i, code)
            sdk.SetDataType(info, i, property.dataType)
            sdk.SetGetSet(info, i, 1)
            sdk.SetCurrentValue(info, i, property.current.toInt())
            sdk.SetNumberOfValues(info, i, property.values.size)
            property.values.forEachIndexed { j, v -> sdk.SetDevicePropValues(info, i, j, java.lang.Long.toHexString(v)) }
        }
    }

    @Implementation
    protected fun Java_SDK_SetDevicePropValue(hCamera: Long, propCode: Int, type: Int, value: Long): Int = session {
        val property = camera.properties[propCode] ?: return fail(SDK_API_PROPERTY, ControlFFIR.SDK_PTP_ACCESS_DENIED)
        property.current = value
        // The camera tells each property change back, marked as made by the app's command ("Command", what the app compares with).
        raise(ControlFFIR.SDK_EVENTTYPE_BEGIN_PROPVALUE, text = COMMAND)
        raise(ControlFFIR.SDK_EVENTTYPE_PROPVALUE, propCode, value.toInt(), COMMAND)
        raise(ControlFFIR.SDK_EVENTTYPE_END_PROPVALUE, text = COMMAND)
    }

    /** The live-view frame as the SDK hands it over: an 18-byte header (little-endian total size at 0, extra header size at 12), then the JPEG. */
    @Implementation
    protected fun Java_SDK_GetThroughPicture(hCamera: Long, dataSize: Long, data: ByteArray, wait: Boolean, info: ThroughPictureInfo): Int {
        Thread.sleep(FRAME_MS) // a frame comes (or fails to) at the camera's frame rate
        val frame = camera.frame()
        if (!camera.inSession || frame == null || frame.size + 18 > dataSize) return fail(SDK_API_CAPTURE, ControlFFIR.SDK_ERRCODE_COMMUNICATION)
        java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(0, frame.size + 18).putInt(12, 0)
        frame.copyInto(data, 18)
        info.receiveDataSize = frame.size + 18L
        return 0
    }

    @Implementation
    protected fun Java_SDK_InitiateCapture(hCamera: Long): Int = session {
        val shot = camera.shoot()
        raise(ControlFFIR.SDK_EVENTTYPE_CAPTURE_START)
        raise(ControlFFIR.SDK_EVENTTYPE_CAPTURE_COMPLETE)
        raise(ControlFFIR.SDK_EVENTTYPE_POSTVIEW_COMPLETE, 0, shot.size)
    }

    @Implementation
    protected fun Java_SDK_GetPostview(hCamera: Long, data: ByteArray, dataSize: Long): Int {
        val shot = camera.lastShot ?: return fail(SDK_API_CAPTURE, ControlFFIR.SDK_ERRCODE_COMMUNICATION)
        if (shot.size > dataSize) return fail(SDK_API_CAPTURE, ControlFFIR.SDK_ERRCODE_COMMUNICATION)
        shot.copyInto(data)
        return 0
    }

    @Implementation protected fun Java_SDK_CancelInitiateCapture(hCamera: Long): Int = session {}
    @Implementation protected fun Java_SDK_StartZoom(hCamera: Long, zoomDirection: Long, zoomSpeed: Long): Int = session {}
    @Implementation protected fun Java_SDK_StopZoom(hCamera: Long): Int = session {}
    @Implementation protected fun Java_SDK_StepZoom(hCamera: Long, zoomDirection: Long, zoomSpeed: Long): Int = session {}

    // --- the card: import and auto transfer ---

    @Implementation protected fun Java_SDK_SetImageForceCompression(hCamera: Long, mode: Int): Int = session {}
    @Implementation protected fun Java_SDK_SetImageCompressionRealInfo(hCamera: Long, mode: Int): Int = session {}
    @Implementation protected fun Jave_SDK_SetObjectCompressionSetting(hCamera: Long, compression: Int): Int = session { camera.compression = compression }
    @Implementation protected fun Java_SDK_SetCameraEvent(hCamera: Long, cameraEvent: CameraEvent): Int = session {}

    /** What the camera's card can be searched by: capture date, folder (its folders' names) and format. */
    @Implementation
    protected fun Java_SDK_GetSearchModeDescAll(hCamera: Long, info: DevicePropDescAllInfo, timeout: Int): Int = card { card ->
        val folders = card.objects.filter { it.file == null && card.entry(it.parent)?.name == "DCIM" }.map { it.name }
        sdk.CreateDevicePropInfo(info)
        // (code, the SDK's kind of entry, its data type): date and folders are texts, formats a bit set.
        for ((i, desc) in listOf(Triple(SEARCH_DATE, DESC_STR, 0x10004), Triple(SEARCH_FOLDER, DESC_STR, DESC_STR), Triple(SEARCH_FORMAT, 4, DESC_STR)).withIndex()) {
            sdk.AddDevicePropInfo(info, desc.second)
            sdk.SetDevicePropertyCode(info, i, desc.first)
            sdk.SetDataType(info, i, desc.third)
        }
        sdk.SetNumberOfValuesStr(info, 1, folders.size)
        folders.forEachIndexed { j, name -> sdk.SetDevicePropValuesStr(info, 1, j, name) }
        sdk.SetMaximumValue(info, 2, WifiCamera.FORMAT_BITS.values.fold(0) { all, bit -> all or bit })
    }

    @Implementation
    protected fun Java_SDK_SetSearchModeAll(hCamera: Long, info: SearchModeAllInfo, timeout: Int): Int = card {
        camera.search = info.searchModeList.associate { mode ->
            mode.propertyCode to ((mode as? SearchModeStr)?.propertyValueStr ?: (mode as SearchModeLong).propertyValueLong.toString())
        }
    }

    @Implementation
    protected fun Java_SDK_GetSearchModeAll(hCamera: Long, info: SearchModeAllInfo, timeout: Int): Int = card {
        sdk.CreateSearchModeAllInfo(info)
        camera.search.entries.forEachIndexed { i, (code, value) ->
            val long = code != SEARCH_DATE && code != SEARCH_FOLDER
            sdk.AddSearchModeAllInfo(info, if (long) SEARCH_TYPE_INT else SEARCH_TYPE_STR)
            sdk.SetSearchModeDevicePropertyCode(info, i, code)
            sdk.SetSearchModeDataType(info, i, if (long) SEARCH_TYPE_INT else SEARCH_TYPE_STR)
            if (long) sdk.SetSearchModePropertyValueLong(info, i, value.toLong()) else sdk.SetSearchModePropertyValueStr(info, i, value)
        }
    }

    @Implementation
    protected fun Java_SDK_GetSpecifiedObjectCountGroupByDate(hCamera: Long, offset: Int, count: Int, info: ObjectCountByDateAllInfo, timeout: Int): Int = card {
        val dates = found().groupingBy { it.date }.eachCount().toSortedMap(reverseOrder()).toList().drop(offset).take(count)
        sdk.CreateObjectCountByDateInfo(info, dates.size)
        dates.forEachIndexed { i, (date, n) ->
            sdk.SetDateValue1(info, i, date)
            sdk.SetNumberOfImages(info, i, n)
        }
    }

    @Implementation
    protected fun Java_SDK_GetSpecifiedObjectCount(hCamera: Long, info: NumberOfImageInfo, timeout: Int): Int = card {
        info.numberOfImage = found().size.toLong()
    }

    /** The handles of the photos and movies found, newest date first, as the counts by date run. */
    @Implementation
    protected fun Java_SDK_GetSpecifiedObjectHandles(hCamera: Long, handles: HandleImages, count: HandleCount, timeout: Int): Int = card {
        found().take(sdk.GetHandleImageToInt(count)).forEachIndexed { i, entry -> sdk.SetHandleImages(handles, i, entry.handle) }
    }

    /** The camera's current image (the one it shows, its newest) is object 0x10000001. */
    @Implementation
    protected fun Java_SDK_GetCurrentObjectHandle(hCamera: Long, handle: HandleImage, timeout: Int): Int = card { card ->
        handle.handleImage = card.photos.lastOrNull()?.handle ?: 0
    }

    @Implementation
    protected fun Java_SDK_GetExtensionObjectInfo(hCamera: Long, index: Int, filter: String?, info: ImageInformation): Int =
        objectInfo(object_(index), info)

    @Implementation
    protected fun Java_SDK_GetExtensionThumb(hCamera: Long, index: Int, data: ByteArray, dataSize: Int): Int = thumbnail(object_(index), data)

    @Implementation
    protected fun Java_SDK_ReadImageInfo(hCamera: Long, index: Int, filter: String?, info: ImageInformation): Int {
        camera.held?.await()
        return objectInfo(object_(index), info)
    }

    @Implementation
    protected fun Java_SDK_ReadThumbnail(hCamera: Long, index: Int, data: ByteArray, dataSize: Int): Int = thumbnail(object_(index), data)

    /**
     * The object's bytes into [data]; then, on the camera's thread, one event 5 (received so far) per
     * part and event 6 (the size) when all is sent. In the auto transfer (object 1, the next new shot),
     * the sent shot leaves the queue and, while shots are left, the camera asks for the next (event 1).
     */
    @Implementation
    protected fun Java_SDK_ReadImage(hCamera: Long, index: Int, data: ByteArray, dataSize: Long, objectFormat: Int): Int {
        val entry = object_(index) ?: return fail(SDK_API_IMAGE, ControlFFIR.SDK_PTP_ACCESS_DENIED)
        camera.read += entry.name
        val card = CameraCard.inCamera!!
        val size = entry.size.toInt()
        if (size > dataSize) return fail(SDK_API_IMAGE, ControlFFIR.SDK_ERRCODE_COMMUNICATION)
        val part = ByteArray(PART)
        var sent = 0
        while (sent < size) {
            val n = card.read(entry.handle, sent.toLong(), part, minOf(PART, size - sent)).takeIf { it > 0 } ?: break
            part.copyInto(data, sent, 0, n)
            sent += n
        }
        val autoTransfer = index == NEXT_NEW_SHOT
        if (autoTransfer) camera.newShots.remove(entry)
        camera.events.execute {
            for (done in PART..size step PART) callback(ControlFFIR.SDK_EVENTTYPE_RECEIVING, done)
            callback(ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE, size)
            if (autoTransfer && camera.newShots.isNotEmpty()) callback(ControlFFIR.SDK_EVENTTYPE_ADDIMAGE)
        }
        return 0
    }

    /** The objects the current search finds: the card's photos and movies, newest date first. */
    private fun found(): List<CameraCard.Entry> =
        CameraCard.inCamera!!.photos.filter { camera.finds(it) }.sortedWith(compareByDescending<CameraCard.Entry> { it.date }.thenBy { it.handle })

    /** An object by the SDK's number: 0x10000001 the current image, 1 in the auto transfer the next new shot, else a handle. */
    private fun object_(index: Int): CameraCard.Entry? {
        val card = CameraCard.inCamera ?: return null
        return when {
            index == CURRENT_IMAGE -> card.photos.lastOrNull()
            index == NEXT_NEW_SHOT && camera.mode == MODE_AUTO_TRANSFER -> camera.newShots.firstOrNull()
            else -> card.entry(index)?.takeIf { it.file != null }
        }
    }

    private fun objectInfo(entry: CameraCard.Entry?, info: ImageInformation): Int {
        if (!camera.inSession || entry == null) return fail(SDK_API_IMAGE, ControlFFIR.SDK_PTP_ACCESS_DENIED)
        info.strInternalName = entry.name
        info.strCaptureDateTime = entry.captureDateTime
        info.format = entry.kind
        info.realFileFormat = entry.format
        info.dataSize = entry.size
        info.formatThumbnail = if (entry.thumbnail != null) 7 else 0 // a JPEG thumbnail
        info.dataSizeThumbnail = entry.thumbnail?.size ?: 0
        info.pixelWidth = entry.pixels.first
        info.pixelHeight = entry.pixels.second
        info.pixelWidthThumbnail = entry.thumbnailPixels.first
        info.pixelHeightThumbnail = entry.thumbnailPixels.second
        // The SDK's orientation: 1 upright, 2 turned 90, 3 180, 4 270 degrees (from the Exif orientation).
        info.orientation = when (entry.orientation) { 6, 7 -> 2; 3, 4 -> 3; 5, 8 -> 4; else -> 1 }
        info.parentObject = entry.parent.toLong()
        return 0
    }

    private fun thumbnail(entry: CameraCard.Entry?, data: ByteArray): Int {
        val thumbnail = entry?.thumbnail
        if (!camera.inSession || thumbnail == null || thumbnail.size > data.size) return fail(SDK_API_IMAGE, ControlFFIR.SDK_PTP_ACCESS_DENIED)
        thumbnail.copyInto(data)
        return 0
    }

    /** Runs [block] with the card in the camera, when a session is open. */
    private inline fun card(block: (CameraCard) -> Unit): Int {
        val card = CameraCard.inCamera ?: return fail(SDK_API_IMAGE, ControlFFIR.SDK_PTP_STORE_NOT_AVAILABLE)
        return session { block(card) }
    }

    // --- firmware ---

    @Implementation
    protected fun Java_SDK_FmSendObjectInfo(hCamera: Long, internalName: String, dataSize: Int): Int = session {
        camera.firmware.reset()
        camera.firmwareName = internalName
        camera.firmwareSize = dataSize
    }

    /** The first part; then the camera asks for each further part (event 49) until it holds the declared size. */
    @Implementation
    protected fun Java_SDK_FmSendPartialObject(hCamera: Long, data: ByteArray, dataSize: Int): Int = session {
        camera.firmware.write(data, 0, dataSize)
        camera.events.execute {
            callback(ControlFFIR.SDK_EVENTTYPE_SENDING_START)
            var status = ControlFFIR.SDK_COMPLETE
            while (camera.firmware.size() < camera.firmwareSize) {
                val held = camera.firmware.size()
                if (callback(ControlFFIR.SDK_EVENTTYPE_SENDING, held) <= 0 || camera.firmware.size() == held) {
                    status = ControlFFIR.SDK_CANCEL
                    break
                }
            }
            callback(ControlFFIR.SDK_EVENTTYPE_SEND_COMPLETE, status)
        }
    }

    @Implementation
    protected fun Java_SDK_SetFmPartialObject(hCamera: Long, data: ByteArray, dataSize: Int): Int {
        if (dataSize > 0) camera.firmware.write(data, 0, dataSize)
        return 0
    }

    // --- helpers ---

    /** Runs [block] on the camera when a session is open; otherwise the SDK's communication error. */
    private inline fun session(block: () -> Unit): Int {
        if (!camera.inSession) return fail(SDK_API_SESSION, ControlFFIR.SDK_ERRCODE_COMMUNICATION)
        block()
        return 0
    }

    private fun fail(api: Int, error: Int): Int {
        lastApi = api
        lastError = error
        return ControlFFIR.SDK_ERROR
    }

    private fun raise(event: Int, param1: Int = 0, param2: Int = 0, text: String? = null) =
        camera.events.execute { callback(event, param1, param2, text) }

    private fun callback(event: Int, param1: Int = 0, param2: Int = 0, text: String? = null) =
        ControlFFIR.SDKCallBackFunc(HANDLE.toInt(), event, param1, param2, text, param1.toLong())

    companion object {
        const val HANDLE = 1L
        private const val COMMAND = "Command"
        private const val SDK_API_OPEN = 0x1001
        private const val SDK_API_SESSION = 0x1002
        private const val SDK_API_VERSION = 0x1003
        private const val SDK_API_PROPERTY = 0x1004
        private const val SDK_API_CAPTURE = 0x1005
        private const val SDK_API_IMAGE = 0x1006

        const val CURRENT_IMAGE = 0x10000001
        const val NEXT_NEW_SHOT = 1
        const val MODE_AUTO_TRANSFER = 21
        private const val PART = 256 * 1024
        private const val FRAME_MS = 33L
        const val SEARCH_DATE = 0xD601
        const val SEARCH_FOLDER = 0xD602
        const val SEARCH_FORMAT = 0xD604
        private const val DESC_STR = 0x10007
        private const val SEARCH_TYPE_STR = 4
        private const val SEARCH_TYPE_INT = 1

        @Volatile private var lastApi = 0
        @Volatile private var lastError = 0

        /** The socket the app opened itself is handed over: the SDK talks to the camera through it. */
        @JvmStatic
        @Implementation
        protected fun Java_SDK_SetOpenSocket(hCamera: Long, fd: Int, portNo: Int): Int =
            if (WifiCamera.takeConnection(portNo)) 0 else ControlFFIR.SDK_ERROR
    }
}
