/*
 * Names the walkthrough page sets; each entry's Int equals its declaration position, None being 0.
 */
package com.elsadex.xapp.ui.walk_through

enum class WhichWalkThroughView(val value: Int) {
    None(0),
    XAPPCanDoFromConfiguration(1),
    HowToUseAutoTransferFunction(2),
    HowToUseTheShootingActivityFunction(3),
    HowToUseTheShootingActivityFunctionShortVersion(4),
    XAPPCanDoFromFirstBoot(5),
}
