package com.elsadex.xapp.common

/**
 * The key of intent extra of Walk Through Fragment.
 */
enum class WalkThroughIntentKey {
    /**
     * These names serve as intent extra keys and must match on the sender and receiver.
     */
    whichView, activityType, cameraId
}
