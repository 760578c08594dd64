/*
 * Keeps the app settings row, created with primary key 1, both in memory and in the database,
 * inserting it with defaults when nothing is stored and writing each later change back through the
 * DAO. initializeAppSettingInfo has to run first: it loads or inserts the row, fills the lateinit
 * settings object, syncs the USB pairing state, records whether the running version is newer and
 * stores that version. After that, callers either change fields of appSettingInfoRepository and
 * call updateAppSettingInfo to write the whole row, or call singleUpdateAppSettingInfo with a key
 * number and a value. Each DAO call runs on Dispatchers.IO inside runBlocking, so the caller waits
 * until it ends, and most of these steps hold the ReentrantLock. Two Compose states mirror the
 * selected menu index and the USB pairing flag, and their setters persist every change.
 */
package com.elsadex.xapp.repository.appsetting

import android.os.Build

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraControlFunctionType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.firebase.userproperty.SnsLoginStatus
import com.elsadex.xapp.model.dao.AppSettingInfoDao
import com.elsadex.xapp.model.entity.AppSettingInfo
import com.elsadex.xapp.model.entity.AutoFWUpdateMode
import com.elsadex.xapp.model.jsonentity.PpRevision
import com.elsadex.xapp.model.jsonentity.TcRevision
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.configuration.LocationInfoUpdateIntervalSettingValues

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// アプリ設定情報管理
object AppSettingRepository {

    // アプリ設定情報構造体
    internal lateinit var appSettingInfoGetterSetter: AppSettingInfo

    /**
     * Reading this before anything assigns the lateinit backing field throws
     * UninitializedPropertyAccessException. Every setter in this object and
     * singleUpdateAppSettingInfo change this one object in place, and then write it out.
     */
    var appSettingInfoRepository: AppSettingInfo
        get() = appSettingInfoGetterSetter
        internal set(value) {
            appSettingInfoGetterSetter = value
        }

    // 位置情報更新間隔が変更されたか
    var bChangeLocationUpdateInterval: Boolean = false

    // USB対応カメラがアプリに登録（ペアリング）されているか
    private val _pairedUsbCamera: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The lock must be reentrant. clearAppSettingInfo holds it while it calls
     * settingRestartFirstBoot and updateAppSettingInfo, and both of those take it again. A lock
     * that cannot be re-entered would deadlock on that second acquire.
     */
    private val lock: ReentrantLock = ReentrantLock()

    // メニュー項目の選択インデックス状態管理
    internal val _selectedIndex: MutableState<Int> =
        mutableStateOf(AppMainViewModel.MenuIndex.Connect.value)

    // カメラ操作機能の種別
    var functionType: CameraControlFunctionType = CameraControlFunctionType.None

    // InnerAppVersionUpのバッキングフィールド
    private var bInnerAppVersionUp: Boolean by Delegates.notNull()

    // 選択インデックス
    var selectedIndex: Int
        get() {
            LogUtil.log("BTEntryCameraRepository", "initSelectIndex", "selectedIndex get.")
            // The Connect index is both the initial state and a reload trigger. While the state
            // equals it, every read reloads the stored index from the database. For example, if
            // the state is Connect and the row stores 2, this read returns 2, and later reads
            // return the state without touching the database.
            if (_selectedIndex.value == AppMainViewModel.MenuIndex.Connect.value) {
                initSelectIndex()
            }
            return _selectedIndex.value
        }
        set(value) {
            // The state changes first, so Compose observers see the new index before it is
            // persisted. updateSelectIndex then blocks this thread until the DAO write ends.
            _selectedIndex.value = value
            updateSelectIndex(_selectedIndex.value)
        }

    // USB対応カメラがアプリに登録（ペアリング）されているか
    var pairedUsbSupportCamera: Boolean
        get() = _pairedUsbCamera.value
        set(value) {
            // The Compose state is updated before the row. updatePairedUsbSupportCamera copies the
            // value into the settings object and writes it under the lock.
            _pairedUsbCamera.value = value
            updatePairedUsbSupportCamera(_pairedUsbCamera.value)
        }

    // 新たにアプリバージョンが更新されていれば ”true”
    var bAppVersionUp: Boolean
        get() = bInnerAppVersionUp
        private set(value) {
            bInnerAppVersionUp = value
        }

