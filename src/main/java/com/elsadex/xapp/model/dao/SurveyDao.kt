/*
 * Tracks survey status rows in survey_status. It lists all rows, only the unanswered ones or only
 * the answered ones, each ordered by surveyID, and finds one row by surveyID plus versionInfo.
 * Callers choose between insert and update themselves.
 */
package com.elsadex.xapp.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.elsadex.xapp.model.entity.SurveyStatusManagementInfo

@Dao
abstract class SurveyDao {

    @Query("DELETE FROM survey_status")
    abstract suspend fun clearSurveyStatusManagementInfo()

    @Query("SELECT * FROM survey_status ORDER BY surveyID ASC")
    abstract suspend fun getSurveyStatusManagementInfoList() : MutableList<SurveyStatusManagementInfo>?

    @Query("SELECT * FROM survey_status WHERE isAnswered = 0 ORDER BY surveyID ASC")
    abstract suspend fun getUnansweredSurveyStatusManagementInfoList()
            : MutableList<SurveyStatusManagementInfo>?

    @Query("SELECT * FROM survey_status WHERE isAnswered = 1 ORDER BY surveyID ASC")
    abstract suspend fun getAnsweredSurveyStatusManagementInfoList()
            : MutableList<SurveyStatusManagementInfo>?

    @Query("SELECT * FROM survey_status WHERE surveyID = :surveyID And versionInfo = :versionInfo")
    abstract suspend fun getSurveyStatusManagementInfo(
        surveyID: String,
        versionInfo: String
    ) : SurveyStatusManagementInfo?

    @Insert
    abstract suspend fun insertSurveyStatusManagementInfo(
        info: Array<SurveyStatusManagementInfo>
    )

    /**
     * Matches rows by the entity's primary key and changes nothing if no such row exists. A new
     * survey must therefore go through insertSurveyStatusManagementInfo, whose default conflict
     * rule fails on a duplicate key.
     */
    @Update
    abstract suspend fun updateSurveyStatusManagementInfo(info: SurveyStatusManagementInfo)
}
