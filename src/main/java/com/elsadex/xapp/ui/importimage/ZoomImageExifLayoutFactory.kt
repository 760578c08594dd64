package com.elsadex.xapp.ui.importimage

import android.content.Context
import android.widget.LinearLayout

/**
 * Returns a new, unconfigured LinearLayout for the given context on every call.
 */
internal object ZoomImageExifLayoutFactory : (Context) -> LinearLayout {
    override fun invoke(context: Context): LinearLayout {
        return LinearLayout(context)
    }
}
