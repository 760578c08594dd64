/*
 * Declares a broadcast receiver whose onReceive returns at once without reading the context or
 * intent.
 */
package com.elsadex.xapp.model.autofwup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AutoFWBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
