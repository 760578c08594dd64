@file:JvmName("CustomLinearLayoutKt")

package com.elsadex.xapp.ui.common

import kotlin.concurrent.withLock

// Returns false if a button action is already running, otherwise marks it as running.
fun lockButton(customLayout: CustomLinearLayout): Boolean {
    customLayout.lockButton.withLock {
        if (customLayout.buttonExecFlag) {
            return false
        }
        customLayout.buttonExecFlag = true
    }
    return true
}

/**
 * Must be called once the action started after a successful lockButton finishes, or later taps
 * stay blocked.
 */
fun unlockButton(customLayout: CustomLinearLayout) {
    customLayout.lockButton.withLock {
        customLayout.buttonExecFlag = false
    }
}
