/*
 * A function object that builds a plain CustomIndicator for any given Context.
 */
package com.elsadex.xapp.ui.iptc

import android.content.Context
import com.elsadex.xapp.ui.common.CustomIndicator

object IPTCProfileEditIndicatorFactory : (Context) -> CustomIndicator {
    override fun invoke(context: Context) = CustomIndicator(context)
}
