/*
 * Creates a new CustomIndicator from the given Context on each call and holds no state of its own.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import com.elsadex.xapp.ui.common.CustomIndicator

object FunctionConnectIndicatorFactory:  (Context) -> CustomIndicator {

    override fun invoke(context: Context): CustomIndicator {
        return CustomIndicator(context)
    }

}
