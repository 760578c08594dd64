/*
 * Failure side of the attribute fetch: resumes with null, the same value UserAttributesConsumer
 * gives when no identities attribute exists.
 */
package com.elsadex.xapp.model.amplify

import com.amplifyframework.auth.AuthException
import com.amplifyframework.core.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class UserAttributesErrorConsumer(
    private val continuation: Continuation<String?>
) : Consumer<AuthException> {
    override fun accept(it: AuthException) {
        Timber.d("Failed to fetch user attributes it:$it")
        continuation.resume(null)
    }
}
