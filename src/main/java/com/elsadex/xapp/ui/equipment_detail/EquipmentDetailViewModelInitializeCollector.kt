/*
 * Collects wait-status values from a flow and drives the view model: once waiting completes it
 * reads the vital file, then it clears the wait indicator.
 */
package com.elsadex.xapp.ui.equipment_detail

import com.elsadex.xapp.ui.WaitFunctionStatus
import kotlinx.coroutines.flow.FlowCollector

//待機状態を監視するFlowの後処理クラス
internal class EquipmentDetailViewModelInitializeCollector(
    private val viewModel: EquipmentDetailViewModel,
) : FlowCollector<WaitFunctionStatus> {
    override suspend fun emit(value: WaitFunctionStatus) {
        //進捗状態の変化を受領
        when (value) {
            // Returning here skips finishWaitIndicator, so the indicator stays shown while work is
            // not started or still pending.
            WaitFunctionStatus.None,     //未実行の場合
            WaitFunctionStatus.Waiting,  //処理待機中の場合
                //何もしない
            -> return
            WaitFunctionStatus.WaitComplete -> {
                //待機処理完了の場合
                //データの読み出し
                viewModel.getVitalFile()
            }
            else -> Unit
        }
        //表示状態の確認・解除
        viewModel.finishWaitIndicator()

    }
}
