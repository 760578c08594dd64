package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.mutableStateOf

/**
 * ズーム表示のスケール・位置管理用モデル
 *
 * @param initialZoomScale 初期ズームスケール
 * @param initialX 初期X
 * @param initialY 初期Y
 */
data class ZoomScaleInfo(
    private val initialZoomScale: Float = 1f,
    private val initialX: Float = 0.0f,
    private val initialY: Float = 0.0f,
) {
    /** ズームスケール */
    val zoomViewScale = mutableStateOf(initialZoomScale)

    /** X座標 */
    val offsetX = mutableStateOf(initialX)

    /** Y座標 */
    val offsetY = mutableStateOf(initialY)

    /** 左スクロール許可 */
    val scrollLeftChangeEnabled = mutableStateOf(false)

    /** 右スクロール許可 */
    val scrollRightChangeEnabled = mutableStateOf(false)

    /** スワイプ許可 */
    val isSwipeDownEnabled = mutableStateOf(true)
}
