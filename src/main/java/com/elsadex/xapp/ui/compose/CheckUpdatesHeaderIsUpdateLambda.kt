/*
 * Exposes the current value of a Boolean Compose state as a no-argument predicate, which is read
 * fresh on each call.
 */
package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.State

internal class CheckUpdatesHeaderIsUpdateLambda(
    private val isUpdateHeaderTextDelegate: State<Boolean>,
) : () -> Boolean {

    override fun invoke() =
        isUpdateHeaderTextDelegate.value
}
