package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.common.ffir.HandleCount
import com.elsadex.xapp.common.ffir.HandleImages
import com.elsadex.xapp.common.ffir.ObjectCountByDateAllInfo
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import kotlin.jvm.internal.Ref

class ImportImageModel() {
    private val className = ImportImageModel::class.java.simpleName

    private val repository = ImportImageRepository.getInstance()

    /**
     * 現在のカードスロット取得
     *
     * @return SDKエラーコード
     */
    fun getCardSlotStatus(isChangeSlot: Boolean): Int {
        var result = 0
        try {
            LogUtil.log(className, "getCardSlotStatus", "start")
            // Up to five attempts (i = 0..4) with 100 ms between them; the sleep blocks the
            // calling thread, so this must not run on the main thread.
            for (i in 0..4) {
                LogUtil.log(className, "getCardSlotStatus", "retry count=$i")
                val dualSlotStatus = CameraConnectWrapper.getDualSlotStatus()
                // Index 0 of the returned array is the SDK result code and index 1 is the slot
                // status.
                result = dualSlotStatus[0].toInt()
                if (result == 0) {
                    // 成功
                    if (i > 0) {
                        val retryProcessName = if (isChangeSlot) RetryProcessName.ChangeCardSlot.Entrance.GetDualSlotStatus.value
                        else  RetryProcessName.BackgroundInit.Entrance.GetDualSlotStatus.value
                        AnalyticsDataCollector.successRetry(i, retryProcessName)
                    }
                    repository.slotStatus.value = dualSlotStatus[1].toInt()
                    break
                } else {
                    // An unsustainable error stops retrying early, but the slot status from the
                    // response is still stored.
                    if (CommRetry.isUnsustainableError(result)) {
                        repository.slotStatus.value = dualSlotStatus[1].toInt()
                        break
                    }
                }
                Thread.sleep(100L)
            }
            // 4102: ビジーエラー
            if (result == 4102) {
                LogUtil.log(className, "getCardSlotStatus", "error busy.", LogUtil.LogLevel.ERROR)
                val strError = String.format(
                    "[1]:%s\n[2]:%s",
                    String.format("0x%X", 24692),
                    String.format("0x%X", 59)
                )
                ImportImageRepository.getInstance().setSystemError(
                    SystemError(
                        ErrorCode.ERROR_IMPORT_IMAGE_RESPONSE_ERROR.rawValue.toString(),
                        strError)
                )
                result = 12289
            }
            // On an exception the catch only logs, and the method falls through to return the last
            // result, which is 0 if the failure came before the first call.
            return result
        } catch (e: Exception) {
            e.localizedMessage?.let {
                LogUtil.log(className, "getCardSlotStatus", it, LogUtil.LogLevel.ERROR)
            }
        } finally {
            LogUtil.log(className, "getCardSlotStatus", "end")
        }
        return result
    }

