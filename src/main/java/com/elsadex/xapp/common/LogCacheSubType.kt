/*
 * Lists the kinds of cached data. Each rawValue is the prefix of a cached file's name (rawValue +
 * uid + ".json") and the suffix of its search key (uid + "_" + rawValue), and it is stored as the
 * type string of the info record created for that key.
 */
package com.elsadex.xapp.common

enum class LogCacheSubType(val rawValue: String) {
    /**
     * An empty prefix, so uid "abc" gives file "abc.json" and key "abc_".
     */
    Unspecified(""),                                               // 未指定
    Timeline("Timeline_"),                                         // タイムライン
    /**
     * deleteTimelineListFile deletes every timeline file whose name starts with this prefix.
     */
    TimelineList("Timeline_List_"),                                // タイムライン一覧
    TimelineGPS("Timeline_GPS_"),                                  // タイムラインGPS

    TimelineDetailDailyTZ("Timeline_DailyTZ_"),

    // タイムライン詳細
    TimelineDetailLensShotCountList("TimelineDetail_LensShotCountList_"),
    TimelineDetailCameraShotCountList("TimelineDetail_CameraShotCountList_"),

    TimelineDetailFilmSimulationList("TimelineDetail_FilmSimulationList_"),
    TimelineDetailCameraShotRecordingTimeList("TimelineDetail_CameraShotRecordingTimeList_"),
    TimelineDetailLensShotRecordingTimeList("TimelineDetail_LensShotRecordingTimeList_"),
    TimelineDetailMovieFilmSimulationList("TimelineDetail_MovieFilmSimulationList_"),
    SubjectAnalysisResultList("SubjectAnalysisResultList_"),
    TimelineDetailMap("TimelineDetailMap_"),
    TimelineDetailThumbnail("TimelineDetailThumbnail_"),
}
