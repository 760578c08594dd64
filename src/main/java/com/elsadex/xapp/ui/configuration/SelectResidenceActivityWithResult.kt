/*
 * Starts SelectResidenceActivity for a result through a Compose launcher. If an instance already
 * sits in the task, it is reused instead of a new one being stacked, and no visible transition
 * animation is played.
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

class SelectResidenceActivityWithResult(private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    fun launch(context : Context) {
        // 初回ステップ画面への遷移
        val intent = Intent(context, SelectResidenceActivity::class.java)
        intent.addFlags(
            // 起動するアクティビティより上にあるアクティビティを閉じる
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                // 既に最前面にある場合は新たに生成しない
                Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Both the enter and the exit use the no-move animation, so the switch is not animated.
        // The context must be an Activity, or the cast throws.
        val option = ActivityOptionsCompat.makeCustomAnimation(
            context as Activity,R.anim.anim_horizontal_no_move,R.anim.anim_horizontal_no_move)
        launcher.launch(intent, option)
    }
}
