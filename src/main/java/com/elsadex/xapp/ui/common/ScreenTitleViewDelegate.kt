/*
 * Callbacks for screen title bar buttons; every method has an empty default body, so implementers
 * override only the buttons they use.
 */
package com.elsadex.xapp.ui.common

import android.view.View

interface ScreenTitleViewDelegate {
    fun onBtnClose(view: View) {
    }

    fun onBtnCancel(view: View) {
    }

    fun onBtnBack(view: View) {
    }

    fun onBtnInfo(view: View) {
    }

    fun onBtnSwitchFunction(view: View) {
    }

    fun onBtnPencil(view: View) {
    }

    fun onBtnComplete(view: View) {
    }
}
