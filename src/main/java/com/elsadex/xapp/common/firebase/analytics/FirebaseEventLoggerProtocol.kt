package com.elsadex.xapp.common.firebase.analytics

import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.timeline.TimelineCardType

/**
 * Contract for recording analytics events; each method maps to one event, and the parameters carry
 * the values reported with it. Transfer logging is split into manual and auto variants, with auto
 * variants existing only for JPG and HEIF, not for MOV or MP4.
 */
interface FirebaseEventLoggerProtocol {
    /** 転送-圧縮JPG */
    fun loggingTransferredCompressedJpg()
    /** 転送-非圧縮JPG */
    fun loggingTransferredUncompressedJpg()
    /** 転送-圧縮HEIF */
    fun loggingTransferredCompressedHeif()
    /** 転送-非圧縮HEIF */
    fun loggingTransferredUncompressedHeif()
    /** 転送-MOV */
    fun loggingTransferredMov()
    /** 転送-MP4 */
    fun loggingTransferredMp4()

    /** 自動転送-圧縮JPG */
    fun loggingAutoTransferredCompressedJpg()
    /** 自動転送-非圧縮JPG */
    fun loggingAutoTransferredUncompressedJpg()
    /** 自動転送-圧縮HEIF */
    fun loggingAutoTransferredCompressedHeif()
    /** 自動転送-非圧縮HEIF */
    fun loggingAutoTransferredUncompressedHeif()

    /** リトライ成功
     * @param retryCount リトライ回数
     * @param screenID 画面ID
     * @param processName 処理名
     * */
    fun loggingSuccessRetry(retryCount: Int, screenID: String, processName: String)

    /** 一般エラー
     * @param errorCode エラーコード
     * */
    fun loggingGeneralError(screenID: String, errorCode: ErrorCode)

    /** カメラ接続エラー
     * @param errorCode エラーコード
     * */
    fun loggingCameraConnectError(screenID: String, errorCode: ErrorCode)

    /** サーバー接続エラー
     * @param errorCode エラーコード
     * */
    fun loggingServerConnectError(screenID: String, errorCode: ErrorCode)

    /** タイムアウト
     * @param errorCode エラーコード
     * */
    fun loggingTimeout(screenID: String, errorCode: ErrorCode)

    /** カメラ接続タップ
     * @param connectCameraNum カメラの台数
     * */
    fun loggingTappedCameraConnect(connectCameraNum: Int)

    /** リストア成功
     *
     * */
    fun loggingSuccessRestore()

    /** バックアップ成功
     *
     * */
    fun loggingSuccessBackup()

    /**
     * 表示画面ID
     * @param screenID 画面ID
     * */
    fun loggingDisplayScreen(screenID: String)

    /**
     * レリーズ(静止画)
     * */
    fun loggingTappedReleaseStill()

    /**
     * レリーズ(動画)
     * */
    fun loggingTappedReleaseMovie()

    /**
     * リモートレリーズ押下開始
     * */
    fun loggingStartRemoteReleaseHold()

    /**
     * リモートレリーズ押下終了
     * */
    fun loggingStopRemoteReleaseHold()

    /**
     * Bluetooth初回ペアリング成功
     * */
    fun loggingSuccessBluetoothFirstPairing()

    /**
     * Bluetooth再ペアリング成功
     * */
    fun loggingSuccessBluetoothRePairing()

    /**
     * Bluetooth再接続成功
     * */
    fun loggingSuccessBluetoothReconnect()

    /**
     * ログアップロード-Bluetooth
     * @param logUploadKbps ログサイズ / 時間 (kbps)
     * */
    fun loggingSuccessLogUploadBluetooth(logUploadKbps: Double)

    /**
     * アプリ操作-ボタンタップ数
     * @param screenID 画面ID
     * @param buttonID ボタン名
     * */
    fun loggingTapped(screenID: String, buttonID: String)

    /**
     * 画面＋ボタンID
     * @param buttonIDWithScreenID 画面IDとボタンIDをつなげたもの
     * */
    fun loggingTapped(buttonIDWithScreenID: String)

    /**
     * タイムライン-カードタップ
     * */
    fun loggingTappedTimelineCard(cardType: TimelineCardType, cardLocalDate: String, cardPriority: Int, cardUrl: String)

    /**
     * ログ設定反映ボタンタップ
     * */
    fun loggingTappedApplyLogSetting(value: Long)

    /**
     * フィルタ-サブジェクトフィルタ反映ボタンタップ
     * */
    fun loggingTappedApplySubjectFilter(subject: UInt)

    /**
     * フィルタ-ファイル形式フィルタ反映ボタンタップ
     * */
    fun loggingTappedApplyFileTypeFilter(format: UShort)

    /**
     * フィルタ-レイティングフィルタ反映ボタンタップ
     * */
    fun loggingTappedApplyRatingFilter(rating: UShort)

    /**
     * バルーンからのログ設定反映ボタンタップ
     * */
    fun loggingTappedApplyLogSettingFromBalloon()

    /**
     * タイムライン-写真ビュースクロール
     * @param photos 撮影枚数
     * */
    fun loggingTimelineScrolledPhotosView(photos: Int)

