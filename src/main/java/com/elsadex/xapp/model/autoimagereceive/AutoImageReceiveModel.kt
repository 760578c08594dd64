/*
 * Imports camera images automatically over a ControlFFIR connection, one image at a time, keeping
 * all progress and status in AutoImageReceiveRepository. startReceiveImage counts a request and
 * calls readImage, which reads the image info, checks free space, allocates a buffer and starts
 * ReadImage. receivingImage reports progress within the image, and receivedImageDataCheck then
 * checks the buffer and passes it to saveToPhotoAlbum. saveToPhotoAlbum writes a temporary file,
 * stores the image through Utils.saveImportImage and reports to savingImageIsFinished, which
 * counts the image and then reads the next one, starts log transfer or finishes. recvDone ends the
 * session on errors, isImporting (guarded by this object's monitor) keeps reads from overlapping,
 * and isReservedTransferStopped is checked between steps so a stop can take effect.
 */
package com.elsadex.xapp.model.autoimagereceive

import android.os.Message
import androidx.exifinterface.media.ExifInterface
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.ImageResizeSettingValue
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.StoppedReceiveCode
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.ffir.ControlFFIR
import com.elsadex.xapp.common.ImageInformation
import com.elsadex.xapp.common.ffir.SdkAPINumberInfo
import com.elsadex.xapp.common.ffir.SdkErrorNumberInfo
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsDataCollector
import com.elsadex.xapp.model.common.LoginUserModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autoimagereceive.AutoImageReceiveRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.io.path.extension

/**
 * Holds no state of its own beyond the log tag; every counter and flag lives in
 * AutoImageReceiveRepository, and the object's monitor guards isImporting and requestCount.
 */
object AutoImageReceiveModel {
    private val tag: String = AutoImageReceiveModel::class.java.simpleName

    // Autoインポート処理を開始する
    fun startReceiveImage() {
        // The status is set before readImage, so observers see Receiving even when readImage
        // returns at once because an import is already running; that request stays counted in
        // requestCount and is served later.
        AutoImageReceiveRepository.receiveStatus.value = AutoImageReceiveStatus.Receiving
        // イベント通知が複数回呼ばれるので、呼ばれる回数のカウンターを持つ
        AutoImageReceiveRepository.requestCount++
        readImage()
    }

