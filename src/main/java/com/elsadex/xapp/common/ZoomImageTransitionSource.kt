package com.elsadex.xapp.common

/**
 * The source from which the transition originates.
 */
enum class ZoomImageTransitionSource {
    /**
     * Transition from the import image screen.
     */
    ImportImage,

    /**
     * Transition from the timeline detail screen.
     */
    TimelineDetail,

    /**
     * Transition from the activity photo list screen.
     */
    ActivityPhotoList
}
