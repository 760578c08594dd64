package com.elsadex.xapp.ui.timeline_prints_gifts

import android.webkit.WebViewClient

// Plain client without overrides; uses the default WebViewClient handling.
class PrintsGiftsWebViewClient internal constructor() : WebViewClient()
