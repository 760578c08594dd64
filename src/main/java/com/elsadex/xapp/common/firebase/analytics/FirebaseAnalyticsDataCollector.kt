/*
 * Collects the app's analytics activity in one singleton: most public methods pass a UI,
 * Bluetooth, transfer, timeline or error event to one event logger built on the shared
 * FirebaseAnalytics instance, and a few methods set, reset or refresh the user-property objects.
 * The object keeps state across calls. The screen ID set by displayScreen is attached to later
 * error and retry events. The toast ID set by displayToast is reused when that toast's close
 * button is tapped. A time measure started by startDisplayTimeMeasure supplies the stay time
 * logged by stopDisplayTimeMeasure. isLoggingEnable decides from the stored privacy flags whether
 * logging is allowed.
 */
package com.elsadex.xapp.common.firebase.analytics

import com.elsadex.xapp.common.AnalysisInformationCategory
import com.elsadex.xapp.common.LogSetting
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.TimeMeasure
import com.elsadex.xapp.common.firebase.analytics.userproperty.AddressSetting
import com.elsadex.xapp.common.firebase.analytics.userproperty.CameraFwVersion
import com.elsadex.xapp.common.firebase.analytics.userproperty.CameraProductName
import com.elsadex.xapp.common.firebase.analytics.userproperty.CameraRegistNum
import com.elsadex.xapp.common.firebase.analytics.userproperty.LensFwVersion
import com.elsadex.xapp.common.firebase.analytics.userproperty.LensProductName
import com.elsadex.xapp.common.firebase.analytics.userproperty.OsLanguageSetting
import com.elsadex.xapp.common.firebase.analytics.userproperty.SnsLoginStatus
import com.elsadex.xapp.model.bleconnect.BTCamera
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.timeline.TimelineCardType
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository

object FirebaseAnalyticsDataCollector {
    /**
     * Local copy of the collection switch, false until setAnalyticsCollectionEnabled is called;
     * the event methods below do not read it.
     */
    private var isAnalyticsCollectionEnabled: Boolean = false
    /**
     * Holds screenID + toastID from the latest displayToast call, so tappedCloseToastButton can
     * report the close tap against that toast.
     */
    private var lastDisplayToastID: String = ""
        private set
    /**
     * Every event method forwards here; the logger wraps the same FirebaseAnalytics instance that
     * FirebaseAnalyticsSender exposes.
     */
    private var eventLogger: FirebaseEventLoggerProtocol = FirebaseEventLogger(FirebaseAnalyticsSender.sender)
    var currentScreenID: String = ""
        /**
         * The JVM getter is renamed because the default name, getCurrentScreenID, would clash with
         * the explicit function below.
         */
        @JvmName("currentScreenIDValue") get

    fun getCurrentScreenID(): String = currentScreenID
    /**
     * Shared by startDisplayTimeMeasure, stopDisplayTimeMeasure and activityTabStayTime, which
     * reads its diffTimeSec.
     */
    private val activityViewTimeMeasure: TimeMeasure = TimeMeasure()

    fun getLastDisplayToastID(): String {
        return lastDisplayToastID
    }

    fun isAnalyticsCollectionEnabled(): Boolean {
        return isAnalyticsCollectionEnabled
    }

    fun startDisplayTimeMeasure() {
        activityViewTimeMeasure.start()
    }

    fun stopDisplayTimeMeasure() {
        // The stay time is logged only when stop() returns true; otherwise no event is sent.
        if(activityViewTimeMeasure.stop()) activityTabStayTime()
    }

    fun setAnalyticsCollectionEnabled(enable: Boolean) {
        isAnalyticsCollectionEnabled = enable
        // Keeps the local flag and the SDK's own collection setting in step.
        FirebaseAnalyticsSender.sender.setAnalyticsCollectionEnabled(enable)
    }

    private fun outputLog(methodName: String, message: String) {
        // Uses the object's class name as the tag and passes the message as a "%s" argument, so
        // any % in the message is not read as a format directive.
        LogUtil.log(this::class.java.simpleName, methodName, "%s", message)
    }

    /**
     * Sets language and address from the given values and resets the other six properties; unlike
     * appInitialized, it leaves the last-connected camera info in the repository untouched.
     */
    fun completeSetUserID(osLanguage: String, address: String) {
        OsLanguageSetting.update(osLanguage)
        AddressSetting.update(address)

        CameraProductName.initializeValue()
        CameraFwVersion.initializeValue()
        LensProductName.initializeValue()
        LensFwVersion.initializeValue()
        CameraRegistNum.initializeValue()
        SnsLoginStatus.initializeValue()
    }

