/*
 * Constrains a layout item so that its top and bottom match photography's and its end edge touches
 * photography's start.
 */
package com.elsadex.xapp.ui.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** カメラ接続ボタンを photography の左側に、上下を揃えて配置する制約 */
internal class CameraConnectButtonAreaConstrainAs(
    private val photography: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(anchor = photography.top)
        constrainAs.bottom.linkTo(anchor = photography.bottom)
        // End is linked to start rather than right to left, so in a right-to-left layout the item
        // sits on photography's right instead.
        constrainAs.end.linkTo(anchor = photography.start)
    }
}
