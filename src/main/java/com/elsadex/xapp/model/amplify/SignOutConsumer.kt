/*
 * Turns an Amplify sign-out result into a Boolean for a suspended coroutine and records why it
 * failed. The caller suspends on the continuation and shares an ObjectRef with this consumer.
 * accept resumes with true only for a complete sign-out. For a partial or failed sign-out, it
 * stores SigninFailed in the reference and resumes with false. The caller should read the
 * reference only after resumption.
 */
package com.elsadex.xapp.model.amplify

import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult
import com.amplifyframework.auth.result.AuthSignOutResult
import com.amplifyframework.core.Consumer

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation

import timber.log.Timber

class SignOutConsumer(private val continuation: CancellableContinuation<Boolean>, private val errorType: Ref.ObjectRef<AuthErrorConstants?>) : Consumer<AuthSignOutResult> {
    /**
     * Each branch resumes exactly once, and a continuation cannot be resumed twice, so this
     * consumer must receive at most one result.
     */
    override fun accept(signOutResult: AuthSignOutResult) {
        when (signOutResult) {
            is AWSCognitoAuthSignOutResult.CompleteSignOut -> {
                Timber.i("Sign out successfully")
                continuation.resume(true)
            }
            is AWSCognitoAuthSignOutResult.PartialSignOut -> {
                // A partial sign-out may carry any of three separate errors; each non-null one is
                // only logged, and the outcome still counts as failure.
                signOutResult.hostedUIError?.apply {
                    val message = "Signed out failed it:${this.exception}"
                    Timber.i(message)
                }
                signOutResult.globalSignOutError?.apply {
                    val message = "Signed out failed it:${this.exception}"
                    Timber.i(message)
                }
                signOutResult.revokeTokenError?.apply {
                    val message = "Signed out failed it:${this.exception}"
                    Timber.i(message)
                }
                // The reason is stored before resuming so the code that runs after the suspension
                // already sees it.
                errorType.element = AuthErrorConstants.SigninFailed
                continuation.resume(false)
            }
            is AWSCognitoAuthSignOutResult.FailedSignOut -> {
                val message = "Sign out failed it:${signOutResult.exception}"
                Timber.i(message)
                errorType.element = AuthErrorConstants.SigninFailed
                continuation.resume(false)
            }
        }
    }
}
