/*
 * Wraps a native camera library loaded through JNI and keeps one camera connection, identified by
 * hCamera, for the rest of the app. A caller first opens the USB device with setUSBDeviceHandle,
 * which stores the camera handle and fetches device information. The other wrappers then pass that
 * handle to the native functions, and close releases it once. Most wrappers turn a failed native
 * call into the SDK's own error number by asking getSdkErrorNumber, and return it, usually in a
 * Pair alongside an out-parameter value. setConnectionSetting adds a capability check and a timed
 * retry loop, while getSpecifiedPartialObjectThumb reads the head of a stored file and extracts an
 * embedded JPEG preview and its orientation through FFExif.
 */
package com.elsadex.xapp.common.xsdk

import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.exif.FFExif
import com.elsadex.xapp.common.exif.RdStilInfo
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * As a Kotlin object there is a single process-wide instance, so hCamera and the close flag are
 * shared by every caller and only one camera connection is tracked at a time.
 */
object XSDK {

    /**
     * Upper bound in bytes (1024 × 1024 = 1,048,576) on how much of a file
     * getSpecifiedPartialObjectThumb reads for any format not marked AVI, RAF or MP4.
     */
    const val THUMB_IMAGE_DATA_LENGTH = 1024L * 1024L
    /**
     * Larger cap, 10240 × 1024 = 10,485,760 bytes, used instead for the formats marked AVI, RAF
     * and MP4 in getSpecifiedPartialObjectThumb.
     */
    const val THUMB_RAF_MOV_DATA_LENGTH = 10240L * 1024L

    fun getInstance(): XSDK? = XSDK_2

    // XSDKエラーコード
    private const val XSDK_ERRCODE_NOERR: Long = 0x00000000L
    private const val XSDK_ERRCODE_SEQUENCE: Long = 0x00001001L
    private const val XSDK_ERRCODE_PARAM: Long = 0x00001002L
    private const val XSDK_ERRCODE_INVALID_CAMERA: Long = 0x00001003L
    private const val XSDK_ERRCODE_LOADLIB: Long = 0x00001004L
    private const val XSDK_ERRCODE_UNSUPPORTED: Long = 0x00001005L
    private const val XSDK_ERRCODE_BUSY: Long = 0x00001006L
    private const val XSDK_ERRCODE_AF_TIMEOUT: Long = 0x00001007L
    private const val XSDK_ERRCODE_SHOOT_ERROR: Long = 0x00001008L
    private const val XSDK_ERRCODE_FRAME_FULL: Long = 0x00001009L
    private const val XSDK_ERRCODE_STANDBY: Long = 0x00001010L
    private const val XSDK_ERRCODE_NODRIVER: Long = 0x00001011L
    private const val XSDK_ERRCODE_NO_MODEL_MODULE: Long = 0x00001012L
    private const val XSDK_ERRCODE_API_NOTFOUND: Long = 0x00001013L
    private const val XSDK_ERRCODE_API_MISMATCH: Long = 0x00001014L
    private const val XSDK_ERRCODE_INVALID_USBMODE: Long = 0x00001015L
    private const val XSDK_ERRCODE_NOT_AVAILABLE_STATUS: Long = 0x00001016L
    private const val XSDK_ERRCODE_RUNNING_OTHER_FUNCTION: Long = 0x00001017L

    private const val XSDK_ERRCODE_COMMUNICATION: Long = 0x00002001L
    private const val XSDK_ERRCODE_TIMEOUT: Long = 0x00002002L
    private const val XSDK_ERRCODE_COMBINATION: Long = 0x00002003L
    private const val XSDK_ERRCODE_WRITEERROR: Long = 0x00002004L
    private const val XSDK_ERRCODE_CARDFULL: Long = 0x00002005L

    private const val XSDK_ERRCODE_HARDWARE: Long = 0x00003001L

    private const val XSDK_ERRCODE_MEMFULL: Long = 0x00009002L
    private const val XSDK_ERRCODE_INTERNAL: Long = 0x00009001L

    private const val XSDK_ERRCODE_UNKNOWN: Long = 0x00009100L

    // 接続方式
    private const val XSDK_CONNECT_SUPPORTED = 0L

    // 画像種別（Connection Setting関連）
    private const val XSDK_IMAGE_FORMAT_NONE = 0x0005L
    private const val XSDK_IMAGE_FORMAT_LIVE = 0x0004L
    private const val XSDK_IMAGE_FORMAT_LIVE_90 = 0x0604L
    private const val XSDK_IMAGE_FORMAT_LIVE_180 = 0x0304L
    private const val XSDK_IMAGE_FORMAT_LIVE_270 = 0x0804L

    // 画像種別1
    private const val XSDK_IMAGE_FORMAT_RAW = 0x0001L
    private const val XSDK_IMAGE_FORMAT_RAW_90 = 0x0601L
    private const val XSDK_IMAGE_FORMAT_RAW_180 = 0x0301L
    private const val XSDK_IMAGE_FORMAT_RAW_270 = 0x0801L

