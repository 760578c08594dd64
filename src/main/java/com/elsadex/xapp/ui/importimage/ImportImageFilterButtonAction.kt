/*
 * Filter-button handler that opens the filtering-conditions screen, guarded by the activity's
 * button lock. If filtering is already shown, the lock is released at once. If filters are
 * Unprocessed, it navigates and releases the lock later from an IO coroutine.
 */
package com.elsadex.xapp.ui.importimage

import androidx.navigation.NavHostController
import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ImportImageNavigationRoute
import com.elsadex.xapp.model.importimage.StateFilters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImportImageFilterButtonAction(
    private val activity: ImportImageViewActivity,
    private val viewModel: ImportImageViewModel,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        if (lockButton(activity)) {
            if (viewModel.isShowFiltering) {
                unlockButton(activity)
            } else {
                if (viewModel.filtersState.value == StateFilters.Unprocessed) {
                    // Setting isShowFiltering before navigating means a later tap takes the branch
                    // that only releases the lock.
                    viewModel.isShowFiltering = true
                    navController.navigate(ImportImageNavigationRoute.FilteringConditions.value)
                    // The unlock runs after stopCoroutine on an IO thread. So the button stays
                    // locked until that call returns, not just until navigate returns.
                    CoroutineScope(Dispatchers.IO).launch {
                        viewModel.stopCoroutine()
                        unlockButton(activity)
                    }
                }
            }
        } else {
            LogUtil.debugLog("Filter button locked")
        }
    }
}
