/*
 * Mirrors DebouncedThumbnailClick for ClickThumbnailImageOther: every call builds a new inner
 * action from the captured values and hands it to MainApplication.debounceClicks.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.model.importimage.ImageDataListByDate
import com.elsadex.xapp.model.importimage.ImportImageData
import kotlin.jvm.internal.Ref

internal class DebouncedThumbnailClickOther(
    private val context: Context,
    private val viewModel: ImportImageViewModel,
    private val importImageData: ImportImageData,
    private val imageHandlesByDate: ImageDataListByDate,
    private val index: Ref.IntRef
) : () -> Unit {
    /**
     * The IntRef is passed on rather than its value, so the index is read only when
     * ClickThumbnailImageOther runs.
     */
    override fun invoke() = MainApplication.debounceClicks(
        ClickThumbnailImageOther(
            context,
            viewModel,
            importImageData,
            imageHandlesByDate,
            index
        )
    )
}
