/*
 * A factory that builds a new CustomIndicator for the given context on each call.
 */
package com.elsadex.xapp.ui.iptc

import android.content.Context
import com.elsadex.xapp.ui.common.CustomIndicator

internal object ShowIndicatorFactory : (Context) -> CustomIndicator {
    override fun invoke(context: Context): CustomIndicator {
        return CustomIndicator(context)
    }
}
