/*
 * Opens PermitConfirmActivity through the given launcher, so its result comes back to that
 * launcher's callback. The screen type and the cancel-button flag travel as intent extras under
 * fixed string keys. A custom animation replaces the default transition.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.ui.permit.PermitConfirmActivity

internal fun showPermissionPreAlert(
    context: Context,
    screenType: PermitConfirmScreenType,
    isShowCancelButton: Boolean,
    launcher: ActivityResultLauncher<Intent>
) {
    val intent = Intent(context, PermitConfirmActivity::class.java)
    intent.putExtra("ScreenType", screenType)
    intent.putExtra("ShowCancelButton", isShowCancelButton)

    // The same animation resource is passed for both entering and exiting.
    launcher.launch(
        intent,
        ActivityOptionsCompat.makeCustomAnimation(
            context, R.anim.anim_vertical_no_move, R.anim.anim_vertical_no_move
        )
    )
}
