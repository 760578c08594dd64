package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.common.ffir.SearchModeStr
import com.elsadex.xapp.repository.importimage.ImportImageRepository

import java.time.LocalDate
import java.time.format.DateTimeFormatter

class ImportImageModel {

    private val className: String?
        get() {
            return this::class.simpleName
        }
    private val repository = ImportImageRepository()

    /**
     * Returns the camera result paired with the info, and the info is non-null only when the
     * result is 0 and analyzeObjectInfo accepted it.
     */
    private suspend fun readImageInformation(importImageData: ImportImageData): Pair<Int, ImageInformation?> {
        val handle = importImageData.handle

        LogUtil.log(className, "readImageInformation", "ReadImageInfo ------> $handle")
        val infoPair = CameraConnectWrapper.readImageInfo(handle)
        var nResult = infoPair.first.toInt()
        val objInfo = infoPair.second

        LogUtil.log(className, "readImageInformation", "ReadImageInfo <------ $handle")
        // An unsustainable result is resolved through the SDK error number. Code 53 returns early,
        // 49 falls through as -1 so the image is marked Corrupt, and any other code sets
        // errorState and returns.
        if (CommRetry.isUnsustainableError(nResult)) {
            // Once the card is NotAvailable, later failures return at once without querying the
            // SDK again.
            if (repository.getCardErrorState().value == CardErrorState.NotAvailable) {
                return Pair(nResult, null)
            } else {
                val sdkAPINumberInfo = SdkAPINumberInfo()
                val sdkErrorNumberInfo = SdkErrorNumberInfo()
                val error = CameraConnectWrapper.getSdkErrorNumber(sdkAPINumberInfo, sdkErrorNumberInfo)
                // A failed getSdkErrorNumber call leaves nResult as it was, so the nonzero checks
                // below mark the image Corrupt unless it is 4102.
                if (error.toInt() == 0) {
                    // 53: the card is not available
                    if (sdkErrorNumberInfo.errorCode == 53) {
                        // The state is checked again before emitting, so the hot-swap event and
                        // the SelectOne mode change are sent only once per transition to
                        // NotAvailable.
                        if (repository.getCardErrorState().value != CardErrorState.NotAvailable) {
                            LogUtil.log(
                                className, "readImageInformation",
                                "CardErrorState NotAvailable", LogUtil.LogLevel.ERROR
                            )
                            repository.getCardErrorState().emit(CardErrorState.NotAvailable)
                            repository.setSelectMode(SelectMode.SelectOne)
                            repository.getEventHotSwap().emit(true)
                        }
                        return Pair(nResult, null)
                    } else if (sdkErrorNumberInfo.errorCode == 49) {
                        // 49: the image is treated as corrupt below
                        nResult = -1
                    } else {
                        repository.errorState.value = CommRetry.getErrorState(nResult)
                        return Pair(nResult, null)
                    }
                }
            }
        }

        // 4102 returns without marking the image Corrupt, unlike every other nonzero result after
        // this point.
        if (nResult == 4102) {
            return Pair(nResult, null)
        } else if (nResult != 0) {
            importImageData.imageState = ImageState.Corrupt
            return Pair(nResult, null)
        }

        // When analyzeObjectInfo rejects the info, the result is 0 with a null info, so callers
        // see success but get no ImageInformation.
        if (analyzeObjectInfo(handle.toLong(), objInfo)) {
            // The key is built from capture date-time and internal name, the same way
            // readThumbnail builds its cache key.
            val key = Utils.createKey(objInfo!!.strCaptureDateTime, objInfo.strInternalName)
            repository.updateAlreadyImportFlag(key, handle)
        } else {
            return Pair(0, null)
        }
        return Pair(nResult, objInfo)
    }

