package com.elsadex.xapp.common

import android.view.Window
import android.view.WindowManager

/**
 * task to suppress sleep
 */
internal class SuppressionSleepTask : () -> Unit {
    private val valid: Boolean
    private val window: Window

    /**
     * constructor
     *
     * @param valid is sleep suppressed
     * @param window parent window
     */
    constructor(valid: Boolean, window: Window) {
        this.valid = valid
        this.window = window
    }

    /**
     * run task
     */
    override fun invoke() {
        // FLAG_KEEP_SCREEN_ON lasts only while this window is visible, so a false value must clear
        // it.
        if (valid) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
