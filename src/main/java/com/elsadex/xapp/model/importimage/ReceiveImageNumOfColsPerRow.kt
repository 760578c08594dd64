package com.elsadex.xapp.model.importimage

/** Number of columns per row. */
internal enum class ReceiveImageNumOfColsPerRow(val cols: Int) {
    /**
     * The cols value is the grid width in thumbnails.
     */
    Col5(5),
    Col6(6);
}
