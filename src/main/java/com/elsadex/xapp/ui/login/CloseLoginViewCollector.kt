/*
 * Closes the login view as unsuccessful with an empty message when true is emitted; false is
 * ignored.
 */
package com.elsadex.xapp.ui.login

import kotlinx.coroutines.flow.FlowCollector

class CloseLoginViewCollector(private val activity: LoginActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) activity.closeLoginView(result = false, messageStr = "")
    }
}
