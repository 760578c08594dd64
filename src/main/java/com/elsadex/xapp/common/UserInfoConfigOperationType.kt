/*
 * The three user-info operations whose results are reported.
 */
package com.elsadex.xapp.common

enum class UserInfoConfigOperationType {
    ReloadNickName,
    Logout,
    DeleteAccount
}
