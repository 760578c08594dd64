package com.elsadex.xapp.common

/**
 * Outcome of a single file download.
 */
enum class DownloadResult{
    //ダウンロード成功
    Success,
    //ダウンロード失敗
    Fail,
    //既にダウンロード済み
    AlreadyDownloaded,
}
