/*
 * Function object that holds a FuncLogTransferActivity; invoking it with a nullable Button passes
 * the Button unchanged to onPushCompleted.
 */
package com.elsadex.xapp.ui.func_log

import android.widget.Button

/**
 * initializeTransferringViewProperty で使う onPushCompleted への関数参照をクラス化したものです
 */
private class InitializeTransferringViewProperty3(private val receiver: FuncLogTransferActivity) :
    Function1<Button?, Unit> {

    override fun invoke(button: Button?) {
        receiver.onPushCompleted(button)
    }
}