    // イメージ受信処理を非同期で呼び出す
    fun readImage() {
        // 他スレッドが動いている場合は見送る
        synchronized(this) {
            // The check and the set share one lock, so two callers cannot both pass; the one that
            // loses returns, and its request is picked up when savingImageIsFinished or
            // receivedImageDataCheck calls readImage again.
            if (AutoImageReceiveRepository.isImporting) return
            // 取得や保存中のフラグをたてる
            AutoImageReceiveRepository.isImporting = true
        }
        // 取り込み停止
        if (AutoImageReceiveRepository.isReservedTransferStopped) {
            // A stop reserved before the read closes the connection, detaches the handler and
            // reports Canceling without reading anything.
            AutoImageReceiveRepository.controlFFIR.Close()
            AutoImageReceiveRepository.controlFFIR.SetHandler(null)
            AutoImageReceiveRepository.receiveStatus.value = AutoImageReceiveStatus.Canceling
            return
        }
        // 画像情報を取得する
        val ret = AutoImageReceiveRepository.controlFFIR.ReadImageInfo(1, AutoImageReceiveRepository.imageInformation)
        // A nonzero return counts as failure; on success imageInformation supplies the dataSize
        // and format used below.
        if (ret != 0L) {
            synchronized (this) {
                // The flag is cleared before recvDone, so when a stop is reserved recvDone sees no
                // active import and only sets Error.
                AutoImageReceiveRepository.isImporting = false
            }
            // A close request from the camera ends quietly: it is logged and nothing else changes,
            // so errorCode and receiveStatus keep their values.
            if (isCloseRequestError() ) {
                LogUtil.log(
                    this@AutoImageReceiveModel::class.java.simpleName, Throwable().stackTrace[0].methodName,
                    "receive closeRequest."
                )
                return
            }
            recvDone(StoppedReceiveCode.readImageError)
            return
        }
        // 空き容量チェック（200MB の余裕を残す）
        val storageSize = Utils.calcStorageSize()
        // 209715200 is 200 × 1024 × 1024 bytes kept free. With 1,000,000,000 bytes free, freeSize
        // is 790,284,800, so an image of 800,000,000 bytes stops with freeSizeError. A null
        // storage result counts as 0 free, which makes freeSize negative, so even an image whose
        // dataSize is 0 fails.
        val freeSize = (storageSize?.freeStorageSize ?: 0) - 209715200
        if (freeSize < (AutoImageReceiveRepository.imageInformation?.dataSize ?: 0)) {
            synchronized (this) {
                AutoImageReceiveRepository.isImporting = false
            }
            recvDone(StoppedReceiveCode.freeSizeError)
            return
        }
        // 画像取得用にイメージデータ用のバッファーリング
        AutoImageReceiveRepository.sizeComplete = AutoImageReceiveRepository.imageInformation?.dataSize ?: 0
        // 取り込み停止
        if (AutoImageReceiveRepository.isReservedTransferStopped) {
            AutoImageReceiveRepository.controlFFIR.Close()
            AutoImageReceiveRepository.controlFFIR.SetHandler(null)
            AutoImageReceiveRepository.receiveStatus.value = AutoImageReceiveStatus.Canceling
            return
        }
        AutoImageReceiveRepository.mReceivedImageData = ByteArray(AutoImageReceiveRepository.sizeComplete.toInt())
        // Requires imageInformation to be non-null (the !! throws otherwise). A zero return ends
        // this method; saving continues in receivedImageDataCheck once the data is in
        // mReceivedImageData.
        val returnCode = AutoImageReceiveRepository.controlFFIR.ReadImage(1, AutoImageReceiveRepository.mReceivedImageData, AutoImageReceiveRepository.sizeComplete, AutoImageReceiveRepository.imageInformation!!.format)
        if (returnCode != 0L) {
            when (returnCode) {
                // Only this code is treated as a system error: the SDK API and error numbers are
                // stored for display before systemError is reported. Any other nonzero code
                // reports readImageError.
                12289L -> {
                    // システムエラーの取得
                    getSystemErrorInfo()
                    recvDone(StoppedReceiveCode.systemError)
                }
                else -> {
                    recvDone(StoppedReceiveCode.readImageError)
                }
            }
        }
    }

    /** カメラの closeRequest エラーか否かを取得 */
    private fun isCloseRequestError(): Boolean {
        // Asks the ControlFFIR singleton rather than the repository's controlFFIR, and is true
        // only when both the API code and the error code match these exact values.
        val sdkErrorNumberInfo = SdkErrorNumberInfo()
        val sdkapiNumberInfo = SdkAPINumberInfo()
        ControlFFIR.GetInstance().GetSdkErrorNumber(sdkapiNumberInfo, sdkErrorNumberInfo)
        return sdkapiNumberInfo.APICode == 12545 &&
                sdkErrorNumberInfo.errorCode == 0x1f
    }

    // イメージ受信処理完了
    /**
     * Receiving progress of the current image: arg1 holds the bytes received so far, so the
     * per-image bar shows their share of the image's size.
     */
    fun receivingImage(msg: Message) {
        // With sizeComplete 4,000,000 and arg1 1,000,000 the value is 0.25, a fraction from 0 to
        // 1, unlike progress, which is a percentage. The size check avoids dividing by zero before
        // a size is known.
        val size = AutoImageReceiveRepository.sizeComplete
        if (size > 0) {
            AutoImageReceiveRepository.progressWithPerData.value = msg.arg1.toFloat() / size.toFloat()
        }
    }

