package com.elsadex.xapp.ui.equipment_detail

import android.content.Intent

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector

/**
 * カメラ登録編集画面からの戻り処理用コールバック登録
 */
@Composable
fun rememberEquipmentAddEditActivityResult(viewModel: EquipmentDetailViewModel): EquipmentAddEditActivityWithResult {
    val fileName = ""
    val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            try {
                LogUtil.log(fileName, methodName, "----->")
                val data: Intent? = it.data
                // A result with no data Intent is ignored entirely, so neither tracking nor
                // finishing happens.
                data?.let { intent ->
                    val result = intent.getIntExtra(
                        "Result",
                        0
                    )
                    // A missing "Result" extra reads as 0 and falls to the final branch unless 0
                    // matches one of the navigation values.
                    if (result == EquipmentNavigationResult.DELETE.value) {
                        //解除が実行された場合はアクティビティを閉じる
                        viewModel.setFinishActivity(true)
                    } else if (result == EquipmentNavigationResult.SYSTEM_ERROR.value) {
                        // The error and the result code are stored before finishing so whatever
                        // runs on finish can pass them on.
                        val systemError =
                            intent.getParcelableExtra<SystemError>("SystemError")
                        viewModel.systemError = systemError
                        // Only the system error path records navigationResult; on delete it is
                        // left unchanged.
                        viewModel.navigationResult = result
                        viewModel.setFinishActivity(true)
                    } else {
                        /**
                         * アクティビティ復帰後のトラッキング送信
                         */
                        viewModel.loggingDisplayEvent(viewModel.displayScreen)

                        /**
                         * 滞在時間計測開始
                         */
                        AnalyticsDataCollector.startDisplayStayTimeMeasure()
                    }
                }
            } finally {
                // Runs in finally so the exit log is written even when handling the result throws.
                LogUtil.log(fileName, methodName, "<-----")
            }
        }
    )
    // Keyed on launcher so a new wrapper is built only when the launcher changes; a changed
    // viewModel alone does not rebuild it.
    return remember(launcher) {
        EquipmentAddEditActivityWithResult(launcher, viewModel)
    }
}
