package com.elsadex.xapp.ui.timeline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delete prints and gifts card.
 * @receiver TimelineViewModel
 * @param timelineUID String
 */
internal suspend fun TimelineViewModel.deletePrintsGiftsCardCoroutine(
    timelineUID: String?
) = withContext(Dispatchers.IO) {
    // Runs on the IO dispatcher, so the repository call stays off the caller's thread.
    repository.deletePrintsGifts(timelineUID)
}
