/*
 * Lists residence-change result kinds, of which LogoutResult is the only one.
 */
package com.elsadex.xapp.common

/**
 * 居住地変更結果種類
 */
enum class ResidenceResultType {
    LogoutResult,  //ログアウト時の結果
}
