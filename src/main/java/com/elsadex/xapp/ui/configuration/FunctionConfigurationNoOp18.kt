/*
 * Ignores the Int it receives; usable as a do-nothing (Int) -> Unit callback.
 */
package com.elsadex.xapp.ui.configuration

/**
 * 設定画面 処理なしaction18
 */
internal object FunctionConfigurationNoOp18 : (Int) -> Unit {
    override fun invoke(value: Int) {
        //処理なし
    }
}
