/*
 * Shows the registered equipment of one category as a list the user can reorder by dragging. It
 * also holds the category tabs, an empty-state view, a system error view, an indicator and the
 * back-key handling. Screen changes run through flags on EquipmentListViewModel and
 * AppMainViewModel: setting isShowEquipmentDetail, isShowVital or isShowSelectEquipmentList
 * restarts a LaunchedEffect, which starts an activity through a remembered ActivityResult
 * launcher. Each launcher's callback resets those flags and reads the returned Intent for a
 * SystemError, category or navigation result. Nearby-device checks chain two launchers: the
 * permission result leads to the function-activation check, and only then is isShowEquipmentDetail
 * set. The top-level isShowToast and isValidFinishingApp flags implement the
 * press-back-twice-to-quit behaviour shared by the back handler and the drag handling.
 */
package com.elsadex.xapp.ui.equipment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.EquipmentCategory
import com.elsadex.xapp.common.EquipmentNavigationResult
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.PermitConfirmScreenType
import com.elsadex.xapp.common.SystemError
import com.elsadex.xapp.common.TerminalFunctionType
import com.elsadex.xapp.common.TransitionSource
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.common.XAppCommon
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.common.EquipmentInfoModel
import com.elsadex.xapp.model.dao.EquipmentInfoCell
import com.elsadex.xapp.ui.AppMainActivity
import com.elsadex.xapp.ui.AppMainViewModel
import com.elsadex.xapp.ui.common.CommonCustomHeader
import com.elsadex.xapp.ui.common.CommonHeaderRight
import com.elsadex.xapp.ui.common.CustomText
import com.elsadex.xapp.ui.common.SystemErrorView
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.convertDpToPixel
import com.elsadex.xapp.ui.common.dpToSp
import com.elsadex.xapp.ui.compose.GrayLineBox
import com.elsadex.xapp.ui.compose.ShowSnackbar
import com.elsadex.xapp.ui.compose.isShowToast
import com.elsadex.xapp.ui.compose.isValidFinishingApp
import com.elsadex.xapp.ui.compose.setToastMessage
import com.elsadex.xapp.ui.theme.oswaldFontFamily
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import org.burnoutcrew.reorderable.ItemPosition
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.reorderable
import org.burnoutcrew.reorderable.rememberReorderableLazyListState

/**
 * Passed as the class tag to every LogUtil.log call in this file, because top-level composables
 * have no enclosing class name of their own.
 */
const val equipmentListComposeName = "EquipmentListComposeKt"

/**
 * 機材一覧接続画面
 *
 * @param activity アクティビティ
 * @param equipmentListViewModel 機材一覧接続画面ViewModel
 * @param scaffoldState Scaffoldのstate
 * @param appMainViewModel メイン画面ViewModel
 */
@Composable
fun EquipmentListView(
    activity: AppMainActivity,
    equipmentListViewModel: EquipmentListViewModel,
    scaffoldState: ScaffoldState,
    appMainViewModel: AppMainViewModel
) {
    // 機材詳細を遷移
    TransitionEquipmentDetail(
        appMainViewModel,
        equipmentListViewModel,
        rememberEquipmentDetailActivityResult(appMainViewModel, equipmentListViewModel),
    )
    // 機材選択画面を遷移
    TransitionSelectEquipmentList(
        equipmentListViewModel,
        rememberSelectEquipmentListActivityResult(equipmentListViewModel),
    )
    // The header is always shown; below it, a system error replaces the whole tab and list area,
    // so no tabs are visible while the error view is up.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.common_background_white2)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        EquipmentListHeader(equipmentListViewModel)
        // This flag is only set after systemError has been assigned, as both result handlers below
        // do, so the !! on the next line relies on that order.
        if (equipmentListViewModel.isShowSystemError) {
            val systemError = equipmentListViewModel.systemError!!
            SystemErrorView(systemError.errorCode, systemError.errorDetail)
        } else {
            EquipmentListCategoryTab(equipmentListViewModel)
            val equipmentInfoList = equipmentListViewModel.equipmentInfoList.observeAsState()
            // The State from observeAsState is read inside derivedStateOf, so the derived value
            // updates with each LiveData change even though remember has no keys.
            val isUnregisteredDevice = remember {
                derivedStateOf {
                    // A null value (nothing loaded yet) counts the same as an empty list, so the
                    // unregistered view is also what shows before the first load completes.
                    equipmentInfoList.value == null || equipmentInfoList.value!!.isEmpty()
                }
            }
            // Choosing between the two views also decides which one's LaunchedEffect sends the
            // display event, since each sends it once on entering composition.
            if (isUnregisteredDevice.value) {
                EquipmentUnregisteredView(equipmentListViewModel)
            } else {
                EquipmentListBody(activity, equipmentListViewModel)
            }
        }
    }
    // Emitted after the Column, so it is placed after the list content inside whatever layout
    // hosts this screen; it takes the full size whenever the view model raises the flag.
    if (equipmentListViewModel.isShowIndicator) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // AndroidView calls the factory once when this node is created; the indicator view
            // stays until isShowIndicator turns false and the node leaves composition.
            AndroidView(factory = EquipmentListViewIndicatorFactory, modifier = Modifier.fillMaxSize())
        }
    }

    // Snackbar
    ShowSnackbar(scaffoldState)

    // システム戻るボタン
    BackHandler(true) {
        // BackHandler is always enabled, so while this screen is composed the system back press
        // always goes to navigationBackKey instead of the default back behaviour.
        navigationBackKey(activity, equipmentListViewModel, appMainViewModel)
    }
}

