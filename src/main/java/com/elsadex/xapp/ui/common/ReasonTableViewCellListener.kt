/*
 * Receives info-button taps along with the tapped button, so its tag is available.
 */
package com.elsadex.xapp.ui.common

import android.widget.ImageButton

interface ReasonTableViewCellListener {
    fun notifyDidTapInformation(button: ImageButton)
}
