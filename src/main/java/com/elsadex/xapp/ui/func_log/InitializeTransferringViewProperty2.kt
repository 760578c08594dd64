/*
 * Function object that holds a FuncLogTransferActivity; invoking it with a nullable Button calls
 * that activity's onPushStop.
 */
package com.elsadex.xapp.ui.func_log

import android.widget.Button

/**
 * initializeTransferringViewProperty で使う onPushStop への関数参照をクラス化したものです
 */
private class InitializeTransferringViewProperty2(private val receiver: FuncLogTransferActivity) :
    Function1<Button?, Unit> {

    override fun invoke(button: Button?) {
        receiver.onPushStop(button)
    }
}