/**
 * 機材一覧接続画面のヘッダー
 */
@Composable
private fun EquipmentListHeader(viewModel: EquipmentListViewModel) {
    // Both leading callback slots are empty lambdas; only the right side of the header has
    // content.
    CommonCustomHeader(
        R.dimen.screen_title_view_height_type_black_56,
        {},
        {},
    ) {
        CommonHeaderRight {
            // 機材選択画面を表示
            EquipmentListHeaderContent(viewModel)
        }
    }
}

/**
 * 機材カテゴリーのタブ
 *
 * @param model 機材一覧接続画面ViewModel
 */
@Composable
private fun EquipmentListCategoryTab(model: EquipmentListViewModel) {
    // The three titles are looked up by tab index, so their order must follow the ordinal order of
    // EquipmentCategory.entries, which has exactly Camera, Lens and Accessory, as the exhaustive
    // when in getNoEquipmentTitle shows.
    val context = LocalContext.current
    // 機材カテゴリータイトル
    val tabTitle = listOf(
        context.getString(R.string._EquipmentStatus_50_010),
        context.getString(R.string._EquipmentStatus_50_011),
        context.getString(R.string._EquipmentStatus_50_012)
    )
    // 現在選択カテゴリーIndex
    val selectedCategory = model.selectedCategory.observeAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.common_background_balck)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The !! needs selectedCategory to already hold a value at first composition, because
        // observeAsState starts from the LiveData's current value; the same ordinal also places
        // the indicator.
        TabRow(
            selectedTabIndex = selectedCategory.value!!.ordinal,
            modifier = Modifier
                .height(dimensionResource(R.dimen.equipment_list_tab_height))
                .width(600.dp),
            backgroundColor = colorResource(R.color.common_background_balck),
            contentColor = colorResource(R.color.common_white),
            indicator = {
                Box(
                    modifier = TabRowDefaults.run { Modifier.tabIndicatorOffset(it[selectedCategory.value!!.ordinal]) }
                        .padding(horizontal = dimensionResource(R.dimen.equipment_list_tab_indicator_horizontal_padding))
                        .padding(bottom = dimensionResource(R.dimen.equipment_list_tab_indicator_bottom_padding))
                        .height(dimensionResource(R.dimen.equipment_list_tab_indicator_height))
                        .background(
                            color = LocalContentColor.current,
                            shape = RoundedCornerShape(dimensionResource(R.dimen.equipment_list_tab_indicator_corner_size))
                        )
                )
            }
        ) {
            // One Tab per enum entry; the index both selects the title and is compared with the
            // selected ordinal, so the highlighted tab follows selectedCategory rather than the
            // last click.
            EquipmentCategory.entries.forEachIndexed { index, category ->
                val selected = selectedCategory.value!!.ordinal == index
                Tab(
                    selected = selected,
                    onClick = CategoryTabClickAction(model, category),
                    text = { CategoryTabTitleContent(tabTitle, index, selected).invoke() }
                )
            }
        }
    }
}

/**
 * 機材一覧
 *
 * @param model 機材一覧接続画面ViewModel
 * @param activity アクティビティ
 */
