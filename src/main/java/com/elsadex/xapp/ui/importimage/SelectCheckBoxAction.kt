/*
 * A check-box click callback that passes the stored image data and the opposite of its current
 * selected flag to onCheckedChangeSelected.
 */
package com.elsadex.xapp.ui.importimage

import com.elsadex.xapp.model.importimage.ImportImageData

private class SelectCheckBoxAction(
    private val viewModel: ImportImageViewModel,
    private val importImageData: ImportImageData,
) : () -> Unit {
    override fun invoke() {
        onCheckedChangeSelected(viewModel, importImageData, !importImageData.selected)
    }
}
