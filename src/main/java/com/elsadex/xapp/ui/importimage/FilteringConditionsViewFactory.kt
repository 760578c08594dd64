/*
 * Builds a FilteringConditionsView for AndroidView and sets up its compose content from the
 * navigation controller, the view model and the thumbnail-selection flag.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context

import androidx.navigation.NavHostController

import kotlin.jvm.internal.Ref

//--------------------------------------------------------------------------------------------------
// FilteringConditionsViewFactory
//

class FilteringConditionsViewFactory(
    private val navController: NavHostController,
    private val viewModel: ImportImageViewModel,
    private val isAnySelectedThumbnail: Ref.BooleanRef
) : (Context) -> FilteringConditionsView {

    override fun invoke(context: Context) : FilteringConditionsView {
        return FilteringConditionsView(context).apply {
            // The flag's current Boolean is copied at creation time, so later changes to the ref
            // do not reach a view already built.
            initComposeView(navController,viewModel,isAnySelectedThumbnail.element)
        }
    }

}
