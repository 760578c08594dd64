/*
 * A RelativeLayout whose constructors all turn off motion-event splitting. Later fingers in a
 * gesture go to the child that received the first touch, not to whichever child lies beneath them.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

open class CustomRelativeLayout : RelativeLayout {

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