@Composable
private fun EquipmentListBody(
    activity: AppMainActivity,
    model: EquipmentListViewModel,
) {
    // An anonymous object declared here reports this function as its enclosing method, which gives
    // a method name for the log lines without writing it by hand.
    val currentClass = object {}
    val currentMethod = Utils.getMethodName(currentClass.javaClass.enclosingMethod)

    // Runs on every recomposition of this function, not just the first, so the start and end logs
    // bracket each recomposition.
    LogUtil.log(equipmentListComposeName, currentMethod, "start.")

    // 周辺機器機能のON/OFF設定が必要かを判定するためのコントラクト
    val nearbyDeviceFunctionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // onActivityResultがコールされたタイミング＝設定アプリから戻ってきたタイミング。ON/OFFは関係ない。
        LogUtil.log(equipmentListComposeName, currentMethod, "nearbyDeviceFunctionLauncher onResult start.")
        // ActivityResultを受け取ったときには必ずsetNearbyDeviceOperationPermissionを呼ぶ
        model.setNearbyDeviceOperationPermission()
        // 遷移先に遷移
        model.isShowEquipmentDetail = true
    }

    // 周辺機器権限の付与を判定するためのコントラクト
    val nearbyDevicePermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Returning from the permission screen; its result code is not checked, only the optional
        // ShouldQuitApp extra.
        LogUtil.log(equipmentListComposeName, currentMethod, "nearbyDevicePermissionLauncher onResult start.")
        val resultIntent = it.data
        if (resultIntent != null) {
            // A missing extra defaults to false, so only an explicit true ends the app, and the
            // later steps are skipped.
            if (resultIntent.getBooleanExtra("ShouldQuitApp", false)) {
                LogUtil.log(equipmentListComposeName, currentMethod, "nearbyDevicePermissionLauncher app finish.")
                activity.finish()
                return@rememberLauncherForActivityResult  // ここでreturnすることによって以降の処理は行わない
            }
        }
        // 周辺機器機能が必要か否かを判定(=ON/OFFが必要か)
        if (!showNearbyDeviceFunctionActivation(model, nearbyDeviceFunctionLauncher)) {
            // 周辺機器機能が不要だった場合
            model.setNearbyDeviceOperationPermission()
            // 遷移先に遷移
            model.isShowEquipmentDetail = true
        }
    }

    // The key never changes, so this runs once each time the list body enters composition, for
    // example after switching from the empty view.
    LaunchedEffect(true) {
        // When connectToEquipmentDetail is set, the display event is left out here; the detail
        // result handler uses the same check before it logs on return.
        if (!model.connectToEquipmentDetail) {
            // 画面表示イベント送信
            model.loggingDisplayEvent()
        }
    }

    // 表示用に別のリストで保持
    val list =
        remember { mutableStateOf<List<EquipmentInfoCell>>(ArrayList()) }

    // The list's local copy is what the user drags; the database is only written once, on drag
    // end, so intermediate positions never reach the view model.
    val onMove: (ItemPosition, ItemPosition) -> Unit = remember(list) {
        { from: ItemPosition, to: ItemPosition ->
            val mutableList = list.value.toMutableList()
            // removeAt runs first and add then inserts at the target index. For example, [A,B,C,D]
            // moved from 0 to 2 becomes [B,C,D] and then [B,C,A,D].
            mutableList.apply { add(to.index, removeAt(from.index)) }
            // A new list instance is assigned because changing the existing list in place would
            // not write the MutableState and so would not recompose the LazyColumn.
            list.value = mutableList
        }
    }

    // onDragEnd ignores the start and end indices and sends the whole current order to
    // changeDisplayOrder, which is already final thanks to the onMove calls made during the drag.
    val reorderableLazyListState = rememberReorderableLazyListState(
        onMove = onMove,
        onDragEnd = { _: Int, _: Int ->
            model.changeDisplayOrder(list.value)
        },
    )

    // ドラッグ中の要素を設定
    model.setDraggingCellIndex(reorderableLazyListState.draggingItemIndex)

    // 現在ドラッグ中かを判定
    val isDragging = remember {
        // draggingItemIndex is non-null only while an item is held, so this is true exactly for
        // the span of a drag.
        derivedStateOf {
            // The derived state changes only when dragging starts or stops, not on each index
            // change during the drag, which limits what the LaunchedEffect below reacts to.
            reorderableLazyListState.draggingItemIndex != null
        }
    }
    // DAOからリスト取得が完了したタイミングでUIリスト更新
    val dbList = model.equipmentInfoList.observeAsState().value
    // Syncs the local list with the database emission, but only between drags, so a database
    // update cannot reset a list the user is still moving.
    if (dbList != null) {
        LogUtil.log(
            equipmentListComposeName,
            currentMethod,
            "equipmentInfoList observeAsState. ${dbList.size}"
        )
        // 機材のドラッグ移動中はリストの登録変更を行わない
        if (!isDragging.value) {
            // A different count means items were added or removed, for example 3 local against 4
            // from the database, so the local order is thrown away and the database order is used.
            if (list.value.size != dbList.size) {
                // リストの個数が異なる場合は、取得したリストで置き換え
                list.value = dbList.toMutableList()
            } else if (list.value.isNotEmpty() &&
                dbList.isNotEmpty() &&
                list.value.first().equipmentCategory != dbList.first().equipmentCategory
            ) {
                // リストの先頭の機材カテゴリーが異なる場合は、カテゴリーの変更とみなして置き換え
                list.value = dbList.toMutableList()
            } else {
                // リストの個数が同じ場合は、リストの内容のみ更新する
                dbList.forEach {
                    // Matching is by equipmentId; find returns null when the id is absent, and
                    // indexOf(null) is then -1, so database items missing from the local list are
                    // skipped.
                    val index = list.value.indexOf(list.value.find { item ->
                        it.equipmentId == item.equipmentId
                    })
                    // Only these four fields are copied onto the existing cell objects, which
                    // keeps the local order; list.value is not reassigned here, so no state write
                    // happens in this branch.
                    if (index != -1) {
                        list.value[index].imagePath = it.imagePath
                        list.value[index].equipmentName = it.equipmentName
                        list.value[index].equipmentMemo = it.equipmentMemo
                        list.value[index].isNotice = it.isNotice
                    }
                }
            }
        }
    }

    // ドラッグ中の処理
    LaunchedEffect(isDragging.value) {
        // Starting a drag disarms the quit toast, so a back press after the drag shows the toast
        // again instead of ending the app.
        if (isDragging.value && isValidFinishingApp) {
            // アプリ終了Toastを非表示とする
            isShowToast.value = false
            isValidFinishingApp = false
        }
    }

    // The horizontal padding reuses the chevron size dimension; detectReorderAfterLongPress means
    // a drag begins only after a long press, leaving plain taps and scrolls to the cells.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = dimensionResource(R.dimen.equipment_list_cell_icon_chevron_right_size),
                top = dimensionResource(R.dimen.equipment_list_body_top_padding),
                end = dimensionResource(R.dimen.equipment_list_cell_icon_chevron_right_size)
            )
            .reorderable(reorderableLazyListState)
            .detectReorderAfterLongPress(reorderableLazyListState),
        state = reorderableLazyListState.listState,
    ) {
        // Keys are the equipmentIds, so items keep their identity while they move; LazyColumn
        // needs these keys to be unique in the list.
        itemsIndexed(
            items = list.value,
            key = { _, item -> item.equipmentId },
        ) { index, _ ->
            ReorderableItemsContent(
                list.value, reorderableLazyListState, list, currentMethod, model,
                nearbyDevicePermissionLauncher, nearbyDeviceFunctionLauncher, isDragging
            ).invoke(this, index)
        }
    }
    // Reached at the end of each composition of this function, matching the start log above.
    LogUtil.log(equipmentListComposeName, currentMethod, "end.")
}

