package com.elsadex.xapp.common

import android.os.Build

enum class PermitConfirmScreenType {
    // Bluetooth feature related
    Bluetooth,

    // Location information related
    LocationForWhileUsingTheApp,
    LocationForAllTheTime,

    // Read and write images and videos
    FileMediaForWrite,
    FileMediaForRead,

    // Permission related to notification
    NotificationForAll,
    NotificationForAutoImage,
    NotificationForTimeline;

    /**
     * Converts to a permission type for each element
     * @return A permission type for each element.
     */
    fun toPermissionType(): PermissionType {
        // The when is exhaustive, so adding a screen type forces a mapping here.
        return when (this)
        {
            // On Android 12 (S) and later Bluetooth needs the nearby-devices permission; earlier
            // versions use location.
            Bluetooth -> when{
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PermissionType.NearbyDevice
                else -> PermissionType.Location
            }
            LocationForWhileUsingTheApp, LocationForAllTheTime -> PermissionType.Location
            FileMediaForWrite, FileMediaForRead -> PermissionType.FileMedia
            NotificationForAll, NotificationForAutoImage, NotificationForTimeline -> PermissionType.Notification
        }
    }
}