    // アプリ設定情報管理の初期化
    fun initializeAppSettingInfo(appVersion: String): Boolean {
        // The result stays true unless the insert of the default row reports false, so it is true
        // whenever stored settings were loaded. The default object below is built on every call
        // but used only when loading fails. AppSettingInfo takes its arguments by position, so a
        // new field must go in at its matching place. bAppVersionUp uses Delegates.notNull and
        // throws IllegalStateException if it is read before this method assigns it.
        var blnResult = true

        // 初期値のアプリ設定情報を作成
        val newAppSettingInfoRepository = AppSettingInfo(
            APP_SETTING_PRIMARY_KEY,
            Utils.stringFormatCustom(
                MainApplication.instance.getString(R.string._50_05A_003),
                USER_NAME
            ),
            COUNTRY,
            FIRST_BOOT_SETTING_COMPLET,
            getDefaultTerminalName(),
            DESTINATION_TO_SAVE,
            UPDATE_LOCATION_INFO_INTERVAL,
            APP_RESIDENT,
            TIMELINE_DETAIL_IMPORT_VIEW,
            ACTIVITY_SETTING_UNIT,
            appVersion,
            INITIAL_DISPLAY_TAB,
            PRIVACY_SETTING_COMPLETE_FLAG,
            SERVICE_TERMS_AGREED,
            START_GET_CAMERA_INFO_COMPLETE,
            TIMELINE_WALK_THROUGH_STATUS,
            ACTIVITY_LOG_AUTO_TRANSFER,
            ACTIVITY_WALK_THROUGH_STATUS,
            CURRENT_DISPLAY_CAMERA,
            FIRST_BOOT,
            FIRST_START_WALK_THROUGH_STATUS,
            HAS_TURNED_ON_PRIVACY_SETTING,
            PRIVACY_SETTING_FLAG_LIST,
            LANGUAGE_SETTING,
            SELECT_INDEX,
            MAP_USED_FLAG,
            UNDETERMINED_AUTO_IMAGE_NOTIFICATION_FLAG,
            UNDETERMINED_PERMISSION_LIST,
            START_PERMISSION_FLOW,
            UNDETERMINED_LOCATION_ALWAYS,
            LOGIN_AUTHENTICATIONS_STATUS,
            OPT_OUT_FLAG,
            AUTOFWUPDATE_MODE,
            NEARBY_DEVICE_UNDETERMINED_PERMISSION,
            PRIVACY_POLICY,
            CAMERA_PRODUCT_NAME,
            CAMERA_FW_VERSION,
            LENS_PRODUCT_NAME,
            LENS_FW_VERSION,
            CAMERA_REGIST_NUM,
            USER_ID,
            SnsLoginStatus.Values.NotLogin.rawValue,
            FIRST_DISPLAY_TIMELINE,
            1.0f,
            1.0f,
            TEAMINAL_USER_ID,
            PAIRED_USB_SUPPORT_CAMERA,
            FIRST_LAUNCH_TIMELINE_FILTER_INFO_COMPLETE,
            XHALF_ID,
            REGISTERED_EQUIPMENT_USB_SERIAL_NUMBER_AND_PAIRING_DATE_TIME_LIST,
            "",
            "X half",
            "https://camera-vendor.example/app/x_half_app/",
            IS_DISPLAYED_AD,
            false,
            0,
            RUN_LOCATION_FLAG,
            IMAGE_LABELING_ENABLED
        )

        // 保存済みのアプリ設定情報が取得できなければ初期値を登録
        if (!getAppSettingInfo()) {
            // Holding the lock keeps the insert and the assignment of the in-memory object
            // together, so no update or single update can run between them.
            lock.withLock {
                outputLog("initializeAppSettingInfo", "----->")
                val appSettingInfoDao = MainApplication.dataBase.appSettingInfoDao()

                // アプリ設定情報の初期登録
                runBlocking {
                    // runBlocking blocks the calling thread until the IO insert returns. The
                    // default object becomes the in-memory settings only after that, and it does
                    // so even when the insert reported false.
                    withContext(Dispatchers.IO) {
                        // Succeeds when the insert does not throw.
                        blnResult = initializeAppSettingInfo(appSettingInfoDao, newAppSettingInfoRepository, true)
                    }
                    appSettingInfoRepository = newAppSettingInfoRepository
                }
                outputLog("initializeAppSettingInfo", "<-----")
            }
        }

        // This writes the backing state directly, so the stored flag is mirrored without a second
        // DB write through the setter. Next, the version compare reads the stored appVersion
        // before singleUpdateAppSettingInfo replaces it in memory and in the DB. Swapping those
        // two statements would always compare the version with itself.
        _pairedUsbCamera.value = appSettingInfoRepository.bPairedUsbSupportCamera

        // 保存済みのアプリバージョンより新しい場合 ”true”
        bInnerAppVersionUp =
            Utils.appVersionStringCheck(
                appSettingInfoRepository.appVersion,
                appVersion
            ) < 0
        // DBのアプリバージョンを最新化
        singleUpdateAppSettingInfo(AppSettingInfoKeys.KEY_APP_VERSION.rawValue, appVersion)

        // 端末名が識別文字列で始まる場合、アプリログの出力を有効化する
        if (appSettingInfoRepository.terminalName.startsWith("dev_ffdbg")) {
            // startsWith is case-sensitive, so only a terminal name that begins with exactly this
            // prefix turns on app log output here.
            LogUtil.setupAppLogOutput()
        }

        // This is false only when the default-row insert reported failure. Loading an existing row
        // never makes it false.
        return blnResult
    }

    // アプリ設定情報を取得
    private fun getAppSettingInfo(): Boolean {
        // This stays false on a repeat call and when the load reports failure. It is true only for
        // a first call whose loadAppSettingInfoList returns true.
        var blnResult = false
        lock.withLock {
            outputLog("getAppSettingInfoList", "----->")

            // 取得済みの場合は再取得しない
            if (initialized) {
                // withLock releases the lock in a finally block, so returning early from inside it
                // does not leave the lock held. Every call after the first returns false here.
                return blnResult
            }
            // The flag is set before the load runs, so a load that fails or throws is not retried
            // by a later call to this method.
            initialized = true
            val appSettingInfoDao = MainApplication.dataBase.appSettingInfoDao()
            runBlocking {
                withContext(Dispatchers.IO) {
                    blnResult = loadAppSettingInfoList(appSettingInfoDao)
                }
            }
            outputLog("getAppSettingInfoList", "<-----")
        }
        return blnResult
    }

