/*
 * A LinearLayout with motion-event splitting off and clicks always reported as handled. It also
 * carries the lock and flag that lockButton and unlockButton use to stop a second button action
 * while one is running.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import java.util.concurrent.locks.ReentrantLock

open class CustomLinearLayout : LinearLayout {

    constructor(context: Context) : super(context) {
        setMotionEventSplittingEnabled(false)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setMotionEventSplittingEnabled(false)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setMotionEventSplittingEnabled(false)
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * Guards buttonExecFlag so that checking and setting it happen as one step.
     */
    val lockButton = ReentrantLock()
    /**
     * This is true from a successful lockButton until unlockButton.
     */
    var buttonExecFlag = false
}
