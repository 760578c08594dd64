/*
 * Pop-up configuration that sets saveState, so destinations popped here keep their state.
 */
package com.elsadex.xapp.ui

import androidx.navigation.PopUpToBuilder

internal object AppMainViewModelTransitionConfiguration : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.saveState = true
    }
}
