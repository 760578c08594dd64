/*
 * Holds a restore file's name and optional size, plus the characteristic field size (44) and the
 * file-size position (40).
 */
package com.elsadex.xapp.common

/**
 * リストアファイル情報
 */
data class RestoreFileInformation(var fileNameString: String?, var fileSize: UInt?) {
    companion object {
        // 復元要求するファイル情報用キャラクタフィールドのサイズ
        const val characteristicFieldSize = 44

        // ファイルサイズ格納フィールドの位置
        const val fileSizeSectionPosition = 40
    }
}
