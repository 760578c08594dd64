/*
 * Lets each response type report whether its error code calls for a retry.
 */
package com.elsadex.xapp.model.jsonentity

interface ApiResponse {
    fun isRetryErrorCode(): Boolean
}
