/*
 * Server error kinds tagged with unique string codes "1" to "11". Because rawValue is a var,
 * reassigning it changes the code for every use of that constant.
 */
package com.elsadex.xapp.model.common

enum class X_APP_SERVER_ERROR_TYPE(var rawValue: String) {
    SERVER_SYSTEM_ERROR("1"),
    SERVER_NORMAL_ERROR("2"),
    SERVER_DELETEUSER_ERROR("3"),
    SERVER_DELETEACTIVITY_ERROR("4"),
    SERVER_THUMBNAIL_INVALID_FILE_ERROR("5"),
    // ユーザー認証報エラー
    SERVER_REFRESH_TOKEN_ERROR("6"),
    SERVER_ACCOUNT_INTEGRATION_ERROR("7"),
    SERVER_FAILURE_OCCURRED_ERROR("8"),
    SERVER_CREATEUSER_FACEBOOK_ERROR("9"),
    SERVER_MOVING_ERROR("10"),
    SERVER_NEED_LOGIN_ERROR("11")
}
