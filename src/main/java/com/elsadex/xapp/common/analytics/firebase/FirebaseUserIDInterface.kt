/*
 * Declares the registration check, so callers can depend on it without the FirebaseUserID object.
 */
package com.elsadex.xapp.common.analytics.firebase

// FirebaseUserIDクラスのインターフェース
interface FirebaseUserIDInterface {
    fun isRegistered():Boolean
}
