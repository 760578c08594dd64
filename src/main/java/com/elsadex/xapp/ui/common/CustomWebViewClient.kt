/*
 * Routes link taps inside a WebView out to the device's default app for that URL, records
 * analytics for the tap keyed by the current screen, and logs HTTP errors.
 * shouldOverrideUrlLoading returns true in every case, so the WebView itself never loads the link.
 * Both callbacks read the screen ID from AnalyticsDataCollector, so they rely on it being set for
 * the screen that hosts the WebView.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode

/**
 * The context is used only to start the external viewer activity.
 */
class CustomWebViewClient(private val context: Context) : WebViewClient() {
    val className = CustomWebViewClient::class.java.simpleName

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        LogUtil.log(className, "shouldOverrideUrlLoading", "----->")
        var screenId = AnalyticsDataCollector.getCurrentScreenID()
        // The four privacy and agreement screens log the privacy hyperlink kind and the licence
        // screen logs the open-source kind; on any other screen this block logs nothing.
        if (screenId == ScreenKind.UserPrivacyPolicy.id || screenId == ScreenKind.UserAgreement.id || screenId == ScreenKind.UpdateUserPrivacyPolicy.id || screenId == ScreenKind.UpdateUserAgreement.id) {
            AnalyticsDataCollector.tapped(
                screenId,
                ButtonKind.Configuration.PrivacyTapKind.Hyperlink.id
            )
        } else if (screenId == ScreenKind.OpenSourceLicence.id) {
            AnalyticsDataCollector.tapped(
                screenId,
                ButtonKind.Configuration.OpenSourceTapKind.HyperLink.id
            )
        }
        if (request != null) {
            // リンク先のwebページをデフォルトのアプリで開く
            val intent = Intent(Intent.ACTION_VIEW, request.url)
            // NEW_TASK lets the launch work even when the context is not an Activity, such as an
            // application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            LogUtil.log(className, "shouldOverrideUrlLoading", request.url.toString())

            screenId = AnalyticsDataCollector.getCurrentScreenID()
            AnalyticsDataCollector.tapped(
                screenId, if (screenId == ScreenKind.UserPrivacyPolicy.id)
                    ButtonKind.Configuration.PrivacyTapKind.Hyperlink.id
                else
                    ButtonKind.Configuration.OpenSourceTapKind.HyperLink.id
            )
            // Records the tapped URL as a text link for the current screen.
            AnalyticsDataCollector.tappedTextLink(
                AnalyticsDataCollector.getCurrentScreenID(),
                request.url.toString()
            )

            context.startActivities(arrayOf(intent))
        }
        LogUtil.log(className, "shouldOverrideUrlLoading", "<-----")
        // Returning true cancels the WebView's own navigation, even when the request is null and
        // nothing was launched.
        return true
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        // The anonymous object's enclosing method is this method, which gives the name used in the
        // log lines.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "----->")
        super.onReceivedHttpError(view, request, errorResponse)

        LogUtil.log(
            className, methodName, "errorResponse statusCode:${errorResponse?.statusCode} " +
                    "mimeType:${errorResponse?.mimeType} ${request?.url}", LogUtil.LogLevel.ERROR
        )

        //logError
        if (errorResponse != null && errorResponse.mimeType == "text/html" && errorResponse.statusCode == 404) {
            // An HTML 404 is reported only on the maintenance screen; a 404 with any other MIME
            // type, or on any other screen, is only logged.
            if (AnalyticsDataCollector.getCurrentScreenID() == ScreenKind.VitalMaintenance.id)
                AnalyticsDataCollector.generalError(ErrorCode.ERROR_BAD_URL_FOR_MAINTENANCE)
        }
        LogUtil.log(className, methodName, "<-----")
    }

}
