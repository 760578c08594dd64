/*
 * Starts a card slot change as a coroutine on the view model's scope and allows at most one such
 * job at a time. A request that arrives while a job is running is not queued: only its slot status
 * is stored as the latest request.
 */
package com.elsadex.xapp.ui.importimage

import androidx.lifecycle.viewModelScope

import com.elsadex.xapp.common.LogUtil

import kotlin.concurrent.withLock

import kotlinx.coroutines.launch

class ChangeCardSlotLauncher(
    private val viewModel: ImportImageViewModel,
    private val slotStatus: Int,
    private val methodName: String,
) {
    fun run() {
        // The null check and the job assignment run under one shared lock, so two callers cannot
        // both see no job and launch two.
        ImportImageViewModel.lockObjChangeSlotJob.withLock {
            // スレッドが動いている場合は、カードスロット切替要求があったことを記録して終了
            if (ImportImageViewModel.changeSlotJob != null) {
                viewModel.repository.slotStatusLatestRequest = slotStatus
                LogUtil.log(viewModel.className, methodName, "end: thread is already running. selectSlotNo=${viewModel.selectSlotNo}")
                return
            }

            ImportImageViewModel.changeSlotJob =
                viewModel.viewModelScope.launch {
                    viewModel.changeCardSlotCoroutine(slotStatus)
                }
        }
    }
}
