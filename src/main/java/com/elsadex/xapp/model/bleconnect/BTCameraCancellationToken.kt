/*
 * A CancellationToken that never reports cancellation: registered listeners are not stored or
 * called.
 */
package com.elsadex.xapp.model.bleconnect

import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnTokenCanceledListener

class BTCameraCancellationToken : CancellationToken() {

    /**
     * Each call returns a fresh, uncancelled token from a new source.
     */
    override fun onCanceledRequested(listener: OnTokenCanceledListener): CancellationToken {
        return CancellationTokenSource().token
    }

    override fun isCancellationRequested(): Boolean {
        return false
    }
}
