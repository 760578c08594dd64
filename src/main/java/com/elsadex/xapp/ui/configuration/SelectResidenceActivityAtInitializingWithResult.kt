/*
 * Opens SelectResidenceActivity through a Compose activity-result launcher, so the caller's
 * launcher receives the result. It reuses an existing instance on the back stack rather than
 * stacking a new one, and uses the same animation resource for both enter and exit.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.first_step.SelectResidenceActivity

class SelectResidenceActivityAtInitializingWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {

    fun launch(context: Context) {
        val intent = Intent(context, SelectResidenceActivity::class.java)

        // スタック上に同じクラスのインスタンスがあれば、その上のアクティビティを消して
        // そのインスタンスを再利用する。
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_horizontal_no_move,
                R.anim.anim_horizontal_no_move
            )
        )
    }
}
