/*
 * Handles the result when the HTML viewer returns to the equipment detail screen. Only an OK
 * result is processed. A SystemError extra ends the screen with a system-error navigation result.
 * Otherwise it logs the screen display and restarts the stay-time measurement. If a downloaded
 * vital file path exists, it parses the file and stores its data, and it updates the Bluetooth
 * camera's vital maintenance notice flag when the repository returns updated data. A storage-full
 * failure shows a toast, and any other failure ends the screen as a system error.
 */
package com.elsadex.xapp.ui.equipment_detail

import android.app.Activity
import android.database.sqlite.SQLiteFullException
import android.os.Build
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.model.equipment_detail.VitalFileEntity
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.equipment.VitalRepository
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import java.io.File

/**
 * HtmlViewer画面から戻った時の結果処理
 *
 * @param result ActivityResult
 */
internal fun handleHtmlViewerResult(
    result: ActivityResult,
    viewModel: EquipmentDetailViewModel,
    methodName: String
) {
    // Canceled or other result codes leave the view model untouched.
    if (result.resultCode == Activity.RESULT_OK) {
        // システムエラーが起きていれば通知
        result.data?.let { intent ->
            val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and later use the type-safe overload, because the older call is
                // deprecated there.
                intent.getParcelableExtra(
                    "SystemError",
                    SystemError::class.java
                )
            } else { // Android13 未満用
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<SystemError>("SystemError")
            }
            // An error reported by the viewer takes priority: the analytics and file processing
            // below are skipped.
            if (systemError != null) {
                viewModel.systemError = systemError
                viewModel.navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
                // The error, navigation result and finish flag are set together, matching the
                // generic exception path below.
                viewModel.isFinishActivity = true
                return
            }
        }

        // 画面表示イベント
        viewModel.loggingDisplayEvent(viewModel.getDisplayScreen())
        // 画面滞在開始ポイント
        AnalyticsDataCollector.startDisplayStayTimeMeasure()

        // ダウンロードしたファイルのパス取得
        val downloadFilePath = VitalRepository.getVitalFilePath(viewModel.usbSerialNumber)
        // With an empty path the whole file step is skipped.
        if (downloadFilePath.isNotEmpty()) {
            // Reading, parsing and the database updates share one try, so a failure at any step
            // stops the remaining ones.
            try {
                // ファイル読み込み
                val jsonString = File(downloadFilePath).readText(Charsets.UTF_8).trim()
                // ファイル解析
                val vitalFileEntityData =
                    JSONParseUtils.decode<VitalFileEntity>(jsonString)

                // VitalFileInfoを更新し、更新結果があればBtCameraのVitalMaintenanceをノーティスフラグで更新
                val updateCameraData = VitalRepository.updateVitalFileInfo(
                    viewModel.usbSerialNumber,
                    viewModel.syncDateTime,
                    viewModel.modelName,
                    viewModel.fwVersion,
                    vitalFileEntityData
                )
                // When the update returns null, the Bluetooth camera's vital maintenance is left
                // unchanged.
                if (updateCameraData != null) {
                    //Btカメラの取得
                    val btCameraData =
                        BTEntryCameraRepository.getBtCameraFromCameraID(viewModel.cameraID)
                    // A camera ID with no stored Bluetooth camera also skips the update without
                    // error.
                    if (btCameraData != null) {
                        //VitalMaintenanceを更新
                        BTEntryCameraRepository.updateVitalMaintenance(
                            btCameraData,
                            updateCameraData.isNotice
                        )
                    }
                }
            } catch (e: SQLiteFullException) {
                // DiskStorageの容量不足
                LogUtil.log(
                    "EquipmentDetailCompose", methodName, e.stackTraceToString(),
                    LogUtil.LogLevel.ERROR
                )
                // エラーログ集計
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_DB_CAPACITY_TOAST)
                // サブメッセージ表示(文字列)
                val subMessage =
                    MainApplication.context.getString(R.string._EquipmentStatus_01_T1_001)
                // エラーコード・メッセージ設定呼び出し
                setToastMessage(subMessage)
                // The screen stays open in this case; only a toast reports the storage shortage.
                isShowToast.value = true
                // トーストイベント
                AnalyticsDataCollector.displayToast(
                    viewModel.getDisplayScreen().id,
                    ScreenKind.ToastQuitApp.id
                )
            } catch (ex: Exception) {
                // その他の例外は Systemエラー
                LogUtil.log(
                    "EquipmentDetailCompose", methodName, ex.stackTraceToString(),
                    LogUtil.LogLevel.ERROR
                )
                // The error code is the common unexpected code, and the detail string names the
                // equipment detail view through the shared format.
                val systemError = SystemError(
                    ErrorCode.ERROR_COMMON_UNEXPECTED.rawValue.toString(),
                    String.format(
                        SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_1,
                        X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_EQUIPMENT_DETAIL_VIEW.rawValue
                    )
                )
                viewModel.systemError = systemError
                viewModel.navigationResult = EquipmentNavigationResult.SYSTEM_ERROR.value
                viewModel.isFinishActivity = true
            }
        }
    }
}
