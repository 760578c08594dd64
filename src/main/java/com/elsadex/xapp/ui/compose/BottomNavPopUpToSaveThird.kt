/*
 * popUpTo callback that preserves the popped entries' state for a restoreState navigation.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.PopUpToBuilder

internal object BottomNavPopUpToSaveThird : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) { builder.saveState = true }
}
