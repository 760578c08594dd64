package com.elsadex.xapp.common

/**
 * Information informing that xlog transfer request from camera
 */
data class XLogTransferRequestInfo(var cameraID: String?, var type: XLogTransferRequestType)
