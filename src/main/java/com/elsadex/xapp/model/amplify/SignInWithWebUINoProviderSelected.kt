/*
 * Calling this object reports a failed authorization result with a null second value and the
 * no-provider error to the stored completion.
 */
package com.elsadex.xapp.model.amplify

class SignInWithWebUINoProviderSelected(private val completion: (AccessAWS.AuthorizationResult) -> Unit) {
    operator fun invoke() = completion(AccessAWS.AuthorizationResult(false, null, AuthErrorConstants.WhenNoProviderIsSelected))
}
