/*
 * A function object that builds a new CustomIndicator from the given Context on each call.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.ui.common.CustomIndicator

private object ImportImageViewMainIndicator : (Context) -> CustomIndicator {
    override fun invoke(context: Context): CustomIndicator = CustomIndicator(context)
}
