/*
 * Opens a URL in whatever app handles an ACTION_VIEW intent, through a Compose activity-result
 * launcher that the caller supplies. If no app can handle the intent, the failure is reported to
 * analytics with an error code chosen by the OpenUrlKind.
 */
package com.elsadex.xapp.ui.compose

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.ui.support.OpenUrlKind

class OpenURLResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(url: String, kind : OpenUrlKind) {
        LogUtil.log("SupportCompose", "OpenURLResult.launch", "URL=${url}")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            launcher.launch(intent)
        } catch (_: ActivityNotFoundException) {
            // Only ActivityNotFoundException is caught here. Inqiry and QandA each map to their
            // own error code, and any other kind records nothing.
            when (kind) {
                OpenUrlKind.Inqiry -> {
                    FirebaseAnalyticsDataCollector.generalError(ErrorCode.ERROR_BAD_URL_FOR_SUPPORT_INQUIRY)
                }
                OpenUrlKind.QandA -> {
                    FirebaseAnalyticsDataCollector.generalError(ErrorCode.ERROR_BAD_URL_FOR_SUPPORT_QA)
                }
                else -> {}
            }
        }
    }
}
