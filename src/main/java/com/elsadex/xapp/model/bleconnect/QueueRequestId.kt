package com.elsadex.xapp.model.bleconnect

/**
 * リクエストキューのリクエストIDを纏める
 * START_PAIRING        ：ペアリング開始
 * STOP_PAIRING         ：ペアリング停止
 * STOP_SCANNING        ：スキャン停止
 * RESTART_PAIRING      ：再ペアリング/再接続開始
 * START_CONNECT        ：再接続開始
 * DELETE_CAMERA        ：カメラを削除
 * REMOTE_RELEASE       ：カメラのリモートレリーズ
 * CHANGE_CAMERA_NAME   ：カメラの名前変更
 * CHANGE_TRANSFER      ：カメラの転送
 * FUNCTION_LAUNCH_REQUEST：自動画像転送ファンクションの起動要求
 * REMOTE_BOOT_REQUEST  ：カメラ電源切替・接続
 */

enum class QueueRequestId {
    /**
     * Identifies each request placed on the request queue; RequestData carries one of these with
     * an optional payload.
     */
    START_PAIRING,
    STOP_PAIRING,
    STOP_SCANNING,
    RESTART_PAIRING,
    START_CONNECT,

    DELETE_CAMERA,
    REMOTE_RELEASE,
    CHANGE_CAMERA_NAME,
    CHANGE_FIRMWARE_UPDATE_FLAG,
    CHANGE_TRANSFER,
    FUNCTION_LAUNCH_REQUEST,

    BACKUP_REQUEST,
    RESTORE_REQUEST,

    LOG_TRANSFER_REQUEST,
    START_LOG_TRANSFER,
    STOP_LOG_TRANSFER,

    XLOG_SETTING,
    SET_IMAGE_RESIZE,
    SET_IMAGE_RESIZE_RATE,
    SET_IPTC_SETTING,
    SET_REMOTE_BOOT_SETTING,
    SET_LOCATION_SYNC,
    SET_LOCATION_SYNC_CYCLE_FOR_ALL_CAMERA,

    FIRMWARE_UPDATE_REQUEST,
    SET_DISCONNECTED_REASON,

    POWER_CONTROL_REQUEST,
    REMOTE_BOOT_REQUEST,

    RESTART_SCANNING,
    
    /**
     * Default id of a RequestData built without an explicit id.
     */
    OTHER
}
