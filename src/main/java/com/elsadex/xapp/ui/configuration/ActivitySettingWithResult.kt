/*
 * Opens ActivityRecordConfigActivity through a caller-supplied activity-result launcher with
 * horizontal open animations. The caller's launcher callback receives the result.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R

/**
 * アクティビティ記録設定画面起動
 */
class ActivitySettingWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    fun launch(context: Context) {
        val intent = Intent(context, ActivityRecordConfigActivity::class.java)
        // Unlike the export/import launcher, this passes context without casting it to Activity.
        val options = ActivityOptionsCompat.makeCustomAnimation(
            context,
            R.anim.anim_horizontal_open_enter,
            R.anim.anim_horizontal_open_exit
        )
        launcher.launch(intent, options)
    }
}
