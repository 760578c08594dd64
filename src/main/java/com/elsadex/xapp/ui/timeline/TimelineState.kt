/*
 * Lists the distinct states of the timeline screen, with Unspecified as the first constant.
 */
package com.elsadex.xapp.ui.timeline

enum class TimelineState {
    Unspecified,
    TimelineListNotLogin,
    TimelineListWithoutRegion,
    TimelineListNotExistsLog,
    TimelineListExistsLog,
    TimelineListNotExistsCard,
    TimelineListAccountIntegration,
    TimelineListAccountMoving,
}
