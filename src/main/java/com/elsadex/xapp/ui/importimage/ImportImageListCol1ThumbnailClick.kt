/*
 * Wraps a thumbnail tap as a no-argument function object that forwards its context, view model,
 * image and section to onClickThumbnailImage.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageData
import kotlin.jvm.internal.Ref

internal class ImportImageListCol1ThumbnailClick (
    private val context: Context,
    private val viewModel: ImportImageViewModel,
    private val importImageData: ImportImageData,
    private val imageHandlesByDate: ImageDataListByDate,
    private val index: Ref.IntRef
) : () -> Unit {
    override fun invoke() {
        // The index is read from the IntRef at tap time, so a change to the ref after construction
        // changes the index that is passed.
        onClickThumbnailImage(context, viewModel, importImageData, imageHandlesByDate, index.element)
    }
}
