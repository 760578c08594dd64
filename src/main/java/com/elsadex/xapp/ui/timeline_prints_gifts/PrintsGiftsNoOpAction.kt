/*
 * A shared action that does nothing when invoked, for slots that need a callback.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

internal object PrintsGiftsNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
