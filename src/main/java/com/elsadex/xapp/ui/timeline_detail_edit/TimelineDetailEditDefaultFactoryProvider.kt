/*
 * Returns the activity's default view model factory each time it is invoked, as a function object
 * usable where a factory producer is expected.
 */
package com.elsadex.xapp.ui.timeline_detail_edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class TimelineDetailEditDefaultFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return activity.defaultViewModelProviderFactory
        }
}
