/*
 * Holds one timeline card: fixed identity fields plus five fields kept in Compose snapshot state,
 * so the UI recomposes when they change. Each state holder is seeded once from its underscore
 * constructor parameter, and later writes go only to the state. equals, hashCode and copy use
 * constructor parameters only, so they ignore those writes, and a copy starts again from the seed
 * values.
 */
package com.elsadex.xapp.model.timeline

import androidx.compose.runtime.mutableStateOf
import com.elsadex.xapp.model.jsonentity.FilterInfo

// The underscore-prefixed parameters are initial values; the observable copies live in Compose state below.
data class TimelineCard(
    val timelineUID: String? = null,
    val timelineType: String? = null,
    val gmt: String = "",
    val priority: Int = 0,

    val filterInfo: FilterInfo? = null,

    private var _height: Int = 0,

    private var _shootInfo: TimelineShootInfo? = null,
    private var _noticeInfo: TimelineNoticeInfo? = null,
    private var _newCameraLensInfo: TimelineNewCameraLensInfo? = null,
    private var _printsGiftsInfo: TimelinePrintsGiftsInfo? = null,
    private var _isUpdatePrintsGifts: Boolean = false
) {
    /**
     * Exposed as the MutableState itself, so callers read and write height.value rather than the
     * property.
     */
    var height = mutableStateOf(_height)

    /**
     * The setters below write only this state, and _shootInfo keeps its seed value; the other four
     * fields follow the same pattern.
     */
    private val shootInfoState = mutableStateOf(_shootInfo)
    var shootInfo: TimelineShootInfo?
        get() = shootInfoState.value
        set(value) {
            shootInfoState.value = value
        }

    private val noticeInfoState = mutableStateOf(_noticeInfo)
    var noticeInfo: TimelineNoticeInfo?
        get() = noticeInfoState.value
        set(value) {
            noticeInfoState.value = value
        }

    private val newCameraLensInfoState = mutableStateOf(_newCameraLensInfo)
    var newCameraLensInfo: TimelineNewCameraLensInfo?
        get() = newCameraLensInfoState.value
        set(value) {
            newCameraLensInfoState.value = value
        }

    private val printsGiftsInfoState = mutableStateOf(_printsGiftsInfo)
    var printsGiftsInfo: TimelinePrintsGiftsInfo?
        get() = printsGiftsInfoState.value
        set(value) {
            printsGiftsInfoState.value = value
        }

    private val isUpdatePrintsGiftsState = mutableStateOf(_isUpdatePrintsGifts)
    var isUpdatePrintsGifts: Boolean
        get() = isUpdatePrintsGiftsState.value
        set(value) {
            isUpdatePrintsGiftsState.value = value
        }
}
