/*
 * Starts the runtime permission request for the current permit-confirm screen through a Compose
 * result launcher. When the request cannot be shown, it flags the view model to open the settings
 * app instead.
 */
package com.elsadex.xapp.ui.permit

import android.Manifest
import android.app.Activity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.app.ActivityCompat
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.Utils

internal class RequestPermissionsResult(
    val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    fun launch(activity: Activity, viewModel: PermitConfirmViewModel) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log("PermitConfirmCompose", methodName, "begin.")

        // 権限が要求できない場合は設定アプリを起動
        val permissionArray = viewModel.getPermissionArray()
        // Falls back to settings in two cases: there is nothing to request, or this is the
        // all-the-time location screen and either checkPermission reports false for the
        // while-using screen or Android would not show a rationale for background location.
        if (permissionArray.size == 0 ||
            (
                    viewModel.screenType == PermitConfirmScreenType.LocationForAllTheTime
                            && (!viewModel.checkPermission(PermitConfirmScreenType.LocationForWhileUsingTheApp)
                            || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            )
                    )
        ) {
            LogUtil.log("PermitConfirmCompose", methodName, "has denied ACCESS_BACKGROUND_LOCATION")
            viewModel.isShownSettingsApp = true
            // This flag and the early return together mean the launcher is never started and the
            // end log is not written.
            viewModel.isRequestedPermissions = false
            return
        }

        // Permission requestの表示
        launcher.launch(permissionArray)

        LogUtil.log("PermitConfirmCompose", methodName, "end.")
    }
}