    // 画像種別2
    private const val XSDK_IMAGE_FORMAT_JPEG = 0x0007L
    private const val XSDK_IMAGE_FORMAT_JPEG_90 = 0x0607L
    private const val XSDK_IMAGE_FORMAT_JPEG_180 = 0x0307L
    private const val XSDK_IMAGE_FORMAT_JPEG_270 = 0x0807L

    // 画像種別3
    private const val XSDK_IMAGE_FORMAT_TIFF = 0x0009L
    private const val XSDK_IMAGE_FORMAT_TIFF_90 = 0x0609L
    private const val XSDK_IMAGE_FORMAT_TIFF_180 = 0x0309L
    private const val XSDK_IMAGE_FORMAT_TIFF_270 = 0x0809L

    // 画像種別4
    private const val XSDK_IMAGE_FORMAT_HEIF = 0x0012L
    private const val XSDK_IMAGE_FORMAT_HEIF_90 = 0x0612L
    private const val XSDK_IMAGE_FORMAT_HEIF_180 = 0x0312L
    private const val XSDK_IMAGE_FORMAT_HEIF_270 = 0x0812L

    /**
     * Compared against the error number returned by getSdkErrorNumber, not against a native return
     * value; setConnectionSetting answers it by calling XSDK_SetForceMode and retrying.
     */
    private const val XSDK_ERRCODE_FORCEMODE_BUSY: Long = -2L

    const val XSDK_ERROR: Long = -1L
    /**
     * Success value that every wrapper compares native return codes against.
     */
    const val XSDK_COMPLETE: Long = 0x00000000L

    /**
     * Both values are in milliseconds: setConnectionSetting allows at most Timeout / RetryInterval
     * = 5000 / 200 = 25 attempts, all inside a single 5,000 ms timeout.
     */
    private const val Timeout = 5_000
    private const val RetryInterval = 200

    /**
     * Native entry points resolved from the XAPI library by JNI. The Pointer* arguments are
     * holders whose long field carries a value in or out. For list queries, callers here pass a
     * null LongArray first to learn a count, then an array of that size.
     */
    external fun XSDK_CapConnectionSetting(hCamera: Long, lNum: PointerLongNum, lMode: LongArray?): Long
    external fun XSDK_Close(hCamera: Long): Long
    external fun XSDK_Exit(): Long
    external fun XSDK_Init(hLib: Long): Long
    external fun XSDK_SetForceMode(hCamera: Long, lMode: Long): Long
    external fun XSDK_GetConnectionSetting(hCamera: Long, lMode: PointerLongMode): Long
    external fun XSDK_SetConnectionSetting(hCamera: Long, lMode: Long): Long
    external fun XSDK_GetDeviceInfo(hCamera: Long, devInfo: DeviceInformation): Long
    external fun XSDK_GetDeviceInfoEx(hCamera: Long, devInfo: DeviceInformation, plNumAPICode: PointerLongNum, plAPICode: LongArray?): Long
    external fun XSDK_GetErrorNumber(hCamera: Long, apicode: PointerLongApiCode, errcode: PointerLongErrCode): Long
    external fun XSDK_GetSpecifiedObjectCount(hCamera: Long, lObjectFormatCode: Long, plNumObjects: PointerLongObjectCount): Long
    external fun XSDK_GetSpecifiedObjectHandles(hCamera: Long, lObjectFormatCode: Long, plNumObject: PointerLongObjectCount, plObjectHandles: LongArray?): Long
    external fun XSDK_GetSpecifiedObjectInfo(hCamera: Long, lObjectHandle: Long, objectInfo: SpecifiedObjectInfo): Long
    external fun XSDK_GetSpecifiedThumb(hCamera: Long, lObjectHandle: Long, data: ByteArray, lSize: Long): Long
    external fun XSDK_GetSpecifiedPartialObject(hCamera: Long, lObjectHandle: Long, llOffset: Long, partialData: ByteArray, partialSize: PointerLongNum): Long
    external fun XSDK_SetUSBDeviceHandle(lFileDescriptor: Long, rawDescpritors: ByteArray, phCamera: PointerLongCamera): Long

    /**
     * Runs once, on first access to the object: the library must be loaded before any external
     * function is called, and the return value of XSDK_Init(0L) is not used.
     */
    init {
        System.loadLibrary("XAPI")
        XSDK_Init(0L)
    }

    private var XSDK_2: XSDK? = null

    /**
     * Native camera handle; 0 means no device is open. setUSBDeviceHandle sets it, close resets it
     * to 0, and the other wrappers pass its current value straight to the native call.
     */
    var hCamera: Long = 0

    /**
     * Guarded by lockClose so that XSDK_Close runs at most once per opened handle;
     * setUSBDeviceHandle clears it when a new handle is obtained.
     */
    private var bExecutedClose: Boolean = false
    private val lockClose = Mutex()

