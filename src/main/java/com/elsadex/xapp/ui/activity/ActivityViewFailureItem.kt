/*
 * Adds one list item that shows a server error card from the view model's HTML path and height,
 * first clearing the shared isShowToast flag if it is set.
 */
package com.elsadex.xapp.ui.activity

import androidx.compose.foundation.lazy.LazyListScope
import com.elsadex.xapp.ui.compose.isShowToast

class ActivityViewFailureItem(private val activityViewModel: ActivityViewModel) :
    (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            if (isShowToast.value) {
                isShowToast.value = false
            }
            ShowServerErrorCard(
                noticeDetailHtml = activityViewModel.getFailureOccurredHTMLPath(),
                height = activityViewModel.height
            )
        }
    }
}
