/*
 * Renders one date-section header item of the lazy image list. When invoked in a LazyItemScope, it
 * logs the section date and then draws ImportImageListDateSectionHeader with that date and the
 * section's selected flag.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ImageDataListByDate

internal class ImportImageListCol1DateHeader (
    private val imageHandlesByDate: ImageDataListByDate,
    private val viewModel: ImportImageViewModel
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        LogUtil.log(
            ImportImageViewActivity::class.java.simpleName,
            "ImportImageListCol1",
            "date header item: date=${imageHandlesByDate.date}"
        )

        // isExpandImage is always false from this item, whatever image of the section is expanded.
        ImportImageListDateSectionHeader(
            viewModel = viewModel,
            date = imageHandlesByDate.date,
            isExpandImage = false,
            isSelected = imageHandlesByDate.selected
        )
    }
}
