/*
 * Holds a login outcome: its type, a success flag and an untyped payload.
 */
package com.elsadex.xapp.common

data class LoginResult(
    var type: LoginResultType,
    var isResult: Boolean,
    var data: Any
)
