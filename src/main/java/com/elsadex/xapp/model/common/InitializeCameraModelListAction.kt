package com.elsadex.xapp.model.common

/**
 * カメラ機種リストの初期化処理
 */
internal fun initializeCameraModelListAction() {
    // カメラ機種リストの初期化処理
    CameraInfoModel.initializeCameraModelList()
}
