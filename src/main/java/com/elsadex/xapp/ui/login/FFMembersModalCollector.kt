/*
 * Shows the FFMembers confirmation modal whenever true is emitted; false emissions do nothing.
 */
package com.elsadex.xapp.ui.login

import kotlinx.coroutines.flow.FlowCollector

class FFMembersModalCollector(private val activity: LoginActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) activity.showFFMembersConfirmationModal()
    }
}
