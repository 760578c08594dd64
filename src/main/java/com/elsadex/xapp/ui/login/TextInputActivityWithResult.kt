/*
 * Wraps a Compose activity-result launcher so that it opens TextInputActivity in first-time
 * user-name mode. The result comes back to that launcher's callback.
 */
package com.elsadex.xapp.ui.login

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.elsadex.xapp.common.TextInputViewType
import com.elsadex.xapp.ui.configuration.TextInputActivity

class TextInputActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context: Context) {
        Intent(context, TextInputActivity::class.java).run {
            // Together these flags reuse an existing TextInputActivity in the task instead of
            // stacking a new copy, and they finish any activities above it.
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            // The view type travels as its ordinal. Reordering TextInputViewType would change
            // which mode the receiver maps this int to.
            putExtra("INTENT_VIEW_TYPE", TextInputViewType.USER_NAME_FIRST_TIME.ordinal)
            launcher.launch(this)
        }
    }
}
