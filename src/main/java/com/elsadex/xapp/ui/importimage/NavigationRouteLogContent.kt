/*
 * Logs navigation to the ImportImage route and, when the filtering screen was the last one
 * composed, closes the toast and clears the shared flag.
 */
package com.elsadex.xapp.ui.importimage

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.elsadex.xapp.common.LogUtil
import com.elsadex.xapp.model.importimage.ImportImageNavigationRoute

import kotlin.jvm.internal.Ref

internal class NavigationRouteLogContent(
    private val isLastSelectedComposeFilteringConditions: Ref.BooleanRef
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        LogUtil.log(
            ImportImageViewActivity::class.java.simpleName,
            "ImportImageViewMain",
            "navigation:${ImportImageNavigationRoute.ImportImage.value}"
        )
        // The reset also lets the filtering content close the toast again the next time it is
        // composed.
        if (isLastSelectedComposeFilteringConditions.element) {
            closeToast()
            isLastSelectedComposeFilteringConditions.element = false
        }
    }
}
