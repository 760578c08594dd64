/*
 * Wraps a FuncLogTransferActivity and passes each nullable Button given to invoke on to its
 * onPushNoLog.
 */
package com.elsadex.xapp.ui.func_log

import android.widget.Button

/**
 * initializeNoLogViewProperty で使う onPushNoLog への関数参照をクラス化したものです
 */
private class InitializeNoLogViewProperty1(private val receiver: FuncLogTransferActivity) :
    Function1<Button?, Unit> {

    override fun invoke(button: Button?) {
        receiver.onPushNoLog(button)
    }
}
