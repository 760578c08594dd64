/*
 * Backs the survey answer screen by editing per-question display state held in the repository's
 * list, checking that required drum answers exist, sending the answers and signalling the screen
 * to finish. A drum answer follows a fixed sequence: onPushPickerView records the question and
 * shows the drum, then onPushButtonPickerDone stores the choice or onPushButtonPickerCancel hides
 * it. While the drum is shown, a press on a radio button, Send, Later, Close or Back only hides
 * the drum and does nothing else. Touch and scroll callbacks turn the picker's buttons off while a
 * finger or scroll is active. Screen changes, taps and toasts are reported to
 * AnalyticsDataCollector.
 */
package com.elsadex.xapp.ui.user_survey_answers

import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import androidx.compose.runtime.mutableStateOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind.UserSurveyAnswers.Entrance
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.user_survey_answers.UserSurveyAnswersDisplayInfo
import com.elsadex.xapp.model.user_survey_answers.UserSurveyAnswersDrumPickerInfo
import com.elsadex.xapp.model.user_survey_answers.UserSurveyQuestionType
import com.elsadex.xapp.repository.user_survey_answers.UserSurveyAnswersRepository
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.setToastMessage
import java.time.LocalDateTime
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Implements the touch and NumberPicker scroll listener interfaces so that views can register this
 * ViewModel directly as their listener.
 */
