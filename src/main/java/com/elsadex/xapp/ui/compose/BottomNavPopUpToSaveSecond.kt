/*
 * popUpTo callback marking popped entries for state saving and later restore.
 */
package com.elsadex.xapp.ui.compose

import androidx.navigation.PopUpToBuilder

internal object BottomNavPopUpToSaveSecond : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) { builder.saveState = true }
}
