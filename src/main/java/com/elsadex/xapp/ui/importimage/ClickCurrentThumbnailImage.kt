/*
 * Wraps a click handler as a no-argument function object that passes its three captured values to
 * onClickCurrentThumbnailImage whenever invoked.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.model.importimage.CurrentImageByDate

internal class ClickCurrentThumbnailImage(
    private val context: Context,
    private val viewModel: ImportImageViewModel,
    private val currentImageByDate: CurrentImageByDate
) : () -> Unit {
    override fun invoke() = onClickCurrentThumbnailImage(context, viewModel, currentImageByDate)
}