    /**
     * カメラの現在ハンドル取得
     *
     * @return SDKエラーコード
     */
    private suspend fun getCurrentThumbnailHandle(): Int {
        var result = 0
        try {
            LogUtil.log(className, "getCurrentThumbnailHandle", "start")
            val currentObjectHandle = Ref.IntRef()
            val commRetry = CommRetry(RetryProcessName.BackgroundInit.Entrance.GetCurrentObjectHandle.value)
            // The handle is written into the IntRef by the wrapper call and copied to the
            // repository only on success.
            result = commRetry.doWithRetry { CameraConnectWrapper.getCurrentObjectHandle(currentObjectHandle) }
            if (result == 0) {
                currentObjectHandle.element.let { repository.currentObjectHandle.value = it }
            } else {
                AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_GETTING_CAMERA_VALUE_FOR_IMAGE_IMPORT)
            }
            // Any non-zero result after retries is reported to analytics as a camera value read
            // failure.
            return result
        } catch (e: Exception) {
            e.localizedMessage?.let {
                LogUtil.log(className, "getCurrentThumbnailHandle", it, LogUtil.LogLevel.ERROR)
            }
        } finally {
            LogUtil.log(className, "getCurrentThumbnailHandle", "end")
        }
        return result
    }

    /**
     * 画像ハンドルの日付単位取得
     *
     * @param isInitialize 初回起動フラグ
     * @return SDKエラーコード
     */
    suspend fun getImageHandlesByDate(isInitialize: Boolean): Int {
        var result = 0
        try {
            LogUtil.log(className, "getImageHandlesByDate", "start")
            // Cleared before fetching so no thumbnail load is triggered while handles are being
            // refreshed.
            repository.doLoadThumbnail = false

            //画像検索範囲の日付を取得
            val imageCountByDate = Ref.ObjectRef<ObjectCountByDateAllInfo>().apply {
                element = ObjectCountByDateAllInfo()
            }
            // 日付単位の数量を取得
            run {
                val process = if (isInitialize) RetryProcessName.BackgroundInit.Entrance.GetSpecifiedObjectCountGroup.value
                else RetryProcessName.GetFiltersLoadThumbImg.Entrance.GetSpecifiedObjectCountGroup.value
                val commRetry = CommRetry(process)
                result = commRetry.doWithRetry { CameraConnectWrapper.getSpecifiedObjectCountGroup(imageCountByDate.element) }
                // 0 と 4101 以外はエラー扱い
                if (result != 0 && result != 4101) {
                    repository.errorState.value = ErrorState.ErrorGetImage
                }
            }

            val handleCount = Ref.IntRef()
            run {
                // 画像の数量取得
                val process = if (isInitialize) RetryProcessName.BackgroundInit.Entrance.GetSpecifiedObjectCount.value
                else RetryProcessName.GetFiltersLoadThumbImg.Entrance.GetSpecifiedObjectCount.value
                val commRetry = CommRetry(process)
                result = commRetry.doWithRetry { CameraConnectWrapper.getSpecifiedObjectCount(handleCount) }
                if (result != 0 && result != 4101) {
                    // 現在のカメラ設定に合致する画像がありません。
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_GETTING_CAMERA_VALUE_FOR_IMAGE_IMPORT)
                    // An unsustainable error returns at once and skips the remaining steps, while
                    // other failures only set errorState and keep going, so the next call's result
                    // overwrites this one.
                    if (CommRetry.isUnsustainableError(result)) {
                        return result
                    }
                    repository.errorState.value = ErrorState.ErrorGetCameraSettings
                }
            }
            val handleImages = HandleCount().apply {
                this.handleCount = handleCount.element
            }

            // ファイル一覧の取得
            val objectHandles = Ref.ObjectRef<HandleImages>().apply {
                element = HandleImages()
            }
            run {
                val process = if (isInitialize) RetryProcessName.BackgroundInit.Entrance.GetSpecifiedObjectHandles.value
                else RetryProcessName.GetFiltersLoadThumbImg.Entrance.GetSpecifiedObjectHandles.value
                val commRetry = CommRetry(process)
                // The count from the previous step is passed in through HandleCount, so a failed
                // count call (result not 0 or 4101) still proceeds with whatever value handleCount
                // holds, zero if the call never set it.
                result = commRetry.doWithRetry { CameraConnectWrapper.getSpecifiedObjectHandles(handleImages, objectHandles.element) }
                if (result != 0 && result != 4101) {
                    AnalyticsDataCollector.cameraConnectError(ErrorCode.ERROR_FAIL_GETTING_CAMERA_VALUE_FOR_IMAGE_IMPORT)
                    if (CommRetry.isUnsustainableError(result)) {
                        return result
                    }
                    repository.errorState.value = ErrorState.ErrorGetImage
                }
            }

            // Date grouping is built only for non-USB connections; over USB the handles and
            // per-date counts fetched above are left unused here.
            if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) {
                createImageHandlesByDateList(
                    objectHandles.element.handleImages,
                    imageCountByDate.element.devicePropValues)
            }

            return result
        } catch (e: Exception) {
            e.localizedMessage?.let {
                LogUtil.log(className, "getImageHandlesByDate", it, LogUtil.LogLevel.ERROR)
            }
        } finally {
            LogUtil.log(className, "getImageHandlesByDate", "end result=[$result]")
        }
        return result
    }


}
