/*
 * Handles card hot-swap events: false hands off to the view model's cancelHotSwapJob, and true may
 * launch an IO job that rebuilds the screen's state. That job clears the request queues and
 * selection, stops the other coroutines and waits for them, resets slot data, dates and search
 * modes, then restarts initialization and waits for it. The view model's iHotSwapJob counter is
 * shared with that job and guarded by synchronized(scope). It tells whether a job is running and
 * whether more requests came in meanwhile, in which case the job's finally block emits true again
 * to start over.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.common.LogUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Import Image 画面で、カードの抜挿(HotSwap)イベントを購読し、カード交換処理(HotSwap処理)を実行するコレクタ。
 *
 * 目的：
 * - repository の eventHotSwap から emit されたイベントに応じて、リクエスト処理を停止し、
 *   カード抜挿/再挿入の制御フローを再構成する
 *
 * 排他制御：
 * - 多重起動(HotSwap job)防止のため、[viewModel] の `iHotSwapJob` を synchronized ブロック内で操作する
 *
 * キャンセル/障害：
 * - HotSwap job の実行中に新規の起動要求があった場合は新規を起動せず既存を cancel し、同時実行数の抑制を行う
 * - 例外/キャンセル発生時も job 参照の解放とカウンタの更新を行い、
 *   その後再帰的に再実行し得る場合のみ eventHotSwap を再 emit する
 */
internal class HotSwapCollector(
    private val viewModel: ImportImageViewModel,
    private val scope: CoroutineScope
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        LogUtil.log(viewModel.className, "hotSwapProcess.collect", "eventHotSwap:${value}")

        // A false event never starts a job.
        if (!value) {
            viewModel.cancelHotSwapJob()
            return
        }

        synchronized(scope) {
            // Once the import has finished, the counter is forced to zero and no job is launched.
            if (viewModel.bFinishImportImage) {
                viewModel.iHotSwapJob = 0
                LogUtil.log(viewModel.className, "hotSwapProcess", "terminate")
                return
            }
            // A non-zero counter means a job is already running. Incrementing it (for example 1 to
            // 2) records a pending rerun, and cancelling the job lets it reach its finally block
            // at the next checkpoint.
            if (viewModel.iHotSwapJob != 0) {
                viewModel.iHotSwapJob++
                viewModel.repository.hotSwapJob?.cancel()
                LogUtil.log(viewModel.className, "hotSwapProcess", "end iHotSwapJob : ${viewModel.iHotSwapJob}")
                return
            }
            viewModel.iHotSwapJob++
        }
        // The job runs in a new CoroutineScope on Dispatchers.IO, so it is not a child of scope
        // and is not cancelled along with it.
        viewModel.repository.hotSwapJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                LogUtil.log(viewModel.className, "\thotSwapProcess.collect", "job start.")

                // This is a cancellation checkpoint between stages. Before throwing, it cancels
                // and waits for an active initialization job, so no half-finished initialization
                // is left behind.
                if (!isActive) {
                    if (viewModel.repository.initializeJob?.isActive == true) {
                        viewModel.repository.initializeJob?.cancelAndJoin()
                    }
                    throw CancellationException()
                }

                viewModel.requestNextQueue.removeAllRequests()
                viewModel.requestQueue.removeAllRequests()
                viewModel.repository.selectedNum.value = 0

                if (!isActive) {
                    if (viewModel.repository.initializeJob?.isActive == true) {
                        viewModel.repository.initializeJob?.cancelAndJoin()
                    }
                    throw CancellationException()
                }

                LogUtil.log(viewModel.className, "\t\thotSwapProcess.collect", "各Coroutine停止")
                viewModel.stopCoroutine()

                LogUtil.log(viewModel.className, "\t\thotSwapProcess.collect", "各Coroutine停止待ち")
                // Slot data is cleared only after stopAllCoroutineJob, if set, has finished.
                viewModel.repository.stopAllCoroutineJob?.join()

                LogUtil.log(viewModel.className, "\t\thotSwapProcess.collect", "各Coroutine停止完了")
                viewModel.repository.clearForChangeSlot()
                viewModel.startDate.value = null
                viewModel.endDate.value = null
                viewModel.repository.model.resetSearchModeAll()

                if (!isActive) {
                    if (viewModel.repository.initializeJob?.isActive == true) {
                        viewModel.repository.initializeJob?.cancelAndJoin()
                    }
                    throw CancellationException()
                }

                LogUtil.log(viewModel.className, "\t\thotSwapProcess.collect", "初期化開始")
                viewModel.startInitialize()

                // Waiting here keeps the counter non-zero until initialization ends, so requests
                // arriving during initialization are counted for a rerun rather than launching a
                // second job.
                viewModel.repository.initializeJob?.join()
            } catch (ex: CancellationException) {
                LogUtil.log(viewModel.className, "\thotSwapProcess.collect", "HotSwap job cancelled.")
            } finally {
                LogUtil.log(viewModel.className, "\thotSwapProcess.collect", "HotSwap job end.")
                viewModel.repository.hotSwapJob = null

                var bRecursive = false

                // 実行中に追加の HotSwap 要求があった場合は再実行する
                synchronized(scope) {
                    if (viewModel.bFinishImportImage) {
                        viewModel.iHotSwapJob = 0
                    }
                    // With no extra requests, the counter goes from 1 to 0 and there is no rerun.
                    // With two extra requests, it goes from 3 to 2, is reset to 0, and a single
                    // rerun follows.
                    viewModel.iHotSwapJob--
                    LogUtil.log(viewModel.className, "\thotSwapProcess.collect", "HotSwap job end. iHotSwapJob=${viewModel.iHotSwapJob}")
                    LogUtil.log(viewModel.className, "\thotSwapProcess.collect", "cardErrorState[${viewModel.repository.cardErrorState.value}]", LogUtil.LogLevel.ERROR)
                    LogUtil.log(viewModel.className, "\thotSwapProcess.collect", "searchModeInitState[${viewModel.repository.searchModeInitState.value}]")

                    if (viewModel.iHotSwapJob != 0) {
                        viewModel.iHotSwapJob = 0
                        bRecursive = true
                    }
                }

                // emit suspends, so it must be called outside the synchronized block. The counter
                // is already 0, so the re-emitted true launches a fresh job.
                if (bRecursive) {
                    LogUtil.log(viewModel.className, "\thotSwapProcess.collect", "HotSwap job end. bRecursive=true eventHotSwap emit start")
                    viewModel.repository.eventHotSwap.emit(true)
                    LogUtil.log(viewModel.className, "\thotSwapProcess.collect", "HotSwap job end. bRecursive=true eventHotSwap emit end")
                }
            }
        }
    }
}
