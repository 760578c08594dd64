/*
 * Runs on the main thread and drives image reception from a camera. On construction it builds the
 * list of image handles to receive. It then routes SDK event messages (disconnect, receive
 * progress and completion, errors, property changes) to ReceiveImageModel and writes shared error
 * and card state into ImportImageRepository. Reception counters are exposed as state flows. It
 * also keeps a bounded, lock-guarded window of received thumbnails, which only works after
 * setMaxCellNumOfViewFull has been called.
 */
package com.elsadex.xapp.repository.importimage

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.compose.runtime.mutableStateOf

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CameraConnectWrapper
import com.elsadex.xapp.common.ConnectType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.model.importimage.CAMERA_STATE
import com.elsadex.xapp.model.importimage.CAMERA_STATE_EXTERNAL_STORAGE
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ReceiveImageData
import com.elsadex.xapp.model.importimage.ReceiveImageModel
import com.elsadex.xapp.model.importimage.ReceiveThumbnailData
import com.elsadex.xapp.model.importimage.SaveImageInformation
import com.elsadex.xapp.model.importimage.SearchModeInitState
import com.elsadex.xapp.model.importimage.SelectMode
import com.elsadex.xapp.repository.usb.UsbRepository

import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Being a Handler bound to the main Looper, every handleMessage call runs on the main thread,
 * whichever thread posted the message.
 */
