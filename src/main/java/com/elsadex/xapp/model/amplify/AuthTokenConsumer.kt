/*
 * Pulls the Cognito user pool ID token out of a fetched auth session and resumes the coroutine
 * with it. It resumes with null instead when the tokens result holds no value or a
 * NumberFormatException is thrown while reading it.
 */
package com.elsadex.xapp.model.amplify

import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.core.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class AuthTokenConsumer(
    private val continuation: Continuation<String?>
) : Consumer<AuthSession> {
    override fun accept(it: AuthSession) {
        Timber.d("itの中身${it}")

        //It requires AWSCognitoAuthSession which is a cognito plugin specific extension to AuthSession
        val session = it as? AWSCognitoAuthSession
        Timber.d("sessionの中身${session}")

        if (session != null) {
            try {
                val idToken = session.userPoolTokensResult.value?.idToken
                // Only whether a token was found is logged, not the token itself.
                Timber.d("とれたトークン${idToken != null}")
                continuation.resume(idToken)
            } catch (e: NumberFormatException) {
                continuation.resume(null)
            }
        }
    }
}
