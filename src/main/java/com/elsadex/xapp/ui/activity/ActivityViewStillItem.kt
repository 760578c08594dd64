/*
 * Shows the still usage card in activity mode inside a lazy list item, observing activityStillInfo
 * as state and also handing the card the view model itself.
 */
package com.elsadex.xapp.ui.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import com.elsadex.xapp.ui.timeline_detail.common.StillUsageCard

class ActivityViewStillItem(private val activityViewModel: ActivityViewModel) {
    @Composable
    operator fun LazyItemScope.invoke() {
        StillUsageCard(
            info = activityViewModel.activityStillInfo.observeAsState().value,
            activityViewModel = activityViewModel,
            isActivity = true,
        )
    }
}
