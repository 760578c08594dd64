/*
 * A shared header action that does nothing when invoked, for slots needing a callback.
 */
package com.elsadex.xapp.ui.timeline_prints_gifts

internal object TimelinePrintsGiftsHeaderNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
