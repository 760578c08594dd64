/*
 * A suspending wrapper that hands the post-delete cleanup to a single Utils call.
 */
package com.elsadex.xapp.common

/**
 * 削除後に、アクティビティおよびタイムラインの表示用データとキャッシュを削除します。<br>
 * 非同期処理となります。
 *
 */
internal suspend fun refreshActivityAndTimelineDisplayDataAndCacheAfterDelete()
{
    Utils.deleteActivityAndTimelineDisplayDataAndCache()
}
