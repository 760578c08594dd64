/*
 * Display modes of the text input screen, selectable by integer.
 */
package com.elsadex.xapp.common

// テキスト入力画面の表示タイプ
enum class TextInputViewType {

    /*
     テキスト入力(カメラ本体の名称変更)
      */
    TERMINAL_NAME,

    /*
     テキスト入力(初回のみ利用するローマ字入力)
     */
    USER_NAME_FIRST_TIME ,

    /*
     テキスト入力(ローマ字/フリガナ)
     */
    USER_NAME;

    /**
     * fromInt matches by declaration order, so reordering the entries changes the mapping, and a
     * value with no matching ordinal makes first throw NoSuchElementException.
     */
    companion object {
        // 引数のInt型でEnumを取得
        fun fromInt(value: Int) = entries.first { it.ordinal == value }
    }
}
