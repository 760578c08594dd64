/*
 * Builds TimelineDetailViewModel with the given shoot info and navigation controller, arguments
 * the default factory cannot supply.
 */
package com.elsadex.xapp.ui.timeline_detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController

import com.elsadex.xapp.model.timeline.TimelineShootInfo

class TimelineDetailViewModelFactory(
    private val timelineShootInfo: TimelineShootInfo,
    private val navCrt: NavHostController,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts TimelineDetailViewModel or any supertype such as ViewModel, so
        // the unchecked cast to T holds. Any other class throws.
        return if (modelClass.isAssignableFrom(TimelineDetailViewModel::class.java)) {
            TimelineDetailViewModel(timelineShootInfo, navCrt) as T
        } else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
