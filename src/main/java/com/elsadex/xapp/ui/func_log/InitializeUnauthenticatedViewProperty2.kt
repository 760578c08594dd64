/*
 * Adapts the activity's onPushActivityRecord to a Function1 that needs a non-null Button and
 * passes it on unchanged.
 */
package com.elsadex.xapp.ui.func_log

import android.widget.Button

/**
 * initializeUnauthenticatedViewProperty で使う onPushActivityRecord への関数参照をクラス化したものです
 */
private class InitializeUnauthenticatedViewProperty2(private val receiver: FuncLogTransferActivity) :
    Function1<Button, Unit> {

    override fun invoke(p0: Button) {
        receiver.onPushActivityRecord(p0)
    }
}
