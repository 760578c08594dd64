package com.elsadex.xapp.ui.compose

import android.content.Context
import com.elsadex.xapp.ui.common.CustomModal

/**
 * Creates a CustomModal wired to the shared modal delegate.
 */
internal object CustomModalFactory : (Context) -> CustomModal {

    /**
     * Each call builds a new modal, but all of them share the same modalDelegate.
     */
    override fun invoke(context: Context): CustomModal {
        return createModal(context)
    }

    private inline fun createModal(context: Context) = CustomModal(context).apply {
        delegate = modalDelegate
    }
}
