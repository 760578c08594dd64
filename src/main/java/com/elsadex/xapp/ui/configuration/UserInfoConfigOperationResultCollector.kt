/*
 * Forwards each UserInfoConfigOperationResult collected from a flow to the activity, in emission
 * order, on the collecting coroutine.
 */
package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.UserInfoConfigOperationResult

import kotlinx.coroutines.flow.FlowCollector

internal class UserInfoConfigOperationResultCollector(
    private val activity: UserInfoConfigActivity,
) : FlowCollector<UserInfoConfigOperationResult> {
    override suspend fun emit(value: UserInfoConfigOperationResult) {
        activity.receiveUserInfoConfigOperationResult(value)
    }
}
