/*
 * Suspends while the given timeline view model runs its own initialization; adds nothing else.
 */
package com.elsadex.xapp.ui

import com.elsadex.xapp.ui.timeline.TimelineViewModel

suspend fun AppMainActivityOnCreateInitTimelineViewModel(timelineViewModel: TimelineViewModel) {
    // タイムラインViewModelを初期化
    timelineViewModel.initTimelineViewModel()
}
