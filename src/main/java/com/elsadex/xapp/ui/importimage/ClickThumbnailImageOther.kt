/*
 * Does the same forwarding as ClickThumbnailImageAction: a function object that hands its captured
 * values to onClickThumbnailImage.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageData
import kotlin.jvm.internal.Ref

internal class ClickThumbnailImageOther(
    private val context: Context,
    private val viewModel: ImportImageViewModel,
    private val importImageData: ImportImageData,
    private val imageHandlesByDate: ImageDataListByDate,
    private val index: Ref.IntRef
) : () -> Unit {
    /**
     * The IntRef is read when invoked, not when built, so the index passed reflects any later
     * change to index.element.
     */
    override fun invoke() =
        onClickThumbnailImage(context, viewModel, importImageData, imageHandlesByDate, index.element)
}