    fun receivedImageDataCheck() {
        // A missing buffer or a zero size counts as a failed read; isImporting is cleared first so
        // recvDone sees no active import.
        if (AutoImageReceiveRepository.mReceivedImageData == null || AutoImageReceiveRepository.sizeComplete == 0L) {
            synchronized(this) {
                AutoImageReceiveRepository.isImporting = false
            }
            // エラー処理で受信終了を通知
            recvDone(StoppedReceiveCode.readImageError)
            return
        }
        var isSafe = true
        val fileFormat = AutoImageReceiveRepository.imageInformation?.format
        // ファイルデータの安全確認（JPEG のみ）
        if (fileFormat != null && fileFormat == 7) {
            isSafe = Utils.validateImageFile(AutoImageReceiveRepository.mReceivedImageData!!)
        }
        if (isSafe) {
            saveToPhotoAlbum(AutoImageReceiveRepository.mReceivedImageData!!)
        } else {
            // A rejected file still uses up one request but is not added to receivedCount; the
            // next image is read if requests remain, otherwise the session stops with
            // fileSafeError.
            synchronized (this) {
                if (AutoImageReceiveRepository.requestCount > 0) {
                    AutoImageReceiveRepository.requestCount--
                }
                AutoImageReceiveRepository.isImporting = false
            }
            // 取り込み可能な場合のみ、次のイメージの取り込みを行う
            if (AutoImageReceiveRepository.requestCount > 0) {
                readImage()
            } else {
                recvDone(StoppedReceiveCode.fileSafeError)
            }
        }
    }

