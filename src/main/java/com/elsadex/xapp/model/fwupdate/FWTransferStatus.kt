/*
 * States of the firmware download and later transfer, held in fwTransferStatus.
 */
package com.elsadex.xapp.model.fwupdate

enum class FWTransferStatus {
    NoTransfer,
    Downloading,
    DownloadCancelEnd,
    DownloadError,
    DownloadComplete,
    Transferring,
    CancelEnd,
    Error,
    Complete,
}
