/*
 * A RecyclerView row that holds a single button. The button's label comes from a string resource,
 * and its clicks are passed on to an optional delegate.
 */
package com.elsadex.xapp.ui.camera_setting

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.setSafeClickListener

class ButtonOnlyTableViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val btnOnlyCellButton: Button = itemView.findViewById(R.id.btnOnlyCellButton)
    private val btnCellBackground: View = itemView.findViewById(R.id.viewCellBackground)

    init {
        btnOnlyCellButton.setSafeClickListener(::onButton)
    }

    /**
     * While this is null, onButton drops taps, so set it when binding the row.
     */
    var delegate: ButtonOnlyTableViewCellDelegate? = null

    /**
     * key is a string resource id, resolved through the row's context. The alignment is stored as
     * its enum ordinal.
     */
    fun setButton(key: Int, horizontalAlignment: UiUtils.TextAlignment = UiUtils.TextAlignment.CENTER) {
        btnOnlyCellButton.text = itemView.context.getString(key)
        btnOnlyCellButton.textAlignment = horizontalAlignment.ordinal
    }

    private fun onButton(view: View) {
        delegate?.onButton(view)
    }

    fun setCorner(cornerType: UiUtils.CornerType) {
        // Gives the button and the background view behind it the same corner style, so their
        // shapes match.
        UiUtils.setCornerBackground(btnOnlyCellButton, cornerType)
        UiUtils.setCornerBackground(btnCellBackground, cornerType)
    }
}
