/*
 * Opens a URL in an external viewer through an activity result launcher. When no activity can
 * handle the intent, it records a general analytics error chosen by OpenUrlKind.
 */
package com.elsadex.xapp.ui.configuration

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.model.common.ErrorCode

class OpenURLResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(url: String, kind: OpenUrlKind) {
        LogUtil.log(TAG, "OpenURLResult.launch", "URL=$url")
        // Uri.parse does not validate its input, so a bad URL shows up only as
        // ActivityNotFoundException at launch.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // UnKnown reaches the else branch, so the failure is swallowed with nothing recorded.
            when (kind) {
                OpenUrlKind.Inquiry -> AnalyticsDataCollector.generalError(ErrorCode.ERROR_BAD_URL_FOR_SUPPORT_INQUIRY)
                OpenUrlKind.QandA -> AnalyticsDataCollector.generalError(ErrorCode.ERROR_BAD_URL_FOR_SUPPORT_QA)
                OpenUrlKind.ReleaseNotes -> AnalyticsDataCollector.generalError(ErrorCode.ERROR_BAD_URL_FOR_CONFIGURATION_RELEASE_NOTES)
                else -> { }
            }
        }
    }

    companion object {
        private const val TAG = "ConfigurationCompose"
    }
}