/**
 * 周辺機器パーミッションの許可が必要かを判定し、必要であればコントラクトを実行する
 *
 * @param viewModel 機材一覧接続画面ViewModel
 * @param launcher 周辺機器権限ダイアログを出すためのコントラクト
 * @return ReturnCode(isShowNearbyDevicePermissionPreAlert=true: 周辺機器パーミッションが必要,false: パーミッション不要)
 */
internal fun showNearbyDevicePermissionPreAlert(
    viewModel: EquipmentListViewModel,
    launcher: ActivityResultLauncher<Intent>
): Boolean {
    // && short-circuits: the pre-alert is only shown when the view model asks for it, and the
    // result is true only when both the view model and UiUtils.showPermissionPreAlert return true.
    return viewModel.isShowNearbyDevicePermissionPreAlert() && UiUtils.showPermissionPreAlert(
        launcher,
        MainApplication.context,
        PermitConfirmScreenType.Bluetooth,
        true
    )
}

/**
 * 周辺機器機能のON/OFF設定が必要かを判定し、必要であればコントラクトを実行する
 *
 * @param viewModel 機材一覧接続画面ViewModel
 * @param launcher 設定アプリを出すためのコントラクト
 * @return ReturnCode(isShowNearbyDeviceFunctionActivation=true: 周辺機器機能をON/OFFするための設定アプリが必要,false: 周辺機器機能ON/OFF設定が不要)
 */
internal fun showNearbyDeviceFunctionActivation (
    viewModel: EquipmentListViewModel,
    launcher: ActivityResultLauncher<Intent>,
): Boolean{
    // true means the settings screen was launched and the caller must wait for the launcher's
    // result, which then sets the permission and opens the detail; false lets the caller continue
    // at once.
    return when(viewModel.isShowNearbyDeviceFunctionActivation()) {
        true -> {
            UiUtils.showTerminalFunctionActivationActivity(
                launcher,
                MainApplication.context,
                TerminalFunctionType.Bluetooth
            )
            true
        }
        false -> {
            false
        }
    }
}

/**
 * 機材一覧セル
 */
