/*
 * Drives the bottom selection sheet of the import screen. A composable watches the view model's
 * show flags, and when either becomes true it builds an intent with a title, items and checked
 * entry and starts BottomSelectViewActivity through an activity-result launcher. The launcher's
 * callback reads back the chosen index and applies it as a resize rate, a column layout or a sort
 * order, depending on which request was pending. A pending resize-rate request takes priority over
 * the kebab menu both when the sheet is built and when its result is read. The callback always
 * clears isBottomSelectView and isDisableClick, which lets the show flag turn true again later.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.elsadex.xapp.common.BottomSelectIntentKeyResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityOptionsCompat
import com.elsadex.xapp.R
import com.elsadex.xapp.common.BottomSelectIntentKey
import com.elsadex.xapp.model.importimage.ImportImageColumnsType
import com.elsadex.xapp.model.importimage.ImportImageKebabMenuType
import com.elsadex.xapp.model.importimage.ImportImageSortType
import com.elsadex.xapp.ui.common.BottomSelectInfo
import com.elsadex.xapp.ui.common.BottomSelectViewActivity
import java.io.Serializable

/**
 * Holds the launcher and view model so that launch reads the selection state at the moment the
 * sheet opens.
 */
class ShowBottomSelectViewWithResult(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewModel: ImportImageViewModel
    ) {

    fun launch(context: Context) {
        val intent = Intent(context, BottomSelectViewActivity::class.java)

        when {
            // The resize rate is checked first, so while it is requested any kebab menu selection
            // is ignored.
            viewModel.isShowResizeRateSelect.value -> {
                val bottomSelectInfo = BottomSelectInfo()
                bottomSelectInfo.title = R.string._11_01A_028
                // The checked item is the index of the entry marked isSelect; if several are
                // marked the last one wins, and if none is marked, checkedItem keeps
                // BottomSelectInfo's default.
                viewModel.resizeRateInfoList.forEachIndexed { index, buttonInfo ->
                    if (buttonInfo.isSelect) {
                        bottomSelectInfo.checkedItem = index
                    }
                    bottomSelectInfo.items.add(Pair(buttonInfo.importTitle, buttonInfo.image))
                }
                intent.putExtra(BottomSelectIntentKey.Info.value, bottomSelectInfo as Serializable)
            }
            else -> {
                when (viewModel.selectedKebabMenu) {
                    ImportImageKebabMenuType.Sort -> {
                        intent.putExtra(
                            BottomSelectIntentKey.Info.value, BottomSelectInfo().apply {
                                title = R.string._11_20_002
                                // Example: sort type Date checks entry 0 and any other sort type
                                // checks entry 1, which matches the callback's mapping of index 0
                                // to Date and other indexes to Rating.
                                checkedItem = when (viewModel.sortType.value) {
                                    ImportImageSortType.Date -> 0
                                    else -> 1
                                }
                                items.add(Pair(R.string._11_22_001, 0))
                                items.add(Pair(R.string._11_22_002, 0))
                            } as Serializable
                        )
                    }
                    ImportImageKebabMenuType.Layout -> {
                        intent.putExtra(
                            BottomSelectIntentKey.Info.value, BottomSelectInfo().apply {
                                title = R.string._11_20_001
                                // Multiple checks entry 0 and every other type checks entry 1,
                                // which matches the callback's mapping of index 0 to Multiple and
                                // other indexes to Single.
                                checkedItem = when (viewModel.columnsType.value) {
                                    ImportImageColumnsType.Multiple -> 0
                                    else -> 1
                                }
                                items.add(Pair(R.string._11_21_001, 0))
                                items.add(Pair(R.string._11_21_002, 0))
                            } as Serializable
                        )
                    }

                    else -> {
                        // Any other kebab entry sends an empty BottomSelectInfo.
                        intent.putExtra(BottomSelectIntentKey.Info.value, BottomSelectInfo() as Serializable)
                    }
                }
            }
        }

        // Opens the sheet with a vertical enter animation while the current screen stays in place.
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_vertical_open_enter, R.anim.anim_vertical_no_move)
        )
    }
}

/**
 * Launcher of the bottom selection sheet. The picked entry sets the resize rate, the layout or the
 * sort order; clicks are enabled again afterwards.
 */
@Composable
fun rememberShowBottomSelectViewResult(
    context: Context,
    viewModel: ImportImageViewModel,
    navColumnController: NavHostController,
    singleListState: LazyListState,
    multipleListState: LazyListState
): ManagedActivityResultLauncher<Intent, ActivityResult> =
    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val index = result.data?.getIntExtra(BottomSelectIntentKeyResult.Result.value, -1) ?: -1
        // A missing result or extra gives index -1. For a resize request the flag is still cleared
        // but getOrNull skips the setting; for the kebab menus, index below 0 skips the change.
        // Dismissing the sheet therefore leaves the settings as they were.
        if (viewModel.isShowResizeRateSelect.value) {
            viewModel.setShowResizeRateSelect(false)
            viewModel.resizeRateInfoList.getOrNull(index)?.let {
                viewModel.onSetResizeRate(it.isResizeSetting, it.resizeRate)
            }
        } else if (index >= 0) {
            when (viewModel.selectedKebabMenu) {
                ImportImageKebabMenuType.Layout -> {
                    val current = viewModel.columnsType.value
                    // The list state passed is the one for the current layout, not for the target
                    // layout.
                    changeImportImageColumns(
                        context, viewModel, navColumnController, current,
                        if (index == 0) ImportImageColumnsType.Multiple else ImportImageColumnsType.Single,
                        if (current == ImportImageColumnsType.Single) singleListState else multipleListState
                    )
                }
                // Any index other than 0 selects Rating.
                ImportImageKebabMenuType.Sort ->
                    viewModel.changeImportImageSort(if (index == 0) ImportImageSortType.Date else ImportImageSortType.Rating)
            }
        }
        viewModel.isBottomSelectView.value = false
        viewModel.isDisableClick.value = false
    }

/**
 * Opens the bottom selection sheet while the kebab menu entry or the resize rate asks for it.
 */
@Composable
fun ShowBottomSelectViewActivity(
    viewModel: ImportImageViewModel,
    result: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    val context = LocalContext.current
    // Collected as Compose state so that a change in the flow recomposes this function and re-keys
    // the effect below.
    val isShowResizeRateSelect by viewModel.isShowResizeRateSelect.collectAsState()
    val isShow = viewModel.isBottomSelectView.value || isShowResizeRateSelect
    // Keyed on isShow, so the sheet opens once each time the flag turns true, and recompositions
    // while it stays true do not launch it again.
    LaunchedEffect(isShow) {
        if (isShow) {
            ShowBottomSelectViewWithResult(result, viewModel).launch(context)
        }
    }
}
