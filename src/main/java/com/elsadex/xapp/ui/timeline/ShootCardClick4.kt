/*
 * A click handler object that captures the navigation controller, shoot info, view model and
 * launcher, then passes them straight to onClickShootCard whenever it is invoked.
 */
package com.elsadex.xapp.ui.timeline

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.navigation.NavHostController
import com.elsadex.xapp.model.timeline.TimelineShootInfo

/**
 * Timeline画面のカードクリック時動作
 */
internal class ShootCardClick4(
    private val navCrt: NavHostController,
    private val shootInfo: TimelineShootInfo,
    private val timelineViewModel: TimelineViewModel,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {
    /**
     * The call always receives the same four captured values, whatever the current card state is.
     */
    override fun invoke() {
        onClickShootCard(navCrt, shootInfo, timelineViewModel, launcher)
    }
}
