package com.elsadex.xapp.ui.compose

import android.app.Activity
import androidx.compose.runtime.State
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.ffir.PhotoGateUtil
import com.elsadex.xapp.model.camera_connect.CameraConnectStatus
import com.elsadex.xapp.repository.app_review.AppReviewRepository
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.WaitFunctionStatus
import com.elsadex.xapp.ui.common.UiUtils
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Back-key handling on the camera control screen, the in-app review prompt and its
// eligibility check, and a few small helpers used by those parts.

/** When the BackKey is pressed */
private fun navigationBackKey(activity: AppMainActivity, viewModel: AppMainViewModel) {
    // Note: Operation of force update modal.
    if (UiUtils.isShowForceUpdateModal()) {
        // Black button operation.
        viewModel.onBtnBlack("")
        // Cancel finish app.
        setValidFinishingApp(false)
        // Each modal branch returns, so a back press on a modal never reaches the quit logic
        // below. Control only continues when no custom modal is shown.
        return
    }
    else if (!isShowCustomModal().value) {}
    else if (getFirebaseScreenAndTapEventPairForModal().first == ScreenKind.CameraConnectUpdateAppDialog) {
        // Modal:[Cancel] button operation.
        viewModel.onBtnWhiteCancel("")
        // Cancel finish app.
        setValidFinishingApp(false)
        return
    }
    else {
        // Black button operation.
        viewModel.onBtnBlack("")
        // Cancel finish app.
        setValidFinishingApp(false)
        return
    }

    // During wait.
    if (WaitFunctionStatus.Waiting == viewModel.waitStatus.value) {
        // [Cancel] operation when during waiting.
        CoroutineScope(Dispatchers.Default).launch {
            // The cancel status is set on a background coroutine. The back press is consumed
            // immediately and does not wait for it.
            viewModel.setWaitStatusWhenWaiting(WaitFunctionStatus.Cancel)
        }
        return
    }
    else if (viewModel.isIndicatorViewShow()) {}
    else if (isShowToast().value && !isValidFinishingApp()) {}
    else {

        // The screen ID is read once, so the same phase is reported for both the finish and the
        // toast branch.
        val currentPhaseId = AnalyticsDataCollector.getCurrentScreenID()
        // Two-press quit: the first press shows the quit toast and arms the flag, and a press
        // while armed finishes the activity. While the indicator is shown, or the toast is visible
        // but unarmed, the press does nothing.
        if (isValidFinishingApp()) {
            // Phase(callback).
            AnalyticsDataCollector.operationSystemNavigation(currentPhaseId)

            // Note: The message is cleared.
            isShowToast().value = false
            // Cancel finish app.
            setValidFinishingApp(false)
            // Actually close app
            activity.finish()
        }
        else {
            // Quit-app message.
            val messageBase = MainApplication.getContext().getString(R.string._Glossary_036)
            val message = Utils.formatCustom(
                messageBase,
                MainApplication.getContext().getString(R.string._Glossary_006)
            )

            // Display toast.
            setToastMessage(message)
            // Show the message.
            isShowToast().value = true

            // Message phase. (Quit app.)
            AnalyticsDataCollector.displayToast(currentPhaseId, ScreenKind.ToastQuitApp.id)

            // Start finish.
            setValidFinishingApp(true)
            return
        }
    }
}

/** Whether the no-scan function is enabled. */
private fun isFunctionEnableNoScan():Boolean {
    // Always true, so the no-scan function counts as enabled.
    return true
}

/** Show AppReview. */
private fun showAppReview(activity: Activity, viewModel: AppMainViewModel) {

    val methodName =Utils.getMethodName(object{}.javaClass.enclosingMethod)
    LogUtil.log("",methodName,"["+Exception().stackTrace[0].lineNumber+"]")

    // Enable debug mode.
    val terminalName = AppSettingRepository.getAppSettingInfoRepository().terminalName
    // Either prefix only enables debug text. The review request below runs either way.
    if (terminalName.startsWith("dev_ffdbg")) {
        // Debug mode is on.
        viewModel.setShowDebugText(true)
    }
    else if (terminalName.startsWith(PhotoGateUtil.FFDBG_PHONE_NAME)) {
        // Debug mode is on.
        viewModel.setShowDebugText(true)
    }


    // In-App Review
    val manager = ReviewManagerFactory.create(MainApplication.getContext())
    // This is asynchronous. The listeners below run later, after this function has returned.
    val request = manager.requestReviewFlow()

    // Listen for completion using addOnCompleteListener
    request.addOnCompleteListener { task1 ->

        if (task1.isSuccessful) {
            // Success: Launch the review flow
            val reviewInfo = task1.result

            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { _ ->
                // Note: The flow has finished. The API does not indicate whether the user
                // reviewed or not, or even whether the review dialog was shown.
                // Thus, no matter the result, continue your app flow.

                // Set AppReview displayed.
                setAppReviewDisplayed()
            }
        } else {
            // Failure: log or handle error
            LogUtil.log("",methodName,"requestReviewFlow task is error.")
        }
    }
}

