/*
 * Moves focus to a view, briefly enabling touch-mode focusability when needed so requestFocus can
 * succeed, then turning it back off.
 */
package com.elsadex.xapp.ui.timeline_detail_edit

import android.view.View

private fun changeFocus( view : View ){
    if( view.isFocusableInTouchMode ){
        view.requestFocus()
    }
    else {
        view.apply {
            isFocusableInTouchMode = true
            requestFocus()
            isFocusableInTouchMode = false
        }
    }
}