    private val className = this.javaClass.simpleName

    /**
     * XSDK_SetUSBDeviceHandleを実行済みか否かで開閉状態を判断します。
     */
    fun isOpenUsb() : Boolean {
        // A nonzero handle counts as open; close sets it back to 0 even when XSDK_Close fails.
        return if (hCamera != 0L) true else false
    }

    fun close() : Long {
        LogUtil.log(className,"close" , "----->")
        // 未接続の場合は何もしない
        if (hCamera == 0L) return XSDK_COMPLETE

        LogUtil.log(className,"close", "XSDK: XSDK_Close")
        var result = XSDK_COMPLETE

        // runBlocking lets this non-suspending method take the coroutine Mutex. A caller that
        // finds the flag already set skips the native close and returns XSDK_COMPLETE.
        runBlocking {
            lockClose.withLock {
                if (bExecutedClose) return@withLock
                bExecutedClose = true
                result = XSDK_Close(hCamera)
                if(result != XSDK_COMPLETE) {
                    LogUtil.log(XSDK::class.java.simpleName, "close" , "XSDK_Close failed.")
                }
            }
        }
        // Cleared outside the lock and regardless of the result, so after any close the object
        // reports not open.
        hCamera = 0

        LogUtil.log(className,"close", "<-----")
        return result
    }

    /**
     * XSDK_SetUSBDeviceHandleを実行します。
     * 成功時は、hCameraにカメラハンドルがセットされます。
     */
    fun setUSBDeviceHandle(lFileDescriptor: Long, rawDescriptors: ByteArray) : Long {

        LogUtil.log(className, "setUSBDeviceHandle" , "----->")
        val camera = PointerLongCamera()
        LogUtil.log(className, "setUSBDeviceHandle", "XSDK: XSDK_SetUSBDeviceHandle")
        // On success the native call leaves the new handle in camera.long.
        var result = XSDK_SetUSBDeviceHandle(lFileDescriptor, rawDescriptors, camera)
        if (result != XSDK_COMPLETE) {
            val lAPICode = SdkAPINumberInfo()
            val lErrNo = SdkErrorNumberInfo()
            // Replaces the native return with the SDK error number when that can be fetched;
            // otherwise the raw return is passed back. hCamera is left unchanged in both cases.
            val errResult = getSdkErrorNumber(lAPICode, lErrNo)
            if (errResult == XSDK_COMPLETE) {
                LogUtil.log(className, "setUSBDeviceHandle", "XSDK_SetUSBDeviceHandle failed. " +
                        "API_CD=${lAPICode.APICode}, ERR_NO=${lErrNo.errorCode}")
                result = lErrNo.errorCode.toLong()
            }
            return result
        }
        // カメラハンドルを取得
        hCamera = camera.long
        // Re-arms close for the new handle.
        bExecutedClose = false

        // モデル情報の取得
        val devInfo = DeviceInformation()
        val plNum = PointerLongNum()

        // Two-call pattern: the first call, with a null array, fills plNum with the number of API
        // codes, and the second fills an array of that size. Only the second call's result becomes
        // the return value, and devInfo and the codes stay local.
        XSDK_GetDeviceInfoEx(hCamera, devInfo, plNum, null)
        val lAPICodes = LongArray(plNum.long.toInt())
        result = XSDK_GetDeviceInfoEx(hCamera, devInfo, plNum, lAPICodes)

        if (result != XSDK_COMPLETE) {
            LogUtil.log(className, "setUSBDeviceHandle", "XSDK_GetDeviceInfo failed.")
        }

        LogUtil.log(className, "setUSBDeviceHandle" , "<-----")
        return result
    }

    /**
     * XSDK_GetErrorNumberを呼び出して、取得した値をデータクラスに設定して返します。
     */
    fun getSdkErrorNumber(sdkAPINumber: SdkAPINumberInfo, sdkErrorNumber: SdkErrorNumberInfo): Long {
        /**
         * XSDK実行時のエラー情報を取得します。
         */
        LogUtil.log(className, "getSdkErrorNumber" , "----->")
        val lApiCode = PointerLongApiCode()
        val lErrCode = PointerLongErrCode()

        LogUtil.log(className,"getSdkErrorNumber", "XSDK: XSDK_GetErrorNumber")
        // Fills the two out-parameters for the current hCamera. The wrappers call this right after
        // a failed native call and report the error number it gives.
        val result = XSDK_GetErrorNumber(hCamera, lApiCode, lErrCode)
        if (result != XSDK_COMPLETE) {
            LogUtil.log(className, "getSdkErrorNumber", "[BUG] Couldn't get the error number.")
            return result
        }
        // The caller's objects are written only on success. On failure they keep the values they
        // were created with, and the calling wrappers then keep their own native return code.
        sdkAPINumber.APICode = lApiCode.long.toInt()
        sdkErrorNumber.errorCode = lErrCode.long.toInt()
        LogUtil.log(className, "getSdkErrorNumber" , "<-----")
        return result
    }

