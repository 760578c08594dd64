/*
 * Closes the login view as unsuccessful and marked pushed back when true is emitted; false is
 * ignored.
 */
package com.elsadex.xapp.ui.login

import kotlinx.coroutines.flow.FlowCollector

class CloseLoginViewSuccessCollector(private val activity: LoginActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) activity.closeLoginView(result = false, isPushedBack = true)
    }
}
