/*
 * A ConstraintLayout whose every constructor turns off motion-event splitting, so extra fingers in
 * a gesture are not split off to other children. Its performClick always reports the click as
 * handled.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

open class CustomConstraintLayout : ConstraintLayout {

    constructor(context: Context) : super(context) {
        setMotionEventSplittingEnabled(false)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setMotionEventSplittingEnabled(false)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setMotionEventSplittingEnabled(false)
    }

    /**
     * The super call still runs any click listener and its accessibility event. True is returned
     * even when no listener is set.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }
}