    private suspend fun readThumbnail(importImageData: ImportImageData): Int {
        LogUtil.log(className, "readThumbnail", "start. handle[${importImageData.handle}]")

        val handle = importImageData.handle
        var nResult = 0

        // Without object info nothing is read and 0 is returned with the state unchanged.
        val objInfo = importImageData.objectInfo ?: return nResult
        val internalName = objInfo.strInternalName
        val strCaptureDateTime = objInfo.strCaptureDateTime
        val key = Utils.createKey(strCaptureDateTime, internalName)

        var pData: ByteArray? = null
        // A cached thumbnail is not read from the camera again
        val cashData = repository.getCashDataManager().getCashData(key, objInfo)
        if (cashData != null) {
            LogUtil.log(className, "readThumbnail", "cached. handle[${importImageData.handle}]")
            nResult = 0
        } else {
            // A buffer is only allocated for a nonzero thumbnail size on a non-USB connection.
            // Otherwise pData stays null and the image ends as Corrupt whatever the read returns.
            if ((objInfo.dataSizeThumbnail > 0) &&
                (CameraConnectWrapper.getCurrentConnectType() != ConnectType.KUsb)
            ) {
                pData = ByteArray(objInfo.dataSizeThumbnail)
            }

            val retry = CommRetry(
                RetryProcessName.ReadImageInfoAndThumbnail.Entrance.ReadThumbnail.value,
                isInfiniteRetry = false
            )
            nResult = retry.doWithRetry {
                CameraConnectWrapper.readThumbnail(handle, pData, objInfo).toInt()
            }
            if (pData == null) {
                importImageData.imageState = ImageState.Corrupt
                return nResult
            }
        }

        if (nResult != 0) {
            if (CommRetry.isUnsustainableError(nResult)) {
                // Only 12289 is resolved through the SDK error number. Other unsustainable errors
                // are reported directly.
                if (nResult != 12289) {
                    repository.errorState.value = CommRetry.getErrorState(nResult = nResult)
                    return nResult
                }
                val sdkAPINumberInfo = SdkAPINumberInfo()
                val sdkErrorNumberInfo = SdkErrorNumberInfo()
                val error =
                    CameraConnectWrapper.getSdkErrorNumber(sdkAPINumberInfo, sdkErrorNumberInfo)
                if (error.toInt() != 0) {
                    LogUtil.debugLog("[BUG] Couldn't get the error number.")
                    repository.errorState.value = CommRetry.getErrorState(nResult = nResult)
                    return nResult
                }
                // only error code 49 marks the image as corrupt, others are reported
                if (sdkErrorNumberInfo.errorCode != 49) {
                    repository.errorState.value = CommRetry.getErrorState(nResult = nResult)
                    return nResult
                }
            }

            // Reached for sustainable errors and for 12289 with SDK error 49.
            importImageData.imageState = ImageState.Corrupt
        } else {
            if (cashData == null) {
                // pData is non-null here because a null buffer returned Corrupt above.
                repository.getCashDataManager().registerCashData(key, pData!!, objInfo)
                pData = null
            }
            LogUtil.log(
                className,
                "readThumbnail",
                "state change cached. handle[${importImageData.handle}]"
            )
            importImageData.imageState = ImageState.Cached
        }

        return nResult
    }

    /**
     * Returns null when neither date is set, meaning no date filter.
     */
    private fun createDateFilterData(): SearchModeStr? {
        LogUtil.log(className, "createDateFilterData", "start")

        try {
            var startDate: LocalDate? = repository.startDate
            var endDate: LocalDate? = repository.endDate
            if (startDate == null && endDate == null) {
                return null
            }

            val searchModeStr = SearchModeStr()

            // when startDate > endDate, swap them
            if ((startDate != null) && (endDate != null)) {
                // A reversed range is swapped, so 20240510 and 20240501 become
                // "20240501-20240510".
                if (startDate > endDate) {
                    val tmp = startDate
                    startDate = endDate
                    endDate = tmp
                }
            }

            // The empty-string fallback is never written out, because the open side is replaced by
            // asterisks below.
            val startDateStr = startDate?.format(DateTimeFormatter.ofPattern("yyyyMMdd")) ?: ""
            val endDateStr = endDate?.format(DateTimeFormatter.ofPattern("yyyyMMdd")) ?: ""

            // date range as "start-end", an open end is written as "********"
            searchModeStr.dataType = 4
            searchModeStr.propertyCode = 0xD601
            if (startDate != null && endDate != null) {
                searchModeStr.propertyValueStr = "$startDateStr-$endDateStr"
            } else if (startDate != null && endDate == null) {
                searchModeStr.propertyValueStr = "$startDateStr-********"
            } else if (startDate == null && endDate != null) {
                searchModeStr.propertyValueStr = "********-$endDateStr"
            }
            return searchModeStr
        } finally {
            LogUtil.log(className, "createDateFilterData", "end")
        }
    }
}
