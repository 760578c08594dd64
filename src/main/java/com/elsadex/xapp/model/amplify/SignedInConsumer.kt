/*
 * Resumes the waiting coroutine with whether the fetched auth session reports a signed-in user;
 * SignedInErrorConsumer covers the failure side.
 */
package com.elsadex.xapp.model.amplify

import com.amplifyframework.auth.AuthSession
import com.amplifyframework.core.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SignedInConsumer(
    private val continuation: Continuation<Boolean>
) : Consumer<AuthSession> {
    override fun accept(it: AuthSession) {
        continuation.resume(it.isSignedIn)
    }
}
