package com.elsadex.xapp.common

/**
 * Carries an event kind plus an optional keyed payload; userInfo is null when the event needs no
 * data. Values are typed Any, so receivers must cast each entry to the type its sender put there.
 */
data class CustomEvent(val type: Type, val userInfo: Map<UserInfoKey, Any>? = null) {

    /**
     * Lists every app-wide event kind. Receivers branch on these constants, so renaming or
     * removing one affects every listener that handles it.
     */
    enum class Type {
        /**
         * ペアリング実行結果.
         */
        PairingResult,
        ReconnectCameraResult, // 再接続結果
        DidChangeState, // 接続状態変更
        DidChangeAuthorization, // 接続許可状態変更
        ConnectedStatus, // 接続中のカメラ状態変更
        SetCameraName, // カメラ名変更画面からの変更
        SetCameraImageResizeSetting, // ImageResize設定変更画面からの変更
        SetCameraImageResizeRate, // ImageResize比率変更
        UpdateIPTCSetting, // UpdateIPTC設定変更画面からの変更
        RemoteBootSetting, // Bluetooth接続モード設定変更画面からの変更
        SetCameraLocationSyncSetting, // カメラ内　位置情報同期設定変更画面からの変更
        SetCameraLogSetting, // カメラログ設定変更画面からの変更
        BackupResult, // カメラ内 Backup結果
        RestoreResult, // カメラ内 Restore結果
        FileTransferFinish, // カメラ内 File転送完了
        LogTransferState, // カメラ内 ログ転送処理状態
        ProgressLogTransfer, // カメラ内 ログ転送進捗
        FinishLogTransfer, // カメラ内 ログ転送完了
        APState, // アプリライフサイクルの状態
        TransferState, // 転送状態取得
        FWupdateState, // FW更新状態取得
        CardState, // カード情報取得状態
        CameraSSID, // カメラSSID
        ImageTransferStatus, // 転送状態表示の状態
        PushAutoImageTransfer, // 未転送データの自動転送(ON→OFF/OFF→ON)
        AfterShootingHold, // 撮影後画像転送を一時停止
        AfterShootingRelease, // 撮影後画像転送を再開
        LocationSyncState, // 位置情報同期状態
        DateSyncState, // 日時情報同期状態
        ReservationAfterShooting, // 撮影後画像転送を中断する
        FileTransactionState, // いずれかの画像転送状態
        DiscoverCompleted, // 自動転送対象スキャン完了
        NotSupportCamera, // 非対応カメラ通知
        NotSupportFWVersion, // 対応FWバージョン通知
        XhalfCamera, // XhalfCamera選択&登録
        DeleteCamera, // カメラ削除実行
        BleCommunicationError, // BLE通信エラー検知
        DidChangeCameraSettingMember, // カメラ内メンバ状態変更
        FWDownloadState, // FWダウンロード状態取得
        FWUpdateEnable, // FW更新可否
        NotifyTranslateBack, // 連携設定画面の戻り遷移通知
        NotifyTranslateWLANConnect, // カメラ連携設定 WLAN接続状態通知
        FWTransferErrorMessage, // FW転送エラーメッセージ
        DidUpdateStateCameraInfo, // カメラ情報状態通知
        BleCurrentCardIndex, // 現在のカードインデックス
        WifiConnect, // WIFI接続
        HandoverResult, // Handover実施結果
        ReloadNickName, // ニックネーム再取得
        CapacityOverError, // 空き容量不足エラー
        SystemError, // [共通]System Error Message表示
        AutoFWUpdateStopping, // 自動FW更新停止
        /**
         * Kept separate from BleCommunicationError so listeners can handle errors that occur after
         * bonding differently from those during pairing.
         */
        BleCommunicationErrorAfterBonding, // ペアリング完了後のBLE通信エラー
    }
}
