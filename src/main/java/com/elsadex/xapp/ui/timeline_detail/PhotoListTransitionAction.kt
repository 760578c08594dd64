package com.elsadex.xapp.ui.timeline_detail

import com.elsadex.xapp.common.ActivityGearKind

import kotlin.collections.emptyList

internal class PhotoListTransitionAction(private val timelineDetailViewModel: TimelineDetailViewModel) :
    () -> Unit {
    /**
     * Always opens the photo list for photo gear as stills, with no display name, no info list and
     * a known gear.
     */
    override fun invoke() {
        timelineDetailViewModel.transitionActivityPhotoList(
            displayName = "",
            infoList = emptyList(),
            gearKind = ActivityGearKind.Photo,
            isStill = true,
            isUnknownGear = false
        )
    }
}
