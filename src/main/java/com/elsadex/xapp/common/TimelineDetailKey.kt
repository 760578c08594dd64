/*
 * Intent keys for the timeline UID being edited and its data.
 */
package com.elsadex.xapp.common

/*
 * タイムライン詳細画面表示時に利用するキー
 */
enum class TimelineDetailKey (val value: String) {
    EditTimelineUID("editTimelineUID"),
    EditData("editData");
}