    // 初期端末名を作成
    private fun getDefaultTerminalName(): String {
        // Seconds since the epoch modulo 10000 give a value from 0 to 9999. For example,
        // 1700000123 seconds gives 123.
        val ts = System.currentTimeMillis() / 1000 % 10000
        val format = MainApplication.instance.getString(R.string._50_01A_009)
        // The character class keeps letters, digits, "*", "/", ":", "=", "_" and the ","-to-"."
        // range (",", "-", "."). Everything else becomes "-", so a model "Pixel 7 Pro" becomes
        // "Pixel-7-Pro" before the length limit is applied.
        return Utils.stringFormatCustom(
            format,
            // 端末名に使用しない文字を "-" に置換
            trimToMaxLength(Build.MODEL.replace("[^A-Za-z0-9*,-./:=_]".toRegex(), "-")),
            ts
        )
    }

    // 端末名用に21文字を超える場合は末尾を ".." とした21文字に切り詰める
    internal fun trimToMaxLength(modelName: String): String {
        // dropLast keeps the first 19 characters, and ".." brings the length to 21. A 25-character
        // model drops 6 characters. Names of 21 characters or fewer come back unchanged.
        return if (modelName.length > 21) {
            // 文字列長を元に切り出し、末尾に記号を追加
            modelName.dropLast(modelName.length - 19) + ".."
        } else {
            modelName
        }
    }

    // アプリ設定情報を初期化
    fun clearAppSettingInfo() {
        // Only the fields assigned below are reset. appVersion, terminalUserID, xhalfId,
        // languageSetting, firstBoot, the walk-through statuses, privacySettingFlagList and the
        // revisions keep their current values.
        lock.withLock {
            outputLog("clearAppSettingInfo", "----->")

            // 各設定値を初期値に戻す
            appSettingInfoRepository.userName = Utils.stringFormatCustom(
                MainApplication.instance.getString(R.string._50_05A_003),
                USER_NAME
            )
            appSettingInfoRepository.country = COUNTRY
            appSettingInfoRepository.terminalName = getDefaultTerminalName()
            appSettingInfoRepository.destinationToSave = DESTINATION_TO_SAVE
            // This uses the TEN_SECONDS value of the interval settings, not the
            // UPDATE_LOCATION_INFO_INTERVAL constant that the first-insert path uses.
            appSettingInfoRepository.updateLocationInfoInterval =
                LocationInfoUpdateIntervalSettingValues.TEN_SECONDS.rawValue
            appSettingInfoRepository.appResident = APP_RESIDENT
            appSettingInfoRepository.bShowTimelineDetailImportOnly = TIMELINE_DETAIL_IMPORT_VIEW
            appSettingInfoRepository.activitySettingUnit = ACTIVITY_SETTING_UNIT
            appSettingInfoRepository.activityLogAutoTransfer = ACTIVITY_LOG_AUTO_TRANSFER
            appSettingInfoRepository.initialDisplayTab = INITIAL_DISPLAY_TAB
            appSettingInfoRepository.currentDisplayCamera = CURRENT_DISPLAY_CAMERA
            appSettingInfoRepository.mapUsedFlag = MAP_USED_FLAG
            appSettingInfoRepository.startPermissionFlowForPairing =
                START_PERMISSION_FLOW
            appSettingInfoRepository.optOutFlag = OPT_OUT_FLAG

            appSettingInfoRepository.autoFWUpdateMode = AUTOFWUPDATE_MODE
            appSettingInfoRepository.cameraProductName = CAMERA_PRODUCT_NAME
            appSettingInfoRepository.cameraFWVersion = CAMERA_FW_VERSION
            appSettingInfoRepository.lensProductName = LENS_PRODUCT_NAME
            appSettingInfoRepository.lensFWVersion = LENS_FW_VERSION
            appSettingInfoRepository.cameraRegistNum = CAMERA_REGIST_NUM
            appSettingInfoRepository.snsLoginStatus = SnsLoginStatus.Values.NotLogin.rawValue
            appSettingInfoRepository.bFirstDisplayTimeline = FIRST_DISPLAY_TIMELINE
            appSettingInfoRepository.bPairedUsbSupportCamera = PAIRED_USB_SUPPORT_CAMERA
            appSettingInfoRepository.appVersionOnSavingWhiteList = ""

            appSettingInfoRepository.registeredEquipmentUsbSerialNumberList =
                REGISTERED_EQUIPMENT_USB_SERIAL_NUMBER_AND_PAIRING_DATE_TIME_LIST
            appSettingInfoRepository.isDisplayedAD = IS_DISPLAYED_AD

            // 位置情報取得中の管理フラグを初期化
            appSettingInfoRepository.runLocationFlag = RUN_LOCATION_FLAG

            appSettingInfoRepository.imageLabelFlag = IMAGE_LABELING_ENABLED

            // プライバシー設定に関わる状態の更新
            settingRestartFirstBoot()

            // settingRestartFirstBoot has already written the whole row once. This call writes it
            // again, now with every reset field, under the same reentrant lock.
            if (updateAppSettingInfo()) {
                outputLog("clearAppSettingInfo", "initialize success.")
                // The Compose pairing state is cleared only when the write succeeds. On failure,
                // the UI keeps showing the previous pairing value, while the in-memory object
                // already holds false.
                _pairedUsbCamera.value = false
            } else {
                outputLog("clearAppSettingInfo", "initialize failed.", LogUtil.LogLevel.ERROR)
            }
            outputLog("clearAppSettingInfo", "<-----")
        }
    }

