/*
 * Items shown after a camera connects, each paired with a fixed Int code: None is 0, and the rest
 * run from 1 to 10 in declaration order, so reordering would not change a code.
 */
package com.elsadex.xapp.common

/**
 * カメラ接続後の設定に関する表示項目
 */
enum class CameraControlFunctionType(val value: Int) {
    None(0),

    /**
     * 機能選択/SDカードへ取り込み
     */
    WlanConnectImageImport(1),

    /**
     * 機能選択/撮影後自動取り込み
     */
    WlanConnectAutoImageImport(2),

    /**
     * 機能選択/カメラ設定
     */
    CameraSetting(3),

    /**
     * 機能選択/リモートレリーズ
     */
    RemoteRelease(4),

    /**
     * 機能選択/バックアップ復元
     */
    BackupRestore(5),

    /**
     * 機能選択/ログ転送
     */
    LogTransfer(6),

    /**
     * 機能選択/ペアリング情報
     */
    Pairing(7),

    FWUpdate(8),

    /**
     * VITALのWLAN接続時の設定画面へ遷移
     */
    Vital(9),

    WlanConnectLiveView(10),

}
