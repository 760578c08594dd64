/*
 * Holds one timeline detail section: thumbnail URL and local path with a downloaded flag, comment
 * texts, location name, and optional GPS points.
 */
package com.elsadex.xapp.model.timeline_detail

import com.elsadex.xapp.model.jsonentity.GPSInfoEntity

data class TimelineDetailSection(
    var errorCode: String? = null,
    var errorMessage: String? = null,
    var thumbnailURL: String = "",
    var thumbnailFilePath: String = "",
    var isThumbnailFileDownloaded: Boolean = false,
    var commentTitle: String = "",
    var commentDetail: String = "",
    var locationName: String = "",
    var gpsInfo: List<GPSInfoEntity>? = null
)
