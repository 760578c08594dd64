/*
 * Shows the privacy switches either as a step of the first-boot flow or as a settings screen,
 * keeping two approval flags in memory until they are saved through the view model. onCreate reads
 * the stored flags, picks the mode from the TRANSITION_SOURCE extra, sets up either the apply
 * button or the title-bar back delegate, and binds the adapter, which calls back into getItem,
 * getType and onSwitchClick as rows render and switches change. In first-boot mode, confirming
 * saves the flags and then chains permission pre-alert screens through the launcher; each result
 * decides whether to show the next screen or to mark first-boot setup complete and finish. The
 * shown exit paths all go through finishActivity, which returns RESULT_OK with extras to the
 * caller.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermissionType
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.ui.common.CustomRecyclerView
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.TerminableAppActivity
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.getSerializable
import com.elsadex.xapp.ui.common.setSafeClickListener
import java.io.Serializable
import kotlinx.coroutines.launch

/**
 * プライバシー設定画面（初回起動時・設定画面共用）
 */
class PrivacySettingActivityForBoot : TerminableAppActivity(), PrivacySettingTableViewCellListener, PrivacySettingAdapterListener, ScreenTitleViewDelegate {
    /**
     * Log tag for the LogUtil calls, except in noticeSystemError, which builds its own.
     */
    private val className = this.javaClass.simpleName

    /** 画面の表示解析情報 */
    private var screenKind = ScreenKind.Unspecified

    /**
     * Built directly in onCreate rather than obtained from a provider, so each run of onCreate,
     * including a recreation, gets a fresh instance.
     */
    lateinit var viewModel: PrivacySettingViewModelForBoot

    private lateinit var screenTitleView: ScreenTitleView

    private lateinit var recyclerView: CustomRecyclerView

    /**
     * アダプタ
     */
    private val adapter = PrivacySettingAdapterForBoot()

    /** 変更操作でしか使用しないデータ */
    private var approvalStatus: Array<Boolean> = arrayOf(false, false)

    /** バージョンアップ時に利用規約差分に同意する場合  */
    private var isVersionUpWithAgreementDisplay = false

    /** 初回起動時に表示する場合のレイアウト */
    private lateinit var buttonView : View

    /**
     * Assigned only in first-boot mode; reading it in settings mode would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var applyButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)

        viewModel = PrivacySettingViewModelForBoot()

        // Index 0 holds the ChangeApplicationIndicator switch and index 1 the
        // ChangeNetworkServiceIndicator switch; functionSwitch and getItem both rely on this
        // layout.
        approvalStatus = viewModel.readApprovalStatus()

        val intent = this.intent

        // On API 33 and above the typed overload is used; below it the untyped call with a safe
        // cast yields null for a missing or wrongly typed extra instead of throwing.
        val sourceScreenKind: ActivityType? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                this.intent.getSerializableExtra("TRANSITION_SOURCE", ActivityType::class.java)
            }else{
                @Suppress("DEPRECATION")
                this.intent.getSerializableExtra("TRANSITION_SOURCE") as? ActivityType
            }
        // With no source extra, screenKind stays Unspecified: onCreate then sets up the settings
        // layout, but the back key takes the quit path and finishActivity does not attach a system
        // error.
        if (sourceScreenKind != null) {
            screenKind = when (sourceScreenKind) {
                ActivityType.TermsAndPrivacyPolicyAgreement -> ScreenKind.FirstBoot
                else -> ScreenKind.PrivacySetting
            }
        }

        // Checked later so that, after a version update, the flow finishes after the notification
        // step and skips the Bluetooth step.
        isVersionUpWithAgreementDisplay = intent.getBooleanExtra("APP_VERSION_UP_WITH_AGREEMENT_DISPLAY", false)
        screenTitleView = findViewById(R.id.screenTitleView)
        UiUtils.setScreenTitleViewHeight(this, screenTitleView)
        buttonView = findViewById(R.id.privacySettingButtonView)

        this.lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // For Event
        lifecycleScope.launch {
            // Collection lasts for the lifecycleScope, so events are handled until the activity is
            // destroyed.
            viewModel.event.collect {
                handleEvent(it)
            }
        }

        // 初回起動時の表示設定
        if (screenKind == ScreenKind.FirstBoot) {

            // First boot overrides the flags read above: both switches start on unless analytics
            // is banned, in which case both start off.
            approvalStatus = if (viewModel.isAnalyticsBanned()) {
                // 解析が禁止されている場合は既定でOFF
                arrayOf(false, false)
            } else {
                arrayOf(true, true)
            }

            // ScreenTitleViewタイプ変更
            screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse2
            // ButtonViewの表示切り替え
            buttonView.visibility = View.VISIBLE
            applyButton = findViewById(R.id.privacySettingApplyButton)
            // The function reference receives the tapped Button, matching didTapConfirmButton's
            // parameter.
            applyButton.setSafeClickListener(::didTapConfirmButton)
        } else {
            screenTitleView.type = ScreenTitleView.TitleType.BlackWideUse1
            // Only in this mode is the activity the title view's delegate, which is how onBtnBack
            // is reached.
            screenTitleView.delegate = this
            buttonView.visibility = View.GONE
        }

        // Set Title
        screenTitleView.setTitle(applicationContext.getString(R.string._00_07_001))

        recyclerView = findViewById(R.id.recyclerViewList)
        // リサイクルビュー
        val layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager

        // アダプタ初期化
        adapter.initAdapter(recyclerView, this)

        recyclerView.adapter = adapter

        // The first-boot display is not reported here; every other mode, Unspecified included, is.
        if (screenKind != ScreenKind.FirstBoot) {
            AnalyticsDataCollector.displayScreen(screenKind)
        }

        // バックキー対応
        this.onBackPressedDispatcher.addCallback(onBackPressAction)
    }

    override fun onStart() {
        super.onStart()

        // システムナビゲーション分の高さをセット
        setSystemNavigationAreaHeight(R.id.bottomView)
    }

    /**
     * 受領されたイベントを処理
     *
     * @param event カスタムイベント
     */
    @VisibleForTesting
    internal fun handleEvent(event: CustomEvent) {
        // Events of any other type are ignored.
        if (event.type == CustomEvent.Type.SystemError) {
            noticeSystemError(event)
        }
    }

