/*
 * Hands the recommendation refresh to TimelineRepository.refreshTimelineRecommend with no extra
 * handling.
 */
package com.elsadex.xapp.repository.timeline

/**
 * リコメンド情報の更新
 */
private suspend fun refreshTimelineRecommendTask() {
    TimelineRepository.refreshTimelineRecommend()
}
