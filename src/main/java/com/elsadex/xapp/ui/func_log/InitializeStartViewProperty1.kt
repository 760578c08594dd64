/*
 * Function object that passes a non-null Button straight to the wrapped activity's onPushStart.
 */
package com.elsadex.xapp.ui.func_log

import android.widget.Button

/**
 * initializeStartViewProperty で使う onPushStart への関数参照をクラス化したものです
 */
private class InitializeStartViewProperty1(private val receiver: FuncLogTransferActivity) :
    Function1<Button, Unit> {

    override fun invoke(p0: Button) {
        receiver.onPushStart(p0)
    }
}