    // プライバシー関連の設定状態を初期化
    fun initializePrivacySettingFlagList() {
        // The anonymous object's enclosingMethod gives this method's own name for the log lines.
        val methodName: String =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // This restores the JSON text "[0,0]", which getPrivacySettingFlagArrayList later splits
        // into ["0","0"].
        appSettingInfoRepository.privacySettingFlagList =
            PRIVACY_SETTING_FLAG_LIST
        if (updateAppSettingInfo()) {
            outputLog(methodName, "initialize success.")
        } else {
            outputLog(methodName, "initialize failed.", LogUtil.LogLevel.ERROR)
        }
    }

    // 初回起動のオンボーディングを最初から始めるためのフラグをリセット
    fun settingRestartFirstBoot() {
        // This writes the whole in-memory object, not just these three flags. Any field that a
        // caller changed earlier without saving is persisted here too.
        appSettingInfoRepository.firstBootSettingComplete = FIRST_BOOT_SETTING_COMPLET
        appSettingInfoRepository.privacySettingCompleteFlag = PRIVACY_SETTING_COMPLETE_FLAG
        appSettingInfoRepository.serviceTermsAgreed = SERVICE_TERMS_AGREED
        if (updateAppSettingInfo()) {
            outputLog("settingRestartFirstBoot", "initialize success.")
        } else {
            outputLog("settingRestartFirstBoot", "initialize failed.", LogUtil.LogLevel.ERROR)
        }
    }

    // アプリ設定情報管理の更新
    internal fun updateAppSettingInfo(): Boolean {
        // Callers change fields of appSettingInfoRepository and then call this to persist all of
        // them at once. The log output is set up again after each write, whether or not it
        // succeeded.
        lock.withLock {
            outputLog("updateAppSettingInfo", "----->")
            val result = updateAppSettingInfoSub()
            // アプリログの出力設定を再設定
            LogUtil.setupAppLogOutput()
            outputLog("updateAppSettingInfo", "<-----\u3000result:" + result)
            // Returning from inside withLock still releases the lock before the caller continues.
            return result
        }
    }

    // アプリ設定情報管理の更新（DB書き込み）
    private fun updateAppSettingInfoSub(): Boolean {
        // This method takes no lock itself. Its only caller, updateAppSettingInfo, runs it while
        // holding the lock.
        var blnResult = true
        val appSettingInfoDao = MainApplication.dataBase.appSettingInfoDao()
        runBlocking {
            withContext(Dispatchers.IO) {
                // Updates the settings row, or inserts it when the table is empty; false when that throws.
                val result = kotlin.jvm.internal.Ref.BooleanRef().apply { element = true }
                // The helper reports its outcome through the BooleanRef. Its element starts as
                // true and is read back once the helper returns.
                AppSettingRepositoryUpdateAppSettingInfoSub(appSettingInfoDao, result).updateAppSettingInfo()
                blnResult = result.element
            }
        }

        return blnResult
    }

    // アプリ設定情報管理の単体項目更新
    fun singleUpdateAppSettingInfo(appSettingItemNumber: Int, updateValue: Any): Boolean {
        // The shared lock keeps a single-item write from interleaving with a whole-row update of
        // the same in-memory object.
        lock.withLock {
            outputLog("singleUpdateAppSettingInfo", "----->")
            val result = singleUpdateAppSettingInfoSub(appSettingItemNumber, updateValue)
            LogUtil.setupAppLogOutput()
            outputLog("singleUpdateAppSettingInfo", "<-----\u3000result:" + result)
            return result
        }
    }

    // アプリ設定情報管理の単体項目更新（DB書き込み）
    internal fun singleUpdateAppSettingInfoSub(
        appSettingItemNumber: Int,
        updateValue: Any
    ): Boolean {
        // This method takes no lock itself. singleUpdateAppSettingInfo wraps it in the lock, and
        // the same lock must be held when calling it from elsewhere in the module.
        var blnResult = true
        val appSettingInfoDao = MainApplication.dataBase.appSettingInfoDao()
        runBlocking {
            withContext(Dispatchers.IO) {
                // Only String, Int, Float, Boolean and List (the registered USB serial numbers)
                // are written. Any other type returns false without touching the DB.
                blnResult = when (updateValue) {
                    is String -> appSettingInfoDao
                        .singleUpdateAppSettingInfo(
                            appSettingItemNumber,
                            updateValue
                        ) > 0

                    is Int -> appSettingInfoDao
                        .singleUpdateAppSettingInfo(
                            appSettingItemNumber,
                            updateValue
                        ) > 0

                    is Float -> appSettingInfoDao
                        .singleUpdateAppSettingInfo(
                            appSettingItemNumber,
                            updateValue
                        ) > 0

                    is Boolean -> appSettingInfoDao
                        .singleUpdateAppSettingInfo(
                            appSettingItemNumber,
                            updateValue
                        ) > 0

                    is List<*> -> appSettingInfoDao
                        .singleUpdateAppSettingInfo(
                            appSettingItemNumber,
                            updateValue
                        ) > 0

                    else -> {
                        // A Long or Double value lands here. For example, 10L for the interval key
                        // gives false, and neither the in-memory object nor the row changes.
                        false
                    }
                }
            }
        }
        // This is true only when the extension below returned 1, meaning the key was known, the
        // value had that key's type and the row was written.
        return blnResult
    }

