/*
 * Signs the current user out of AWS Amplify only when a session exists, and logs any sign-out
 * failure at error level under the caller-supplied method name.
 */
package com.elsadex.xapp.ui.login

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.amplify.AccessAWS

internal suspend fun singOutAmplify(methodName: String) {
    if (!AccessAWS.getInstance().checkSignedIn()) {
        return
    }
    val resultSignOut = AccessAWS.getInstance().signOut()
    if (!resultSignOut.result) {
        val error = resultSignOut.error
        LogUtil.log(
            "LoginViewModel",
            methodName,
            "signout error.($error)",
            LogUtil.LogLevel.ERROR
        )
    }
}
