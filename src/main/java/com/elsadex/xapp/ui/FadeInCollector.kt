/*
 * Records the Boolean fade-in flag on the view model and then acts on the camera card pager. On
 * fade-in it either resets to camera 0 or scrolls the pager to page 0. On fade-out it stops any
 * running USB open, shows the USB disconnect toast on the Connect screen, and steps the pager back
 * one card. Every branch reads and writes AppMainViewModel state.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.R
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import kotlinx.coroutines.flow.FlowCollector

internal class FadeInCollector(private val model: AppMainViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.isFadeIn = value
        if (value) {
            AnalyticsDataCollector.displayScreen(ScreenKind.CameraConnectUsbCameraCard)
            // If there are no cards, the menu is not Connect, the camera card is hidden, or the
            // import image is showing, it switches to camera 0 and does not scroll.
            if (model.cardItems.value.isEmpty() || model.selectedIndex.value != AppMainViewModel.MenuIndex.Connect.value || model.isShowCameraCard().not() || model.isShowImportImage) {
                model.chgCurrentCamera(0, false)
                return
            }
            model.pagerState.scrollToPage(0)

        } else {
            if (model.runningUsbConnectedExec) {
                model.stopUsbOpen()
            }
            // 接続画面でカメラカードを表示している場合はフェードアウト時にToastを表示する
            if (model.selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value && model.isShowCameraCard() && model.isShowImportImage.not()) {
                setToastMessage(model.context.getString(R.string._10_09A_T1_001))

                // ページ合わせ
                if (model.currentCardIndex == 0) {
                    // With the index at 0, this logs a drag to card 1.
                    model.loggingScreenEventDragged(model.currentCardIndex + 1)
                }
                model.loggingScreenToast(ScreenKind.CameraConnectEntranceUsbDisconnectToast)

                // USB切断のトーストを表示します
                isShowToast.value = true
            }

            // The guard keeps the index minus 1 a valid page. For example, with 3 cards and index
            // 2 the pager moves to page 1, while index 0 or an out-of-range index leaves it alone.
            if (model.currentCardIndex > 0 && model.currentCardIndex < model.cardItems.value.size) {
                model.pagerState.scrollToPage(model.currentCardIndex - 1)
                model.loggingScreenEventDragged(model.currentCardIndex - 1)
            }
        }
    }
}