    /**
     * XSDK_SetConnectionSettingを呼び出すためのラッパーメソッドです。
     * 引数は、XSDK_IMAGE_FORMAT_XXXで始まる定数を使用してください。
     */
    suspend fun setConnectionSetting(lMode: Long): Long {
        LogUtil.log(className, "setConnectionSetting" , "----->")
        var result = XSDK_COMPLETE
        val plNum = PointerLongNum()

        try {
            LogUtil.log(className,"setConnectionSetting", "XSDK: XSDK_CapConnectionSetting")
            // The first call, with a null array, only fills plNum with the number of supported
            // modes.
            result = XSDK_CapConnectionSetting(hCamera, plNum, null)
            if (result != XSDK_COMPLETE) {
                LogUtil.log(className, "setConnectionSetting", "XSDK_CapConnectionSetting failed.")
                // Any throw inside this try lands in the catch below, which swaps result for the
                // SDK error number.
                throw Exception()
            }
            // 抜き出し対象の項目数を取得したが、項目を実際に取得する
            val lSupportedModes = LongArray(plNum.long.toInt())
            LogUtil.log(className,"setConnectionSetting", "XSDK: XSDK_CapConnectionSetting")
            // The second call fills lSupportedModes. plNum is read again below, so the loop uses
            // the count this call leaves.
            result = XSDK_CapConnectionSetting(hCamera, plNum, lSupportedModes)
            if (result != XSDK_COMPLETE) {
                LogUtil.log(className, "setConnectionSetting", "XSDK_CapConnectionSetting failed.")
                throw Exception()
            }
            var bUnsupported = true
            // Linear membership test. An empty list (count 0) leaves bUnsupported true, so the
            // method returns XSDK_ERRCODE_UNSUPPORTED without trying to set the mode.
            for (num in 0 until plNum.long.toInt()) {
                if (lMode == lSupportedModes[num]) {
                    bUnsupported = false
                    break
                }
            }
            if (bUnsupported) {
                LogUtil.log(className, "setConnectionSetting", "Connection Mode UNSUPPORTED")
                return XSDK_ERRCODE_UNSUPPORTED
            }

            // withTimeoutOrNull yields null if 5,000 ms pass first. It can only cancel at a
            // suspension point such as delay, so a native call already in progress runs to its
            // end.
            val connectionResult = withTimeoutOrNull(Timeout.toLong()) {
                val repeat = Timeout / RetryInterval
                for (i in 0 until repeat) {
                    LogUtil.log(className, "setConnectionSetting", "XSDK: XSDK_SetConnectionSetting mode=$lMode")

                    // Each attempt ends in one of four ways: success breaks out; XSDK_ERRCODE_BUSY
                    // waits 200 ms and retries; XSDK_ERRCODE_FORCEMODE_BUSY calls
                    // XSDK_SetForceMode with the same mode, waits and retries; any other error
                    // number throws. Example: two BUSY replies followed by success take two
                    // delays, about 400 ms, and return XSDK_COMPLETE.
                    result = XSDK_SetConnectionSetting(hCamera, lMode)
                    if(result == XSDK_COMPLETE) {
                        break
                    }
                    else {
                        val lAPICode = SdkAPINumberInfo()
                        val lErrNo = SdkErrorNumberInfo()
                        val errResult = getSdkErrorNumber(lAPICode, lErrNo)
                        if (errResult != XSDK_COMPLETE) {
                            LogUtil.log(className, "setConnectionSetting", "getSdkErrorNumber failed.")
                            // Leaves the timed block early with the return code of the error
                            // lookup itself, which then becomes the method's result.
                            return@withTimeoutOrNull errResult
                        }
                        // Kept so that, if the loop runs all 25 attempts, the block returns the
                        // last error number.
                        result = lErrNo.errorCode.toLong()
                        if (lErrNo.errorCode.toLong() != XSDK_ERRCODE_FORCEMODE_BUSY) {
                            if (lErrNo.errorCode.toLong() == XSDK_ERRCODE_BUSY) {
                                delay(RetryInterval.toLong())
                                continue
                            }
                            else {
                                LogUtil.log(className, "setConnectionSetting", "XSDK_SetConnectionSetting failed.")
                                throw Exception()
                            }
                        }

                        LogUtil.log(className, "setConnectionSetting", "XSDK: XSDK_SetForceMode mode=$lMode")
                        if(XSDK_SetForceMode(hCamera, lMode) != XSDK_COMPLETE) {
                            LogUtil.log(className, "setConnectionSetting", "XSDK_SetForceMode failed.")
                            throw Exception()
                        }

                        // 次のリトライまで待機する
                        delay(RetryInterval.toLong())
                    }
                }
                // リトライアウト時には、結果は失敗コードとする
                result
            }
            // タイムアウト時には、結果はタイムアウトエラーとする
            if(connectionResult == null) {
                // Since 25 waits of 200 ms already add up to the full 5,000 ms, a camera that
                // stays busy normally reaches this timeout branch rather than the end of the loop.
                LogUtil.log(className,"setConnectionSetting", "Timeout Connection Setting")
                result = XSDK_ERRCODE_TIMEOUT
            }
            else {
                result = connectionResult
            }
        }
        catch(e: Exception) {
            // Runs for every throw above, including a failed XSDK_SetForceMode. If the error
            // lookup also fails, result keeps the last value assigned to it.
            val lAPICode = SdkAPINumberInfo()
            val lErrNo = SdkErrorNumberInfo()
            val errResult = getSdkErrorNumber(lAPICode, lErrNo)
            if (errResult == XSDK_COMPLETE) {
                LogUtil.log(className, "setConnectionSetting", "API_CD=${lAPICode.APICode}, ERR_NO=${lErrNo.errorCode}")
                result = lErrNo.errorCode.toLong()
            }
        }

        LogUtil.log(className, "setConnectionSetting" , "<-----")
        return result
    }

