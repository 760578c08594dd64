package com.elsadex.xapp.standin

import android.app.Activity
import android.content.Context
import com.amplifyframework.AmplifyException
import com.amplifyframework.auth.AWSCognitoUserPoolTokens
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthProvider
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult
import com.amplifyframework.auth.result.AuthSessionResult
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignOutResult
import com.amplifyframework.auth.result.step.AuthNextSignInStep
import com.amplifyframework.auth.result.step.AuthSignInStep
import com.amplifyframework.core.Consumer
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the Cognito sign-in service behind AWSCognitoAuthPlugin (the Hosted UI cannot run here):
 * a Robolectric shadow, registered in src/test/resources/robolectric.properties, that answers the
 * Amplify.Auth calls the app makes. Its configure checks the plugin's section for the Hosted UI block and
 * starts no client (the real one keeps its tokens in the AndroidKeyStore, which Robolectric lacks).
 * The hosted page signs in as [user] (the run names it; none named: the user cancelled) with the provider
 * the app asked for; the session then holds an id token of its own, the `identities` attribute names that
 * provider and user, and signOut ends the session.
 */
@Implements(AWSCognitoAuthPlugin::class)
class SignIn {
    private class Session(val provider: String, val userId: String, val idToken: String, val created: Long)

    /** The plugin's section of amplifyconfiguration.json: the Hosted UI sign-in needs its OAuth block. */
    @Implementation
    fun configure(pluginConfiguration: JSONObject, context: Context) {
        val oauth = pluginConfiguration.optJSONObject("Auth")?.optJSONObject("Default")?.optJSONObject("OAuth")
        if (oauth == null || listOf("WebDomain", "AppClientId", "SignInRedirectURI", "SignOutRedirectURI", "Scopes").any { !oauth.has(it) })
            throw AmplifyException("No Hosted UI sign-in configured", "Add Auth.Default.OAuth to amplifyconfiguration.json")
    }

    @Implementation
    fun initialize(context: Context) = Unit

    @Implementation
    fun signInWithSocialWebUI(provider: AuthProvider, callingActivity: Activity,
                              onSuccess: Consumer<AuthSignInResult>, onError: Consumer<AuthException>) {
        val userId = user ?: return onError.accept(AuthException("The user cancelled the sign-in", "Sign in again"))
        session = Session(provider.providerKey, userId, UUID.randomUUID().toString(), System.currentTimeMillis())
        onSuccess.accept(AuthSignInResult(true, AuthNextSignInStep(AuthSignInStep.DONE, emptyMap(), null, null, null)))
    }

    @Implementation
    fun fetchAuthSession(onSuccess: Consumer<AuthSession>, onError: Consumer<AuthException>) {
        val tokens = session?.let { AuthSessionResult.success(AWSCognitoUserPoolTokens(it.idToken, it.idToken, it.idToken)) }
            ?: AuthSessionResult.failure(AuthException("Signed out", "Sign in first"))
        val noPool = AuthSessionResult.failure<Any>(AuthException("No identity pool", ""))
        val sub = session?.let { AuthSessionResult.success(it.provider + "_" + it.userId) } ?: AuthSessionResult.failure(AuthException("Signed out", ""))
        // the session's constructor is internal to the plugin's module
        onSuccess.accept(AWSCognitoAuthSession::class.java.constructors.single().newInstance(session != null, noPool, noPool, sub, tokens) as AuthSession)
    }

    @Implementation
    fun fetchUserAttributes(onSuccess: Consumer<List<AuthUserAttribute>>, onError: Consumer<AuthException>) {
        val it = session ?: return onError.accept(AuthException("Signed out", "Sign in first"))
        val identity = JSONObject().put("userId", it.userId).put("providerName", it.provider)
            .put("providerType", it.provider).put("issuer", JSONObject.NULL).put("primary", true).put("dateCreated", it.created)
        onSuccess.accept(listOf(AuthUserAttribute(AuthUserAttributeKey.custom("identities"), JSONArray().put(identity).toString())))
    }

    @Implementation
    fun signOut(onComplete: Consumer<AuthSignOutResult>) {
        session = null
        onComplete.accept(AWSCognitoAuthSignOutResult.CompleteSignOut)
    }

    companion object {
        /** The user that the hosted sign-in page signs in as; the system property signin.user by default. */
        @JvmStatic var user: String? = System.getProperty("signin.user")
        @Volatile private var session: Session? = null

        /** Forgets the session (a new install). */
        fun reset() { session = null }
    }
}
