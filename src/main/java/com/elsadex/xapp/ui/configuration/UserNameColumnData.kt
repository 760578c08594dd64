package com.elsadex.xapp.ui.configuration

import com.elsadex.xapp.common.ConfigurationTransitionDestination

/**
 * コンフィグレーション画面の一覧表示の1行のカラム情報
 *
 * @property destination            遷移先
 * @property userName               ユーザー名
 */
data class UserNameColumnData(
    val destination: ConfigurationTransitionDestination,
    val userName : String
)
