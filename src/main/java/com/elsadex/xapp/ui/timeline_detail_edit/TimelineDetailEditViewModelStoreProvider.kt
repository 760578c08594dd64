/*
 * Returns the activity's ViewModelStore on each call, so view models created through it are scoped
 * to that activity.
 */
package com.elsadex.xapp.ui.timeline_detail_edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class TimelineDetailEditViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return activity.viewModelStore
        }
}
