/*
 * Pairs a header and a byte body with an API name derived from a function name and region. Amplify
 * then uses the name and the REST options for a call.
 */
package com.elsadex.xapp.model.amplify

import com.amplifyframework.api.rest.RestOptions

import timber.log.Timber

class AmplifyRequest(
        val header: AmplifyHeader,
        funcName: AccessAWSFuncName,
        val region: String,
        private val body: ByteArray
) {
    var apiName = ""
        private set

    /**
     * Each call builds fresh options from the header's current map and the same body array.
     */
    fun generateRestOptions(): RestOptions {
        return RestOptions
                .builder()
                .addHeaders(header.generate())
                .addBody(body)
                .build()
    }

    /**
     * This init runs after the apiName initializer, so the empty default is always replaced before
     * use.
     */
    init {
        apiName = java.lang.String.format(AccessAWS.instance.formatApiName, funcName.rawValue, region)
        Timber.d("apiName:${this.apiName}")
    }
}
