/*
 * Module-internal wrapper that hands restarting the timeline update check job to MainApplication.
 */
package com.elsadex.xapp.repository.timeline

import com.elsadex.xapp.MainApplication

/**
 * タイムライン更新チェックジョブの再起動
 */
internal suspend fun restartCheckUpdateTimelineTask() {
    MainApplication.restartCheckUpdateTimelineJob()
}
