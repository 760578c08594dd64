/*
 * A stateless singleton that builds a new CustomIndicator for each context it is called with.
 */
package com.elsadex.xapp.ui.importimage

import android.content.Context
import com.elsadex.xapp.ui.common.CustomIndicator

private object ReceiveImageViewMainIndicatorFactory : (Context) -> CustomIndicator {

    override fun invoke(context: Context): CustomIndicator {
        return CustomIndicator(context)
    }
}
