package com.elsadex.xapp.ui.importimage

import androidx.navigation.NavHostController
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.AnalyticsDataCollector
import com.elsadex.xapp.common.analytics.firebase.ButtonKind
import com.elsadex.xapp.model.importimage.FilterSection
import java.time.LocalDate

fun onClickClearFilteringConditions(
    viewModel: FilteringConditionsViewModel
) {
    LogUtil.log("FilteringConditionsView", "onClickClearFilteringConditions", "start")

    AnalyticsDataCollector.tapped(
        screenID = viewModel.screenID,
        buttonID = ButtonKind.ImportImage.FilterSetting.FilterClear.id
    )

    viewModel.clearFilterConditions()

    // After clearing, nothing is left to clear, but Apply stays enabled so the cleared state can
    // be committed.
    viewModel.isEnabledClearBtnState.value = false
    viewModel.isEnabledApplyBtnState.value = true
}

fun onClickApplyFilteringConditions(
    viewModel: FilteringConditionsViewModel,
    importImageViewModel: ImportImageViewModel,
    navController: NavHostController
) {
    LogUtil.log("FilteringConditionsView", "onClickApplyFilteringConditions", "start")

    AnalyticsDataCollector.tapped(
        screenID = viewModel.screenID,
        buttonID = ButtonKind.ImportImage.FilterSetting.Apply.id
    )

    importImageViewModel.setShowFiltering(false)

    // Commits the edited conditions before leaving the screen.
    viewModel.applyFilterConditions()

    navController.navigateUp()
}

fun onClickCancelFilteringConditions(
    viewModel: FilteringConditionsViewModel,
    importImageViewModel: ImportImageViewModel,
    navController: NavHostController
) {
    LogUtil.log("FilteringConditionsView", "onClickCancelFilteringConditions", "start")

    AnalyticsDataCollector.tapped(
        screenID = viewModel.screenID,
        buttonID = ButtonKind.ImportImage.FilterSetting.Close.id
    )

    loggingCommonScreenEvent(importImageViewModel, false)


    // Reverts pending edits so closing without applying leaves the previously applied conditions
    // in effect.
    viewModel.undoFilterConditions()

    importImageViewModel.setShowFiltering(false)

    navController.navigateUp()

    // Runs after navigating up so thumbnail loading resumes on the import screen; the apply path
    // does not call it.
    importImageViewModel.startThumbnailCoroutine()
}

// The clear button is enabled when a date bound is set or any filter item is selected.
fun setBtnClearEnabled(
    viewModel: FilteringConditionsViewModel,
    filterList: List<FilterSection>,
    startDate: LocalDate?,
    endDate: LocalDate?,
) {
    var isEnable = false

    // Either date bound alone enables the button, so the item scan runs only when both dates are
    // null.
    if (startDate != null || endDate != null) {
        isEnable = true
    } else {
        // Exits both loops at the first selected item, since one selection is enough to enable the
        // button; an empty list or sections with no items leave it disabled.
        sectionLoop@ for (filterSection in filterList) {
            for (filterItem in filterSection.items) {
                if (filterItem.selected.value) {
                    isEnable = true
                    break@sectionLoop
                }
            }
        }
    }

    viewModel.isEnabledClearBtnState.value = isEnable
}
