package com.elsadex.xapp.ui.configuration

/**
 * 位置情報更新間隔設定情報
 * @property title タイトル
 * @property value 実値
 */
data class LocationUpdateSettingInfo(
    var title: Int,
    var value: LocationInfoUpdateIntervalSettingValues,
)
