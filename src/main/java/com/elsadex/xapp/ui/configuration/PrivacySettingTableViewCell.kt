/*
 * View holder for a switch row. It shows a string resource and a checked state, and reports
 * toggles to the delegate using the stored index. The isBinding flag keeps changes made in code
 * from being reported as toggles. The adapter sets index after setCellInfo.
 */
package com.elsadex.xapp.ui.configuration

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.UiUtils

class PrivacySettingTableViewCell(
    delegate: PrivacySettingTableViewCellListener,
    itemView: View
): RecyclerView.ViewHolder(itemView) {
    private val layoutRoot: CustomConstraintLayout = itemView.findViewById(R.id.privacySettingTableViewCell)
    private val descriptionText: TextView = itemView.findViewById(R.id.descriptionText)
    private val switch: SwitchCompat = itemView.findViewById(R.id.privacySettingTableViewSwitch)

    /**
     * Stays at -1 until the adapter binds the cell, so a toggle reported before then carries -1.
     */
    var index: Int = -1

    private var isBinding = false

    init {
        switch.isEnabled = true
        // The listener reports every checked change, from user taps or code, except the ones made
        // while setCellInfo binds the cell.
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (!isBinding) delegate.onSwitchClick(index, isChecked)
        }
    }

    fun setCellInfo(itemId: Int, isOn: Boolean) {
        descriptionText.text = itemView.context.getString(itemId)
        // Setting isChecked fires the listener at once, so without this flag, rebinding a reused
        // cell would report a toggle that the user never made.
        isBinding = true
        switch.isChecked = isOn
        isBinding = false
    }

    /**
     * Only true applies the all-corner background; false leaves the current background unchanged.
     */
    fun setCorner(isHidden: Boolean) {
        if (isHidden)
            UiUtils.setCornerBackground(layoutRoot, UiUtils.CornerType.AllCorner)
    }
}
