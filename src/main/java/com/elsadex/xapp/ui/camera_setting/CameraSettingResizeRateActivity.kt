/*
 * Lets the user pick a camera image resize rate from a list and apply it over BLE. onCreate reads
 * the camera id, builds the view model, starts collecting its events and works out the starting
 * row. The adapter reads rows back through getCount and getItem. Apply shows the indicator and
 * sends the rate; a matching rate result then triggers the resize setting, and that result closes
 * the screen. A communication error or a mismatched rate shows the error modal instead. The
 * indicator and modal visibility act as shared state that back presses and disconnect notices
 * check.
 */
package com.elsadex.xapp.ui.camera_setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CameraBleResult
import com.elsadex.xapp.common.CameraBleResultType
import com.elsadex.xapp.common.ImageResizeRateValue
import com.elsadex.xapp.common.IntentKeyCameraControl
import com.elsadex.xapp.common.ModalType
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.entity.ResizeRateInfo
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.BulletedLabels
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

//-------------------------------------------------------------------------------------------------------------------------------------------
// Class
//-------------------------------------------------------------------------------------------------------------------------------------------
class CameraSettingResizeRateActivity : BaseAppCompatActivity(), ScreenTitleViewDelegate, CustomModalDelegate,
    CameraSettingResizeRateAdapterListener {

    //---------------------------------------------------------------------------------------------------------------------------------------
    //  Instance member
    //---------------------------------------------------------------------------------------------------------------------------------------
    // UI


    private lateinit var layoutRoot: CustomConstraintLayout
    private lateinit var screenTitleView: ScreenTitleView
    /**
     * Its visibility marks the error state: back presses and disconnect notices both check it
     * before acting.
     */
    private lateinit var customModal: CustomModal
    /**
     * Its visibility doubles as a busy flag; back presses are ignored while it is shown.
     */
    private lateinit var indicatorView: CustomIndicator
    private lateinit var recyclerView: RecyclerView
    private lateinit var applyButton: Button



    // Actual Member
    private lateinit var viewModel: CameraSettingResizeRateViewModel

    /**
     * Position in resizeRateInfoList of the selected row; cameraApplyAction and
     * didSetImageResizeRate index the list with it, so it must be a valid position.
     */
    var selectIndex = 0

    /**
     * The last screen passed to loggingDisplayEvent; every tap event is reported under it, so taps
     * after the error modal appears are attributed to the error screen.
     */
    private var screenID: ScreenKind = ScreenKind.Unspecified

    /**
     * It receives this activity in initAdapter and reads rows through getCount and getItem.
     */
    val adapter = CameraSettingResizeRateAdapter()
    /**
     * Built once when the activity is constructed; all row lookups and the selection use this same
     * list.
     */
    var resizeRateInfoList = Utils.getResizeRateInfoList()


    /**
     * Stays empty when the intent carries no camera id extra; it is passed unchanged to
     * viewModel.initialize.
     */
    var cameraId = ""

    //---------------------------------------------------------------------------------------------------------------------------------------
    //  Initialize
    //---------------------------------------------------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_setting_resize_rate)

        // UI生成
        layoutRoot = findViewById(R.id.layoutRoot)
        screenTitleView = findViewById(R.id.screenTitleView)
        applyButton = findViewById(R.id.applyButton)
        indicatorView = findViewById(R.id.indicatorView)
        customModal = findViewById(R.id.customModal)

        // Firebase Analytics
        loggingDisplayEvent(ScreenKind.CameraSettingResizeRateEntrance)



        // データソース読み込み
        cameraId = intent?.getStringExtra(IntentKeyCameraControl.CAMERA_ID.value) ?: ""

        viewModel = CameraSettingResizeRateViewModel()
        viewModel.initialize(cameraId)
        // The view model observes this activity's lifecycle after it has been initialized with the
        // camera id.
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // The collection runs in lifecycleScope, so it stops when the activity is destroyed; each
        // event is routed to handleNotification.
        lifecycleScope.launch {
            viewModel.event.collect { handleNotification(it) }
        }

        // The starting row comes from the camera's current resize on/off flag and rate, computed
        // before the adapter is attached so the first bind sees it.
        selectIndex = Utils.setResizeRateSelect(viewModel.getImageResize(), viewModel.getImageResizeRate(), resizeRateInfoList)

        // RecyclerView
        recyclerView = findViewById(R.id.recyclerView)
        val manager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = manager
        adapter.initAdapter(recyclerView, this)
        recyclerView.adapter = adapter

        // Modal
        customModal.type = ModalType.BlackButton3
        customModal.delegate = this
        customModal.setTitle(applicationContext.getString(R.string._10_13B_T_003))
        customModal.setMsg(
            BulletedLabels.BulletedType.WithoutBulleted,
            arrayOf(applicationContext.getString(R.string._10_13B_T_004))
        )
        customModal.setButtonBlackText(applicationContext.getString(R.string._10_13B_T_005))

        // タイトル
        screenTitleView.setTitle(applicationContext.getString(R.string._10_13B_009))
        screenTitleView.delegate = this

        // ボタン
        applyButton.setSafeClickListener(::onPushApply)

        // BackPress
        onBackPressedDispatcher.addCallback(onBackPressAction)


    }

    /**
     * Always enabled. While the indicator is shown a request is in flight and back does nothing;
     * with the error modal open it acts like the modal's button; otherwise it cancels.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (indicatorView.visibility == View.VISIBLE) return

            if (customModal.visibility == View.VISIBLE) {
                didModalOKBtn()
            } else {
                cancelAction()
            }

        }
    }

    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.bottomView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Gives the view model a chance to drop the event registration it holds for this screen.
        viewModel.removeCustomEvent()
    }

    //---------------------------------------------------------------------------------------------------------------------------------------
    //  Action
    //---------------------------------------------------------------------------------------------------------------------------------------
    private fun cancelAction() {
        loggingTappedEvent(ButtonKind.CameraSetting.ResizeRate.Cancel)
        // Cancelling still returns RESULT_OK, because finishActivity sets it on every exit.
        finishActivity()
    }

    /**
     * Called by the title view delegate, so it logs and closes the same way as a back press.
     */
    override fun onBtnCancel(view: View) {
        cancelAction()
    }

    private fun onPushApply(button: Button) {
        loggingTappedEvent(ButtonKind.CameraSetting.ResizeRate.Apply)

        cameraApplyAction()
    }


    private fun cameraApplyAction() {
        // Shown before sending, so back is blocked until a result or an error hides it again.
        indicatorView.visibility = View.VISIBLE
        // First of two steps: only the rate is sent here, and the resize setting follows only once
        // the rate result confirms it.
        viewModel.setImageResizeRate(resizeRateInfoList.get(selectIndex))
    }


    //-------------------------------------------------------------------------------------------------------------------------------------------
    //  Modal
    //-------------------------------------------------------------------------------------------------------------------------------------------
    override fun onBtnBlack(sender: Any) {
        didModalOKBtn()
    }

    private fun didModalOKBtn() {
        // By now showErrorModal has set screenID to the error screen, so this tap is logged under
        // that screen.
        loggingTappedEvent(ButtonKind.CameraSetting.ResizeRate.ErrorApplyOK)
        finishActivity()
    }

    override fun onItemClick(position: Int) {
        loggingSelectRow(position)
        // The selection is recomputed from the tapped row's resize flag and rate through the same
        // helper as the starting row, rather than taken straight from position.
        selectIndex = Utils.setResizeRateSelect(
            resizeRateInfoList.get(position).isResizeSetting,
            resizeRateInfoList.get(position).resizeRate,
            resizeRateInfoList
        )
        // Rebinds every row, so both the previously selected row and the new one redraw.
        adapter.notifyItemRangeChanged(0, resizeRateInfoList.size)
    }

    override fun getCount(): Int {
        return resizeRateInfoList.size
    }

    override fun getItem(position: Int): ResizeRateInfo {
        return resizeRateInfoList.get(position)
    }

    //---------------------------------------------------------------------------------------------------------------------------------------
    //  for BLE
    //---------------------------------------------------------------------------------------------------------------------------------------
    private fun handleNotification(result: CameraBleResult) {
        // Event types not listed here are ignored.
        when (result.type) {
            // BLE切断
            CameraBleResultType.BleConnectedStatusNotice -> bleConnectedStatusNotice()
            // リサイズ変更結果
            CameraBleResultType.ImageResizeRateResult -> didSetImageResizeRate(result)
            // リサイズ設定結果
            CameraBleResultType.ImageResizeResult -> didSetImageResizeSetting()
            // 通信まわり
            CameraBleResultType.BleCommunicationError -> {
                // Hiding the indicator re-enables back presses, which the modal then handles.
                indicatorView.visibility = View.GONE
                showErrorModal()
            }
            else -> return
        }
    }


    private fun bleConnectedStatusNotice() {
        // BLE接続断
        val isConnect = viewModel.isBLEConnect()
        // While the error modal is up, a disconnect does not close the screen; the user leaves
        // through the modal.
        if (customModal.visibility == View.VISIBLE) return

        if (isConnect == false) {
            // 画面閉じる
            CoroutineScope(Dispatchers.Main).launch {
                finishActivity(true)
            }
        }
    }

    private fun showErrorModal() {

        // Also switches screenID, so later taps are logged against the error screen.
        loggingDisplayEvent(ScreenKind.CameraSettingResizeRateErrorApply)

        customModal.visibility = View.VISIBLE
    }

    private fun didSetImageResizeRate(result: CameraBleResult) {
        // The cast throws if a rate result carries any other data type.
        val imageResizeRate = result.data as ImageResizeRateValue
        var resizeRate = imageResizeRate.value
        // The camera echoes the rate it accepted. If it differs from the selected row's rate, the
        // flow stops with the error modal. If it matches, the flow goes on to the resize setting.
        if (resizeRate != resizeRateInfoList[selectIndex].resizeRate) {
            // セットエラー
            indicatorView.visibility = View.GONE
            showErrorModal()
            return
        }

        // Second step. Its ImageResizeResult ends up in didSetImageResizeSetting.
        viewModel.setImageResize(resizeRateInfoList[selectIndex])
    }

    private fun didSetImageResizeSetting() {
        // Final step of a successful apply: clears the busy state and closes with RESULT_OK.
        indicatorView.visibility = View.GONE
        finishActivity()
    }

    /**
     * Every call here either passes true or relies on the default, so OUTPUT_FIREBASE_LOG is
     * always true.
     */
    private fun finishActivity(isOutputFirebaseLog: Boolean = true) {


        val returnIntent = Intent()
        // The caller reads these extras from the result intent.
        returnIntent.putExtra("TRANSITION_SOURCE", "CAMERA_SETTING_LOG_REC")
        returnIntent.putExtra("OUTPUT_FIREBASE_LOG", isOutputFirebaseLog)

        setResult(Activity.RESULT_OK, returnIntent)
        finish()
        // The close animation is applied after finish so it replaces the default exit transition.
        UiUtils.overrideTransition(
            this,
            1,
            R.anim.anim_vertical_no_move,
            R.anim.anim_vertical_close_exit
        )
    }


    //---------------------------------------------------------------------------------------------------------------------------------------
    //  Input Item
    //---------------------------------------------------------------------------------------------------------------------------------------
    private fun loggingSelectRow(position: Int) {
        // Rows are logged by position only, so this mapping holds only while the list keeps its
        // current order; any position beyond 2 logs nothing.
        when (position) {
            0 -> loggingTappedEvent(ButtonKind.CameraSetting.ResizeRate.SelectS)
            1 -> loggingTappedEvent(ButtonKind.CameraSetting.ResizeRate.SelectXS)
            2 -> loggingTappedEvent(ButtonKind.CameraSetting.ResizeRate.SelectOFF)
        }
    }

    //---------------------------------------------------------------------------------------------------------------------------------------
    //  Analytics
    //---------------------------------------------------------------------------------------------------------------------------------------
    private fun loggingDisplayEvent(screen: ScreenKind) {
        // Stored before reporting so that later tap events use this screen id.
        screenID = screen
        AnalyticsDataCollector.displayScreen(screen)
    }


    //-------------------------------------------------------------------------------------------------------------------------------------------
    //  Logging - tapped event
    //-------------------------------------------------------------------------------------------------------------------------------------------
    private fun loggingTappedEvent(buttonKind: ButtonKind.CameraSetting.ResizeRate) {
        AnalyticsDataCollector.tapped(screenID.id, buttonKind.id)
    }

    private fun loggingTappedEvent(buttonKind: ButtonKind.CameraSetting.ErrorModal) {
        AnalyticsDataCollector.tapped(screenID.id, buttonKind.id)
    }


}
