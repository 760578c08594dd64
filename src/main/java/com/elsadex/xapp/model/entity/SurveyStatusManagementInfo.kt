/*
 * Holds survey version and ID; AnswerFlag defaults to false, NextShowTime to null.
 */
package com.elsadex.xapp.model.entity

import java.time.LocalDateTime

data class SurveyStatusManagementInfo (
    var VersionInfo: String,
    var SurveyID: String,
    var AnswerFlag: Boolean =false,
    var NextShowTime: LocalDateTime? = null
)
