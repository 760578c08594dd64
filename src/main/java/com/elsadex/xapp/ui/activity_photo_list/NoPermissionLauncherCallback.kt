package com.elsadex.xapp.ui.activity_photo_list

import androidx.activity.result.ActivityResult

/**
 * Result callback for the launcher used when media access permission is missing.
 */
internal object NoPermissionLauncherCallback : (ActivityResult) -> Unit {

    /**
     * Whatever the result holds, nothing here changes state or reacts to it.
     */
    override fun invoke(it: ActivityResult) {
        // The result is ignored.
    }
}
