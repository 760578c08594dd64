/*
 * Calls addTimelineImageInfoMap on the view model once for every Int a flow emits.
 */
package com.elsadex.xapp.ui.activity_photo_list

import kotlinx.coroutines.flow.FlowCollector

private class ActivityPhotoListViewModelInitializeCollector(
    private val viewModel: ActivityPhotoListViewModel,
) : FlowCollector<Int> {
    /**
     * The emitted value is ignored; only the fact of an emission matters.
     */
    override suspend fun emit(value: Int) {
        viewModel.addTimelineImageInfoMap()
    }
}