    // 単体項目を保持中の設定情報に反映し、設定行を書き込む（更新件数を返す。未知の項目・型違いは0件）
    private suspend fun AppSettingInfoDao.singleUpdateAppSettingInfo(appSettingItemNumber: Int, updateValue: Any): Int {
        // Each safe cast leaves null when the value has another type. Every key uses just the one
        // cast that matches its field.
        val s = updateValue as? String
        val i = updateValue as? Int
        val f = updateValue as? Float
        val b = updateValue as? Boolean
        with(appSettingInfoRepository) {
            // The key number is matched against AppSettingInfoKeys raw values. A number that
            // matches none of them gives null, which falls to the else branch and returns 0.
            when (AppSettingInfoKeys.entries.find { it.rawValue == appSettingItemNumber }) {
                // Because of the elvis return, a mismatched type exits before any assignment, so
                // the in-memory object stays unchanged. For example, KEY_USER_NAME with the Int 5
                // returns 0.
                AppSettingInfoKeys.KEY_USER_NAME -> userName = s ?: return 0
                AppSettingInfoKeys.KEY_COUNTRY -> country = s ?: return 0
                AppSettingInfoKeys.KEY_PRIVACY_POLICY -> privacyPolicy = b ?: return 0
                AppSettingInfoKeys.KEY_TERMINAL_NAME -> terminalName = s ?: return 0
                AppSettingInfoKeys.KEY_UPDATE_LOCATION_INFO_INTERVAL -> updateLocationInfoInterval = i ?: return 0
                AppSettingInfoKeys.KEY_APP_RESIDENT -> appResident = b ?: return 0
                AppSettingInfoKeys.KEY_ACTIVITY_SETTING_UNIT -> activitySettingUnit = i ?: return 0
                AppSettingInfoKeys.KEY_APP_VERSION -> appVersion = s ?: return 0
                AppSettingInfoKeys.KEY_INITIAL_DISPLAY_TAB -> initialDisplayTab = i ?: return 0
                AppSettingInfoKeys.KEY_SERVICE_TERMS_AGREED -> serviceTermsAgreed = b ?: return 0
                AppSettingInfoKeys.KEY_FIRST_START_WALK_THROUGH_STATUS -> firstStartWalkThroughStatus = b ?: return 0
                AppSettingInfoKeys.KEY_TIMELINE_WALK_THROUGH_STATUS -> timelineWalkThroughStatus = b ?: return 0
                AppSettingInfoKeys.KEY_ACTIVITY_WALK_THROUGH_STATUS -> activityWalkThroughStatus = b ?: return 0
                AppSettingInfoKeys.KEY_ACTIVITY_LOG_AUTO_TRANSFER -> activityLogAutoTransfer = b ?: return 0
                AppSettingInfoKeys.KEY_LOGIN_AUTHENTICATION_STATUS -> loginAuthenticationStatus = b ?: return 0
                AppSettingInfoKeys.KEY_CURRENT_DISPLAY_CAMERA -> currentDisplayCamera = s ?: return 0
                AppSettingInfoKeys.KEY_FIRST_BOOT -> firstBoot = b ?: return 0
                AppSettingInfoKeys.KEY_FIRST_BOOT_SETTING_COMPLETE -> firstBootSettingComplete = b ?: return 0
                AppSettingInfoKeys.KEY_PRIVACY_SETTING_COMPLETE_FLAG -> privacySettingCompleteFlag = b ?: return 0
                AppSettingInfoKeys.KEY_PRIVACY_SETTING -> privacySettingFlagList = s ?: return 0
                AppSettingInfoKeys.KEY_FIRST_LAUNCH_START_GET_CAMERA_INFO_COMPLETE -> firstLaunchStartGetCameraInfoComplete = b ?: return 0
                AppSettingInfoKeys.KEY_DESTINATION_TO_SAVE -> destinationToSave = i ?: return 0
                AppSettingInfoKeys.KEY_APP_TIMELINE_DETAIL_IMPORT_VIEW -> bShowTimelineDetailImportOnly = b ?: return 0
                AppSettingInfoKeys.KEY_APP_MAP_USED_FLAG -> mapUsedFlag = b ?: return 0
                AppSettingInfoKeys.KEY_UNDETERMINED_AUTO_IMAGE_NOTIFICATION_FLAG -> undeterminedAutoImageNotificationPermission = b ?: return 0
                AppSettingInfoKeys.KEY_START_PERMISSION_FLOW_FLAG -> startPermissionFlowForPairing = b ?: return 0
                AppSettingInfoKeys.KEY_UNDETERMINED_LOCATION_ALWAYS_FLAG -> undeterminedLocationAlways = b ?: return 0
                AppSettingInfoKeys.KEY_APP_OPT_OUT_FLAG -> optOutFlag = b ?: return 0
                AppSettingInfoKeys.KEY_AUTO_FWUPDATE_MODE -> autoFWUpdateMode = i ?: return 0
                AppSettingInfoKeys.KEY_NEARBY_DEVICE_UNDETERMINED_PERMISSION -> nearbyDeviceUndeterminedPermission = b ?: return 0
                AppSettingInfoKeys.KEY_FIRST_LAUNCH_TIMELINE_FILTER_INFO_COMPLETE -> firstLaunchTimelineFilterInfoComplete = b ?: return 0
                AppSettingInfoKeys.KEY_CAMERA_PRODUCT_NAME -> cameraProductName = s ?: return 0
                AppSettingInfoKeys.KEY_CAMERA_FW_VERSION -> cameraFWVersion = s ?: return 0
                AppSettingInfoKeys.KEY_LENS_PRODUCT_NAME -> lensProductName = s ?: return 0
                AppSettingInfoKeys.KEY_LENS_FW_VERSION -> lensFWVersion = s ?: return 0
                AppSettingInfoKeys.KEY_CAMERA_REGIST_NUM -> cameraRegistNum = i ?: return 0
                AppSettingInfoKeys.KEY_LANGUAGE_SETTING -> languageSetting = s ?: return 0
                AppSettingInfoKeys.KEY_SNS_LOGIN_STATUS -> snsLoginStatus = i ?: return 0
                AppSettingInfoKeys.KEY_FIRST_DISPLAY_TIMELINE -> bFirstDisplayTimeline = b ?: return 0
                AppSettingInfoKeys.KEY_TERMS_AND_CONDITIONS_REVISION -> termsAndConditionsRevision = f ?: return 0
                AppSettingInfoKeys.KEY_PRIVACY_POLICY_REVISION -> privacyPolicyRevision = f ?: return 0
                AppSettingInfoKeys.KEY_TERMINAL_USER_ID -> terminalUserID = s ?: return 0
                AppSettingInfoKeys.KEY_PAIRED_USB_SUPPORT_CAMERA -> bPairedUsbSupportCamera = b ?: return 0
                AppSettingInfoKeys.KEY_FIRST_LAUNCH_USB_CONNECT_COMPLETE -> firstLaunchUsbConnectComplete = b ?: return 0
                AppSettingInfoKeys.KEY_APP_VERSION_ON_SAVING_WHITE_LIST -> appVersionOnSavingWhiteList = s ?: return 0
                // Each element becomes its toString(), so a List<Int> [1, 2] is stored as ["1",
                // "2"]. Any non-list value returns 0.
                AppSettingInfoKeys.KEY_REGISTERED_EQUIPMENT_USB_SERIAL_NUMBER_LIST -> registeredEquipmentUsbSerialNumberList = (updateValue as? List<*>)?.map { it.toString() } ?: return 0
                AppSettingInfoKeys.KEY_XHALF_ID -> xhalfId = s ?: return 0
                AppSettingInfoKeys.KEY_XHALF_APP_NAME -> xhalfAppName = s ?: return 0
                AppSettingInfoKeys.KEY_XHALF_PLAY_STORE_URL -> xhalfPlayStoreUrl = s ?: return 0
                AppSettingInfoKeys.KEY_IS_DISPLAYED_AD -> isDisplayedAD = b ?: return 0
                AppSettingInfoKeys.KEY_HAS_TURNED_ON_PRIVACY_SETTING -> hasTurnedOnPrivacySetting = b ?: return 0
                AppSettingInfoKeys.KEY_INIT_PROGRESS_FLAG -> initProgressFlag = i ?: return 0
                AppSettingInfoKeys.KEY_RUN_LOCATION_FLAG -> runLocationFlag = b ?: return 0
                AppSettingInfoKeys.IMAGE_LABELING_ENABLED -> imageLabelFlag = b ?: return 0
                else -> return 0
            }
            // The whole in-memory object is written, not just the one column. If this throws, the
            // field assigned above already holds the new value in memory.
            update(this)
        }
        // The count is fixed at 1 once update returns. It does not depend on what update reports.
        return 1
    }

