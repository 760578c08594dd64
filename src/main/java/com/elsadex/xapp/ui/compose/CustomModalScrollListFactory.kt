/*
 * Builds a CustomModalScrollList for a Context and attaches scrollModalListDelegate, so every list
 * it creates shares that one delegate.
 */
package com.elsadex.xapp.ui.compose

import android.content.Context
import com.elsadex.xapp.ui.common.CustomModalScrollList

/**
 * Creates a CustomModalScrollList wired to the shared scroll modal delegate.
 */
internal object CustomModalScrollListFactory : (Context) -> CustomModalScrollList {

    override fun invoke(context: Context): CustomModalScrollList {
        return createScrollList(context)
    }

    private inline fun createScrollList(context: Context) = CustomModalScrollList(context).apply {
        // The delegate is set inside apply, so the caller gets the list with the delegate already
        // attached.
        delegate = scrollModalListDelegate
    }
}
