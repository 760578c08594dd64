/*
 * Creates one FirebaseAnalytics instance from the application instance and exposes it through a
 * property and a getter.
 */
package com.elsadex.xapp.common.firebase.analytics

import com.elsadex.xapp.MainApplication
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsSender {
    var sender: FirebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.instance)
        @JvmName("senderValue") get

    fun getSender(): FirebaseAnalytics = sender
}
