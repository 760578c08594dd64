/*
 * Shows a screen where the user chooses whether images are saved to main storage or to the SD
 * card, with each option labelled with its free space. A header row and two radio rows are built
 * once and served to a RecyclerView adapter through the listener overrides. selectedRow tracks the
 * chosen row and survives recreation through the saved state bundle. The choice is written through
 * the view model only when the user goes back. A system error event from the view model closes the
 * screen and puts the error in the result.
 */
package com.elsadex.xapp.ui.configuration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.elsadex.xapp.R
import com.elsadex.xapp.common.ConfigCommonHeaderData
import com.elsadex.xapp.common.ConfigCommonRadioData
import com.elsadex.xapp.common.ConfigCommonRowItem
import com.elsadex.xapp.common.ConfigCommonRowType
import com.elsadex.xapp.common.CustomEvent
import com.elsadex.xapp.common.ImageDestinationSettingValue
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

import kotlin.math.pow
import kotlin.math.roundToInt

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ImageDestinationSettingActivity : BaseAppCompatActivity(), ConfigCommonAdapterListener,
    SwitchTableViewCellListener, ScreenTitleViewDelegate {

    private enum class SaveKey {
        SelectedRow
    }

    private lateinit var binding: ActivityRadioConfigCommonBinding
    /**
     * Index into rowItemList, not into ImageDestinationSettingValue; the setting ordinal is
     * selectedRow minus radioStartPosition.
     */
    private var selectedRow = 0

    private val rowItemList by lazy { rowItems() }
    /**
     * Offset between row indexes and setting ordinals; with one header row first, it is 1. Reading
     * it builds rowItemList, which calls getString, so it is first read inside onCreate.
     */
    private val radioStartPosition by lazy { rowItemList.indexOfFirst { rowItem -> rowItem.type == ConfigCommonRowType.Radio } }
    private var viewModel: ImageDestinationSettingViewModel = ImageDestinationSettingViewModel()

    /**
     * System back goes through the same save-and-close path as the title bar back button.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            didBackBtn()
        }
    }

    private fun rowItems(): List<ConfigCommonRowItem> {
        val items: MutableList<ConfigCommonRowItem> = mutableListOf()

        val mainStorageInfo = Utils.calcStorageSize(false)
        val sdCardInfo = Utils.calcStorageSize(true)

        // A null storage result counts as zero bytes, so the subtitle then shows 0 and 0.
        var mainMemorySizeGB = convertByteToGB(mainStorageInfo?.freeStorageSize ?: 0)
        var sdCardMemorySizeGB = convertByteToGB(sdCardInfo?.freeStorageSize ?: 0)
        if (mainMemorySizeGB != 0.0) {
            // Rounds to one decimal: 12.34 GB becomes 123.4, then 123, then 12.3.
            mainMemorySizeGB = (mainMemorySizeGB * 10).roundToInt() / 10.0
        }
        if (sdCardMemorySizeGB != 0.0) {
            sdCardMemorySizeGB = (sdCardMemorySizeGB * 10).roundToInt() / 10.0
        }

        items.add(
            ConfigCommonRowItem(
                type = ConfigCommonRowType.Header,
                data = ConfigCommonHeaderData(
                    title = getString(R.string._50_01A_053),
                    topSpace = 32,
                    bottomSpace = 24
                )
            )
        )

        // Subtitle arguments are the whole gigabytes and the tenths digit, so 12.3 GB gives 12 and
        // ((12.3 - 12) * 10).roundToInt() = 3. The rounding absorbs the floating error of the
        // subtraction.
        items.add(
            ConfigCommonRowItem(
                type = ConfigCommonRowType.Radio,
                data = ConfigCommonRadioData(
                    title = getString(R.string._50_01A_011),
                    subTitle = Utils.formatCustom(
                        format = getString(R.string._50_01A_050),
                        args = arrayOf(
                            mainMemorySizeGB.toInt(),
                            ((mainMemorySizeGB - mainMemorySizeGB.toInt()) * 10).roundToInt()
                        )
                    ),
                    isSelected = false,
                    cornerType = UiUtils.CornerType.TopCorner
                )
            )
        )

        // Second radio row, so it maps to the second ImageDestinationSettingValue in
        // findCurrentSelectedRow and didBackBtn.
        items.add(
            ConfigCommonRowItem(
                type = ConfigCommonRowType.Radio,
                data = ConfigCommonRadioData(
                    title = getString(R.string._50_01A_051),
                    subTitle = Utils.formatCustom(
                        format = getString(R.string._50_01A_052),
                        args = arrayOf(
                            sdCardMemorySizeGB.toInt(),
                            ((sdCardMemorySizeGB - sdCardMemorySizeGB.toInt()) * 10).roundToInt()
                        )
                    ),
                    isSelected = false,
                    cornerType = UiUtils.CornerType.BottomCorner
                )
            )
        )

        return items
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_radio_config_common)
        viewModel = ImageDestinationSettingViewModel()

        binding.radioConfigScreenTitleView.setTitle(getString(R.string._50_01A_010))
        binding.radioConfigScreenTitleView.delegate = this
        UiUtils.setScreenTitleViewHeight(this, binding.radioConfigScreenTitleView)
        // Lets the view model observe this activity's lifecycle through its state flow.
        lifecycle.addObserver(viewModel.lifecycleStateFlow)

        // Collects view model events for as long as the lifecycle scope lives; only system errors
        // lead to any action.
        lifecycleScope.launch {
            viewModel.event.collect {
                handleEvent(it)
            }
        }

        // A fresh start reads the stored setting from the view model. A recreation instead
        // restores the user's unsaved pick from the bundle.
        if (savedInstanceState == null) {
            findCurrentSelectedRow()
        } else {
            selectedRow = savedInstanceState.getInt(SaveKey.SelectedRow.name)
        }
        (rowItemList[selectedRow].data as ConfigCommonRadioData).isSelected = true
        binding.radioConfigRecyclerView.setHasFixedSize(true)
        binding.radioConfigRecyclerView.layoutManager = LinearLayoutManager(this)
        val configCommonAdapter = ConfigCommonAdapter()
        // The adapter is given this activity as its listener, and getItemCount, getItem and
        // getItemViewType below answer from rowItemList.
        configCommonAdapter.initAdapter(binding.radioConfigRecyclerView, this)
        binding.radioConfigRecyclerView.adapter = configCommonAdapter

        onBackPressedDispatcher.addCallback(onBackPressAction)

        AnalyticsDataCollector.displayScreen(ScreenKind.ImageDestinationSetting.id)
    }

    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.viewActivityRadioConfigSystemNavigationArea)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SaveKey.SelectedRow.name, selectedRow)
    }

    /**
     * @method イベント処理
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleEvent(event: CustomEvent) {
        when (event.type) {
            CustomEvent.Type.SystemError -> {
                noticeSystemError(event)
            }
            else -> {}
        }
    }

    /**
     * @method システムエラー通知
     */
    @Suppress("UNCHECKED_CAST")
    private fun noticeSystemError(event: CustomEvent) {
        // Logs the class name, the method name found through an anonymous object's enclosing
        // method, and the current line number.
        val method = object {}.javaClass.enclosingMethod
        LogUtil.log(javaClass.simpleName, Utils.getMethodName(method), "[" + Exception().stackTrace[0].lineNumber + "]: ")
        // Without userInfo nothing happens and the screen stays open. Otherwise the cast expects a
        // SystemError under UserInfoKey.Item.
        event.userInfo?.let {
            val error = it[UserInfoKey.Item] as SystemError
            closeView(error)
        }
    }


    override fun onItemClick(position: Int) {
        // Header taps are ignored.
        if (rowItemList[position].type != ConfigCommonRowType.Radio) {
            return
        }
        val preSelectedRow: Int = selectedRow
        selectedRow = position
        val buttonID =
            ButtonKind.Configuration.ImageDestinationSettingButtonID.RadioButton.id
        // Each radio row gets its own button id: RadioButton.id plus its zero-based radio index,
        // so the SD card row logs RadioButton.id + 1.
        loggingTappedEvent(
            ScreenKind.ImageDestinationSetting,
            buttonID + (selectedRow - radioStartPosition)
        )
        (rowItemList[preSelectedRow].data as ConfigCommonRadioData).isSelected =
            false
        (rowItemList[selectedRow].data as ConfigCommonRadioData).isSelected = true
        // Only the two changed rows are rebound. Tapping the already selected row rebinds that one
        // row twice with no visible change.
        binding.radioConfigRecyclerView.adapter!!.notifyItemChanged(preSelectedRow)
        binding.radioConfigRecyclerView.adapter!!.notifyItemChanged(selectedRow)
    }

    override fun getItemCount(): Int {
        return rowItemList.size
    }

    override fun getItem(position: Int): ConfigCommonRowItem {
        return rowItemList[position]
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the row type's ordinal, so reordering ConfigCommonRowType changes the
        // types the adapter receives.
        return rowItemList[position].type.ordinal
    }

    override fun onBtnBack(view: View) {
        didBackBtn()
    }

    private fun didBackBtn() {
        loggingBackEvent()

        // Maps the row back to a setting by ordinal; row 2 minus offset 1 gives ordinal 1. It
        // falls back to MainUnit when no ordinal matches. The screen closes only when the view
        // model reports success, so a failed save leaves it open.
        if (viewModel.setImageDestinationSettingValue(ImageDestinationSettingValue.values()
                .firstOrNull { it.ordinal == (selectedRow - radioStartPosition) } ?: ImageDestinationSettingValue.MainUnit)) {
            closeView()
        }

    }


    private fun convertByteToGB(byte: Long): Double {
        // Uses binary gigabytes: 1073741824 bytes gives 1.0.
        return (byte / 1024.0.pow(3.0))
    }

    /**
     * Always returns RESULT_OK, so a caller can tell an error exit only by the SystemError extra.
     */
    private fun closeView(err: SystemError? = null) {
        val resultIntent = Intent()

        err?.let {
            resultIntent.putExtra("SystemError", it as Parcelable)
        }

        setResult(Activity.RESULT_OK, resultIntent)
        finish()
        // The transition is set after finish(). An error exit uses no-move animations, and a
        // normal exit uses the horizontal close ones.
        if (err != null) {
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_horizontal_no_move,
                R.anim.anim_horizontal_no_move
            )
        } else {
            UiUtils.overrideTransition(
                this,
                1,
                R.anim.anim_horizontal_close_enter,
                R.anim.anim_horizontal_close_exit
            )
        }
    }

    private fun findCurrentSelectedRow() {
        // Picks the first setting the view model reports as current and turns its ordinal into a
        // row index. This relies on the radio rows being in the same order as
        // ImageDestinationSettingValue.
        for (i in ImageDestinationSettingValue.values().indices) {
            if (viewModel.isSettingValue(ImageDestinationSettingValue.values()[i])) {
                selectedRow = i + radioStartPosition
                break
            }
        }
    }

    private fun loggingBackEvent() {
        val buttonID = ButtonKind.Configuration.ImageDestinationSettingButtonID.ButtonBack.id
        loggingTappedEvent(ScreenKind.ImageDestinationSetting, buttonID)
    }

    private fun loggingTappedEvent(screenID: ScreenKind, buttonID: Int) {
        AnalyticsDataCollector.tapped(screenID.id, buttonID)
    }
}
