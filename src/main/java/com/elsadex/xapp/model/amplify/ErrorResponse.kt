/*
 * Holds an API error code and message and renders them as JSON with Result set to Error, e.g. code
 * E1 and message x give {"Result":"Error","ErrorCode":"E1","ErrorMessage":"x"}.
 */
package com.elsadex.xapp.model.amplify

class ErrorResponse(
        val errorCode: String,
        val errorMessage: String
) {
    private val formatApiErrorResponse = "{\"Result\":\"Error\",\"ErrorCode\":\"%s\",\"ErrorMessage\":\"%s\"}"

    override fun toString(): String {
        return String.format(formatApiErrorResponse, this.errorCode, this.errorMessage)
    }
}
