package com.elsadex.xapp.ui.importimage

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.model.importimage.FilterItem
import com.elsadex.xapp.model.importimage.ImportImageFilterRatingType
import com.elsadex.xapp.model.importimage.ImportImageKebabMenuType
import com.elsadex.xapp.model.importimage.ImportImageNavigationRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun LazyListScope.addItemFilterTagCommonCheckbox(
    context: Context,
    viewModel: ImportImageViewModel,
    navController: NavHostController,
    propertyCode: Int,
    filterItemList: List<FilterItem>
) {
    val selectedItemNameList = ArrayList<String>()
    filterItemList.forEach { item ->
        if (item.selected.value) {
            selectedItemNameList.add(
                // 0xD602 の場合は項目名をそのまま表示する
                if (propertyCode == 0xD602) item.itemName else getFilteringConditionsItemName(
                    context,
                    propertyCode,
                    item.propertyValue
                )
            )
        }
    }

    // With nothing selected, no tag item is added to the list at all.
    if (selectedItemNameList.isEmpty()) {
        return
    }

    val label = selectedItemNameList.joinToString(separator = ",")

    item {
        ImportImageFilterTag(
            viewModel,
            navController,
            label,
            propertyCode
        )
    }

}

fun LazyListScope.addItemFilterTagRating(
    context: Context,
    viewModel: ImportImageViewModel,
    navController: NavHostController,
    filterItemList: List<FilterItem>
) {
    val selectedRatingList = ArrayList<Int>()
    filterItemList.forEach { item ->
        if (item.selected.value) {
            // Selected items whose property value maps to no rating type are dropped silently and
            // do not count toward the "all" check.
            ImportImageFilterRatingType.getByPropertyValue(item.propertyValue)
                ?.let { selectedRatingList.add(it.ratingValue) }
        }
    }

    if (selectedRatingList.isEmpty()) {
        return
    }

    // Sorting after collecting makes the label order independent of the order of filterItemList.
    selectedRatingList.sortDescending() // Rating を降順（5→1）に並べる。

    // All(Status Flag をまとめた文字列) または[n]の形式
    if (selectedRatingList.size == ImportImageFilterRatingType.values().size) {
        val allLabel: String = context.resources.getString(
            R.string._11_01C_009
        )
        item {
            ImportImageFilterTag(
                viewModel,
                navController,
                allLabel,
                0xD603 // Rating
            )
        }
        return
    }

    // The format string is chosen by how many ratings are selected, so its placeholder count
    // matches the arguments passed. With 3 selected (for example 5, 3, 1) the three-value format
    // gets 5, 3, 1 in that order; any other count adds no tag.
    val formatId: Int = when (selectedRatingList.size) {
        1 -> R.string._11_01C_004
        2 -> R.string._11_01C_005
        3 -> R.string._11_01C_006
        4 -> R.string._11_01C_007
        5 -> R.string._11_01C_008
        else -> return
    }
    val label: String = Utils.stringFormatCustom(
        context.resources.getString(formatId),
        *selectedRatingList.toTypedArray()
    )

    item {
        ImportImageFilterTag(
            viewModel,
            navController,
            label,
            0xD603 // Rating
        )
    }
}

fun onClickFilterTag(
    activity: ImportImageViewActivity,
    viewModel: ImportImageViewModel,
    navController: NavHostController
) {
    // The button lock guards against repeated taps opening the filtering screen twice; every path
    // that takes the lock also releases it.
    if (activity.lockButton()) {
        // The filtering screen is already showing, so only the lock taken above is released and no
        // second navigation happens.
        if (viewModel.isShowFiltering) {
            // 強制的にトランザクションは終わらせる。
            activity.unlockButton()
            return
        }
        viewModel.isShowFiltering = true
        navController.navigate(ImportImageNavigationRoute.FilteringConditions.value)

        // Stopping coroutines and unlocking run off the main thread after navigation has been
        // requested, so the tap handler returns without waiting for them.
        CoroutineScope(Dispatchers.IO).launch {
            // 遷移後、コルーチンを停止する。
            viewModel.stopCoroutine()
            // ボタン解除
            activity.unlockButton()
        }
    }
}

fun onClickClearFilterTag(
    viewModel: ImportImageViewModel,
    propertyCode: Int,
) {
    LogUtil.log(
        "ImportImageViewHeader",
        "onClickClearFilterTag",
        "propertyCode=0x" + Integer.toHexString(propertyCode)
    )

    // The flag is set before the section is cleared so the screen event logged below is recorded
    // as a tag clear.
    viewModel.clearFilterTagScreenEvent = true
    viewModel.clearFilterSection(propertyCode)
    loggingCommonScreenEvent(viewModel, true)
}

@Composable
fun ImportImageKebabMenu(viewModel: ImportImageViewModel) {
    val alpha: Float

    // While the kebab menu is open the icon is dimmed and its click is disabled, so the menu
    // cannot be opened again.
    if (!viewModel.isShowKebabMenu.value) {
        alpha = 1f
    }
    else {
        alpha = 0.30f
    }

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .clickable(
                enabled = !viewModel.isShowKebabMenu.value,
                onClick = {
                    MainApplication.debounceClicks {
                        onClickShowKebabMenu(viewModel)
                    }
                }
            )
            .padding(
                start = dimensionResource(id = R.dimen.import_image_header_icon_padding),
                end = dimensionResource(id = R.dimen.import_image_header_icon_padding),
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_icon_menu_vertical),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.import_image_icon_size))
                .alpha(alpha)
        )
    }
}

fun onClickShowKebabMenu(viewModel: ImportImageViewModel) {
    viewModel.isShowKebabMenu.value = true
}

/**
 * Closing the menu also turns on the bottom selection view and disables other clicks; the chosen
 * menu type is kept for that view to act on.
 */
fun onClickKebabTag(
    viewModel: ImportImageViewModel,
    type: ImportImageKebabMenuType
) {
    // メニュー閉じる
    viewModel.isShowKebabMenu.value = false
    // 下部の選択ビューを表示
    viewModel.isBottomSelectView.value = true
    // クリックを無効にする
    viewModel.isDisableClick.value = true
    // 選択されたメニューを保持
    viewModel.selectedKebabMenu = type
}