    /**
     * Resets seven properties, including the address, and clears the stored last-connected camera
     * info, but leaves the OS language property as it is.
     */
    fun appInitialized() {
        CameraProductName.initializeValue()
        CameraFwVersion.initializeValue()
        LensProductName.initializeValue()
        LensFwVersion.initializeValue()
        CameraRegistNum.initializeValue()
        AddressSetting.initializeValue()
        SnsLoginStatus.initializeValue()
        BTEntryCameraRepository.clearLastConnectCameraInfo()
    }

    /**
     * Calls refresh on each of the eight user-property objects, the OS language and address
     * included.
     */
    fun refreshUserProperty() {
        CameraProductName.refresh()
        CameraFwVersion.refresh()
        LensProductName.refresh()
        LensFwVersion.refresh()
        CameraRegistNum.refresh()
        AddressSetting.refresh()
        OsLanguageSetting.refresh()
        SnsLoginStatus.refresh()
    }

    fun updateCameraRegistNum(registNum: Int) {
        CameraRegistNum.update(registNum)
    }

    fun updateOSLanguage(osLanguage: String) {
        OsLanguageSetting.update(osLanguage)
    }

    fun completeLogout() {
        SnsLoginStatus.update(SnsLoginStatus.Values.NotLogin)
    }

    fun successLogin(snsType: Int) {
        // Maps the numeric SNS type to a SnsLoginStatus value before updating the property.
        val userProperty = SnsLoginStatus.convertUserSNSTypeToValues(snsType)
        SnsLoginStatus.update(userProperty)
    }

    fun tryBluetoothPairing() {
        this.eventLogger.loggingTryBluetoothPairing()
    }

    fun updateCameraLensProperty(cameraID : String) {
        // A camera ID that the repository cannot resolve gives null, which goes to the failUpdate
        // branch of the overload below.
        val cameraInfo = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        updateCameraLensProperty(cameraInfo)
    }

    /**
     * A non-null camera updates the four camera and lens properties and stores the same four
     * strings as the last-connected info; a null camera calls failUpdate on those four properties
     * and leaves the repository and CameraRegistNum unchanged.
     */
    fun updateCameraLensProperty(btCamera: BTCamera?) {
        val cameraProductName: String?
        val cameraFwVersion: String?
        val lensProductName: String?
        val lensFwVersion: String?

        if(btCamera !=null) {
            cameraProductName = btCamera.productName
            cameraFwVersion = btCamera.firmwareVersionString
            lensProductName = btCamera.lensProductName
            lensFwVersion = btCamera.lensFirmwareVersionString

            CameraProductName.update(cameraProductName)
            CameraFwVersion.update(cameraFwVersion)
            LensProductName.update(lensProductName)
            LensFwVersion.update(lensFwVersion)

            // Runs after the four property updates, so the repository holds the same values just
            // sent.
            BTEntryCameraRepository.updateLastConnectCameraInfo(cameraProductName, cameraFwVersion, lensProductName, lensFwVersion)
        }
        else {
            CameraProductName.failUpdate()
            CameraFwVersion.failUpdate()
            LensProductName.failUpdate()
            LensFwVersion.failUpdate()
        }
    }

    fun successBluetoothFirstPairing() {
        this.eventLogger.loggingSuccessBluetoothFirstPairing()
    }

    fun successBluetoothRePairing() {
        this.eventLogger.loggingSuccessBluetoothRePairing()
    }

    fun failBluetoothPairing() {
        this.eventLogger.loggingFailBluetoothPairing()
    }

    fun tryBluetoothReconnect() {
        this.eventLogger.loggingTryBluetoothReconnect()
    }

    fun successBluetoothReconnect() {
        this.eventLogger.loggingSuccessBluetoothReconnect()
    }

    fun bluetoothDisconnect(btCamera :BTCamera) {
        this.eventLogger.loggingBluetoothDisconnect(btCamera)
    }


    /**
     * The handover methods below each map to one parameterless logger call, in the order the
     * caller reports each step.
     */
    fun handoverApAttributed() {
        this.eventLogger.loggingHandoverApAttributed()
    }

    fun handoverCompleteCheckSsid() {
        this.eventLogger.loggingHandoverCompleteCheckSsid()
    }

