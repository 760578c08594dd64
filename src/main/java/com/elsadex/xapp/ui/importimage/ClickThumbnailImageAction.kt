/*
 * Packages a thumbnail click as a no-argument function object that calls onClickThumbnailImage
 * with the captured context, view model, image data and date group.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageData
import kotlin.jvm.internal.Ref

internal class ClickThumbnailImageAction(
    private val context: Context,
    private val viewModel: ImportImageViewModel,
    private val importImageData: ImportImageData,
    private val imageHandlesByDate: ImageDataListByDate,
    private val index: Ref.IntRef
) : () -> Unit {
    /**
     * index.element is read at call time, so a change to the shared IntRef after construction
     * changes the index passed.
     */
    override fun invoke() =
        onClickThumbnailImage(context, viewModel, importImageData, imageHandlesByDate, index.element)
}
