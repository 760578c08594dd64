/*
 * Intent extra keys under which the text input screen returns results.
 */
package com.elsadex.xapp.common

/*
 * テキスト入力画面の返り値のキー Intent Key
 */
enum class TextInputReturnKey(val value: String) {
    Result("result"),
    MessageID("messageID");
}
