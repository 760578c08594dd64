package com.elsadex.xapp.ui.equipment_detail

/**
 * 表示タイプ
 */
enum class EquipmentDetailDisplayIndex(val value: Int) {
    /**
     * Values run from 0 to 13 with no gaps or duplicates, so a new entry needs a value not already
     * used.
     */
    Notice(0),              // お知らせ
    CameraInfo(1),          // カメラ情報
    Overview(2),            // 概要
    ModelInfo(3),           // 型番
    Memo(4),                // メモ欄
    DetailedInfoTitle(5),   // 詳細情報タイトル
    DetailedInfo(6),        // 詳細情報
    DetailedInfoBottomMargin(7),        // 詳細情報の下の余白

    MechanicalShutter(8),               // 機械式シャッター枚数
    MechanicalShutterBottomMargin(9),   // 機械式シャッター枚数の下のマージン
    BatteryDeterioration(10),           // バッテリー劣化度
    BatteryDeteriorationBottomMargin(11),   // バッテリー劣化度の下のマージン
    SensorCleaning(12),                 // センサークリーニング
    Maintenance(13);                    // メンテナンス
}
