/*
 * Adapts the view-model reload to an Int callback, discarding the Int argument.
 */
package com.elsadex.xapp.ui.timeline

internal class ReloadTimelineInfoAction(private val timelineViewModel: TimelineViewModel) :
	(Int) -> Unit {
	override fun invoke(it: Int) = timelineViewModel.reloadTimelineInfo()
}
