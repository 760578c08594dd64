/*
 * Invoked as a no-argument callback, it hides the loading indicator and opens the integration
 * modal showing the same-account error dialog.
 */
package com.elsadex.xapp.ui.login

import com.elsadex.xapp.common.analytics.firebase.ScreenKind

internal class LoginViewModelRequestIntegrationLambda(private val model: LoginViewModel) : () -> Unit {
    override fun invoke() {
        model.isShownIndicator.postValue(false)
        // Set before the modal flag below, so anything reacting to that flag already sees this
        // dialog id.
        model.dialogType = ScreenKind.IntegrationSameAccountErrorDialog.id
        model.isShowIntegrationModal.value = true
    }
}
