/*
 * Runs the web sign-in for one SNS type and routes the callback result back through the activity's
 * view model. On success it disables the login button and shows the indicator, then requests
 * integration when coming from UserInfoConfig and a login otherwise. On failure it re-enables the
 * button and notifies the activity with an empty message.
 */
package com.elsadex.xapp.ui.login

import com.elsadex.xapp.common.LoginTransitionSource
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.model.amplify.AccessAWS

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignInWithWebUi(private val snsType: UserSNSType, private val activity: LoginActivity) {
    suspend operator fun invoke() {
        with(AccessAWS) {

            // The provider is set before signInWithWebUI so that the web flow runs for this
            // snsType.
            this.instance.setProvider(snsType)
            // The authorization result is handled on the main thread
            this.instance.signInWithWebUI(activity) {
                CoroutineScope(Dispatchers.Main).launch {
                    if (it.result) {

                        activity.viewModel.isEnabledLoginButton.value = false
                        activity.viewModel.isShownIndicator.postValue(true)

                        if (activity.viewModel.transitionSource == LoginTransitionSource.UserInfoConfig) {
                            activity.viewModel.requestIntegration()
                        } else {
                            activity.viewModel.requestLogin(snsType)
                        }
                    } else {

                        activity.viewModel.isEnabledLoginButton.value = true

                        activity.notifyLogin(false, arrayOf())
                    }
                }
            }
        }
    }
}
