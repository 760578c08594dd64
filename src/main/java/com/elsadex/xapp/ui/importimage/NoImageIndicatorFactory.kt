/*
 * A function object that builds a new CustomIndicator for the given Context each time it is
 * invoked.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context

import com.elsadex.xapp.ui.common.CustomIndicator

internal object NoImageIndicatorFactory : (Context) -> CustomIndicator {
    override fun invoke(context: Context) = CustomIndicator(context)
}
