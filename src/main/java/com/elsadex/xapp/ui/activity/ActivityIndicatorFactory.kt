/*
 * A single function object that builds a new CustomIndicator for each Context it is given.
 */
package com.elsadex.xapp.ui.activity

import android.content.Context
import com.elsadex.xapp.ui.common.CustomIndicator

object ActivityIndicatorFactory: (Context) -> CustomIndicator {
    override fun invoke(context: Context): CustomIndicator {
        return CustomIndicator(context)
    }
}
