/*
 * Holds which agreement result is reported and whether it came out true; both fields can be
 * reassigned.
 */
package com.elsadex.xapp.common

data class AgreementResult (
    var type: AgreementResultType,
    var isResult: Boolean
)
