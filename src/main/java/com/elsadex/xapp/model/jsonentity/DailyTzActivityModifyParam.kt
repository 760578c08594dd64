package com.elsadex.xapp.model.jsonentity

import kotlinx.serialization.Serializable

/**
 * Property names serialize as JSON keys; keep their exact capitalization.
 */
@Serializable
data class DailyTzActivityModifyParam(var UserUID: String, var LangUID: String, var DailyTzActivityUID: String, var ModifyInfo: ModifyInfo)
