package com.elsadex.xapp.model.fwupdate

import java.util.Date

/**************************************************************************
 *  Download cached “firmwareDownloadInfo” (FirmwareDownloadInfo) data structure.
 */
data class FirmwareDownloadInfo(val downloadPath: String?, val downloadDate: Date?, val isOutOfSpace: Boolean)
