/*
 * Builds the rows of the equipment selection screen and holds the choices and navigation flags
 * that the screen and the two launchers read. setSelectEquipmentList clears equipmentItemList and
 * refills it in one of two modes. With no series or category chosen, it lists every series of the
 * three categories under their headers. With both chosen, it lists the models of that series that
 * suit the saved country and have an image file on disk. Row click handlers store the category,
 * series or model first and only then raise a transition flag, so whatever reacts to the flag
 * finds the choice already stored. Each build ends with a Footer row and records a display event,
 * and the screen in that event is the one later tap events are tagged with.
 */
package com.elsadex.xapp.ui.equipment_select

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.CommonColumnData
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.HeaderColumnData
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.repository.appsetting.AppSettingRepository
import com.elsadex.xapp.ui.compose.baseCellModifier
import com.elsadex.xapp.ui.compose.firstCellModifier
import com.elsadex.xapp.ui.compose.lastCellModifier
import java.io.File

/**
 * Maps each camera series key to the string resource used as its row title. mapOf keeps insertion
 * order, so the category list shows these rows in this order with "Other" last. The key, not the
 * title, is what gets stored as selectEquipmentSeries and later passed to the model lookup and the
 * launchers.
 */
val cameraSeriesNameMap = mapOf(
    "GFXSeries" to R.string._EquipmentStatus_20_011,
    "XSeries" to R.string._EquipmentStatus_20_012,
    "Instax Camera" to R.string._EquipmentStatus_20_013,
    "Other" to R.string._EquipmentStatus_05_001
)

/**
 * Lens series keys and their title resources. "XSeries" also appears in the camera map, so a
 * lookup has to pick the map by category before using the key.
 */
val lensSeriesNameMap = mapOf(
    "GSeries" to R.string._EquipmentStatus_20_021,
    "XSeries" to R.string._EquipmentStatus_20_022,
    "Other" to R.string._EquipmentStatus_05_002
)

/**
 * Accessory series keys and their title resources, in the order the accessory rows are listed.
 */
val accessorySeriesNameMap = mapOf(
    "Grip" to R.string._EquipmentStatus_20_031,
    "Flash" to R.string._EquipmentStatus_20_032,
    "Instax Printer" to R.string._EquipmentStatus_20_033,
    "Other" to R.string._EquipmentStatus_05_003
)

class SelectEquipmentViewModel : ViewModel() {
    // Tag for log lines; simpleName gives the unqualified class name.
    val className = javaClass.simpleName
    // equipment category
    var selectEquipmentCategory: EquipmentCategory? = null
    // システムエラー & 画面遷移
    var systemError: SystemError? = null
    // Held as Compose state, so composables that read it recompose whenever it is assigned.
    var systemNavigationViewHeight = mutableStateOf<Int>(0)
    // 画面カテゴリーのリスト
    val equipmentItemList: MutableList<EquipmentColumnData> = mutableListOf()
    // 選択された Equipment の Series
    var selectEquipmentSeries: String = ""
    // 選択された Equipment の Model
    var selectEquipmentModel: String = ""
    // 機器追加用・編集画面への遷移
    private val isTransitionEquipmentAddEditState = mutableStateOf(false)
    // Wraps Compose state behind a plain Boolean. Callers read and write it like a field, while
    // composables that read it still recompose on change. Click handlers set it to true to ask for
    // the add/edit screen.
    var isTransitionEquipmentAddEdit: Boolean
        get() {
            return isTransitionEquipmentAddEditState.value
        }
        set(newValue) {
            isTransitionEquipmentAddEditState.value = newValue
        }
    // SelectEquipmentListView 画面遷移
    private val isTransitionSelectEquipmentListState = mutableStateOf(false)
    // Same Compose-backed pattern; it is set to true when a named (non-"Other") series row is
    // tapped, asking for the model list screen.
    var isTransitionSelectEquipmentList: Boolean
        get() {
            return isTransitionSelectEquipmentListState.value
        }
        set(newValue) {
            isTransitionSelectEquipmentListState.value = newValue
        }
    // 画面終了
    private val isFinishActivityState = mutableStateOf(false)
    // Compose-backed like the two flags above, so assigning it triggers recomposition wherever it
    // is read.
    var isFinishActivity: Boolean
        get() {
            return isFinishActivityState.value
        }
        set(newValue) {
            isFinishActivityState.value = newValue
        }
    // Navigation 戻り先
    var navigationResult: Int = EquipmentNavigationResult.NONE.value