    // 非同期フォトアルバム保存処理を実行（MediaStore.Images へ保存）
    private fun saveToPhotoAlbum(data: ByteArray) {
        // 1イメージの取り込み完了
        synchronized(this) {
            // One request is consumed when saving starts, not when it ends, and the counter never
            // goes below zero.
            if (AutoImageReceiveRepository.requestCount > 0) {
                AutoImageReceiveRepository.requestCount--
            }
        }
        // アルバムへの保存処理
        val path = saveImage(data)
        if (path != null) {
            // 一時領域から目的の領域へファイルを保存
            AutoImageReceiveRepository.asyncAlbumSaveCount++
            // 先にファイル情報を取得しておく
            val exif = ExifInterface(path)
            val dataTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
            val offsetTime = exif.getAttribute(ExifInterface.TAG_OFFSET_TIME)
            // 内部ファイル名がない場合は UUID をファイル名にする
            var fileName = UUID.randomUUID().toString()
            AutoImageReceiveRepository.imageInformation?.let {
                it.strInternalName?.let { internalName -> fileName = internalName }
            }
            // Format 7 is stored as JPEG and every other format as HEIC.
            val mimeType =
                if (AutoImageReceiveRepository.imageInformation?.format == 7) {
                    "image/jpeg"
                } else {
                    "image/heic"
                }
            var errorCode = StoppedReceiveCode.nonError
            val sourceFormat = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
            // The capture string loses its 'T' and is parsed as 14 digits, yyyyMMddHHmmss, so a
            // value shaped yyyyMMdd'T'HHmmss parses; any other shape throws
            // DateTimeParseException, and a null string throws NullPointerException.
            val dateTime: LocalDateTime = LocalDateTime.parse(AutoImageReceiveRepository.imageInformation!!.strCaptureDateTime!!.replace("T", ""), sourceFormat)
            // コピー作成はUTCとして算出
            val captureDateTime = dateTime.atZone( ZoneOffset.UTC ).toInstant().toEpochMilli()
            // Returns a pair: the save state and the URI of the stored image, which may be null.
            val (error, newUri) = Utils.saveImportImage(
                AutoImageReceiveRepository.cameraID,
                data,
                fileName,
                mimeType,
                captureDateTime
            )
            when (error) {
                // 保存処理成功
                Utils.StateSaveError.NoError -> {
                    // ストレージからファイル削除
                    val filePath = Paths.get(path)
                    try {
                        Files.deleteIfExists(filePath)
                    } catch (e: IOException) {
                        e.localizedMessage?.let {
                            LogUtil.log(tag, "saveToPhotoAlbum", it, LogUtil.LogLevel.ERROR)
                        }
                    }
                    // The key built from capture time and internal name marks this image as
                    // received in the repository.
                    val key = Utils.createKey(
                        AutoImageReceiveRepository.imageInformation?.strCaptureDateTime,
                        AutoImageReceiveRepository.imageInformation?.strInternalName
                    )
                    // 受信済みを更新
                    AutoImageReceiveRepository.updateImageStatusReceived(key)
                    LogUtil.log(tag, "saveToPhotoAlbum", "newUri:$newUri" + "imageInfo:" + AutoImageReceiveRepository.imageInformation)
                    // 置き換えられたアルバム情報を元に代表サムネイルを作成
                    if (newUri != null && AutoImageReceiveRepository.imageInformation != null) {
                        val contentResolver = MainApplication.instance.contentResolver
                        Utils.createRepresentativeThumbnail(newUri, contentResolver, AutoImageReceiveRepository.imageInformation!!.format, AutoImageReceiveRepository.cameraID)
                        LogUtil.log(tag, "saveToPhotoAlbum", "createRepresentativeThumbnail")
                    }
                    LogUtil.log(tag, "saveToPhotoAlbum", "End")
                }
                // 容量エラー
                Utils.StateSaveError.ErrorLackOfStorage -> {
                    errorCode = StoppedReceiveCode.freeSizeError
                }
                // ファイル保存に失敗
                Utils.StateSaveError.ErrorDataInvalid,
                Utils.StateSaveError.ErrorAlbum,
                Utils.StateSaveError.ErrorSaveFile -> {
                    errorCode = StoppedReceiveCode.fileSaveError
                }
                else -> {}
            }
            if (error != Utils.StateSaveError.NoError) {
                // On any state other than NoError the temporary file is removed here instead.
                java.io.File(path).delete()
            }
            // savingImageIsFinished runs on this thread and may start the next readImage before
            // asyncAlbumSaveCount is lowered.
            savingImageIsFinished(errorCode)
            AutoImageReceiveRepository.asyncAlbumSaveCount--
        }
    }

    // イメージデータを一時ファイルとしてを保存（一旦ストレージ領域に保存を行いMediaStore へ保存する）
    fun saveImage( data: ByteArray ): String? {
        // 保存する一時ファイル名を取得
        val fileName = UUID.randomUUID().toString()
        // The temporary file takes its extension from the camera's internal name; without one it
        // has no extension. saveToPhotoAlbum only falls back to a UUID for the final name.
        val extension = Paths.get(AutoImageReceiveRepository.imageInformation?.strInternalName ?: fileName)
        val tmpFile = Utils.createTempFile(
            fileName,
            ".${extension.extension}"
        )
        try {
            FileOutputStream(tmpFile.toString(), true).use { fileOutputStream ->
                fileOutputStream.write(data)
                fileOutputStream.flush()
            }
        } catch (e: IOException) {
            // エラーログ出力
            LogUtil.log(tag, "saveImage", "error save file - OutOfSpace", LogUtil.LogLevel.ERROR)
            // 空き容量不足エラーを通知
            recvDone(StoppedReceiveCode.freeSizeError)
            return null
        } catch (e: Exception) {
            // それ以外の場合
            recvDone(StoppedReceiveCode.fileSaveError)
            return null
        }
        return tmpFile.toString()
    }

