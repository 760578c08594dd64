/*
 * Wraps a ClickThumbnailImageAction in a function object that builds a fresh action from its
 * captured values on every call and passes it to MainApplication.debounceClicks.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageData
import kotlin.jvm.internal.Ref

internal class DebouncedThumbnailClick(
    private val context: Context,
    private val viewModel: ImportImageViewModel,
    private val importImageData: ImportImageData,
    private val imageHandlesByDate: ImageDataListByDate,
    private val index: Ref.IntRef
) : () -> Unit {
    /**
     * The IntRef itself is passed on, not its value, so the index is read only when the inner
     * action runs.
     */
    override fun invoke() = MainApplication.debounceClicks(
        ClickThumbnailImageAction(
            context,
            viewModel,
            importImageData,
            imageHandlesByDate,
            index
        )
    )
}
