/*
 * Shows a two-choice radio list for the activity record unit setting and saves the user's choice
 * through ActivityRecordConfigViewModel. The activity is also the data source for
 * ConfigCommonAdapter: rowItems holds one header row and two radio rows, and the adapter reads
 * their count, items and view types back through the listener methods here. On create, the radio
 * matching the view model's current unit type is marked selected. A tap saves the new ordinal,
 * then flips the isSelected flags and refreshes both rows. Back presses, the title back button, a
 * failed save and a SystemError event carrying userInfo all lead to closeView.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.xapp.R
import com.elsadex.xapp.common.ActivityConfigUnitType
import com.elsadex.xapp.common.ConfigCommonHeaderData
import com.elsadex.xapp.common.ConfigCommonRadioData
import com.elsadex.xapp.common.ConfigCommonRowItem
import com.elsadex.xapp.common.ConfigCommonRowType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.UserInfoKey
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.databinding.ActivityRadioConfigCommonBinding
import com.elsadex.xapp.ui.common.BaseAppCompatActivity
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.SwitchTableViewCellListener
import com.elsadex.xapp.ui.common.UiUtils
import kotlinx.coroutines.launch

//50.20 「アクティビティ記録設定」画面
class ActivityRecordConfigActivity : BaseAppCompatActivity(),
    ConfigCommonAdapterListener, SwitchTableViewCellListener, ScreenTitleViewDelegate {
    private lateinit var binding: ActivityRadioConfigCommonBinding
    private lateinit var viewModel: ActivityRecordConfigViewModel
    /**
     * Radio rows must stay in the same order as the ActivityConfigUnitType ordinals, because a
     * row's index is radioStartPosition plus its ordinal.
     */
    private val rowItems: List<ConfigCommonRowItem> by lazy {
        listOf(
            ConfigCommonRowItem(
                ConfigCommonRowType.Header,
                ConfigCommonHeaderData("", 4, 0)
            ),
            ConfigCommonRowItem(
                ConfigCommonRowType.Radio,
                ConfigCommonRadioData(getString(R.string._50_20_002), getString(R.string._50_20_003),
                    false, true,
                    UiUtils.CornerType.TopCorner
                )
            ),
            ConfigCommonRowItem(
                ConfigCommonRowType.Radio,
                ConfigCommonRadioData(getString(R.string._50_20_004), getString(R.string._50_20_005),
                    false,
                    cornerType = UiUtils.CornerType.BottomCorner
                )
            ),
        )
    }
    /**
     * Index of the first Radio row, which is 1 for the current list. It would be -1 if no radio
     * rows existed.
     */
    private val radioStartPosition: Int by lazy {
        rowItems.indexOfFirst {
            it.type == ConfigCommonRowType.Radio
        }
    }
    private val screenID = ScreenKind.ActivityRecodeConfig.id

    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            didBackBtn()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_radio_config_common)
        // The next line marks row radioStartPosition + ordinal as selected (for example, ordinal 1
        // gives row 2). This runs before the adapter is attached, so the first bind already shows
        // the saved choice.
        viewModel = ActivityRecordConfigViewModel()
        (rowItems[radioStartPosition + viewModel.getActivityConfigUnitType().ordinal].data as ConfigCommonRadioData).isSelected = true

        // setup header
        binding.radioConfigScreenTitleView.setTitle(getString(R.string._50_20_001))
        binding.radioConfigScreenTitleView.delegate = this
        UiUtils.setScreenTitleViewHeight(this, binding.radioConfigScreenTitleView)

        //setup list
        binding.radioConfigRecyclerView.setHasFixedSize(true)
        binding.radioConfigRecyclerView.layoutManager = LinearLayoutManager(this)

        // Observer
        lifecycle.addObserver(viewModel.lifecycleStateFlow)
        // The collector runs while the activity's lifecycleScope is alive. Only SystemError events
        // are acted on; every other type is ignored in handleEvent.
        lifecycleScope.launch {
            viewModel.event.collect {
                handleEvent(it)
            }
        }

        val adapter = ConfigCommonAdapter()
        // The activity is passed as the adapter's listener and serves its rows through
        // getItemCount, getItem and getItemViewType below.
        adapter.initAdapter(binding.radioConfigRecyclerView, this)
        binding.radioConfigRecyclerView.adapter = adapter

        // The callback is created enabled, so system back always goes through didBackBtn, which
        // logs the tap and sets a result before finishing.
        this.onBackPressedDispatcher.addCallback(
            onBackPressAction
        )

        AnalyticsDataCollector.displayScreen(screenID)
    }

    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.viewActivityRadioConfigSystemNavigationArea)
    }

    internal fun handleEvent(event: CustomEvent) {
        when (event.type) {
            CustomEvent.Type.SystemError -> {
                noticeSystemError(event)
            }
            else -> { }
        }
    }

    private fun noticeSystemError(event: CustomEvent) {
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        val tag = this.javaClass.simpleName
        LogUtil.log(tag, methodName, "[" + Exception().stackTrace[0].lineNumber + "]: ")
        // Nothing happens when the event has no userInfo. Otherwise, the Item entry is cast to
        // SystemError and handed back to the caller.
        event.userInfo?.let {
            val error = it[UserInfoKey.Item] as SystemError
            closeView(error)
        }
    }

    // ConfigCommonAdapterListener
    override fun onItemClick(position: Int) {
        // Taps on the header row are ignored.
        if (rowItems[position].type != ConfigCommonRowType.Radio) return

        val current = viewModel.getActivityConfigUnitType()
        // Converts a row index to a unit ordinal. For example, position 2 with start 1 gives 1,
        // the second unit.
        val selected = position - radioStartPosition

        // The first radio logs the meters button ID, and any other radio logs the miles button ID.
        val buttonID = if (position == radioStartPosition) {
            ButtonKind.Configuration.ActivityRecordConfigButtonID.ButtonUnitMeters.id
        } else {
            ButtonKind.Configuration.ActivityRecordConfigButtonID.ButtonUnitMiles.id
        }
        // The tap is logged before the same-choice check, so re-tapping the current option is
        // still recorded.
        loggingTappedEvent(ScreenKind.ActivityRecodeConfig, buttonID)

        if (selected == current.ordinal) return

        // If the save fails, the screen closes without an error extra and the rows are left
        // unchanged.
        val isSuccess = viewModel.setActivityConfig(ActivityConfigUnitType.fromOrdinal(selected))
        if (!isSuccess) {
            closeView()
            return
        }

        // The old row index comes from the unit read before saving. Only the two affected rows are
        // notified, so just those rebind.
        val currentPosition = radioStartPosition + current.ordinal
        (rowItems[currentPosition].data as ConfigCommonRadioData).isSelected = false
        (rowItems[position].data as ConfigCommonRadioData).isSelected = true
        binding.radioConfigRecyclerView.adapter?.notifyItemChanged(currentPosition)
        binding.radioConfigRecyclerView.adapter?.notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return rowItems.size
    }

    override fun getItem(position: Int): ConfigCommonRowItem {
        return rowItems[position]
    }

    override fun getItemViewType(position: Int): Int {
        // View types are ConfigCommonRowType ordinals, so they follow that enum's declaration
        // order.
        return rowItems[position].type.ordinal
    }

    private fun loggingBackEvent() {
        loggingTappedEvent(
            ScreenKind.ActivityRecodeConfig,
            ButtonKind.Configuration.ActivityRecordConfigButtonID.ButtonBack.id
        )
    }

    private fun loggingTappedEvent(screenID: ScreenKind, buttonID: Int) {
        AnalyticsDataCollector.tapped(screenID.id, buttonID)
    }

    // ScreenTitleView
    override fun onBtnBack(view: View) {
        didBackBtn()
    }

    private fun didBackBtn() {
        loggingBackEvent()
        closeView()
    }

    /**
     * The result is always RESULT_OK. A caller detects failure only by the "SystemError" extra.
     */
    private fun closeView(error: SystemError? = null) {
        //遷移元に返却
        val intent = Intent()
        error?.let {
            intent.putExtra("SystemError", error)
        }
        setResult(RESULT_OK, intent)
        finish()
        // An error close uses the no-move animation, while a normal close uses the horizontal
        // close enter and exit animations.
        if (error != null) {
            UiUtils.overrideTransition(this,
                1,
                R.anim.anim_horizontal_no_move,
                R.anim.anim_horizontal_no_move
            )
        } else UiUtils.overrideTransition(this,
            1,
            R.anim.anim_horizontal_close_enter,
            R.anim.anim_horizontal_close_exit
        )
    }
}
