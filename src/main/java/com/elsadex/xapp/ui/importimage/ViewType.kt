package com.elsadex.xapp.ui.importimage

/**
 * 表示タイプ
 */
enum class ViewType {
    /** 取り込み画像1枚表示 */
    ImportImage,
    /** カメラロール */
    CameraRoll,
}
