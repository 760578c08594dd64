/*
 * Decides at launch, from stored setting flags, whether to show an onboarding, agreement, privacy
 * or permission screen first, or to go straight to AppMainActivity. onCreate runs a fixed chain of
 * checks: interrupted initialization, booted-up with a revision check, never booted, walk-through,
 * residence and agreement, privacy setting, notification permission, then Bluetooth permission.
 * Every check that launches a screen does so through the shared `launcher` and returns. Results
 * from those screens come back to the `launcher` callback, which ends this activity, records
 * permission progress or opens the main screen. A flag saved in onSaveInstanceState makes a
 * recreated instance skip the routing.
 */
package com.elsadex.xapp

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.InitProgressFlgMask
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.NearbyDevicesPermission
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.TermsAndPrivacyPolicyAgreementDisplay
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.repository.AppTempInfoRepository
import com.elsadex.xapp.repository.appsetting.AppSettingInfoKeys
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.repository.autofwup.SplitFWDownloadRepository
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.getSerializable
import com.elsadex.xapp.ui.configuration.InitializingAppActivity
import com.elsadex.xapp.ui.configuration.PrivacySettingActivityForBoot
import com.elsadex.xapp.ui.first_step.SelectResidenceActivity
import com.elsadex.xapp.ui.first_step.TermsAndPrivacyPolicyAgreementActivity
import com.elsadex.xapp.ui.walk_through.WalkThroughActivity
import com.elsadex.xapp.ui.walk_through.WhichWalkThroughView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * アプリの起動のメインとなるActivity
 */
class MainActivity : BaseAppCompatActivity() {
    //region 定数
    private val className = "MainActivity"
    //endregion

    //region Property
    val viewModel: MainViewModel = MainViewModel()
    //endregion

    //region 起動してきたViewの処理
    //region WalkThroughActivity, TermsAndPrivacyPolicyAgreementActivity
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        // 正常ではないケースを想定
        if (result.resultCode != RESULT_OK) {
            // Any result other than RESULT_OK, such as a child screen closed with back, only logs.
            // This activity stays open and nothing else is launched.
            LogUtil.log(className, "registerForActivityResult", "launce failed", LogUtil.LogLevel.ERROR)
            return@registerForActivityResult
        }

        // 正常ではないケースを想定
        val data = result.data ?: return@registerForActivityResult

        // アプリを終了する場合
        if (true == data.getBooleanExtra("ShouldQuitApp", false)) {
            // Ends this activity without starting AppMainActivity, so none of the routing below
            // runs.
            finish()
            return@registerForActivityResult
        }

