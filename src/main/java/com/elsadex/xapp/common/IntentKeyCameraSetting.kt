package com.elsadex.xapp.common

/** Keys to get value from Bundle */
enum class IntentKeyCameraSetting {
    /**
     * This enum has no value field, so only the constant name and position identify the key.
     */
    CAMERA_ID,
}
