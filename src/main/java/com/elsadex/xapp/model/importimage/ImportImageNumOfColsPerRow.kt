/*
 * Three column-count options, 1, 3 and 5, each exposed as cols.
 */
package com.elsadex.xapp.model.importimage

/**
 * アセットのカラム数
 */
enum class ImportImageNumOfColsPerRow ( val cols: Int ) {
    Col1(1),
    Col3(3),
    Col5(5)
}
