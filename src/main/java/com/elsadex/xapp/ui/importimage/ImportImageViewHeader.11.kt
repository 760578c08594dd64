package com.elsadex.xapp.ui.importimage

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/**
 * Composable bottom selection view; builds its state from the given controllers and list states,
 * then renders it through ShowBottomSelectViewActivity.
 */
@Composable
fun ShowBottomSelectView(
    context: Context,
    viewModel: ImportImageViewModel,
    navColumnController: NavHostController,
    singleListState: LazyListState,
    multipleListState: LazyListState
) {
    // The result is computed before rendering so the view receives state derived from both list
    // states.
    val result = rememberShowBottomSelectViewResult(
        context, viewModel, navColumnController, singleListState, multipleListState
    )
    ShowBottomSelectViewActivity(viewModel = viewModel, result = result)
}
