/*
 * Sends the app's analytics events to Firebase Analytics, gated by the user's privacy choices.
 * Every public method builds an optional Bundle of parameters and hands it, with an EventName, to
 * loggingEvent. loggingEvent first checks the collector-wide switch in
 * FirebaseAnalyticsDataCollector. It then maps the event to an AnalysisInformationCategory through
 * eventCategoryDictionary and reads that category's flag from AppSettingRepository. Only when both
 * checks pass is the event logged locally and sent under its EventName rawValue. Flags are read
 * again on every call, so a changed privacy setting applies to the next event without rebuilding
 * the logger, and every Double parameter is rounded to three decimals by roundByDigit first.
 */
package com.elsadex.xapp.common.firebase.analytics

import android.os.Bundle
import com.elsadex.xapp.common.AnalysisInformationCategory
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Firebaseイベントロガー
 * @property[firebaseAnalytics] FirebaseAnalyticsインスタンス
 */
class FirebaseEventLogger(private val firebaseAnalytics: FirebaseAnalytics) :
    FirebaseEventLoggerProtocol {

    /** イベントカテゴリ対応表 */
    private val eventCategoryDictionary = mapOf(
        EventName.BtPairingTry to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtFirstPairingSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtRepairingSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtPairingFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtReconnectTry to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtReconnectSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtDisconnect to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidAttributed to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidCheckSameSsidComplete to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidApplySuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidApplyFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidExistsSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidExistsFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidAttributionSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidAttributionFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidOpenSessionSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidOpenSessionFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidSuspendTapped to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtConnectCamera to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfJpgComp to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfJpgUnComp to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfHeifComp to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfHeifUnComp to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfMov to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfMp4 to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.RImgTfJpgComp to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.RImgTfJpgUncomp to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.RImgTfHeifComp to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.RImgTfHeifUncomp to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfCurrentSingle to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfCurrentMulti to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfCurrentNone to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterDate to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterRating to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterFolder to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterFiletype to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterSubject to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BrBackupSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BrRestoreSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtReleaseStart to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtReleaseStop to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LvReleaseStill to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LvReleaseMovie to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogUploadBtSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogUploadWlanSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogUploadServerSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.FwUpDownload to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.FwUpComplete to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.PrivacyPolicyRead to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.TermsOfServiceRead to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogSettingBalloon to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogSetting to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogTimelineDateCardView to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogTimelineTapCard to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.LogTimelineMapEvent to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.LogTimelineTypicalThumbnailExchange to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.LogTimelineScrollPhotosView to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.CameraInfoDownload to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.UserdataBackupGoogleDrive to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.Screen to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.Button to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.Link to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.StringEdit to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.ErrorSys to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ErrorCameraConnect to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ErrorServerConnect to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ErrorGeneral to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ErrorTimeout to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.SuccessRetry to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.SystemNavigation to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ActivityTabStayTime to AnalysisInformationCategory.NetworkServiceUsage
    )

    /**
     * 解析情報収集可否設定が有効かどうか
     * @param[eventName] イベント名列挙値
     * @return 有効の場合は [true]、無効の場合は [false]
     */
    private fun isLoggingEnable(eventName: EventName): Boolean {
        // カテゴリ取得
        val category = eventCategoryDictionary[eventName] ?: return false
        // 設定取得
        val flagList = AppSettingRepository.getPrivacySettingFlagArrayList()
        // The flag list is indexed by category, so its length must equal the number of
        // AnalysisInformationCategory values. Any other length, an empty list included, turns off
        // every event rather than risk an index out of range or a read of another category's flag.
        if (flagList.size != AnalysisInformationCategory.values().size) {
            // This message goes to LogUtil, not to Firebase, so a malformed flag list shows up
            // only in the local log while all events are being dropped.
            outputLog("isLoggingEnable", "privacySettingFlagList size is not match")
            return false
        }
        // Each flag is stored as text and parsed here, and the category's rawValue picks the
        // entry. Only the integer 1 enables logging: "1" gives true, "0" or "2" give false, and a
        // non-numeric entry such as "x" takes the null branch below.
        return when (flagList[category.rawValue].toIntOrNull()) {
            null -> {
                // A non-numeric flag is treated as disabled, the same as any value other than 1,
                // but it is also reported in the local log.
                outputLog("isLoggingEnable", "privacySettingFlag is not Int")
                false
            }

            1 -> true
            else -> false
        }
    }

    /**
     * ログ情報出力
     * @param[methodName] エラーが発生したメソッド名
     * @param[message] ログメッセージ
     */
    private fun outputLog(methodName: String, message: String) {
        // The class is final, so the tag is always "FirebaseEventLogger". It is computed on each
        // call rather than stored in a field.
        val tag = this::class.java.simpleName
        // The message is passed as the argument of a "%s" pattern, so text inside it is never used
        // as the pattern itself.
        LogUtil.log(tag, methodName, "%s", message)
    }

    /**
     * 各イベントのログ収集メソッド
     * @param[event] イベント
     * @param[eventParam] イベントパラメータ
     */
    private fun loggingEvent(event: EventName, eventParam: Bundle?) {
        // First gate: the collector-wide switch is checked before the per-category flag. When it
        // is off, neither the settings lookup nor the local log line happens.
        if (!FirebaseAnalyticsDataCollector.isAnalyticsCollectionEnabled()) return
        // Second gate: events with no category entry, or whose category flag is not 1, are
        // dropped. No log line is written unless the flag list itself is malformed.
        if (!isLoggingEnable(event)) return
        // The local line shows the Firebase event name and the Bundle's string form, or "null" for
        // parameterless events. It is written only for events that are actually sent.
        outputLog("loggingEvent", "event:${event.rawValue} param:${eventParam}")
        // Firebase receives the rawValue, not the enum constant name. Renaming a constant is
        // invisible in reports, but editing a rawValue string changes the reported event name.
        firebaseAnalytics.logEvent(event.rawValue, eventParam)
    }

    /**
     * Bluetoothペアリング開始
     */
    override fun loggingTryBluetoothPairing() {
        // Parameterless events like this one pass a null Bundle. Whether they are sent depends
        // only on the two gates in loggingEvent and on the CrashOrUseStatus flag assigned in
        // eventCategoryDictionary.
        loggingEvent(EventName.BtPairingTry, null)
    }

    /**
     * Bluetooth(初回)ペアリング完了
     */
    override fun loggingSuccessBluetoothFirstPairing() {
        // First pairing and re-pairing are separate events, so the caller decides which one
        // applies; this logger keeps no pairing history of its own.
        loggingEvent(EventName.BtFirstPairingSuccess, null)
    }

    /**
     * Bluetooth(再)ペアリング完了
     */
    override fun loggingSuccessBluetoothRePairing() {
        loggingEvent(EventName.BtRepairingSuccess, null)
    }

    /**
     * Bluetoothペアリング失敗
     */
    override fun loggingFailBluetoothPairing() {
        loggingEvent(EventName.BtPairingFail, null)
    }

    /**
     * Bluetooth再接続開始
     */
    override fun loggingTryBluetoothReconnect() {
        // The reconnect try and reconnect success are independent calls. Nothing here pairs them
        // or measures the time between them.
        loggingEvent(EventName.BtReconnectTry, null)
    }

    /**
     * Bluetooth再接続完了
     */
    override fun loggingSuccessBluetoothReconnect() {
        loggingEvent(EventName.BtReconnectSuccess, null)
    }

    /**
     * Bluetooth切断
     * @param[btCamera] BTカメラ情報管理クラス
     */
    override fun loggingBluetoothDisconnect(btCamera: BTCamera) {

        // All four values are read from the BTCamera at the moment of the call, so the event
        // records whatever that object holds when the disconnect is reported.
        val cameraName = btCamera.productName
        val cameraFwVersion = btCamera.firmwareVersionString
        val lensName = btCamera.lensProductName
        val lensFwVersion = btCamera.lensFirmwareVersionString

        val eventParam = Bundle()
        // These four key strings become the Firebase parameter names exactly as spelled. Changing
        // any of them changes the reported parameter, not just the code.
        eventParam.putString("BT_DISCONNECT_CAMERA_NAME", cameraName)
        eventParam.putString("BT_DISCONNECT_CAMERA_FW_VERSION", cameraFwVersion)
        eventParam.putString("BT_DISCONNECT_LENSE_NAME", lensName)
        eventParam.putString("BT_DISCONNECT_LENSE_FW_VERSION", lensFwVersion)

        // The Bundle is built before the gates in loggingEvent run, so it is created even when the
        // event is then dropped; the same holds for every method that builds parameters.
        loggingEvent(EventName.BtDisconnect, eventParam)
    }

    /**
     * Handover:AP AttributedからWLANによる再接続開始
     */
    override fun loggingHandoverApAttributed() {
        // All handover events share the CrashOrUseStatus category, so one privacy flag turns the
        // whole handover sequence on or off together.
        loggingEvent(EventName.BtWlanSsidAttributed, null)
    }

    /**
     * Handover:新旧SSID同一性確認処理完了
     */
    override fun loggingHandoverCompleteCheckSsid() {
        loggingEvent(EventName.BtWlanSsidCheckSameSsidComplete, null)
    }

    /**
     * Handover：SSID適用成功
     */
    override fun loggingHandoverSuccessApplySsid() {
        loggingEvent(EventName.BtWlanSsidApplySuccess, null)
    }

    /**
     * Handover：SSID適用失敗
     */
    override fun loggingHandoverFailApplySsid() {
        // Apply success and apply failure are separate event names rather than one event with a
        // result parameter, so callers must pick the matching method.
        loggingEvent(EventName.BtWlanSsidApplyFail, null)
    }

    /**
     * Handover：カメラ側にSSID存在
     */
    override fun loggingHandoverExistsSsid() {
        loggingEvent(EventName.BtWlanSsidExistsSuccess, null)
    }

    /**
     * Handover：カメラ側にSSIDなし
     */
    override fun loggingHandoverNotExistsSsid() {
        // The SSID existence check uses the Success/Fail naming: "exists" logs
        // BT_WLAN_SSID_EXISTS_SUCCESS and "not exists" logs BT_WLAN_SSID_EXISTS_FAIL.
        loggingEvent(EventName.BtWlanSsidExistsFail, null)
    }

    /**
     * Handover：Attribution成功
     */
    override fun loggingHandoverSuccessAttribution() {
        loggingEvent(EventName.BtWlanSsidAttributionSuccess, null)
    }

    /**
     * Handover：Attribution失敗
     */
    override fun loggingHandoverFailAttribution() {
        loggingEvent(EventName.BtWlanSsidAttributionFail, null)
    }

    /**
     * Handover:Open Session成功
     */
    override fun loggingHandoverSuccessOpenSession() {
        loggingEvent(EventName.BtWlanSsidOpenSessionSuccess, null)
    }

    /**
     * Handover：Open Session失敗
     */
    override fun loggingHandoverFailOpenSession() {
        loggingEvent(EventName.BtWlanSsidOpenSessionFail, null)
    }

    /**
     * Handover：処理中断（処理中断するボタンを押下）
     */
    override fun loggingHandoverSuspendTapped() {
        loggingEvent(EventName.BtWlanSsidSuspendTapped, null)
    }

    /**
     * カメラ接続
     * @param[connectCameraNum] カメラ接続台数
     */
    override fun loggingTappedCameraConnect(connectCameraNum: Int) {

        val eventParam = Bundle()
        // The count is stored as a string, not an int, so 2 connected cameras are sent as "2".
        // Switching to putInt would change the parameter's type in reports.
        eventParam.putString("BT_CONNECT_CAMERA_NUM", connectCameraNum.toString())

        loggingEvent(EventName.BtConnectCamera, eventParam)
    }

    /**
     * JPG(圧縮)転送開始
     */
    override fun loggingTransferredCompressedJpg() {
        // Manual transfer events are split by format and compression, with one event name per
        // combination and no size or count parameter.
        loggingEvent(EventName.ImgTfJpgComp, null)
    }

    /**
     * JPG(非圧縮)転送開始
     */
    override fun loggingTransferredUncompressedJpg() {
        loggingEvent(EventName.ImgTfJpgUnComp, null)
    }

    /**
     * Heif(圧縮)転送開始
     */
    override fun loggingTransferredCompressedHeif() {
        loggingEvent(EventName.ImgTfHeifComp, null)
    }

    /**
     * Heif(非圧縮)転送開始
     */
    override fun loggingTransferredUncompressedHeif() {
        loggingEvent(EventName.ImgTfHeifUnComp, null)
    }

    /**
     * Mov転送開始
     */
    override fun loggingTransferredMov() {
        loggingEvent(EventName.ImgTfMov, null)
    }

    /**
     * Mp4転送開始
     */
    override fun loggingTransferredMp4() {
        loggingEvent(EventName.ImgTfMp4, null)
    }

    /**
     * JPG(圧縮)自動転送開始
     */
    override fun loggingAutoTransferredCompressedJpg() {
        // The automatic variants differ from the manual ones only by the R_ prefix on the event
        // name; they use the same category and also carry no parameters.
        loggingEvent(EventName.RImgTfJpgComp, null)
    }

    /**
     * JPG(非圧縮)自動転送開始
     */
    override fun loggingAutoTransferredUncompressedJpg() {
        loggingEvent(EventName.RImgTfJpgUncomp, null)
    }

    /**
     * Heif(圧縮)自動転送開始
     */
    override fun loggingAutoTransferredCompressedHeif() {
        loggingEvent(EventName.RImgTfHeifComp, null)
    }

    /**
     * Heif(非圧縮)自動転送開始
     */
    override fun loggingAutoTransferredUncompressedHeif() {
        loggingEvent(EventName.RImgTfHeifUncomp, null)
    }

    /**
     * カレント1枚転送開始
     */
    override fun loggingTransferredSingleCurrentImage() {
        // Single, multi and none are separate events, and the caller chooses which one applies to
        // the transfer being started.
        loggingEvent(EventName.ImgTfCurrentSingle, null)
    }

    /**
     * カレント複数枚転送開始
     */
    override fun loggingTransferredMultiCurrentImage() {
        loggingEvent(EventName.ImgTfCurrentMulti, null)
    }

    /**
     * カレント無し転送開始
     */
    override fun loggingTransferredNoneCurrentImage() {

        loggingEvent(EventName.ImgTfCurrentNone, null)
    }

    /**
     * 画像一覧フィルタ（撮影日）を適用
     */
    override fun loggingTappedApplyDateFilter() {
        // The date and folder filters send no detail, while the rating, file type and subject
        // filters below attach the chosen value.
        loggingEvent(EventName.ImgTfFilterDate, null)
    }

    /**
     * 画像一覧フィルタ（評価）を適用
     * @param[rating] 星評価
     */
    override fun loggingTappedApplyRatingFilter(rating: UShort) {
        val eventParam = Bundle()
        // The UShort is widened to Int for the Bundle. Every UShort value from 0 to 65535 fits, so
        // a rating of 5 is sent as 5.
        eventParam.putInt("IMG_TF_FILTER_RATING_DETAIL", rating.toInt())
        loggingEvent(EventName.ImgTfFilterRating, eventParam)
    }

    /**
     * 画像一覧フィルタ（フォルダ）を適用
     */
    override fun loggingTappedApplyFolderFilter() {
        loggingEvent(EventName.ImgTfFilterFolder, null)
    }

    /**
     * 画像一覧フィルタ（ファイルタイプ）を適用
     * @param[format] フォーマット
     */
    override fun loggingTappedApplyFileTypeFilter(format: UShort) {

        val eventParam = Bundle()
        // The format code is widened the same way as the rating and sent unchanged as an Int.
        eventParam.putInt("IMG_TF_FILTER_FILETYPE_DETAIL", format.toInt())
        loggingEvent(EventName.ImgTfFilterFiletype, eventParam)
    }

    /**
     * 画像一覧フィルタ（被写体）を適用
     * @param[subject] 被写体
     */
    override fun loggingTappedApplySubjectFilter(subject: UInt) {
        val eventParam = Bundle()
        // The UInt is widened to Long because values above 2147483647 do not fit in a signed Int.
        // For example, 4294967295u is sent as 4294967295 rather than wrapping to -1.
        eventParam.putLong("IMG_TF_FILTER_SUBJECT_DETAIL", subject.toLong())
        loggingEvent(EventName.ImgTfFilterSubject, eventParam)
    }

    /**
     * バックアップ処理完了
     */
    override fun loggingSuccessBackup() {
        // Backup and restore carry no parameters, and EventName has only success entries for them,
        // with no matching failure event.
        loggingEvent(EventName.BrBackupSuccess, null)
    }

    /**
     * リストア処理完了
     */
    override fun loggingSuccessRestore() {
        loggingEvent(EventName.BrRestoreSuccess, null)
    }

    /**
     * リモートレリーズホールド開始
     */
    override fun loggingStartRemoteReleaseHold() {
        // Start and stop of the remote release hold are separate events; nothing here measures how
        // long the hold lasted.
        loggingEvent(EventName.BtReleaseStart, null)
    }

    /**
     * リモートレリーズホールド停止
     */
    override fun loggingStopRemoteReleaseHold() {
        loggingEvent(EventName.BtReleaseStop, null)
    }

    /**
     * シャッターボタン押下（写真撮影開始）
     */
    override fun loggingTappedReleaseStill() {
        loggingEvent(EventName.LvReleaseStill, null)
    }

    /**
     * 録画ボタン押下
     */
    override fun loggingTappedReleaseMovie() {
        loggingEvent(EventName.LvReleaseMovie, null)
    }

    /**
     * ログアップロード完了（Bluetooth経由）
     * @param[logUploadKbps] 転送速度
     */
    override fun loggingSuccessLogUploadBluetooth(logUploadKbps: Double) {

        // The speed is rounded to three decimals before it is stored as a Double. For example,
        // 123.45678 becomes 123.457.
        val logUploadKbpsRound = roundByDigit(logUploadKbps, 3.0)

        val eventParam = Bundle()
        eventParam.putDouble("LOG_UPLOAD_BT_SPEED", logUploadKbpsRound) // Kbps
        loggingEvent(EventName.LogUploadBtSuccess, eventParam)

    }

    /**
     * ログアップロード完了（Wi-Fi経由）
     * @param[logUploadKbps] 転送速度
     */
    override fun loggingSuccessLogUploadWlan(logUploadKbps: Double) {

        // This uses the same rounding and Double type as the Bluetooth upload, under a
        // WLAN-specific key so that the two transports stay separate parameters.
        val logUploadKbpsRound = roundByDigit(logUploadKbps, 3.0)

        val eventParam = Bundle()
        eventParam.putDouble("LOG_UPLOAD_WLAN_SPEED", logUploadKbpsRound) // Kbps
        loggingEvent(EventName.LogUploadWlanSuccess, eventParam)
    }

    /**
     * ログアップロード完了（サーバーに対して）
     * @param[logUploadKbps] 転送速度
     */
    override fun loggingSuccessLogUploadServer(logUploadKbps: Double) {

        // The server upload follows the same pattern; only the event name and the parameter key
        // differ.
        val logUploadKbpsRound = roundByDigit(logUploadKbps, 3.0)

        val eventParam = Bundle()
        eventParam.putDouble("LOG_UPLOAD_SERVER_SPEED", logUploadKbpsRound) // Kbps
        loggingEvent(EventName.LogUploadServerSuccess, eventParam)
    }

    /**
     * 製品のFW更新完了（XAppがダウンロード）
     * @param[FwUpVersion] ダウンロードバージョン
     * @param[downloadKbps] 転送速度
     */
    override fun loggingFinishedFwUpDownload(FwUpVersion: String, downloadKbps: Double) {

        // Only the speed is rounded; the firmware version string is sent as given.
        val downloadKbpsRound = roundByDigit(downloadKbps, 3.0)

        val eventParam = Bundle()
        // The FWUP_FW_VERSION key is shared with the transfer-to-camera event below, so the same
        // parameter name appears on both FWUP_DOWNLOAD and FWUP_COMPLETE.
        eventParam.putString("FWUP_FW_VERSION", FwUpVersion)
        eventParam.putDouble("FWUP_DOWNLOAD_TRANS_SPEED", downloadKbpsRound)
        loggingEvent(EventName.FwUpDownload, eventParam)
    }

    /**
     * 製品のFW更新完了（カメラ側に転送）
     * @param[FwUpVersion] ダウンロードバージョン
     */
    override fun loggingFinishedFwUpTransferToCamera(FwUpVersion: String) {

        val eventParam = Bundle()
        eventParam.putString("FWUP_FW_VERSION", FwUpVersion)
        // Unlike the download event, no speed is recorded for the transfer to the camera.
        loggingEvent(EventName.FwUpComplete, eventParam)
    }

    /**
     * プライバシーポリシーを読む
     * @param[privacyPolicyReadTime] プライバシーポリシーを読んだ時間（秒）
     */
    override fun loggingReadPrivacyPolicy(privacyPolicyReadTime: Double) {

        // The reading time in seconds is rounded to three decimals, so 42.12345 becomes 42.123.
        val privacyPolicyReadTimeRound = roundByDigit(privacyPolicyReadTime, 3.0)

        val eventParam = Bundle()
        eventParam.putDouble("PRIVACY_POLICY_READ_TIME", privacyPolicyReadTimeRound)
        loggingEvent(EventName.PrivacyPolicyRead, eventParam)
    }

    /**
     * 利用規約を読む
     * @param[teamsOfServiceReadTime] 利用規約を読んだ時間（秒）
     */
    override fun loggingReadTermsOfService(teamsOfServiceReadTime: Double) {

        // The terms-of-service reading time is handled the same way as the privacy policy time,
        // under its own event and key.
        val teamsOfServiceReadTimeRound = roundByDigit(teamsOfServiceReadTime, 3.0)

        val eventParam = Bundle()
        eventParam.putDouble("TERMS_OF_SERVICE_READ_TIME", teamsOfServiceReadTimeRound)
        loggingEvent(EventName.TermsOfServiceRead, eventParam)
    }

    /**
     * ベルーンから「データのログ収集」を適用
     */
    override fun loggingTappedApplyLogSettingFromBalloon() {

        loggingEvent(EventName.LogSettingBalloon, null)
    }

    /**
     * プライバシー設定を適用（ユーザによるプライバシー設定）
     * @param[value] 選択した設定値
     * */
    override fun loggingTappedApplyLogSetting(value: Long) {

        val eventParam = Bundle()
        // The selected value is sent as a Long without any mapping. This event is itself gated by
        // the CrashOrUseStatus flag, so it is sent only if that flag is already 1 when the call
        // runs.
        eventParam.putLong("LOG_SETTING_DETAIL", value)
        loggingEvent(EventName.LogSetting, eventParam)
    }

    /**
     * タイムライン画面で最初の日付カードを表示
     */
    override fun loggingTimelineDisplayedFirstDateCard() {

        loggingEvent(EventName.LogTimelineDateCardView, null)
    }

    /**
     * タイムライン画面でカードをタップ
     * @param[cardType] カードタイプ
     * @param[cardLocalDate] カードの日付
     * @param[cardPriority] カードの優先度
     * @param[cardUrl] 外部URL
     */
    override fun loggingTappedTimelineCard(cardType: TimelineCardType, cardLocalDate: String, cardPriority: Int, cardUrl: String) {

        val eventParam = Bundle()
        // The card type is sent as its rawValue, and the date and URL pass through unchanged. Like
        // the other card and map events, this one is gated by the NetworkServiceUsage flag, unlike
        // the date card view event above.
        eventParam.putString("LOG_TIMELINE_TAP_CARD_TYPE", cardType.rawValue)
        eventParam.putString("LOG_TIMELINE_TAP_CARD_DATE", cardLocalDate)
        // Priority is stored as an Int, whereas the camera count and the photo count elsewhere are
        // stored as strings.
        eventParam.putInt("LOG_TIMELINE_TAP_CARD_PRIORITY", cardPriority)
        eventParam.putString("LOG_TIMELINE_TAP_CARD_URL", cardUrl)
        loggingEvent(EventName.LogTimelineTapCard, eventParam)
    }

    /**
     * タイムライン画面でマップの操作
     * @param[markerNum] マーカー数
     */
    override fun loggingOperatedTimelineZoomMap(markerNum: Int) {

        val eventParam = Bundle()
        // The marker count is stored as an Int parameter.
        eventParam.putInt("LOG_TIMELINE_MAP_EVENT_POINT_NUM", markerNum)
        loggingEvent(EventName.LogTimelineMapEvent, eventParam)
    }

    /**
     * 写真のタイムライン画面で典型サムネイルの交換処理完了
     * @param[cameraModelName] InitialCameraに設定されたカメラのモデル名
     */
    override fun loggingSuccessExchangeTimelineTypicalThumbnail(cameraModelName: String) {

        // An empty model name sends the event with no Bundle at all, rather than a Bundle holding
        // an empty value, so in that case the parameter is simply absent.
        if (cameraModelName.isEmpty()) {
            loggingEvent(EventName.LogTimelineTypicalThumbnailExchange, null)
        } else {
            val eventParam = Bundle()
            eventParam.putString("LOG_TIMELINE_TYPICAL_THUMBNAIL_DSCMODEL", cameraModelName)
            loggingEvent(EventName.LogTimelineTypicalThumbnailExchange, eventParam)
        }
    }

    /**
     * タイムライン画面でphotosに遷移する直前
     * @param[photos] 遷移前10m以内に撮影されたPhotos数
     */
    override fun loggingTimelineScrolledPhotosView(photos: Int) {

        val eventParam = Bundle()
        // The photo count is converted to a string, so 7 is sent as "7".
        eventParam.putString("LOG_TIMELINE_SCROLL_PHOTOS_VIEW_NUM", photos.toString())
        loggingEvent(EventName.LogTimelineScrollPhotosView, eventParam)
    }

    /**
     * カメラロール：取込直後自動ダウンロード料確定
     * @param[cameraInfoDownloadSec] カメラ機種情報ダウンロード完了時間（秒）
     */
    override fun loggingSuccessCameraInfoDownload(cameraInfoDownloadSec: Double) {

        // The time is rounded to three decimals and then stored as text: 1.23456 seconds becomes
        // 1.235 and is sent as "1.235". The other durations stay Doubles.
        val cameraInfoDownloadSecRound = roundByDigit(cameraInfoDownloadSec, 3.0)

        val eventParam = Bundle()
        eventParam.putString("CAMERA_INFO_DOWNLOAD_SEC", cameraInfoDownloadSecRound.toString())
        loggingEvent(EventName.CameraInfoDownload, eventParam)
    }

    /**
     * ユーザ情報のバックアップ完了
     * @param[downloadFileSizeSum] ファイルダウンロードサイズ合計[Byte]
     * @param[downloadTimeSec] ファイルダウンロードにかかった時間（秒）
     */
    override fun loggingFinishedUserdataBackup(downloadFileSizeSum: Long, downloadTimeSec: Double) {

        // Only the time is rounded; the total size in bytes is sent unchanged as a Long.
        val downloadTimeSecRound = roundByDigit(downloadTimeSec, 3.0)

        val eventParam = Bundle()
        eventParam.putLong("USERDATA_BACKUP_DOWNLOAD_SIZE", downloadFileSizeSum)
        eventParam.putDouble("USERDATA_BACKUP_DOWNLOAD_SEC", downloadTimeSecRound)
        // This event falls under NetworkServiceUsage, so it depends on a different privacy flag
        // than the backup and restore success events.
        loggingEvent(EventName.UserdataBackupGoogleDrive, eventParam)
    }

    /**
     * 画面表示
     * @param[screenID] 画面ID
     */
    override fun loggingDisplayScreen(screenID: String) {
        val eventParam = Bundle()
        // The screen ID is sent verbatim; the callers supply the identifier format.
        eventParam.putString("SCREEN_VIEW_ID", screenID)
        loggingEvent(EventName.Screen, eventParam)
    }

    /**
     * ボタンタップ
     * @param[screenID] 画面ID
     * @param[buttonID] ボタンID
     */
    override fun loggingTapped(screenID: String, buttonID: String) {
        // The two IDs are joined with a hyphen, so screen "S01" and button "OK" give "S01-OK". The
        // result goes to the single-string overload, so both forms produce the same BUTTON_TAP_ID
        // parameter.
        loggingTapped("$screenID-$buttonID")
    }

    /**
     * ボタンタップ
     * @param[buttonIDWithScreenID] 画面ID-ボタンID
     */
    override fun loggingTapped(buttonIDWithScreenID: String) {
        val eventParam = Bundle()
        eventParam.putString("BUTTON_TAP_ID", buttonIDWithScreenID)
        loggingEvent(EventName.Button, eventParam)
    }

    /**
     * リンクテキストタップ
     * @param[link] リンク文字列
     */
    override fun loggingTappedTextLink(link: String) {
        val eventParam = Bundle()
        // The link text itself is sent as the parameter value.
        eventParam.putString("LINK_TAP_STRING", link)
        loggingEvent(EventName.Link, eventParam)
    }

    /**
     * テキスト編集
     * @param[screenID] 画面ID
     * @param[stringLength] 記入文字数
     */
    override fun loggingEditedText(screenID: String, stringLength: Int) {
        // The screen ID and the character count are joined with a hyphen, so screen "S01" with 12
        // characters gives "S01-12". That string goes to the private overload below.
        loggingEditedText("$screenID-$stringLength")
    }

    /**
     * テキスト編集
     * @param[screenID] 画面ID
     * @param[fieldID] フィールドID
     * @param[stringLength] 記入文字数
     */
    override fun loggingEditedText(screenID: String, fieldID: String, stringLength: Int) {
        // In the three-part form, "S01", field "NAME" and 12 give "S01-NAME-12". It is stored
        // under the same STRING_EDIT_NUM key as the two-part form.
        loggingEditedText("$screenID-$fieldID-$stringLength")
    }

    /**
     * テキスト編集
     * @param[paramStringEditNum] イベントパラメータ
     */
    private fun loggingEditedText(paramStringEditNum: String) {
        val eventParam = Bundle()
        // Both public edit overloads end here. The StringEdit event is gated by the
        // NetworkServiceUsage flag, not by CrashOrUseStatus.
        eventParam.putString("STRING_EDIT_NUM", paramStringEditNum)
        loggingEvent(EventName.StringEdit, eventParam)
    }

    /**
     * システム障害
     * @param[errorCode] エラーコード
     */
    override fun loggingSystemError(errorCode: String) {

        val eventParam = Bundle()
        // The system error code is a plain string. The other error events instead take an
        // ErrorCode and prefix it with the screen ID.
        eventParam.putString("ERROR_SYS_CODE", errorCode)
        loggingEvent(EventName.ErrorSys, eventParam)
    }

    /**
     * カメラ接続エラー
     * @param[screenID] 画面ID
     * @param[errorCode] エラーコード
     */
    override fun loggingCameraConnectError(screenID: String, errorCode: ErrorCode) {

        // The screen ID and the ErrorCode's rawValue are joined with a hyphen, so "S01" and a
        // rawValue of 100 give "S01-100".
        val errorCodeWithScreenID = "$screenID-${errorCode.rawValue}"

        val eventParam = Bundle()
        eventParam.putString("ERROR_CAMERA_CONNECT_CODE", errorCodeWithScreenID)
        loggingEvent(EventName.ErrorCameraConnect, eventParam)
    }

    /**
     * サーバ接続エラー
     * @param[screenID] 画面ID
     * @param[errorCode] エラーコード
     */
    override fun loggingServerConnectError(screenID: String, errorCode: ErrorCode) {
        // This uses the same screen-prefixed format as the camera connect error, under the
        // ERROR_SERVER_CONNECT_CODE key.
        val errorCodeWithScreenID = "$screenID-${errorCode.rawValue}"

        val eventParam = Bundle()
        eventParam.putString("ERROR_SERVER_CONNECT_CODE", errorCodeWithScreenID)
        loggingEvent(EventName.ErrorServerConnect, eventParam)
    }

    /**
     * その他のエラー（ディスク容量不足など）
     * @param[screenID] 画面ID
     * @param[errorCode] エラーコード
     */
    override fun loggingGeneralError(screenID: String, errorCode: ErrorCode) {
        val errorCodeWithScreenID = "$screenID-${errorCode.rawValue}"

        val eventParam = Bundle()
        // The general error uses the same "screen-code" value; only the event name and the key
        // differ.
        eventParam.putString("ERROR_GENERAL_CODE", errorCodeWithScreenID)
        loggingEvent(EventName.ErrorGeneral, eventParam)
    }

    /**
     * タイムアウト  ※再試行しても失敗する可能性あり
     * @param[screenID] 画面ID
     * @param[errorCode] エラーコード
     */
    override fun loggingTimeout(screenID: String, errorCode: ErrorCode) {

        val errorCodeWithScreenID = "$screenID-${errorCode.rawValue}"

        val eventParam = Bundle()
        // Unlike the other error keys, this one has no _CODE suffix, but its value still holds the
        // screen ID and the error code joined by a hyphen.
        eventParam.putString("ERROR_TIMEOUT", errorCodeWithScreenID)
        loggingEvent(EventName.ErrorTimeout, eventParam)
    }

    /**
     * リトライ成功
     * @param[retryCount] リトライ回数
     * @param[screenID] 画面ID
     * @param[processName] 処理名
     */
    override fun loggingSuccessRetry(retryCount: Int, screenID: String, processName: String) {

        // The screen ID prefixes the process name, so "S01" and "upload" give "S01-upload". The
        // retry count goes in its own Int parameter.
        val processNameWithScreenID = "$screenID-$processName"

        val eventParam = Bundle()
        eventParam.putInt("SUCCESS_RETRY_COUNT", retryCount)
        eventParam.putString("SUCCESS_RETRY_PROCESS_NAME", processNameWithScreenID)
        loggingEvent(EventName.SuccessRetry, eventParam)
    }

    /**
     * システム的な遷移
     * @param[screenID] 画面ID
     */
    override fun loggingSystemNavigation(screenID: String) {
        val eventParam = Bundle()
        // The key is SCREEN_ID, which is distinct from the SCREEN_VIEW_ID key used by
        // loggingDisplayScreen, so screen views and system navigations report the screen under
        // different parameter names.
        eventParam.putString("SCREEN_ID", screenID)
        loggingEvent(EventName.SystemNavigation, eventParam)
    }

    /**
     * Activityタブの滞在時間
     * @param[stayTimeSec] 滞在時間（秒）
     */
    override fun loggingActivityTabStayTime(stayTimeSec: Double) {

        // The stay time in seconds is rounded to three decimals, and the event is gated by the
        // NetworkServiceUsage flag.
        val stayTimeSecRound = roundByDigit(stayTimeSec, 3.0)

        val eventParam = Bundle()
        eventParam.putDouble("STAY_TIME", stayTimeSecRound)
        loggingEvent(EventName.ActivityTabStayTime, eventParam)
    }

    /**
     * 小数点以下の指定桁数で四捨五入を行う
     * @param[value] 丸めたい値
     * @param[digit] 小数点以下の桁数
     * @return 丸めた後の値
     */
    private fun roundByDigit(value: Double, digit: Double): Double {

        // This is the scale factor, 10 to the power of digit; with digit 3.0 it is 1000.0. Every
        // caller in this class passes 3.0.
        val digit_range = Math.pow(10.0, digit)

        // The value is scaled, rounded to a whole number with Math.rint, then scaled back: 2.71828
        // gives 2718.28, then 2718.0, then 2.718. An exact tie goes to the even neighbour, so a
        // scaled 2.5 becomes 2.0 and 3.5 becomes 4.0.
        return (Math.rint(value * digit_range) / digit_range)
    }

    /**
     * FirebaseEvent一覧
     * @property[rawValue] FirebaseEvent文字列値
     */
    private enum class EventName(val rawValue: String) {
        // Bluetooth
        BtPairingTry("BT_PAIRING_TRY"), // Bluetoothペアリング開始
        /**
         * Each rawValue is the event name sent to Firebase. Every constant also needs an entry in
         * eventCategoryDictionary, or loggingEvent drops it before sending.
         */
        BtFirstPairingSuccess("BT_FIRST_PAIRING_SUCCESS"), // Bluetooth（初回）ペアリング完了
        BtRepairingSuccess("BT_REPAIRING_SUCCESS"), // Bluetooth（再）ペアリング完了
        BtPairingFail("BT_PAIRING_FAIL"), // Bluetoothペアリング失敗
        BtReconnectTry("BT_RECONNECT_TRY"), // Bluetooth再接続開始
        BtReconnectSuccess("BT_RECONNECT_SUCCESS"), // Bluetooth再接続完了
        BtDisconnect("BT_DISCONNECT"), // Bluetooth切断

        // WLAN
        BtWlanSsidAttributed("BT_WLAN_SSID_ATTRIBUTED"),
        /**
         * These are the names sent by the handover methods above. The success and failure outcomes
         * of one step are separate names rather than one name with a result parameter.
         */
        BtWlanSsidCheckSameSsidComplete("BT_WLAN_SSID_CHECK_SAME_SSID_COMPLETE"),
        BtWlanSsidApplySuccess("BT_WLAN_SSID_APPLY_SUCCESS"),
        BtWlanSsidApplyFail("BT_WLAN_SSID_APPLY_FAIL"),
        BtWlanSsidExistsSuccess("BT_WLAN_SSID_EXISTS_SUCCESS"),
        BtWlanSsidExistsFail("BT_WLAN_SSID_EXISTS_FAIL"),
        BtWlanSsidAttributionSuccess("BT_WLAN_SSID_ATTRIBUTION_SUCCESS"),
        BtWlanSsidAttributionFail("BT_WLAN_SSID_ATTRIBUTION_FAIL"),
        /**
         * OPENSESSION is written as one word in the event name, although the constant name splits
         * it.
         */
        BtWlanSsidOpenSessionSuccess("BT_WLAN_SSID_OPENSESSION_SUCCESS"),
        BtWlanSsidOpenSessionFail("BT_WLAN_SSID_OPENSESSION_FAIL"),
        BtWlanSsidSuspendTapped("BT_WLAN_SSID_SUSPEND_TAPPED"), // 処理中断（処理中断するボタンを押下）

        // カメラ接続
        BtConnectCamera("BT_CONNECT_CAMERA"), // カメラ接続

        // 画像転送
        ImgTfJpgComp("IMG_TF_JPG_COMP"), // JPG（圧縮）転送開始
        ImgTfJpgUnComp("IMG_TF_JPG_UNCOMP"), // JPG（非圧縮）転送開始
        ImgTfHeifComp("IMG_TF_HEIF_COMP"), // Heif（圧縮）転送開始
        ImgTfHeifUnComp("IMG_TF_HEIF_UNCOMP"), // Heif（非圧縮）転送開始
        ImgTfMov("IMG_TF_MOV"), // mov転送開始
        ImgTfMp4("IMG_TF_MP4"), //  Mp4転送開始
        RImgTfJpgComp("R_IMG_TF_JPG_COMP"), // JPG（圧縮）自動転送開始
        RImgTfJpgUncomp("R_IMG_TF_JPG_UNCOMP"), // JPG（非圧縮）自動転送開始
        RImgTfHeifComp("R_IMG_TF_HEIF_COMP"), // Heif（圧縮）自動転送開始
        RImgTfHeifUncomp("R_IMG_TF_HEIF_UNCOMP"), // Heif（非圧縮）自動転送開始

        // カレント転送
        ImgTfCurrentSingle("IMG_TF_CURRENT_SINGLE"), // カレント1枚転送開始
        ImgTfCurrentMulti("IMG_TF_CURRENT_MULTI"), // カレント複数枚転送開始
        ImgTfCurrentNone("IMG_TF_CURRENT_NONE"), // カレント無し転送開始

        // 絞り込み
        ImgTfFilterDate("IMG_TF_FILTER_DATE"),
        ImgTfFilterRating("IMG_TF_FILTER_RATING"),
        ImgTfFilterFolder("IMG_TF_FILTER_FOLDER"),
        ImgTfFilterFiletype("IMG_TF_FILTER_FILETYPE"),
        ImgTfFilterSubject("IMG_TF_FILTER_SUBJECT"),

        // バックアップ＆リストア
        BrBackupSuccess("BR_BACKUP_SUCCESS"), // バックアップ処理完了
        BrRestoreSuccess("BR_RESTORE_SUCCESS"), // リストア処理完了

        // 遠隔レリーズ
        BtReleaseStart("BT_RELEASE_START"), // リモートレリーズホールド開始
        BtReleaseStop("BT_RELEASE_STOP"), // リモートレリーズホールド停止

        // ライブビュー
        LvReleaseStill("LV_RELEASE_STILL"), // シャッターボタン押下（写真撮影開始）
        LvReleaseMovie("LV_RELEASE_MOVIE"), // 録画ボタン押下

        // ログ送信
        LogUploadBtSuccess("LOG_UPLOAD_BT_SUCCESS"), // ログアップロード完了（Bluetooth経由）
        LogUploadWlanSuccess("LOG_UPLOAD_WLAN_SUCCESS"), // ログアップロード完了（Wi-Fi経由）
        LogUploadServerSuccess("LOG_UPLOAD_SERVER_SUCCESS"), // ログアップロード完了（サーバーに対して）

        // 製品のFWアップデート
        FwUpDownload("FWUP_DOWNLOAD"), // 製品のFW更新完了（XAppがダウンロード）
        FwUpComplete("FWUP_COMPLETE"), // 製品のFW更新完了（カメラ側に転送）

        // プライバシーポリシー
        PrivacyPolicyRead("PRIVACY_POLICY_READ"), // プライバシーポリシーを読む

        // 利用規約
        TermsOfServiceRead("TERMS_OF_SERVICE_READ"), // 利用規約を読む

        // プライバシーの設定
        LogSettingBalloon("LOG_SETTING_BALLOON"), // ベルーンから「データのログ収集」を適用
        LogSetting("LOG_SETTING"), // プライバシー設定を適用（ユーザによるプライバシー設定）

        // タイムライン画面で日付カードを表示
        LogTimelineDateCardView("LOG_TIMELINE_DATECARD_VIEW"),
        /**
         * From this entry through ScrollPhotosView, the timeline events map to
         * NetworkServiceUsage, while the date card view entry above maps to CrashOrUseStatus.
         */
        LogTimelineTapCard("LOG_TIMELINE_TAP_CARD"), // タイムライン画面でカードをタップ
        LogTimelineMapEvent("LOG_TIMELINE_MAP_EVENT"), // タイムライン画面でマップの操作
        LogTimelineTypicalThumbnailExchange("LOG_TIMELINE_TYPICAL_THUMBNAIL_EXCHANGE"), // 写真のタイムライン画面で典型サムネイルの交換処理完了
        LogTimelineScrollPhotosView("LOG_TIMELINE_SCROLL_PHOTOS_VIEW"), // タイムライン画面でphotosに遷移する直前

        // カメラ機種情報ダウンロード
        CameraInfoDownload("CAMERA_INFO_DOWNLOAD"), // カメラロール：取込直後自動ダウンロード料確定

        //　ユーザ情報のバックアップ
        UserdataBackupGoogleDrive("USERDATA_BACKUP_GOOGLEDRIVE"),

        // 共通イベント
        Screen("SCREEN"), // 画面表示
        Button("BUTTON"), // ボタンタップ
        Link("LINK"), // リンクテキストタップ
        StringEdit("STRING_EDIT"), // テキスト編集

        // エラーイベント
        ErrorSys("ERROR_SYS"), // システム障害
        ErrorCameraConnect("ERROR_CAMERA_CONNECT"), // カメラ接続エラー
        ErrorServerConnect("ERROR_SERVER_CONNECT"), // サーバ接続エラー
        ErrorGeneral("ERROR_GENERAL"), // その他のエラー（ディスク容量不足など）
        ErrorTimeout("ERROR_TIMEOUT"), // タイムアウト  ※再試行しても失敗する可能性あり
        SuccessRetry("SUCCESS_RETRY"), // リトライ成功

        // 画面直接遷移
        SystemNavigation("ANDROID_BACK_BUTTON_GESTURE"), // システム的な遷移

        // Activityタブの滞在時間
        ActivityTabStayTime("ACTIVITY_TAB_STAY_TIME")
    }
}
