/*
 * Shows the overview usage card in activity mode inside a lazy list item, observing
 * activityOverviewInfo as state so the card recomposes whenever the LiveData emits.
 */
package com.elsadex.xapp.ui.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import com.elsadex.xapp.ui.timeline_detail.common.OverviewUsageCard

class ActivityViewOverviewItem(private val activityViewModel: ActivityViewModel) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OverviewUsageCard(
            info = activityViewModel.activityOverviewInfo.observeAsState().value,
            isActivity = true
        )
    }
}