    /**
     * XSDK_GetConnectionSettingを呼び出すためのラッパーメソッドです。
     */
    fun getConnectionSetting(): Pair<Long, Long> {
        LogUtil.log(className,"getConnectionSetting" , "----->")
        val lMode = PointerLongMode()

        LogUtil.log(className,"getConnectionSetting", "XSDK: XSDK_GetConnectionSetting")
        // The mode in the returned pair only has meaning when the first value is XSDK_COMPLETE. On
        // failure the mode is whatever lMode holds, and the first value is the SDK error number
        // when that can be fetched.
        var result = XSDK_GetConnectionSetting(hCamera, lMode)
        if (result != XSDK_COMPLETE) {
            val lAPICode = SdkAPINumberInfo()
            val lErrNo = SdkErrorNumberInfo()
            val errResult = getSdkErrorNumber(lAPICode, lErrNo)
            if (errResult == XSDK_COMPLETE) {
                LogUtil.log(className, "getConnectionSetting", "XSDK_GetConnectionSetting failed. " +
                        "API_CD=${lAPICode.APICode}, ERR_NO=${lErrNo.errorCode}")
                result = lErrNo.errorCode.toLong()
            }
        }
        LogUtil.log(className, "getConnectionSetting" , "<-----")

        return Pair(result, lMode.long)
    }

    /**
     * XSDK_GetSpecifiedObjectCountを呼び出すためのラッパーメソッドです。
     * 引数は、XSDK_OBJECT_FORMAT_XXXで始まる定数を使用してください。
     */
    fun getSpecifiedObjectCountForUSB(lObjectFormatCode: Long): Pair<Long, Long> {
        LogUtil.log(className,"getSpecifiedObjectCountForUSB" , "----->")
        val num = PointerLongObjectCount()

        LogUtil.log(className,"getSpecifiedObjectCountForUSB", "XSDK: XSDK_GetSpecifiedObjectCount")
        // Uses the same failure handling as the other wrappers. The count is returned as the
        // second value, and getSpecifiedObjectHandlesForUSB takes it as its objectCount.
        var result = XSDK_GetSpecifiedObjectCount(hCamera, lObjectFormatCode, num)
        if (result != XSDK_COMPLETE) {
            val lAPICode = SdkAPINumberInfo()
            val lErrNo = SdkErrorNumberInfo()
            val errResult = getSdkErrorNumber(lAPICode, lErrNo)
            if (errResult == XSDK_COMPLETE) {
                LogUtil.log(className, "getSpecifiedObjectCountForUSB",
                    "XSDK_GetSpecifiedObjectCount failed. " + "API_CD=${lAPICode.APICode}, ERR_NO=${lErrNo.errorCode}")
                result = lErrNo.errorCode.toLong()
            }
        }

        LogUtil.log(className, "getSpecifiedObjectCountForUSB" , "<-----")
        return Pair(result, num.long)
    }

    /**
     * XSDK_GetSpecifiedObjectHandlesを呼び出すためのラッパーメソッドです。
     * 引数は、XSDK_OBJECT_FORMAT_XXXで始まる定数を使用してください。
     * 第2引数は、XSDK_GetSpecifiedObjectCountで取得したオブジェクト数です。
     */
    fun getSpecifiedObjectHandlesForUSB(lObjectFormatCode: Long, objectCount: Long): Pair<Long, LongArray> {
        LogUtil.log(className, "getSpecifiedObjectHandlesForUSB" , "----->")
        // The handle array is sized from objectCount, narrowed to Int, and passed in together with
        // that count. The returned array keeps this length, the count left in lObjectCount
        // afterwards is not returned, and an objectCount of 0 gives an empty array.
        val lObjectHandles = LongArray(objectCount.toInt())
        val lObjectCount = PointerLongObjectCount()
        lObjectCount.long = objectCount

        LogUtil.log(className,"getSpecifiedObjectHandlesForUSB", "XSDK: XSDK_GetSpecifiedObjectHandles count=$objectCount")
        var result = XSDK_GetSpecifiedObjectHandles(hCamera, lObjectFormatCode, lObjectCount, lObjectHandles)
        if (result != XSDK_COMPLETE) {
            val lAPICode = SdkAPINumberInfo()
            val lErrNo = SdkErrorNumberInfo()
            val errResult = getSdkErrorNumber(lAPICode, lErrNo)
            if (errResult == XSDK_COMPLETE) {
                LogUtil.log(className, "getSpecifiedObjectHandlesForUSB", "XSDK_GetSpecifiedObjectHandles failed. " +
                        "API_CD=${lAPICode.APICode}, ERR_NO=${lErrNo.errorCode}")
                result = lErrNo.errorCode.toLong()
            }
        }

        LogUtil.log(className, "getSpecifiedObjectHandlesForUSB" , "<-----")
        return Pair(result, lObjectHandles)
    }

