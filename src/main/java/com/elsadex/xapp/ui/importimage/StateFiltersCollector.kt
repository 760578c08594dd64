/*
 * Drives filter application in two phases. At start, both request queues are emptied, coroutines
 * are stopped and awaited, selection is cleared, and the filter conditions are applied. Once
 * filtering is applied, thumbnail loading restarts, the state returns to unprocessed and
 * select-all is enabled again. The unprocessed state only logs the filtered-screen event.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.SelectMode
import com.elsadex.xapp.model.importimage.StateFilters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class StateFiltersCollector(private val viewModel: ImportImageViewModel) : FlowCollector<StateFilters> {
    override suspend fun emit(value: StateFilters) {
        LogUtil.log(viewModel.className, "init", "filteringState  ${value.name}")
        if (value == StateFilters.ApplyingStart) {
            // The work runs in a new IO scope, so emit returns without waiting for it. That scope
            // is not tied to the view model's scope.
            CoroutineScope(Dispatchers.IO).launch {
                // リクエストキューをクリアする
                viewModel.requestQueue.removeAllRequests()
                viewModel.requestNextQueue.removeAllRequests()

                viewModel.stopCoroutine()
                // coroutine停止まで待つ
                viewModel.repository.stopAllCoroutineJob?.join()

                // The selection is reset only after the join above, so it happens once the stop
                // job has finished, if there is one.
                viewModel.repository.selectMode = SelectMode.SelectOne
                // すべて解除（選択数0）を実行
                viewModel.selectAllCancel()
                viewModel.repository.model.applyFilterConditions()
            }
        } else if (value == StateFilters.Applied) {
            CoroutineScope(Dispatchers.IO).launch {
                viewModel.startThumbnailCoroutine()
                // 絞り込み完了後に改めて未実行状態にする
                viewModel.repository.filtersState.value = StateFilters.Unprocessed
                viewModel.isEnabledSelectAll = true
            }
        } else if (value == StateFilters.Unprocessed) {
            viewModel.loggingFilteredScreenEvent(false)
        }
    }
}
