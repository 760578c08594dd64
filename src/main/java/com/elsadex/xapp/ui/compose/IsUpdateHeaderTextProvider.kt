package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.State

/**
 * Reads the current value of the header-text update flag.
 */
internal class IsUpdateHeaderTextProvider(private val isUpdateHeaderTextDelegate: State<Boolean>) : () -> Boolean {

    /**
     * Reads the state on every call, so a composition or snapshot observer calling this is tracked
     * and sees later changes.
     */
    override fun invoke(): Boolean {
        return readIsUpdateHeaderText()
    }

    private inline fun readIsUpdateHeaderText() =
            isUpdateHeaderTextDelegate.value
}