class UserSurveyAnswersViewModel : ViewModel(), View.OnTouchListener,
    NumberPicker.OnScrollListener {
    private val className: String = this::class.java.simpleName

    var surveyID: String = ""
    var versionInfo: String = ""

    /**
     * Compose state, so observers recompose when it is set to true; isFinishActivity exposes it as
     * a plain Boolean.
     */
    private val finishActivityState = mutableStateOf(false)
    var isFinishActivity: Boolean
        get() = finishActivityState.value
        set(value) {
            finishActivityState.value = value
        }

    /**
     * True while the drum overlay is visible; handlers check it first so that a tap outside the
     * drum only closes it.
     */
    val isShowDrum = MutableStateFlow(false)
    /**
     * False while a finger is down on a picker-tagged child view or the NumberPicker is scrolling;
     * it becomes true again on ACTION_UP or when scrolling goes idle.
     */
    val isEnabledButtonInPicker = MutableStateFlow(true)

    /**
     * This is the repository's own list, and displayInfoList is the same object with a read-only
     * type, so writes through _displayInfoList show up in both.
     */
    private val _displayInfoList = UserSurveyAnswersRepository.displayInfoList
    val displayInfoList: List<UserSurveyAnswersDisplayInfo> = _displayInfoList
    /**
     * Stays -1 until onPushPickerView sets it; onPushButtonPickerDone indexes the list with it, so
     * Done must come after a picker was opened.
     */
    private var drumQuestionIndex: Int = -1
    var selectedDrumPickerInfo: UserSurveyAnswersDrumPickerInfo? = null

    /**
     * Initializes the shared list before any handler reads it.
     */
    init {
        UserSurveyAnswersRepository.initializeDisplayInfoList()
    }

    /**
     * Assigning the same screen again is ignored, so the screen event is logged once per change.
     */
    var screenID: ScreenKind = ScreenKind.Unspecified
        set(value) {
            if (field == value) {
                return
            }
            field = value
            loggingScreenEvent(value)
        }

    /**
     * If the drum is visible, the tap only cancels the drum and the radio choice is dropped.
     */
    fun onPushRadioButton(questionIndex: Int, selectedIndex: Int) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        if (isShowDrum.value) {
            onPushButtonPickerCancel()
            LogUtil.log(className, methodName, "end. displaying drumroll")
            return
        }

        // Throws if questionIndex is outside the list.
        val displayInfo = displayInfoList[questionIndex]

        when (displayInfo.type) {
            UserSurveyQuestionType.RadioButtonOnly -> {
                _displayInfoList[questionIndex] = displayInfo.copy(
                    radioGroupInfo = displayInfo.radioGroupInfo.copy(
                        selectedIndex = selectedIndex
                    )
                )
            }
            // Radio index 0 disables this question's drum and any other index enables it, e.g.
            // choosing index 2 sets isEnabled to true; the drum's selectedIndex is kept either
            // way.
            UserSurveyQuestionType.DrumPicker -> {
                _displayInfoList[questionIndex] = displayInfo.copy(
                    radioGroupInfo = displayInfo.radioGroupInfo.copy(
                        selectedIndex = selectedIndex
                    ),
                    drumPickerInfo = displayInfo.drumPickerInfo?.copy(
                        isEnabled = selectedIndex != 0
                    )
                )
            }
            else -> {}
        }
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * Remembers which question owns the drum and exposes its picker info for the overlay to read;
     * isEnabled is not checked here.
     */
    fun onPushPickerView(questionIndex: Int) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        drumQuestionIndex = questionIndex
        selectedDrumPickerInfo = displayInfoList[questionIndex].drumPickerInfo
        isShowDrum.value = true
        LogUtil.log(className, methodName, "end.")
    }

    fun onPushButtonPickerDone(selectedIndex: Int) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        // Only the drum selectedIndex of the recorded question changes; the radio and error fields
        // are copied unchanged.
        val displayInfo = displayInfoList[drumQuestionIndex]
        _displayInfoList[drumQuestionIndex] = displayInfo.copy(
            drumPickerInfo = displayInfo.drumPickerInfo?.copy(
                selectedIndex = selectedIndex
            )
        )
        isShowDrum.value = false
        LogUtil.log(className, methodName, "end.")
    }

    fun onPushButtonPickerCancel() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        isShowDrum.value = false
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * With the drum open, Send only closes it, so the answers are neither checked nor sent.
     */
    fun onSendAnswer() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        if (isShowDrum.value) {
            isShowDrum.value = false
            return
        }

        loggingTapEvent(Entrance.SendAnswer)

        // Every question is visited before returning, so each missing answer is flagged in one
        // pass rather than stopping at the first.
        var allAnswered = true
        // Example: a DrumPicker question with radio index 1 and drum index -1 gets isError true
        // and blocks sending; questions of other types, or with radio index 0, get isError
        // cleared.
        displayInfoList.forEachIndexed { index, userSurveyAnswersDisplayInfo ->
            if (
                userSurveyAnswersDisplayInfo.type == UserSurveyQuestionType.DrumPicker &&
                userSurveyAnswersDisplayInfo.radioGroupInfo.selectedIndex != 0
            ) {
                if (userSurveyAnswersDisplayInfo.drumPickerInfo?.selectedIndex == -1) {
                    _displayInfoList[index] = displayInfoList[index].copy(isError = true)
                    LogUtil.log(className, methodName, "don't answer question ${index + 1}")
                    allAnswered = false
                }
            } else {
                _displayInfoList[index] = displayInfoList[index].copy(isError = false)
            }
        }
        if (!allAnswered) {
            return
        }
        // On failure a toast is shown, the toast is logged and the screen stays open; only a
        // successful send sets isFinishActivity.
        if (!UserSurveyAnswersRepository.sendAnswers(surveyID, versionInfo)) {
            setToastMessage(MainApplication.context.getString(R.string._60_01_T_001))
            isShowToast.value = true
            loggingToastEvent()
            LogUtil.log(className, methodName, "failed to save answer")
            return
        }
        isFinishActivity = true

        LogUtil.log(className, methodName, "end.")
    }

    fun onAnswerLater() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        finishWithoutAnswering(Entrance.AnswerLater)
        LogUtil.log(className, methodName, "end.")
    }

    fun onClose() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        finishWithoutAnswering(Entrance.Close)
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * Shared by Later, Close and the back key; the back key is logged as Close.
     */
    private fun finishWithoutAnswering(buttonID: Entrance) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")

        if (isShowDrum.value) {
            isShowDrum.value = false
            return
        }

        loggingTapEvent(buttonID)

        // When no status record exists, nothing is rescheduled but the screen still finishes;
        // otherwise the next show time moves 86400 seconds, i.e. 24 hours, ahead.
        UserSurveyAnswersRepository.getSurveyStatusManagementInfo(surveyID, versionInfo)?.let {
            // Show the survey again one day later
            it.NextShowTime = LocalDateTime.now().plusSeconds(86400L)
            UserSurveyAnswersRepository.updateSurveyStatusManagementInfo(it)
        }
        isFinishActivity = true
        LogUtil.log(className, methodName, "end.")
    }

    fun onPushBackKey() {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start.")
        finishWithoutAnswering(Entrance.Close)
        LogUtil.log(className, methodName, "end.")
    }

    /**
     * Always returns false except for ACTION_DOWN on a picker-tagged view, which is consumed so
     * the touch does not pass further.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName,
            "[${Exception().stackTrace[0].lineNumber}]: [START]")

        event?.let {
            LogUtil.log(className, methodName,
                "[${Exception().stackTrace[0].lineNumber}]: event->${it.action}")
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The tag is compared with the resource string by equality; the
                    // ConstraintLayout container itself is consumed without disabling the buttons.
                    if (v?.tag == MainApplication.context.getString(R.string.tag_picker)) {
                        if (v !is ConstraintLayout) {
                            isEnabledButtonInPicker.value = false
                        }
                        LogUtil.log(className, methodName,
                            "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
                        return true
                    } else {
                        // A press anywhere outside the picker closes the drum.
                        onPushButtonPickerCancel()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    isEnabledButtonInPicker.value = true
                }
                else -> {
                    // do nothing
                }
            }
        }
        LogUtil.log(className, methodName,
            "[${Exception().stackTrace[0].lineNumber}]: [ END ]")
        return false
    }

    /**
     * Any state other than idle, such as touch scrolling or a fling, keeps the picker's buttons
     * disabled.
     */
    override fun onScrollStateChange(view: NumberPicker?, scrollState: Int) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName,
            "[${Exception().stackTrace[0].lineNumber}]: ")
        when (scrollState) {
            // When scroll is stopped, enable button display
            NumberPicker.OnScrollListener.SCROLL_STATE_IDLE ->
                isEnabledButtonInPicker.value = true
            else -> isEnabledButtonInPicker.value = false
        }
    }

    /**
     * Called by the screenID setter each time the screen changes.
     */
    fun loggingScreenEvent(screenID: ScreenKind) {
        AnalyticsDataCollector.displayScreen(screenID)
    }

    /**
     * Logged against the collector's current screen rather than this ViewModel's screenID
     * property.
     */
    private fun loggingToastEvent() {
        AnalyticsDataCollector.displayToast(
            screenID = AnalyticsDataCollector.currentScreenID,
            toastID = ScreenKind.ToastCommonID.id
        )
    }

    /**
     * Taps are also attributed to the collector's current screen, with the button's id.
     */
    fun loggingTapEvent(buttonID: Entrance) {
        AnalyticsDataCollector.tapped(
            screenID = AnalyticsDataCollector.currentScreenID,
            buttonID = buttonID.id,
        )
    }
}
