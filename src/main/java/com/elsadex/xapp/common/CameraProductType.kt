package com.elsadex.xapp.common

/**
 * カメラの型番プロダクト
 *
 * @property productName プロダクト名
 */
enum class CameraProductType(val productName: String) {
    X_PRO3("X-Pro3"),
    /**
     * Fallback for models not listed; its product name is empty.
     */
    OTHER("");
}
