package com.elsadex.xapp.model.importimage

import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.RetryProcessName
import com.elsadex.xapp.model.usbconnect.USBConnectModel
import com.elsadex.xapp.repository.importimage.ImportImageRepository
import com.elsadex.xapp.repository.usb.UsbRepository
import java.util.concurrent.CancellationException
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// busyエラー時の再試行上限
private const val IMAGE_INFO_MAX = 5

class ImportImageModel() {
    // Logging tag
    private val className = this::class.java.simpleName

    private var scope: CoroutineScope? = null

    /** Import image Model's repository  */
    private val repository: ImportImageRepository = ImportImageRepository()

    /** 画像一覧の初期化  */
    suspend fun initialize() {
        var result: Int
        try {
            LogUtil.log(className, "initialize", "start")

            // 状態：初期化中（GetCurrentImg中は変更しない）
            if (repository.searchModeInitState.value != SearchModeInitState.GetCurrentImg) {
                repository.searchModeInitState.value = SearchModeInitState.Initializing
                LogUtil.log(className, "initialize", "viewModelState set Initializing")
            }

            // A stored thumbnail error only stops initialization when it cannot be recovered from
            // and its code is not 12289. With 12289 the steps below still run.
            if (CommRetry.isUnsustainableError(repository.currentThumbnailResult)) {
                LogUtil.log(className, "initialize", "error. currentThumbnailResult=" + repository.currentThumbnailResult, LogUtil.LogLevel.ERROR)
                if (repository.currentThumbnailResult != 12289) {
                    repository.errorState.value = CommRetry.getErrorState(repository.currentThumbnailResult)
                    return
                }
            }

            // カード無し
            if (repository.cardErrorState.value == CardErrorState.NotAvailable) {
                LogUtil.log(className, "initialize", "メディア無し検知")
                repository.searchModeInitState.value = SearchModeInitState.Initialized
                return
            }

            // 検索条件一覧取得
            LogUtil.log(className, "initialize", "検索条件一覧取得")
            result = getSearchModeDescAll()
            // Both 0 and 4101 count as success. A recoverable error sets errorState but lets the
            // later steps keep running.
            if(result != 0 && result != 4101) {
                if(CommRetry.isUnsustainableError(result)) {
                    repository.errorState.value = CommRetry.getErrorState(result)
                    return
                }
                else {
                    repository.errorState.value = ErrorState.ErrorGetCameraSettings
                }
            }

           // The scope is checked after every step, so a cancelled scope ends initialization at a
           // step boundary. scope must be set before initialize runs, or the !! throws.
           if(!scope!!.isActive) throw CancellationException()

            // カレントオブジェクトハンドル取得
            LogUtil.log(className, "initialize", "カレントのオブジェクトハンドル取得")
            result = getCurrentThumbnailHandle()
            if(result != 0 && result != 4101) {
                if(CommRetry.isUnsustainableError(result)) {
                    repository.errorState.value = CommRetry.getErrorState(result)
                    return
                }
                else {
                    repository.errorState.value = ErrorState.ErrorGetImage
                }
            }

            if(!scope!!.isActive) throw CancellationException()

            // 日付ごとの画像情報一覧生成
            LogUtil.log(className, "initialize", "日付ごとの画像情報一覧生成")
            result = getImageHandlesByDate(true)
            if(CommRetry.isUnsustainableError(result)) {
                repository.errorState.value = CommRetry.getErrorState(result)
                return
            }

            if(!scope!!.isActive) throw CancellationException()

            initializeUsbObjectHandle()
            // resultInitialize is set only on failure. When it maps to ErrorState.Error, the state
            // still moves on to Initialized.
            if (UsbRepository.resultInitialize != 0) {
                repository.errorState.value = CommRetry.getErrorState(UsbRepository.resultInitialize)
                if (repository.errorState.value != ErrorState.Error) {
                    return
                }
            }

            // 状態：初期化完了
            repository.searchModeInitState.value = SearchModeInitState.Initialized
            LogUtil.log(className, "initialize", "viewModelState set Initialized")

        } catch (e: CancellationException) {
            LogUtil.log(className, "initialize", "initialize cancellation", LogUtil.LogLevel.ERROR)
        }
        finally {
            LogUtil.log(className, "initialize", "end")
            repository.initializeJob = null
            // This finally block runs after every return and after a cancellation: it clears
            // initializeJob, and sets doLoadThumbnail only when no image data has been loaded.
            if (repository.importImageDataList.value.isEmpty()) {
                repository.doLoadThumbnail = true
            }
        }
    }


    /**
     * UsbRepository.allObjectHandlesの各ハンドルの画像情報を取得して解析する。
     * 取得できなかったハンドルはallObjectHandlesに残す。
     */
    private fun initializeUsbObjectHandle() {
        // WLAN接続 時 - 変化なし
        if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) {
            LogUtil.log(className, "initializeUsbObjectHandle", "WLAN is not supported.")
            return
        }

        // 取得結果判定：0以外をエラーとする
        val result = USBConnectModel.getAllObjectHandles().toInt()
        if (result != 0) {
            UsbRepository.resultInitialize = result
            return
        }

        if (UsbRepository.allObjectHandles.isEmpty()) {
            return
        }

        val resetObjectHandleList = arrayListOf<Long>()
        val initialObjectHandleCount = UsbRepository.allObjectHandles.size
        var currentInfoIndex = 0
        var cnt = 0

