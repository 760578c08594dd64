/*
 * Hands every emitted LoginResult to the activity's receiveLoginResult without filtering, so each
 * result gets processed.
 */
package com.elsadex.xapp.ui.login

import com.elsadex.xapp.common.LoginResult

import kotlinx.coroutines.flow.FlowCollector

class LoginResultCollector(private val activity: LoginActivity) : FlowCollector<LoginResult> {
    override suspend fun emit(result: LoginResult) {
        activity.receiveLoginResult(result)
    }
}
