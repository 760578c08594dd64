/*
 * Opens the user survey answers screen for one survey through a Compose activity-result launcher,
 * passing the survey ID and version as intent extras and using a vertical open animation; the
 * launcher's owner receives the result.
 */
package com.elsadex.xapp.ui.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.user_survey_answers.UserSurveyAnswersActivity

class UserSurveyAnswersActivityWithResult(
    private val launcher: ManagedActivityResultLauncher<
            Intent, ActivityResult
            >
) {
    fun launch(context: Context, surveyID: String, versionInfo: String) {
        // The line number of this statement, read from a new exception's stack trace, goes into
        // the START log entry.
        val lineNumber = Exception().stackTrace[0].lineNumber

        LogUtil.log(
            "",
            Utils.getMethodName(object {}.javaClass.enclosingMethod),
            "[${lineNumber}]: [START]"
        )

        var intent = Intent(context, UserSurveyAnswersActivity::class.java)
        intent.putExtra("KEY_SURVEY_ID", surveyID)
        intent.putExtra("KEY_SURVEY_VERSION_INFO", versionInfo)
        // animation指定
        launcher.launch(
            intent, ActivityOptionsCompat.makeCustomAnimation(
                context as Activity,
                R.anim.anim_vertical_open_enter,
                R.anim.anim_vertical_no_move
            )
        )
    }
}
