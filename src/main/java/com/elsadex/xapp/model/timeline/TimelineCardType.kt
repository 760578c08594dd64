/*
 * Lists the timeline card kinds, each paired with its name string in rawValue.
 */
package com.elsadex.xapp.model.timeline

/**
 * rawValue is a var, so reassigning it changes that constant for every user in the process.
 */
enum class TimelineCardType(var rawValue: String) {
    NONE(""),
    TIMELINE_TYPE_SHOOT_INFO("DailyTzActivity"),
    TIMELINE_TYPE_INFORMATION("Notification"),

    TIMELINE_TYPE_NEW_CAMERA_LENS("NewCameraLens"),

    TIMELINE_TYPE_NO_LOGS("NothingXlog"),
    TIMELINE_TYPE_NO_LOGIN("NoLogin"),

    TIMELINE_TYPE_PRINTS_GIFTS("PrintsGifts"),

    TIMELINE_TYPE_ACCOUNT_INTEGRATION("AccountIntegration"),
    TIMELINE_TYPE_ACCOUNT_MOVING("AccountMoving"),

    TIMELINE_TYPE_NETWORK_ERROR("NetworkError");
}
