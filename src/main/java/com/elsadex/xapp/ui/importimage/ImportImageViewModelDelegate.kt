/*
 * Declares the single callback that signals image import has finished.
 */
package com.elsadex.xapp.ui.importimage

interface ImportImageViewModelDelegate {

    fun finishImportImage()
}
