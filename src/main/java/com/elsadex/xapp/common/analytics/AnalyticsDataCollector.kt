/*
 * Records app analytics and keeps the analytics user properties in step with the app's state. Most
 * event methods put their fields into an insertion-ordered map, turn it into JSON with Gson, and
 * pass it to loggingInsertAnalyticsEvent. That method checks the enable flag and the per-category
 * privacy flag, stamps the event with a UUID and a microsecond timestamp, and starts
 * sendAnalyticsEvent on an IO coroutine. Error events follow the same checks through
 * loggingInsertAnalyticsErrorEvent. Methods that change user properties first start sending queued
 * events through loggingAllEvents and loggingAllErrorEvents, then update the property holders and
 * persist the values to AppSettingRepository. initialize must run before any method that reaches
 * postHogEventLogger.
 */
package com.elsadex.xapp.common.analytics

import android.content.Context

import com.elsadex.xapp.common.AnalysisInformationCategory
import com.elsadex.xapp.common.FaceDataSerializer
import com.elsadex.xapp.common.LogSetting
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.TransitionSource
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.VitalCategory
import com.elsadex.xapp.common.VitalKind
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.RemoteBootEventParams
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.common.analytics.firebase.userproperty.AddressSetting
import com.elsadex.xapp.common.analytics.firebase.userproperty.CameraFwVersion
import com.elsadex.xapp.common.analytics.firebase.userproperty.CameraProductName
import com.elsadex.xapp.common.analytics.firebase.userproperty.CameraRegistNum
import com.elsadex.xapp.common.analytics.firebase.userproperty.ImageLabelingStatus
import com.elsadex.xapp.common.analytics.firebase.userproperty.LensFwVersion
import com.elsadex.xapp.common.analytics.firebase.userproperty.LensProductName
import com.elsadex.xapp.common.analytics.firebase.userproperty.OsLanguageSetting
import com.elsadex.xapp.common.analytics.firebase.userproperty.SnsLoginStatus
import com.elsadex.xapp.common.analytics.posthog.PostHogEventLogger
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.entity.AnalyticsErrorEventInfo
import com.elsadex.xapp.model.entity.AnalyticsEventInfo
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.model.user_survey_answers.SurveyAnswerInfo
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.bulktransferred.BulkTransferredInfoRepository
import com.elsadex.xapp.repository.networkmonitor.NetworkMonitorRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.time.Instant
import java.util.Locale
import java.util.Timer
import java.util.UUID

import kotlin.math.pow
import kotlin.math.round

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Singleton holding all collector state: the enable flags, the current screen and toast IDs, two
 * stay-time measures, the Gson instances, and the event-to-category table used to apply the
 * privacy settings.
 */
object AnalyticsDataCollector{
    /**
     * Written only through setAnalyticsCollectionEnabled, which forces it to false while
     * Utils.isAnalyticsBanned() is true.
     */
    var isAnalyticsCollectionEnabled = false
        private set

    internal var isFirstErrorEventExecuted = false
    /**
     * Epoch time in microseconds of the last normal event accepted by loggingInsertAnalyticsEvent.
     * It is written before the send coroutine starts, so it moves forward even if that send later
     * fails.
     */
    internal var lastNormalEventTime: Long = 0

    /**
     * This flag alone decides whether events are sent. loggingInsertAnalyticsEvent,
     * loggingInsertAnalyticsErrorEvent, loggingAllEvents and loggingAllErrorEvents all return
     * early when it is false.
     */
    var isPostHogCollectionEnabled = false
        /**
         * The setter's JVM name is changed because the default name,
         * setPostHogCollectionEnabled(boolean), would clash with the explicit method of that name
         * below.
         */
        @JvmName("postHogCollectionEnabledAssign") set

    /**
     * Java-friendly setter. It only flips the flag and, unlike setAnalyticsCollectionEnabled, does
     * not touch the opt-out state or the ban check.
     */
    fun setPostHogCollectionEnabled(enable: Boolean) {
        isPostHogCollectionEnabled = enable
    }

    /**
     * Assigned only in initialize. Reading it earlier throws UninitializedPropertyAccessException,
     * so setOptOut, setUserID, getAnonymousId, analyticsIdLink, loggingSurveyAnswer and both batch
     * loggers depend on initialize having run.
     */
    private lateinit var postHogEventLogger: PostHogEventLogger
    /**
     * kotlinx.coroutines Mutex: a suspending lock that is not reentrant, so a coroutine that
     * already holds it must not lock it again.
     */
    internal val mutex = Mutex()

    internal val errorEventMutex = Mutex()

