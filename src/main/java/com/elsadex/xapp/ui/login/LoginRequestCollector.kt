/*
 * Starts a login for the view model's current SNS type whenever true is emitted.
 */
package com.elsadex.xapp.ui.login

import kotlinx.coroutines.flow.FlowCollector

class LoginRequestCollector(private val activity: LoginActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) activity.requestLogin(activity.viewModel.snsType)
    }
}
