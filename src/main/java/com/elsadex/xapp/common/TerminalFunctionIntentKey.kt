/*
 * Holds the extra-key string under which the display type is passed.
 */
package com.elsadex.xapp.common

/*
 * 端末機能アクティベート画面のインテントキー Intent Key
 */
enum class TerminalFunctionIntentKey(val value: String) {
    Type("TerminalFunctionType");
}
