/*
 * Builds a settings Intent that matches the permit-confirm screen type and starts it through a
 * Compose result launcher, so the caller gets an ActivityResult when the user comes back from the
 * settings app. Permission screens open the app details page and notification screens open the app
 * notification page.
 */
package com.elsadex.xapp.ui.permit

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.Utils

internal class TransitionSettingsAppResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    /**
     * Reads only screenType from the view model and changes none of its flags.
     */
    fun launch(context: Context, viewModel: PermitConfirmViewModel) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log("PermitConfirmCompose", methodName, "begin.")

        // Intent情報を設定
        val intent = Intent()
        when (viewModel.screenType) {
            PermitConfirmScreenType.Bluetooth,
            PermitConfirmScreenType.LocationForWhileUsingTheApp,
            PermitConfirmScreenType.LocationForAllTheTime,
            PermitConfirmScreenType.FileMediaForWrite,
            PermitConfirmScreenType.FileMediaForRead-> {
                // The app details page is addressed by a package URI, for example "package:"
                // followed by this app's package name.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.parse("package:" + context.packageName)
                intent.setData(uri)
            }
            PermitConfirmScreenType.NotificationForAll,
            PermitConfirmScreenType.NotificationForTimeline,
            PermitConfirmScreenType.NotificationForAutoImage -> {
                // The notification settings page takes the package as an extra instead of a data
                // URI.
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            else -> {}
        }

        // 設定アプリの起動
        launcher.launch(intent)

        LogUtil.log("PermitConfirmCompose", methodName, "end. show " + intent.action)
    }
}