    fun handoverSuccessApplySsid() {
        this.eventLogger.loggingHandoverSuccessApplySsid()
    }

    fun handoverFailApplySsid() {
        this.eventLogger.loggingHandoverFailApplySsid()
    }

    fun handoverExistsSsid() {
        this.eventLogger.loggingHandoverExistsSsid()
    }

    fun handoverNotExistsSsid() {
        this.eventLogger.loggingHandoverNotExistsSsid()
    }

    fun handoverSuccessAttribution() {
        this.eventLogger.loggingHandoverSuccessAttribution()
    }

    fun handoverFailAttribution() {
        this.eventLogger.loggingHandoverFailAttribution()
    }

    fun handoverSuccessOpenSession() {
        this.eventLogger.loggingHandoverSuccessOpenSession()
    }

    fun handoverFailOpenSession() {
        this.eventLogger.loggingHandoverFailOpenSession()
    }

    fun handoverSuspendTapped() {
        this.eventLogger.loggingHandoverSuspendTapped()
    }


    fun tappedCameraConnect(connectCameraNum: Int) {
        this.eventLogger.loggingTappedCameraConnect(connectCameraNum)
    }

    fun transferredCompressedJpg() {
        this.eventLogger.loggingTransferredCompressedJpg()
    }

    fun transferredUncompressedJpg() {
        this.eventLogger.loggingTransferredUncompressedJpg()
    }

    fun transferredCompressedHeif() {
        this.eventLogger.loggingTransferredCompressedHeif()
    }

    fun transferredUncompressedHeif() {
        this.eventLogger.loggingTransferredUncompressedHeif()
    }

    fun transferredMov() {
        this.eventLogger.loggingTransferredMov()
    }

    fun transferredMp4() {
        this.eventLogger.loggingTransferredMp4()
    }

    fun autoTransferredCompressedJpg() {
        this.eventLogger.loggingAutoTransferredCompressedJpg()
    }

    fun autoTransferredUncompressedJpg() {
        this.eventLogger.loggingAutoTransferredUncompressedJpg()
    }

    fun autoTransferredCompressedHeif() {
        this.eventLogger.loggingAutoTransferredCompressedHeif()
    }

    fun autoTransferredUncompressedHeif() {
        this.eventLogger.loggingAutoTransferredUncompressedHeif()
    }

    /**
     * Whether a single, multiple or no current image was transferred is chosen by the caller; each
     * case has its own event.
     */
    fun transferredSingleCurrentImage() {
        this.eventLogger.loggingTransferredSingleCurrentImage()
    }

    fun transferredMultiCurrentImage() {
        this.eventLogger.loggingTransferredMultiCurrentImage()
    }

    fun transferredNoneCurrentImage() {
        this.eventLogger.loggingTransferredNoneCurrentImage()
    }

    fun tappedApplyDateFilter() {
        this.eventLogger.loggingTappedApplyDateFilter()
    }

    fun tappedApplyRatingFilter(rating: UShort) {
        this.eventLogger.loggingTappedApplyRatingFilter(rating)
    }

    fun tappedApplyFolderFilter() {
        this.eventLogger.loggingTappedApplyFolderFilter()
    }

    fun tappedApplyFileTypeFilter(format: UShort) {
        this.eventLogger.loggingTappedApplyFileTypeFilter(format)
    }

    fun tappedApplySubjectFilter(subject: UInt) {
        this.eventLogger.loggingTappedApplySubjectFilter(subject)
    }

    fun successBackup() {
        this.eventLogger.loggingSuccessBackup()
    }

    fun successRestore() {
        this.eventLogger.loggingSuccessRestore()
    }

    fun startRemoteReleaseHold() {
        this.eventLogger.loggingStartRemoteReleaseHold()
    }

    fun stopRemoteReleaseHold() {
        this.eventLogger.loggingStopRemoteReleaseHold()
    }

    fun tappedReleaseStill() {
        this.eventLogger.loggingTappedReleaseStill()
    }

    fun tappedReleaseMovie() {
        this.eventLogger.loggingTappedReleaseMovie()
    }

    fun successLogUploadBluetooth(logUploadKbps: Double) {
        this.eventLogger.loggingSuccessLogUploadBluetooth(logUploadKbps)
    }

    fun successLogUploadWlan(logUploadKbps: Double) {
        this.eventLogger.loggingSuccessLogUploadWlan(logUploadKbps)
    }