@Composable
internal fun EquipmentListCell(
    model: EquipmentListViewModel,
    cell: EquipmentInfoCell,
    equipmentInfoList: List<EquipmentInfoCell>
) {
    // The outer shape and clipping come from setCorner, which gets both the cell and the whole
    // list it belongs to.
    Box(
        modifier = model.setCorner(cell, equipmentInfoList)
            .background(colorResource(R.color.common_white))
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 24.dp, bottom = 24.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.equipment_list_cell_image_box_start_padding),
                        end = dimensionResource(R.dimen.equipment_list_cell_image_box_end_padding)
                    )
                    .height(dimensionResource(R.dimen.equipment_list_cell_image_box_height))
                    .width(dimensionResource(R.dimen.equipment_list_cell_image_box_width)),
                contentAlignment = Alignment.Center
            ) {
                // FillWidth scales the bitmap to the box width and keeps its aspect ratio.
                val contentScale = ContentScale.FillWidth
                var imagePath = cell.imagePath
                // An empty path or a file that no longer exists both fall back to the category's
                // default image under the app's top directory; the empty check comes first, before
                // any path lookup.
                if (cell.imagePath.isEmpty() || !Files.exists(Paths.get(cell.imagePath))) {
                    // その他画像のパスを設定
                    imagePath =
                        File(XAppCommon.appTopDir).resolve(EquipmentInfoModel.getOtherImagePath(cell.equipmentCategory)).path
                }
                val context = LocalContext.current
                // The dp dimension is cut to an integer before converting, so a fractional dp
                // value loses its fraction; these pixel sizes are what the bitmap is decoded for.
                val imageWidth =
                    dimensionResource(R.dimen.equipment_list_cell_image_box_width).value.toInt().convertDpToPixel(context)
                val imageHeight =
                    dimensionResource(R.dimen.equipment_list_cell_image_box_height).value.toInt().convertDpToPixel(context)
                // The file is decoded during composition of this cell and is not wrapped in
                // remember, so each recomposition of the cell reads it again.
                val bitmap: Bitmap? = Utils.imageFileToBitmap(
                    imagePath,
                    imageWidth,
                    imageHeight
                )
                // With no bitmap, such as an unreadable fallback file, the image box stays blank
                // but keeps its size.
                if (bitmap != null) {
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = contentScale
                    )
                }
                // selectedCategory.value is read directly from the LiveData here, not through
                // observeAsState, so this read on its own does not subscribe the cell to category
                // changes.
                if (cell.isAutoEquipment && model.selectedCategory.value == EquipmentCategory.Camera) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.BottomEnd
                    ) {
                        // The 8 dp offset pushes the icon down and right past the bottom-end
                        // corner of the image box.
                        Image(
                            painter = painterResource(id = R.drawable.icon_bluetooth_on_black),
                            contentDescription = null,
                            modifier = Modifier
                                .offset(x = 8.dp, y = 8.dp)
                                .size(dimensionResource(R.dimen.equipment_list_cell_auto_equipment_image_size))
                        )
                    }
                }
            }
            // weight(1f) gives the text column all the width left after the image, badge and
            // chevron, so long names are cut with an ellipsis instead of pushing the chevron out.
            Column(
                modifier = Modifier.weight(1.0f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CustomText(
                    text = cell.equipmentName,
                    color = colorResource(R.color.common_text_black2),
                    fontSize = dpToSp(dimensionResource(R.dimen.equipment_list_cell_equipment_name_font_size)),
                    fontWeight = FontWeight.Bold,
                    fontFamily = oswaldFontFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // valueOf throws IllegalArgumentException unless the stored string matches an enum
                // constant name exactly, so the stored category must be Camera, Lens or Accessory.
                val equipmentCategory = EquipmentCategory.valueOf(cell.equipmentCategory)
                val equipmentProductName = EquipmentInfoModel.getEquipmentProductName(
                    equipmentCategory,
                    cell.seriesName,
                    cell.modelName
                )
                CustomText(
                    text = equipmentProductName,
                    modifier = Modifier.padding(
                        top = dimensionResource(R.dimen.equipment_list_cell_product_name_top_padding),
                        bottom = dimensionResource(R.dimen.equipment_list_cell_product_name_bottom_padding)
                    ),
                    color = colorResource(R.color.common_text_grey2),
                    fontSize = dpToSp(dimensionResource(R.dimen.equipment_list_cell_product_name_font_size)),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                CustomText(
                    text = cell.equipmentMemo,
                    color = colorResource(R.color.common_text_grey),
                    fontSize = dpToSp(dimensionResource(R.dimen.equipment_list_cell_memo_font_size)),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The badge Box width is the sum of the two paddings and the dot; for example 8 dp + 8
            // dp + 10 dp gives a 26 dp slot.
            val badgeStartPadding = dimensionResource(R.dimen.equipment_list_cell_badge_start_padding)
            val badgeEndPadding = dimensionResource(R.dimen.equipment_list_cell_badge_end_padding)
            val badgeSize = dimensionResource(R.dimen.equipment_list_cell_badge_size)
            // Without a notice, the slot is left out entirely, so the chevron moves right next to
            // the text column.
            if (cell.isNotice) {
                Box(
                    modifier = Modifier.width(badgeStartPadding + badgeEndPadding + badgeSize),
                    contentAlignment = Alignment.TopStart
                ) {
                    Box(
                        modifier = Modifier
                            .padding(start = badgeStartPadding, end = badgeEndPadding)
                            .size(badgeSize)
                            .clip(CircleShape)
                            .background(colorResource(R.color.common_green))
                    )
                }
            }
            // The chevron is drawn for every cell and tinted grey.
            Image(
                painter = painterResource(R.drawable.icon_chevron_right),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.equipment_list_cell_icon_chevron_right_start_padding),
                        end = dimensionResource(R.dimen.equipment_list_cell_icon_chevron_right_end_padding)
                    )
                    .size(dimensionResource(R.dimen.equipment_list_cell_icon_chevron_right_size)),
                colorFilter = ColorFilter.tint(colorResource(R.color.common_grey2))
            )
        }
        // 線の表示
        if (!model.needsTopLine(cell)) {
            // With a single child, SpaceBetween places the gray line at the top of the cell; it is
            // drawn only when needsTopLine returns false.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                GrayLineBox()
            }
        }
    }
}