    // FirebaseユーザーIDの初期化
    fun initializeFirebaseUserID(): Boolean {
        // This does not hold the lock, unlike the other DB writes in this object.
        var blnResult = true
        val appSettingInfoDao = MainApplication.dataBase.appSettingInfoDao()
        runBlocking {
            withContext(Dispatchers.IO) {
                blnResult = initializeFirebaseUserID(appSettingInfoDao, true, true)
            }
        }
        return blnResult
    }

    // プライバシー設定の設定状態
    fun getPrivacySettingFlagArrayList(): List<String> {
        // 前後の括弧を除いてカンマで分割
        return appSettingInfoRepository.privacySettingFlagList.substring(
            1,
            appSettingInfoRepository.privacySettingFlagList.length - 1
        ).split(",")
    }

    // アプリ内に保持している利用規約のバージョンを返す
    @Suppress("unused")
    fun getTermsAndConditionsRevision(): Float {
        return appSettingInfoRepository.termsAndConditionsRevision
    }

    // アプリ内に保持しているプライバシーポリシーのバージョンを返す
    @Suppress("unused")
    fun getPrivacyPolicyRevision(): Float {
        return appSettingInfoRepository.privacyPolicyRevision
    }

    // アプリ内に記載している利用規約の最新バージョンを返す
    @Suppress("unused")
    fun getAppTermsAndConditionsRevision(): Float {
        val methodName: String =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // Any exception from reading or decoding the asset is caught below. In that case the
        // method falls back to 1.0f.
        try {
            // アセットからバージョン情報が記載された JSON ファイルを読み込む
            XAppCommon.getAssetsFile(
                String.format(
                    "ver/%s",
                    "tc_revision.json"
                )
            ).run {
                val sb = StringBuilder()
                // useLines closes the reader afterwards. The lines are joined without separators,
                // which is enough for JSON parsing.
                BufferedReader(InputStreamReader(this)).useLines { lines ->
                    lines.forEach { sb.append(it) }
                }
                sb.toString()
            }
                .run {
                    Json.decodeFromString<TcRevision>(this).tc_revision.run {
                        // run is inline, so this return leaves the whole method. An exact region
                        // match wins first, then a region equal to "all" in any letter case, then
                        // 1.0f. For example, if country is "A" and the entries are A 2.0 and ALL
                        // 1.5, the result is 2.0. If country is "B", the result is 1.5.
                        return firstOrNull { it.region == appSettingInfoRepository.country }?.revision
                            ?: firstOrNull { it.region.lowercase(Locale.getDefault()) == "all" }?.revision
                            ?: 1.0f
                    }
                }
        } catch (e: Exception) {
            // An exception with a null message is swallowed without a log line.
            e.message?.let {
                outputLog(methodName, it, LogUtil.LogLevel.ERROR)
            }
        }

        // This is reached only after a caught exception, because the successful path already
        // returned from inside run.
        return 1.0f
    }

