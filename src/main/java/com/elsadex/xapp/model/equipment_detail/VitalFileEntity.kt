package com.elsadex.xapp.model.equipment_detail

import kotlinx.serialization.Serializable

/**
 * Serializable data class: every field has a default, so a payload missing a key still decodes to
 * "", 0 or a fresh BatteryAge(). Only front_curtain_shutter_count and error_log are nullable and
 * stay null when absent, unlike their non-null neighbours. The *_second fields are Int while
 * counters are Long; the datetime fields are plain strings with no format enforced here.
 */
@Serializable
data class VitalFileEntity(
    var body_serial_number: String = "",//R 本体Serial No.
    var start_count: Long = 0L,//R 起動回数
    var total_shot_count: Long = 0L,//R 総ショット数
    var flash_count: Long = 0L,//R フラッシュ回数
    var total_operation_second: Int = 0,//R 総操作時間sec
    var shooting_mode_operation_second: Int = 0,//R 撮影モード操作時間（sec）
    var ok_switch_count: Long = 0L,//R OKスイッチ回数
    var s1_switch_count: Long = 0L,//R S1スイッチ回数
    var zoom_drive_steps: Long = 0L,//R ズーム駆動(step)

    var battery_end_detection: Long = 0L,//R バッテリエンド発生回数
    var usb_insertion_count: Long = 0L,//R USB接続回数
    var dust_reduction_count: Long = 0L,//R ダスト低減回数
    var lens_attachment_count: Long = 0L,//R レンズ接続回数
    var cmos_temp_performance: Long = 0L,//R CMOS昇温
    var cmos_temp_function: Long = 0L,//R CMOS昇温機能
    var cmos_temp_unguaranteed: Long = 0L,//R CMOS昇温無保証作動
    var variable_finder_switching: Long = 0L,//R バリアングルファインダ起動回数
    var command_dial_rotation: Long = 0L,//R コマンドダイヤル回転数
    var command_dial_push: Long = 0L,//R コマンドダイヤル押し回数
    var evf_total_display_second: Int = 0,//R EVF総表示時間(sec)
    var front_curtain_shutter_count: Long? = null,//R 先幕シャッタ回数
    var rear_curtain_shutter_count: Long = 0L,//R 後幕シャッタ回数
    var shutter_exchange_count: Long = 0L,//R シャッタ交換回数
    var gps_positioning_second: Int = 0,//R GPS測位積算時間
    var electronic_shutter_count: Long = 0L,//R E-shutterモード選択済回数
    var shutter_upper_limit_count: Long = 0L,//R SS上限値到達回数
    var cmos_cleaning_datetime: String = "",//R 直近CMOSクリーニング実行日時
    var sensor_dust_check_datetime: String = "",//R  直近ダストチェックセンサー実行日時
    var battery_age: BatteryAge = BatteryAge(),//R 電池の使用日数
    var temp_warning_count: Long = 0L,//R 温度警告回数
    var temp_warning_power_off_count: Long = 0L,//R 温度警告による電源OFF回数
    var error_log: String? = null,//R  エラーログ

)
