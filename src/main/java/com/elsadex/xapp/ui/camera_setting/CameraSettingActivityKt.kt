/*
 * Defines the master list of settings rows, in display order, that CameraSettingActivity filters
 * by region and camera support and reads through getItem. Each CameraSettingRowItem sets its row
 * type, its title string resource and layout hints such as corner shape and top margin. Some rows
 * also carry argument, description and capability flags that the activity uses.
 */
@file:JvmName("CameraSettingActivityKt")

package com.elsadex.xapp.ui.camera_setting

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.UiUtils.CornerType

/**
 * A top-level var holding shared objects. The activity's filtered lists keep these same instances
 * and write switch values, row types and resize details into them, so those values persist here.
 * The activity's fixed notifyItemChanged positions follow this order: 0 is camera info, 2 is the
 * _10_13B_009 row and 7 is the _10_13J_035 row.
 */
var displayRowItems = listOf<CameraSettingRowItem>(
    CameraSettingRowItem(CameraSettingRowType.CameraInfo),
    CameraSettingRowItem(CameraSettingRowType.Header, itemId = R.string._10_13B_008,
        isConnectCamera = true, topMargin = 24),
    CameraSettingRowItem(CameraSettingRowType.SwitchOrNextScreenResize, itemId = R.string._10_13B_009,
        isSwitch = false, cornerType = CornerType.AllCorner), // 関連リンク
    CameraSettingRowItem(CameraSettingRowType.Header, itemId = R.string._10_13B_010,
        isValid = true, topMargin = 32), // 通知
    CameraSettingRowItem(CameraSettingRowType.NextScreen, itemId = R.string._10_13B_013, itemArgId = R.string._Glossary_019, // ログ情報の設定
        isConnectCamera = true, isValid = true, cornerType = CornerType.TopCorner),
    CameraSettingRowItem(CameraSettingRowType.SwitchWithDescription, itemId = R.string._10_13B_011, itemArgId = R.string._10_13B_012, descriptionArgId = R.string._Glossary_019,
        isValid = true, cornerType = CornerType.BottomCorner), // 日時情報の自動補正
    CameraSettingRowItem(CameraSettingRowType.Header, itemId = R.string._10_13J_031,
        isAvailableInternetWifiConnection = true, topMargin = 32) , // 自動転送
    CameraSettingRowItem(CameraSettingRowType.Switch, itemId = R.string._10_13J_035,
        isConnectCamera = true, isAvailableInternetWifiConnection = true, cornerType = CornerType.TopCorner), // 自動抽出と転送
    CameraSettingRowItem(CameraSettingRowType.NextScreenWithIPTC, itemId = R.string._10_13J_036,
        isAvailableInternetWifiConnection = true, cornerType = CornerType.BottomCorner), // IPTC情報の設定
    CameraSettingRowItem(CameraSettingRowType.Header, itemId = R.string._10_13B_014,
        topMargin = 32), // 本体
    CameraSettingRowItem(CameraSettingRowType.NextScreen, itemId = R.string._10_13B_015,
        isConnectCamera = true, cornerType = CornerType.TopCorner), // カメラボタンのカスタム設定
    CameraSettingRowItem(CameraSettingRowType.Switch, itemId = R.string._10_13B_016,
        isConnectCamera = true), // 電源供給
    CameraSettingRowItem(CameraSettingRowType.Switch, itemId = R.string._10_13B_040,
        isConnectCamera = true, isFirmwareInfoRetrieved = true), // ロスレスMOVを記録する
    CameraSettingRowItem(CameraSettingRowType.NextScreenWithNotice, itemId = R.string._10_13B_017, descriptionId = R.string._10_13B_018,  // Wi-Fi/Bluetooth接続リスト
        cornerType = CornerType.BottomCorner),
    CameraSettingRowItem(CameraSettingRowType.Header, itemId = R.string._10_13B_020, // その他
        topMargin = 32),
    CameraSettingRowItem(CameraSettingRowType.ButtonOnly, itemId = R.string._10_13B_019, // カメラ側と接続を解除する
        cornerType = CornerType.AllCorner)
)
