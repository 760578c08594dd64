/*
 * Routes each WaitFunctionStatus to the view model's wait handlers. WaitComplete calls
 * waitCompleteExec(true) and WaitCompleteBLEFailed calls it with false. Timeout calls
 * waitCancelExec(false) and Cancel calls it with true. None, Waiting and any other value do
 * nothing.
 */
package com.elsadex.xapp.ui

import kotlinx.coroutines.flow.FlowCollector

internal class WaitStatusCollector(private val model: AppMainViewModel) : FlowCollector<WaitFunctionStatus> {
    override suspend fun emit(value: WaitFunctionStatus) {
        when (value) {
            WaitFunctionStatus.None -> {
                // 処理なし
            }
            WaitFunctionStatus.WaitComplete -> {
                model.waitCompleteExec(true)
            }
            WaitFunctionStatus.WaitCompleteBLEFailed -> {
                model.waitCompleteExec(false)
            }
            WaitFunctionStatus.Timeout -> {
                model.waitCancelExec(false)
            }
            WaitFunctionStatus.Waiting -> {
                // 処理なし
            }
            WaitFunctionStatus.Cancel -> {
                model.waitCancelExec(true)
            }
            else -> {
            }
        }
    }
}
