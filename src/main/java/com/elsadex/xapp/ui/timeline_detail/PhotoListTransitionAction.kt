package com.elsadex.xapp.ui.timeline_detail

import com.elsadex.xapp.common.ActivityGearKind

import kotlin.collections.emptyList

internal class PhotoListTransitionAction(private val timelineDetailViewModel: TimelineDetailViewModel) :
    () -> Unit {
    /**
     * Always opens the photo list for photo gear with editing on, no camera sync, no Bluetooth id
     * and no model filter.
     */
    override fun invoke() {
        timelineDetailViewModel.transitionActivityPhotoList(
            cameraBluetoothId = "",
            modelNameList = emptyList(),
            gearKind = ActivityGearKind.Photo,
            isEditEnable = true,
            isCameraSync = false
        )
    }
}
