/*
 * Holds the support screen's state. initialize looks up residence info for the country in the app
 * settings and copies its inquiry key and QA support URL into Compose state for the UI to read. As
 * the custom modal's delegate, it handles the confirm and cancel buttons: each logs the tap, hides
 * the shared modal and reports SupportMain to analytics. Only confirm raises shouldOpenURL. Call
 * initialize before reading qaSupportURL or inquiryUrlKey, since they start as "" and 0.
 */
package com.elsadex.xapp.ui.support

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.common.CountryCode
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.firebase.analytics.ButtonKind
import com.elsadex.xapp.common.firebase.analytics.FirebaseAnalyticsDataCollector
import com.elsadex.xapp.common.firebase.analytics.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

class SupportViewModel : ViewModel(), CustomModalDelegate {
    /**
     * Screen tag sent with every tap event; it starts as Unspecified, and both modal buttons
     * switch it to SupportMain.
     */
    var screenID = ScreenKind.Unspecified
    var residentModel: ResidentModel = ResidentModel()

    //region QASupport
    var qaSupportURL by mutableStateOf("")

    //endregion QASupport

    //region Inquiry
    var inquiryUrlKey by mutableStateOf(0)

    //endregion Inquiry
    var shouldOpenURL by mutableStateOf(false)

    var walkThroughType by mutableStateOf(WhichWalkThroughView.None);

    private val className = javaClass.simpleName
    fun initialize() {
        // Frame 0 of a Throwable created here is this method itself, so methodName is "initialize"
        // in the entry, error and exit logs.
        val methodName = Throwable().stackTrace[0].methodName
        LogUtil.log(className, methodName, "----->.")

        //Resident
        val appInfo = AppSettingRepository.appSettingInfoRepository
        // An empty country skips the whole lookup, so countryCode, inquiryUrlKey and qaSupportURL
        // keep whatever values they already held.
        if (appInfo.country.isEmpty()) {
            LogUtil.log(className, methodName, ErrorCode.ERROR_SUPPORT_PRESENTER_FAILED_GETAPPSETTINGINFO_EMPTY, "appInfo.country is empty.")
        } else {
            val residenceInfo = residentModel.getSelectResidenceInfo(appInfo.country)
            countryCode = residenceInfo.countryCode
            LogUtil.log(className, methodName, "countryCode=$countryCode")

            // The inquiry key is copied for every resolved residence, CountryCode.XX included,
            // unlike the QA URL below.
            inquiryUrlKey = residenceInfo.inquiryUrlKey
            // For CountryCode.XX the QA URL is never read, so qaSupportURL keeps its previous
            // value ("" on a first call).
            if (countryCode != CountryCode.XX.value) {
                if (residenceInfo.qaSupportUrl.isEmpty()) {
                    LogUtil.log(
                        className,
                        methodName,
                        ErrorCode.ERROR_SUPPORT_PRESENTER_FAILED_QASUPPORTURL_EMPTY,
                        "residenceInfo.qaSupportUrl is empty.",
                        logLevel = LogUtil.LogLevel.ERROR
                    )
                } else {
                    qaSupportURL = residenceInfo.qaSupportUrl
                }
            }
        }

        LogUtil.log(className, methodName, "<-----.")
    }

    fun isRegion(): Boolean {
        val appInfo = AppSettingRepository.appSettingInfoRepository
        // Looks the residence up again on each call from the stored country, not from the
        // countryCode cached by initialize, and does not check for an empty country first.
        val residenceInfo = residentModel.getSelectResidenceInfo(appInfo.country)
        LogUtil.log(className, "isRegion", residenceInfo.supportLog.toString())

        return residenceInfo.supportLog
    }

    var targetURL: String = ""
    var openKind = OpenUrlKind.UnKnown

    var countryCode: String = ""

    //region CustomModal
    override fun onBtnWhiteDo(sender: Any) {
        // The tap is logged before screenID changes, so it carries the screen ID in effect while
        // the modal was shown.
        loggingTappedEvent(ButtonKind.Support.Entrance.ButtonContactDo.id)
        isShowCustomModal.value = false
        // Setting this Compose state is what tells observers to open the URL; cancel leaves it
        // untouched.
        shouldOpenURL = true
        screenID = ScreenKind.SupportMain
        FirebaseAnalyticsDataCollector.displayScreen(screenID)
    }

    override fun onBtnWhiteCancel(sender: Any) {
        loggingTappedEvent(ButtonKind.Support.Entrance.ButtonContactCancel.id)
        isShowCustomModal.value = false
        screenID = ScreenKind.SupportMain
        FirebaseAnalyticsDataCollector.displayScreen(screenID)
    }
    //endregion CustomModal

    fun loggingTappedEvent(buttonID: Int) {
        // Reads screenID at call time, so it must already hold the intended screen.
        FirebaseAnalyticsDataCollector.tapped(screenID, buttonID)
    }
}
