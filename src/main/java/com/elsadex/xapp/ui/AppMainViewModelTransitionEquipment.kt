/*
 * Pop-up configuration for the equipment transition that sets saveState on popped destinations.
 */
package com.elsadex.xapp.ui

import androidx.navigation.PopUpToBuilder

internal object AppMainViewModelTransitionEquipment : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.saveState = true
    }
}
