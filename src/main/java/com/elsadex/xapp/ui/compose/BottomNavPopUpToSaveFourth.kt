/*
 * popUpTo callback that saves the popped entries' state so a later restore can use it.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.PopUpToBuilder

internal object BottomNavPopUpToSaveFourth : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) { builder.saveState = true }
}