/** Set value when AppReview is displayed. */
private fun setAppReviewDisplayed() {
    LogUtil.log("CameraControlCompose","setAppReviewDisplayed","----->.")

    // Read.
    val appReviewInfo = AppReviewRepository.getAppReviewInfo()

    // Set value.
    appReviewInfo.bReview = true

    val appVersion = AppSettingRepository.getAppSettingInfoRepository().appVersion
    // The version is stored so that the later eligibility check can compare against it.
    appReviewInfo.appVersionWhenDisplayedAppReview = appVersion

    // Save.
    AppReviewRepository.setAppReviewInfo(appReviewInfo)
    AppReviewRepository.updateAppReviewInfo()
    LogUtil.log("CameraControlCompose","setAppReviewDisplayed","<-----.")
}

/** Returns the date shifted by the given number of days. */
private fun getDateSpecifiedDecrement(date: Date, additionalDay: Int): Date {
    // Despite the name, additionalDay is added, so a negative value moves back. Calendar.add
    // carries across month and year boundaries, so -1 from the first of a month gives the last day
    // of the previous month.
    val calendar: Calendar = Calendar.getInstance()
    calendar.setTime(date)
    calendar.add(Calendar.DATE, additionalDay)
    return calendar.getTime()
}

/** Conditions for displaying AppReview. */
private fun checkAppReviewDisplayCondition(): Boolean {

    val reviewData = AppReviewRepository.getAppReviewInfo()
    // This is exactly 24 hours before now, at the same time of day, not the start of yesterday.
    val oneDaysAgoDate = getDateSpecifiedDecrement(Date(), -1)
    val appVersion = AppSettingRepository.getAppSettingInfoRepository().appVersion
    // Image transfer is attempted on 5 or more different days.
    if(reviewData.getImageTransferDateCount() >= 5) {
        // Image transfer failure(Wi-Fi connection error) has not occurred within the past 24 hours.
        if (reviewData.getWifiConnectionFailedDate().before(oneDaysAgoDate)) {
            // Image transfer has been completed successfully three or more times.
            if (reviewData.getImageTransferSuccessCount() >= 3) {

                // The AppReview display flag is off,or the app version number at the time of AppReview display is older than the latest one.
                var appVersionIsDifferent = false
                
                // If the review was never shown, the user is eligible. Once shown, the user is
                // eligible again only after the app version changes.
                if (!reviewData.getBReview()) {
                    appVersionIsDifferent = true
                }
                else if (Utils.appVersionStringCheck(appVersion, reviewData.getAppVersionWhenDisplayedAppReview()) > 0) {
                    // Only a positive result from appVersionStringCheck(current, stored) counts as
                    // a change. Zero or negative keeps the prompt suppressed.
                    appVersionIsDifferent = true
                }


                // The analytics event is guarded by its own persisted flag and fires at most once,
                // but true is still returned every time the conditions hold.
                if (appVersionIsDifferent) {
                    // Conditions Match:
                    LogUtil.log("CameraControlCompose","checkAppReviewDisplayCondition","Conditions Match.")

                    // Once.
                    if (!AppReviewRepository.getSendAppReviewEvent()) {
                        // Update:Once.
                        AppReviewRepository.setSendAppReviewEvent(true)
                        // App Rating(Display).
                        AnalyticsDataCollector.displayAppRating()
                    }

                    return true
                }
            }
        }
    }

    return false
}

/** Convert from State data. */
private fun readCameraConnectStatus(cameraConnectStatus: State<CameraConnectStatus>): CameraConnectStatus {
    // This returns a snapshot of the current value. Callers do not observe later changes through
    // it.
    return cameraConnectStatus.value
}
