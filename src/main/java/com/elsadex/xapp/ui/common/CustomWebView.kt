package com.elsadex.xapp.ui.common

import android.content.Context
import android.webkit.WebView

/**
 * WebView for the timeline cards. The cards watch raw touches with an OnTouchListener, so the view
 * declares performClick for the taps that listener handles.
 */
class CustomWebView(context: Context) : WebView(context) {
    override fun performClick(): Boolean {
        return super.performClick()
    }
}