        do {
            // Each handle is taken off the front of allObjectHandles, so the loop ends once the
            // list is empty; handles put back for a retry go to the front again.
            val handle = UsbRepository.allObjectHandles.removeAt(0).toInt()
            val (readResult, current) = CameraConnectWrapper.readImageInfo(handle)
            val infoResult = readResult.toInt()

            when (infoResult) {
                0 -> {
                    // 画像情報を解析
                    analyzeObjectInfo(handle.toLong(), current)
                }
                // On a busy result, the same handle is tried again at once until cnt reaches
                // IMAGE_INFO_MAX (5). On the fifth busy it is set aside in resetObjectHandleList
                // and the loop goes on.
                4102 -> {
                    cnt++
                    if (cnt < IMAGE_INFO_MAX) {
                        // busyエラー：先頭に戻す
                        UsbRepository.allObjectHandles.add(0, handle.toLong())
                        // This continue skips the index and progress update and the cnt reset
                        // below it, so busy retries add to cnt and the progress bar does not move.
                        continue
                    }
                    resetObjectHandleList.add(handle.toLong())
                    LogUtil.log(className, "initializeUsbObjectHandle", "busy error. handle=$handle, busyCount=$cnt")
                }
                else -> {
                    // 復帰可能、不可のエラーチェック
                    val error = CommRetry.getErrorState(infoResult)
                    // If the error state is anything other than ErrorState.Error, the code stores
                    // the result and stops the loop at once. The handles already taken off the
                    // list and the ones set aside are not put back into allObjectHandles.
                    if (error != ErrorState.Error) {
                        // 復帰不可能はエラーとする
                        UsbRepository.resultInitialize = infoResult
                        return

                    } else {
                        resetObjectHandleList.add(handle.toLong())
                    }
                }
            }
            currentInfoIndex++

            // プログレスバー更新
            val percent = (currentInfoIndex * 100) / initialObjectHandleCount
            UsbRepository.progress.value = floor(percent.toFloat())

            if(!scope!!.isActive) throw CancellationException()

            // cnt counts busy results for one handle only, so it goes back to 0 before the next
            // handle.
            cnt = 0

        } while(UsbRepository.allObjectHandles.isNotEmpty())

        // 処理できなかった画像をallObjectHandlesに残す
        if(resetObjectHandleList.isNotEmpty()) {
            // This runs only when some handles were set aside, and it replaces the list with those
            // handles. After a full pass, allObjectHandles is already empty.
            UsbRepository.allObjectHandles = resetObjectHandleList
            LogUtil.log(className, "initializeUsbObjectHandle", "Reset object handle.")
        }

        // 2番目のスロットが空の場合
        USBConnectModel.checkEmptySlotTwo()
        // checkEmptySlotTwo runs only after the handle loop has finished; when slotStatus is still
        // 0 and two slots are listed, it becomes 1.
        if (repository.slotStatus.value.toInt() == 0 && UsbRepository.slotInfoList.size == 2) {
            repository.slotStatus.value = 1
        }
    }


    /**
     * 画像リストのソート
     * @param: importImageData 画像
     */
    private fun sortImageHandlesList(importImageData: MutableList<ImportImageData>) {
        // WLAN接続 時 - 変化なし
        if (CameraConnectWrapper.currentConnectType != ConnectType.KUsb) {
            LogUtil.log(className, "sortImageHandlesList", "WLAN is not supported.")
            return
        }

        // ソート処理
        importImageData.sortWith(Comparator { f1, f2 ->
            // ① 日付：降順
            var ret = if (f1.time != f2.time) f2.time - f1.time else {
                // 日付が等しい場合：オブジェクトハンドル　降順
                f2.handle - f1.handle
            }
            ret
        })
    }


    /**
     * resetCompressionMode(): 圧縮モードのリセット
     * 1) 呼び出し: resetForceCompressionSync
     * 2) 呼び出し: setImageCompressionRealInfo
     * 3) return: 1)が継続不可エラーならその結果、それ以外は2)の結果
     */
    private suspend fun resetCompressionMode(): Int {
        var ret = 0
        try {
            LogUtil.log(className, "resetCompressionMode", "start")

            // ForceCompression・圧縮：設定を戻す
            val retryCompressionSync = CommRetry(RetryProcessName.BackgroundInit.Entrance.ResetForceCompressionSync.value)
            // setImageCompressionRealInfo runs only when the first step's result can be continued
            // from, and its result then replaces the first one. If an exception is thrown, ret
            // keeps whatever value it last had, starting from 0.
            ret = retryCompressionSync.doWithRetry { resetForceCompressionSync() }

            // 継続不可エラーでなければCompressionをリセット
            if(!CommRetry.isUnsustainableError(ret)) {
                val retryImageInfo = CommRetry("resetCompressionMode/SetImageCompressionRealInfo")
                ret = retryImageInfo.doWithRetry { setImageCompressionRealInfo() }
            }

        }
        catch (e: Exception) {
            val reason = e.localizedMessage
            if (reason != null) {
                LogUtil.log(className, "resetCompressionMode", reason, LogUtil.LogLevel.ERROR)
            }
        }
        finally {
            LogUtil.log(className, "resetCompressionMode", "end")
        }
        return ret
    }


}
