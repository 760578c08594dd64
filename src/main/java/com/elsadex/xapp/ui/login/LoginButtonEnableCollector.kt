/*
 * Passes every emitted value, true or false, straight to the login view's changeEnableAllButton.
 */
package com.elsadex.xapp.ui.login

import kotlinx.coroutines.flow.FlowCollector

class LoginButtonEnableCollector(private val activity: LoginActivity) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
         activity.binding.loginView.changeEnableAllButton(value)
    }
}