    /**
     * XSDK_GetSpecifiedObjectInfoを呼び出すためのラッパーメソッドです。
     * 引数は、XSDK_GetSpecifiedObjectHandlesで取得したオブジェクトハンドルです。
     */
    fun getSpecifiedObjectInfo(lObjectHandle: Long): Pair<Long, ImageInformation> {
        LogUtil.log(className,"getSpecifiedObjectInfo" , "----->")
        val iInfo = ImageInformation()
        val objectInfo = SpecifiedObjectInfo()

        LogUtil.log(className,"getSpecifiedObjectInfo", "XSDK: XSDK_GetSpecifiedObjectInfo handle=$lObjectHandle")
        var result = XSDK_GetSpecifiedObjectInfo(hCamera, lObjectHandle, objectInfo)
        if (result != XSDK_COMPLETE) {
            val lAPICode = SdkAPINumberInfo()
            val lErrNo = SdkErrorNumberInfo()
            val errResult = getSdkErrorNumber(lAPICode, lErrNo)
            if (errResult == XSDK_COMPLETE) {
                LogUtil.log(className, "getSpecifiedObjectHandlesForUSB", "XSDK_GetSpecifiedObjectInfo failed. " +
                        "API_CD=${lAPICode.APICode}, ERR_NO=${lErrNo.errorCode}")
                result = lErrNo.errorCode.toLong()
            }
            // On failure a freshly constructed ImageInformation is returned, so its fields carry
            // only their defaults.
            return Pair(result, iInfo)
        }

        // ImageInfoへの変換。
        iInfo.strInternalName = objectInfo.strFilename
        iInfo.strCaptureDateTime = objectInfo.strCaptureDate

        // format holds the collapsed code from convertFormat, while realFileFormat below keeps the
        // raw object format; for example, 0x3808 gives format 7 and realFileFormat 0x3808.
        iInfo.format = convertFormat(objectInfo.lObjectFormat)

        iInfo.formatThumbnail = objectInfo.lThumbFormat.toInt()

        // dataSize keeps the full Long size, whereas the thumbnail size and pixel fields are
        // narrowed with toInt.
        iInfo.dataSize = objectInfo.llObjectCompressedSize
        iInfo.dataSizeThumbnail = objectInfo.lThumbCompressedSize.toInt()

        iInfo.pixelHeight = objectInfo.lImagePixHeight.toInt()
        iInfo.pixelWidth = objectInfo.lImagePixWidth.toInt()

        iInfo.pixelHeightThumbnail = objectInfo.lThumbPixHeight.toInt()
        iInfo.pixelWidthThumbnail = objectInfo.lThumbPixWidth.toInt()

        iInfo.realFileFormat = objectInfo.lObjectFormat.toInt()
        iInfo.parentObject = objectInfo.lParentObject

        LogUtil.log(className, "getSpecifiedObjectInfo" , "<-----")
        return Pair(result, iInfo)
    }

    /**
     * XSDK_GetSpecifiedThumbを呼び出すためのラッパーメソッドです。
     * 引数には、XSDK_GetSpecifiedObjectHandlesで取得したobjectHandleを指定すると
     * Thumb画像が作成されるので、そのデータを取得します。
     */
    fun getSpecifiedThumb(lObjectHandle: Long, data: ByteArray, lSize: Long): Long {
        LogUtil.log(className, "getSpecifiedThumb" , "----->")

        LogUtil.log(className,"getSpecifiedThumb", "XSDK: XSDK_GetSpecifiedThumb handle=$lObjectHandle")
        // data and lSize go straight to the native call. The caller owns the buffer, chooses its
        // size and reads any output from it.
        var result = XSDK_GetSpecifiedThumb(hCamera, lObjectHandle, data, lSize)
        if (result != XSDK_COMPLETE) {
            val lAPICode = SdkAPINumberInfo()
            val lErrNo = SdkErrorNumberInfo()
            val errResult = getSdkErrorNumber(lAPICode, lErrNo)
            if (errResult == XSDK_COMPLETE) {
                LogUtil.log(className, "getSpecifiedThumb", "XSDK_GetSpecifiedThumb failed. " +
                        "API_CD=${lAPICode.APICode}, ERR_NO=${lErrNo.errorCode}")
                result = lErrNo.errorCode.toLong()
            }
        }

        LogUtil.log(className, "getSpecifiedThumb" , "<-----")
        return result
    }

