package com.elsadex.xapp.common

/** Keys to get value from Bundle */
enum class IntentKeyAutoImageImport {
    /** Whether stopped by user or not */
    IS_STOPPED_BY_USER,
    /** Camera name */
    CAMERA_NAME,
    /** Received count */
    RECEIVED_COUNT,
    /** Stopped by system error or not */
    IS_SYSTEM_ERROR,
    /** Is exists auto image */
    IS_EXISTS_AUTOIMAGE,
}
