/*
 * A stateless singleton factory that builds a new CustomIndicator from the given Context on every
 * call.
 */
package com.elsadex.xapp.ui.configuration

import android.content.Context
import com.elsadex.xapp.ui.common.CustomIndicator

/**
 * custom indicatorのcreation factory
 */
object CustomIndicatorFactory : (Context) -> CustomIndicator {
    override fun invoke(context: Context) = CustomIndicator(context)
}
