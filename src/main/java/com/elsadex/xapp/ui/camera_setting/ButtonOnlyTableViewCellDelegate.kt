/*
 * Receives taps from button rows. The default onButton does nothing.
 */
package com.elsadex.xapp.ui.camera_setting

import android.view.View

interface ButtonOnlyTableViewCellDelegate {
    fun onButton(view: View) {

    }
}
