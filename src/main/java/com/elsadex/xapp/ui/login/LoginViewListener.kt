package com.elsadex.xapp.ui.login

import android.view.View

/**
 * Receives clicks from LoginView. Each view argument is the clicked button, which may be used to
 * tell the call's source.
 */
interface LoginViewListener {
    /**
     * FijiフィルムID ログインボタン
     */
    fun onPushLoginWithFFMembers(view: View)

    /**
     * Apple ログインボタン
     */
    fun onPushLoginWithApple(view: View)

    /**
     * Google ログインボタン
     */
    fun onPushLoginWithGoogle(view: View)

    /**
     * Facebook ログインボタン
     */
    fun onPushLoginWithFacebook(view: View)

    /**
     * ログインガイドボタン
     */
    fun onPushGuideButton(view: View)
}
