/*
 * Collects the stateless UI helpers the app's screens share. Snackbar toasts report to analytics
 * only when privacy setup is complete. Window insets and resources are turned into dp sizes, and
 * strings are measured and cut by grapheme. Logout runs through AccessAWS, permission and
 * location-settings prompts are started, and logarithmic bar-graph scales are computed, with every
 * ratio going through getBarGraphRatio. Settings are read from AppSettingRepository and
 * Compose-level flags such as isShowCustomModal and isShowToast, and several helpers start
 * detached coroutines whose outcome the caller never sees.
 */
package com.elsadex.xapp.ui.common

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.WindowInsets
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.annotation.StyleRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.HttpRequestContentType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.amplify.AccessAWS
import com.elsadex.xapp.model.amplify.AccessAWSFuncName
import com.elsadex.xapp.model.amplify.AmplifyHeader
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.ResidentModel
import com.elsadex.xapp.model.jsonentity.LogoutParam
import com.elsadex.xapp.model.jsonentity.LogoutResponse
import com.elsadex.xapp.model.permit.PermitAppModel
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.loginuser.LoginUserRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.ui.compose.firebaseScreenAndTapEventPairForModal
import com.elsadex.xapp.ui.compose.forceUpdateUrl
import com.elsadex.xapp.ui.compose.isShowCustomModal
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.material.snackbar.Snackbar
import java.text.BreakIterator
import kotlin.jvm.internal.Ref
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UiUtils {
    /**
     * Log tag for the methods that call LogUtil with className; some methods build their tag from
     * UiUtils::class.java.simpleName or a literal instead.
     */
    private val className = javaClass.simpleName

    /**
     * Passes a null screenId, so the display event falls back to
     * AnalyticsDataCollector.currentScreenID.
     */
    fun showToast(activity: Activity, view: View, msg: String, toastID: ScreenKind?) {
        showToast(activity, view, msg, toastID, null)
    }

    /**
     * True only when the privacy setting is marked complete and the residence selected for the
     * stored country has analyticsBanne false; the when maps the Boolean to itself.
     */
    private fun isCompleteAnalyticsSetting(): Boolean {
        val resident =
            ResidentModel().getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country)
        return when (AppSettingRepository.appSettingInfoRepository.privacySettingCompleteFlag && !resident.analyticsBanne) {
            true -> true
            false -> false
        }
    }

    /**
     * Builds a long-duration Snackbar whose action button carries a string resource label,
     * replaces its text with the styled span from getCharSequence and allows up to 100 lines. The
     * snackbar is shown whether or not analytics is enabled; only the events depend on toastID and
     * isCompleteAnalyticsSetting.
     */
    fun showToast(
        activity: Activity,
        view: View,
        msg: String,
        toastID: ScreenKind?,
        screenId: ScreenKind?
    ) {
        val snackBar = Snackbar.make(
            view,
            msg,
            Snackbar.LENGTH_LONG
        ).setAction(
            activity.getString(R.string._EX_01_001)
        ) {
            // The analytics check runs when the button is tapped, not when the toast is built, so
            // a settings change in between is honored.
            if ((toastID != null) && isCompleteAnalyticsSetting()) {
                AnalyticsDataCollector.tappedCloseToastButton()
            }
        }.setActionTextColor(
            activity.getColor(
                R.color.camera_connect_cursor
            )
        ).setText(
            getCharSequence(activity, msg, R.style.SnackbarMessage)
        ).setTextMaxLines(100)

        snackBar.show()
        // A null toastID means the toast is untracked: it is already on screen, but no display
        // event is sent.
        toastID ?: return
        if (isCompleteAnalyticsSetting()) {
            AnalyticsDataCollector.displayToast(screenId?.id ?: AnalyticsDataCollector.currentScreenID, toastID.id)
        }
    }

    /**
     * The span covers the whole message (0 to length), so the style's text appearance applies to
     * every character.
     */
    fun getCharSequence(activity: Activity, msg: String, @StyleRes id: Int): CharSequence {
        val span = SpannableString(msg)
        val textAppearanceSpan = TextAppearanceSpan(activity, id)
        span.setSpan(textAppearanceSpan, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    fun isTablet(context: Context): Boolean {
        return context.resources.getBoolean(R.bool.is_tablet)
    }

    /**
     * Regex.matches needs the whole string to match, so any character other than 0-9, A-Z, '-' or
     * '.' makes this true; for example "AB-1.2" gives false and "ab" gives true.
     */
    fun containsInvalidText(text: String): Boolean {
        val validRegex = "[0-9A-Z\\-.]*"
        val regex = Regex(validRegex)
        return !regex.matches(text)
    }

    //解像度別にボトムエリアの位置調整用の値を設定する。
    fun updateBottomAreaHeight(activity: Activity, bottomViewHeight: MutableState<Int>) {
        // Stores the navigation bar height in dp, converted from the pixel value
        // getSystemNavigationBarHeight returns, and logs the state before and after.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> bottomViewHeight=${bottomViewHeight.value}")
        val resources = activity.resources
        var npv = getSystemNavigationBarHeight(activity, resources)
        if (0 != npv) {
            npv = npv.convertPixelToDp(activity)
            bottomViewHeight.value = npv
        }
        LogUtil.log(className, methodName, "<----- bottomViewHeight=${bottomViewHeight.value}")
    }

    /**
     * Tries the platform dimen for the current orientation first, then the bottom system-bar
     * inset, then falls back to 1, so the result is never 0.
     */
    fun getSystemNavigationBarHeight(activity: Activity, resources: Resources): Int {
        val orientation = resources.configuration.orientation
        val key =
            if (Configuration.ORIENTATION_PORTRAIT == orientation) "navigation_bar_height" else "navigation_bar_height_landscape"

        var npv = 0
        // getIdentifier returns 0 when the platform has no such dimen, which leaves npv at 0 and
        // moves on to the insets.
        val resourceId = resources.getIdentifier(key, "dimen", "android")
        if (resourceId > 0) {
            npv = resources.getDimensionPixelSize(resourceId)
        }

        if (0 != npv) {
            LogUtil.log(UiUtils::class.java.simpleName, "getSystemNavigationBarHeight", "value=$npv")
            return npv
        }

        // currentWindowMetrics needs API 30 or later; insets are read ignoring visibility, so a
        // hidden bar still counts.
        val metrics = activity.windowManager.currentWindowMetrics
        val insets = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        if (0 != insets.bottom) {
            LogUtil.log(
                UiUtils::class.java.simpleName,
                "getSystemNavigationBarHeight",
                "bottom=${insets.bottom}"
            )
            return insets.bottom
        }
        LogUtil.log(UiUtils::class.java.simpleName, "getSystemNavigationBarHeight", "Adjusted value=1")
        return 1
    }

    //ステータスバーの高さを取得する。
    fun getSystemStatusBarHeight(activity: Activity): Dp {
        // Uses the top edge of the systemBars insets, ignoring visibility, converted to a whole dp
        // count before being wrapped in Dp.
        val metrics = activity.windowManager.currentWindowMetrics
        val insets = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "SystemStatusBarHeight=${insets.top.convertPixelToDp(activity)}")
        return Dp(insets.top.convertPixelToDp(activity).toFloat())
    }

    //文字列の長さをUnicodeのグラフエミン単位でカウントする。
    fun getGraphemeLength(value: String?): Int {
        // Counts boundaries after the first one, so each step is one user-perceived character; "e"
        // plus a combining acute accent plus "a" gives 2, and an empty string gives 0.
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(value)
        var count = 0
        while (iterator.next() != BreakIterator.DONE) {
            count++
        }
        return count
    }

    /**
     * Returns graphemes at zero-based positions startIndex through endIndex - 1; for example
     * "abcde" with 1 and 3 gives "bc". Indices past the end just yield fewer characters or an
     * empty string.
     */
    fun subString(target: String, startIndex: Int, endIndex: Int): String {
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(target)
        val stringBuilder = StringBuffer()

        var prev = iterator.first()
        var startCounter = 0
        while (iterator.next() != BreakIterator.DONE) {
            val next = iterator.current()
            // startCounter is the 1-based number of the grapheme just passed, so the test keeps
            // numbers startIndex+1 to endIndex.
            if (++startCounter >= startIndex + 1 && startCounter <= endIndex) {
                // prev and next are UTF-16 offsets of the grapheme's bounds, so surrogate pairs
                // and combining marks are copied whole.
                target.substring(prev, next).let { next ->  stringBuilder.append(next) }
            }
            prev = next
        }
        return stringBuilder.toString()
    }

    //Dimen(float)値を取得する。
    //リソースの値はpxなので、dpに変換して取得する。
    fun getDimension(context: Context, dimensID: Int): Dp {
        // The pixel float is cut to Int before conversion, so any fractional pixel is dropped
        // before the dp value is built.
        return Dp(
            (context.resources.getDimension(dimensID).toInt()).convertPixelToDp(context).toFloat()
        )
    }

    fun getStringResourceByName(activity: Activity, resourceString: String): String {
        val resourceId =
            R.string::class.java.declaredFields.firstOrNull {
                it.type == Int::class.javaPrimitiveType &&
                        it.name.startsWith(resourceString)
            } ?: return ""
        // getInt(null) reads the static field, which holds the resource id passed to getString; an
        // empty string is returned when no field matched.
        return activity.getString(resourceId.getInt(null))
    }

    fun isEnabledWiFi(context: Context): Boolean {
        // Reports only whether the Wi-Fi radio is on, not whether a network is connected.
        val wifi = context.getSystemService(WifiManager::class.java)
        return wifi.isWifiEnabled
    }

    /**
     * logout() calls this after the server call whatever result the server sent.
     */
    fun deleteLoginUserInfo() {
        LoginUserRepository.clear()
    }

    suspend fun signOut(): Boolean {
        // Any exception during sign-out is turned into false.
        return try {
            AccessAWS.getInstance().signOut().result
        } catch (e: Exception) {
            false
        }
    }
    /**
     * Sends the logout request for the stored user UID and the region of the selected residence. A
     * failure to build or send the request returns false. Any response, including "NG", is only
     * logged before the local login data is cleared and true is returned, so true means local
     * cleanup ran.
     */
    suspend fun logout(): Boolean {
        val logout = try {
            logout(
                LoginUserRepository.userUID,
                ResidentModel().getSelectResidenceInfo(AppSettingRepository.appSettingInfoRepository.country).region,
            )
        } catch (e: Exception) {
            return false
        }
        try {
            if (logout.result != "OK") {
                LogUtil.log(
                    UiUtils::class.java.simpleName,
                    "logout",
                    "アカウントの削除に失敗しました。",
                    LogUtil.LogLevel.ERROR
                )

            }

            deleteLoginUserInfo()
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Encodes a LogoutParam with the user UID and language code, then posts it to USER_LOGOUT
     * through Amplify for the given region. A null response or any exception is reported as a
     * network failure and replaced by a built "NG" response with empty error fields, returned at
     * once.
     */
    private suspend fun logout(userUID: String?, region: String): LogoutResponse  {
        val logoutResponse = try {
            // リクエスト情報を作成する
            val logoutParam = LogoutParam(userUID, Utils.getLanguageCode(true))
            val body: ByteArray = JSONParseUtils.encode<LogoutParam>(logoutParam)
            val accessAWS = AccessAWS.getInstance()
            val awsFunctionName = AccessAWSFuncName.USER_LOGOUT
            // Amplify API ゲートウェイ呼び出し処理実装。
            var responseData: String? = accessAWS.apiPostToAmplify(awsFunctionName, region, body)
            // A null body from apiPostToAmplify counts as a network failure, the same as a thrown
            // exception.
            if (responseData == null) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK)
                return LogoutResponse(
                    result = "NG",
                    errorCode = "",
                    errorMessage = ""
                )
            }

            // アカウント削除処理からのレスポンスをデコード
            JSONParseUtils.decode<LogoutResponse>(responseData)
        } catch (e: Exception) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK)
            return LogoutResponse(
                result = "NG",
                errorCode = "",
                errorMessage = ""
            )
        }
        // A decoded response with a null errorCode is reported as a network error. Otherwise the
        // code is mapped to a logging error type, and only the three types listed send their own
        // error report.
        if (logoutResponse.errorCode == null) {
            AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK)
        } else {
            // errorCode is non-null here because of the null check just above.
            when (AccessAWS.getInstance().getLoggingErrorType(logoutResponse.errorCode!!)) {
                AccessAWS.AccessAWSLoggingErrorType.COMMUNICATION -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_LOGOUT_ACCOUNT_FROM_NETWORK)
                }

                AccessAWS.AccessAWSLoggingErrorType.HTTP_STATUS_UNAUTHORIZED -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_CERTIFICATION_FOR_LOGOUT_ACCOUNT)
                }

                AccessAWS.AccessAWSLoggingErrorType.COMMON_INPUTPARAM_NOTEXIST_USER -> {
                    AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_NOT_EXIST_USER)
                }

                else -> {}
            }
        }
        return logoutResponse
    }

    fun getThumbnailImageFile(cameraID: String): Uri {
        // Frame 0 of a fresh stack trace is this method, so its name serves as the log label.
        val sTagArray = Throwable().stackTrace

        LogUtil.log("UiUtils", sTagArray[0].methodName, "cameraID--->[$cameraID]")
        val model: String?
        val pn: String?
        val cameraInfo = BTEntryCameraRepository.getBtCameraFromCameraID(cameraID)
        // An unknown camera ID leaves product name and model blank before the image path lookup.
        if (cameraInfo != null) {
            pn = cameraInfo.productName
            model = cameraInfo.yNumber
        } else {
            pn = ""
            model = ""
        }

        // A null path is replaced by a Uri parsed from an empty string, so callers always receive
        // a Uri.
        val uri = CameraInfoModel.getCameraImagePath(pn, model) ?: Uri.parse("")

        LogUtil.log("UiUtils", sTagArray[0].methodName, "uri[$uri]")
        return uri
    }

    /**
     * Maps true to "1" and false to "0" for createApprovalStatus.
     */
    private fun toIntStringApprovalStatus(status: Boolean): String {
        return if (status) {
            "1"
        } else {
            "0"
        }
    }

    /**
     * Uses only the first two elements: [true, false] gives "[1,0]". A shorter array throws
     * ArrayIndexOutOfBoundsException, and extra elements are ignored.
     */
    fun createApprovalStatus(approvalStatus: Array<Boolean>): String {
        return String.format(
            approvalStatusFormat,
            toIntStringApprovalStatus(approvalStatus[0]),
            toIntStringApprovalStatus(approvalStatus[1]),
        )
    }
    private const val approvalStatusFormat = "[%s,%s]"

    fun isGrantedReadMediaPermission(): Boolean {
        // From API 33 both the video and image media permissions are required; earlier versions
        // check READ_EXTERNAL_STORAGE, where 0 is the value of PERMISSION_GRANTED.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                MainApplication.instance, READ_MEDIA_VIDEO
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        MainApplication.instance, READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                MainApplication.instance, READ_EXTERNAL_STORAGE
            ) == 0
        }
    }

    fun isGrantedReadMediaAllPermission(): Boolean {
            // All three visual media permissions must be granted, with no SDK version check here;
            // PermissionChecker.PERMISSION_GRANTED and PackageManager.PERMISSION_GRANTED are both
            // 0.
            val user_selected = ContextCompat.checkSelfPermission(
                MainApplication.instance, READ_MEDIA_VISUAL_USER_SELECTED)

            val video = ContextCompat.checkSelfPermission(
                MainApplication.instance, READ_MEDIA_VIDEO)

            val image = ContextCompat.checkSelfPermission(
                MainApplication.instance, READ_MEDIA_IMAGES
            )

            return (user_selected == PermissionChecker.PERMISSION_GRANTED &&
                    video == PermissionChecker.PERMISSION_GRANTED &&
                    image == PermissionChecker.PERMISSION_GRANTED)
    }
    fun isGrantedReadMediaUserSelectedPermission(): Boolean {
        // Checks only the user-selected (partial) visual media permission, so this can be true
        // while isGrantedReadMediaAllPermission is false.
        val user_selected = ContextCompat.checkSelfPermission(
            MainApplication.instance, READ_MEDIA_VISUAL_USER_SELECTED
        )
        return (user_selected == PermissionChecker.PERMISSION_GRANTED)
    }

    fun getDefaultFontFamily(currentLocale: Locale): FontFamily {
        // Compares the language code: "ja" and "ko" get their Noto Sans variants, and every other
        // language gets plain Noto Sans.
        return when (currentLocale.language) {
            "ja" -> FontFamily(Font(R.font.noto_sans_jp))
            "ko" -> FontFamily(Font(R.font.noto_sans_kr))
            else -> FontFamily(Font(R.font.noto_sans))
        }
    }

    fun isShowForceUpdateModal(): Boolean {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // Each log line takes its line number from a new Exception's top stack frame.
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START]" )
        // 強制アップデート通知のモーダルを表示中か判定する
        if (isShowCustomModal.value &&
            firebaseScreenAndTapEventPairForModal.first == ScreenKind.ForceUpdateNotice &&
            forceUpdateUrl.isNotEmpty()
        ) {
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]" )
            // All three must hold: a custom modal is shown, the modal's analytics screen is
            // ForceUpdateNotice, and an update URL is set.
            return true
        }
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ]" )
        return false
    }
    fun resetToastRelatedFlags(){
        // Each flag is written only when it is set, so a flag that is already false is left
        // untouched.
        if (isValidFinishingApp) {
            isValidFinishingApp = false
        }

        if (isShowToast.value) {
            isShowToast.value = false
        }
    }

    // 権限毎の事前アラートを表示する
    fun showPermissionPreAlert(
        launcher: ActivityResultLauncher<Intent>,
        context: Context,
        screenType: PermitConfirmScreenType,
        isShowCancelButton: Boolean = false,
    ): Boolean {
        // Returns false without showing anything when the permission behind the screen type is
        // already granted. Otherwise it queues the alert and returns true at once, before the
        // alert appears. Screen types not listed always get the alert.
        when (screenType) {
            PermitConfirmScreenType.Bluetooth -> {
                // Up to API 30 (R) the Bluetooth prompt depends on location permission; later
                // versions check the nearby-devices permission.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    if (PermitAppModel.checkLocationPermission(false)) {
                        return false
                    }
                } else {
                    if (PermitAppModel.checkNearbyDevicesPermission()) {
                        return false
                    }
                }
            }
            PermitConfirmScreenType.LocationForWhileUsingTheApp -> {
                if (PermitAppModel.checkLocationPermission(false)) {
                    return false
                }
            }
            PermitConfirmScreenType.LocationForAllTheTime -> {
                // Unlike the while-using case, this calls checkLocationPermission with its default
                // argument.
                if (PermitAppModel.checkLocationPermission()) {
                    return false
                }
            }
            PermitConfirmScreenType.FileMediaForWrite,
            PermitConfirmScreenType.FileMediaForRead -> {
                if (PermitAppModel.checkStoragePermission()) {
                    return false
                }
            }
            PermitConfirmScreenType.NotificationForAll,
            PermitConfirmScreenType.NotificationForTimeline -> {
                if (PermitAppModel.checkNotificationPermission(false)) {
                    return false
                }
            }
            PermitConfirmScreenType.NotificationForAutoImage -> {
                if (PermitAppModel.checkNotificationPermission()) {
                    return false
                }
            }
            else -> {
                // NOP
            }
        }

        // A new CoroutineScope is made on each call and is not tied to any lifecycle, so the alert
        // still launches if the caller goes away. The package-qualified name calls the top-level
        // function, not this member of the same name.
        CoroutineScope(Dispatchers.Main).launch {
            com.elsadex.xapp.ui.common.showPermissionPreAlert(context, screenType, isShowCancelButton, launcher)
        }

        return true
    }
    fun showTerminalFunctionActivationActivity(
        launcher: ActivityResultLauncher<Intent>,
        context: Context,
        type: TerminalFunctionType
    ) {
        // Same detached main-thread launch as showPermissionPreAlert, with no return value or
        // pre-check.
        CoroutineScope(Dispatchers.Main).launch {
            // 端末機能をアクティベーションするスクリーンを表示する
            com.elsadex.xapp.ui.common.showTerminalFunctionActivationActivity(context, type, launcher)
        }
    }

    fun setLocationFunction(activity: Activity, launcher: ActivityResultLauncher<IntentSenderRequest>){
        // Does nothing when location is already enabled, so the settings dialog is requested only
        // when it is off.
        if (Utils.isEnabledLocation()) {
            return
        }
        // Balanced-power priority with a 10000 ms interval. setAlwaysShow below asks the settings
        // client to always show its dialog.
        val locationRequest = LocationRequest.create().apply {
                interval = 10000L
                priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY
            }
        val builder = LocationSettingsRequest.Builder()
            .setAlwaysShow(true)
            .addLocationRequest(locationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(activity)
        // Only failure is handled. A success needs no change, and the resolution dialog result
        // goes to the caller's launcher.
        client.checkLocationSettings(builder.build()).addOnFailureListener {
            onFailure(it, launcher)
        }
    }

    // 位置情報の設定を解決できる場合は、設定変更の画面を表示する
    private fun onFailure(exception: Exception, launcher: ActivityResultLauncher<IntentSenderRequest>) {
        // Any other exception type is dropped silently. Errors while launching the resolution are
        // only logged, labelled with the caller's name from stack frame 1.
        if (exception !is ResolvableApiException) {
            return
        }
        try {
            val requestOptions = IntentSenderRequest.Builder(exception.resolution).build()
            launcher.launch(requestOptions)
        } catch (ex: Exception) {
            LogUtil.log(
                javaClass.simpleName,
                Throwable().stackTrace[1].methodName,
                ex.message.orEmpty()
            )
        }
    }

    fun setFirstBootSettingComplete() {
        val appSettingInfo = AppSettingRepository.appSettingInfoRepository
        // The write happens only while the flag is still false, so repeat calls do not rewrite the
        // setting.
        if (!appSettingInfo.firstBootSettingComplete) {
            AppSettingRepository.singleUpdateAppSettingInfo(
                AppSettingInfoKeys.KEY_FIRST_BOOT_SETTING_COMPLETE.rawValue,
                true
            )
        }
    }

    fun deleteDeviceInfo() {
        // Runs on a detached Default-dispatcher coroutine, so the caller can neither await nor
        // learn the outcome. The region is read inside the coroutine, and failures are logged at
        // INFO level only.
        CoroutineScope(Dispatchers.Default).launch {
            val appSettingInfo = AppSettingRepository.appSettingInfoRepository
            val region = ResidentModel().getSelectResidenceInfo(
                appSettingInfo.country
            ).region
            try {
                AccessAWS.getInstance().deleteDeviceInfo(region, appSettingInfo.terminalUserID)
            } catch (e: Exception) {
                LogUtil.log(
                    className,
                    "deleteDeviceInfo",
                    "プッシュ通知情報の削除に失敗しました。",
                    LogUtil.LogLevel.INFO
                )
            }
        }
    }

    fun overrideTransition(
        activity: Activity,
        overrideType: Int,
        enterAnim: Int,
        exitAnim: Int
    ) {
        // From API 34 overrideActivityTransition takes overrideType; older versions use
        // overridePendingTransition, which has no such parameter, so overrideType is ignored
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(
                overrideType, enterAnim, exitAnim
            )
        } else {
            activity.overridePendingTransition(enterAnim, exitAnim)
        }
    }

    fun openCustomTab(context: Context, url: String) {
        // Shows the page title and allows instant apps; the intent is pinned to one browser
        // package, so only that app is asked to open the URL.
        CustomTabsIntent.Builder().apply {
            setShowTitle(true)
            setInstantAppsEnabled(true)
        }.build().apply {
            intent.setPackage("com.android.chrome")
        }.launchUrl(context, Uri.parse(url))
    }

    // SystemStatusBarの高さを取得し、ScreenTitleViewの高さを設定する
    fun setScreenTitleViewHeight(activity: Activity, screenTitleView: ScreenTitleView) {
        val layoutParam = screenTitleView.layoutParams
        // The status bar Dp is cut to Int and converted back to pixels with the application
        // context, then the title view's pixel height is added; both conversions work in whole
        // numbers.
        layoutParam.height =
            (getSystemStatusBarHeight(activity).value.toInt()).convertDpToPixel(MainApplication.context) +
                activity.resources.getDimensionPixelSize(
                    R.dimen.screen_title_view_height_type_black
                )
        screenTitleView.layoutParams = layoutParam
    }

    // SystemStatusBarの高さを含めたScreenTitleViewの高さを取得する
    fun getScreenTitleViewHeight(activity: Activity): Int {
        // Same formula as setScreenTitleViewHeight, so the two must change together.
        return (getSystemStatusBarHeight(activity).value.toInt()).convertDpToPixel(MainApplication.context) +
                activity.resources.getDimensionPixelSize(
                    R.dimen.screen_title_view_height_type_black
                )
    }

    fun hideTimelineUpdateBadge() {
        // バッヂを非表示にする
        TimelineRepository.timeLineBadgeCount = 0
    }

    /**
     * When no limit is given, the graph's upper bound is 10 raised to the value's digit count,
     * times PHOTO_MULTIPLE or MOVIE_MULTIPLE.
     */
    private const val PHOTO_MULTIPLE: Float = 1.5f //Photoの場合、基準値に掛ける係数
    private const val MOVIE_MULTIPLE: Float = 6.0f //Movieの場合、基準値に掛ける係数
    private const val BASE_LENGTH: Float = 2.0f //基準値の桁数
    private const val MIDDLE_LENGTH: Float = 1.0f // 基準値の中数
    private const val MAX_RATIO: Float = 1.0f //最大の線比率、 100%
    private const val BOUNDARY_LENGTH: Float = 0.5f //区間の境界を求める際に指数へ加える値
    private const val MULTIPLIER = 10.0f //ディジトを１個に調整するため

    /**
     * Scale marks of a bar graph (limit, maximum, middle and minimum) plus a fill ratio from 0 to
     * 1; all fields are mutable.
     */
    data class BarGraphValue constructor(
        var limitVal: ULong,
        var maxVal: ULong,
        var middleVal:ULong,
        var minVal: ULong,
        var ratio: Float
    )

    //読み取った上限値（limitValue）を参考に対数を取得
    //読み取った上限値（limitValue）を参考に、バーグラフに使う Min、ratioを返す。
    fun getLogarithmicRatio(currentValue: Long, limitValue: Long?, mediaType: MediaType):  BarGraphValue {
        /**
         * Picks a logarithmic scale for currentValue and its fill ratio. Example: a photo with
         * value 2500 and no limit gives marks 15000/15000/1500/150 and a ratio of about 0.611,
         * traced step by step below.
         */
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> currentValue:$currentValue limitValue:$limitValue")

        var baseLogValue = 0f
        var baseVal = 0f
        if (limitValue == null) {
            baseVal = currentValue.toFloat()
            baseLogValue = 1f

            // Counts digits: 2500 goes to 250, 25 and then 2.5, so baseLogValue becomes 4. Values
            // below 100 are raised to 2 just below.
            while (baseVal >= MULTIPLIER) {
                baseVal /= MULTIPLIER
                baseLogValue += 1f
            }

            if (baseLogValue < BASE_LENGTH) {
                baseLogValue = BASE_LENGTH //最低 100で計算
            }
        }

        var limitBaseVal: Float = 0f
        /**
         * A given limit is used as is; otherwise Movie multiplies 10^digits by 6 and Photo by 1.5,
         * so 2500 becomes 10^4 × 1.5 = 15000.
         */
        if ((limitValue == null) && (mediaType == MediaType.Movie)) {
            limitBaseVal = 10f.pow(baseLogValue)
            limitBaseVal *= MOVIE_MULTIPLE
        } else if (limitValue != null) {
            limitBaseVal = limitValue.toFloat()
        } else {
            limitBaseVal = 10f.pow(baseLogValue)
            limitBaseVal *= PHOTO_MULTIPLE
        }

        /**
         * firstDigit is 10 and minValue is 100, the divisors for the middle and minimum marks.
         */
        val firstDigit:ULong = 10f.pow(MIDDLE_LENGTH).toULong()
        val minValue:ULong = 10f.pow(BASE_LENGTH).toULong()
        val maxValX:Double = limitBaseVal.toDouble()

        /**
         * A limit under 100 or a value under 1 gives marks of max, max/10 and max/100 with ratio
         * 0; a value above the limit gives the same marks with ratio 1.
         */
        if (( log10(maxValX).toFloat() < BASE_LENGTH) || currentValue < 1L ) {
            //最小値からは計算しない
             return BarGraphValue(
                 maxValX.toULong(),
                 maxValX.toULong(),maxValX.toULong()/firstDigit, maxValX.toULong()/minValue,
                 0f
             )
        }

        //Maxvalを比率とする。
        if (currentValue.toFloat() > limitBaseVal) {
                //Maxを超えるときに
            return BarGraphValue(
                maxValX.toULong(),
                maxValX.toULong(),maxValX.toULong()/firstDigit, maxValX.toULong()/minValue,
                MAX_RATIO
            )
        }

        //最小値と最大の（limitBaseVal）間にあるとき
        var maxVal = limitBaseVal

        /**
         * Reduces the limit to its leading mantissa: 15000 becomes 1.5.
         */
        while (maxVal >= MULTIPLIER) {
            maxVal /= MULTIPLIER
        }

        // 現在値の桁数から区間の指数を求める
        var maxStartDigit = log10(currentValue.toFloat() / maxVal).toInt()
        if (maxStartDigit <= 1) {
            maxStartDigit = 1
        }
        /**
         * Boundary at mantissa × 10^(exponent + 0.5): 1.5 × 10^3.5 ≈ 4743. Since 4743 > 2500, the
         * exponent drops to 2.
         */
        val midVal = (10f.pow(maxStartDigit + BOUNDARY_LENGTH) * maxVal).toULong()
        if (maxStartDigit > 1 && midVal > currentValue.toULong()) {
            maxStartDigit -= 1
        }

        // 比率の計算
        val firstBarVal:ULong = (maxVal * 10f.pow(maxStartDigit.toFloat())).toULong()
        val maxLimitLogVal = log10(currentValue.toFloat())
        val maxLimitVal:ULong = 10f.pow(BASE_LENGTH).toULong() * firstBarVal

        /**
         * When the top mark exceeds the limit, the scale is rebased on the top mark, with the
         * minimum at top/100 and the middle at top/10.
         */
        if (maxLimitVal > maxValX.toULong())  {
            //上限値を超える範囲
            val minVal:ULong = maxLimitVal / minValue
            val ratio = getBarGraphRatio(maxLimitLogVal, log10(maxLimitVal.toFloat()), log10(minVal.toFloat()))
            return BarGraphValue(
                maxLimitVal, maxLimitVal, maxLimitVal/firstDigit, minVal, ratio
            )
        }

        /**
         * Ratio is (log10 2500 − log10 150) / (log10 15000 − log10 150) ≈ (3.398 − 2.176) / 2 ≈
         * 0.611.
         */
        val ratio = getBarGraphRatio(maxLimitLogVal, log10(maxLimitVal.toFloat()), log10(firstBarVal.toFloat()))
        return BarGraphValue(maxValX.toULong(), maxLimitVal, 10f.pow(MIDDLE_LENGTH).toULong() * firstBarVal, firstBarVal, ratio)
    }

    //最大値をベースに、バーグラフの比率を算出する。
    fun getLogarithmicRatioFromBaseVal( currentValue: Long, maxValue: ULong, minValue: ULong): Float {

        var ratio: Float
        // A value above maxValue fills the bar. Otherwise the position is logarithmic, so 2500
        // with marks 15000 and 150 gives about 0.611, and 0 has a log of negative infinity, which
        // getBarGraphRatio turns into 0.
        if (currentValue.toULong() > maxValue) {
            ratio = 1.0f //最大値
        }
        else {
            ratio = getBarGraphRatio(
                log10(currentValue.toFloat()),
                log10(maxValue.toFloat()),
                log10(minValue.toFloat())
            )
        }
        return ratio
    }

    /**
     * Chooses the multiplier only when no limit is given; Photo gets 1.5 and Movie gets 6.0.
     */
    enum class MediaType { Movie, Photo }

    fun Dp.toPx(context: Context): Float {
        // Multiplies by the display density, so 4.dp at density 2.0 gives 8f.
        return value * context.resources.displayMetrics.density
    }

    fun Dp.toPxInt(context: Context): Int {
        return (value * context.resources.displayMetrics.density).roundToInt()
    }

    /**
     * Replaces the view's background with a rectangular GradientDrawable using the given radii and
     * keeps only its color. Background types not listed, including a null background, are left
     * unchanged.
     */
    private fun setRoundedCorners(
        view: View,
        topLeftRadius: Dp,
        topRightRadius: Dp,
        bottomLeftRadius: Dp,
        bottomRightRadius: Dp
    ) {
        val background = view.background
        // GradientDrawable expects x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which is why bottom-right comes before bottom-left.
        val radius: FloatArray = kotlin.floatArrayOf(
            topLeftRadius.toPx(view.context), topLeftRadius.toPx(view.context),
            topRightRadius.toPx(view.context), topRightRadius.toPx(view.context),
            bottomRightRadius.toPx(view.context), bottomRightRadius.toPx(view.context),
            bottomLeftRadius.toPx(view.context), bottomLeftRadius.toPx(view.context)
        )
        when (background) {
            is ColorDrawable -> {
                val color = background.color
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                gradientDrawable.cornerRadii = radius
                gradientDrawable.setColor(color)
                view.background = gradientDrawable
            }
            is GradientDrawable -> {
                val color = background.color
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                gradientDrawable.cornerRadii = radius
                // Only the color state list is copied; other properties of the old gradient, such
                // as strokes or gradient colors, are not carried over.
                gradientDrawable.color = color
                view.background = gradientDrawable
            }
            is StateListDrawable -> {
                val stateListDrawable = StateListDrawable()
                // Each state is rebuilt with the same state set. A ColorDrawable keeps its color,
                // and any other drawable becomes an uncolored rounded rectangle.
                for (index in 0 until background.stateCount) {
                    val states: IntArray = background.getStateSet(index)
                    val drawable = background.getStateDrawable(index)
                    if (drawable is ColorDrawable) {
                        val color = drawable.color
                        val gradientDrawable = GradientDrawable()
                        gradientDrawable.shape = GradientDrawable.RECTANGLE
                        gradientDrawable.cornerRadii = radius
                        gradientDrawable.setColor(color)
                        stateListDrawable.addState(states, gradientDrawable)
                    } else {
                        val gradientDrawable = GradientDrawable()
                        gradientDrawable.shape = GradientDrawable.RECTANGLE
                        gradientDrawable.cornerRadii = radius
                        stateListDrawable.addState(states, gradientDrawable)
                    }
                }
                view.background = stateListDrawable
            }
            is ColorStateListDrawable -> {
                val colorStateList = background.colorStateList
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                gradientDrawable.cornerRadii = radius
                // The ColorStateList is kept, so state-based colors still work on the rounded
                // shape.
                gradientDrawable.color = colorStateList
                view.background = gradientDrawable
            }
            else -> {}
        }
    }

    enum class CornerType {
        TopCorner,
        BottomCorner,
        AllCorner,
        NormalCorner
    }

    fun setCornerBackground(view: View, radiusType: CornerType) {
        // Rounded corners get 4 dp. NormalCorner still swaps the background for a square-cornered
        // GradientDrawable.
        when (radiusType) {
            CornerType.TopCorner -> setRoundedCorners(view, 4.dp, 4.dp, 0.dp, 0.dp)
            CornerType.BottomCorner -> setRoundedCorners(view, 0.dp, 0.dp, 4.dp, 4.dp)
            CornerType.AllCorner -> setRoundedCorners(view, 4.dp, 4.dp, 4.dp, 4.dp)
            CornerType.NormalCorner -> setRoundedCorners(view, 0.dp, 0.dp, 0.dp, 0.dp)
        }
    }


    private fun getBarGraphRatio(
        currentLog: Float,
        maxLog: Float,
        minLog: Float
    ): Float {

        // Returns the linear position of currentLog between minLog and maxLog, capped at 1. An
        // inverted range gives 1, and a value below the minimum, including negative infinity,
        // gives 0.
        if (minLog > maxLog) return MAX_RATIO// 最大値の設定がない場合
        if (minLog > currentLog) return 0f
        var ratio = (currentLog - minLog) / (maxLog - minLog)
        if (ratio > 1f) {
             ratio = MAX_RATIO
        }
        return ratio
    }

    enum class TextAlignment(val value: Int) {
        LEFT(2),
        CENTER(4)
    }
}