    /**
     * Reads part of a stored object, starting at llOffset, into partialData. actualSize is seeded
     * with partialSize and passed in and out, and its value after the call is returned as the
     * second element, with the status as the first.
     */
    fun getSpecifiedPartialObject(
        lObjectHandle: Long,
        llOffset: Long,
        partialData: ByteArray,
        partialSize: Long
    ): Pair<Long, Long> {

        LogUtil.log(className, "getSpecifiedPartialObject", "----->")
        val actualSize = PointerLongNum()
        actualSize.long = partialSize
        LogUtil.log(
            className,
            "getSpecifiedPartialObject",
            "XSDK: XSDK_GetSpecifiedPartialObject handle=$lObjectHandle offset=$llOffset partialSize=$partialSize"
        )
        var result =
            XSDK_GetSpecifiedPartialObject(hCamera, lObjectHandle, llOffset, partialData, actualSize)

        if (result != XSDK_COMPLETE) {
            val lAPICode = SdkAPINumberInfo()
            val lErrNo = SdkErrorNumberInfo()
            val errResult = getSdkErrorNumber(lAPICode, lErrNo)
            if (errResult == XSDK_COMPLETE) {
                LogUtil.log(
                    className, "getSpecifiedPartialObject",
                    "XSDK_GetSpecifiedPartialObject failed. " +
                            "API_CD=${lAPICode.APICode}, ERR_NO=${lErrNo.errorCode}"
                )
                result = lErrNo.errorCode.toLong()
            }
        }
        LogUtil.log(className, "getSpecifiedPartialObject", "<-----")
        return Pair(result, actualSize.long)
    }

    /**
     * Reads the start of a stored file and returns its embedded JPEG preview with an orientation
     * value, or null on failure; the Int is 0 whenever no orientation is found. The format
     * argument selects both the read cap and the extractor, using the codes marked in the
     * branches.
     */
    fun getSpecifiedPartialObjectThumb(
        lObjectHandle: Long,
        partialSize: Long,
        format: Int
    ): Pair<ByteArray?, Int> {

        var orientation: Int = 0
        LogUtil.log(className, "getSpecifiedPartialObjectThumb", "----->")
        // Caps the read. For example, a 3,000,000-byte JPEG gives dataSize 1,048,576, while a
        // 3,000,000-byte RAF stays 3,000,000 because it is under the 10,485,760 cap. A partialSize
        // of 0 gives an empty buffer.
        val dataSize = when (format) {
            0x300d /* AVI */, 0xb103 /* RAF */, 0xb982 /* MP4 */ -> {
                if (partialSize > XSDK.THUMB_RAF_MOV_DATA_LENGTH) XSDK.THUMB_RAF_MOV_DATA_LENGTH
                else partialSize
            }
            else -> {
                if (partialSize > THUMB_IMAGE_DATA_LENGTH) THUMB_IMAGE_DATA_LENGTH
                else partialSize
            }
        }

        val byteArray = ByteArray(dataSize.toInt())
        val actualSize = PointerLongNum()
        actualSize.long = dataSize
        LogUtil.log(
            className, "getSpecifiedPartialObjectThumb",
            "XSDK: XSDK_GetSpecifiedPartialObject handle=$lObjectHandle dataSize=$partialSize format=$format"
        )
        // Reads from offset 0 into byteArray. A failed read returns null, and the error number is
        // only logged, not returned.
        val result =
            XSDK_GetSpecifiedPartialObject(hCamera, lObjectHandle, 0L, byteArray, actualSize)

        if (result != XSDK_COMPLETE) {
            val lAPICode = SdkAPINumberInfo()
            val lErrNo = SdkErrorNumberInfo()
            val errResult = getSdkErrorNumber(lAPICode, lErrNo)
            if (errResult == XSDK_COMPLETE) {
                LogUtil.log(
                    className, "getSpecifiedPartialObject",
                    "API_CD=${lAPICode.APICode.toLong()}, ERR_NO=${lErrNo.errorCode}"
                )
            }
            return Pair(null, orientation)
        }
        LogUtil.log(className, "getSpecifiedPartialObjectThumb", "<-----")

        // AVI and MP4 use the movie parser and report orientation 0, EXIF/JPEG uses the still
        // parser and reports orientation, and any other code returns null with 0.
        when (format) {
            0x300d /* AVI */,
            0xb982 /* MP4 */ -> {
                return getInnerJpeg(byteArray)
            }
            0x3801 /* EXIF/JPEG */ -> {
                return getInnerJpeg(byteArray, format)
            }
            0xb103 /* RAF */ -> {
                // The RAF parse is used only for orientation: the JPEG bytes come from
                // Utils.getRafInnerJpegByteArray in both branches, and orientation stays 0 when
                // the first image-info slot is null.
                val iInfo = RdStilInfo()
                FFExif.getInstance().elibRdGetInfoRaf(byteArray, iInfo, 0)
                val imgInfo = iInfo.taImgInfo[0]
                if (imgInfo != null) {
                    orientation = imgInfo.hOrientation
                    return Pair(Utils.getRafInnerJpegByteArray(byteArray), orientation)
                }
                return Pair(Utils.getRafInnerJpegByteArray(byteArray), orientation)
            }
            else -> {
                return Pair(null, 0)
            }
        }
    }

