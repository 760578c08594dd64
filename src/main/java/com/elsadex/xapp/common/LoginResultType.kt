/*
 * Kinds of login outcome, used as the type field of LoginResult.
 */
package com.elsadex.xapp.common

enum class LoginResultType {
    NotifySystemError,
    NotifyLogin,
    NotifyTranslateTextInputView,
    NotifyIntegration,
}
