/*
 * Ranks timeline cards by an Int value, from Normal at 3 up to AccountIntegrationOrMoving at 6.
 */
package com.elsadex.xapp.model.timeline

enum class TimelineCardPriority(val value: Int) {
    Normal(3), //3
    NoLogin(4), //4
    High(5), // 5
    AccountIntegrationOrMoving(6) // 6
}
