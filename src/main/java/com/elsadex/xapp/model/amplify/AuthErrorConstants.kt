/*
 * Reasons an authorization or sign-out step failed, carried back to callers of AccessAWS.
 */
package com.elsadex.xapp.model.amplify

enum class AuthErrorConstants {
    SigninFailed,
    WhenNoProviderIsSelected,
    NotRunningOnTheMainThread
}
