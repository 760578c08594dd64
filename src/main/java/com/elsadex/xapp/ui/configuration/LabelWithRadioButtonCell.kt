/*
 * RecyclerView view holder for a row with a title, radio button, subtitle, bottom line and rounded
 * corners. Each setter writes straight to the bound views, so the adapter must set every part on
 * each bind.
 */
package com.elsadex.xapp.ui.configuration

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.databinding.LabelWithRadioButtonCellBinding
import com.elsadex.xapp.ui.common.UiUtils

class LabelWithRadioButtonCell(var binding: LabelWithRadioButtonCellBinding): RecyclerView.ViewHolder(binding.root) {

    fun setBottomLine(isHidden: Boolean) {
        binding.run {
            if (isHidden) {
                // isHidden = true makes the line visible, and false sets GONE, so the line also
                // takes up no space.
                viewLineBottom.visibility = View.VISIBLE
            } else {
                viewLineBottom.visibility = View.GONE
            }
        }
    }

    fun setRadioButton(title: String, isChecked: Boolean) {
        binding.run {
            textLine.text = title
            radioButton.isChecked = isChecked
        }
    }

    fun setSubTitle(subTitle: String) {
        binding.run{
            radioButtonCellSubTitle.text = subTitle
        }
    }

    /**
     * The listener goes on the root, so a touch anywhere in the row reaches it.
     */
    fun setOnTouchListener(listener: View.OnTouchListener) {
        binding.run {
            root.setOnTouchListener(listener)
        }
    }

    /**
     * Like the touch listener, this covers the whole row, not only the radio button.
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        binding.run {
            root.setOnClickListener(listener)
        }
    }

    fun setCorner(cornerType: UiUtils.CornerType) {
        binding.run {
            // UiUtils picks the rounded background for the given cornerType and applies it to the
            // cell container.
            UiUtils.setCornerBackground(labelWithRadioButtonCell, cornerType)
        }
    }
}
