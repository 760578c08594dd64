/*
 * Shows the account settings screen as a fixed list of rows and turns taps on those rows into
 * child screens or confirmation modals for logout, account deletion, account linking and
 * activity-record export. The adapter reads the row list through getItemCount, getItem and
 * getItemViewType, and updateList edits fields at fixed indices and then notifies those positions.
 * The dialogType field records which confirmation is open, and the button callbacks, the analytics
 * loggers and the result handlers branch on it; the view model's observable flags decide which
 * modal is visible. Logout, delete and nickname-reload results arrive from the view model's event
 * flow, which is collected in onCreate, and the screen finishes only through closeView, which
 * packs the outcome into the result intent. dialogType, screenID and the last shown modal are
 * written to the saved-state bundle so a recreated activity can continue the same dialog.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityConfigUnitType
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.LoginIntentKey
import com.elsadex.xapp.common.LoginResultKey
import com.elsadex.xapp.common.LoginTransitionSource
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.ModalTypeScroll
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TextInputResultKey
import com.elsadex.xapp.common.TextInputViewType
import com.elsadex.xapp.common.UserInfoConfigCellPosition
import com.elsadex.xapp.common.UserInfoConfigOperationResult
import com.elsadex.xapp.common.UserInfoConfigOperationType
import com.elsadex.xapp.common.UserInfoConfigResultKey
import com.elsadex.xapp.common.UserInfoConfigRowType
import com.elsadex.xapp.common.UserInfoRowItem
import com.elsadex.xapp.common.UserSNSType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityUserInfoConfigBinding
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.model.common.JSONParseUtils
import com.elsadex.xapp.model.common.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2
import com.elsadex.xapp.model.common.X_APP_SERVER_ERROR_TYPE
import com.elsadex.xapp.model.common.X_APP_SYSTEM_ERROR_VIEW
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels.BulletedType
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.CustomModalScrollListDelegate
import com.elsadex.xapp.ui.common.CustomRecyclerView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.getSerializable
import com.elsadex.xapp.ui.configuration.UserInfoConfigViewModel.DialogTypeInfo
import com.elsadex.xapp.ui.configuration.activity_record_export_import.ActivityRecordExportImportActivity
import com.elsadex.xapp.ui.login.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * This activity implements the adapter listener for row data and clicks, the title view delegate
 * for the back button, and both modal delegates for button presses, so every UI callback on this
 * screen lands in this class.
 */
class UserInfoConfigActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate, UserInfoConfigAdapterListener, CustomModalDelegate, CustomModalScrollListDelegate {
    private lateinit var viewModel: UserInfoConfigViewModel
    private lateinit var binding: ActivityUserInfoConfigBinding
    private lateinit var recyclerView: CustomRecyclerView
    /**
     * initAdapter in onCreate passes this activity to the adapter as its listener, so the adapter
     * gets its rows from getItem and getItemCount below.
     */
    val adapter = UserInfoConfigAdapter()
    /**
     * Refreshed in each onStart. It sets whether the logout row is clickable, the footer text
     * under that row, and which screen ID selectScreenIDFromExistXLog picks.
     */
    private var isExistXLog = false
    /**
     * The analytics screen ID that tap events are reported against. Modal helpers point it at the
     * modal's own screen, and selectScreenIDFromExistXLog sets it back to the base screen when a
     * modal is dismissed.
     */
    var screenID: ScreenKind = ScreenKind.NotExistXLog

    // 前回カスタムモダールを表示した際に必要な情報
    @Serializable
    private class SavedCustomModal(
        val type: ModalType,
        val title: String,
        val subTitle: String = "",
        val bulletedType: BulletedType = BulletedType.WithoutBulleted,
        val messages: Array<String> = arrayOf(),
        val checkBoxTitle: String = "",
        val runBtnText: String = "",
    )
    /**
     * Written by showCustomModal each time a modal is shown. It is saved as JSON in
     * onSaveInstanceState and read back in onCreate so the modal's text can be rebuilt after
     * recreation.
     */
    private var lastCustomModalShown: SavedCustomModal? = null

