/*
 * Source screens for a login transition, listed without attached values.
 */
package com.elsadex.xapp.common

/**
 * ログイン画面のトランジション画面
 */
enum class LoginTransitionSource {
    Timeline,
    Activity,
    Configuration,
    UserInfoConfig,
}
