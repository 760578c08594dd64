/*
 * Starts HtmlViewerActivity on the user agreement page through a result launcher, with a
 * horizontal slide-in animation. It differs from the privacy policy launcher only in its
 * HtmlViewType extra.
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

class PrivacyActivityAsTermsWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context) {
        val intent = Intent(context, HtmlViewerActivity::class.java)
        intent.putExtra("TRANSITION_SOURCE", ActivityType.Configuration)
        intent.putExtra("HtmlViewType", HtmlActivityType.UserAgreement)
        intent.putExtra("INTENT_SETTINGS", true)
        // The context is cast to Activity, so any other Context throws ClassCastException.
        launcher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(context as Activity, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit))
    }
}
