/*
 * String keys for user-info results. Every value except ErrorType starts with a lowercase letter.
 */
package com.elsadex.xapp.common

enum class UserInfoConfigResultKey(val value: String) {
    ErrorType("ErrorType"),
    IsLogout("isLogout"),
    IsAccountDelete("isAccountDelete"),
    IsAccountIntegration("isAccountIntegration"),
    IsPushBack("isPushBack"),
    Result("result")
}
