/*
 * Base activity for a two-step exit on back: the first call shows a quit toast, and later calls
 * run the given finishing action.
 */
package com.elsadex.xapp.ui.common

import android.app.Activity
import android.view.View
import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.firebase.ScreenKind

/**
 * 【目的】
 * 戻るボタンの1回目のタップでトーストを表示し、2回目以降でアプリ終了処理を呼ぶ
 */
open class TerminableAppActivity : BaseAppCompatActivity() {
    /**
     * This flag is private and only ever set to true here, so after the toast has shown, every
     * later call runs the finishing action.
     */
    private var isValidFinishingApp = false

    fun quitAppOnBackPressed(processOnFinishingApp: () -> Unit) {
        if (!isValidFinishingApp) {
            UiUtils.showToast(
                this, window.decorView,
                Utils.formatCustom(
                    getString(R.string._Glossary_036),
                    getString(R.string._Glossary_006)
                ),
                ScreenKind.ToastQuitApp
            )
            isValidFinishingApp = true
        } else {
            processOnFinishingApp.invoke()
        }
    }
}
