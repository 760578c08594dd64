/*
 * Builds the content-type and Authorization headers that AmplifyRequest attaches to its REST
 * options.
 */
package com.elsadex.xapp.model.amplify

import com.elsadex.xapp.common.HttpRequestContentType

class AmplifyHeader(
        private val contentType: HttpRequestContentType,
        val token: String?
) {
    private val authorizationKey: String = "Authorization"
    private val contentTypeKey: String = "content-type"

    fun generate(): Map<String, String> {
        // A null token is still sent, as an empty Authorization value, rather than leaving the
        // header out.
        return mapOf(
                Pair(contentTypeKey, contentType.requestString),
                Pair(authorizationKey, token ?: "")
        )
    }
}
