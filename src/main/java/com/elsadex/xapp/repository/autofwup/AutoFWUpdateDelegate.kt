/*
 * Callback contract: a stop flag to poll, plus a receiver for forwarded update messages.
 */
package com.elsadex.xapp.repository.autofwup

import android.os.Message

interface AutoFWUpdateDelegate {
    val stopAutoFWUpdate:Boolean
    fun autoFWUpMessage( msg: Message)
}
