package com.elsadex.xapp.ui.importimage

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.CardErrorState
import com.elsadex.xapp.model.importimage.ErrorState
import com.elsadex.xapp.model.importimage.ImportImageNavigationRoute

/**
 * Filter-settings screen. Builds a FilteringConditionsViewModel scoped to the current
 * ViewModelStoreOwner and leaves the card and camera errors, which it observes, to
 * importImageViewModel.
 */
@Composable
fun FilteringConditionsViewMain(navController: NavHostController, importImageViewModel: ImportImageViewModel, isAnySelectedThumbnail: Boolean, view: FilteringConditionsView) {
    // A missing owner fails fast with an explicit message. When the owner supplies default
    // creation extras they are passed on so the default factory can use them; otherwise empty
    // extras are used.
    val viewModel = when (LocalViewModelStoreOwner.current) {
        null -> error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        else ->
            viewModel<FilteringConditionsViewModel>(
                viewModelStoreOwner = LocalViewModelStoreOwner.current!!,
                factory = null,
                extras = if (LocalViewModelStoreOwner.current is HasDefaultViewModelProviderFactory) {
                    (LocalViewModelStoreOwner.current as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            )
    }

    // The analytics screen ID differs depending on whether any thumbnail is already selected, and
    // it is set again on every recomposition.
    viewModel.setScreenID(if (isAnySelectedThumbnail) ScreenKind.ImportImageFilterSettingSelectingImage else ScreenKind.ImportImageFilterSetting)

    val dateImageNum by viewModel.dateImageNum.collectAsState()
    val filterList by viewModel.filterList.observeAsState()
    val startDate by viewModel.startDate.collectAsState()
    val endDate by viewModel.endDate.collectAsState()
    val cardErrorState by importImageViewModel.cardErrorState.collectAsState()
    val errorState by importImageViewModel.errorState.collectAsState()

    Column(modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()) {
        FilteringConditionsViewHeader(
            viewModel,
            navController,
            importImageViewModel,
            view
        )
        FilteringConditionsViewDescriptionHeader(
            isAnySelectedThumbnail
        )
        Row(modifier = Modifier
            .weight(1f)
            .background(colorResource(id = R.color.common_background_white))) {
            // The list is skipped until filterList has a value, since observeAsState starts as
            // null. The footer still receives the possibly null list.
            filterList?.let {
                FilteringConditionsList(
                    viewModel,
                    it,
                    startDate,
                    endDate,
                    dateImageNum
                )
            }
        }
        FilteringConditionsViewFooter(
            viewModel,
            importImageViewModel,
            navController,
            view,
            filterList,
            startDate,
            endDate
        )
    }

    // A card that becomes unavailable closes this screen. Any open date picker is dismissed first
    // so it cannot outlive the screen, then the filtering flag is cleared and thumbnail loading
    // restarts on the screen below.
    when(cardErrorState) {
        CardErrorState.NotAvailable -> {
            LogUtil.log("FilteringConditionsView", "FilteringConditionsViewMain", "CardErrorState.NotAvailable")
            viewModel.datePickerDialog?.cancel()
            viewModel.datePickerDialog = null
            importImageViewModel.setShowFiltering(false)
            navController.navigateUp()
            importImageViewModel.startThumbnailCoroutine()
        }
        else -> {}
    }

    // On camera disconnect only the date picker is closed. Navigation is left to whatever handles
    // the error display.
    when (errorState) {
        ErrorState.ErrorCameraDisconnected -> {
            viewModel.datePickerDialog?.cancel()
            viewModel.datePickerDialog = null
        }
        else -> {}
    }

    val navBackStackEntry = navController.currentBackStackEntry
    val currentDestination = navBackStackEntry?.destination
    val currentRoute = currentDestination?.route
    // Back is intercepted only while this route is on top, so other destinations in the same
    // NavHost keep their own back handling.
    BackHandler(enabled = currentRoute == ImportImageNavigationRoute.FilteringConditions.value) {
        // While an error is being shown, back is routed to the error's button action rather than
        // cancelling the filter edits.
        if (importImageViewModel.isShowError) {
            importImageViewModel.onBtnBlack("")
        }
        else {
            onClickCancelFilteringConditions(
                viewModel,
                importImageViewModel,
                navController
            )
        }
    }
}
