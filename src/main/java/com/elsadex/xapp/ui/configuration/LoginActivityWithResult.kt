/*
 * Starts LoginActivity through a result launcher supplied by the caller, so the caller gets the
 * login screen's ActivityResult back, with a horizontal slide-in animation.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.login.LoginActivity

/**
 * LoginActivityの起動クラス(戻り値あり)
 *
 * @param launcher ActivityResultLauncher
 */
class LoginActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    /**
     * LoginActivityを戻り値を含んで起動する
     * @param context ナビゲーション元のActivityのコンテキスト
     */
    fun launch(context: Context) {
        val intent = Intent(
            context,
            LoginActivity::class.java
        ).apply {
            // CLEAR_TOP with SINGLE_TOP means that if LoginActivity is already in the task, the
            // activities above it are finished and that instance gets the intent through
            // onNewIntent instead of a second copy being created.
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        }
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.anim_horizontal_open_enter,
                R.anim.anim_horizontal_open_exit
            )
        )
    }
}