/**
 * 機材未登録画面
 *
 * @param model 機材一覧接続画面ViewModel
 */
@Composable
private fun EquipmentUnregisteredView(model: EquipmentListViewModel) {
    // 機材未登録画面表示イベント送信
    LaunchedEffect(true) {
        // Same one-time display event gate as the list body, so either view sends it once when it
        // appears.
        if (!model.connectToEquipmentDetail) {
            // 画面表示イベント送信
            model.loggingDisplayEvent()
        }
    }
    val context = LocalContext.current
    val equipmentCategory = model.selectedCategory.observeAsState().value
    // Any other value, including null, falls back to the camera icon.
    val iconId = when (equipmentCategory) {
        EquipmentCategory.Lens -> R.drawable.n_nolens
        EquipmentCategory.Accessory -> R.drawable.icon_unknown_accessory
        else -> R.drawable.n_nocamera
    }
    // Both texts read the LiveData's value directly with !!, so a null category throws here even
    // though the icon above handles null.
    val title = getNoEquipmentTitle(context, model.selectedCategory.value!!)
    val info = getNoEquipmentInfo(context, model.selectedCategory.value!!)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = dimensionResource(R.dimen.equipment_list_unregistered_horizontal_padding)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(dimensionResource(R.dimen.equipment_list_unregistered_icon_max_size)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(iconId),
                contentDescription = null,
                colorFilter = ColorFilter.tint(colorResource(R.color.equipment_icon_no_device))
            )
        }
        CustomText(
            text = title,
            modifier = Modifier.padding(
                top = dimensionResource(R.dimen.equipment_list_unregistered_title_top_padding),
                bottom = dimensionResource(R.dimen.equipment_list_unregistered_title_bottom_padding)
            ),
            color = colorResource(R.color.common_text_black2),
            fontSize = dpToSp(dimensionResource(R.dimen.equipment_list_unregistered_title_font_size)),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
        CustomText(
            text = info,
            color = colorResource(R.color.common_text_black4),
            fontSize = dpToSp(dimensionResource(R.dimen.equipment_list_unregistered_description_font_size)),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * 機材未登録タイトル取得
 *
 * @param context コンテキスト
 * @param selectedCategory 選択カテゴリー
 * @return 機材未登録タイトル
 */
private fun getNoEquipmentTitle(context: Context, selectedCategory: EquipmentCategory): String {
    // The when has no else branch, so adding a category will not compile until it gets a title
    // here.
    return when (selectedCategory) {
        EquipmentCategory.Camera -> context.getString(R.string._EquipmentStatus_51_001)
        EquipmentCategory.Lens -> context.getString(R.string._EquipmentStatus_52_001)
        EquipmentCategory.Accessory -> context.getString(R.string._EquipmentStatus_53_001)
    }
}

/**
 * 機材未登録説明文取得
 *
 * @param context コンテキスト
 * @param selectedCategory 選択カテゴリー
 * @return 機材未登録説明文
 */
private fun getNoEquipmentInfo(context: Context, selectedCategory: EquipmentCategory): String {
    return when (selectedCategory) {
        // Camera and Lens fill two arguments into their template, while Accessory fills only one.
        EquipmentCategory.Camera -> Utils.formatCustom(context.getString(R.string._EquipmentStatus_51_002),
            context.getString(R.string._Glossary_001),
            context.getString(R.string._EquipmentStatus_50_002)
        )
        EquipmentCategory.Lens -> Utils.formatCustom(context.getString(R.string._EquipmentStatus_52_002),
            context.getString(R.string._Glossary_001),
            context.getString(R.string._EquipmentStatus_50_002)
        )
        EquipmentCategory.Accessory -> Utils.formatCustom(context.getString(R.string._EquipmentStatus_53_002),
            context.getString(R.string._EquipmentStatus_50_002)
        )
    }
}

/**
 * 機材選択画面を遷移
 *
 * @param model 機材一覧接続画面ViewModel
 * @param result コントラクト結果のハンドラ
 */
@Composable
private fun TransitionSelectEquipmentList(
    model: EquipmentListViewModel,
    result: SelectEquipmentListActivityResult
) {
    val context = LocalContext.current
    // Keyed on the flag, so the activity starts when it turns true; it stays true until the result
    // handler resets it, which keeps recompositions from starting the activity again.
    LaunchedEffect(model.isShowSelectEquipmentList) {
        if (model.isShowSelectEquipmentList) {
            result.launch(context)
        }
    }
}

/**
 * ActivityResultLauncher機材一覧接続から機材選択画面を遷移を記憶する
 *
 * @param model 機材一覧接続画面ViewModel
 * @return 機材選択画面を遷移のコントラクト結果のハンドラ
 */
@Composable
private fun rememberSelectEquipmentListActivityResult(model: EquipmentListViewModel): SelectEquipmentListActivityResult {
    // The flag is reset first so that every return path, including cancel and error, leaves the
    // selection screen ready to be opened again.
    val selectEquipmentListLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // 機材選択画面を遷移するフラグをリセット
            model.isShowSelectEquipmentList = false
            // A result other than RESULT_OK skips the error, the category and the display event.
            if (it.resultCode != AppCompatActivity.RESULT_OK) {
                return@rememberLauncherForActivityResult
            }
            val resultIntent: Intent = it.data ?: return@rememberLauncherForActivityResult
            // From Android 13 (TIRAMISU) on, the typed getParcelableExtra overload is used; older
            // versions use the deprecated untyped call.
            val systemError: SystemError? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    resultIntent.getParcelableExtra("SystemError", SystemError::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    resultIntent.getParcelableExtra("SystemError")
                }
            // An error stops the handling and switches the screen to the error view; systemError
            // is set before the flag so the !! in EquipmentListView holds.
            if (systemError != null) {
                model.systemError = systemError
                model.isShowSystemError = true
                return@rememberLauncherForActivityResult
            }
            val category: EquipmentCategory? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    resultIntent.getSerializableExtra("Category", EquipmentCategory::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    resultIntent.getSerializableExtra("Category") as EquipmentCategory?
                }
            // A missing category keeps the current tab, but the display event below is still sent.
            if (category != null) {
                // 選択中のカテゴリーを変更
                model.selectedCategory.value = category
            }
            // 画面表示イベント送信
            model.loggingDisplayEvent()
        }
    // The wrapper is rebuilt only if the launcher instance changes, so the same handler is passed
    // to TransitionSelectEquipmentList across recompositions.
    return remember(selectEquipmentListLauncher) {
        SelectEquipmentListActivityResult(
            selectEquipmentListLauncher
        )
    }
}

/**
 * 機材詳細を遷移
 *
 * @param model メイン画面ViewModel
 * @param equipmentListViewModel 機材一覧接続画面ViewModel
 * @param result コントラクト結果のハンドラ
 */
@Composable
private fun TransitionEquipmentDetail(
    model: AppMainViewModel,
    equipmentListViewModel: EquipmentListViewModel,
    result: EquipmentDetailActivityResult
) {
    val context = LocalContext.current
    // Restarts when either flag changes; the Connect path is checked first and wins when both
    // could apply.
    LaunchedEffect(model.isShowVital, equipmentListViewModel.isShowEquipmentDetail) {
        // Connectから機材詳細へ遷移する際のチェックを行う
        if (model.currentEquipmentID != null && model.isShowVital) {
            // Inside this branch isShowVital is true, so isFromConnect becomes true, which sends
            // the user back to Connect when the detail screen returns.
            equipmentListViewModel.isFromConnect = model.isShowVital
            // 接続フラグをリセット
            model.isShowVital = false
            // The equipment id from the main view model is copied before launching, and
            // isShowVital is cleared first so this branch does not fire again for the same
            // request.
            equipmentListViewModel.selectedEquipmentId = model.currentEquipmentID
            // 機材詳細画面を遷移
            result.launch(equipmentListViewModel, context)
            // 機材Vital表示ログ送信
            AnalyticsDataCollector.equipmentDetailVitalView(TransitionSource.Connect)
        } else if (equipmentListViewModel.selectedEquipmentId != null && equipmentListViewModel.isShowEquipmentDetail) {
            // 機材詳細画面を遷移
            result.launch(equipmentListViewModel, context)
            // 機材Vital表示ログ送信
            AnalyticsDataCollector.equipmentDetailVitalView(TransitionSource.Equipment)
        }
    }
}

/**
 * ActivityResultLauncher機材一覧接続から機材詳細を遷移を記憶する
 *
 * @param model メイン画面ViewModel
 * @param equipmentListViewModel 機材一覧接続画面ViewModel
 * @return 機材詳細を遷移のコントラクト結果のハンドラ
 */
@Composable
private fun rememberEquipmentDetailActivityResult(
    model: AppMainViewModel,
    equipmentListViewModel: EquipmentListViewModel
): EquipmentDetailActivityResult {
    // This cleanup runs for every result, cancel included: the camera is powered off, and the
    // connection id, Vital flag, selection and detail flag are all cleared before the result code
    // is looked at.
    val equipmentDetailLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // カメラの電源をOFFする
            model.cameraPowerOff()
            // 接続中の機材IDをリセット
            model.currentEquipmentID = null
            // Vital表示フラグをOFFする
            model.isShowVital = false
            // 選択中の機材をリセット
            equipmentListViewModel.selectedEquipmentId = null
            // 機材詳細画面を遷移するフラグをリセット
            equipmentListViewModel.isShowEquipmentDetail = false
            // Cancelled results stop after the cleanup, so no navigation or display event follows.
            if (it.resultCode != AppCompatActivity.RESULT_OK) {
                return@rememberLauncherForActivityResult
            }
            val resultIntent: Intent = it.data ?: return@rememberLauncherForActivityResult
            // A missing Result extra reads as 0 and is only acted on if it equals the CONFIGRATION
            // value.
            val result = resultIntent.getIntExtra("Result", 0)
            // The settings screen takes priority over any SystemError or Connect return carried in
            // the same Intent.
            if (result == EquipmentNavigationResult.CONFIGRATION.value) {
                // 設定画面を遷移
                model.transitionConfiguration(true)
                return@rememberLauncherForActivityResult
            }
            val systemError: SystemError? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    resultIntent.getParcelableExtra("SystemError", SystemError::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    resultIntent.getParcelableExtra("SystemError")
                }
            // A returned error shows the error view; systemError is assigned before the flag, as
            // the error view's !! requires.
            if (systemError != null) {
                equipmentListViewModel.systemError = systemError
                equipmentListViewModel.isShowSystemError = true
                return@rememberLauncherForActivityResult
            }
            // The flag is cleared before leaving, so a later detail opened from the list does not
            // also return to Connect.
            if (equipmentListViewModel.isFromConnect) {
                equipmentListViewModel.isFromConnect = false
                // 接続画面へ飛ばす
                model.transitionConnect(true)
                return@rememberLauncherForActivityResult
            }
            // Only sends the display event when connectToEquipmentDetail is not set, matching the
            // gate in both views' LaunchedEffects.
            if (!equipmentListViewModel.connectToEquipmentDetail) {
                // 画面表示イベント送信
                equipmentListViewModel.loggingDisplayEvent()
            }
        }
    return remember(equipmentDetailLauncher) {
        EquipmentDetailActivityResult(
            equipmentDetailLauncher
        )
    }
}

