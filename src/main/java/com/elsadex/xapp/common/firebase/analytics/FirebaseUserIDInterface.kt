/*
 * Contract for checking and registering the analytics user ID.
 */
package com.elsadex.xapp.common.firebase.analytics

interface FirebaseUserIDInterface {
    /*ユーザIDが登録済みかどうか*/
    fun isRegistered(): Boolean

    /*ユーザIDをFirebaseに登録*/
    fun registUserIDToFirebase(userID: String)
}