    /**
     * Movie variant: parses the buffer with elibRdGetInfoMovie and slices out the first preview.
     * Orientation is always reported as 0.
     */
    private fun getInnerJpeg(data: ByteArray): Pair<ByteArray?, Int> {
        val iInfo = RdStilInfo()

        if (!FFExif.getInstance().elibRdGetInfoMovie(data, iInfo, 0)) {
            LogUtil.log(className, "getInnerJpeg", "elibRdGetInfoMovie failed.")
            return Pair(null, 0)
        }

        if (iInfo.tPreviewJpegInfo.wPreviewCount <= 0) {
            LogUtil.log(className, "getInnerJpeg", "wPreviewCount is 0.")
            return Pair(null, 0)
        }

        // The slice bounds come from the first preview entry: offset 1,024 and size 50,000 give
        // copyOfRange(1024, 51024). A null entry fails the !! check, and bounds past the end of
        // data make copyOfRange throw IndexOutOfBoundsException.
        val startOffset = iInfo.tPreviewJpegInfo.tPreviewJpegData[0]!!.wPlayImgOffset.toInt()
        val endOffset =
            iInfo.tPreviewJpegInfo.tPreviewJpegData[0]!!.wPlayImgOffset.toInt() + iInfo.tPreviewJpegInfo.tPreviewJpegData[0]!!.wPlayImgSize.toInt()
        return Pair(data.copyOfRange(startOffset, endOffset), 0)
    }

    /**
     * General variant that picks the parser by format and also reads orientation from the first
     * image-info slot. Because it is private, within this object it is reached only from the
     * EXIF/JPEG branch.
     */
    private fun getInnerJpeg(data: ByteArray, format: Int): Pair<ByteArray?, Int> {
        var orientation = 0
        val iInfo = RdStilInfo()
        val result = when (format) {
            0x300d /* AVI */ -> {
                FFExif.getInstance().elibRdGetInfoMovie(data, iInfo, 0)
            }
            0xb103 /* RAF */ -> {
                FFExif.getInstance().elibRdGetInfoRaf(data, iInfo, 0)
            }
            0x3801 /* EXIF/JPEG */ -> {
                FFExif.getInstance().elibRdGetInfoStill(data, iInfo, 0)
            }
            0xb982 /* MP4 */ -> {
                FFExif.getInstance().elibRdGetInfoMovie(data, iInfo, 0)
            }
            else -> {
                LogUtil.log(
                    className, "getInnerJpeg", "unknown format."
                )
                return Pair(null, orientation)
            }
        }

        // A false parse result and an unknown format both return null with orientation 0.
        if (!result) {
            LogUtil.log(
                className, "getInnerJpeg", "unknown format."
            )
            return Pair(null, orientation)
        }

        if (iInfo.tPreviewJpegInfo.wPreviewCount <= 0L) {
            LogUtil.log(className, "getInnerJpeg", "wPreviewCount is 0.")
            return Pair(null, orientation)
        }

        val startOffset = iInfo.tPreviewJpegInfo.tPreviewJpegData[0]!!.wPlayImgOffset.toInt()
        val endOffset =
            iInfo.tPreviewJpegInfo.tPreviewJpegData[0]!!.wPlayImgOffset.toInt() + iInfo.tPreviewJpegInfo.tPreviewJpegData[0]!!.wPlayImgSize.toInt()
        val byteArray = data.copyOfRange(startOffset, endOffset)
        // Orientation is read only after a successful slice, and it stays 0 when the first slot is
        // null.
        val imgInfo = iInfo.taImgInfo[0]
        if (imgInfo != null) {
            orientation = imgInfo.hOrientation
        }

        return Pair(byteArray, orientation)
    }

    /**
     * Collapses object format codes for ImageInformation.format: 0x3801 and 0x3808 both map to 7,
     * 0xb103 maps to 15, and the two movie codes 0x300d and 0xb982 map to 8. Any other code passes
     * through unchanged; for example, 0x3000 stays 12288.
     */
    private fun convertFormat(originalFormat: Long): Int {
        return when (originalFormat.toInt()) {
            0x3801, 0x3808 -> 7
            0xb103 -> 15
            0x300d -> 8
            0xb982 -> 8
            else -> originalFormat.toInt()
        }
    }
}
