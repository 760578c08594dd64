package com.elsadex.xapp.ui.activity

import android.content.Context
import android.webkit.WebView
import kotlin.jvm.internal.Ref

/**
 * Creates the WebView of the server error card, keeps it in the holder so the card can destroy it
 * when it leaves the composition, and loads the error page.
 */
internal class ServerErrorWebViewFactory(
    private val webView: Ref.ObjectRef<WebView?>,
    private val noticeDetailHtml: String,
) : (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        return WebView(context).apply {
            webView.element = this
            settings.javaScriptEnabled = false
            settings.allowFileAccess = true
            isVerticalScrollBarEnabled = false
            // Fixed text zoom keeps the page size independent of the system font scale.
            settings.textZoom = 100
            loadUrl(noticeDetailHtml)
        }
    }
}
