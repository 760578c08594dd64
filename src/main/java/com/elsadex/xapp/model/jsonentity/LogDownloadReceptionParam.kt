package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names become JSON keys verbatim, so keep this capitalization.
 */
@Serializable
data class LogDownloadReceptionParam(
   var UserUID: String,
   var LangUID: String,
   var TargetYear: Int
)