        // A missing extra gives null here, and the PermitConfirm check then fails. Results from
        // the walk-through, agreement, privacy or initializing screens therefore skip straight to
        // the menu selection and main screen.
        val transitionSourceView = data.getSerializable("TRANSITION_SOURCE", ActivityType::class.java)
        val screenType = data.getSerializable("ScreenType", PermitConfirmScreenType::class.java)
        if (transitionSourceView == ActivityType.PermitConfirm) {
            when (screenType) {
                PermitConfirmScreenType.NotificationForAll -> {
                    // Bluetooth 権限が無いか確認
                    val isCalled = startBluetoothPermission(applicationContext)
                    // The Bluetooth confirm screen is launched through this same `launcher`, so
                    // its result arrives later in this callback. Returning now avoids opening the
                    // main screen on top of it.
                    if (isCalled) {
                        // 画面遷移処理がコールされた場合 true が返されるので呼び元は抜ける
                        return@registerForActivityResult
                    } else {
                        // API31 以降は NearbyDevice、それ以前は Location を操作済みとする
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // Mirrors the tail of onCreate, so both paths record the same
                            // permission type as operated for the running API level.
                            viewModel.setOperatedPermission(PermissionType.NearbyDevice)
                        } else {
                            viewModel.setOperatedPermission(PermissionType.Location)
                        }
                        // 初期チュートリアル完了を設定(各状態確認後のステータス取得で処理済みのメインに遷移するための設定)
                        UiUtils.setFirstBootSettingComplete()
                    }
                }
                PermitConfirmScreenType.Bluetooth -> {
                    // 初期チュートリアル完了を設定(各状態確認後のステータス取得で処理済みのメインに遷移するための設定)
                    UiUtils.setFirstBootSettingComplete()
                }
                else -> {
                    // 上記以外の場合は考慮しない
                }
            }
        }

        // Connect で起動するように選択中メニューを設定
        AppSettingRepository.selectedIndex = AppMainViewModel.MenuIndex.Connect.value
        // The index is stored before the start, so the main screen reads Connect as its selected
        // menu. startAppMainActivity also finishes this activity.
        startAppMainActivity()
    }
    //endregion

    //region 権限関連
    private val requestPermissionsLauncher = this.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { response ->
        var result = "success"

        // レスポンス分の権限認証状態を確認
        val grantedPermissions: Map<String, Boolean> = response
        // The response maps each permission name to whether it was granted. The result is only
        // logged and changes no state.
        val isGrantedPermissions: Iterator<Boolean> = grantedPermissions.values.iterator()

        // 認証状態が１つでも false だったら異常としログ出力
        if (isGrantedPermissions.hasNext()) {
            // An empty response never enters the loop, so the result stays "success". Otherwise
            // the first false value sets "failed" and stops the scan. For example, one granted and
            // one denied permission gives "failed".
            do {
                if (!isGrantedPermissions.next()) {
                    result = "failed"
                    break
                }
            } while (isGrantedPermissions.hasNext())
        }

        // 結果を含んでログ出力
        LogUtil.log(className,
            "requestPermissionsLauncher",
            result)
    }
    //endregion
    //endregion

    //region Activityイベント処理
    override fun onCreate(savedInstanceState: Bundle?) {
        // Defaults to true, so a normal launch shows the splash. Only a caller that passes false
        // gets the plain theme instead.
        val needsSplashScreen = intent.getBooleanExtra("NeedsSplash", true) // スプラッシュスクリーンが必要か否か
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "start. needsSplash[$needsSplashScreen]")

        // The flag exists only in state saved by onSaveInstanceState. It is true only when this
        // instance is being recreated after the first creation already ran the routing.
        val alreadyLaunched = if (savedInstanceState != null) {
            LogUtil.log(className, methodName, "savedInstanceState is Not Null.")
            savedInstanceState.getBoolean("SAVE_ACTIVITY_LAUNCHED", false)
        } else {
            false
        }
        // installSplashScreen and setTheme both come before super.onCreate, so the chosen theme
        // applies before the layout is inflated.
        if (needsSplashScreen) {
            // スプラッシュスクリーン対策
            installSplashScreen()
            // The permission gap check and the one-second main-thread sleep both run only on the
            // first creation, never on recreation. The sleep keeps the splash on screen.
            if (!alreadyLaunched) {
                // 起動直後の権限関連の挙動の不備を補うための対策をとる
                this.resolvePermissionsGapCausedByOSVersionUpdates()
                // この実装はスプラッシュスクリーンを表示されたままにするために Sleep を入れているが…通常の仕様としてモダンではない実装なので注意
                Thread.sleep(1000)
            }
        } else {
            this.setTheme(R.style.Theme_XApp)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //region 初期化処理
        AppTempInfoRepository.isNeedLogNavigate.value = AppTempInfoRepository.DisplayState.NotDisplayed
        // Reset on every creation, recreation included, because it sits above the alreadyLaunched
        // return.
        LogUtil.log(className, methodName, "initialize isNeedLogNavigate with NotDisplayed.")

        //region SplitFW 情報の作成
        SplitFWDownloadRepository.createSplitFWDownloadInfo()
        //endregion

        //region プライバシー確認画面表示状態が不整合の場合はログ計測許可に合わせる
        if(!AppSettingRepository.appSettingInfoRepository.hasTurnedOnPrivacySetting) {
            // プライバシー確認画面表示済みにする
            if (AnalyticsDataCollector.isLoggingEnable()) {
                // This only ever raises the flag to true, and only when analytics logging is
                // already enabled. A false flag with logging disabled is left as it is.
                AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_HAS_TURNED_ON_PRIVACY_SETTING.rawValue,
                    true)
            }
        }
        //endregion
        //endregion

        // already onCreated の場合(SaveInstanceState != null)はここで処理を終了
        if (alreadyLaunched) {
            // A recreated instance stops after the shared initialization above. No shared records
            // are saved again and no screen is launched again.
            LogUtil.log(className, methodName, "already onCreated.")
            return
        }
        //region この下は すでに onCreated 済みの場合skipされる
        // / アプリ再起動にて呼ばれた場合に起動処理をしないため
        //region 保存ブロック
        Utils.saveSharedActivityRecord()
        Utils.saveSharedCameraInfo()
        Utils.saveSharedXhalfId()
        //endregion 保存ブロック

        // Initializing late init parts check
        val initProgressFlgMask = AppSettingRepository.appSettingInfoRepository.initProgressFlag
        // initProgressFlag is a bitmask. If the Initializing bit is still set, the earlier start
        // did not finish its deferred initialization, and that screen takes priority over every
        // other check below.
        if (InitProgressFlgMask.Initializing.check(initProgressFlgMask)) {
            // 遅延初期化処理中が検出
            // 「初期化」画面に遷移
            val intent = Intent(
                applicationContext,
                InitializingAppActivity::class.java)
            intent.putExtra("KEY_INITIALIZING_APP_DID_ABORTED", true)
            // Launched through `launcher`, so an OK result with no PermitConfirm source leads to
            // the main screen.
            this.launcher.launch(
                intent,
                ActivityOptionsCompat.makeCustomAnimation(
                    applicationContext,
                    R.anim.anim_vertical_no_move,
                    R.anim.anim_horizontal_no_move))
            LogUtil.log(className, methodName, "Main -> InitializingAppActivity.")
            return
        }

        // The callback never re-enters these checks: it either finishes or opens the main screen.
        // So the order here decides which single screen a cold start shows.
        if (this.viewModel.isBootingUp()) {
            //region 起動処理 ----- アプリが起動しており、チュートリアルの全処理をパスしているブロック =新規or版数or途中からの起動
            // 表示言語をログ取得
            val languageCode = Utils.getLanguageCode(true)
            AnalyticsDataCollector.updateOSLanguage(languageCode)

            // 利用規約の版数合わせ
            // - アプリ内にHold する利用規約の版数 , サーバに登録されている利用規約の版数情報
            val hostTermsAndConditionsRevision = AppSettingRepository.getAppTermsAndConditionsRevision()
            // The host values are compared against the stored app values, and only the host values
            // are passed on to the agreement screen.
            val hostPrivacyPolicyRevision = AppSettingRepository.getAppPrivacyPolicyRevision()
            val appTermsAndConditionsRevision = AppSettingRepository.getTermsAndConditionsRevision()
            val appPrivacyPolicyRevision = AppSettingRepository.getPrivacyPolicyRevision()
            LogUtil.log(className, methodName, "A_TC=${appTermsAndConditionsRevision}, H_TC=${hostTermsAndConditionsRevision}, A_PP=${appPrivacyPolicyRevision}, H_PP=${hostPrivacyPolicyRevision}")

            // Comparisons are strict. For example, host terms 3 against app terms 2, with both
            // privacy revisions at 1, selects TermsAgreementDisplay. Both host revisions newer
            // selects the combined display. Equal or lower host revisions select Non.
            val agreementDisplay = when {
                ((hostTermsAndConditionsRevision > appTermsAndConditionsRevision) && (hostPrivacyPolicyRevision > appPrivacyPolicyRevision)) -> {
                    // 利用規約・プライバシーポリシー - 新しい版あり
                    TermsAndPrivacyPolicyAgreementDisplay.TermsAndPrivacyPolicyAgreementDisplay
                }

                hostTermsAndConditionsRevision > appTermsAndConditionsRevision -> {
                    // 利用規約 - 新しい版あり
                    TermsAndPrivacyPolicyAgreementDisplay.TermsAgreementDisplay
                }

                hostPrivacyPolicyRevision > appPrivacyPolicyRevision -> {
                    // プライバシーポリシー -新しい版あり
                    TermsAndPrivacyPolicyAgreementDisplay.PrivacyPolicyAgreementDisplay
                }

                else -> {
                    // 新しい版無し
                    TermsAndPrivacyPolicyAgreementDisplay.Non
                }
            }
            // The privacy completion flag is cleared whenever a new revision must be agreed to,
            // and this happens before the agreement screen opens.
            if (TermsAndPrivacyPolicyAgreementDisplay.Non != agreementDisplay) {
                // 表示する利用規約がある場合

                AppSettingRepository.singleUpdateAppSettingInfo(
                    AppSettingInfoKeys.KEY_PRIVACY_SETTING_COMPLETE_FLAG.rawValue,
                    false)

                // The coroutine is posted to the main dispatcher on a scope not tied to this
                // activity's lifecycle. It runs only after onCreate has logged and returned.
                CoroutineScope(Dispatchers.Main).launch {
                    val intent =
                        Intent(applicationContext, TermsAndPrivacyPolicyAgreementActivity::class.java)
                    intent.putExtra("TERMS_AND_PRIVACY_POLICY_AGREEMENT", agreementDisplay)
                    intent.putExtra("TERMS_AND_CONDITIONS_REVISION",
                        hostTermsAndConditionsRevision)
                    intent.putExtra("PRIVACY_POLICY_REVISION", hostPrivacyPolicyRevision)
                    this@MainActivity.launcher.launch(
                        intent,
                        ActivityOptionsCompat.makeCustomAnimation(
                            applicationContext,
                            R.anim.anim_horizontal_open_enter,
                            R.anim.anim_horizontal_open_exit))
                }
                LogUtil.log(className, methodName, "Main -> TermsAndPrivacyPolicyAgreementActivity()")
                return
            } else if (!this.viewModel.isSetPrivacySetting()) {
                // ログ計測設定画面の実施はあるか
                // 表示する利用規約が無く、ログ計測設定画面未実行

                // ログ計測設定画面の実行
                CoroutineScope(Dispatchers.Main).launch {
                    val intent =
                        Intent(applicationContext, PrivacySettingActivityForBoot::class.java)
                    intent.putExtra("TRANSITION_SOURCE", ActivityType.TermsAndPrivacyPolicyAgreement)
                    // This extra is the only difference from the privacy launch further down,
                    // which serves the non-booted-up path.
                    intent.putExtra("APP_VERSION_UP_WITH_AGREEMENT_DISPLAY", true)
                    this@MainActivity.launcher.launch(
                        intent,
                        ActivityOptionsCompat.makeCustomAnimation(
                            applicationContext,
                            R.anim.anim_vertical_no_move,
                            R.anim.anim_vertical_no_move))
                }
                LogUtil.log(className, methodName, "Main -> PrivacySetting")
                return
            }

            // ログ計測設定、利用規約確認OK
            // メイン画面に遷移させる
            CoroutineScope(Dispatchers.Main).launch {
                // Posted like the other launches, so the main screen starts and this activity
                // finishes only after onCreate returns.
                startAppMainActivity()
            }
            LogUtil.log(className, methodName, "Main")
            return
        } // endregion 起動処理

        // setNeverBoot is called before the coroutine launch, not from the walk-through result.
        // The launched intent matches the walk-through branch below.
        if (this.viewModel.isNeverBoot()) {
            // 初回起動の場合はここに入る
            // 新規起動フラグをセット
            this.viewModel.setNeverBoot()
            CoroutineScope(Dispatchers.Main).launch {
                val intent = Intent(applicationContext, WalkThroughActivity::class.java)
                intent.putExtra("whichView", WhichWalkThroughView.XAPPCanDoFromFirstBoot)
                intent.putExtra("activityType", ActivityType.Main)
                this@MainActivity.launcher.launch(
                    intent,
                    ActivityOptionsCompat.makeCustomAnimation(
                        applicationContext,
                        R.anim.anim_vertical_no_move,
                        R.anim.anim_vertical_no_move))
            }
            LogUtil.log(className, methodName, "Main -> WalThrough(First)")
            return
        } //endcheck isNeverBoot

        // The walk-through is shown only when neither check passes. For example, a selected
        // country with an incomplete walk-through skips it.
        if (!this.viewModel.isSelectedCountry() && !this.viewModel.isWalkThroughComplete()) {
            // WalkThrough画面系を表示させるかどうか
            CoroutineScope(Dispatchers.Main).launch {
                val intent: Intent = Intent(
                    applicationContext,
                    WalkThroughActivity::class.java
                )
                intent.putExtra(
                    "whichView",
                    WhichWalkThroughView.XAPPCanDoFromFirstBoot
                )
                intent.putExtra("activityType", ActivityType.Main)
                this@MainActivity.launcher.launch(
                    intent,
                    ActivityOptionsCompat.makeCustomAnimation(
                        applicationContext,
                        R.anim.anim_vertical_no_move,
                        R.anim.anim_vertical_no_move
                    )
                )
            }
            LogUtil.log(
                className,
                methodName,
                "Main -> WalThrough"
            )
            return
        }//endcheck isSelectedCountry

        // This branch opens the residence selection with no extras, not the agreement screen
        // directly.
        if (!this.viewModel.isAgreeUserPolicy()) {
            // 利用規約に同意
            // が済んでいるかどうか
            CoroutineScope(Dispatchers.Main).launch {
                val intent: Intent = Intent(applicationContext,
                                            SelectResidenceActivity::class.java)
                this@MainActivity.launcher.launch(
                    intent,
                    ActivityOptionsCompat.makeCustomAnimation(
                        applicationContext,
                        R.anim.anim_vertical_no_move,
                        R.anim.anim_vertical_no_move))
            }
            LogUtil.log(className, methodName, "Main -> agreementTermsAndPrivacyPolicy")
            return
        }//endcheck isAgreeUserPolicy

        // Reached only after the residence and agreement step passes, and on this path there is no
        // version-up extra.
        if (!this.viewModel.isSetPrivacySetting()) {
            // ログ計測設定画面の実施はあるか
            // 利用規約に同意 - 済み
            // ログ計測設定画面未実行

            // ログ計測設定画面の実行
            CoroutineScope(Dispatchers.Main).launch {
                val intent = Intent(applicationContext, PrivacySettingActivityForBoot::class.java)
                intent.putExtra("TRANSITION_SOURCE", ActivityType.TermsAndPrivacyPolicyAgreement)
                this@MainActivity.launcher.launch(
                    intent,
                    ActivityOptionsCompat.makeCustomAnimation(
                        applicationContext,
                        R.anim.anim_vertical_no_move,
                        R.anim.anim_vertical_no_move))
            }
            LogUtil.log(className, methodName, "Main -> PrivacySetting")
            return
        }//endcheck isNeverPrivacySetting

        //region 通知権限設定の有無を設定
        // 通知権限付与の必要があるかどうかを確認
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 通知権限設定画面を展開したことがなければ、チェックする
            if (!this.viewModel.isShowNotificationPermitSetting()) {
                // This runs only on API 33 or later, and only if the notification pre-alert has
                // not been shown before. A true result means a screen was launched through
                // `launcher`, and its result comes back as NotificationForAll.
                val executedShowNotificationPermitConfirm: Boolean = UiUtils.showPermissionPreAlert(
                    launcher,
                    applicationContext,
                    PermitConfirmScreenType.NotificationForAll)
                LogUtil.log(className, methodName, "Main -> NotificationPermit")
                if (executedShowNotificationPermitConfirm) {
                    // 権限付与の要求を求められた場合は抜ける
                    return
                }
            } else { // isShowNotificationPermitSetting == true のケース
                // 再度表示処理は行わない
            }
        } else { // Build.VERSION at 32以下 のケース
            // Android 12L(API32)以前の場合は設定をしない
        }
        //endregion

        //region NearbyDevice 確認
        // 必要に応じて NearbyDevice 権限の確認画面を表示する（表示した場合は true が返る）
        val executedShowNearbyDevicePermitConfirm = this.startBluetoothPermission(applicationContext)
        LogUtil.log(className, methodName, "Main -> NearbyDevicePermit")
        // A false result falls through to record the operated permission, and it has the same
        // effect as the callback's NotificationForAll branch.
        if (executedShowNearbyDevicePermitConfirm) {
            // 権限付与の要求を求められた場合は抜ける
            return
        } else {
            // API31 以降は NearbyDevice、それ以前は Location を操作済みとする
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                this.viewModel.setOperatedPermission(PermissionType.NearbyDevice)
            } else {
                this.viewModel.setOperatedPermission(PermissionType.Location)
            }
        }
        //endregion

        // 初期チュートリアル完了を設定
        UiUtils.setFirstBootSettingComplete()

        // ここまで来た場合はMainViewに画面遷移を行う
        startAppMainActivity()

        // 表示言語をログ取得
        val languageCode = Utils.getLanguageCode(true)
        // finish() inside startAppMainActivity does not stop this method, so the language is still
        // reported after the main screen is requested.
        AnalyticsDataCollector.updateOSLanguage(languageCode)
        LogUtil.log(className, methodName, "Main")
        //endregion この上は すでに onCreated 済みの場合skipされる
    }//endcheck

    // 必要に応じて Bluetooth 権限の確認画面を表示し、表示した場合は true を返す
    private fun startBluetoothPermission(applicationContext: Context): Boolean {
        // Uses the shared `launcher`, so the confirm screen's result reaches the callback, where
        // the Bluetooth screen type completes the first-boot setting.
        return UiUtils.showPermissionPreAlert(launcher, applicationContext,
                                              PermitConfirmScreenType.Bluetooth)
    }

    /**
     * This is the only place SAVE_ACTIVITY_LAUNCHED is written. onCreate reads it to tell
     * recreation apart from a first start.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtil.log(
            className,
            "onSaveInstanceState",
            "----->."
        )

        // 起動済みフラグを設定
        outState.putBoolean("SAVE_ACTIVITY_LAUNCHED", true)
        LogUtil.log(
            className,
            "onSaveInstanceState",
            "<-----."
        )
    }
    //endregion

    //region メインUI生成
    private fun startAppMainActivity() {
        // Enter and exit use the same no-move animation through framework ActivityOptions.
        // finish() then removes this routing activity, so back from the main screen does not
        // return here.
        this.startActivity(
            Intent(this, AppMainActivity::class.java),
            ActivityOptions.makeCustomAnimation(
                this,
                R.anim.anim_horizontal_no_move,
                R.anim.anim_horizontal_no_move).toBundle())
        finish()
    }
    //endregion

    //region 権限関連処理
    private fun resolvePermissionsGapCausedByOSVersionUpdates() {
        // Called only from onCreate on a first creation with the splash enabled, and before
        // super.onCreate.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "begin.")
        // 状況に応じて Missed 取得のための権限申請ダイアログを表示させる（OSバージョンアップに伴い新設された権限を対象とする）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The view model returns both the nearby devices permission state and the permissions
            // not yet granted.
            val(permissionState, reqPermissions) = this.viewModel.getNearbyDevicesStateAndUnauthorizedPermissions()
            LogUtil.log(className, methodName, "NearbyDevicesPermission[$permissionState]")
            // The request is made only on API 33 or later when the state is
            // AllowPartialPermissions, and it asks only for the permissions not yet granted. Its
            // outcome is handled by requestPermissionsLauncher, which only logs it.
            if (permissionState === NearbyDevicesPermission.AllowPartialPermissions) {
                this.requestPermissionsLauncher.launch(reqPermissions)
            }
        } else {
            // Tiramisu 以前のバージョンの場合は Missed 取得の対象となるような権限の追加はないため無処理
        }
        LogUtil.log(className, methodName, "end.")
    }
    //endregion
}
