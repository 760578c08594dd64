/*
 * Menu entry data; isShow is Compose state, visible by default, so toggling it recomposes readers.
 */
package com.elsadex.xapp.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class MenuItem(
    val stringId: Int,
    val iconId: Int,
    val menuIndex: AppMainViewModel.MenuIndex,
    val isShow: MutableState<Boolean> = mutableStateOf(true)
)