    fun successLogUploadServer(logUploadKbps: Double) {
        this.eventLogger.loggingSuccessLogUploadServer(logUploadKbps)
    }

    fun finishedFwupDownload(FwupVersion: String, downloadTimeSec: Double) {
        eventLogger.loggingFinishedFwUpDownload(FwupVersion, downloadTimeSec)
    }

    fun finishedFwupTransferToCamera(FwupVersion: String) {
        eventLogger.loggingFinishedFwUpTransferToCamera(FwupVersion)
    }

    fun readPrivacyPolicy(privacyPolicyReadTime: Double) {
        this.eventLogger.loggingReadPrivacyPolicy(privacyPolicyReadTime)
    }

    fun readTermsOfService(teamsOfServiceReadTime: Double) {
        this.eventLogger.loggingReadTermsOfService(teamsOfServiceReadTime)
    }

    fun displayLogSettingFromBalloon() {
        this.eventLogger.loggingTappedApplyLogSettingFromBalloon()
    }

    fun tappedApplyLogSetting(logSetting: LogSetting) {
        // The LogSetting is converted to the event-parameter form before it is logged.
        val logSettingEventParameter = logSetting.toFirebaseLogSettingEventParameter()
        this.eventLogger.loggingTappedApplyLogSetting(logSettingEventParameter)
    }

    fun timelineDisplayedFirstDatecard() {
        eventLogger.loggingTimelineDisplayedFirstDateCard()
    }

    fun tappedTimelineCard(cardType: TimelineCardType, cardLocalDate: String, cardPriority: Int, cardUrl: String) {
        eventLogger.loggingTappedTimelineCard(cardType, cardLocalDate, cardPriority, cardUrl)
    }

    fun operatedTimelineZoomMap(markerNum: Int) {
        eventLogger.loggingOperatedTimelineZoomMap(markerNum)
    }

    fun successExchangeTimelineTypicalThumbnail(cameraModelName: String) {
        eventLogger.loggingSuccessExchangeTimelineTypicalThumbnail(cameraModelName)
    }

    fun timelineScrolledPhotosView(photos: Int) {
        eventLogger.loggingTimelineScrolledPhotosView(photos)
    }

    fun successCameraInfoDownload(cameraInfoDownloadSec: Double){
        eventLogger.loggingSuccessCameraInfoDownload(cameraInfoDownloadSec)
    }

    fun finishedUserdataBackup(downloadFileSizeSum: Long, downloadTimeSec: Double){
        eventLogger.loggingFinishedUserdataBackup(downloadFileSizeSum, downloadTimeSec)
    }

    fun displayScreen(screenID: String) {
        // Always replaces the screen ID that later error and retry events carry.
        currentScreenID = screenID
        this.eventLogger.loggingDisplayScreen(screenID)
    }

    fun displayScreen(screenID: ScreenKind) {
        // Same as passing true: the screen becomes the context for later errors.
        displayScreen(screenID, true)
    }

    /**
     * Passing false logs the screen view but keeps the earlier screen as the context for
     * cameraConnectError, timeout and the other error methods.
     */
    fun displayScreen(screenID: ScreenKind, isUpdateCurrentScreenID: Boolean) {
        if(isUpdateCurrentScreenID) {
            currentScreenID = screenID.id
        }
        this.eventLogger.loggingDisplayScreen(screenID.id)
    }

    fun displayToast(screenID: String, toastID: String) {
        // The two IDs are joined with no separator: screen "A10" and toast "T02" give "A10T02",
        // which is logged as a screen display and kept for the close tap.
        lastDisplayToastID = screenID + toastID
        this.eventLogger.loggingDisplayScreen(lastDisplayToastID)
    }

    fun tapped(screenID: String, buttonID: Int) {
        // Zero-pads to at least three characters: 7 gives "007", 1234 stays "1234", and -5 gives
        // "-05".
        val buttonID = String.format("%03d", buttonID)
        this.eventLogger.loggingTapped(screenID, buttonID)
    }

    fun tapped(screenID: ScreenKind, buttonID: Int) {
        val buttonID = String.format("%03d", buttonID)
        this.eventLogger.loggingTapped(screenID.id, buttonID)
    }

    fun tapped(screenID: String, buttonID: Int, subButtonID: Int) {
        val buttonID = String.format("%03d", buttonID)
        val subButtonID = String.format("%03d", subButtonID)

        // Button 7 with sub-button 12 gives "007-012".
        val buttonIDWithSubButtonID = buttonID + "-" + subButtonID
        this.eventLogger.loggingTapped(screenID, buttonIDWithSubButtonID)
    }