    // Analytics
    private var screenID = ScreenKind.GearAddSelectCategory1

    // 機器カテゴリーリスト
    fun setSelectEquipmentList() {
        // Reflection on an anonymous object's enclosing method yields the Method of this function,
        // so the log carries its name without a hard-coded string.
        val methodName = Utils.getMethodName(object {}.javaClass.enclosingMethod)
        LogUtil.log(className, methodName, "-----> SeriesName:${selectEquipmentSeries} Category:${selectEquipmentCategory}")
        // リスト初期化
        equipmentItemList.clear()
        // Both values must be set to list models. An empty series with a category, or a series
        // with a null category, falls through to the category list. The category-list handlers
        // always set both together, so a rebuild after one of those taps lands in this branch.
        if (selectEquipmentSeries.isNotEmpty() && selectEquipmentCategory != null) {
            // Series とカテゴリーが選択済みの場合は Series の機器リスト表示
            // Series ヘッダー
            val seriesNameKey = when (selectEquipmentCategory!!) {
                // The category is non-null here because of the check above. Each branch looks the
                // series up only in its own category's map, so "XSeries" gives a different title
                // for Camera than for Lens. A key missing from that map gives null.
                EquipmentCategory.Camera -> {cameraSeriesNameMap[selectEquipmentSeries]}
                EquipmentCategory.Lens -> {lensSeriesNameMap[selectEquipmentSeries]}
                EquipmentCategory.Accessory -> {accessorySeriesNameMap[selectEquipmentSeries]}
            }
            // With a null key the header row is still added, carrying null data instead of a
            // title.
            val seriesNameData = seriesNameKey?.let {
                HeaderColumnData(MainApplication.context.getString(it))
            }
            equipmentItemList.add(
                EquipmentColumnData(
                    columnType = SelectEquipmentListColumnType.Header,
                    columnData = seriesNameData
                )
            )
            // Series リスト表示
            // Equipment のリストを作成します。（他は、Series ルート画面で設定済みとする）
            val selectCountry = AppSettingRepository.appSettingInfoRepository.country
            // The models come back for the chosen series and category. The country read just above
            // decides both which of them are shown and which name entry titles each row.
            val equipmentList = EquipmentInfoModel.getEquipmentModelList(
                series = selectEquipmentSeries,
                category = selectEquipmentCategory!!
            )
            // The first and last cell shapes go to the first and last models that pass the country
            // and image checks below.
            val displayEquipmentList = equipmentList.filter { equipment ->
                val imagePath = equipment.colorVariationList.firstOrNull()?.imageURL ?: ""
                (equipment.targetCountryList.isEmpty() || equipment.targetCountryList.contains(selectCountry))
                    && imagePath.isNotEmpty() && File(XAppCommon.appTopDir).resolve(imagePath).exists()
            }
            // The filtered list is used only to find which models get the first and last cell
            // shapes. When no model passes the test, both are null, the loop below adds no model
            // rows, and the list holds just the header and the footer.
            val firstEquipment = displayEquipmentList.firstOrNull()
            val endEquipment = displayEquipmentList.lastOrNull()
            // Iterates the unfiltered list and repeats the same country and image test, so the
            // added rows keep the repository order and match the filtered list one to one.
            for (equipment in equipmentList) {
                // A model with no color variation gets an empty path and fails the test below, so
                // every row that is added has a first variation to take its image from.
                val imagePath = equipment.colorVariationList.firstOrNull()?.imageURL ?: ""
                // 国コードが空でない場合は、選択した国のモデルのみ表示
                // カラーバリエーションが存在する場合のみ表示
                if ((equipment.targetCountryList.isEmpty() || equipment.targetCountryList.contains(selectCountry))
                    && imagePath.isNotEmpty() && File(XAppCommon.appTopDir).resolve(imagePath).exists()) {
                    // Equipment 表示名を設定
                    val productName = (if (equipment.nameDict.containsKey(selectCountry)) {
                        // Uses the entry for the country if there is one, otherwise "Default".
                        // That entry must be a map holding a "ProductName" string. A missing
                        // "Default" or "ProductName" entry, or a value of another type, throws
                        // here and stops the whole list build.
                        equipment.nameDict[selectCountry]!! as Map<*, *>
                    }
                    else {
                        // 選択した国の表示名が存在しないので、デフォルトを表示
                        equipment.nameDict["Default"]!! as Map<*, *>
                    }).let{
                        // key（ProductName）に対する値を取得
                        it["ProductName"]!! as String
                    }
                    // equipment list（モデル紹介画面の画像）
                    equipmentItemList.add(
                        element = EquipmentColumnData(
                            columnType = SelectEquipmentListColumnType.ImageTextColumn,
                            columnData = ImageTextColumnData(
                                imagePath = if (equipment.colorVariationList.isNotEmpty()) {
                                    // This test always holds here, because the row was only
                                    // admitted with a non-empty first image URL. The resolved path
                                    // is the same file whose existence was just checked.
                                    File(XAppCommon.appTopDir).resolve(equipment.colorVariationList.first().imageURL).path
                                } else "",
                                title = productName,
                                isCheckable = true,
                                onClick = {
                                    loggingTappedEvent(ButtonKind.SelectEquipmentList.Entrance.FFModel.id)
                                    selectEquipmentModel = equipment.model
                                    isTransitionEquipmentAddEdit = true
                                }
                            ),
                            modifier = when (equipment) {
                                // Matching is by equality against the filtered list, so the first
                                // and last shown rows get the first and last cell shapes.
                                firstEquipment -> firstCellModifier
                                // when stops at its first match, so if only one model is shown it
                                // gets firstCellModifier and never lastCellModifier.
                                endEquipment -> lastCellModifier
                                else -> baseCellModifier
                            }
                        )
                    )
                }
            }

            // Footer
            equipmentItemList.add(
                EquipmentColumnData(
                    columnType = SelectEquipmentListColumnType.Footer
                )
            )
            // Analytics
            loggingDisplayEvent(ScreenKind.GearAddSelectCategory2)
        }
        else {
            // 未選択の場合は、機器カテゴリーリスト表示
            // camera category
            equipmentItemList.add(
                element = EquipmentColumnData(
                    columnType = SelectEquipmentListColumnType.Header,
                    columnData = HeaderColumnData(
                        categoryName = MainApplication.context.getString(R.string._EquipmentStatus_20_010),
                        imageResourceId = R.drawable.icon_camera,
                        color = R.color.common_icon_gray3
                    ),
                    dividerHeight = (24F).dp
                )
            )
            // Adds one TextColumn row per camera series, in map order. The click runs inside
            // MainApplication.debounceClicks. "Other" goes straight to the add/edit screen, while
            // any named series opens the model list screen. Cell shapes are chosen by key, so
            // "GFXSeries" and "Other", the first and last map entries, get the first and last
            // shapes.
            cameraSeriesNameMap.forEach { cameraItem ->
                equipmentItemList.add(
                    element = EquipmentColumnData(
                        columnType = SelectEquipmentListColumnType.TextColumn,
                        columnData = CommonColumnData(
                            title = MainApplication.context.getString(cameraItem.value),
                            "",
                            "",
                            isCheckable = true,
                            onClick = {
                                MainApplication.debounceClicks {
                                    // Stored before any flag is raised, because the launchers read
                                    // selectEquipmentCategory and selectEquipmentSeries when they
                                    // build their Intent.
                                    selectEquipmentCategory = EquipmentCategory.Camera
                                    selectEquipmentSeries = cameraItem.key
                                    // The tap is tagged with the screen last passed to
                                    // loggingDisplayEvent, which is GearAddSelectCategory1 after
                                    // this list is built.
                                    if (selectEquipmentSeries == "Other") {
                                        loggingTappedEvent(ButtonKind.SelectEquipmentList.Entrance.OtherCamera.id)
                                        // selectEquipmentModel is not touched on this path, so the
                                        // add/edit screen receives whatever value it currently
                                        // holds.
                                        isTransitionEquipmentAddEdit = true
                                    } else {
                                        loggingTappedEvent(ButtonKind.SelectEquipmentList.Entrance.FFCamera.id)
                                        isTransitionSelectEquipmentList = true
                                    }
                                }
                            }
                        ),
                        modifier = when (cameraItem.key) {
                            "GFXSeries" -> firstCellModifier
                            "Other" -> lastCellModifier
                            else -> baseCellModifier
                        }
                    )
                )
            }
            // lens category
            equipmentItemList.add(
                element = EquipmentColumnData(
                    columnType = SelectEquipmentListColumnType.Header,
                    columnData = HeaderColumnData(
                        categoryName = MainApplication.context.getString(R.string._EquipmentStatus_20_020),
                        imageResourceId = R.drawable.icon_lens,
                        color = R.color.common_icon_gray3
                    ),
                    dividerHeight = (32F).dp
                )
            )
            // Lens rows follow the camera pattern. The cell shapes are keyed to "GSeries" and
            // "Other", the first and last entries of lensSeriesNameMap.
            lensSeriesNameMap.forEach { lensItem ->
                equipmentItemList.add(
                    element = EquipmentColumnData(
                        columnType = SelectEquipmentListColumnType.TextColumn,
                        columnData = CommonColumnData(
                            title = MainApplication.context.getString(lensItem.value),
                            "",
                            "",
                            isCheckable = true,
                            onClick = {
                                MainApplication.debounceClicks {
                                    // As with cameras, the category and series are stored before a
                                    // flag is raised, so the launcher that reacts finds them set.
                                    selectEquipmentCategory = EquipmentCategory.Lens
                                    selectEquipmentSeries = lensItem.key
                                    if (selectEquipmentSeries == "Other") {
                                        loggingTappedEvent(ButtonKind.SelectEquipmentList.Entrance.OtherLens.id)
                                        isTransitionEquipmentAddEdit = true
                                    } else {
                                        loggingTappedEvent(ButtonKind.SelectEquipmentList.Entrance.FFLens.id)
                                        isTransitionSelectEquipmentList = true
                                    }
                                }
                            }
                        ),
                        modifier = when (lensItem.key) {
                            "GSeries" -> firstCellModifier
                            "Other" -> lastCellModifier
                            else -> baseCellModifier
                        }
                    )
                )
            }
            // accessory category
            equipmentItemList.add(
                element = EquipmentColumnData(
                    columnType = SelectEquipmentListColumnType.Header,
                    columnData = HeaderColumnData(
                        categoryName = MainApplication.context.getString(R.string._EquipmentStatus_20_030),
                        imageResourceId = R.drawable.icon_accessory,
                        color = R.color.common_icon_gray3
                    ),
                    dividerHeight = (32F).dp
                )
            )
            // Accessory rows follow the same pattern, with "Grip" and "Other" as the first and
            // last keys of accessorySeriesNameMap.
            accessorySeriesNameMap.forEach { accessoryItem ->
                equipmentItemList.add(
                    element = EquipmentColumnData(
                        columnType = SelectEquipmentListColumnType.TextColumn,
                        columnData = CommonColumnData(
                            title = MainApplication.context.getString(accessoryItem.value),
                            "",
                            "",
                            isCheckable = true,
                            onClick = {
                                MainApplication.debounceClicks {
                                    // Stored before the flag, for the same reason as in the camera
                                    // and lens handlers.
                                    selectEquipmentCategory = EquipmentCategory.Accessory
                                    selectEquipmentSeries = accessoryItem.key
                                    if (selectEquipmentSeries == "Other") {
                                        loggingTappedEvent(ButtonKind.SelectEquipmentList.Entrance.OtherAccessory.id)
                                        isTransitionEquipmentAddEdit = true
                                    } else {
                                        loggingTappedEvent(ButtonKind.SelectEquipmentList.Entrance.FFAccessory.id)
                                        isTransitionSelectEquipmentList = true
                                    }
                                }
                            }
                        ),
                        modifier = when (accessoryItem.key) {
                            "Grip" -> firstCellModifier
                            "Other" -> lastCellModifier
                            else -> baseCellModifier
                        }
                    )
                )
            }
            // footer
            equipmentItemList.add(
                element = EquipmentColumnData(
                    columnType = SelectEquipmentListColumnType.Footer
                )
            )
            // Analytics
            loggingDisplayEvent(ScreenKind.GearAddSelectCategory1)
        }
        // Reached in both modes, after the footer row and the display event have been added.
        LogUtil.log(className, methodName, "<-----")
    }
    // ログ出力
    fun loggingDisplayEvent(screenID: ScreenKind) {
        // The screen is stored before the display event is sent, so later loggingTappedEvent calls
        // are credited to it. For example, after the model list is built, a model tap is logged
        // against GearAddSelectCategory2.
        this.screenID = screenID
        AnalyticsDataCollector.displayScreen(screenID = screenID)
    }
    fun loggingTappedEvent(buttonID: Int) {
        // Uses the stored screenID, which stays GearAddSelectCategory1 until loggingDisplayEvent
        // changes it.
        AnalyticsDataCollector.tapped(screenID = screenID, buttonID = buttonID)
    }
}
