package com.elsadex.xapp.common

/**
 * Enum holding permission type
 */
enum class  PermissionType{
    /**
     * Several screen types share one of these groups.
     */
    FileMedia, Location, NearbyDevice, Notification
}