    /**
     * rawValue is the event name that is sent. The constant name itself matters too, because
     * displayStayTime looks constants up with EventName.valueOf, so renaming a constant breaks
     * callers that pass its name as a string.
     */
    enum class EventName(val rawValue: String) {
        BtPairingTry("BT_PAIRING_TRY"),
        BtFirstPairingSuccess("BT_FIRST_PAIRING_SUCCESS"),
        BtRepairingSuccess("BT_REPAIRING_SUCCESS"),
        BtPairingFail("BT_PAIRING_FAIL"),
        BtReconnectTry("BT_RECONNECT_TRY"),
        BtReconnectSuccess("BT_RECONNECT_SUCCESS"),
        BtDisconnect("BT_DISCONNECT"),
        BtWlanSsidAttributed("BT_WLAN_SSID_ATTRIBUTED"),
        BtWlanSsidCheckSameSsidComplete("BT_WLAN_SSID_CHECK_SAME_SSID_COMPLETE"),
        BtWlanSsidApplySuccess("BT_WLAN_SSID_APPLY_SUCCESS"),
        BtWlanSsidApplyFail("BT_WLAN_SSID_APPLY_FAIL"),
        BtWlanSsidExistsSuccess("BT_WLAN_SSID_EXISTS_SUCCESS"),
        BtWlanSsidExistsFail("BT_WLAN_SSID_EXISTS_FAIL"),
        BtWlanSsidAttributionSuccess("BT_WLAN_SSID_ATTRIBUTION_SUCCESS"),
        BtWlanSsidAttributionFail("BT_WLAN_SSID_ATTRIBUTION_FAIL"),
        BtWlanSsidOpenSessionSuccess("BT_WLAN_SSID_OPENSESSION_SUCCESS"),
        BtWlanSsidOpenSessionFail("BT_WLAN_SSID_OPENSESSION_FAIL"),
        BtWlanSsidSuspendTapped("BT_WLAN_SSID_SUSPEND_TAPPED"),
        BtWlanError("BT_WLAN_ERROR"),
        BtConnectCamera("BT_CONNECT_CAMERA"),
        ImgTfFilterDate("IMG_TF_FILTER_DATE"),
        ImgTfFilterRating("IMG_TF_FILTER_RATING"),
        ImgTfFilterFolder("IMG_TF_FILTER_FOLDER"),
        ImgTfFilterFiletype("IMG_TF_FILTER_FILETYPE"),
        ImgTfFilterSubject("IMG_TF_FILTER_SUBJECT"),
        BrBackupSuccess("BR_BACKUP_SUCCESS"),
        BrRestoreSuccess("BR_RESTORE_SUCCESS"),
        BtReleaseStart("BT_RELEASE_START"),
        BtReleaseStop("BT_RELEASE_STOP"),
        LvReleaseStill("LV_RELEASE_STILL"),
        LvReleaseMovie("LV_RELEASE_MOVIE"),
        LogUploadBtSuccess("LOG_UPLOAD_BT_SUCCESS"),
        LogUploadWlanSuccess("LOG_UPLOAD_WLAN_SUCCESS"),
        LogUploadServerSuccess("LOG_UPLOAD_SERVER_SUCCESS"),
        FwUpDownload("FWUP_DOWNLOAD"),
        FwUpComplete("FWUP_COMPLETE"),
        PrivacyPolicyRead("PRIVACY_POLICY_READ"),
        TermsOfServiceRead("TERMS_OF_SERVICE_READ"),
        LogSettingBalloon("LOG_SETTING_BALLOON"), LogSetting("LOG_SETTING"),
        LogTimelineDateCardView("LOG_TIMELINE_DATECARD_VIEW"),
        LogTimelineTapCard("LOG_TIMELINE_TAP_CARD"),
        LogTimelineMapEvent("LOG_TIMELINE_MAP_EVENT"),
        LogTimelineTypicalThumbnailExchange("LOG_TIMELINE_TYPICAL_THUMBNAIL_EXCHANGE"),
        LogTimelineScrollPhotosView("LOG_TIMELINE_SCROLL_PHOTOS_VIEW"),
        CameraInfoDownload("CAMERA_INFO_DOWNLOAD"),
        EquipmentInfoDownload("EQUIPMENT_INFO_DOWNLOAD"),
        UserdataBackupGoogleDrive("USERDATA_BACKUP_GOOGLEDRIVE"),
        Screen("SCREEN"),
        Button("BUTTON"),
        Link("LINK"),
        StringEdit("STRING_EDIT"),
        ErrorSys("ERROR_SYS"),
        ErrorCameraConnect("ERROR_CAMERA_CONNECT"),
        ErrorServerConnect("ERROR_SERVER_CONNECT"),
        ErrorGeneral("ERROR_GENERAL"),
        ErrorTimeout("ERROR_TIMEOUT"),
        SuccessRetry("SUCCESS_RETRY"),
        SystemNavigation("ANDROID_BACK_BUTTON_GESTURE"),
        ActivityTabStayTime("ACTIVITY_TAB_STAY_TIME"),
        PrintsGiftsProc("PRINTS_GIFTS_PROC"),
        BG_FWUP_SETTING("BG_FWUP_SETTING"),
        BG_FW_DL_TIME("BG_FW_DL_TIME"),
        BG_FW_SEND_TIME("BG_FW_SEND_TIME"),
        VitalRegister("VITAL_REGISTER"),
        VitalDelete("VITAL_DELETE"),
        VitalView("VITAL_VIEW"),
        FwUpdateView("FW_UPDATE_VIEW"),
        VitalMaintenance("VITAL_MAINTENANCE"),
        VitalTabStayTime("VITAL_TAB_STAY_TIME"),
        VitalDetailStayTime("VITAL_DETAIL_STAY_TIME"),
        VitalMaintenanceStayTime("VITAL_MAINTENANCE_STAY_TIME"),
        GetFirmwareUpdateInfo("GET_FIRMWARE_UPDATE_INFO"),
        BtPairingScanDeviceNameNull("BT_PAIRING_SCAN_DEVICE_NAME_NULL"),
        ReviewDisplayConditionsMatch("REVIEW_DISPLAY_CONDITIONS_MATCH"),
        XAppLinkFFOtherApp("XAPP_LINK_FF_OTHER_APP"),
        AnalyticsIdLink("ANALYTICS_ID_LINK"),
        ImageSubjectAnalysis("EVENT_IMG_SUBJECT_ANALYSIS"),
        EventBatch("EVENT_BATCH"),
        ErrorBatch("ERROR_BATCH"),
        ImgTf("IMG_TF"),
        SurveyAnswer("SURVEY_ANSWER"),
    }

    /**
     * rawValue holds the key string for each analytics user property.
     */
    enum class UserPropertyName(val rawValue: String) {
        CameraProductName("CAMERA_PRODUCT_NAME"),
        CameraFwVersion("CAMERA_FW_VERSION"),
        LensProductName("LENS_PRODUCT_NAME"),
        LensFwVersion("LENS_FW_VERSION"),
        CameraRegistNum("CAMERA_REGIST_NUM"),
        LanguageSetting("LANGUAGE_SETTING"),
        SnsLoginStatus("SNS_LOGIN_STATUS"),
        AddressSetting("ADDRESS_SETTING"),
        ImageLabelingEnabled("IMAGE_LABELING_ENABLED"),
    }

    /**
     * java.util.Timer starts its background thread when constructed, which happens the first time
     * this object is touched.
     */
    internal val loggingErrorEventTimer = Timer()

    /**
     * General-purpose Gson for parameter maps. The maps are LinkedHashMaps, so JSON keys come out
     * in the order they were put, for example {"ERROR_CODE":3,"ERROR_DETAIL_CODE":0}.
     */
    private val gson = Gson()

    /**
     * Used only for image subject analysis parameters. HTML escaping is off so characters such as
     * < > & = stay literal in the JSON, and FaceData values are written by FaceDataSerializer.
     */
    private val analysisGson: Gson = GsonBuilder()
        .disableHtmlEscaping()
        .registerTypeAdapter(FaceData::class.java, FaceDataSerializer())
        .create()


    private val analyticsEventInfoGson: Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .registerTypeAdapter(
            AnalyticsEventInfo::class.java, AnalyticsEventInfoSerializer()
        ).create()

    private val analyticsErrorEventInfoGson: Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .create()

    /**
     * Set by displayToast to the screen ID and toast ID joined with no separator.
     * tappedCloseToastButton builds its button ID from it, and it stays empty until a toast has
     * been shown.
     */
    var lastDisplayToastID: String = ""
        private set

    /**
     * Prefix that the error methods and successRetry put in front of their codes. It changes
     * through displayScreen and setCurrentScreenID.
     */
    var currentScreenID = ""
        /**
         * The JVM names are changed so the generated accessors do not clash with the explicit
         * getCurrentScreenID and setCurrentScreenID methods below.
         */
        @JvmName("currentScreenIDValue") get
        @JvmName("currentScreenIDAssign") set

    fun getCurrentScreenID(): String = currentScreenID

    fun setCurrentScreenID(screenID: String) {
        currentScreenID = screenID
    }

    /**
     * Privacy category for each event. isLoggingEnable refuses any event that has no entry here,
     * so EquipmentInfoDownload and EventBatch, which are not listed, are dropped by
     * loggingInsertAnalyticsEvent. The category's rawValue is also stored in each
     * AnalyticsEventInfo.
     */
    private val eventCategoryDictionary = mapOf(
        EventName.BtPairingTry to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtFirstPairingSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtRepairingSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtPairingFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtReconnectTry to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtReconnectSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtDisconnect to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidAttributed to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidCheckSameSsidComplete to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidApplySuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidApplyFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidExistsSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidExistsFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidAttributionSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidAttributionFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidOpenSessionSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidOpenSessionFail to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanSsidSuspendTapped to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtWlanError to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtConnectCamera to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterDate to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterRating to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterFolder to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterFiletype to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTfFilterSubject to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BrBackupSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BrRestoreSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtReleaseStart to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtReleaseStop to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LvReleaseStill to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LvReleaseMovie to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogUploadBtSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogUploadWlanSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogUploadServerSuccess to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.FwUpDownload to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.FwUpComplete to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.PrivacyPolicyRead to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.TermsOfServiceRead to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogSettingBalloon to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogSetting to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogTimelineDateCardView to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.LogTimelineTapCard to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.LogTimelineMapEvent to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.LogTimelineTypicalThumbnailExchange to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.LogTimelineScrollPhotosView to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.CameraInfoDownload to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.UserdataBackupGoogleDrive to AnalysisInformationCategory.NetworkServiceUsage,

        EventName.Screen to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.Button to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.Link to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.StringEdit to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.ErrorSys to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ErrorCameraConnect to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ErrorServerConnect to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ErrorGeneral to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ErrorTimeout to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.SuccessRetry to AnalysisInformationCategory.CrashOrUseStatus,

        EventName.SystemNavigation to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ActivityTabStayTime to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.PrintsGiftsProc to AnalysisInformationCategory.NetworkServiceUsage,
        EventName.BG_FWUP_SETTING to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BG_FW_DL_TIME to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BG_FW_SEND_TIME to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.VitalRegister to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.VitalDelete to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.VitalView to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.FwUpdateView to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.VitalMaintenance to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.VitalTabStayTime to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.VitalDetailStayTime to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.VitalMaintenanceStayTime to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.GetFirmwareUpdateInfo to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.BtPairingScanDeviceNameNull to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ReviewDisplayConditionsMatch to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.XAppLinkFFOtherApp to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.AnalyticsIdLink to AnalysisInformationCategory.CrashOrNetworkEnabled,
        EventName.ImageSubjectAnalysis to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ErrorBatch to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.ImgTf to AnalysisInformationCategory.CrashOrUseStatus,
        EventName.SurveyAnswer to AnalysisInformationCategory.CrashOrUseStatus,
    )

