/*
 * Opens ResidenceActivity through a Compose activity-result launcher, so its result goes to the
 * launcher's callback and can report a cancel. The launch plays a horizontal slide animation.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R

/**
 * 地域情報設定アクティビティ オープン処理（キャンセル処理可能）
 * @param launcher ランチャー
 */
class ResidenceActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context) {
        val intent = Intent(context, ResidenceActivity::class.java)
        // If ResidenceActivity is already in the task, activities above it are cleared and the
        // existing instance gets this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // The context must be an Activity, or the cast throws ClassCastException.
        launcher.launch(
            input = intent,
            options = ActivityOptionsCompat.makeCustomAnimation(
                /* context = */ context as Activity,
                /* enterResId = */ R.anim.anim_horizontal_open_enter,
                /* exitResId = */ R.anim.anim_horizontal_open_exit
            )
        )
    }
}