/**
 * Handles system back as a two-press quit: the first press shows the quit toast and arms
 * isValidFinishingApp, and a second press while armed finishes the activity; a forced-update modal
 * or a visible indicator change this.
 */
private fun navigationBackKey(
    activity: AppMainActivity,
    equipmentListViewModel: EquipmentListViewModel,
    appMainViewModel: AppMainViewModel,
) {
    // With a forced-update modal showing, back acts like that modal's black button and disarms the
    // quit toast instead of leaving the app.
    if (UiUtils.isShowForceUpdateModal()) {
        // 強制アップグレードの場合
        appMainViewModel.onBtnBlack("")
        isValidFinishingApp = false
        return
    }
    // Back presses are ignored entirely while the indicator is visible.
    if (!equipmentListViewModel.isShowIndicator) {
        // Goes on when no toast is shown, or when the quit toast is armed; a toast shown while not
        // armed causes the press to be ignored.
        if (!isShowToast.value || isValidFinishingApp) {
            // イベント送信
            val logScreenID = AnalyticsDataCollector.currentScreenID
            // アプリ終了
            if (!isValidFinishingApp) {
                // アプリ終了Toastを表示する
                val languageBackEnd =
                    MainApplication.context.getString(R.string._Glossary_036)
                // The quit message is built by filling this string into the _Glossary_036 template
                // through Utils.formatCustom.
                var message = MainApplication.context.getString(R.string._Glossary_006)
                message = Utils.formatCustom(languageBackEnd, message)
                setToastMessage(message)
                isShowToast.value = true
                // イベント送信(Toast表示ログ)
                AnalyticsDataCollector.displayToast(
                    logScreenID,
                    ScreenKind.ToastQuitApp.id
                )
                // アプリ終了可能状態にする
                isValidFinishingApp = true
                // First press ends here; the next back press sees the armed flag and takes the
                // finishing path below.
                return
            }

            // イベント送信(バックキー操作)
            AnalyticsDataCollector.operationSystemNavigation(logScreenID)

            // Toastを非表示にする
            isShowToast.value = false
            // Both toast flags are cleared before finishing, so they start disarmed if this screen
            // is shown again.
            isValidFinishingApp = false
            // Finishing the activity is the only exit path; the analytics event for the back key
            // was already sent above.
            activity.finish()
        }
    }
}
