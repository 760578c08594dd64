/*
 * Opens the open source license page by starting the shared HtmlViewerActivity through a result
 * launcher supplied by the caller. The extras tell the viewer which HTML page to show and which
 * screen it came from, and the launch uses a horizontal slide animation.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.HtmlActivityType
import com.elsadex.xapp.ui.common.HtmlViewerActivity

/**
 * OpenSourceLicenseActivityの起動クラス(戻り値あり)
 */
class OpenSourceLicenseActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {

    /**
     * OpenSourceLicenseActivityを起動する
     * @param context 遷移元コンテキスト
     */
    fun launch(context: Context) {
        val intent = Intent(
            context,
            HtmlViewerActivity::class.java,
        ).apply {
            putExtra("TRANSITION_SOURCE", ActivityType.Configuration)
            // HtmlViewType selects the page the viewer shows; this launcher always asks for
            // OpenSourceLicense.
            putExtra("HtmlViewType", HtmlActivityType.OpenSourceLicense)
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        }
        // The context is cast to Activity, so a non-Activity context makes launch throw
        // ClassCastException.
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_horizontal_open_enter,
                R.anim.anim_horizontal_open_exit,
            ),
        )
    }
}
