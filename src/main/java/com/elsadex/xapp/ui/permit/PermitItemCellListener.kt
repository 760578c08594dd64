/*
 * Callback for a permit button tap, which receives the button whose tag holds the feature's
 * resource ID.
 */
package com.elsadex.xapp.ui.permit

import android.widget.Button

interface PermitItemCellListener {
    fun notifyDidTapCheckPermission(button: Button)
}
