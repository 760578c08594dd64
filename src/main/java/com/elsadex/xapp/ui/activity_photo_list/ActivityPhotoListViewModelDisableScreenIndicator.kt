package com.elsadex.xapp.ui.activity_photo_list

import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import kotlinx.coroutines.delay

/** After the given delay, hides the loading indicator and logs the screen display event. */
internal suspend fun ActivityPhotoListViewModel.disableScreenIndicatorAfter(remainingMs: Long) {
    // A zero or negative delay returns at once; if cancelled here, the indicator stays shown and
    // nothing is logged.
    delay(remainingMs)
    isShowIndicator = false
    loggingDisplayEvent(ScreenKind.ActivityPhotoList)
}