    // アプリ内に記載しているプライバシーポリシーの最新バージョンを返す
    @Suppress("unused")
    fun getAppPrivacyPolicyRevision(): Float {
        val methodName: String =
            Utils.getMethodName(object {}.javaClass.enclosingMethod)
        // This follows the same asset-read, decode and fallback sequence as
        // getAppTermsAndConditionsRevision, using pp_revision.json instead.
        try {
            // アセットからバージョン情報が記載された JSON ファイルを読み込む
            XAppCommon.getAssetsFile(
                String.format(
                    "ver/%s",
                    "pp_revision.json"
                )
            ).run {
                val sb = StringBuilder()
                BufferedReader(InputStreamReader(this)).useLines { lines ->
                    lines.forEach { sb.append(it) }
                }
                sb.toString()
            }
                .run {
                    Json.decodeFromString<PpRevision>(this).pp_revision.run {
                        // This is a non-local return from the method. The order is the country
                        // match, then "all" in any letter case, then 1.0f.
                        return firstOrNull { it.region == appSettingInfoRepository.country }?.revision
                            ?: firstOrNull { it.region.lowercase(Locale.getDefault()) == "all" }?.revision
                            ?: 1.0f
                    }
                }
        } catch (e: Exception) {
            e.message?.let {
                outputLog(methodName, it, LogUtil.LogLevel.ERROR)
            }
        }

        // This is reached only when reading or decoding the asset threw.
        return 1.0f
    }

    // 端末ユーザーIDを取得
    @Suppress("unused")
    fun getTeaminalUserID(): String {
        return appSettingInfoRepository.terminalUserID
    }

    // 選択インデックスの更新
    private fun updateSelectIndex(index: Int) {
        // The in-memory field and the selectedIndex column are both updated inside the IO context,
        // so they cannot drift apart when the DAO call succeeds.
        lock.withLock {
            runBlocking {
                withContext(Dispatchers.IO) {
                    appSettingInfoRepository.selectedIndex = index
                    MainApplication.dataBase.appSettingInfoDao().updateSelectedIndex(appSettingInfoRepository.id, index)
                }
            }
        }
    }

    // 選択インデックスの初期化
    private fun initSelectIndex() {
        lock.withLock {
            var index = 0
            runBlocking {
                withContext(Dispatchers.IO) {
                    // An empty table keeps the index at 0. Only the first row returned by getAll
                    // is looked at.
                    index = MainApplication.dataBase.appSettingInfoDao().getAll().firstOrNull()?.selectedIndex ?: index
                }
                // The state is assigned after withContext returns, back in the runBlocking thread,
                // while the lock is still held.
                _selectedIndex.value = index
            }
        }
    }

    // USB対応カメラがアプリに登録（ペアリング）されているかを更新
    private fun updatePairedUsbSupportCamera(value: Boolean) {
        // This mirrors updateSelectIndex: it sets the in-memory flag, then writes only that column
        // by the row id under the lock.
        lock.withLock {
            runBlocking {
                withContext(Dispatchers.IO) {
                    appSettingInfoRepository.bPairedUsbSupportCamera = value
                    MainApplication.dataBase.appSettingInfoDao().updateParideUsbSupportCamera(appSettingInfoRepository.id, value)
                }
            }
        }
    }

    // ログ出力
    internal fun outputLog(
        functionName: String,
        message: String,
        logLevel: LogUtil.LogLevel = LogUtil.LogLevel.DEBUG
    ) {
        // The message is passed as the argument of a "%s" format, so any "%" inside it is printed
        // as is and not read as a format directive.
        LogUtil.log("AppSettingRepository", functionName, "%s", arrayOf(message), logLevel)
    }

