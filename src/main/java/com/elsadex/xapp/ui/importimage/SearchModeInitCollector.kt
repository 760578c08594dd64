/*
 * When search mode finishes initializing, list updates and select-all are enabled. Thumbnail
 * loading then starts unless a live view transition is under way, the card is not available, or a
 * load job already exists.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.SearchModeInitState

import kotlinx.coroutines.flow.FlowCollector

class SearchModeInitCollector(private val viewModel: ImportImageViewModel) : FlowCollector<SearchModeInitState> {
    override suspend fun emit(value: SearchModeInitState) {
        if (value == SearchModeInitState.Initialized) {
            viewModel.isUpdateThumbnailList = true
            viewModel.isEnabledSelectAll = true
            // ライブビュー遷移時はサムネイル取得を行わない
            if (viewModel.isTransitionLiveView) {
                return
            }
            // The display index is reset to -1 only on this path. It is skipped during a live view
            // transition and happens before any loading starts.
            viewModel.currentDisplayIndex = -1
            if (viewModel.repository.cardErrorState.value != CardErrorState.NotAvailable) {
                if (ImportImageViewModel.loadThumbnailJob == null) {
                    viewModel.startThumbnailCoroutine()
                } else {
                    LogUtil.log(viewModel.className, "init", "loadThumbnailJob is exist.")
                }
            }
        }
    }
}
