/*
 * Only callable within this file; it merely delegates to CameraInfoModel.
 */
package com.elsadex.xapp.model.common

/**
 * カメラモデルリスト取得スレッドを起動する
 */
private fun startCameraModelList() {
    CameraInfoModel.startGetCameraModelListThread()
}
