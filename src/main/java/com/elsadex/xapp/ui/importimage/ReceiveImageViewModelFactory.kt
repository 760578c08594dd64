/*
 * Supplies ReceiveImageViewModel to a ViewModelProvider and throws IllegalArgumentException for
 * any requested class that ReceiveImageViewModel cannot be assigned to.
 */
package com.elsadex.xapp.ui.importimage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReceiveImageViewModelFactory(private val activity: ReceiveImageViewActivity) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ReceiveImageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ReceiveImageViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
