/*
 * A function object that creates a new CustomIndicator from the given Context each time it is
 * invoked.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.ui.common.CustomIndicator

private object ShowFilteringIndicator : (Context) -> CustomIndicator {
    override fun invoke(context: Context): CustomIndicator = CustomIndicator(context)
}