    /**
     * タイムライン-最初の日付カード表示
     * */
    fun loggingTimelineDisplayedFirstDateCard()

    /**
     * タブ滞在時間
     * @param stayTimeSec 経過時間(秒)
     * */
    fun loggingActivityTabStayTime(stayTimeSec: Double)

    /**
     * タイムライン-マップ操作 マップマーカー数
     * */
    fun loggingOperatedTimelineZoomMap(markerNum: Int)

    /**
     * 規約-読了時間
     * */
    fun loggingReadTermsOfService(teamsOfServiceReadTime: Double)

    /**
     * プライバシーポリシー-読了時間
     * */
    fun loggingReadPrivacyPolicy(privacyPolicyReadTime: Double)

    /**
     * ファームウェアアップデート-カメラへの転送完了
     * @param filePath ファイルパス
     * */
    fun loggingFinishedFwUpTransferToCamera(
        filePath: String,
    )

    /**
     * ユーザデータバックアップ-完了
     * @param downloadFileSizeSum ダウンロードファイルサイズ総量
     * @param downloadTimeSec ダウンロード時間
     * */
    fun loggingFinishedUserdataBackup(downloadFileSizeSum: Long, downloadTimeSec: Double)

    /**
     * ファームウェアアップデート-ダウンロード完了
     * @param filePath ファイルパス
     * @param downloadTimeSec ダウンロードにかかった時間
     * */
    fun loggingFinishedFwUpDownload(filePath: String, downloadTimeSec: Double)

    /**
     * サーバー-ログアップロード（送信レート）
     * @param logUploadKbps ログサイズ / 時間 (kbps)
     * */
    fun loggingSuccessLogUploadServer(logUploadKbps: Double)

    /**
     * ハンドオーバー-AP割り当て済み
     * */
    fun loggingHandoverApAttributed()

    /**
     * ハンドオーバーSSID適用成功
     * */
    fun loggingHandoverSuccessApplySsid()

    /**
     * ハンドオーバーSSID適用失敗
     * */
    fun loggingHandoverFailApplySsid()

    /**
     * ハンドオーバーSSID存在
     * */
    fun loggingHandoverExistsSsid()

    /**
     * ハンドオーバーSSID非存在
     * */
    fun loggingHandoverNotExistsSsid()

    /**
     * ハンドオーバー割り当て成功
     * */
    fun loggingHandoverSuccessAttribution()

    /**
     * ハンドオーバー割り当て失敗
     * */
    fun loggingHandoverFailAttribution()

    /**
     * ハンドオーバーセッション成功
     * */
    fun loggingHandoverSuccessOpenSession()

    /**
     * ハンドオーバーセッション失敗
     * */
    fun loggingHandoverFailOpenSession()

    /**
     * ハンドオーバー中断タップ
     * */
    fun loggingHandoverSuspendTapped()

    /** ハンドオーバーSSIDチェック完了
     *
     * */
    fun loggingHandoverCompleteCheckSsid()

    /**
     * ペアリング失敗数
     * */
    fun loggingFailBluetoothPairing()

    /**
     * Bluetooth切断
     * @param btCamera 切断したカメラ
     * */
    fun loggingBluetoothDisconnect(btCamera: BTCamera)

    /**
     * システムエラー
     * @param errorCode エラーコード
     * */
    fun loggingSystemError(errorCode: String)

    /**
     * システムナビゲーション
     * */
    fun loggingSystemNavigation(screenID: String)

    /**
     * ペアリング試行
     * */
    fun loggingTryBluetoothPairing()

    /**
     * Bluetooth再接続試行
     * */
    fun loggingTryBluetoothReconnect()

    /**
     * 文字列入力 （画面ID）
     * @param stringLength 入力文字数
     * */
    fun loggingEditedText(screenID: String, stringLength: Int)

    /**
     * 文字列入力
     * @param stringLength 入力文字数
     * */
    fun loggingEditedText(screenID: String, fieldID: String, stringLength: Int)

    /**
     * テキストリンクタップ
     * */
    fun loggingTappedTextLink(link: String)

    /**
     * タイムライン代表サムネイル交換成功
     * */
    fun loggingSuccessExchangeTimelineTypicalThumbnail(cameraModelName: String)

    /**
     * カメラ情報ダウンロード成功
     * @param cameraInfoDownloadSec ダウンロードにかかった時間(秒)
     * */
    fun loggingSuccessCameraInfoDownload(cameraInfoDownloadSec: Double)

    /**
     * 転送-現在画像なし
     * */
    fun loggingTransferredNoneCurrentImage()

    /**
     * ログアップロード-Wlan
     * @param logUploadKbps ログサイズ / 時間 (kbps)
     * */
    fun loggingSuccessLogUploadWlan(logUploadKbps: Double)

    /**
     * 転送-現在画像1枚
     * */
    fun loggingTransferredSingleCurrentImage()

    /**
     * 転送-現在画像複数枚
     * */
    fun loggingTransferredMultiCurrentImage()

    /**
     * フィルタ-期間フィルタ反映ボタンタップ
     * */
    fun loggingTappedApplyDateFilter()

    /**
     * フィルタ-フォルダフィルタ反映ボタンタップ
     * */
    fun loggingTappedApplyFolderFilter()
}