class ReceiveImageRepository(
    val importImageRepository: ImportImageRepository = ImportImageRepository.getInstance()
) : Handler(Looper.getMainLooper()) {

    private val tag = ReceiveImageRepository::class.java.simpleName

    /**
     * 受信済み画像
     */
    var saveImagesList = mutableListOf<SaveImageInformation>()

    // 受信対象情報
    var receiveDataList: List<ReceiveImageData> = mutableListOf()

    // サムネイルデータ（lockReceiveImagesで排他する）
    private val receiveImages = ArrayList<ReceiveThumbnailData>()
    /**
     * A fair lock: waiting threads acquire it in roughly arrival order. Every read and write of
     * receiveImages below goes through withLock.
     */
    private val lockReceiveImages = ReentrantLock(true)

    // 受信中の画像枚数
    var receivingNum = MutableStateFlow(value = 0)

    // 受信完了の画像枚数
    var receivedCompleteNum = MutableStateFlow(value = 0)

    var receiveNum = MutableStateFlow(value = 0)

    var saveErrorList: MutableList<String> = mutableListOf()

    /**
     * Property initializers and init run in declaration order, so the model is built before init
     * fills receiveDataList and still sees the empty initial list.
     */
    val model = ReceiveImageModel(repository = this)

    var receiveState = MutableStateFlow(value = false)

    var isForceFinish = mutableStateOf(value = false)

    // 転送残り時間（秒）
    var transferRemainTimeSec = MutableStateFlow(value = 0UL)
    var isShowTransferRemainTime = true

    /**
     * 画面全体表示における最大CELL個数。
     * 初期化が完了してから設定する必要があるので -1 が設定されてたら無効とみなす。
     */
    private var maxCellNumOfViewFull = -1

    /**
     * キャンセル終了状態。
     */
    var cancelFinish = MutableStateFlow(value = false)

    /**
     * Once a camera-disconnect error is stored, later writes through this setter are ignored. For
     * example, setting ErrorForImporting while the state is ErrorCameraDisconnected leaves it
     * unchanged.
     */
    var errorState: ErrorState
        get() = importImageRepository.errorState.value
        set(value) {
            if (importImageRepository.errorState.value != ErrorState.ErrorCameraDisconnected &&
                importImageRepository.errorState.value != ErrorState.ErrorCameraDisconnectedForImporting
            ) {
                importImageRepository.errorState.value = value
            }
        }

    init {
        LogUtil.log(tag, "init", "")

        val receiveDataList = mutableListOf<ReceiveImageData>()

        // With search mode not initialized, a single fixed handle is the only reception target.
        if (importImageRepository.searchModeInitState.value != SearchModeInitState.Initialized) {
            // 検索モード未初期化時は固定ハンドルを受信対象とする
            receiveDataList.add(ReceiveImageData(268435457))
        } else {
            // Only handles marked selected are taken, in list order, across every import entry.
            for (ier in importImageRepository.importImageDataList.value) {
                for (id in ier.imageHandles) {
                    if (id.selected) receiveDataList.add(ReceiveImageData(id.handle))
                }
            }

            // Over USB, and unless in single-select mode, every known USB object handle is
            // appended as Int. No duplicate check is made against the selected handles already
            // added.
            if (CameraConnectWrapper.getCurrentConnectType() == ConnectType.KUsb && importImageRepository.selectMode != SelectMode.SelectOne) {
                for (handle in UsbRepository.allObjectHandles) {
                    receiveDataList.add(ReceiveImageData(handle.toInt()))
                }
            }
        }

        // The local list shadows the property and is published only after it is complete.
        this.receiveDataList = receiveDataList
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            ControlFFIR.SDK_EVENTTYPE_CAMERA_DISCONNECT -> {
                LogUtil.log(tag, "handleMessage", "Message CAMERA DISCONNECT")

                // 端末内インポート中にカメラ切断時
                importImageRepository.errorState.value = ErrorState.ErrorCameraDisconnectedForImporting
                model.cameraDisconnectedForImporting()
            }

            // The plain, over-2GB and over-4GB variants all go to the same model call with the
            // whole message.
            ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE,
            ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE_OVER_2GB,
            ControlFFIR.SDK_EVENTTYPE_RECEIVE_COMPLETE_OVER_4GB -> {
                LogUtil.log(tag, "handleMessage", "Message RECEIVE COMPLETE")

                model.completedImportImage(message = msg)
            }

            ControlFFIR.SDK_EVENTTYPE_RECEIVING,
            ControlFFIR.SDK_EVENTTYPE_RECEIVING_OVER_2GB,
            ControlFFIR.SDK_EVENTTYPE_RECEIVING_OVER_4GB -> {
                LogUtil.log(tag, "handleMessage", "Message RECEIVING")

                model.receivingImportImage(message = msg)
            }

            ControlFFIR.SDK_EVENTTYPE_ERROR -> {
                LogUtil.log(tag, "handleMessage", "Message ERROR", LogUtil.LogLevel.ERROR)

                val pSdkAPINumberInfo = SdkAPINumberInfo()
                val pSdkErrorNumberInfo = SdkErrorNumberInfo()

                // The call fills both info objects; a non-zero return means they are unusable, so
                // the code falls through to errorReadImage.
                val retGetSdkErrorNumber =
                    ControlFFIR.GetInstance().GetSdkErrorNumber(pSdkAPINumberInfo, pSdkErrorNumberInfo).toInt()
                if (retGetSdkErrorNumber != 0) {
                    LogUtil.log(
                        tag,
                        "handleMessage",
                        "[BUG] Couldn't get the error number.",
                        LogUtil.LogLevel.ERROR
                    )
                } else {
                    // インポート中のカードエラー発生時
                    if (pSdkErrorNumberInfo.errorCode == 53) {
                        errorState = ErrorState.ErrorForImporting
                        importImageRepository.cardErrorState.value = CardErrorState.NotAvailable
                        importImageRepository.searchModeInitState.value =
                            SearchModeInitState.Uninitialized

                        model.finishImportImage()
                        // The early return skips errorReadImage, so the model gets only
                        // finishImportImage for this case.
                        return
                    }
                }

                model.errorReadImage()
            }

            // SDKのプロパティ値イベント
            ControlFFIR.SDK_EVENTTYPE_PROPVALUE -> {
                // arg1 carries the property code, arg2 its value, and the bundle's "event" string
                // tells polling updates apart.
                val propCode = msg.arg1
                val propValue: Int = msg.arg2
                val bundle = msg.data
                val callpropvalue = bundle.getString("event")

                if (propCode == CAMERA_STATE) {
                    // カメラ内画像閲覧可能時
                    if (propValue == CAMERA_STATE_EXTERNAL_STORAGE) {
                        // Only ever set to true here; nothing in this class clears it.
                        importImageRepository.isExternalStorage.value = true
                    }
                }

                // カード状態更新
                if (propCode == CAMERA_STATE && callpropvalue == "Polling") {
                    // Only value 15 of a polled camera state is acted on; any other value is just
                    // logged.
                    when (propValue) {
                        // カードエラー時
                        15 -> {
                            importImageRepository.cardErrorState.value = CardErrorState.NotAvailable
                            importImageRepository.searchModeInitState.value =
                                SearchModeInitState.Uninitialized

                            // The force-finish flag is raised only while a reception is running.
                            if (receiveState.value) {
                                isForceFinish.value = true
                            }
                        }

                        else -> {
                            LogUtil.log(
                                tag,
                                "handleMessage",
                                "[BUG] SDK_EVENTTYPE_PROPVALUE PropCode[$propCode] PropValue[$propValue]"
                            )
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 画像の受信状態を更新する。
     */
    fun updateImageStatusReceived(key: String) {
        importImageRepository.updateImageStatusReceived(key)
    }

    /**
     * インポート済みフラグを更新する
     */
    fun updateAlreadyImportFlag(key: String, handle: Int) {
        importImageRepository.updateAlreadyImportFlag(key, handle)
    }

    fun getCacheDir(): File {
        return MainApplication.context.cacheDir
    }

    private fun getFilesDir(): File {
        return MainApplication.context.filesDir
    }

    fun getTempDir(): File {
        // Only resolves the path under filesDir; the directory is not created here.
        return getFilesDir().resolve("temp")
    }

    /**
     * Keeps a sliding window by dropping the oldest entry. With a maximum of 4 and 4 entries held,
     * adding a fifth makes the size 5 > 4 and removes index 0. While the maximum is still -1,
     * every add is removed at once, leaving the list empty.
     */
    fun addThumbnailData(receiveThumbnailData: ReceiveThumbnailData) {
        lockReceiveImages.withLock {
            receiveImages.add(receiveThumbnailData)

            if (receiveImages.size > maxCellNumOfViewFull) {
                receiveImages.removeAt(0)
            }
        }
    }

    /**
     * Reports the index of the first and last held entries. An empty list gives (0, 0), the same
     * as a single entry with index 0.
     */
    fun getThumbnailDataIndexes(): Pair<Int, Int> {
        val firstIdx: Int
        val lastIdx: Int

        lockReceiveImages.withLock {
            firstIdx = receiveImages.firstOrNull()?.index ?: 0
            lastIdx = receiveImages.lastOrNull()?.index ?: 0
        }

        return Pair(firstIdx, lastIdx)
    }

    /**
     * Linear search that returns the first entry whose handle matches. Returning inside withLock
     * still releases the lock.
     */
    fun getThumbnailData(handle: Int): ReceiveThumbnailData? {
        lockReceiveImages.withLock {
            for (thumbnailData in receiveImages) {
                if (thumbnailData.handle == handle) {
                    return thumbnailData
                }
            }
        }

        return null
    }

    /**
     * 指定されたインデックスよりも小さい画像データを削除。
     */
    fun removeThumbnailData(firstIndex: Int) {
        lockReceiveImages.withLock {
            // Drops every entry whose index is below firstIndex. For example, with indexes 3, 4
            // and 5 and firstIndex 5, only 5 remains.
            receiveImages.removeAll { receiveImage -> receiveImage.index < firstIndex }
        }
    }

    fun setMaxCellNumOfViewFull(num: Int) {
        // Stored as given without bounds checks; until this runs the value stays -1.
        maxCellNumOfViewFull = num
    }
}
