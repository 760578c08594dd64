package com.elsadex.xapp.model.entity

import java.time.LocalDateTime

/**
 * カメラファイルダウンロード情報クラス
 */
class DownloadCameraFileInfo(
    val downloadUrl: String,
    val destinationPath: String,
    val downloadDate: LocalDateTime
){
}
