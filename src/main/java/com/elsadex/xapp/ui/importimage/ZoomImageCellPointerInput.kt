/*
 * Handles one touch gesture on a zoomable image page, from the first press until every pointer is
 * lifted. Each pointer event moves through three steps: pan and zoom are measured, the image's
 * states choose the branch, then the shared MutableState values are updated. Those values hold the
 * scale, offsets, edge page-change flags, pager scroll permission and scroll direction, and the
 * view model's flags. A downward swipe by a single finger, checked on release, closes the screen.
 * Corrupt and Hif images ignore all gestures.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ZoomImageCommonButtonKind
import com.elsadex.xapp.model.importimage.ExifBottomSheetState
import com.elsadex.xapp.model.importimage.ImageState
import com.elsadex.xapp.model.importimage.ImportImageData

import kotlin.math.abs

suspend fun PointerInputScope.zoomImageCellPointerInput(
    zoomViewScale: MutableState<Float>,
    imageItems: List<ImportImageData>,
    pageIndex: Int,
    viewModel: ZoomImageViewModel,
    scrollLeftChangeEnabled: MutableState<Boolean>,
    scrollRightChangeEnabled: MutableState<Boolean>,
    scrollEnabled: MutableState<Boolean>,
    scrollDirection: MutableState<ScrollDirection>,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
    isSwipeDownEnabled: MutableState<Boolean>,
) {
    awaitPointerEventScope {
        awaitFirstDown()

        // lastScale trails zoomViewScale by one event, so a difference between them shows that the
        // previous event changed the scale.
        var lastScale = zoomViewScale.value
        var mulTouch = false
        // ピンチインアウトのロギングは一操作で1回のみ行う
        var onceLog = false

        // パンの累積移動量
        var panX = 0f
        var panY = 0f

        var event = awaitPointerEvent()
        while (true) {

            if (event.changes.size > 1) {
                // Once set, mulTouch stays true for the rest of the gesture, so a pinch that ends
                // with one finger can never count as a swipe-down close.
                mulTouch = true
            }

            // パンの移動量を算出する
            val pan = event.calculatePan()

            // Pan accumulates over the whole gesture. The close test abs(panX) < panY passes only
            // for net downward motion that is steeper than sideways. For example, panX -20 and
            // panY 60 pass, but panX 0 and panY -5 fail.
            panX += pan.x
            panY += pan.y

            // Corrupt or Hif images get no zoom, pan or close handling. Only multi-touch changes
            // are marked consumed.
            if (imageItems[pageIndex].imageState == ImageState.Corrupt || imageItems[pageIndex].compImageState == ImageState.Corrupt || imageItems[pageIndex].imageState == ImageState.Hif || imageItems[pageIndex].compImageState == ImageState.Hif) {
                LogUtil.log("ZoomImageCompose", "ZoomImageCell", "gestures invalid")
                if (event.changes.size > 1) {
                    event.changes.map {
                        it.consume()
                    }
                }
            } else {

                when {

                    // コンプレッション画像なし かつ キャッシュ画像時
                    imageItems[pageIndex].compImageState == ImageState.None && imageItems[pageIndex].imageState == ImageState.Cached -> {

                        // ズームする場合にはローディングの表示
                        if (event.calculateZoom() > 1) {
                            viewModel.isShowCompressImageLoading = true
                        }

                        if (abs(panX) < panY && !mulTouch && event.type == PointerEventType.Release) {
                            // ポップダウンを閉じる
                            viewModel.bDismissPopDown = true
                            // ズームイメージ画面閉じた時のロギング
                            viewModel.loggingTappedEvent(ZoomImageCommonButtonKind.CloseZoomImageBySwipe)
                            onPushBack(viewModel)
                        }
                    }

                    else -> {

                        // ピンチイン・アウトを操作した時のロギング
                        if (zoomViewScale.value != lastScale && !onceLog) {
                            viewModel.loggingTappedEvent(ZoomImageCommonButtonKind.PinchInOut)
                            onceLog = true
                        }

                        lastScale = zoomViewScale.value

                        // ズームさせる
                        // ズーム範囲を制限する
                        zoomViewScale.value = (zoomViewScale.value * event.calculateZoom()).coerceIn(1f, 4f)


                        // At the minimum scale, page scrolling is handed back to the pager, but
                        // only while the Exif bottom sheet is hidden.
                        if (zoomViewScale.value <= 1f) {
                            if (viewModel.exifBottomSheetState == ExifBottomSheetState.Hidden) {
                                // ページscrollを有効化する
                                scrollEnabled.value = true
                            }

                            if (abs(panX) < panY && !mulTouch && event.type == PointerEventType.Release) {
                                // ズームイメージ画面閉じた時のロギング
                                viewModel.loggingTappedEvent(ZoomImageCommonButtonKind.CloseZoomImageBySwipe)
                                // ポップダウンを閉じる
                                viewModel.bDismissPopDown = true
                                // 親画面へ戻る
                                onPushBack(viewModel)
                            }
                        } else {

                            // While zoomed, the image pans only toward an edge whose page-change
                            // flag is off. A right pan with the left flag off clears the right
                            // flag, and a left pan with the right flag off clears the left flag.
                            if ((!scrollLeftChangeEnabled.value && pan.x > 0) || (!scrollRightChangeEnabled.value && pan.x < 0)) {
                                // ページ切り替えの可否を更新する
                                if (!scrollLeftChangeEnabled.value && pan.x > 0) {
                                    scrollRightChangeEnabled.value = false
                                }

                                if (!scrollRightChangeEnabled.value && pan.x < 0) {
                                    scrollLeftChangeEnabled.value = false
                                }

                                // ページscrollを抑止する
                                scrollEnabled.value = false
                                // A positive pan.x, which means the finger moves right, is
                                // recorded as Right.
                                scrollDirection.value = if (pan.x > 0) ScrollDirection.Right else ScrollDirection.Left
                                offsetX.value += pan.x
                                offsetY.value += pan.y
                            }

                            // Unlike at scale 1, a swipe-down close while zoomed also needs
                            // isSwipeDownEnabled.
                            if (isSwipeDownEnabled.value && abs(panX) < panY && !mulTouch && event.type == PointerEventType.Release) {
                                // ポップダウンを閉じる
                                viewModel.bDismissPopDown = true
                                // ズームイメージ画面閉じた時のロギング
                                viewModel.loggingTappedEvent(ZoomImageCommonButtonKind.CloseZoomImageBySwipe)
                                // 親画面へ戻る
                                onPushBack(viewModel)

                            }

                            // When every pointer has lifted at the end of a zoomed drag, page
                            // scrolling stays disabled.
                            val dragEnd = event.changes.all { !it.pressed }
                            if (dragEnd) {
                                scrollEnabled.value = false
                            }
                        }

                        if (event.changes.size > 1) {
                            event.changes.map {
                                it.consume()
                            }
                        }
                    }
                }
            }

            // The loop ends on the first event in which no pointer is pressed. That event has
            // already been processed above, so release-only checks run before the exit.
            if (event.changes.none { it.pressed }) {
                break
            }
            event = awaitPointerEvent()
        }
    }
}
