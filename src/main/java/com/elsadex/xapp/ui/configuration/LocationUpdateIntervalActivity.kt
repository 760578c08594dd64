/*
 * A settings screen for choosing one location-update interval from a radio list. It builds its
 * rows once: a header, then one radio row for each LocationInfoUpdateIntervalSettingValues entry,
 * in enum order. ConfigCommonAdapter reads those rows back through the getItemCount, getItem and
 * getItemViewType overrides. The choice is tracked as the absolute row index selectedRow. It is
 * set from the view model or from saved state before the adapter is attached. On back, whether
 * hardware or title button, the row is mapped back to a setting value and saved through the view
 * model if it changed, and the screen closes with RESULT_OK. A SystemError event from the view
 * model closes the screen with the error attached.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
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
import com.elsadex.xapp.ui.common.CustomRecyclerView
import com.elsadex.xapp.ui.common.ScreenTitleView
import com.elsadex.xapp.ui.common.ScreenTitleViewDelegate
import com.elsadex.xapp.ui.common.SwitchTableViewCellListener
import com.elsadex.xapp.ui.common.UiUtils
import kotlinx.coroutines.launch

class LocationUpdateIntervalActivity :
    BaseAppCompatActivity(),
    ConfigCommonAdapterListener,
    SwitchTableViewCellListener,
    ScreenTitleViewDelegate {
    private lateinit var binding: ActivityRadioConfigCommonBinding
    private lateinit var radioConfigScreenTitleView: ScreenTitleView
    private lateinit var radioConfigRecyclerView: CustomRecyclerView
    private var subTitle: String = ""
    private var cornerType: UiUtils.CornerType? = null
    private var isLine: Boolean = true
    /**
     * Holds an absolute index into rowItems, header included, not an offset into the enum; -1
     * means nothing has been chosen yet.
     */
    private var selectedRow: Int = -1
    /**
     * Reading this forces rowItems to be built. Because the header is added first, the value is 1,
     * so enum entry i sits at row 1 + i.
     */
    private val radioStartPosition: Int by lazy {
        rowItems.indexOfFirst { it.type == ConfigCommonRowType.Radio }
    }
    /**
     * Built once on first access. Only the isSelected flag of the radio rows is changed
     * afterwards, by onCreate and onItemClick.
     */
    private val rowItems: List<ConfigCommonRowItem> by lazy {
        mutableListOf<ConfigCommonRowItem>().apply {
            add(
                ConfigCommonRowItem(
                    type = ConfigCommonRowType.Header,
                    data = ConfigCommonHeaderData(
                        title = getString(R.string._50_09_002),
                        topSpace = 32,
                        bottomSpace = 24,
                    )
                )
            )

            for (value in LocationInfoUpdateIntervalSettingValues.values()) {
                // Falls back to an empty title when locationUpdateSettingInfo has no entry for
                // this value or the entry's title is null.
                val title = locationUpdateSettingInfo.find { it.value == value }?.title?.let {
                    MainApplication.context.getString(it)
                } ?: ""

                // Writes the subTitle, cornerType and isLine fields as scratch values for the row
                // being built. TEN_SECONDS gets the top corner, FOR_HUNDRED_EIGHTY gets the bottom
                // corner with no divider line, and every other value gets neither corner nor
                // subtitle.
                when (value) {
                    LocationInfoUpdateIntervalSettingValues.TEN_SECONDS -> {
                        subTitle = MainApplication.context.getString(R.string._50_01A_069)
                        cornerType = UiUtils.CornerType.TopCorner
                        isLine = true
                    }
                    LocationInfoUpdateIntervalSettingValues.FOR_HUNDRED_EIGHTY -> {
                        subTitle =
                            MainApplication.context.getString(R.string._50_01A_070)
                        cornerType = UiUtils.CornerType.BottomCorner
                        isLine = false
                    }
                    else -> {
                        subTitle = ""
                        cornerType = null
                        isLine = true
                    }
                }

                add(
                    ConfigCommonRowItem(
                        type = ConfigCommonRowType.Radio,
                        data = ConfigCommonRadioData(
                            title = title,
                            subTitle = subTitle,
                            isSelected = false,
                            isLine = isLine,
                            cornerType = cornerType
                        )
                    )
                )
            }
        }
    }
    lateinit var viewModel: LocationUpdateIntervalViewModel
    /**
     * Enabled from creation, so this callback takes every system back press.
     */
    private val onBackPressAction = object : OnBackPressedCallback(true) {
        // 処理方針
        // #1. 機能は「戻る」と同じ動作にする
        override fun handleOnBackPressed() {
            didBackBtn()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(
                this,
                com.elsadex.xapp.R.layout.activity_radio_config_common
            )

        // ViewModel 初期化
        viewModel = LocationUpdateIntervalViewModel()
        // ScreenTitleView設定
        radioConfigScreenTitleView =
            findViewById<ScreenTitleView>(R.id.radioConfigScreenTitleView).apply {
                setTitle(getString(R.string._50_01A_012))
                delegate = this@LocationUpdateIntervalActivity
            }
        UiUtils.setScreenTitleViewHeight(this, radioConfigScreenTitleView)
        // Lifecycleの設定
        lifecycle.addObserver(viewModel.lifecycleStateFlow)
        // イベントフロー開始
        lifecycleScope.launch {
            // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
            viewModel.event.collect { event -> handleEvent(event) }
        }

        // On a fresh start the selection comes from the current setting; after recreation it comes
        // from the index stored by onSaveInstanceState.
        if (savedInstanceState == null) {
            // #1. 初回表示時の場合、現在選択されている項目を見つける
            findCurrentSelectedRow()
        } else {
            // #2. 再生成時の場合は保存しておいた選択項目を読みだす
            selectedRow = savedInstanceState.getInt(SaveKey.SelectedRow.name)
        }

        // 選択されたアイテムをチェックする
        (rowItems[selectedRow].data as ConfigCommonRadioData).isSelected = true

        // The selected row is already flagged before the adapter is attached, so the first bind
        // shows the right radio checked.
        radioConfigRecyclerView = findViewById<CustomRecyclerView>(R.id.radioConfigRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@LocationUpdateIntervalActivity)
            // The adapter holds this activity as its listener and takes rows and view types from
            // it rather than from its own list.
            adapter = ConfigCommonAdapter().also {
                it.initAdapter(this, this@LocationUpdateIntervalActivity)
            }
        }

        onBackPressedDispatcher.addCallback(onBackPressAction)

        // 画面表示ログ
        AnalyticsDataCollector.displayScreen(ScreenKind.LocationInformation.id)
    }

    override fun onStart() {
        super.onStart()
        setSystemNavigationAreaHeight(R.id.viewActivityRadioConfigSystemNavigationArea)
    }

    // 再生成時に備えて選択項目を保存する
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keyed by the enum constant's name, which is the same key onCreate reads back.
        outState.putInt(SaveKey.SelectedRow.name, selectedRow)
    }

    internal fun handleEvent(event: CustomEvent) {
        // #1. 「システムエラー」なら、その内容を通知する
        if (event.type == CustomEvent.Type.SystemError) {
            noticeSystemError(event)
        }
    }
    // #2. 「システムエラー」の内容を通知する
    private fun noticeSystemError(event: CustomEvent) {
        // Logs the class name and enclosing method name, with the line number taken from a fresh
        // Exception's first stack frame.
        LogUtil.log(this::class.java.simpleName, Utils.getMethodName(object {}.javaClass.enclosingMethod), "[${
            Exception().stackTrace[0].lineNumber
        }]: ")
        // #1. 渡ってきた UserInfo から SystemError を取り出し、画面を閉じる
        event.userInfo?.let {
            // The cast requires the Item entry to be a SystemError; any other type throws
            // ClassCastException. If userInfo is null the screen stays open.
            val selectError = it.get(UserInfoKey.Item) as SystemError
            closeView(selectError)
        }
    }

    private fun findCurrentSelectedRow() {
        // 初期設定値から現在選択されている項目を見つけ、フィールドに設定する
        LocationInfoUpdateIntervalSettingValues.values().forEachIndexed { i, settingValues ->
            if (viewModel.isSettingValue(value = settingValues)) {
                selectedRow = radioStartPosition + i
            }
        }
    }

    private fun closeView(error: SystemError? = null) {
        // The result is RESULT_OK even on error, so the caller tells the two cases apart by
        // whether the "SystemError" extra is present.
        val intent = Intent()
        error?.let { intent.putExtra("SystemError", it as Parcelable) }

        setResult(RESULT_OK, intent)
        finish()
        // システムエラーが発生した場合はそのまま画面を消す
        if (error != null) {
            // On error the screen leaves with no-move animations; a normal close uses the
            // horizontal close pair.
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

    private fun loggingBackEvent() {
        // 「戻る」
        loggingTappedEvent(
            ScreenKind.LocationInformation,
            ButtonKind.Configuration.LocationUpdateIntervalButtonID.ButtonBack.id
        )
    }

    private fun loggingTappedEvent(screenID: ScreenKind, buttonID: Int) {
        AnalyticsDataCollector.tapped(screenID.id, buttonID)
    }

    override fun onBtnBack(view: View) {
        super.onBtnBack(view)
        // #1. 処理方針
        // #1. ハードウェアボタンの「戻る」と同じ内容を実行する
        didBackBtn()
    }

    private fun didBackBtn() {
        // 画面ログ処理
        loggingBackEvent()

        // 選択された値を設定する
        val locationSettingValue = locationUpdateSettingInfo[(selectedRow - radioStartPosition)].value

        // backNone is true when the value is unchanged or when the setter returns true. If the
        // setter returns false the screen stays open.
        val backNone = if (!viewModel.isSettingValue(value = locationSettingValue)) {
            // 現在設定値と選択している値が異なるので設定値をセットする
            viewModel.setLocationUpdateIntervalValue(locationSettingValue)
        } else {
            true
        }

        if (backNone) {
            // 変更なし 又は 設定完了時は画面を閉じる
            closeView()
        }
    }

    override fun onItemClick(position: Int) {
        val config = rowItems[position]
        when (config.type) {
            ConfigCommonRowType.Radio -> {
                // Keeps the previous row so its flag can be cleared and its view redrawn.
                val temp = selectedRow
                selectedRow = position

                // Each radio has its own analytics id, made from the base RadioButton id plus the
                // radio's offset; tapping the third radio adds 2.
                loggingTappedEvent(
                    ScreenKind.LocationInformation,
                    ButtonKind.Configuration.LocationUpdateIntervalButtonID.RadioButton.id + (selectedRow - radioStartPosition)
                )
                (rowItems[temp].data as ConfigCommonRadioData).isSelected = false
                (rowItems[selectedRow].data as ConfigCommonRadioData).isSelected = true
                // Only the old and new rows are rebound. Tapping the already selected row notifies
                // the same row twice, and it ends up selected.
                radioConfigRecyclerView.adapter?.notifyItemChanged(temp)
                radioConfigRecyclerView.adapter?.notifyItemChanged(selectedRow)
            }
            else -> {
                // NOP
            }
        }
    }

    override fun getItemCount(): Int {
        return rowItems.size
    }

    override fun getItem(position: Int): ConfigCommonRowItem {
        return rowItems[position]
    }

    override fun getItemViewType(position: Int): Int {
        // The row type's ordinal is the adapter view type, so reordering ConfigCommonRowType
        // changes these numbers.
        return rowItems[position].type.ordinal
    }

    /**
     * Its constant names serve as Bundle keys for state kept across recreation.
     */
    private enum class SaveKey {
        SelectedRow,
    }
}
