/*
 * Moves the activity to the walkthrough whenever true is emitted; false does nothing.
 */
package com.elsadex.xapp.ui.login

import kotlinx.coroutines.flow.FlowCollector

class WalkThroughCollector(private val activity: LoginActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) activity.transitionWalkThrough()
    }
}