    /**
     * The caller's combined string is passed on unchanged, with no padding.
     */
    fun tapped(buttonIDWithScreenID: String) {
        this.eventLogger.loggingTapped(buttonIDWithScreenID)
    }

    fun tappedCloseToastButton() {
        // Uses the last toast ID as the screen ID, so the result depends on displayToast having
        // run first; before that the field still holds its initial value.
        this.tapped(lastDisplayToastID, ButtonKind.Toast.Close.id)
    }

    fun tappedTextLink(screenID: String, url: String) {
        // Screen "A10" with URL "u" gives "A10-u".
        val textLink = screenID + "-" + url
        this.eventLogger.loggingTappedTextLink(textLink)
    }

    fun tappedTextLink(link: String) {
        this.eventLogger.loggingTappedTextLink(link)
    }

    fun editedText(screenID: String, stringLength: Int) {
        this.eventLogger.loggingEditedText(screenID, stringLength)
    }

    fun editedText(screenID: ScreenKind, stringLength: Int) {
        this.eventLogger.loggingEditedText(screenID.id, stringLength)
    }

    fun editedText(screenID: ScreenKind, fieldID: String, stringLength: Int) {
        this.eventLogger.loggingEditedText(screenID.id, fieldID, stringLength)
    }

    fun systemError(errorCode: String) {
        this.eventLogger.loggingSystemError(errorCode)
    }

    fun cameraConnectError(errorCode: ErrorCode) {
        // The error methods attach currentScreenID, which is the screen from the last
        // displayScreen call that updated it and not necessarily the screen showing now.
        this.eventLogger.loggingCameraConnectError(currentScreenID, errorCode)
    }

    fun serverConnectError(errorCode: ErrorCode) {
        this.eventLogger.loggingServerConnectError(currentScreenID, errorCode)
    }

    fun generalError(errorCode: ErrorCode) {
        this.eventLogger.loggingGeneralError(currentScreenID, errorCode)
    }

    fun timeout(errorCode: ErrorCode) {
        this.eventLogger.loggingTimeout(currentScreenID, errorCode)
    }

    fun successRetry(retryCount: Int, processName: String) {
        this.eventLogger.loggingSuccessRetry(retryCount, currentScreenID, processName)
    }

    fun successRetryCommunicationCharacteristic(retryCount: Int, calledMethodName: String, characteristicUuid: String) {
        // Calling method "write" and UUID "abc" are reported as process name "write/abc".
        this.eventLogger.loggingSuccessRetry(retryCount, currentScreenID, "$calledMethodName/$characteristicUuid")
    }

    fun activityTabStayTime() {
        // Reads whatever diffTimeSec the measure holds; a direct call without a start/stop pair
        // reports the previous or initial value.
        eventLogger.loggingActivityTabStayTime(activityViewTimeMeasure.diffTimeSec)
    }

    fun operationSystemNavigation(screenID: ScreenKind) {
        operationSystemNavigation(screenID.id)
    }

    fun operationSystemNavigation(screenID: String) {
        eventLogger.loggingSystemNavigation(screenID)
    }

    // 先頭2項目のプライバシー設定のいずれかが許可(1)されていればログ送信可とする
    fun isLoggingEnable(): Boolean {
        val privacySettingFlagList: List<String> = AppSettingRepository.getPrivacySettingFlagArrayList()

        // A list whose length differs from the number of AnalysisInformationCategory values is
        // treated as unusable, so logging is refused and a log line is written.
        if(privacySettingFlagList.size != AnalysisInformationCategory.values().size){
            outputLog("isLoggingEnable", "privacySettingFlagList size is not match")
            return false
        }

        val flag1: Int? = privacySettingFlagList.get(0).toIntOrNull() // 0 : ログ送信無, 1 : ログ送信可
        val flag2: Int? = privacySettingFlagList.get(1).toIntOrNull()

        // A non-numeric flag in either of the first two slots refuses logging, even if the other
        // slot is 1: ["x","1",...] gives false.
        if((flag1==null) || (flag2==null)) return false

        // ["0","1",...] gives true, and ["0","0",...] gives false; any value other than 1, such as
        // 2, counts as not permitted.
        return ((flag1==1) || (flag2==1))
    }
}