    // アプリ設定情報取得中に再度取得が呼ばれないように
    private var initialized = false

    // 定数
    // プライマリキー
    private const val APP_SETTING_PRIMARY_KEY = 1

    // デフォルトユーザー名
    private const val USER_NAME = "FujiTaro"

    // ユーザーID
    private const val USER_ID = ""

    private const val XHALF_ID = ""

    // デフォルト国情報
    private const val COUNTRY = ""

    // 初回起動（ ”true” 初回起動）
    private const val FIRST_BOOT = true

    // 保存先
    private const val DESTINATION_TO_SAVE = 0

    // 位置情報の更新間隔
    private const val UPDATE_LOCATION_INFO_INTERVAL = 10

    // カメラ登録無し
    private const val CAMERA_REGIST_NUM = 0

    // 登録カメラ情報
    private const val CAMERA_PRODUCT_NAME = ""
    private const val LENS_PRODUCT_NAME = ""
    private const val CAMERA_FW_VERSION = ""
    private const val LENS_FW_VERSION = ""

    // 端末ユーザーID
    private const val TEAMINAL_USER_ID = ""

    // 自動画像取り込み通知の未決定フラグ
    private const val UNDETERMINED_AUTO_IMAGE_NOTIFICATION_FLAG = true

    // 各PermissionTypeの未決定チェック状態
    private val UNDETERMINED_PERMISSION_LIST: List<Boolean> =
        MutableList(PermissionType.values().size) { true }

    // 付近のデバイス権限の未決定フラグ
    private const val NEARBY_DEVICE_UNDETERMINED_PERMISSION = true

    // 個人情報取得を最初から行う
    private const val START_PERMISSION_FLOW = false

    // オンボーディングフラグ
    private const val FIRST_BOOT_SETTING_COMPLET = false

    // オプトアウトフラグ初期値
    private const val OPT_OUT_FLAG = true

    /**
     * This is not const because its value comes from an enum property. It is the auto firmware
     * update mode used for a fresh row and by clearAppSettingInfo.
     */
    private val AUTOFWUPDATE_MODE = AutoFWUpdateMode.WiFiOnly.value

    // プライバシー設定完了フラグ
    private const val PRIVACY_SETTING_COMPLETE_FLAG = false

    // プライバシー設定をオンにしたことがあるか
    private const val HAS_TURNED_ON_PRIVACY_SETTING = false

    // プライバシーポリシー
    private const val PRIVACY_POLICY = false

    // 利用規約同意フラグ
    private const val SERVICE_TERMS_AGREED = false

    // ログイン認証状態
    private const val LOGIN_AUTHENTICATIONS_STATUS = false

    // プライバシー設定の設定状態リスト
    private val PRIVACY_SETTING_FLAG_LIST: String =
        Json.encodeToString(listOf(0, 0))

    // カメラ情報取得完了フラグ
    private const val START_GET_CAMERA_INFO_COMPLETE = false

    // アクティビティログ自動転送機能フラグ
    private const val ACTIVITY_LOG_AUTO_TRANSFER = true

    // アクティビティ設定の単位
    private const val ACTIVITY_SETTING_UNIT = 0

    // アクティビティウォークスルー
    private const val ACTIVITY_WALK_THROUGH_STATUS = false

    // 初回起動時のウォークスルー
    private const val FIRST_START_WALK_THROUGH_STATUS = false

    // 初期表示タブ
    private const val INITIAL_DISPLAY_TAB = 0

    // 現在接続中のカメラ
    private const val CURRENT_DISPLAY_CAMERA = ""

    // アプリ常駐フラグ
    private const val APP_RESIDENT = true

    // タイムラインウォークスルー
    private const val TIMELINE_WALK_THROUGH_STATUS = false

    // 初回にタイムラインが表示されたかどうかのフラグ
    private const val FIRST_DISPLAY_TIMELINE: Boolean = true

    // タイムラインフィルター情報の初回設定完了フラグ
    private const val FIRST_LAUNCH_TIMELINE_FILTER_INFO_COMPLETE = false

    // タイムライン詳細でインポートのみ表示するか
    private const val TIMELINE_DETAIL_IMPORT_VIEW = false

    // 選択インデックスの初期値
    private val SELECT_INDEX = AppMainViewModel.MenuIndex.Connect.value

    // マップを利用するための機能フラグ
    private const val MAP_USED_FLAG = true

    // USB対応カメラがアプリに登録（ペアリング）されているか
    private const val PAIRED_USB_SUPPORT_CAMERA = false

    // USBデバイスと連携するときに保存利用するシリアルナンバーリスト
    private val REGISTERED_EQUIPMENT_USB_SERIAL_NUMBER_AND_PAIRING_DATE_TIME_LIST = listOf<String>()

    // 言語設定
    private const val LANGUAGE_SETTING = ""
    private const val IMAGE_LABELING_ENABLED = true

    // 位置情報の「常に許可」が未決定か
    private const val UNDETERMINED_LOCATION_ALWAYS = true

    // ”true” ならフォアグラウンドにて位置情報を常時取得、”false”なら位置情報を取得しない
    private const val RUN_LOCATION_FLAG = true

    private const val IS_DISPLAYED_AD = true
}
