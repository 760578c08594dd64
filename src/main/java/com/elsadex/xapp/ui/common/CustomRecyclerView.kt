/*
 * A RecyclerView whose constructors all turn off motion-event splitting. Once a gesture starts on
 * one child, later fingers are delivered to that same target instead of the child beneath them.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class CustomRecyclerView : RecyclerView {

    constructor(context: Context) : super(context) {
        setMotionEventSplittingEnabled(false)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setMotionEventSplittingEnabled(false)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setMotionEventSplittingEnabled(false)
    }
}