    /**
     * Measures time on the activity tab. It is shared with activityTabStayTime, which reads its
     * diffTimeSec.
     */
    private val activityViewTimeMeasure = TimeMeasure()

    fun startDisplayTimeMeasure() {
        activityViewTimeMeasure.start()
    }

    /**
     * An ACTIVITY_TAB_STAY_TIME event is logged only when stop() returns true. Otherwise nothing
     * is logged.
     */
    fun stopDisplayTimeMeasure() {
        activityViewTimeMeasure.stop().let {
            if (it) {
                activityTabStayTime()
            }
        }
    }

    /**
     * A separate measure, so general screen stay timing does not disturb the activity tab timing.
     */
    private val displayStayTimeMeasure = TimeMeasure()

    fun startDisplayStayTimeMeasure() {
        displayStayTimeMeasure.start()
    }

    /**
     * Returns the measured seconds, or 0.0 when stop() returns false. A caller cannot tell a
     * failed stop from a zero-length stay.
     */
    fun stopDisplayStayTimeMeasure(): Double {
        return if (displayStayTimeMeasure.stop()) {
            displayStayTimeMeasure.diffTimeSec
        } else {
            0.0
        }
    }

    /**
     * The ban overrides only isAnalyticsCollectionEnabled. isPostHogCollectionEnabled and the
     * opt-out follow enable directly, so with the ban active and enable = true, events still pass
     * the first gate. Because setOptOut is called, initialize must have run first.
     */
    fun setAnalyticsCollectionEnabled(enable: Boolean) {
        isAnalyticsCollectionEnabled =
            if (Utils.isAnalyticsBanned()) {
                false
            } else {
                enable
            }

        isPostHogCollectionEnabled = enable

        setOptOut(!enable)
    }

    private fun outputLog(methodName: String, message: String) {
        // Logs under this object's simple class name, with the message passed through a "%s"
        // format, so % signs in the message are not read as format codes.
        LogUtil.log(this::class.java.simpleName, methodName, "%s", message)
    }

    /**
     * Both loggingAll* calls only launch coroutines and return, so the queued sends may still be
     * running while the properties below change. The OS language is set and persisted. Address is
     * set from the argument, and every other property is reset with initializeValue.
     */
    fun completeSetUserID(osLanguage: String, address: String) {
        loggingAllEvents()

        loggingAllErrorEvents()

        OsLanguageSetting.update(osLanguage)
        AddressSetting.update(address)
        CameraProductName.initializeValue()
        CameraFwVersion.initializeValue()
        LensProductName.initializeValue()
        LensFwVersion.initializeValue()
        CameraRegistNum.initializeValue()
        SnsLoginStatus.initializeValue()
        ImageLabelingStatus.initializeValue()

        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_LANGUAGE_SETTING.rawValue,
            osLanguage
        )
    }

    @Throws(InterruptedException::class)
    fun appInitialized() {
        // Resets every camera, lens, address, SNS and image labeling property but leaves
        // OsLanguageSetting as it is. It then clears the stored last-connected camera info so
        // stale values are not carried over.
        loggingAllEvents()

        loggingAllErrorEvents()

        CameraProductName.initializeValue()
        CameraFwVersion.initializeValue()
        LensProductName.initializeValue()
        LensFwVersion.initializeValue()
        CameraRegistNum.initializeValue()
        AddressSetting.initializeValue()
        SnsLoginStatus.initializeValue()
        ImageLabelingStatus.initializeValue()
        BTEntryCameraRepository.clearLastConnectCameraInfo()
    }

    /**
     * Calls refresh on all nine property holders, OsLanguageSetting included, after starting the
     * queued sends.
     */
    fun refreshUserProperty() {
        loggingAllEvents()

        loggingAllErrorEvents()

        CameraProductName.refresh()
        CameraFwVersion.refresh()
        LensProductName.refresh()
        LensFwVersion.refresh()
        CameraRegistNum.refresh()
        AddressSetting.refresh()
        OsLanguageSetting.refresh()
        SnsLoginStatus.refresh()
        ImageLabelingStatus.refresh()
    }

    /**
     * The count is stored as an Int under KEY_CAMERA_REGIST_NUM as well as in the CameraRegistNum
     * property.
     */
    fun updateCameraRegistNum(registNum: Int) {
        loggingAllEvents()

        loggingAllErrorEvents()

        CameraRegistNum.update(registNum)

        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_CAMERA_REGIST_NUM.rawValue,
            registNum
        )
    }

    /**
     * Same path as completeSetUserID for the language alone. Address and the other properties are
     * left unchanged.
     */
    fun updateOSLanguage(osLanguage: String){
        loggingAllEvents()

        loggingAllErrorEvents()
        OsLanguageSetting.update(osLanguage)
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_LANGUAGE_SETTING.rawValue,
            osLanguage
        )
    }

    //Log out
    fun completeLogout(){
        // The NotLogin value is written both to the user property and, by its rawValue, to the
        // persisted setting.
        loggingAllEvents()
        loggingAllErrorEvents()
        SnsLoginStatus.update(SnsLoginStatus.Values.NotLogin)
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_SNS_LOGIN_STATUS.rawValue,
            SnsLoginStatus.Values.NotLogin.rawValue
        )
    }

    //Log in
    fun successLogin(snsType: Int) {
        loggingAllEvents()
        loggingAllErrorEvents()
        // The numeric SNS type is mapped to a SnsLoginStatus value. That same value goes to the
        // property, and its rawValue goes to the persisted setting.
        val userPropertyName = SnsLoginStatus.convertUserSNSTypeToValues(snsType)
        SnsLoginStatus.update(userPropertyName)
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_SNS_LOGIN_STATUS.rawValue,
            userPropertyName.rawValue
        )
    }

/**
 * The result is stored as the string "true" or "false". Unlike the other property updates here,
 * nothing is written to AppSettingRepository.
 */
