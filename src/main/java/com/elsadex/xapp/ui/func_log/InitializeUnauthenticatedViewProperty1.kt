/*
 * Adapts the activity's onPushUnauthenticatedOK to a Function1 that takes a nullable Button and
 * passes that Button on unchanged each time.
 */
package com.elsadex.xapp.ui.func_log

import android.widget.Button

/**
 * initializeUnauthenticatedViewProperty で使う onPushUnauthenticatedOK への関数参照をクラス化したものです
 */
private class InitializeUnauthenticatedViewProperty1(private val receiver: FuncLogTransferActivity) :
    Function1<Button?, Unit> {

    override fun invoke(button: Button?) {
        receiver.onPushUnauthenticatedOK(button)
    }
}