    /**
     * システムエラー通知のハンドリング
     * @param event カスタムイベント
     */
    @VisibleForTesting
    private fun noticeSystemError(event: CustomEvent) {
        LogUtil.log(this::class.java.simpleName, Utils.getMethodName(object {}.javaClass.enclosingMethod), "[" + Exception().stackTrace[0].lineNumber + "]: ")

        // An event without userInfo is dropped and the screen stays open; otherwise the Item entry
        // is cast to SystemError and passed on.
        if (event.userInfo != null) {
            val systemError = event.userInfo?.get(UserInfoKey.Item) as SystemError
            finishActivity(shouldCloseAll = false, shouldQuitApp = false, systemError = systemError)
        }
    }

    // ================================================================================
    //  Table View / Adapter implementation
    // ================================================================================

    /**
     * ファンクションスイッチ
     */
    private fun functionSwitch(position: Int, isOn: Boolean) {
        val methodName = "functionSwitch"
        LogUtil.log(className, methodName, "----->.")
        // Adapter positions are mapped to row IDs; a row matching neither indicator leaves
        // approvalStatus unchanged.
        val rowID = ButtonKind.Configuration.PrivacySettingButtonID.toTargetCell(position)
        if (rowID == ButtonKind.Configuration.PrivacySettingButtonID.ChangeApplicationIndicator.id) {
            approvalStatus[0] = isOn
        } else if (rowID == ButtonKind.Configuration.PrivacySettingButtonID.ChangeNetworkServiceIndicator.id) {
            approvalStatus[1] = isOn
        }
        // ロギング
        if (screenKind != ScreenKind.FirstBoot && rowID != 0) {
            loggingTappedEvent(ScreenKind.PrivacySetting, rowID)
        }
        LogUtil.log(className, methodName, "<-----.")
    }

    override val count: Int
        get() = privacySettingRowItems.size

    override fun getItem(position: Int): PrivacySettingRowItem {
        val methodName = "getItem"
        LogUtil.log(className, methodName, "----->.")

        // The shared row item's isOn is overwritten from approvalStatus on every call, so rebound
        // rows show the unsaved in-memory state rather than stored values.
        val info = privacySettingRowItems[position]
        if (info.rowType == PrivacySettingRowType.Switch) {
            val rowID = ButtonKind.Configuration.PrivacySettingButtonID.toTargetCell(position)
            if (rowID == ButtonKind.Configuration.PrivacySettingButtonID.ChangeApplicationIndicator.id) {
                info.isOn = approvalStatus[0]
            } else if (rowID == ButtonKind.Configuration.PrivacySettingButtonID.ChangeNetworkServiceIndicator.id) {
                info.isOn = approvalStatus[1]
            }
            LogUtil.log(className, methodName, "INDEX=" + position + "=" + info.isOn)
        }
        LogUtil.log(className, methodName, "<-----.")
        return info
    }

