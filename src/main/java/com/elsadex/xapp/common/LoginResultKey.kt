/*
 * String keys under which login results and messages are passed.
 */
package com.elsadex.xapp.common

enum class LoginResultKey(val value: String) {
    Result("loginResult"),
    MessageStr("messageStr"),
    isPushBack("isPushBack")
}
