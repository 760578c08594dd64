/*
 * Handles the firmware update screen's activity result as a suspend lambda. Only RESULT_OK with a
 * data intent is processed. A SystemError extra takes priority and sets SYSTEM_ERROR with finish.
 * Otherwise the IS_TRANSITION_CONFIGURATION flag sets CONFIGRATION with finish. If neither
 * applies, the detail display event is logged again and stay-time measuring restarts.
 */
package com.elsadex.xapp.ui.equipment_detail

import android.app.Activity
import android.os.Build

import androidx.activity.result.ActivityResult

import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector

import kotlinx.coroutines.CoroutineScope

class FwUpdateResultAction(
    private val result: ActivityResult,
    private val viewModel: EquipmentDetailViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(scope) {
            // return@with leaves only the with block, but nothing follows it in invoke, so the
            // result is ignored.
            if (result.resultCode != Activity.RESULT_OK) return@with
            result.data?.let { intent ->
                // 画面遷移コンフィグレーションの場合
                val isTransitionConfiguration = intent.getBooleanExtra("IS_TRANSITION_CONFIGURATION", false)
                // The class-typed getParcelableExtra exists from API 33 (TIRAMISU). Older versions
                // use the deprecated untyped overload, and both read the same SystemError key.
                val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(
                        "SystemError", SystemError::class.java
                    )
                } else {
                    @Suppress("DEPRECATION") intent.getParcelableExtra<SystemError>(
                        "SystemError",
                    )
                }
                if (systemError != null) {
                    viewModel.systemError = systemError
                    viewModel.navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
                    viewModel.isFinishActivity = true
                } else if (isTransitionConfiguration) {
                    viewModel.navigationResult = EquipmentNavigationResult.CONFIGRATION.value
                    viewModel.isFinishActivity = true
                } else {
                    // 詳細画面表示ログ
                    viewModel.loggingDisplayEvent(viewModel.getDisplayScreen())
                    // 画面滞在時間の記録開始
                    AnalyticsDataCollector.startDisplayStayTimeMeasure()
                }
            }
        }
    }
}
