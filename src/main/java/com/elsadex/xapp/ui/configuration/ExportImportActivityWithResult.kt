/*
 * Starts the export and import screen through a launcher the caller registered, sliding it in
 * horizontally, so the result returns to that caller.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.configuration.export_import.ExportImportActivity

/**
 * エクスポート・インポート画面起動
 */
class ExportImportActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    /**
     * The context must be an Activity, or the cast below throws ClassCastException.
     */
    fun launch(context: Context) {
        val intent = Intent(context, ExportImportActivity::class.java)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            context as Activity,
            R.anim.anim_horizontal_open_enter,
            R.anim.anim_horizontal_open_exit
        )
        // The options carry the slide animations; the result arrives at the launcher's callback.
        launcher.launch(intent, options)
    }
}
