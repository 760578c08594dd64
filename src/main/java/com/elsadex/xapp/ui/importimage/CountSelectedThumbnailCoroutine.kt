/*
 * Asks the view model to count the selected thumbnails.
 */
package com.elsadex.xapp.ui.importimage

class CountSelectedThumbnailCoroutine(private val viewModel: ImportImageViewModel) {
    fun run() {
        viewModel.countSelectedThumbnail()
    }
}
