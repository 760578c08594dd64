/*
 * Launches TerminalFunctionActivationActivity for a result through the caller's launcher. It
 * passes the function type and uses a custom transition animation.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.ui.terminal_function.TerminalFunctionActivationActivity

internal fun showTerminalFunctionActivationActivity(
    context: Context,
    type: TerminalFunctionType,
    launcher: ActivityResultLauncher<Intent>
) {
    val intent = Intent(context, TerminalFunctionActivationActivity::class.java)
    // Puts the enum's name string, not the enum itself, so renaming a constant changes the value
    // the activity receives.
    intent.putExtra("Type", type.name)

    launcher.launch(
        intent,
        ActivityOptionsCompat.makeCustomAnimation(
            context, R.anim.anim_vertical_no_move, R.anim.anim_vertical_no_move
        )
    )
}
