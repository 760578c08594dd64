/*
 * Runs the connect action after the debounce step lets a tap through. Storage permission is
 * checked first. Only when permission is granted and the pager is still on this button's page does
 * it call didPushCameraConnect with WlanConnectImageImport. Without permission, it shows the
 * media-write pre-permission alert through the launcher, whatever page is current.
 */
package com.elsadex.xapp.ui.compose

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.UiUtils
import com.google.accompanist.pager.PagerState

/**
 * カメラ接続ボタン（Wi-Fi接続ボタン）のクリックを処理するデバウンス済みクリックリスナー。
 * ストレージ権限の事前チェックを行い、権限がある場合のみ画像インポート接続処理を呼び出す。
 *
 * @param pagerState カメラ画面のページ状態。ページインデックスの比較に使用する。
 * @param index このボタンが配置されているページのインデックス。一致時のみ接続処理を実行する。
 * @param viewModel 接続処理をディスパッチするために使用する AppMainViewModel のインスタンス。
 * @param launcher 権限リクエストダイアログの起動に使用する ActivityResultLauncher。
 */
internal class CameraConnectButtonAreaDebouncedClick(
    private val pagerState: PagerState,
    private val index: Int,
    private val viewModel: AppMainViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {
    /**
     * ストレージ書き込み権限を確認し、許可済みであれば接続処理を実行する。
     * 権限がない場合は事前説明ダイアログを表示して権限リクエストを促す。
     * 接続処理は現在のページインデックス [index] と [pagerState.currentPage] が一致する場合のみ実行する。
     */
    override fun invoke() {
        if (PermitAppModel.checkStoragePermission()) {
            // A tap that arrives after the pager has moved on is dropped without any alert or
            // connect. For example, with index 1 and currentPage 2, nothing happens.
            if (pagerState.currentPage == index) {
                didPushCameraConnect(
                    viewModel,
                    CameraControlFunctionType.WlanConnectImageImport
                )
            }
        } else {
            // No page check applies on this path, so the alert can appear even when currentPage
            // differs from index. The application-wide context is used because this handler holds
            // no composition context.
            UiUtils.showPermissionPreAlert(
                launcher = launcher,
                context = MainApplication.context,
                screenType = PermitConfirmScreenType.FileMediaForWrite
            )
        }
    }
}
