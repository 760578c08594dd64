/*
 * Pairs base timeline info with optional notice HTML, URL and language UID.
 */
package com.elsadex.xapp.model.timeline

data class TimelineNoticeInfo(
    var timelineBaseInfo: TimelineBaseInfo,
    var noticeDetailHtml: String? = null,
    var noticeDetailUrl: String? = null,
    var noticeLangUID: String? = null,
) {
}
