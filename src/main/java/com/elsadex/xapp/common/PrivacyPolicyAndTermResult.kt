/*
 * Pairs a result kind with an untyped payload; both fields stay mutable.
 */
package com.elsadex.xapp.common

data class PrivacyPolicyAndTermResult(var type: PrivacyPolicyAndTermResultType, var data: Any)
