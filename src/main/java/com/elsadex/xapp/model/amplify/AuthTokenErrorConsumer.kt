/*
 * Failure side of the session fetch: resumes with null, so a caller cannot tell an auth error from
 * a session without an ID token.
 */
package com.elsadex.xapp.model.amplify

import com.amplifyframework.auth.AuthException
import com.amplifyframework.core.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class AuthTokenErrorConsumer(
    private val continuation: Continuation<String?>
) : Consumer<AuthException> {
    override fun accept(it: AuthException) {
        Timber.d("Failed to fetch session it:$it")
        continuation.resume(null)
    }
}