    /** 自動転送による保存完了処理 */
    private fun savingImageIsFinished(error: StoppedReceiveCode) {
        // errorCode is published before branching, so on success nonError replaces any earlier
        // value.
        AutoImageReceiveRepository.errorCode.value = error
        if (error != StoppedReceiveCode.nonError) {
            // エラーによる中断
            recvDone(error)
            return
        }
        // 処理中のフラグを折る
        synchronized(this) {
            // Cleared before the readImage call below so that call can get past the guard.
            AutoImageReceiveRepository.isImporting = false
        }
        //　Firebaseログを送信
        if (AutoImageReceiveRepository.imageInformation != null) {
            // The analytics event is sent only when the camera's resize setting can be found.
            val isComppress = getImageResize()
            if (isComppress != null) {
                loggingAnalyticsAutoTransferByOne(AutoImageReceiveRepository.imageInformation!!, isComppress)
            }
        }

        // 受信枚数カウントを繰り上げ
        val artworkCount = AutoImageReceiveRepository.receivedCount
        // Progress is a percentage of reserved images: 3 received of 8 reserved gives 37.5.
        artworkCount.value = artworkCount.value.plus(1)
        // 進捗を更新
        AutoImageReceiveRepository.progress.value =
            (artworkCount.value.toFloat() / AutoImageReceiveRepository.reservedObjectCount.value.toFloat()) * 100.0
        // A stop takes effect only while reserved images remain; if this was the last one, the
        // code goes on to the completion branch.
        if (AutoImageReceiveRepository.isReservedTransferStopped &&
            (artworkCount.value != AutoImageReceiveRepository.reservedObjectCount.value)
        ) {
            // 受信停止のリクエストが出た場合は終了を通知するのみ
            AutoImageReceiveRepository.controlFFIR.Close()
            AutoImageReceiveRepository.controlFFIR.SetHandler(null)
            AutoImageReceiveRepository.receiveStatus.value = AutoImageReceiveStatus.Canceling
            LogUtil.log(this@AutoImageReceiveModel::class.java.simpleName , "savingImageIsFinished", "Canceling")
            return
        }
        // 取り込み可能な場合のみ、次のイメージの取り込みを行う
        if (AutoImageReceiveRepository.requestCount > 0 &&
            artworkCount.value != AutoImageReceiveRepository.reservedObjectCount.value
        ) {
            // The next read starts before the completion check below, but only while reserved
            // images remain to be received.
            readImage()
        }
        // 全画像取り込み完了(ログ転送してないパターン)
        if (artworkCount.value == AutoImageReceiveRepository.reservedObjectCount.value) {
            // At completion, log transfer starts only when the app setting is on and the login
            // file reads and reports a login; otherwise the connection is closed and Complete is
            // reported.
            val appSettingInfo = AppSettingRepository.appSettingInfoRepository
            val isActivityNotifyTarget = appSettingInfo.activityLogAutoTransfer
            val loginUser = LoginUserModel()
            val result = loginUser.readLoginUserFile()
            val isLogin = if (result) loginUser.isLogin() else false
            if (isActivityNotifyTarget && isLogin) {
                // ログ転送の開始
                AutoImageReceiveRepository.receiveStatus.value =
                    AutoImageReceiveStatus.LogReceiving
                ControlFFIR.GetInstance().StartLogTransfer()
            } else {
                AutoImageReceiveRepository.controlFFIR.Close()
                AutoImageReceiveRepository.controlFFIR.SetHandler(null)
                // 完了を通知
                AutoImageReceiveRepository.receiveStatus.value = AutoImageReceiveStatus.Complete
            }
        }
    }

    // カメラの自動転送リサイズ設定を返す。取得できなかった場合は null を返す。
    private fun getImageResize(): ImageResizeSettingValue? {
        // Returns null when no Bluetooth camera entry matches cameraID.
        val btCamera = BTEntryCameraRepository.getBtCameraFromCameraID(AutoImageReceiveRepository.cameraID)
        if (btCamera == null) {
            return null
        }
        return btCamera.imageResizeSetting
    }