fun successImageLabeling(result : Boolean) {
    loggingAllEvents()

    loggingAllErrorEvents()

    ImageLabelingStatus.update(result.toString())
}


    fun updateCameraLensProperty(cameraID: String) {
        // A failed lookup passes null on, so the overload below marks the four camera and lens
        // properties as failed.
        val pairingCamera = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        updateCameraLensProperty(pairingCamera)
    }

    /**
     * On a non-null camera, the four values go to the user properties, to the last-connect record
     * and to four app settings. On null, only failUpdate runs on the same four holders, and
     * nothing is persisted.
     */
    fun updateCameraLensProperty(btCamera: BTCamera?) {
        loggingAllEvents()

        loggingAllErrorEvents()

        if (btCamera != null) {
            // The product name is suffixed with the camera's remote boot state
            val remoteBoot = if(!btCamera.provideFeatures.hasRemoteBoot) {
                RemoteBootEventParams.RemoteBootEvent.Unsupported.id
            } else if (BTEntryCameraRepository.isBackBoot(btCamera.cameraID)) {
                RemoteBootEventParams.RemoteBootEvent.RemoteBoot.id
            } else {
                RemoteBootEventParams.RemoteBootEvent.NormalBoot.id
            }

            // The suffix is appended with no separator, so a product name "P" gives "P" followed
            // directly by the chosen id. Firmware and lens values are not suffixed.
            val cameraProductName = btCamera.productName + remoteBoot
            val cameraFwVersion = btCamera.firmwareVersionString
            val lensProductName = btCamera.lensProductName
            val lensFwVersion = btCamera.lensFirmwareVersionString

            CameraProductName.update(cameraProductName)
            CameraFwVersion.update(cameraFwVersion)
            LensProductName.update(lensProductName)
            LensFwVersion.update(lensFwVersion)

            // The same suffixed product name goes to the last-connect record and to the settings
            // below, so all three stores hold identical strings.
            BTEntryCameraRepository.updateLastConnectCameraInfo(
                cameraProductName,
                cameraFwVersion,
                lensProductName,
                lensFwVersion
            )

            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_CAMERA_PRODUCT_NAME.rawValue,
                cameraProductName
            )
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_CAMERA_FW_VERSION.rawValue,
                cameraFwVersion
            )
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_LENS_PRODUCT_NAME.rawValue,
                lensProductName
            )
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_LENS_FW_VERSION.rawValue,
                lensFwVersion
            )
        } else {
            CameraProductName.failUpdate()
            CameraFwVersion.failUpdate()
            LensProductName.failUpdate()
            LensFwVersion.failUpdate()
        }
    }

    /**
     * Sets the camera and lens user properties to "NotRegistered" when no camera is registered.
     */
    fun notRegisteredUserProperty() {
        // Runs only when no camera is registered at all. Any entry in mConnectCameraInfoList means
        // the real or disconnected values below should stay.
        if(BTEntryCameraRepository.mConnectCameraInfoList.value.isNotEmpty()){
            return
        }

        loggingAllEvents()

        loggingAllErrorEvents()

        // The literal "NotRegistered" is written to all four properties, to the last-connect
        // record and to the four settings. The same string is repeated in each place and must be
        // changed everywhere together.
        CameraProductName.update("NotRegistered")
        CameraFwVersion.update("NotRegistered")
        LensProductName.update("NotRegistered")
        LensFwVersion.update("NotRegistered")

        BTEntryCameraRepository.updateLastConnectCameraInfo(
            "NotRegistered",
            "NotRegistered",
            "NotRegistered",
            "NotRegistered"
        )

        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_CAMERA_PRODUCT_NAME.rawValue,
            "NotRegistered"
        )
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_CAMERA_FW_VERSION.rawValue,
            "NotRegistered"
        )
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_LENS_PRODUCT_NAME.rawValue,
            "NotRegistered"
        )
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_LENS_FW_VERSION.rawValue,
            "NotRegistered"
        )
    }

    /**
     * Sets the camera and lens user properties to the disconnected value when cameras are
     * registered but none is connected.
     */
    fun disconnectedUserProperty(){
        // Runs only when at least one camera is registered and none is connected. Both checks must
        // fail for the Disconnect id to be written.
        if(BTEntryCameraRepository.mConnectCameraInfoList.value.isEmpty()){
            return
        }
        if(BTEntryCameraRepository.getConnectedCameraList().isNotEmpty()){
            return
        }

        loggingAllEvents()

        loggingAllErrorEvents()

        // The Disconnect id of RemoteBootEventParams is used as the value for all four camera and
        // lens fields, in the same three stores as updateCameraLensProperty.
        CameraProductName.update(RemoteBootEventParams.RemoteBootEvent.Disconnect.id)
        CameraFwVersion.update(RemoteBootEventParams.RemoteBootEvent.Disconnect.id)
        LensProductName.update(RemoteBootEventParams.RemoteBootEvent.Disconnect.id)
        LensFwVersion.update(RemoteBootEventParams.RemoteBootEvent.Disconnect.id)

        BTEntryCameraRepository.updateLastConnectCameraInfo(
            RemoteBootEventParams.RemoteBootEvent.Disconnect.id,
            RemoteBootEventParams.RemoteBootEvent.Disconnect.id,
            RemoteBootEventParams.RemoteBootEvent.Disconnect.id,
            RemoteBootEventParams.RemoteBootEvent.Disconnect.id
        )

        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_CAMERA_PRODUCT_NAME.rawValue,
            RemoteBootEventParams.RemoteBootEvent.Disconnect.id
        )
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_CAMERA_FW_VERSION.rawValue,
            RemoteBootEventParams.RemoteBootEvent.Disconnect.id
        )
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_LENS_PRODUCT_NAME.rawValue,
            RemoteBootEventParams.RemoteBootEvent.Disconnect.id
        )
        AppSettingRepository.singleUpdateAppSettingInfo(
            AppSettingInfoKeys.KEY_LENS_FW_VERSION.rawValue,
            RemoteBootEventParams.RemoteBootEvent.Disconnect.id
        )
    }

    /**
     * The flag list must hold exactly two strings: index 0 is the crash flag and index 1 the
     * service flag. For example, ["0","1"] gives true, while ["1","x"] gives false because an
     * unparseable flag returns false before the OR is evaluated.
     */
    fun isLoggingEnable(): Boolean {
        val privacySettingFlagList = AppSettingRepository.getPrivacySettingFlagArrayList()
        if (privacySettingFlagList.size != 2) {
            outputLog("isLoggingEnable", "privacySettingFlagList size is not match")
            return false
        }

        val crashFlag = privacySettingFlagList[0].toIntOrNull() ?: return false
        val serviceFlag = privacySettingFlagList[1].toIntOrNull() ?:return false

        return ((crashFlag == 1) || (serviceFlag == 1))
    }

    /**
     * Decides per event. An event with no category is refused, and a flag list whose size is not 2
     * is refused and logged.
     */
    fun isLoggingEnable(eventName: EventName): Boolean {
        val category = eventCategoryDictionary[eventName] ?: return false

        val privacySettingFlagList = AppSettingRepository.getPrivacySettingFlagArrayList()
        if (privacySettingFlagList.size != 2) {
            outputLog( "isLoggingEnable", "privacySettingFlagList size is not match")
            return false
        }

        // For this category either flag equal to 1 is enough. An unparseable flag here just counts
        // as off, rather than rejecting the event as the no-argument overload does.
        return if (category == AnalysisInformationCategory.CrashOrNetworkEnabled) {
            val crashFlag = privacySettingFlagList[0].toIntOrNull()
            val networkFlag = privacySettingFlagList[1].toIntOrNull()

            (crashFlag != null && crashFlag == 1) || (networkFlag != null && networkFlag == 1)
        } else {
            // The category's rawValue is the index into the two-element list, so only categories
            // with rawValue 0 or 1 can reach this line without an IndexOutOfBoundsException.
            val flag = privacySettingFlagList[category.rawValue].toIntOrNull()

            if (flag == null) {
                outputLog("isLoggingEnable", "privacySettingFlag is not Int")
                return false
            } else {
                flag == 1
            }
        }
    }

    /**
     * Must run before any call that uses postHogEventLogger. Calling it again replaces the logger.
     */
    fun initialize(context: Context) {
        postHogEventLogger = PostHogEventLogger(context)
    }

    fun setOptOut(isOptOut: Boolean) {
        postHogEventLogger.setOptOut(isOptOut)
    }

    fun setUserID(distinctId: String) {
        postHogEventLogger.setUserID(distinctId)
    }

    fun getAnonymousId(): String? {
        return postHogEventLogger.getAnonymousId()
    }

    fun tryBluetoothPairing(){
        // Events that carry no fields are sent with an empty param string rather than "{}".
        loggingInsertAnalyticsEvent(EventName.BtPairingTry, "")
    }

    fun successBluetoothFirstPairing(){
        loggingInsertAnalyticsEvent(EventName.BtFirstPairingSuccess, "")
    }

    fun successBluetoothRePairing(){
        loggingInsertAnalyticsEvent(EventName.BtRepairingSuccess, "")
    }

    fun failBluetoothPairing(){
        loggingInsertAnalyticsEvent(EventName.BtPairingFail, "")
    }

    fun tryBluetoothReconnect(){
        loggingInsertAnalyticsEvent(EventName.BtReconnectTry, "")
    }

    fun successBluetoothReconnect(){
        loggingInsertAnalyticsEvent(EventName.BtReconnectSuccess, "")
    }

    /**
     * The product name is sent without the remote boot suffix that updateCameraLensProperty adds.
     * The parameter keys are sent exactly as spelled here.
     */
    fun bluetoothDisconnect(btCamera: BTCamera) {
        val cameraProductName = btCamera.productName
        val cameraFwVersion = btCamera.firmwareVersionString
        val lensProductName = btCamera.lensProductName
        val lensFwVersion = btCamera.lensFirmwareVersionString

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["BT_DISCONNECT_CAMERA_NAME"] = cameraProductName
        param["BT_DISCONNECT_CAMERA_FW_VERSION"] = cameraFwVersion
        param["BT_DISCONNECT_LENSE_NAME"] = lensProductName
        param["BT_DISCONNECT_LENSE_FW_VERSION"] = lensFwVersion

        val name = EventName.BtDisconnect
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun handoverApAttributed(){
        loggingInsertAnalyticsEvent(EventName.BtWlanSsidAttributed, "")
    }

    fun handoverSuccessAttribution(){
        loggingInsertAnalyticsEvent(EventName.BtWlanSsidAttributionSuccess, "")
    }

    fun handoverFailAttribution(){
        loggingInsertAnalyticsEvent(EventName.BtWlanSsidAttributionFail, "")
    }

    fun handoverSuccessOpenSession(){
        loggingInsertAnalyticsEvent(EventName.BtWlanSsidOpenSessionSuccess, "")
    }

    fun handoverFailOpenSession(){
        loggingInsertAnalyticsEvent(EventName.BtWlanSsidOpenSessionFail, "")
    }

    fun handoverSuspendTapped(){
        loggingInsertAnalyticsEvent(EventName.BtWlanSsidSuspendTapped, "")
    }

    /**
     * errorDetailCode defaults to 0, so callers without a detail code still produce both keys, for
     * example {"ERROR_CODE":5,"ERROR_DETAIL_CODE":0}.
     */
    fun wlanError(errorCode: Int, errorDetailCode: Int  = 0) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["ERROR_CODE"] = errorCode
        param["ERROR_DETAIL_CODE"] = errorDetailCode

        val name = EventName.BtWlanError
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun tappedCameraConnect(connectCameraNum: Int) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["BT_CONNECT_CAMERA_NUM"] = connectCameraNum

        val name = EventName.BtConnectCamera
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun tappedApplyDateFilter(){
        loggingInsertAnalyticsEvent(EventName.ImgTfFilterDate, "")
    }

    fun tappedApplyRatingFilter(rating: UShort) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        // The UShort is widened to Int so the JSON holds a plain number in the range 0..65535.
        param["IMG_TF_FILTER_RATING_DETAIL"] = rating.toInt()

        val name = EventName.ImgTfFilterRating
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun tappedApplyFolderFilter(){
        loggingInsertAnalyticsEvent(EventName.ImgTfFilterFolder, "")
    }

    fun tappedApplyFileTypeFilter(format: UShort){
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["IMG_TF_FILTER_FILETYPE_DETAIL"] = format.toInt()

        val name = EventName.ImgTfFilterFiletype
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun tappedApplySubjectFilter(subject: UInt){
        val param: MutableMap<String, Any> = LinkedHashMap()
        // UInt is widened to Long because values above Int.MAX_VALUE, up to 4294967295, would turn
        // negative if converted to Int.
        param["IMG_TF_FILTER_SUBJECT_DETAIL"] = subject.toLong()

        val name = EventName.ImgTfFilterSubject
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun successBackup(){
        loggingInsertAnalyticsEvent(EventName.BrBackupSuccess, "")
    }

    fun successRestore(){
        loggingInsertAnalyticsEvent(EventName.BrRestoreSuccess, "")
    }

    fun startRemoteReleaseHold(){
        loggingInsertAnalyticsEvent(EventName.BtReleaseStart, "")
    }

    fun stopRemoteReleaseHold(){
        loggingInsertAnalyticsEvent(EventName.BtReleaseStop, "")
    }

    fun tappedReleaseStill(){
        loggingInsertAnalyticsEvent(EventName.LvReleaseStill, "")
    }

    fun tappedReleaseMovie(){
        loggingInsertAnalyticsEvent(EventName.LvReleaseMovie, "")
    }

    fun successLogUploadBluetooth(logUploadKbps: Double) {
        val digit = 3.0
        // Rounded to three decimals, for example 123.45678 becomes 123.457. The value stays a
        // Double, so the JSON holds a number, not a string.
        val stringTransSpeed = roundByDigit(logUploadKbps, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["LOG_UPLOAD_BT_SPEED"] = stringTransSpeed

        val name = EventName.LogUploadBtSuccess
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun successLogUploadWlan(logUploadKbps: Double){
        val digit = 3.0
        val stringTransSpeed = roundByDigit(logUploadKbps, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["LOG_UPLOAD_WLAN_SPEED"] = stringTransSpeed

        val name = EventName.LogUploadWlanSuccess
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun successLogUploadServer(logUploadKbps: Double){
        val digit = 3.0
        val stringTransSpeed = roundByDigit(logUploadKbps, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["LOG_UPLOAD_SERVER_SPEED"] = stringTransSpeed

        val name = EventName.LogUploadServerSuccess
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * Two fields: the version string as given, and the speed rounded to three decimals.
     */
    fun finishedFwupDownload(FwupVersion: String, downloadTransSpeed: Double) {
        val digit = 3.0
        val stringTransSpeed = roundByDigit(downloadTransSpeed, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["FWUP_FW_VERSION"] = FwupVersion
        param["FWUP_DOWNLOAD_TRANS_SPEED"] = stringTransSpeed

        val name = EventName.FwUpDownload
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun finishedFwupTransferToCamera(FwupVersion: String) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["FWUP_FW_VERSION"] = FwupVersion

        val name = EventName.FwUpComplete
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * The read time in seconds is rounded to three decimals, for example 8.12349 becomes 8.123.
     */
    fun readPrivacyPolicy(privacyPolicyReadTime: Double) {
        val digit = 3.0
        val stringTransSpeed = roundByDigit(privacyPolicyReadTime, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["PRIVACY_POLICY_READ_TIME"] = stringTransSpeed

        val name = EventName.PrivacyPolicyRead
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun readTermsOfService(teamsOfServiceReadTime: Double) {
        val digit = 3.0
        val stringTransSpeed = roundByDigit(teamsOfServiceReadTime, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["TERMS_OF_SERVICE_READ_TIME"] = stringTransSpeed

        val name = EventName.TermsOfServiceRead
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun displayLogSettingFromBalloon(){
        loggingInsertAnalyticsEvent(EventName.LogSettingBalloon, "")
    }

    fun tappedApplyLogSetting(logSetting: LogSetting) {
        // The LogSetting is converted by toFirebaseLogSettingEventParameter, and that result alone
        // is sent.
        val logSettingInt  = logSetting.toFirebaseLogSettingEventParameter()

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["LOG_SETTING_DETAIL"] = logSettingInt

        val name = EventName.LogSetting
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun timelineDisplayedFirstDatecard(){
        loggingInsertAnalyticsEvent(EventName.LogTimelineDateCardView, "")
    }

    /**
     * The four fields keep this order in the JSON. The card type is sent by its rawValue.
     */
    fun tappedTimelineCard(cardType: TimelineCardType, cardLocalDate: String, cardPriority: Int, cardUID: String){
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["LOG_TIMELINE_TAP_CARD_TYPE"] = cardType.rawValue
        param["LOG_TIMELINE_TAP_CARD_DATE"] = cardLocalDate
        param["LOG_TIMELINE_TAP_CARD_PRIORITY"] = cardPriority
        param["LOG_TIMELINE_TAP_CARD_UID"] = cardUID

        val name = EventName.LogTimelineTapCard
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * Six fields, sent in the order they are put, including the timeline card UUID and the linkage
     * id passed in.
     */
    fun tappedPrintsGifts(recommendId: String, displayCount: Int, selectCount: Int, addCount: Int, timelineUID:String, linkageId:String){
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["LOG_PRINTS_GIFTS_RECOMMEND_ID"] = recommendId
        param["LOG_PRINTS_GIFTS_DISPLAY_COUNT"] = displayCount
        param["LOG_PRINTS_GIFTS_SELECT_COUNT"] = selectCount
        param["LOG_PRINTS_GIFTS_ADD_COUNT"] = addCount
        param["TIMELINE_CARD_UUID"] = timelineUID
        param["WEB_LINKAGE_ID"] = linkageId

        val name = EventName.PrintsGiftsProc
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun operatedTimelineZoomMap(markerNum: Int){
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["LOG_TIMELINE_MAP_EVENT_POINT_NUM"] = markerNum

        val name = EventName.LogTimelineMapEvent
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun successExchangeTimelineTypicalThumbnail(cameraModelName: String){
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["LOG_TIMELINE_TYPICAL_THUMBNAIL_DSCMODEL"] = cameraModelName

        val value: String
        // An empty model name sends an empty param instead of
        // {"LOG_TIMELINE_TYPICAL_THUMBNAIL_DSCMODEL":""}. The event itself is still logged.
        if(cameraModelName.isEmpty()){
            value = ""
        }else{
            value = gson.toJson(param)
        }

        val name = EventName.LogTimelineTypicalThumbnailExchange

        loggingInsertAnalyticsEvent(name, value)

    }

    fun timelineScrolledPhotosView(photos: Int){
        val param: MutableMap<String, Any> = LinkedHashMap()
        // The count is stored as a string, so the JSON shows "12" in quotes, unlike the numeric
        // counts in the other events.
        param["LOG_TIMELINE_SCROLL_PHOTOS_VIEW_NUM"] = photos.toString()

        val name = EventName.LogTimelineScrollPhotosView
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)

    }

    fun successCameraInfoDownload(cameraInfoDownloadSec: Double) {
        val cameraInfoDownloadSecRounded = roundByDigit(cameraInfoDownloadSec, 3.0)
        val param: MutableMap<String, Any> = LinkedHashMap()
        // The rounded Double is turned into a string, so 1.5 is sent as "1.5" in quotes.
        param["CAMERA_INFO_DOWNLOAD_SEC"] = cameraInfoDownloadSecRounded.toString()

        val name = EventName.CameraInfoDownload
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * The size is sent as a Long exactly as given. Only the time is rounded to three decimals.
     */
    fun finishedUserdataBackup(downloadFileSizeSum: Long, downloadTimeSec: Double) {
        val digit = 3.0
        val stringTransSpeed = roundByDigit(downloadTimeSec, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["USERDATA_BACKUP_DOWNLOAD_SIZE"] = downloadFileSizeSum
        param["USERDATA_BACKUP_DOWNLOAD_SEC"] = stringTransSpeed

        val name = EventName.UserdataBackupGoogleDrive
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * Always updates currentScreenID first, so errors logged after this carry the new screen
     * prefix.
     */
    fun displayScreen(screenID: String){
        currentScreenID = screenID
        // Builds {"SCREEN_VIEW_ID": id}, plus a PARAMETERS map for the few screens that
        // makeParameters knows.
        val param = createMapLoggingDisplayScreen(screenID)
        val name = EventName.Screen
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun displayScreen(screenID: ScreenKind){
        currentScreenID = screenID.id
        val param = createMapLoggingDisplayScreen(screenID.id)
        val name = EventName.Screen
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * Kind and category are sent by their value properties, with the product name as given.
     */
    fun equipmentVitalRegister(vitalKind: VitalKind, vitalCategory: VitalCategory, productName: String) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["VITAL_KIND"] = vitalKind.value
        param["VITAL_CATEGORY"] = vitalCategory.value
        param["PRODUCT_NAME"] = productName

        val name = EventName.VitalRegister
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun equipmentVitalDelete(vitalCategory: VitalCategory, productName: String) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["VITAL_CATEGORY"] = vitalCategory.value
        param["PRODUCT_NAME"] = productName

        val name = EventName.VitalDelete
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun equipmentDetailVitalView(transitionSource: TransitionSource) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["TRANSITION_SOURCE"] = transitionSource.value

        val name = EventName.VitalView
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun fwUpdateView(transitionSource: TransitionSource) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["TRANSITION_SOURCE"] = transitionSource.value

        val name = EventName.FwUpdateView
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun equipmentVitalMaintenance(vitalKind: VitalKind, vitalCategory: VitalCategory) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["VITAL_KIND"] = vitalKind.value
        param["VITAL_CATEGORY"] = vitalCategory.value

        val name = EventName.VitalMaintenance
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * When isUpdateCurrentScreenID is false, the screen event is logged but currentScreenID keeps
     * its old value, so later error prefixes still name the previous screen.
     */
    fun displayScreen(screenID: ScreenKind, isUpdateCurrentScreenID: Boolean){
        if(isUpdateCurrentScreenID){
            currentScreenID = screenID.id
        }
        val param = createMapLoggingDisplayScreen(screenID.id)
        val name = EventName.Screen
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun displayToast(screenID: String, toastID: String){
        // The IDs are joined with no separator, for example "S01" and "T02" give "S01T02". This
        // value is logged as a Screen event and kept for tappedCloseToastButton.
        lastDisplayToastID = screenID + toastID

        val param = createMapLoggingDisplayScreen(lastDisplayToastID)
        val name = EventName.Screen
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun tapped(screenID: String, buttonID: Int) {
        // Locale.US keeps ASCII digits. %03d pads to three characters, so 7 becomes "007", 1234
        // stays "1234", and -5 becomes "-05".
        val formattedButtonID = String.format(Locale.US, "%03d", buttonID)

        val param = createMapLoggingTapped(screenID, formattedButtonID)
        val name = EventName.Button
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun tapped(screenID: ScreenKind, buttonID: Int) {
        val formattedButtonID = String.format(Locale.US, "%03d", buttonID)

        val param = createMapLoggingTapped(screenID.id, formattedButtonID)
        val name = EventName.Button
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun tapped(screenID: String, buttonID: Int, subButtonID: Int) {
        val formattedButtonID = String.format(Locale.US, "%03d", buttonID)
        val formattedSubButtonID = String.format(Locale.US, "%03d", subButtonID)

        // The sub-button ID is padded the same way and joined with "-", for example "S01-007-012".
        val param = createMapLoggingTapped(screenID, "$formattedButtonID-${formattedSubButtonID}")
        val name = EventName.Button
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * Takes a screen and button ID that the caller has already joined. No formatting or padding is
     * applied.
     */
    fun tapped(buttonIDWithScreenID: String) {
        val param = createMapLoggingTapped(buttonIDWithScreenID)
        val name = EventName.Button
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun tappedCloseToastButton() {
        // Uses whatever toast was displayed last. If no toast has been shown, the empty ID makes
        // the tap ID start with "-".
        tapped(
            lastDisplayToastID,
            ButtonKind.Toast.Close.id
        )
    }

    fun tappedTextLink(screenID: String, url: String) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        // Screen ID and URL are joined with "-". A URL containing "-" makes the split point
        // ambiguous.
        param["LINK_TAP_STRING"] = screenID + "-" + url

        val name = EventName.Link
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * Sends STRING_EDIT_NUM as "screen-length", for example "S01-12".
     */
    fun editedText(screenID: String, stringLength: Int) {
        val param = createMapLoggingEditedText(screenID, stringLength)
        val name = EventName.StringEdit
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun editedText(screenID: ScreenKind, stringLength: Int) {
        val param = createMapLoggingEditedText(screenID.id, stringLength)
        val name = EventName.StringEdit
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun editedText(screenID: ScreenKind, fieldID: String, stringLength: Int) {
        // The field ID goes between screen and length, for example "S01-name-12".
        val param = createMapLoggingEditedText("${screenID.id}-$fieldID-$stringLength")
        val name = EventName.StringEdit
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * Logs one event per element, each serialized with analysisGson. An empty list logs nothing.
     */
    fun finishedImageSubjectAnalysis(params: List<ImageSubjectAnalysisParam>) {
        params.forEach {
            val name = EventName.ImageSubjectAnalysis
            val json = analysisGson.toJson(it)
            loggingInsertAnalyticsEvent(name, json)
        }
    }

    /**
     * The error code is sent as given, without the current screen prefix that the other error
     * methods add.
     */
    fun systemError(errorCode: String){
        loggingInsertAnalyticsErrorEvent(EventName.ErrorSys, errorCode)
    }

    fun cameraConnectError(errorCode: ErrorCode){
        // The current screen and the code's rawValue are joined with "-". If no screen has been
        // set yet, the string starts with "-".
        val screenIDAndErrorCode = currentScreenID + "-" + errorCode.rawValue
        loggingInsertAnalyticsErrorEvent(EventName.ErrorCameraConnect, screenIDAndErrorCode)
    }

    fun serverConnectError(errorCode: ErrorCode){
        val screenIDAndErrorCode = currentScreenID + "-" + errorCode.rawValue
        loggingInsertAnalyticsErrorEvent(EventName.ErrorServerConnect, screenIDAndErrorCode)
    }

    fun generalError(errorCode: ErrorCode){
        val screenIDAndErrorCode = currentScreenID + "-" + errorCode.rawValue
        loggingInsertAnalyticsErrorEvent(EventName.ErrorGeneral, screenIDAndErrorCode)
    }

    fun timeout(errorCode: ErrorCode){
        val screenIDAndErrorCode = currentScreenID + "-" + errorCode.rawValue
        loggingInsertAnalyticsErrorEvent(EventName.ErrorTimeout, screenIDAndErrorCode)
    }

    /**
     * The process name gets the same screen prefix as the error events, so the retry can be traced
     * to the screen it ran on.
     */
    fun successRetry(retryCount: Int, processName: String){
        val screenIDAndProcessName = currentScreenID + "-" + processName
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["SUCCESS_RETRY_COUNT"] = retryCount
        param["SUCCESS_RETRY_PROCESS_NAME"] = screenIDAndProcessName

        val name = EventName.SuccessRetry
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * Reads diffTimeSec of activityViewTimeMeasure whether or not a measurement has just finished.
     * stopDisplayTimeMeasure calls it only after a successful stop.
     */
    fun activityTabStayTime() {
        val digit = 3.0
        val stringTransSpeed = roundByDigit(activityViewTimeMeasure.diffTimeSec, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["STAY_TIME"] = stringTransSpeed

        val name = EventName.ActivityTabStayTime
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * The mode number is sent as given under SETTING_TYPE.
     */
    fun setAutoFwupdateMode(autoFWUpdateMode: Int) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["SETTING_TYPE"] = autoFWUpdateMode

        val name = EventName.BG_FWUP_SETTING
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun finishedAutoFwupDownload(downloadTime: Double) {
        val digit = 3.0
        val stringTransSpeed = roundByDigit(downloadTime, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["DL_TIME"] = stringTransSpeed

        val name = EventName.BG_FW_DL_TIME
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    fun finishedAutoFwupTransfer(transferTime: Double) {
        val digit = 3.0
        val stringTransSpeed = roundByDigit(transferTime, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["SEND_TIME"] = stringTransSpeed

        val name = EventName.BG_FW_SEND_TIME
        val value = gson.toJson(param)

        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * eventName must be an EventName constant name such as "VitalTabStayTime", not its rawValue.
     * "VITAL_TAB_STAY_TIME" makes valueOf throw IllegalArgumentException before anything is
     * logged.
     */
    fun displayStayTime(eventName: String, stayTimeSec: Double) {
        val digit = 3.0
        val stringTransSpeed = roundByDigit(stayTimeSec, digit)

        val param: MutableMap<String, Any> = LinkedHashMap()
        param["STAY_TIME"] = stringTransSpeed

        val name = EventName.valueOf(eventName)
        val value = gson.toJson(param)
        loggingInsertAnalyticsEvent(name, value)
    }

    fun getFirmwareUpdateInfo() {
        loggingInsertAnalyticsEvent(EventName.GetFirmwareUpdateInfo, "")
    }

    fun pairingScanDeviceNameNull() {
        loggingInsertAnalyticsEvent(EventName.BtPairingScanDeviceNameNull, "")
    }

    fun operationSystemNavigation(screenID: String) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["SCREEN_ID"] = screenID

        val name = EventName.SystemNavigation
        val value = gson.toJson(param)
        loggingInsertAnalyticsEvent(name, value)
    }

    fun displayAppRating() {
        loggingInsertAnalyticsEvent(EventName.ReviewDisplayConditionsMatch, "")
    }

    fun xappLinkOtherApp(xhalfId: String) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["XHALF_ID"] = xhalfId

        val name = EventName.XAppLinkFFOtherApp
        val value = gson.toJson(param)
        loggingInsertAnalyticsEvent(name, value)
    }

    /**
     * Goes straight to postHogEventLogger, without the enable flag and privacy checks that
     * loggingInsertAnalyticsEvent applies.
     */
    fun analyticsIdLink(distinctId: String, anonymousId: String) {
        postHogEventLogger.loggingAnalyticsIdLink(distinctId, anonymousId)
    }

    /**
     * Also bypasses this object's enable and privacy checks and hands the answer to the logger
     * unchanged.
     */
    fun loggingSurveyAnswer(surveyAnswerInfo: SurveyAnswerInfo) {
        postHogEventLogger.loggingSurveyAnswer(surveyAnswerInfo)
    }

    fun bulkTransferredInfo(transferType: Int, result: Int, current: Int, bulkResults: Map<String, String>) {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["TRANSFER_TYPE"] = transferType
        param["RESULT"] = result
        // CURRENT is included only when it differs from the NonCurrent marker value.
        if (current != BulkTransferredInfoRepository.TransferCurrent.NonCurrent.value) {
            param["CURRENT"] = current
        }
        // Result entries are added after the fixed keys. A result key equal to TRANSFER_TYPE,
        // RESULT or CURRENT overwrites that value but keeps its original position in the map.
        for (entry in bulkResults) {
            param[entry.key] = entry.value
        }

        val name = EventName.ImgTf
        val value = gson.toJson(param)
        loggingInsertAnalyticsEvent(name, value)
    }


    /**
     * Scales by 10^digit, rounds to the nearest integer with ties going to the even integer, then
     * scales back. With digit 3, 12.34567 becomes 12345.67, then 12346.0, then 12.346.
     */
    private fun roundByDigit(value: Double, digit: Double):Double{
        val pow =  10.0.pow(digit)
        return round(value*pow)/pow
    }

    /**
     * Normal events must pass two gates, the enable flag and the per-category privacy check,
     * before anything is built or sent.
     */
    private fun loggingInsertAnalyticsEvent(eventName: EventName, param: String) {
        if (!isPostHogCollectionEnabled) {
            return
        }

        if (!isLoggingEnable(eventName)) {
            return
        }

        val now = Instant.now()
        // Microseconds since the epoch. With epochSecond 5 and nano 123_456_789, the result is
        // 5_000_000 + 123_456 = 5_123_456.
        val timeInMicros = now.epochSecond * 1_000_000 + now.nano / 1_000

        // After isLoggingEnable has passed, the lookup cannot miss. The elvis return only
        // satisfies nullability.
        val category = eventCategoryDictionary[eventName] ?: return

        // Each event gets a fresh random UUID as its key, so two identical calls produce two
        // separate records.
        val analyticsEventInfo = AnalyticsEventInfo(
            key = UUID.randomUUID().toString(),
            time = timeInMicros,
            name = eventName.rawValue,
            param = param,
            category = category.rawValue,
        )

        lastNormalEventTime = timeInMicros

        // Each call launches on a new scope that is not tied to any lifecycle. Events launched
        // close together can therefore be sent in any order.
        CoroutineScope(Dispatchers.IO).launch {
            sendAnalyticsEvent(analyticsEventInfo)
        }
    }

    /**
     * Builds one map for a batch of normal events and passes it to the logger as a single call.
     */
    internal fun loggingMultipleEvents(eventInfoList: List<AnalyticsEventInfo>) {
        // Each event is stored as JSON under "EVENT_<n>", numbered from 1
        val eventList = mutableMapOf<String, String>()

        eventInfoList.forEachIndexed { index, event ->
            eventList["EVENT_" + (index + 1).toString()] =
                analyticsEventInfoGson.toJson(event)
        }

        // The network state list is added after all the events under a fixed key. It cannot
        // collide with the EVENT_ keys, and it is present even when the event list is empty.
        eventList["NETWORK_STATE"] = gson.toJson(NetworkMonitorRepository.getNetworkStateList())

        postHogEventLogger.loggingMultipleEvents(eventList)
    }

    /**
     * Checks only the enable flag, not a privacy category, before starting the batch send on an IO
     * coroutine.
     */
    fun loggingAllEvents(){
        if (!isPostHogCollectionEnabled) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            sendAllEvents()
        }
    }

    /**
     * Returns the category rawValues 0 and 1 whose flags parse to 1, for example ["1","0"] gives
     * [0]. Unlike isLoggingEnable it does not check the list size, so it expects entries at both
     * indexes.
     */
    internal fun getEnableCategoryList(): List<Int> {
        val list : MutableList<Int> = mutableListOf()
        val privacySettingFlagList = AppSettingRepository.getPrivacySettingFlagArrayList()
        // Only categories with rawValue below 2 are considered, because they are the ones that
        // index the two-element flag list directly.
        AnalysisInformationCategory.entries.filter { it.rawValue < 2 }.forEach {
            val privacySettingFlag = privacySettingFlagList[it.rawValue].toIntOrNull()
            if (privacySettingFlag != null && privacySettingFlag == 1) {
                list.add(it.rawValue)
            }
        }
        return list
    }


    private fun createMapLoggingDisplayScreen(screenID: String): Map<String, Any> {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["SCREEN_VIEW_ID"] = screenID
        val paramParameters = makeParameters(screenID)
        // PARAMETERS is omitted entirely, not sent as an empty object, for screens that
        // makeParameters does not handle.
        if (paramParameters.isNotEmpty()) {
            param["PARAMETERS"] = paramParameters
        }

        return param
    }

    private fun makeParameters(screenID: String):  Map<String, Any> {
        val map: MutableMap<String, Any> = LinkedHashMap()

        // Only these five screen IDs receive the extra parameter. Every other ID gets an empty
        // map.
        if (screenID == ScreenKind.ActivityPhotoList3.id
            || screenID == ScreenKind.ActivityPhotoList4.id
            || screenID == ScreenKind.ActivityPhotoZoomImage.id
            || screenID == ScreenKind.ActivityPhotoZoomImage5.id
            || screenID == ScreenKind.TimelineZoomImageEntrance.id
        ) {
            // Stores the result of the Utils installed-app check, evaluated each time one of these
            // screens is logged.
            map["installed_instax_app"] = Utils.checkInstalledInstaxApp()
        }

        return map
    }

    private fun createMapLoggingTapped(screenID: String, buttonID: String): Map<String, Any> {
        // Joins the screen and button with "-", so the button ID may itself contain a "-" (as with
        // sub-buttons) without further escaping.
        return createMapLoggingTapped("$screenID-$buttonID")
    }

    private fun createMapLoggingTapped(buttonIDWithScreenID: String): Map<String, Any> {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["BUTTON_TAP_ID"] = buttonIDWithScreenID

        return param
    }

    private fun createMapLoggingEditedText(screenID: String, stringLength: Int): Map<String, Any> {
        return createMapLoggingEditedText("$screenID-$stringLength")
    }

    private fun createMapLoggingEditedText(paramStringEditNum: String): Map<String, Any> {
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["STRING_EDIT_NUM"] = paramStringEditNum

        return param
    }

    /**
     * Uses the same two gates as normal events, but no UUID or timestamp is built here. The name
     * and raw param go to sendAnalyticsErrorEvent on an IO coroutine.
     */
    private fun loggingInsertAnalyticsErrorEvent(eventName: EventName, param: String) {
        if (!isPostHogCollectionEnabled) return

        if (!isLoggingEnable(eventName)) return

        CoroutineScope(Dispatchers.IO).launch {
            sendAnalyticsErrorEvent(eventName, param)
        }
    }

    /**
     * Maps the five error events to short type strings. Any other event gives an empty string.
     */
    internal fun convertErrorEventNameToErrorType(eventName: EventName): String {
        return when (eventName) {
            EventName.ErrorSys -> "sys"
            EventName.ErrorCameraConnect -> "camera"
            EventName.ErrorServerConnect -> "server"
            EventName.ErrorGeneral -> "general"
            EventName.ErrorTimeout -> "timeout"
            else -> ""
        }
    }

    /**
     * Builds the error batch map the same way as loggingMultipleEvents, but serializes each entry
     * with analyticsErrorEventInfoGson.
     */
    internal fun loggingMultipleErrorEvents(eventInfoList: List<AnalyticsErrorEventInfo>) {
        // Each error event is stored as JSON under "EVENT_<n>", numbered from 1
        val eventList = mutableMapOf<String, String>()

        eventInfoList.forEachIndexed { index, event ->
            eventList["EVENT_" + (index + 1).toString()] =
                analyticsErrorEventInfoGson.toJson(event)
        }

        // Network state is attached to error batches under the same key as normal batches.
        eventList["NETWORK_STATE"] = gson.toJson(NetworkMonitorRepository.getNetworkStateList())

        postHogEventLogger.loggingMultipleErrorEvents(eventList)
    }

    /**
     * Unlike loggingAllEvents, this also requires the privacy category of ErrorBatch to be enabled
     * before starting the send.
     */
    fun loggingAllErrorEvents(){
        if (!isPostHogCollectionEnabled) return

        if (!isLoggingEnable(EventName.ErrorBatch)) return

        CoroutineScope(Dispatchers.IO).launch {
            sendAllErrorEvents()
        }
    }
}
