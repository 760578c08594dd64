package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.R

/**
 * 位置情報更新間隔設定情報
 * @property title タイトル
 * @property value 実値
 */
data class LocationUpdateSettingInfo(
    var title: Int,
    var value: LocationInfoUpdateIntervalSettingValues,
)

/**
 * 位置情報更新間隔の選択肢（表示順）
 */
val locationUpdateSettingInfo = listOf(
    LocationUpdateSettingInfo(R.string._50_09_003, LocationInfoUpdateIntervalSettingValues.TEN_SECONDS),
    LocationUpdateSettingInfo(R.string._50_09_004, LocationInfoUpdateIntervalSettingValues.FIFTEEN_SECONDS),
    LocationUpdateSettingInfo(R.string._50_09_005, LocationInfoUpdateIntervalSettingValues.TWENTY_SECONDS),
    LocationUpdateSettingInfo(R.string._50_09_006, LocationInfoUpdateIntervalSettingValues.THIRTY_SECONDS),
    LocationUpdateSettingInfo(R.string._50_09_007, LocationInfoUpdateIntervalSettingValues.SIXTY_SECONDS),
    LocationUpdateSettingInfo(R.string._50_09_008, LocationInfoUpdateIntervalSettingValues.ONE_HUNDRED_TWENTY),
    LocationUpdateSettingInfo(R.string._50_09_009, LocationInfoUpdateIntervalSettingValues.TWO_HUNDRED_FORTY),
    LocationUpdateSettingInfo(R.string._50_09_010, LocationInfoUpdateIntervalSettingValues.FOR_HUNDRED_EIGHTY),
)
