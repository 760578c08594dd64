package com.elsadex.xapp.model.importimage

// リトライ回数
const val USB_BUSY_RETRY_COUNT = 5
