package com.elsadex.xapp.model.entity

import java.time.LocalDateTime

/**
 * 機材ファイルダウンロード情報クラス
 */
class DownloadEquipmentFileInfo (
    val downloadUrl: String,
    val destinationPath: String,
    val downloadDate: LocalDateTime,
    val category: String
){
}
