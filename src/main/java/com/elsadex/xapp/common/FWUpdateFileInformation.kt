/*
 * Describes one firmware update file entry: product name, version, its position among totalNo
 * entries counted from 1, and whether it is the last entry.
 */
package com.elsadex.xapp.common

data class FWUpdateFileInformation(
    var productName: String = "",
    var version: String = "",
    var totalNo: UShort = 0U, // Unit16 totalNo データ総数(Index=1～)
    var seqNo: UShort = 0U, // Unit16 seqNo データシーケンス番号(Index=1, …, totalNo)
    var availability: Boolean = false //テーブル最終データを示す。終端時はtrue、otherwiseはfalse
) {
    /**
     * Compile-time size constants that sit beside the fields above and can be read without an
     * instance.
     */
    companion object {
        const val productName_size = 20
        const val version_size = 4
        const val totalNp_size = 2
        const val seqNo_size = 2
        const val availability_size = 1
    }
}