    // 自動転送ログの送信
    private fun loggingAnalyticsAutoTransferByOne(image: ImageInformation, isComppress: ImageResizeSettingValue) {
        // The first two codes lead to the JPEG events and the third to the HEIF events; a resize
        // setting of On counts as compressed and any other value as uncompressed.
        if (image.realFileFormat == 14337 || image.realFileFormat == 14344) {
            // autoTransferredCompressedJpg:圧縮である
            // autoTransferredUncompressedJpg:unknownでなければ 非圧縮
            if (isComppress == ImageResizeSettingValue.On) {
                FirebaseAnalyticsDataCollector.autoTransferredCompressedJpg()
            } else {
                FirebaseAnalyticsDataCollector.autoTransferredUncompressedJpg()
            }
        } else if (image.realFileFormat == 14354) {
            // autoTransferredCompressedHeif:圧縮である
            // autoTransferredUncompressedHeif:unknownでなければ 非圧縮
            if (isComppress == ImageResizeSettingValue.On) {
                FirebaseAnalyticsDataCollector.autoTransferredCompressedHeif()
            } else {
                FirebaseAnalyticsDataCollector.autoTransferredUncompressedHeif()
            }
        } else {
            // 想定外の realFileFormat が来た場合はログ出力
            LogUtil.log(tag, "loggingAnalyticsAutoTransferByOne",
                "firebase: IMG_TF unknown format = ${image.format}")
        }
    }

    /**
     * 1イメージ受信毎に動作
     */
    fun recvDone(stopCode: StoppedReceiveCode) {
        // Without a reserved stop, the connection is always closed and the code goes on to the
        // completion and error checks. With a stop and no active import, only Error is set, and
        // only for a real error code; with an active import it also goes on.
        LogUtil.log(tag, "recvDone", "stopCode:$stopCode")
        AutoImageReceiveRepository.errorCode.value = stopCode
        if (!AutoImageReceiveRepository.isReservedTransferStopped) {
            LogUtil.log(tag, "recvDone", "receive done.")
            AutoImageReceiveRepository.controlFFIR.Close()
            AutoImageReceiveRepository.controlFFIR.SetHandler(null)
        } else {
            // 通信停止させる
            LogUtil.log(tag, "recvDone", "receive stop.")
            if (!AutoImageReceiveRepository.isImporting) {
                LogUtil.log(tag, "recvDone", "notify stop receive")
                if (stopCode != StoppedReceiveCode.nonError) {
                    AutoImageReceiveRepository.receiveStatus.value = AutoImageReceiveStatus.Error
                }
                return
            }
        }
        // 全データ受信完了
        if (AutoImageReceiveRepository.receivedCount.value == AutoImageReceiveRepository.reservedObjectCount.value) {
            LogUtil.log(tag, "recvDone", "notify completed. receivedCount:" + AutoImageReceiveRepository.receivedCount)
            AutoImageReceiveRepository.receiveStatus.value = AutoImageReceiveStatus.Complete
            return
        }
        // エラーがあった場合はイメージの取り込みを停止する
        if (stopCode != StoppedReceiveCode.nonError) {
            LogUtil.log(tag, "recvDone", "stopCode:[$stopCode]")
            AutoImageReceiveRepository.receiveStatus.value = AutoImageReceiveStatus.Error
        }
    }

    // SdkAPI及びSDKエラー番号の取得
    private fun getSystemErrorInfo() {
        val sdkapiNumberInfo = SdkAPINumberInfo()
        val sdkErrorNumberInfo = SdkErrorNumberInfo()
        // Uses the repository's controlFFIR and publishes both numbers as observable values for
        // display.
        AutoImageReceiveRepository.controlFFIR.GetSdkErrorNumber(
            sdkapiNumberInfo,
            sdkErrorNumberInfo
        )
        AutoImageReceiveRepository.sdkApiNumber.value = sdkapiNumberInfo.APICode
        AutoImageReceiveRepository.sdkErrorNumber.value = sdkErrorNumberInfo.errorCode
    }

}
