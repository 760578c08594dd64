/*
 * Looks up a camera display name for a product name and falls back to an empty string when none is
 * found.
 */
package com.elsadex.xapp.common

import com.elsadex.xapp.model.common.CameraInfoModel

/**
 * 指定された機種名に紐づくカメラの表示名を取得するための関数です。<br>
 * 表示名が取得できない場合は空文字が返却されます。
 *
 * @param productName 機種名
 * @return 機種の表示名(取得できない場合は空文字)
 */
private suspend fun fetchCameraDisplayName(productName: String) : String{
    val displayName = CameraInfoModel.getCameraDisplayName(productName)
    // A null lookup result becomes an empty string.
    return displayName ?: ""
}
