/*
 * Stateless singleton factory that creates a new CustomStyledPlayerView from the given context on
 * every call.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import com.elsadex.xapp.ui.common.CustomStyledPlayerView

internal object StyledPlayerViewFactory : (Context) -> CustomStyledPlayerView {
    override fun invoke(context: Context): CustomStyledPlayerView {
        return CustomStyledPlayerView(context)
    }
}