    override fun getType(position: Int): Int {
        // Converts the row type into the integer view type the adapter uses to choose a cell
        // layout.
        return PrivacySettingRowType.toListType(privacySettingRowItems[position].rowType)
    }

    override fun onSwitchClick(index: Int, isOn: Boolean) {
        val methodName = "onSwitchClick"
        LogUtil.log(className, methodName, "----->. INDEX=$index: $isOn")

        // The adapter's index is used directly as the position that functionSwitch maps to a row
        // ID.
        functionSwitch(index, isOn)
        LogUtil.log(className, methodName, "<-----.")
    }

    // ================================================================================
    //  Move to other Activity
    // ================================================================================

    private fun finishActivity(shouldCloseAll: Boolean = false, shouldQuitApp: Boolean = false, systemError: SystemError? = null) {
        LogUtil.log(className, "finishActivity", "----->.")

        val resultIntent = Intent()
        // UPDATE_SCREEN is always true, and the source is always reported as PrivacySetting,
        // whichever mode the screen ran in.
        resultIntent.putExtra("UPDATE_SCREEN", true)
        resultIntent.putExtra("TRANSITION_SOURCE", ActivityType.PrivacySetting as Serializable)
        // アプリ終了要否
        resultIntent.putExtra("ShouldQuitApp", shouldQuitApp)
        // The error travels back to the caller only when the screen was opened from settings; in
        // first-boot or Unspecified mode it is dropped.
        if (systemError != null && screenKind == ScreenKind.PrivacySetting) {
            // システムエラー発生時
            resultIntent.putExtra("SystemError", systemError as Parcelable)
        }
        // The result is set before finish() so the caller receives these extras.
        setResult(Activity.RESULT_OK, resultIntent)

        finish()

        // Closing the whole flow uses the no-move animation for both sides; a normal close slides
        // horizontally.
        if (shouldCloseAll) {
            UiUtils.overrideTransition(this, 1, R.anim.anim_horizontal_no_move, R.anim.anim_horizontal_no_move)
        } else {
            UiUtils.overrideTransition(this, 1, R.anim.anim_horizontal_close_enter, R.anim.anim_horizontal_close_exit)
        }
    }

    override fun onBtnBack(view: View) {
        super.onBtnBack(view)
        LogUtil.log(className, "onBtnBack", "----->.")

        didBackBtn()

        LogUtil.log(className, "onBtnBack", "<-----.")
    }

    /**
     * 戻るボタン処理
     */
    private fun didBackBtn() {
        // Reached from the title bar or, in PrivacySetting mode, from the back key, so screenKind
        // here is PrivacySetting or Unspecified.
        loggingTappedEvent(screenKind, ButtonKind.Configuration.PrivacySettingButtonID.ButtonBack.id)
        LogUtil.log(className, "onBackPressed", "----->. screenKind=$screenKind")
        // If saving fails, nothing else happens and the screen stays open with its switch states.
        val rc = viewModel.setApprovalStatus(approvalStatus)
        if (rc) {
            Utils.saveSharedXhalfId()
            finishActivity()
        }
    }

    // ================================================================================
    //  Handle Button tap
    // ================================================================================

    @VisibleForTesting
    internal fun didTapConfirmButton(button: Button) {
        val methodName = "didTapConfirmButton"
        LogUtil.log(className, methodName, "----->.")
        // The confirm steps run in order: save flags, save the shared ID, start the
        // residence-based image download, then the notification pre-alert, the version-update exit
        // and finally the Bluetooth pre-alert.
        var rc = viewModel.setApprovalStatus(approvalStatus)
        if (!rc) {
            LogUtil.log(className, methodName, "<-----. setApprovalStatus Failed.", LogUtil.LogLevel.ERROR)
            return
        }
        Utils.saveSharedXhalfId()

        // 居住地域に応じた画像のダウンロード
        viewModel.downloadImageFileByResidence()

        // 通知権限処理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above, if the notification setting screen has not been shown, the
            // pre-alert is tried; when it opens, the flow continues in the launcher callback once
            // that screen returns.
            if (!viewModel.isShowNotificationPermitSetting()) {
                rc = UiUtils.showPermissionPreAlert(launcher, this, PermitConfirmScreenType.NotificationForAll)
                if (rc) {
                    return
                }
            }
        }

        // バージョンアップ時の処理
        if (isVersionUpWithAgreementDisplay) {
            LogUtil.log(className, methodName, "isVersionUp is true.")
            // 画面遷移
            UiUtils.setFirstBootSettingComplete()
            finishActivity(shouldCloseAll = true)
            return
        }

