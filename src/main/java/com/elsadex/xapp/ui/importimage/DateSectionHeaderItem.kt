/*
 * Draws the header row for one date group in a lazy list: each call logs the group's date, then
 * renders ImportImageListDateSectionHeader with it.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ImageDataListByDate

internal class DateSectionHeaderItem(
    private val imageHandlesByDate: ImageDataListByDate,
    private val viewModel: ImportImageViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The LazyItemScope and the Int argument are unused; the output depends only on the captured
     * date group and view model.
     */
    @Composable
    override fun invoke(
        item: LazyItemScope,
        it: Int
    ) {
        val date = imageHandlesByDate.date
        LogUtil.log(
            "ImportImageViewActivity",
            "ImportImageList",
            "date header item: date=$date"
        )
        // The third argument is always false, and the selection state comes from the group's
        // selected field.
        ImportImageListDateSectionHeader(
            viewModel,
            date,
            false,
            imageHandlesByDate.selected
        )
    }
}
