/*
 * Passes only finger-up events on to tapActivityLogTooltipGreyArea and returns true for every
 * event, so the whole gesture is consumed here.
 */
package com.elsadex.xapp.ui.compose

import android.view.MotionEvent
import com.elsadex.xapp.ui.AppMainViewModel

class ActivityLogBalloonTouchHandler(private val viewModel: AppMainViewModel) : (MotionEvent) -> Boolean {

    override fun invoke(motionEvent: MotionEvent): Boolean {
        if(motionEvent.action == MotionEvent.ACTION_UP) {
            tapActivityLogTooltipGreyArea(viewModel, motionEvent)
        }
        return true
    }
}
