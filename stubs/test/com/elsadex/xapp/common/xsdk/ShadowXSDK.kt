package com.elsadex.xapp.common.xsdk

import com.elsadex.xapp.standin.CameraCard
import java.util.concurrent.CountDownLatch
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the native side of XSDK (libXAPI, the camera's PTP over the USB cable, which the host
 * lacks; see README, Stand-ins): Robolectric runs these in place of XSDK's native methods. A handle is
 * opened on a USB connection whose device descriptor names the camera's vendor (1227); the camera
 * serves the card in it ([CameraCard.inCamera]): object counts and handles, object info, thumbnails and
 * data in parts. Its USB mode is [usbMode]; [infoAsked] counts the object information asked for, and while
 * [held] is not yet counted down, a thumbnail or a part of an object waits for it (a camera slow to read its
 * card). Registered in src/test/resources/robolectric.properties.
 */
@Implements(XSDK::class)
class ShadowXSDK {
    companion object {
        /** The camera's USB connection mode, as its menu sets it (1: the mode the app imports in). */
        @JvmStatic var usbMode = 1L
        /** The object information the app asked for (XSDK_GetSpecifiedObjectInfo), counted. */
        @Volatile @JvmStatic var infoAsked = 0
        /** Set by a run: thumbnails and parts of objects are read once it is counted down. */
        @Volatile @JvmStatic var held: CountDownLatch? = null

        @Volatile private var card: CameraCard? = null
        @Volatile private var handle = 0L
        @Volatile private var lastError = 0L

        private const val ERR_PARAM = 0x1002L
        private const val ERR_INVALID_CAMERA = 0x1003L
        private const val VENDOR = 1227
    }

    @Implementation protected fun XSDK_Init(hLib: Long): Long = 0
    @Implementation protected fun XSDK_Exit(): Long = 0

    @Implementation
    protected fun XSDK_SetUSBDeviceHandle(lFileDescriptor: Long, rawDescpritors: ByteArray, phCamera: PointerLongCamera): Long {
        // The device descriptor: idVendor at bytes 8-9, little endian.
        val vendor = if (rawDescpritors.size >= 18) (rawDescpritors[8].toInt() and 0xff) or ((rawDescpritors[9].toInt() and 0xff) shl 8) else 0
        if (lFileDescriptor <= 0 || vendor != VENDOR) return fail(ERR_INVALID_CAMERA)
        card = CameraCard.inCamera ?: return fail(ERR_INVALID_CAMERA)
        handle = lFileDescriptor
        phCamera.long = handle
        return 0
    }

    @Implementation
    protected fun XSDK_Close(hCamera: Long): Long = session(hCamera) { card = null; handle = 0 }

    @Implementation
    protected fun XSDK_GetDeviceInfoEx(hCamera: Long, devInfo: DeviceInformation, plNumAPICode: PointerLongNum, plAPICode: LongArray?): Long =
        session(hCamera) { plNumAPICode.long = 0 }

    @Implementation
    protected fun XSDK_GetErrorNumber(hCamera: Long, apicode: PointerLongApiCode, errcode: PointerLongErrCode): Long {
        errcode.long = lastError
        return 0
    }

    @Implementation
    protected fun XSDK_GetConnectionSetting(hCamera: Long, lMode: PointerLongMode): Long = session(hCamera) { lMode.long = usbMode }

    @Implementation
    protected fun XSDK_GetSpecifiedObjectCount(hCamera: Long, lObjectFormatCode: Long, plNumObjects: PointerLongObjectCount): Long =
        session(hCamera) { plNumObjects.long = objects(lObjectFormatCode).size.toLong() }

    @Implementation
    protected fun XSDK_GetSpecifiedObjectHandles(hCamera: Long, lObjectFormatCode: Long, plNumObject: PointerLongObjectCount, plObjectHandles: LongArray?): Long =
        session(hCamera) {
            val handles = objects(lObjectFormatCode).map { it.handle.toLong() }.take(minOf(plNumObject.long.toInt(), plObjectHandles?.size ?: 0))
            handles.forEachIndexed { i, h -> plObjectHandles!![i] = h }
            plNumObject.long = handles.size.toLong()
        }

    @Implementation
    protected fun XSDK_GetSpecifiedObjectInfo(hCamera: Long, lObjectHandle: Long, objectInfo: SpecifiedObjectInfo): Long =
        session(hCamera) {
            infoAsked++
            val entry = card!!.entry(lObjectHandle.toInt()) ?: return fail(ERR_PARAM)
            objectInfo.strFilename = entry.name
            objectInfo.strCaptureDate = entry.captureDateTime
            objectInfo.lObjectFormat = entry.format.toLong()
            objectInfo.llObjectCompressedSize = entry.size
            objectInfo.lParentObject = entry.parent.toLong()
            objectInfo.lImagePixWidth = entry.pixels.first.toLong()
            objectInfo.lImagePixHeight = entry.pixels.second.toLong()
            entry.thumbnail?.let { thumb ->
                objectInfo.lThumbFormat = 0x3801
                objectInfo.lThumbCompressedSize = thumb.size.toLong()
            }
        }

    @Implementation
    protected fun XSDK_GetSpecifiedThumb(hCamera: Long, lObjectHandle: Long, data: ByteArray, lSize: Long): Long =
        session(hCamera) {
            held?.await()
            val thumb = card!!.entry(lObjectHandle.toInt())?.thumbnail ?: return fail(ERR_PARAM)
            thumb.copyInto(data, 0, 0, minOf(thumb.size, lSize.toInt(), data.size))
        }

    @Implementation
    protected fun XSDK_GetSpecifiedPartialObject(hCamera: Long, lObjectHandle: Long, llOffset: Long, partialData: ByteArray, partialSize: PointerLongNum): Long =
        session(hCamera) {
            held?.await()
            if (card!!.entry(lObjectHandle.toInt())?.file == null) return fail(ERR_PARAM)
            partialSize.long = card!!.read(lObjectHandle.toInt(), llOffset, partialData, partialSize.long.toInt()).toLong()
        }

    /** The objects of [format] (0: all of them). */
    private fun objects(format: Long) = card!!.objects.filter { format == 0L || it.format.toLong() == format }

    /** Runs [work] on the open camera [hCamera]; an unknown handle fails as the SDK fails it. */
    private inline fun session(hCamera: Long, work: () -> Unit): Long {
        if (hCamera == 0L || hCamera != handle || card == null) return fail(ERR_INVALID_CAMERA)
        work()
        lastError = 0
        return 0
    }

    private fun fail(error: Long): Long {
        lastError = error
        return XSDK.XSDK_ERROR
    }
}
