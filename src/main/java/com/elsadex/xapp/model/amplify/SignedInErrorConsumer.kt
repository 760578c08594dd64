/*
 * Resumes with false when fetching the auth session fails, so callers see an error the same way as
 * a signed-out session; the exception goes to the debug log.
 */
package com.elsadex.xapp.model.amplify

import com.amplifyframework.auth.AuthException
import com.amplifyframework.core.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class SignedInErrorConsumer(
    private val continuation: Continuation<Boolean>
) : Consumer<AuthException> {
    override fun accept(error: AuthException) {
        Timber.d(error, "Failed to fetch auth session")
        continuation.resume(false)
    }
}
