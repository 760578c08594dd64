package com.elsadex.xapp.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Initial line limit of the collapsed update description.
internal object LineNumState : () -> MutableState<Int> {
    /**
     * Each call makes a new state; callers must remember it or it resets to 5 on recomposition.
     */
    override fun invoke(): MutableState<Int> {
        return mutableStateOf(5)
    }
}
