/*
 * Turns the user's "identities" attribute into a key of the form providerName_userId and resumes
 * the coroutine with it, or with null when the attribute is absent.
 */
package com.elsadex.xapp.model.amplify

import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.core.Consumer
import com.elsadex.xapp.model.common.JSONParseUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import timber.log.Timber

internal class UserAttributesConsumer(
    private val continuation: Continuation<String?>
) : Consumer<MutableList<AuthUserAttribute>> {
    override fun accept(it: MutableList<AuthUserAttribute>) {
        Timber.d("User attributes = $it")
        val attribute = it.find { attr -> attr.key.keyString == "identities" }
        if (attribute == null) {
            continuation.resume(null)
            return
        }
        val attr = attribute.value.toString()
        Timber.d("attribute：$attr")

        val list: List<IdentitiesAttributes> = JSONParseUtils.decode(attr)
        Timber.d("作ったjson：$list")

        // Only the first identity is used; for providerName "P" and userId "42" the key is "P_42".
        var key = list[0].userId
        key = list[0].providerName + "_" + key
        Timber.d("キー名：$key")
        continuation.resume(key)
    }
}
