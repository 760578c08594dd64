/*
 * popUpTo callback that keeps the popped entries' state for later restoreState navigation.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.PopUpToBuilder

internal object BottomNavPopUpToSave : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) { builder.saveState = true }
}
