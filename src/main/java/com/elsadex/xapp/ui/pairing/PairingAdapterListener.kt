/*
 * Supplies the pairing list's rows and receives its taps; PairingAdapter reads counts, view types
 * and items here and forwards row clicks and button presses.
 */
package com.elsadex.xapp.ui.pairing

import android.widget.Button
import com.elsadex.xapp.common.PairingFailedRowItem

interface PairingAdapterListener {
    val itemCount: Int
    fun getItemViewType(position: Int): Int
    fun getItem(position: Int): PairingFailedRowItem
    fun onItemClick(index: Int)
    fun onPushNewerFWVersion(button: Button)
    fun onPushOlderFWVersion(button: Button)
    fun onPushHowToFWVersion(button: Button)
}
