/*
 * Three terminal functions, plus None for the case where no function is given.
 */
package com.elsadex.xapp.common

/*
 * 端末機能アクティベート画面の表示アクションタイプ
 */
enum class TerminalFunctionType {
    Bluetooth,
    Location,
    Wifi,
    None
}
