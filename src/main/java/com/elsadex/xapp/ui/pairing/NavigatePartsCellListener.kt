package com.elsadex.xapp.ui.pairing

import android.view.View

/**
 * Taps on the update cells of the navigate screen; the view passed is the tapped cell.
 */
interface NavigatePartsCellListener {
    fun onBtnCameraRemoteUpdate(view: View) {}
    fun onBtnMemoryCardUpdate(view: View) {}
}
