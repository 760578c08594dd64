/*
 * Composable content for the filtering-conditions navigation destination. It logs the route,
 * closes the toast once when the user arrives from another destination, and logs a screen event
 * while filtering is shown. It then hosts the classic filter view through an AndroidView. It
 * shares one BooleanRef flag with the list and route contents to track whether this destination
 * was the last one composed.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.common.analytics.firebase.ScreenKind
import com.elsadex.xapp.model.importimage.ImportImageNavigationRoute

import kotlin.jvm.internal.Ref

/**
 * Both BooleanRef values are mutable holders shared with other contents, so writes here are seen
 * by every holder of the same ref.
 */
internal class FilteringConditionsScreenContent(
    private val isLastSelectedComposeFilteringConditions: Ref.BooleanRef,
    private val viewModel: ImportImageViewModel,
    private val selectedNumState: State<Int>,
    private val navController: NavHostController,
    private val isAnySelectedThumbnail: Ref.BooleanRef
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        LogUtil.log(
            ImportImageViewActivity::class.java.simpleName,
            "ImportImageViewMain",
            "navigation:${ImportImageNavigationRoute.FilteringConditions.value}"
        )

        // The body reruns on every recomposition, so the flag limits closeToast to the first
        // composition after coming from a destination that reset it to false.
        if (!isLastSelectedComposeFilteringConditions.element) {
            closeToast()
            isLastSelectedComposeFilteringConditions.element = true
        }

        if (viewModel.isShowFiltering) {
            // Reading the State value here subscribes this composition to it. For example, 3
            // selected images give the selecting-image kind and 0 give the plain filter-setting
            // kind.
            val kind = if (selectedNumState.value > 0) {
                ScreenKind.ImportImageFilterSettingSelectingImage
            } else {
                ScreenKind.ImportImageFilterSetting
            }
            viewModel.loggingScreenEvent(kind, true, true)
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // AndroidView calls the factory only when it creates the view, so the later
            // recompositions reuse the same FilteringConditionsView.
            AndroidView(
                factory = FilteringConditionsViewFactory(
                    navController,
                    viewModel,
                    isAnySelectedThumbnail
                ),
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
