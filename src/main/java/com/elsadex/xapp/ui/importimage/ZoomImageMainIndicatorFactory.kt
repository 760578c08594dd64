/*
 * Builds a new CustomIndicator for every Context it is given.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context

import com.elsadex.xapp.ui.common.CustomIndicator

internal object ZoomImageMainIndicatorFactory : (Context) -> CustomIndicator {

    override fun invoke(context: Context) = CustomIndicator(context)
}
