/*
 * Singleton function object that maps a Context to a freshly constructed CustomIndicator on every
 * invocation.
 */
package com.elsadex.xapp.ui.timeline_detail

import android.content.Context

import com.elsadex.xapp.ui.common.CustomIndicator

internal object CustomIndicatorFactory : (Context) -> CustomIndicator {
    override fun invoke(context: Context): CustomIndicator {
        return CustomIndicator(context)
    }
}