    // 設定画面に表示する行アイテム
    private val rowItems by lazy {
        // The list is lazy because building it reads viewModel and string resources, and viewModel
        // is only assigned in onCreate. Index layout: 0 name info, 1 name edit, 2 distance, 3
        // spacer, 4 logout, 5 spacer, 6 delete, 7 footer, 8 linking, 9 footer, 10 export/import,
        // 11 footer. updateList and onCreate write to indices 0, 1, 2, 4 and 5 directly, so
        // inserting or reordering rows moves those targets.
        listOf(
            // ユーザー名
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.Info,
                title = viewModel.userName
            ),
            // ユーザー名編集
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.ButtonCell,
                title = getString(R.string._50_04A_004),
                currentValue = viewModel.userName,
                isRedText = false,
                isClickable = true,
                isLine = true,
                cornerType = UiUtils.CornerType.TopCorner
            ),
            // 距離表示
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.ButtonCell,
                title = getString(R.string._50_04A_013),
                currentValue = getDistance(),
                isRedText = false,
                isClickable = true,
                cornerType = UiUtils.CornerType.BottomCorner
            ),
            // 余白
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.Footer
            ),
            // ログアウトボタン
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.ButtonCell,
                title = getString(R.string._50_04A_006),
                isRedText = true,
                isClickable = true,
                cornerType = UiUtils.CornerType.AllCorner
            ),
            // 余白
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.Footer
            ),
            // アカウント削除ボタン
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.ButtonCell,
                title = getString(R.string._50_04A_008),
                isRedText = true,
                isClickable = true,
                cornerType = UiUtils.CornerType.AllCorner
            ),
            // フッター文言
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.Footer,
                title = getString(R.string._50_04A_009, getString(R.string._Glossary_018))
            ),
            // アカウント連携ボタン
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.ButtonCell,
                title = getString(R.string._50_04A_030),
                isRedText = false,
                isClickable = true,
                cornerType = UiUtils.CornerType.AllCorner
            ),
            // フッター文言
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.Footer,
                title = getString(R.string._50_04A_031)
            ),
            // エクスポート・インポートボタン
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.ButtonCell,
                title = getString(R.string._50_04A_016),
                isRedText = false,
                isClickable = true,
                cornerType = UiUtils.CornerType.AllCorner
            ),
            // フッター文言
            UserInfoRowItem(
                rowType = UserInfoConfigRowType.Footer,
                title = getString(R.string._A50_04A_017)
            ),
        )
    }



    /* ダイアログ種別 */
    private var dialogType = DialogTypeInfo.DialogLogout

    /**
     * Each constant's name is used as its Bundle key. If a name changes, a bundle written under
     * the old key reads as missing and the getters fall back to their defaults.
     */
    private enum class SaveKey {
        DialogType, ScreenID, LastCustomModalShown,
    }

    /**
     * Binds the layout and the view model, wires the delegates and the list, and starts collecting
     * view model events. It then takes either the fresh-start path or the restore path, and last
     * registers the back handler and reports the screen view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_info_config)
        // ViewModelProvider gives the same view model after a configuration change, so its flags,
        // such as isShownCustomModal, survive rotation. Fields on this activity have to come back
        // from the bundle instead.
        viewModel = ViewModelProvider(this)[UserInfoConfigViewModel::class.java]
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // The progress modal's binding gets the same view model, so it reads the same state as the
        // main layout.
        binding.userInfoConfigProgressModal.viewModel = viewModel

        binding.screenTitleView.setTitle(getString(R.string._50_04A_001))
        binding.screenTitleView.delegate = this
        binding.userInfoConfigCustomModal.delegate = this
        binding.userInfoConfigCustomScrollModal.delegate = this
        UiUtils.setScreenTitleViewHeight(this, binding.screenTitleView)

        //リサイクルビュー設定
        recyclerView = findViewById(R.id.settingRycyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is set up before it is attached to the list, and rowItems[0] gets its
        // subtitle before the first bind, so the first bind already shows the login-method
        // description.
        adapter.initAdapter(recyclerView, this)
        // This is the first read of the lazy rowItems in onCreate, and it happens after viewModel
        // is assigned on the line that needs it.
        rowItems[0].subTitle = getDisplayLoginDescription()
        recyclerView.adapter = adapter

        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // The collector runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // Each result goes to receiveUserInfoConfigOperationResult, and the handlers it calls move
        // themselves onto the main thread when needed.
        lifecycleScope.launch {
            viewModel.event.collect { receiveUserInfoConfigOperationResult(it) }
        }

        // Fresh start: asks the view model to reload the nickname, which later arrives as a
        // ReloadNickName event, and makes sure no modal shows.
        if (savedInstanceState == null) {
            viewModel.requestReloadNickName()
            viewModel.isShownCustomModal.set(false)
        } else { // from Restore
            // Restore path. The dialog type is restored first so that a re-shown modal's buttons
            // are read as the same dialog as before.
            dialogType = getSerializableDialogType(savedInstanceState)
            screenID = getSerializableScreenID(savedInstanceState)

            lastCustomModalShown = getSerializableLastCustomModalShown(savedInstanceState)
            // The recreated modal view starts empty, so its content is filled in from the saved
            // copy before the visibility check below decides whether to show it.
            lastCustomModalShown?.let { s->
                settingCustomModal(s)
            }
            // The modal is re-shown only when the view model's flag is still true. onStop clears
            // that flag for WhiteButton1 modals, so those are not brought back.
            if (viewModel.isShownCustomModal.get() == true) {
                switchDisplayCustomModalOnCreate()
            }
        }

        // The callback is created enabled, so it handles every back press and routes it through
        // onBackPressAction instead of the default finish.
        this.onBackPressedDispatcher.addCallback(onBackPressAction)

        // selectScreenIDFromExistXLog replaces whatever screenID held at this point, including a
        // value read from the bundle above, before the view is reported.
        selectScreenIDFromExistXLog()
        AnalyticsDataCollector.displayScreen(screenID.id)
    }

    /**
     * On API 32 (S_V2) and below this uses the untyped getSerializable with a safe cast; newer
     * versions use the typed overload that API 33 added. A missing or wrong-typed value falls back
     * to DialogLogout, the same as the field's initial value.
     */
    private fun getSerializableDialogType(savedInstanceState: Bundle): DialogTypeInfo {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            (savedInstanceState.getSerializable(SaveKey.DialogType.name) as? DialogTypeInfo) ?: DialogTypeInfo.DialogLogout
        } else {
            savedInstanceState.getSerializable(SaveKey.DialogType.name, DialogTypeInfo::class.java) ?: DialogTypeInfo.DialogLogout
        }
    }

    /**
     * Same version split as the dialog-type getter. A missing value falls back to
     * ScreenKind.Unspecified.
     */
    private fun getSerializableScreenID(savedInstanceState: Bundle): ScreenKind {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            (savedInstanceState.getSerializable(SaveKey.ScreenID.name) as? ScreenKind) ?: ScreenKind.Unspecified
        } else {
            savedInstanceState.getSerializable(SaveKey.ScreenID.name, ScreenKind::class.java) ?: ScreenKind.Unspecified
        }
    }

    /**
     * The modal is stored as a JSON string, not as a Serializable object. A missing key, an empty
     * string written when encoding failed, or JSON that will not decode all produce null, which
     * means no modal is restored.
     */
    private fun getSerializableLastCustomModalShown(savedInstanceState: Bundle): SavedCustomModal? {
        val encodeStr = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            savedInstanceState.getSerializable(SaveKey.LastCustomModalShown.name) as? String
        } else {
            savedInstanceState.getSerializable(SaveKey.LastCustomModalShown.name, String::class.java)
        }
        return encodeStr?.takeIf { !it.isNullOrEmpty() }?.let { stringToSavedCustomModal(it) }
    }

    /**
     * Any decode exception is caught and turned into null, so bad saved JSON only loses the modal
     * instead of crashing the restore.
     */
    private fun stringToSavedCustomModal(target: String): SavedCustomModal? {
        return try {
            JSONParseUtils.decode<SavedCustomModal>(target)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Re-shows the saved modal only when the modal view's isBlack() returns true and saved content
     * exists. In every other case it clears the visibility flag, so a restored screen never shows
     * an empty modal.
     */
    private fun switchDisplayCustomModalOnCreate() {
        if (!binding.userInfoConfigCustomModal.isBlack() || lastCustomModalShown == null) {
            viewModel.isShownCustomModal.set(false)
            return
        }

        // showCustomModal sets the flag to true again and rebuilds lastCustomModalShown from the
        // same values.
        lastCustomModalShown?.let { s ->
            showCustomModal(s)
        } ?: viewModel.isShownCustomModal.set(false)
    }

    /**
     * 画面が回転された時の動作
     * @param outState: Bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // dialogType is saved so that after recreation onBtnWhiteDo and didBlackBtn read button
        // presses as meaning the same action as before.
        outState.putSerializable(SaveKey.DialogType.name, dialogType)
        outState.putSerializable(SaveKey.ScreenID.name, screenID)

        // SavedCustomModalはJSON文字列として保存する
        try {
            // When no modal has been shown, the nullable value encodes as the JSON literal null,
            // not an empty string.
            outState.putSerializable(SaveKey.LastCustomModalShown.name, Json.encodeToString(lastCustomModalShown))
        } catch (_: Exception) {
            // An encoding failure stores an empty string, which
            // getSerializableLastCustomModalShown treats as no saved modal.
            outState.putSerializable(SaveKey.LastCustomModalShown.name, "")
        }
    }

    /**
     * Runs each time the screen becomes visible, including on return from a child screen, so the
     * logout row and the screen ID reflect the current XLog state.
     */
    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.userInfoBottomView)

        // existsXLog is called on a newly constructed UserInfoConfigViewModel, not on the instance
        // held in viewModel.
        isExistXLog = UserInfoConfigViewModel().existsXLog()
        // Called with no flags, updateList only refreshes the logout row and its footer; the name
        // and distance rows keep their current text.
        updateList()
        selectScreenIDFromExistXLog()
    }

    /**
     * When the modal showing is a WhiteButton1 modal, its flag is cleared on stop, so it is not
     * shown again when the screen returns; other modal types keep their flag.
     */
    override fun onStop() {
        super.onStop()
        if (binding.userInfoConfigCustomModal.type == ModalType.WhiteButton1) {
            viewModel.isShownCustomModal.set(false)
        }
    }

    /**
     * Dispatches view model events by operation type; any other type is ignored.
     */
    internal fun receiveUserInfoConfigOperationResult(result: UserInfoConfigOperationResult) {
        when (result.type) {
            UserInfoConfigOperationType.ReloadNickName -> {
                updateList(isUpdatedUserName = true)
            }
            UserInfoConfigOperationType.Logout -> {
                receiveLogoutResult(result.result, result.errorInfo)
            }
            UserInfoConfigOperationType.DeleteAccount -> {
                receiveDeleteAccountResult(result.result, result.errorInfo)
            }
            else -> {}
        }
    }
    
    /**
     * Rows 4 and 5 are always recalculated; the name and distance rows change only when their flag
     * is passed. Example: with isExistXLog true, row 4 becomes non-clickable and row 5 gets the
     * formatted footer; with it false, row 4 is clickable and row 5's title is empty.
     */
    private fun updateList(isUpdatedUserName: Boolean = false, isUpdatedDistance: Boolean = false) {
        rowItems[4].isClickable = !isExistXLog
        if (isExistXLog) rowItems[5].title = Utils.formatCustom(getString(R.string._50_04A_007), getString(R.string._Glossary_019)) else rowItems[5].title = ""
        adapter.notifyItemChanged(4)
        adapter.notifyItemChanged(5)
        if (isUpdatedUserName) {
            // Row 0 shows the name as its title and row 1 as its current value, so both are
            // updated and notified together to stay the same.
            rowItems[0].title = viewModel.userName
            rowItems[1].currentValue = viewModel.userName
            adapter.notifyItemChanged(0)
            adapter.notifyItemChanged(1)
        }
        if (isUpdatedDistance) {
            // getDistance reads the view model's unit type again, so this picks up a change made
            // on the activity-record settings screen.
            rowItems[2].currentValue = getDistance()
            adapter.notifyItemChanged(2)
        }
    }

    private fun selectScreenIDFromExistXLog() {
        screenID = if (isExistXLog) ScreenKind.ExistXLog else ScreenKind.NotExistXLog
    }

    /**
     * Compares viewModel.snsType with each UserSNSType's value. A type that matches none of the
     * four gives an empty subtitle.
     */
    private fun getDisplayLoginDescription(): String {
        return when (viewModel.snsType) {
            UserSNSType.Apple.value -> getString(R.string._50_04A_020)
            UserSNSType.Google.value -> getString(R.string._50_04A_003)
            UserSNSType.Facebook.value -> getString(R.string._50_04A_021)
            UserSNSType.FFMembers.value -> getString(R.string._50_04A_022)
            else -> ""
        }
    }

    /**
     * モーダルを作成
     */
    private fun displayLogoutDialog() {
        // dialogType is set before the modal appears, because onBtnWhiteDo and the cancel logger
        // read it when a button is pressed. With DialogLogout, the Do button skips the delete and
        // linking steps and only logs out.
        dialogType = DialogTypeInfo.DialogLogout
        val modalTitle = getString(R.string._50_04C_001)
        val textDo = getString(R.string._50_04C_002)

        showCustomModal(ModalType.WhiteButton2, title = modalTitle, runBtnText = textDo)

        // トラッキング
        AnalyticsDataCollector.displayScreen(ScreenKind.Logout)
    }

    /**
     * A WhiteButton5 modal with a bulleted style but no messages; of the two strings, the first
     * becomes the checkbox title and the second the run button text.
     */
    private fun displayAccountDeleteDialog() {
        dialogType = DialogTypeInfo.DialogDelete

        val confirmDialogTitle = getString(R.string._50_04D_001)
        val confirmDialogSubTitle = Utils.formatCustom(getString(R.string._50_04D_002), getString(R.string._Glossary_018))
        val confirmDialogMessages = arrayOf(
            getString(R.string._50_04D_009),
            getString(R.string._50_04D_010)
        )
        // onCheck reports a tap on this checkbox only while the custom modal's flag is true.
        showCustomModal(ModalType.WhiteButton5, title = confirmDialogTitle, subTitle = confirmDialogSubTitle, bulletedType = BulletedType.Bullet, messages = arrayOf(), checkBoxTitle = confirmDialogMessages[0], runBtnText = confirmDialogMessages[1])

        // トラッキング
        AnalyticsDataCollector.displayScreen(ScreenKind.Delete)
    }

    private fun displayAccountIntegrationDialog() {
        // Linking already running, or an account move already running, shows a blocking black
        // modal instead. dialogType then becomes that error's type, not DialogIntegration.
        if (viewModel.isRunningAccountIntegration()) {
            showRunningIntegrationErrorDialog()
            return
        }
        if (viewModel.isRunningAccountMoving()) {
            showRunningMovingErrorDialog()
            return
        }

        // With DialogIntegration, pressing Do sets execAccountIntegration, logs out, and a
        // successful logout then opens LoginActivity instead of closing.
        dialogType = DialogTypeInfo.DialogIntegration

        val textTitle = getString(R.string._50_04H_001)
        val textMsg = Utils.formatCustom(getString(R.string._50_04H_002), getString(R.string._Glossary_002))
        val textDo = getString(R.string._50_04H_003)

        showCustomModal(ModalType.WhiteButton3, title = textTitle, subTitle = textMsg, runBtnText = textDo)

        // トラッキング
        AnalyticsDataCollector.displayScreen(ScreenKind.Integration)
    }

    /* 確認ダイアログ：DO */
    override fun onBtnWhiteDo(sender: Any) {
        // Analytics is logged first, while dialogType still names the dialog being answered, and
        // then both modals are hidden.
        dialogLoggingButtonDo()
        viewModel.isShownCustomModal.set(false)
        viewModel.isShownCustomScrollModal.set(false)

        // For the Facebook export confirmations, Do opens the export/import screen instead of
        // logging out. The logout or linking step is only reached through onForceBtnWhiteDo.
        if (dialogType == DialogTypeInfo.DialogActivityRecordExportConfirmationByLogout || dialogType == DialogTypeInfo.DialogActivityRecordExportConfirmationByIntegration) {
            // アクティビティ記録のエクスポート
            val intent = Intent(this, ActivityRecordExportImportActivity::class.java)
            exportImportActivityLauncher.launch(
                intent,
                ActivityOptionsCompat.makeCustomAnimation(this.baseContext, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit)
            )
        } else {
            // The view model calls run on Dispatchers.Default. Their results come back as events,
            // and receiveLogoutResult and receiveDeleteAccountResult move to the main thread
            // before touching views.
            CoroutineScope(Dispatchers.Default).launch {
                if (dialogType == DialogTypeInfo.DialogDelete) {
                    viewModel.isShownIndicator.set(true)
                    // When deleteAccountInfo returns false the coroutine ends here and no logout
                    // is tried. The indicator stays set unless a result handler clears it.
                    if (!viewModel.deleteAccountInfo()) return@launch
                }

                // The linking flag is set before logout starts; receiveLogoutResult clears it
                // whether the logout succeeds or fails.
                if (dialogType == DialogTypeInfo.DialogIntegration) {
                    // アカウント連携　実施中フラグを設定
                    viewModel.execAccountIntegration = true
                }

                // ログイン状態の時のみログアウトを行う
                if (viewModel.isLogin) {
                    // The logout only runs when the user is logged in. Otherwise nothing is called
                    // here, and the indicator is not turned on by this branch.
                    viewModel.isShownIndicator.set(true)
                    viewModel.logout()
                }
            }
        }
    }

    /* ログアウト確認ダイアログ：Cancel */
    override fun onBtnWhiteCancel(sender: Any) {
        // The back handler also calls this method when the scroll modal is open.
        didCancelBtn()
    }

    /* アクティビティ記録エクスポート案内メッセージダイアログ：強制実行 */
    override fun onForceBtnWhiteDo(sender: Any) {
        // Hides the scroll modal and then opens the normal confirmation for the same action.
        // displayLogoutDialog or displayAccountIntegrationDialog replaces dialogType, so the next
        // Do press runs the real logout or linking.
        viewModel.isShownCustomScrollModal.set(false)

        // トラッキング
        AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.ActivityRecordExportImport.ActivityRecordExportConfirmationDialog.ForceRun.id)

        // Any other dialogType only hides the modal and reports the tap.
        if (dialogType == DialogTypeInfo.DialogActivityRecordExportConfirmationByLogout) {
            displayLogoutDialog()
        } else if (dialogType == DialogTypeInfo.DialogActivityRecordExportConfirmationByIntegration) {
            displayAccountIntegrationDialog()
        }
    }

    /* 確認ダイアログ：Cancel */
    private fun didCancelBtn() {
        // Logs the cancel with the current dialogType, hides both modals, and sets screenID back
        // to the base screen, because a scroll modal or an error dialog may have changed it.
        dialogLoggingButtonCancel()
        viewModel.isShownCustomModal.set(false)
        viewModel.isShownCustomScrollModal.set(false)

        selectScreenIDFromExistXLog()
        AnalyticsDataCollector.displayScreen(screenID.id)
    }

    /* 確認ダイアログ：チェックボックス */
    override fun onCheck(sender: Any, isChecked: Boolean) {
        // Ignores checkbox events that arrive while the custom modal's flag is false.
        if (!viewModel.isShownCustomModal.get()!!) return

        AnalyticsDataCollector.tapped(
            AnalyticsDataCollector.currentScreenID,
            ButtonKind.Configuration.LogoutConfirmDialogTapKind.ButtonDeleteCheck.id
        )
    }

    /* BlackのダイアログのOKボタンが押下された場合の処理 */
    override fun onBtnBlack(sender: Any) {
        didBlackBtn()
    }

    /* BlackのダイアログのOKボタンが押下された場合の処理 */
    private fun didBlackBtn() {
        // The dialog type decides what OK does. The token, user-delete and need-login errors close
        // this screen with a matching error type for the caller. The running-linking and moving
        // errors only dismiss the modal and report the base screen again. Any other dialogType
        // does nothing, so the modal stays open.
        if (dialogType == DialogTypeInfo.DialogToken) {
            closeView(result = false, errorType = X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR)
        } else if (dialogType == DialogTypeInfo.DialogUserDelete) {
            viewModel.isShownCustomModal.set(false)
            closeView(result = false, errorType = X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR)
        } else if (dialogType == DialogTypeInfo.DialogRunningIntegration) {
            // トラッキング
            AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.Configuration.LogoutConfirmDialogTapKind.ButtonRunningIntegrationOK.id)
            viewModel.isShownCustomModal.set(false)
            selectScreenIDFromExistXLog()
            AnalyticsDataCollector.displayScreen(screenID.id)
        } else if (dialogType == DialogTypeInfo.DialogMovingIntegration) {
            // トラッキング
            AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.Configuration.ErrorModal.OK.id)
            viewModel.isShownCustomModal.set(false)
            selectScreenIDFromExistXLog()
            AnalyticsDataCollector.displayScreen(screenID.id)
        } else if (dialogType == DialogTypeInfo.DialogNeedLogin) {
            // トラッキング
            AnalyticsDataCollector.tapped(AnalyticsDataCollector.currentScreenID, ButtonKind.Configuration.ErrorModal.OK.id)
            viewModel.isShownCustomModal.set(false)
            closeView(result = false, errorType = X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR)
        }
    }

    /* 画面を閉じる */
    private fun closeView(result: Boolean = true, errorType: X_APP_SERVER_ERROR_TYPE? = null, logout: Boolean = false, accountDelete: Boolean = false, accountIntegration: Boolean = false, pushBack: Boolean = false, systemError: SystemError? = null) {
        // Every outcome goes into one result intent under the UserInfoConfigResultKey keys.
        // Example: didBackBtn calls closeView() with no arguments, which gives Result true, no
        // error type, and all of the logout, delete, linking and back flags false.
        val resultIntent = Intent().apply {
            this.putExtra(UserInfoConfigResultKey.Result.value, result)
            this.putExtra(UserInfoConfigResultKey.ErrorType.value, errorType)
            this.putExtra(UserInfoConfigResultKey.IsLogout.value, logout)
            this.putExtra(UserInfoConfigResultKey.IsAccountDelete.value, accountDelete)
            this.putExtra(UserInfoConfigResultKey.IsAccountIntegration.value, accountIntegration)
            this.putExtra(UserInfoConfigResultKey.IsPushBack.value, pushBack)
            // The system error is added only when present, under the literal key "SystemError",
            // the same key that loginLauncher reads from LoginActivity.
            if (systemError != null) {
                this.putExtra("SystemError", systemError)
            }
        }

        // RESULT_OK is returned even for failures, so the caller has to read the Result and
        // ErrorType extras to tell them apart. setResult runs before finish so the intent is
        // delivered.
        this.setResult(RESULT_OK, resultIntent)
        finish()

        // After deleting an account the screen closes with the no-move animation on both sides;
        // every other close uses the horizontal close animation.
        if (accountDelete) {
            UiUtils.overrideTransition(this, 1, R.anim.anim_horizontal_no_move, R.anim.anim_horizontal_no_move)
        } else {
            UiUtils.overrideTransition(this, 1, R.anim.anim_horizontal_close_enter, R.anim.anim_horizontal_close_exit)
        }
    }

    /**
     * Maps the dialog being cancelled to its analytics button ID. Both export-confirmation types
     * share one ID, and other dialog types log nothing.
     */
    private fun dialogLoggingButtonCancel() {
        when (dialogType) {
            DialogTypeInfo.DialogLogout -> {
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.currentScreenID,
                    ButtonKind.Configuration.LogoutConfirmDialogTapKind.ButtonLogoutCancel.id
                )
            }
            DialogTypeInfo.DialogDelete -> {
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.currentScreenID,
                    ButtonKind.Configuration.LogoutConfirmDialogTapKind.ButtonDeleteCancel.id
                )
            }
            DialogTypeInfo.DialogIntegration -> {
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.currentScreenID,
                    ButtonKind.Configuration.LogoutConfirmDialogTapKind.ButtonIntegrationCancel.id
                )
            }
            DialogTypeInfo.DialogActivityRecordExportConfirmationByLogout, DialogTypeInfo.DialogActivityRecordExportConfirmationByIntegration -> {
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.currentScreenID,
                    ButtonKind.ActivityRecordExportImport.ActivityRecordExportConfirmationDialog.Cancel.id
                )
            }
            else -> {}
        }
    }

    /**
     * The Do-button counterpart of dialogLoggingButtonCancel; both export-confirmation types are
     * logged as the export button.
     */
    private fun dialogLoggingButtonDo() {
        when (dialogType) {
            DialogTypeInfo.DialogLogout -> {
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.currentScreenID,
                    ButtonKind.Configuration.LogoutConfirmDialogTapKind.ButtonLogoutDo.id
                )
            }
            DialogTypeInfo.DialogDelete -> {
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.currentScreenID,
                    ButtonKind.Configuration.LogoutConfirmDialogTapKind.ButtonDeleteDo.id
                )
            }
            DialogTypeInfo.DialogIntegration -> {
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.currentScreenID,
                    ButtonKind.Configuration.LogoutConfirmDialogTapKind.ButtonIntegrationDo.id
                )
            }
            DialogTypeInfo.DialogActivityRecordExportConfirmationByLogout, DialogTypeInfo.DialogActivityRecordExportConfirmationByIntegration -> {
                AnalyticsDataCollector.tapped(
                    AnalyticsDataCollector.currentScreenID,
                    ButtonKind.ActivityRecordExportImport.ActivityRecordExportConfirmationDialog.Export.id
                )
            }
            else -> {}
        }
    }

    override fun onBtnBack(view: View) {
        didBackBtn()
    }

    /**
     * Logs the back tap against the current screenID and then closes with the default success
     * result.
     */
    private fun didBackBtn() {
        loggingBackEvent()
        closeView()
    }

    private fun loggingBackEvent() {
        AnalyticsDataCollector.tapped(screenID.id, ButtonKind.Configuration.EditUserNameTapKind.ButtonBack.id)
    }

    /**
     * Rebuilds a modal from its saved copy by passing its fields to the full overload.
     */
    private fun showCustomModal(s: SavedCustomModal) {
        showCustomModal(s.type, s.title, s.subTitle, s.bulletedType, s.messages, s.checkBoxTitle)
    }

    /**
     * Off the main thread, it re-posts itself to Dispatchers.Main and returns. On the main thread,
     * it fills the modal, sets the visibility flag, and then records what was shown so
     * onSaveInstanceState can store it.
     */
    private fun showCustomModal(
        type: ModalType,
        title: String,
        subTitle: String = "",
        bulletedType: BulletedType = BulletedType.WithoutBulleted,
        messages: Array<String> = arrayOf(),
        checkBoxTitle: String = "",
        runBtnText: String = "",
    ) {
        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                showCustomModal(type, title, subTitle, bulletedType, messages, checkBoxTitle)
            }
            return
        }
        // The content is set before the flag, so the modal already has its text when it becomes
        // visible.
        settingCustomModal(type, title, subTitle, bulletedType, messages, checkBoxTitle, runBtnText)
        viewModel.isShownCustomModal.set(true)
        // This overwrites the previous record; only the most recent modal can be restored.
        lastCustomModalShown = SavedCustomModal(type, title, subTitle, bulletedType, messages, checkBoxTitle, runBtnText)
    }

    /**
     * Fills the modal's views from a saved copy without showing it; onCreate uses this to prepare
     * the modal before deciding whether to re-show it.
     */
    private fun settingCustomModal(s: SavedCustomModal) {
        settingCustomModal(s.type, s.title, s.subTitle, s.bulletedType, s.messages, s.checkBoxTitle)
    }

    /**
     * Same main-thread rule as showCustomModal. It also moves screenID to displayScreenID, so
     * later taps are reported against the modal until a cancel or Do sets it back.
     */
    private fun showScrollModal(type: ModalTypeScroll, title: String, scrollMessage: String, buttonTitle: String,
                                cancelButtonTitle: String, forceRunButtonTitle: String, displayScreenID: ScreenKind) {
        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                showScrollModal(type, title, scrollMessage, buttonTitle, cancelButtonTitle, forceRunButtonTitle, displayScreenID)
            }
            return
        }

        binding.userInfoConfigCustomScrollModal.let { customModal ->
            customModal.type = type
            customModal.setTitle(title)
            customModal.setScrollMessage(scrollMessage)
            customModal.setRunBtnText(buttonTitle)
            customModal.setCancelBtnText(cancelButtonTitle)
            customModal.setForceRunBtnText(forceRunButtonTitle)
            // Each call adds another ScrollModalPreDrawListener to the modal's view tree observer.
            customModal.viewTreeObserver.addOnPreDrawListener(ScrollModalPreDrawListener(customModal))
        }
        viewModel.isShownCustomScrollModal.set(true)

        // トラッキング
        screenID = displayScreenID
        AnalyticsDataCollector.displayScreen(displayScreenID)
    }

    /**
     * Only sets the modal's content; whether it is visible depends on
     * viewModel.isShownCustomModal.
     */
    private fun settingCustomModal(
        type: ModalType,
        title: String,
        subTitle: String = "",
        bulletedType: BulletedType = BulletedType.WithoutBulleted,
        messages: Array<String> = arrayOf(),
        checkBoxTitle: String = "",
        runBtnText: String = ""
    ) {
        binding.userInfoConfigCustomModal.let { customModal ->
            customModal.type = type
            customModal.setTitle(title)
            customModal.setSubTitle(subTitle)
            customModal.setMsg(bulletedType, messages)
            customModal.setCheckBoxTitle(checkBoxTitle)
            customModal.setRunBtnText(runBtnText)
        }
    }

    /**
     * Toasts must be shown from the main thread, so a call from another thread is re-posted to
     * Dispatchers.Main. The toast is anchored to the settings list, and toastCode is passed
     * through to UiUtils.showToast.
     */
    private fun showErrorMessage(message: String, toastCode: ScreenKind) {
        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                showErrorMessage(message, toastCode)
            }
            return
        }
        UiUtils.showToast(this, binding.settingRycyclerView, message, toastCode)
    }

    /**
     * Moves itself to the main thread first, and then always clears the indicator and the linking
     * flag. On success, a linking flow (dialogType DialogIntegration) goes on to LoginActivity,
     * and any other flow closes with logout set to true.
     */
    private fun receiveLogoutResult(result: Boolean, errorInfo: List<String>) {

        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                receiveLogoutResult(result, errorInfo)
            }
            return
        }

        viewModel.isShownIndicator.set(false)

        // アカウント連携 実施中フラグを解除
        viewModel.execAccountIntegration = false

        if (result) {
            // LoginActivity gets the source user and Cognito IDs from the view model; its result
            // is handled in loginLauncher.
            if (dialogType == DialogTypeInfo.DialogIntegration) {
                val intent = Intent(this, LoginActivity::class.java).apply {
                    this.putExtra("INTENT_VIEW_TYPE", TextInputViewType.USER_NAME.ordinal) // プロフィール変更
                    this.putExtra(LoginIntentKey.FromView.value, LoginTransitionSource.UserInfoConfig)
                    this.putExtra(LoginIntentKey.IntegrationSourceUserUID.value, viewModel.integrationSourceUserUID)
                    this.putExtra(LoginIntentKey.IntegrationSourceCognitoUID.value, viewModel.integrationSourceCognitoUID)
                }
                loginLauncher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(this.baseContext, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit))
            } else {
                closeView(logout = true)
            }
        } else {
            LogUtil.log(
                this::class.java.simpleName,
                "receiveLogoutResult",
                "ログアウトに失敗しました。",
                LogUtil.LogLevel.ERROR
            )
            // errorInfo is read as [code or resource name, error type raw value]. Any other size
            // gives a generic toast. Example: a second element equal to
            // SERVER_REFRESH_TOKEN_ERROR.rawValue sets DialogToken and shows a black modal, and
            // its OK then closes the screen with that error type.
            if (errorInfo.size != 2) {
                val message = getString(R.string._50_02A_T_001)
                showErrorMessage(message, ScreenKind.LogoutErrorToast)
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_LOGOUT)
                val message = (getString(R.string._50_04H_T1_001))
                showErrorMessage(message, ScreenKind.LogoutErrorToast)
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
                dialogType = DialogTypeInfo.DialogToken
                showCustomModal(type = ModalType.BlackButton3, title = Utils.loginSNSTypeString, messages = arrayOf(getString(R.string._31_07B_002)))
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
                dialogType = DialogTypeInfo.DialogUserDelete
                showCustomModal(type = ModalType.BlackButton3, title = getString(R.string._31_07A_001), messages = arrayOf(getString(R.string._31_07A_002)))
            } else {
                // その他の例外処理が発生した場合、システムエラー表示
                val error = X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_USER_INFO_VIEW
                val type = "2"
                // An error type not listed above closes the screen with a system error built from
                // errorInfo[0] and a detail string. This detail differs from the delete path only
                // in its type value.
                closeView(result = false, systemError = SystemError(errorInfo[0], SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2.format(error.rawValue, type)))
            }
        }
    }

    /**
     * Uses the same main-thread hop and the same errorInfo layout as receiveLogoutResult. Here,
     * though, errorInfo[0] for a normal error and for a deleted user is a string resource name,
     * resolved through UiUtils.getStringResourceByName.
     */
    private fun receiveDeleteAccountResult(result: Boolean, errorInfo: List<String>) {
        if (!Utils.isMainThread(this)) {
            CoroutineScope(Dispatchers.Main).launch {
                receiveDeleteAccountResult(result, errorInfo)
            }
            return
        }

        viewModel.isShownIndicator.set(false)

        // A successful deletion closes the screen with accountDelete set to true, which also
        // chooses the no-move close animation.
        if (result) {
            closeView(accountDelete = true)
        } else {
            LogUtil.log(
                this::class.java.simpleName,
                "receiveDeleteAccountResult",
                "アカウント削除に失敗しました。",
                LogUtil.LogLevel.ERROR
            )
            if (errorInfo.size != 2) {
                AnalyticsDataCollector.serverConnectError(ErrorCode.ERROR_FAIL_DELETE_ACCOUNT)
                showDeleteErrorToast(getString(R.string._50_04A_T1_001))
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NORMAL_ERROR.rawValue) {
                val name = errorInfo[0]
                val message = UiUtils.getStringResourceByName(this, name)
                showDeleteErrorToast(message)
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_REFRESH_TOKEN_ERROR.rawValue) {
                dialogType = DialogTypeInfo.DialogToken
                showCustomModal(type = ModalType.BlackButton3, title = Utils.loginSNSTypeString, messages = arrayOf(getString(R.string._31_07B_002)))
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_DELETEUSER_ERROR.rawValue) {
                dialogType = DialogTypeInfo.DialogUserDelete
                showCustomModal(type = ModalType.BlackButton3, title = UiUtils.getStringResourceByName(this, errorInfo[0]), messages = arrayOf(getString(R.string._31_07A_002)))
            } else if (errorInfo[1] == X_APP_SERVER_ERROR_TYPE.SERVER_NEED_LOGIN_ERROR.rawValue) {
                // screenID is changed before the modal opens, so the OK tap in didBlackBtn is
                // reported against the need-login dialog.
                screenID = ScreenKind.ConfigurationNeedLoginErrorDialog
                AnalyticsDataCollector.displayScreen(screenID.id)

                dialogType = DialogTypeInfo.DialogNeedLogin
                showCustomModal(type = ModalType.BlackButton3, title = Utils.loginSNSTypeString, messages = arrayOf(getString(R.string._31_07B_002)))
            } else {
                // その他の例外処理が発生した場合、システムエラー表示
                val error = X_APP_SYSTEM_ERROR_VIEW.SYSTEM_ERROR_VIEW_USER_INFO_VIEW
                val type = "1"
                closeView(result = false, systemError = SystemError(errorInfo[0], SYSTEM_ERROR_DETAIL_FORMAT_DETAIL_2.format(error.rawValue, type)))
            }
        }
    }

    /**
     * Reports the current screenID through the ScreenKind overload of displayScreen, and then
     * shows the toast under DeleteErrorToast.
     */
    private fun showDeleteErrorToast(message: String) {
        AnalyticsDataCollector.displayScreen(screenID)
        showErrorMessage(message, ScreenKind.DeleteErrorToast)
    }

    /**
     * Shared by the linking dialog and the export/import row. It sets dialogType so didBlackBtn
     * treats OK as a plain dismiss, and it moves screenID to the error screen until then.
     */
    private fun showRunningIntegrationErrorDialog() {
        dialogType = DialogTypeInfo.DialogRunningIntegration
        showCustomModal(type = ModalType.BlackButton3, title = getString(R.string._31_15_001), messages = arrayOf(getString(R.string._31_15_002)))

        screenID = ScreenKind.RunningIntegration
        AnalyticsDataCollector.displayScreen(screenID.id)
    }

    /**
     * Same pattern as the running-linking error, for an account move in progress; OK goes through
     * the DialogMovingIntegration branch of didBlackBtn.
     */
    private fun showRunningMovingErrorDialog() {
        dialogType = DialogTypeInfo.DialogMovingIntegration
        showCustomModal(type = ModalType.BlackButton3, title = getString(R.string._31_22_001), messages = arrayOf(getString(R.string._31_22_002)))

        screenID = ScreenKind.ConfigurationMovingErrorDialog
        AnalyticsDataCollector.displayScreen(screenID.id)
    }

    /**
     * The tapped position is compared with the UserInfoConfigCellPosition values. A position
     * matching none of them, such as the info row or a footer, does nothing. Each matching row
     * reports its tap against the current screenID before acting.
     */
    override fun onItemClick(position: Int) {
        // ユーザー名編集ボタン
        if (position == UserInfoConfigCellPosition.NickName.value) {
            // トラッキング
            AnalyticsDataCollector.tapped(
                screenID.id,
                ButtonKind.Configuration.EditUserNameTapKind.TapUserNameEdit.id
            )
            val intent = Intent(this, TextInputActivity::class.java).apply {
                this.putExtra("INTENT_VIEW_TYPE", TextInputViewType.USER_NAME.ordinal) // プロフィール変更
            }
            // The edited name returns through transitionLauncher, which updates rows 0 and 1 or
            // shows an error toast.
            transitionLauncher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(this.baseContext, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit))
        }
        // 距離表示ボタン
        else if (position == UserInfoConfigCellPosition.Distance.value) {
            // トラッキング
            AnalyticsDataCollector.tapped(
                screenID.id,
                ButtonKind.Configuration.EditUserNameTapKind.TapDistance.id
            )
            val intent = Intent(this, ActivityRecordConfigActivity::class.java)
            // On return, activityResultLauncher refreshes the distance row.
            activityResultLauncher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(this.baseContext, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit))
        }
        // ログアウトボタン
        else if (position == UserInfoConfigCellPosition.Logout.value) {
            // トラッキング
            AnalyticsDataCollector.tapped(
                screenID.id,
                ButtonKind.Configuration.EditUserNameTapKind.TapUserLogout.id
            )

            // For Facebook logins, the export confirmation scroll modal comes first. dialogType is
            // set to the ByLogout variant so that Do opens the export screen and the force button
            // continues to the logout dialog.
            val isSNSTypeFacebook = Utils.isLoginSNSTypeFacebook()
            if (isSNSTypeFacebook) {
                dialogType = DialogTypeInfo.DialogActivityRecordExportConfirmationByLogout

                val confirmDialogTitle = Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_22C_001))
                val confirmDialogSubTitle = Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_22C_002))
                val runText = MainApplication.context.getString(R.string._50_22C_003)
                val cancelText = MainApplication.context.getString(R.string._50_22C_004)
                val forceRunButtonText = MainApplication.context.getString(R.string._50_22C_005)

                showScrollModal(type = ModalTypeScroll.WhiteButton4, title = confirmDialogTitle, scrollMessage = confirmDialogSubTitle,
                    buttonTitle = runText, cancelButtonTitle = forceRunButtonText, forceRunButtonTitle = cancelText,
                    displayScreenID = ScreenKind.ActivityRecordExportConfirmationDialog)
            } else {
                displayLogoutDialog()
            }
        }
        // アカウント削除ボタン
        else if (position == UserInfoConfigCellPosition.Delete.value) {
            // トラッキング
            AnalyticsDataCollector.tapped(
                screenID.id,
                ButtonKind.Configuration.EditUserNameTapKind.TapUserDelete.id
            )
            displayAccountDeleteDialog()
        }
        // アカウント連携ボタン
        else if (position == UserInfoConfigCellPosition.AccountIntegration.value) {
            // トラッキング
            AnalyticsDataCollector.tapped(
                screenID.id,
                ButtonKind.Configuration.EditUserNameTapKind.TapAccountIntegration.id
            )

            // The same detour as for logout, with the ByIntegration variant, so that the force
            // button continues to displayAccountIntegrationDialog and its running checks.
            val isSNSTypeFacebook = Utils.isLoginSNSTypeFacebook()
            if (isSNSTypeFacebook) {
                dialogType = DialogTypeInfo.DialogActivityRecordExportConfirmationByIntegration

                val confirmDialogTitle = Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_22D_001))
                val confirmDialogSubTitle = Utils.stringFormatCustom(MainApplication.context.getString(R.string._50_22D_002))
                val runText = MainApplication.context.getString(R.string._50_22D_003)
                val cancelText = MainApplication.context.getString(R.string._50_22D_004)
                val forceRunButtonText = MainApplication.context.getString(R.string._50_22D_005)

                showScrollModal(type = ModalTypeScroll.WhiteButton4, title = confirmDialogTitle, scrollMessage = confirmDialogSubTitle,
                    buttonTitle = runText, cancelButtonTitle = forceRunButtonText, forceRunButtonTitle = cancelText,
                    displayScreenID = ScreenKind.ActivityRecordExportConfirmationDialog)
            } else {
                displayAccountIntegrationDialog()
            }
        }
        // エクスポート・インポートボタン
        else if (position == UserInfoConfigCellPosition.ExportImport.value) {
            // トラッキング
            AnalyticsDataCollector.tapped(
                screenID.id,
                ButtonKind.Configuration.EditUserNameTapKind.TapExportImport.id
            )
            // Export/import is blocked by the same two running checks as linking, and shows the
            // same error modals.
            if (viewModel.isRunningAccountIntegration()) {
                showRunningIntegrationErrorDialog()
                return
            }
            if (viewModel.isRunningAccountMoving()) {
                showRunningMovingErrorDialog()
                return
            }

            // アクティビティ記録のエクスポート
            val intent = Intent(this, ActivityRecordExportImportActivity::class.java)
            exportImportActivityLauncher.launch(
                intent,
                ActivityOptionsCompat.makeCustomAnimation(
                    this.baseContext, R.anim.anim_horizontal_open_enter, R.anim.anim_horizontal_open_exit)
            )
        }
    }

    /**
     * The adapter takes its count and rows straight from rowItems, so the list on screen always
     * matches this fixed list.
     */
    override fun getItemCount(): Int {
        return rowItems.count()
    }

    override fun getItem(position: Int): UserInfoRowItem {
        return rowItems[position]
    }

    /**
     * The view type is the row type's ordinal, so reordering UserInfoConfigRowType changes the
     * numbers the adapter receives for each view type.
     */
    override fun getItemViewType(position: Int): Int {
        return rowItems[position].rowType.ordinal
    }

    /**
     * Created in a property initializer, so it is registered while the activity is being
     * constructed; the Activity Result API needs registration before the activity reaches STARTED.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A result other than RESULT_OK from the activity-record settings screen is ignored, and
        // the distance row keeps its text.
        if (it.resultCode != RESULT_OK) return@registerForActivityResult

        viewModel.loggingScreen()

        // The system error is read from the data returned by the child screen.
        val systemError = Utils.getSystemError(it.data)

        // 親が子から戻り、システムエラー発生した際の処理
        if (it.data != null && systemError != null) {
            // システムエラー表示
            LogUtil.log(
                "ConfigurationCompose",
                "rememberActivitySettingActivityResult",
                "[${Exception().stackTrace[0].lineNumber}]: show system error",
                LogUtil.LogLevel.ERROR
            )
            // A system error from the child closes this screen with that error and also passes the
            // code and detail to the view model.
            closeView(result = false, systemError = systemError)
            viewModel.showSystemError(systemError.errorCode, systemError.errorDetail)
        }

        // A null p, the normal return with no system error, refreshes the distance row from the
        // view model's current unit type.
        notifyClose(systemError)
    }

    // ユーザー名が変更された時に行う
    private fun notifyCloseText(result: Boolean, userName: String, errorType: X_APP_SERVER_ERROR_TYPE?) {
        // 親が子から戻った時に戻り値の内容でエラーが発生した際の処理
        if (errorType != null) {
            // An error type from the name screen closes this screen with it. The list update and
            // toast below still run afterward.
            closeView(result = false, errorType = errorType)
        }

        updateList(isUpdatedUserName = result)

        if (!result) {
            // The MessageStr text from the child is used as the toast message, with a fixed string
            // when the child sent none.
            val message = if (userName == "") getString(R.string._50_04A_T2_001) else userName
            showErrorMessage(message, ScreenKind.ChangeUserNameErrorToast)
        }
    }

    // 距離表示が変更された時に行う
    private fun notifyClose(p: SystemError?) {
        if (p?.errorCode != "") {
            updateList(isUpdatedDistance = true)
        } else {
            closeView(result = false)
        }
    }

    /**
     * Handles the result of the name-edit screen. A RESULT_OK return first resets and reports the
     * base screen, and then reads the success flag, message, error type and system error from the
     * returned intent.
     */
    private val transitionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult

        // 画面遷移
        selectScreenIDFromExistXLog()
        AnalyticsDataCollector.displayScreen(screenID.id)

        val intent = result.data ?: return@registerForActivityResult

        val isSuccess = intent.getBooleanExtra(TextInputResultKey.Rusult.value, false)
        val userName = intent.getStringExtra(TextInputResultKey.MessageStr.value).orEmpty()
        // Uses the typed getSerializableExtra on API 33 and above and the deprecated untyped one
        // with a safe cast below it. A missing extra gives null either way.
        val errorType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                TextInputResultKey.ErrorType.value,
                X_APP_SERVER_ERROR_TYPE::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(TextInputResultKey.ErrorType.value) as? X_APP_SERVER_ERROR_TYPE
        }

        // A system error closes the screen, and notifyCloseText still runs afterward with the
        // other extras.
        val systemError = Utils.getSystemError(intent)
        if (systemError != null) {
            LogUtil.log(
                "UserInfoConfigActivity",
                "transitionLauncher",
                "[${Exception().stackTrace[0].lineNumber}]: show system error",
                LogUtil.LogLevel.ERROR
            )
            closeView(result = false, systemError = systemError)
        }

        notifyCloseText(isSuccess, userName, errorType)
    }

    /**
     * Handles the return from LoginActivity during account linking. Every path closes with
     * accountIntegration set to true. The order of checks is: system error, then the back-button
     * return, then the login success flag.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult

        // 画面遷移
        AnalyticsDataCollector.displayScreen(screenID.id)

        val intent = result.data ?: return@registerForActivityResult

        val isLoginSuccess = intent.getBooleanExtra(LoginResultKey.Result.value, false)
        val isPushBack = intent.getBooleanExtra(LoginResultKey.isPushBack.value, false)
        // Same API 33 split as the serializable reads, here for the Parcelable SystemError under
        // the literal "SystemError" key.
        val systemError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "SystemError",
                SystemError::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<SystemError>("SystemError")
        }
        if (systemError != null) {
            // ログイン時にシステムエラーが発生した場合
            closeView(result = false, accountIntegration = true, systemError = systemError)
        } else if (isPushBack) {
            // 端末のバックボタンが押された場合
            closeView(result = false, accountIntegration = true, pushBack = true)
        } else {
            // A failed login closes with result false. A successful login closes with the default
            // result true.
            if (!isLoginSuccess) {
                // ログイン失敗
                closeView(result = false, accountIntegration = true)
            } else {
                closeView(accountIntegration = true)
            }
        }
    }
    /**
     * Only ActivityConfigUnitType.Meter picks the first label; every other unit type shows the
     * second.
     */
    private fun getDistance(): String {
        return when (viewModel.activityConfigUnitType) {
            ActivityConfigUnitType.Meter -> MainApplication.context.getString(R.string._50_04A_014)
            else -> MainApplication.context.getString(R.string._50_04A_015)
        }
    }

    /**
     * Handles the return from the export/import screen, which is opened from its row or from Do on
     * a Facebook export confirmation.
     */
    private val exportImportActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A return without RESULT_OK, or with no data, leaves the screen as it is, including the
        // screenID that was in use before.
        if (it.resultCode != RESULT_OK) return@registerForActivityResult

        val intent = it.data ?: return@registerForActivityResult

        // A system error closes the screen with result false. An error type found afterward closes
        // it with result true.
        val systemError = Utils.getSystemError(intent)
        if (systemError != null) {
            LogUtil.log(
                "UserInfoConfigActivity",
                "exportImportActivityLauncher",
                "[${Exception().stackTrace[0].lineNumber}]: show system error",
                LogUtil.LogLevel.ERROR
            )
            closeView(result = false, systemError = systemError)
        }

        val errorType = intent.getSerializable(UserInfoConfigResultKey.ErrorType.value, X_APP_SERVER_ERROR_TYPE::class.java)
        if (errorType != null) {
            closeView(result = true, errorType = errorType)
        }

        // 画面遷移
        selectScreenIDFromExistXLog()
        // Sets screenID back to the base screen, since the export confirmation scroll modal had
        // changed it.
        AnalyticsDataCollector.displayScreen(screenID.id)
    }

    /**
     * Back presses are handled in order of priority. While the indicator shows they are ignored.
     * An open custom modal gets its cancel or OK action depending on its type, an open scroll
     * modal is cancelled, and otherwise the screen closes.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewModel.isShownIndicator.get() == true) {
                return
            }
            if (viewModel.isShownCustomModal.get() == true) {
                // WhiteButton2, 3 and 5 confirmations treat back as Cancel; BlackButton1 and 3
                // treat it as OK. Any other modal type ignores back and stays open.
                when (binding.userInfoConfigCustomModal.type) {
                    ModalType.WhiteButton2,
                    ModalType.WhiteButton3,
                    ModalType.WhiteButton5 -> didCancelBtn()
                    ModalType.BlackButton1,
                    ModalType.BlackButton3 -> didBlackBtn()
                    else -> {}
                }
                return
            }

            // The scroll modal is checked after the custom modal, so if both flags are set, back
            // only handles the custom modal.
            if (viewModel.isShownCustomScrollModal.get() == true) {
                onBtnWhiteCancel("")
                return
            }

            didBackBtn()
        }
    }
}