        // False means no Bluetooth screen opened, so that permission is recorded as handled
        // (NearbyDevice on API 31 and above, Location below) and setup completes; true leaves the
        // rest to the launcher.
        if(!startBluetoothPermission(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                viewModel.setOperatedPermission(PermissionType.NearbyDevice)
            } else {
                viewModel.setOperatedPermission(PermissionType.Location)
            }
            // 画面遷移
            UiUtils.setFirstBootSettingComplete()
            finishActivity(shouldCloseAll = true)
        }
        // Also logged when a pre-alert screen has just opened and the activity is still showing.
        LogUtil.log(className, methodName, "<-----. setApprovalStatus Success.")
    }

    // ================================================================================
    //  Logging
    // ================================================================================

    /**
     * Bluetooth権限の確認画面表示
     * @param context Context
     * @return 確認画面を表示した場合true
     */
    private fun startBluetoothPermission(context: Context): Boolean {
        // Uses the same launcher as the notification step, so its result returns through the
        // launcher callback with the screen type in the ScreenType extra.
        return UiUtils.showPermissionPreAlert(launcher, context, PermitConfirmScreenType.Bluetooth)
    }

    /**
     * タップイベントの記録
     */
    private fun loggingTappedEvent(screenKind: ScreenKind, buttonID: Int) {
        AnalyticsDataCollector.tapped(screenKind, buttonID)
    }

    /** バックキー押下時の処理 */
    private val onBackPressAction: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        // Enabled from construction. In PrivacySetting mode the back key behaves like the back
        // button, so a failed save keeps the screen open; in any other mode quitAppOnBackPressed
        // is given a finish that sets ShouldQuitApp to true.
        override fun handleOnBackPressed() {
            // プライバシー設定画面はバックキーの動作を戻るボタン押下時と同一にする。
            if(screenKind == ScreenKind.PrivacySetting) {
                didBackBtn()
                return
            } else {
                quitAppOnBackPressed { finishActivity(shouldCloseAll = false, shouldQuitApp = true) }
            }

        }
    }

    /**
     * 遷移先の画面からの戻りを処理
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult

        // リターンコードあり
        val data: Intent = result.data ?: return@registerForActivityResult

        // 戻るボタン判断用フラグ
        val shouldQuitApp = data.getBooleanExtra("ShouldQuitApp", false)
        // 遷移元
        val transitionSource = data.getSerializable("TRANSITION_SOURCE", ActivityType::class.java)
        // A result that is not RESULT_OK, or has no data, leaves this screen open with nothing
        // done; past that point, every path except the one that opens the Bluetooth screen ends in
        // finishActivity.
        val screenType = data.getSerializable("ScreenType", PermitConfirmScreenType::class.java)

        // The application context is passed to startBluetoothPermission here instead of the
        // activity.
        val context: Context = applicationContext

        // バックボタンを押した場合は権限表示しない
        if (!shouldQuitApp) {
            // 遷移元別処理
            if (transitionSource == ActivityType.PermitConfirm) {
                // Example on API 34 during first boot: the notification screen returns
                // PermitConfirm and NotificationForAll with ShouldQuitApp false, so the Bluetooth
                // pre-alert opens and this callback returns; when that screen comes back with
                // Bluetooth, setup is marked complete and the activity finishes.
                when (screenType) {
                    PermitConfirmScreenType.NotificationForAll -> {
                        if (isVersionUpWithAgreementDisplay) {
                            UiUtils.setFirstBootSettingComplete()
                            finishActivity(shouldCloseAll = true, shouldQuitApp = shouldQuitApp)
                            return@registerForActivityResult
                        }
                        // False means the Bluetooth screen did not open, so the notification step
                        // counts as the last one and the remaining setup is done here.
                        val rc = startBluetoothPermission(context)
                        if (!rc) {
                            // 最後の権限処理完了とみなして後処理を行う
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                viewModel.setOperatedPermission(PermissionType.NearbyDevice)
                            } else {
                                viewModel.setOperatedPermission(PermissionType.Location)
                            }
                            UiUtils.setFirstBootSettingComplete()
                        } else {
                            return@registerForActivityResult
                        }
                    }
                    // Finishing the Bluetooth step marks setup complete before the finishActivity
                    // call below.
                    PermitConfirmScreenType.Bluetooth -> {
                        UiUtils.setFirstBootSettingComplete()
                    }
                    else -> {}
                }
            }
        }

        // Reached for a quit request, for other sources or screen types, which finish without
        // marking setup complete, and after either completed step; shouldQuitApp is passed through
        // to the caller.
        finishActivity(shouldCloseAll = true, shouldQuitApp = shouldQuitApp)
    }
}
