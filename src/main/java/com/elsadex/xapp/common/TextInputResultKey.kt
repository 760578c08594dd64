package com.elsadex.xapp.common

/*
 * テキスト入力画面の返り値のJsonデータのkey Intent Data Key
 */
enum class TextInputResultKey(val value: String) {
    /**
     * The key string is spelled "Rusult"; producer and reader must use the same literal.
     */
    Rusult("Rusult"),
    MessageStr("MessageStr"),
    ErrorType("ErrorType");
}
