package com.elsadex.xapp.common

/*
 * 端末機能アクティベート画面の戻り値 Return Value Key
 */
enum class TerminalFunctionActivateActivityReturnKey(val value: String) {
    /**
     * The key string differs in case from the entry name; callers must use value.
     */
    IsPushedback("isPushedBack");
}
