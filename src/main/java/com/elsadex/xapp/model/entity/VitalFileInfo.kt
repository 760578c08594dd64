package com.elsadex.xapp.model.entity

/** 取得したVitalデータをファイルとして保存した際のファイル情報を格納するクラス */
data class VitalFileInfo(
    var serialNumber: String, // シリアル番号
    var filePath: String = "", // ファイルパス
    var syncDateTime: Long = 0, // 同期日時
    var closeShutterCount: Long = 0, // 閉じ処理時の、直近のシャットダウン後シャッター回数
    var closeDustCheckYear: Int = 0, // 閉じ処理時の最終ダストチェック点検実施から何年目か
    var closeTotalShutterCount: Long = 0, // 閉じ処理時のシャッター回数
    var isBatteryAgeNotice: Boolean = false, // バッテリーエイジをアプリに通知済であるか
    var isNotice: Boolean = false, // アプリに通知済であるか

    var totalShotCount: Long? = null, // 総シャッター回数
    var frontCurtainShutterCount: Long? = null, // 先幕フルサイクル作動回数
    var rearCurtainShutterCount: Long? = null, // 後幕フルサイクル作動回数
    var shutterExchangeCount: Long? = null, // シャッター交換回数
    var electronicShutterCount: Long? = null, // 電子シャッター起動回数
    var shutterUpperLimitCount: Long? = null, // シャッター上限回数
    /** CMOSクリーニングの実施日時 */
    var cmosCleaningDatetime: String? = null,
    /** ダストチェックの点検実施日時 */
    var sensorDustCheckDatetime: String? = null,
    /** バッテリーエイジ(本体位置バッテリー) */
    var batteryAgeBody: Int? = null,
    /** バッテリーエイジ(本体右位置バッテリー) */
    var batteryAgeBodyRight: Int? = null,
    /** バッテリーエイジ(本体左位置バッテリー) */
    var batteryAgeBodyLeft: Int? = null,
    /** バッテリーエイジ(グリップ位置バッテリー) */
    var batteryAgeGrip: Int? = null,
    /** バッテリーエイジ(グリップ右位置バッテリー) */
    var batteryAgeGripRight: Int? = null,
    /** バッテリーエイジ(グリップ左位置バッテリー) */
    var batteryAgeGripLeft: Int? = null,
) {
    companion object {
        const val TABLE_NAME = "VitalFileInfo"
        const val SERIAL_NUMBER = "serialNumber"
        const val HAS_MAINTENANCE_NOTICE = "isNotice"

        /** Whether a noticed camera is still among the registered equipment (matched by USB serial). */
        const val EXISTS_EQUIPMENT_INFO_REQUIRING_NOTIFICATION =
            "EXISTS(SELECT 1 FROM VitalFileInfo INNER JOIN EquipmentInfo ON VitalFileInfo.serialNumber = EquipmentInfo.usbSerialNumber  WHERE isNotice = 1)"
    }
}
