/*
 * Shows the camera's log-recording options as toggle rows, lets the user change them and writes
 * them to the camera over Bluetooth. The rows come from the top-level cameraLogRecRowItems list,
 * and their order gives the adapter positions. getItem copies check states from the view model's
 * cache into those row objects whenever a row is requested, and onItemClick writes taps back to
 * the cache and refreshes the affected range. Apply shows the indicator and asks the view model to
 * send the settings. Results arrive on viewModel.event, and handleNotification routes them to
 * close the screen or show the error modal.
 */
package com.elsadex.xapp.ui.camera_setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BtWriteResult
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.CameraSettingSetProcessState
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.LogSettingBit
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.ErrorCode
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.CustomIndicator
import com.elsadex.xapp.ui.common.CustomModal
import com.elsadex.xapp.ui.common.CustomModalDelegate
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Defines every row in display order, and positions in this list are used directly as adapter
 * positions by onItemClick, getItem, getType and loggingSelectRow. Rows other than Item and
 * ItemAll carry LogSettingBit.Other only to fill the field. The three rows whose parentItemId is
 * the shooting-event string must sit directly after that parent, because onItemClick refreshes the
 * parent and the rows after it as one range. getItem mutates these row objects, so their check
 * fields are shared by every user of the list.
 */
var cameraLogRecRowItems: List<CameraLogRecRowItem> = listOf(
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Header,
        itemId = R.string._10_14A_002,
        logSettingBit = LogSettingBit.Other, // Dummy
        descriptionId = R.string._Glossary_019,
        cornerType = UiUtils.CornerType.TopCorner,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Footer,
        itemId = R.string._10_14A_017,
        logSettingBit = LogSettingBit.Other, // Dummy
        itemIdArg = R.string._Glossary_019,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.ItemAll,
        itemId = R.string._10_14A_020,
        logSettingBit = LogSettingBit.AllItems,
        isShowTopLine = false,
        cornerType = UiUtils.CornerType.AllCorner,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Separator,
        itemId = 0,
        logSettingBit = LogSettingBit.Other, // Dummy
        height = 16.dp,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Item,
        itemId = R.string._10_14A_021,
        logSettingBit = LogSettingBit.CameraId,
        descriptionId = R.string._10_14A_016,
        cornerType = UiUtils.CornerType.TopCorner,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Item,
        itemId = R.string._10_14A_006,
        logSettingBit = LogSettingBit.PowerOnOffEvent,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Item,
        itemId = R.string._10_14A_007,
        logSettingBit = LogSettingBit.ShootingEvent,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Item,
        parentItemId = R.string._10_14A_007,
        itemId = R.string._10_14A_023,
        logSettingBit = LogSettingBit.ShootingEventLensId,
        descriptionId = R.string._10_14A_024,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Item,
        parentItemId = R.string._10_14A_007,
        itemId = R.string._10_14A_008,
        logSettingBit = LogSettingBit.ShootingEventLocation,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Item,
        parentItemId = R.string._10_14A_007,
        itemId = R.string._10_14A_009,
        logSettingBit = LogSettingBit.ShootingEventSetting,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Item,
        itemId = R.string._10_14A_011,
        logSettingBit = LogSettingBit.FnKeyOperation,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Item,
        itemId = R.string._10_14A_013,
        logSettingBit = LogSettingBit.ImageTransfer,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Item,
        itemId = R.string._10_14A_014,
        logSettingBit = LogSettingBit.Thumbnail,
        cornerType = UiUtils.CornerType.BottomCorner,
    ),
    CameraLogRecRowItem(
        rowType = CameraSettingLogRecRowType.Separator,
        itemId = 0,
        logSettingBit = LogSettingBit.Other, // Dummy
        height = 24.dp,
    ),
)

class CameraSettingLogRecActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate,
    CustomModalDelegate, CameraSettingLogRecAdapterListener {

    private val className = javaClass.simpleName

    // Screen currently reported to analytics. loggingDisplayEvent replaces it, so once the error
    // modal is shown, tap events are attributed to the error screen rather than the entrance
    // screen.
    private lateinit var screenID: ScreenKind
    private lateinit var layoutRoot: CustomConstraintLayout
    private lateinit var screenTitleView: ScreenTitleView
    private lateinit var recyclerView: RecyclerView
    private lateinit var applyButton: Button
    private lateinit var indicatorView: CustomIndicator
    private lateinit var customModal: CustomModal

    private lateinit var viewModel: CameraSettingLogRecViewModel
    private var applying: Boolean = false

    val adapter: CameraSettingLogRecAdapter

    // Camera identifier taken from the launching intent. It is empty when the extra is missing,
    // and it is passed to the view model before anything else uses it.
    var cameraId = ""

    // The adapter is built at construction, so it exists before onCreate hands it to the
    // RecyclerView. screenID stays Unspecified until onCreate logs the entrance screen.
    init {
        this.screenID = ScreenKind.Unspecified
        adapter = CameraSettingLogRecAdapter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera_setting_log_rec)
        layoutRoot = findViewById(R.id.layoutRoot)
        screenTitleView = findViewById(R.id.screenTitleView)
        applyButton = findViewById(R.id.applyButton)
        indicatorView = findViewById(R.id.indicatorView)
        customModal = findViewById(R.id.customModal)

        loggingDisplayEvent(ScreenKind.CameraSettingLogRecEntrance)

        // Get args.
        cameraId = intent?.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value) ?: ""

        // ViewModel
        viewModel = CameraSettingLogRecViewModel()
        // The view model gets the camera id and is registered on the lifecycle before its event
        // stream is collected. Each event is handled on lifecycleScope, so collection ends when
        // the activity is destroyed.
        viewModel.initialize(cameraId)
        lifecycle.addObserver(viewModel.lifecycleStateFlow)
        lifecycleScope.launch {
            viewModel.event.collect { result ->
                handleNotification(result)
            }
        }

        // RecyclerView
        recyclerView = findViewById(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = linearLayoutManager
        // The adapter receives this activity as its CameraSettingLogRecAdapterListener.
        adapter.initAdapter(recyclerView, this)
        recyclerView.adapter = adapter

        // Custom Modal
        customModal.type = ModalType.BlackButton3
        customModal.delegate = this
        customModal.setTitle(applicationContext.getString(R.string._10_14C_001))
        customModal.setMsg(msgs = arrayOf(applicationContext.getString(R.string._10_14C_002)))

        // Restore condition
        if (savedInstanceState != null) {
            val procState = viewModel.procState
            if (procState == CameraSettingSetProcessState.ApplySuccess) {
                finishActivity()
            } else if (procState == CameraSettingSetProcessState.ApplyFailed) {
                showErrorModal()
            }
        } else {
            // Checked status control
            viewModel.resetState()

            // Start verification
            viewModel.displayContentVerification()

            // Display indicator view
            indicatorView.setVisibility(View.VISIBLE)
        }

        screenTitleView.setTitle("")

        screenTitleView.delegate = this

        applyButton.setSafeClickListener(::onPushApply)

        onBackPressedDispatcher.addCallback(onBackPressAction)

        // Display log setting balloon.
        if (intent?.getBooleanExtra(IntentKeyCameraControl.IS_VISIBLE_LOG_SETTING_BALLOON.value, false) == true) {
            AnalyticsDataCollector.displayLogSettingFromBalloon()
        }

    }


    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.bottomView)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.removeCustomEvent()
    }


    /**
     * BackPressedCallback
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        // Back is ignored while the indicator is visible, so an apply in progress cannot be left.
        // With the error modal open, back acts like its OK button; otherwise it cancels just as
        // the title bar's cancel does.
        override fun handleOnBackPressed() {
            if (indicatorView.visibility == View.VISIBLE) {
                return
            }
            if (customModal.visibility == View.VISIBLE) {
                didModalOKBtn()
                return
            }
            cancelAction()
        }
    }

    /**
     * onBtnCancel (ScreenTitleViewDelegate)
     */
    override fun onBtnCancel(v: View) {
        cancelAction()
    }

    /**
     * Cancel action
     */
    private fun cancelAction() {
        // Logs the cancel tap and closes the screen without sending anything to the camera.
        loggingTappedEvent(ButtonKind.CameraSetting.LogRec.Cancel)

        finishActivity()
    }

    /**
     * pushApply
     */
    internal fun onPushApply(v: Button) {
        // The cached check states are sent to analytics only when the cache is non-null; the apply
        // itself runs either way.
        loggingTappedEvent(ButtonKind.CameraSetting.LogRec.Apply)

        // Log Setting Analytics
        viewModel.allCheckStateFromCache?.let { checkValues ->
            AnalyticsDataCollector.tappedApplyLogSetting(checkValues)
        }

        // apply
        cameraApplyAction()
    }

    /**
     * Camera Apply Action
     */
    private fun cameraApplyAction() {
        // The indicator shown here blocks back presses until notificationSettingsCompletion or
        // notificationInitDisplay hides it.
        this.applying = true

        // Display indicator view
        indicatorView.visibility = View.VISIBLE

        // Bluetooth
        viewModel.setCameraLogSetting()
    }

    //region CustomModalDelegate
    override fun onBtnBlack(sender: Any) {
        didModalOKBtn()
    }

    // Shared by the modal's button and the back key. It resets the view model's state and then
    // closes with RESULT_OK, like every other exit.
    private fun didModalOKBtn() {
        loggingTappedEvent(ButtonKind.CameraSetting.ErrorModal.OK)

        viewModel.resetState()
        finishActivity()
    }
    //endregion

    //region CameraSettingLogRecAdapterListener
    /**
     * On primary item click
     */
    override fun onItemClick(position: Int, isCheck: Boolean) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START] ")

        // The tap is logged before the row type is checked, so header, footer and separator taps
        // also reach loggingSelectRow, where they match no case.
        loggingSelectRow(position)

        val rowItem = cameraLogRecRowItems[position]
        if (rowItem.rowType != CameraSettingLogRecRowType.Item &&
            rowItem.rowType != CameraSettingLogRecRowType.ItemAll
        ) {
            LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ] ")
            return
        }

        // Return if the parent item is turned OFF.
        if (rowItem.logSettingBit == LogSettingBit.ShootingEventLocation ||
            rowItem.logSettingBit == LogSettingBit.ShootingEventSetting ||
            rowItem.logSettingBit == LogSettingBit.ShootingEventLensId
        ) {
            // The parent's state is read from the view model cache, not from the row object, so
            // this gate reflects the latest toggle of Shooting Event.
            if (!viewModel.getCheckStateFromCache(LogSettingBit.ShootingEvent)) {
                LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ] ")
                return
            }
        }

        // Reflect to view immediately.
        viewModel.setCheckState(rowItem.logSettingBit, isCheck)

        // Simulate toggle.
        var updateItemCount = 1
        // Example with the list above: the last Item row is at index 12, so tapping the All row at
        // position 2 refreshes 12 rows, positions 2 to 13, which covers every item row.
        if (rowItem.logSettingBit == LogSettingBit.AllItems) {
            updateItemCount = cameraLogRecRowItems.indexOfLast {
                it.rowType == CameraSettingLogRecRowType.Item
            }
        }
        // Sub menu target.
        if (rowItem.logSettingBit == LogSettingBit.ShootingEvent) {
            // Child items.
            viewModel.setCheckState(LogSettingBit.ShootingEventLocation, isCheck)
            viewModel.setCheckState(LogSettingBit.ShootingEventSetting, isCheck)
            viewModel.setCheckState(LogSettingBit.ShootingEventLensId, isCheck)

            // The three children are set to the parent's new state, so switching Shooting Event
            // off clears all three and switching it on sets all three. Three rows name that
            // parent, so the count is 4, and positions 6 to 9 (the parent and its children) are
            // refreshed. This holds only while the children follow the parent directly.
            updateItemCount = cameraLogRecRowItems.count {
                it.parentItemId == R.string._10_14A_007
            } + 1
        }
        // Update UI.
        adapter.notifyItemRangeChanged(position, updateItemCount)

        // The All row is refreshed after any toggle, because getItem derives its state from all
        // items through isAllSettingsOn.
        val allSettingIndex = cameraLogRecRowItems.indexOfFirst { it.rowType == CameraSettingLogRecRowType.ItemAll }
        adapter.notifyItemChanged(allSettingIndex)

        // Simulate toggle (end).

        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ] ")
    }
    //endregion

    //region Private Methods
    /**
     * updateAdapter
     */
    private fun updateAdapter() {
        // A full refresh is used after the Init notification, when any row's cached state may have
        // changed.
        recyclerView.adapter?.notifyDataSetChanged()
    }
    //endregion

    //region Recycler View
    override val count: Int get() {
        // Row count comes straight from the shared list, including header, footer and separator
        // rows.
        return cameraLogRecRowItems.size
    }

    // Fills the row object's check fields from the view model just before the row is bound.
    // ItemAll reads isAllSettingsOn. Item reads its own bit, and a child also copies its parent's
    // bit into isCheckedParent. Other row types are returned unchanged apart from a log line.
    override fun getItem(position: Int): CameraLogRecRowItem {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [START] ")

        val rowItem = cameraLogRecRowItems[position]
        when (rowItem.rowType) {
            CameraSettingLogRecRowType.ItemAll -> {
                // "All settings On/Off"
                rowItem.isChecked = viewModel.isAllSettingsOn()
            }
            CameraSettingLogRecRowType.Item -> {
                rowItem.isChecked = viewModel.getCheckStateFromCache(rowItem.logSettingBit)
                // Sub menu.
                if (rowItem.parentItemId != 0) {
                    // Parent item's checked status.
                    val parentItem = cameraLogRecRowItems.firstOrNull {
                        it.itemId == rowItem.parentItemId
                    }
                    val parentIndex = cameraLogRecRowItems.indexOf(parentItem)
                    rowItem.isCheckedParent =
                        viewModel.getCheckStateFromCache(cameraLogRecRowItems[parentIndex].logSettingBit)
                }
            }
            // Ignore.
            else -> {
                LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: not target ")
            }
        }

        LogUtil.log(className, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: [ END ] ")
        return rowItem
    }

    override fun getType(position: Int): Int {
        // The enum ordinal serves as the view type, so reordering CameraSettingLogRecRowType
        // changes the type numbers the adapter sees.
        return cameraLogRecRowItems[position].rowType.ordinal
    }
    //endregion

    //region Private Methods
    private fun handleNotification(result: CameraBleResult) {
        // Init and connection notices have their own handlers. Every other result type is treated
        // as the end of an apply, with its data read as an error code, or -1 when the data is not
        // an Int.
        when (result.type) {
            CameraBleResultType.Init -> {
                notificationInitDisplay()
            }
            CameraBleResultType.BleConnectedStatusNotice -> {
                bleConnectedStatusNotice()
            }
            else -> {
                notificationSettingsCompletion(result.data as? Int ?: -1)
            }
        }
    }

    // Closes the screen only when the view model reports the Bluetooth link is down; a notice
    // while still connected changes nothing. The finish runs on the main dispatcher.
    private fun bleConnectedStatusNotice() {
        if (!viewModel.isBLEConnect) {
            // Force close
            CoroutineScope(Dispatchers.Main).launch {
                finishActivity(true)
            }
        }
    }

    /**
     * Notification Init display
     */
    private fun notificationInitDisplay() {
        // Runs on the main dispatcher because it touches views. While an apply is in progress, the
        // indicator stays up. Otherwise the indicator is hidden and procState decides: success
        // closes the screen, failure while connected shows the error modal, and a lost connection
        // closes the screen. Any other state while connected just leaves the refreshed list.
        CoroutineScope(Dispatchers.Main).launch {

            updateAdapter()

            val procState = viewModel.procState
            when (procState) {
                CameraSettingSetProcessState.ApplySetting -> {
                    // Displaying indicator
                    indicatorView.visibility = View.VISIBLE
                }
                else -> {
                    indicatorView.visibility = View.GONE

                    if (procState == CameraSettingSetProcessState.ApplySuccess) {
                        finishActivity()
                    } else if (viewModel.isBLEConnect) {
                        // BLE
                        if (procState == CameraSettingSetProcessState.ApplyFailed) {
                            showErrorModal()
                        }
                    } else {
                        finishActivity()
                    }
                }
            }
        }
    }

    /**
     * Notification settings completion
     */
    private fun notificationSettingsCompletion(error: Int) {
        // Any state other than ApplySuccess counts as failure. Time-out and other-error codes,
        // compared with BtWriteResult ordinals, are both reported under the same error code. The
        // modal is shown for every failure, including -1 from non-Int data. The indicator is
        // hidden last in all cases.
        CoroutineScope(Dispatchers.Main).launch {

            when (viewModel.procState) {
                CameraSettingSetProcessState.ApplySuccess -> {
                    finishActivity()
                }
                else -> {
                    // Failed TimeOut
                    if (error == BtWriteResult.TimeOutError.ordinal) {
                        AnalyticsDataCollector.timeout(ErrorCode.ERROR_FAIL_APPLY_LOG_REC_SETTING)
                    } else if (error == BtWriteResult.OtherError.ordinal) {
                        AnalyticsDataCollector.timeout(ErrorCode.ERROR_FAIL_APPLY_LOG_REC_SETTING)
                    }

                    showErrorModal()
                }
            }

            // Hide indicator
            indicatorView.visibility = View.GONE
        }
    }

    // The error screen is logged first, so the OK tap that follows is attributed to it through
    // screenID.
    private fun showErrorModal() {
        loggingDisplayEvent(ScreenKind.CameraSettingLogRecErrorApply)
        customModal.setVisibility(View.VISIBLE)
    }


    // Every exit returns RESULT_OK with a fixed source tag and the Firebase flag, which each
    // caller shown either passes as true or leaves at its default of true. The exit animation is
    // overridden after finish.
    private fun finishActivity(isOutputFirebaseLog: Boolean = true) {
        val returnIntent = Intent().apply {
            putExtra("TRANSITION_SOURCE", "CAMERA_SETTING_LOG_REC")
            putExtra("OUTPUT_FIREBASE_LOG", isOutputFirebaseLog)
        }
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
        UiUtils.overrideTransition(this, 1, R.anim.anim_vertical_no_move, R.anim.anim_vertical_close_exit)
    }
    //endregion


    //region Logging
    private fun loggingSelectRow(position: Int) {
        // Maps the tapped row's title to its analytics button. Rows whose title is not listed,
        // such as the header, footer and separators, log nothing.
        val rowItemId = cameraLogRecRowItems[position].itemId
        when (rowItemId) {
            R.string._10_14A_020 -> { // Used model
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.UsedModel)
            }
            R.string._10_14A_021 -> { // Camera ID
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.CameraId)
            }
            R.string._10_14A_006 -> { // Power ON/OFF
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.PowerOnOff)
            }
            R.string._10_14A_007 -> { // Shooting Event
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.ShootEvent)
            }
            R.string._10_14A_023 -> { // Shooting Lens ID
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.ShootLensId)
            }
            R.string._10_14A_008 -> { // Shooting location
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.ShootLocation)
            }
            R.string._10_14A_009 -> { // Shooting setting
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.ShootSetting)
            }
            R.string._10_14A_011 -> { // Fn operation
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.FnOperation)
            }
            R.string._10_14A_013 -> { // Image transfer
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.ImageTransfer)
            }
            R.string._10_14A_014 -> { // Thumbnail
                loggingTappedEvent(ButtonKind.CameraSetting.LogRec.Thumbnail)
            }
        }
    }

    // Besides logging, this stores the screen so later tap events are attributed to it.
    private fun loggingDisplayEvent(screenID: ScreenKind) {
        this.screenID = screenID
        AnalyticsDataCollector.displayScreen(screenID)
    }

    // The two overloads differ only in the button kind they accept; both report against the
    // current screenID.
    private fun loggingTappedEvent(buttonID: ButtonKind.CameraSetting.LogRec) {
        AnalyticsDataCollector.tapped(screenID.id, buttonID.id)
    }

    private fun loggingTappedEvent(buttonID: ButtonKind.CameraSetting.ErrorModal) {
        AnalyticsDataCollector.tapped(screenID.id, buttonID.id)
    }
    //endregion

}
