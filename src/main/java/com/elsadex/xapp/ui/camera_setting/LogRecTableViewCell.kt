/*
 * A RecyclerView holder for a checkbox row. `init` looks up every child view and forwards each
 * checkbox tap to the listener along with `index` and the new checked state. The binding methods
 * pick one of two text layouts (label only, or label plus description) and show or hide the top
 * divider. They also apply a corner background, shift the checkbox and divider for indented rows,
 * and grey out the row when it is disabled. The adapter must assign `index` for each bound row, or
 * taps report -1.
 */
package com.elsadex.xapp.ui.camera_setting

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.convertDpToPixel

class LogRecTableViewCell(
    listener: CameraSettingLogRecAdapterListener?,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private lateinit var logRecTableViewCell: CustomConstraintLayout
    lateinit var checkBox: CheckBox
    private lateinit var textDescriptionLayout: ConstraintLayout
    private lateinit var cbLabel: TextView
    private lateinit var cbDescription: TextView
    private lateinit var textLayout: ConstraintLayout
    private lateinit var cbOnlyLabel: TextView
    private lateinit var lineTop: View
    /**
     * Stays -1 until the owner assigns the row position, and that value is what taps report.
     */
    var index = -1

    init {
        logRecTableViewCell = itemView.findViewById(R.id.logRecTableViewCell)
        checkBox = itemView.findViewById(R.id.checkBox)
        textDescriptionLayout = itemView.findViewById(R.id.textDescriptionLayout)
        cbLabel = itemView.findViewById(R.id.cbLabel)
        cbDescription = itemView.findViewById(R.id.cbDescription)
        textLayout = itemView.findViewById(R.id.textLayout)
        cbOnlyLabel = itemView.findViewById(R.id.cbOnlyLabel)
        lineTop = itemView.findViewById(R.id.lineTop)
        // A click listener fires only on taps, not on programmatic `isChecked` changes. So the
        // unchecking done in `setEnabled(false)` is not reported to the listener.
        checkBox.setOnClickListener {
            // The CheckBox toggles itself before the click callback runs, so `isChecked` here is
            // already the new state.
            if (it is CheckBox) {
                listener?.onItemClick(index, it.isChecked)
            }
        }
    }


    /**
     * Both labels get the same text, because `setDescriptionText` decides which of their layouts
     * is visible.
     */
    fun setTitle(text: String) {
        cbLabel.text = text
        cbOnlyLabel.text = text
    }

    fun setDescriptionText(text: String) {
        cbDescription.text = text
        // An empty description shows the label-only layout and hides the label-plus-description
        // layout. Any non-empty text does the reverse. For example, "" shows `cbOnlyLabel` alone.
        if (text.isEmpty()) {
            textLayout.visibility = View.VISIBLE
            textDescriptionLayout.visibility = View.GONE
        } else {
            textLayout.visibility = View.GONE
            textDescriptionLayout.visibility = View.VISIBLE
        }
    }

    fun hideTopLine(isHidden: Boolean) {
        if (isHidden) {
            lineTop.visibility = View.GONE
        } else {
            lineTop.visibility = View.VISIBLE
        }
    }

    fun setCorner(cornerType: UiUtils.CornerType) {
        UiUtils.setCornerBackground(logRecTableViewCell, cornerType)

    }

    /**
     * Indented rows place the checkbox at 40 and the divider at 32. Otherwise the values are 16
     * and 0. All four pass through `convertDpToPixel`, and the params are assigned back so the
     * change is laid out.
     */
    fun setIndent(exists: Boolean) {
        val layoutParamsCheckBox = checkBox.layoutParams as ViewGroup.MarginLayoutParams
        val layoutParamsLine = lineTop.layoutParams as ViewGroup.MarginLayoutParams
        if (exists) {
            layoutParamsCheckBox.leftMargin = 40.convertDpToPixel(checkBox.context)
            layoutParamsLine.leftMargin = 32.convertDpToPixel(lineTop.context)
        } else {
            layoutParamsCheckBox.leftMargin = 16.convertDpToPixel(checkBox.context)
            layoutParamsLine.leftMargin = 0.convertDpToPixel(lineTop.context)
        }
        checkBox.layoutParams = layoutParamsCheckBox
        lineTop.layoutParams = layoutParamsLine
    }

    fun setEnabled(isEnable: Boolean) {
        logRecTableViewCell.isEnabled = isEnable
        checkBox.isEnabled = isEnable
        if(isEnable) {
            cbOnlyLabel.setTextColor(cbLabel.context.getColor(R.color.common_text_black2))
            cbLabel.setTextColor(cbLabel.context.getColor(R.color.common_text_black2))
            cbDescription.setTextColor(cbDescription.context.getColor(R.color.common_discliptionlabel_gray))
        } else {
            // Disabling also clears the checkbox. Enabling again does not restore its previous
            // checked state.
            checkBox.isChecked = isEnable
            cbOnlyLabel.setTextColor(cbLabel.context.getColor(R.color.common_text_black_disable))
            cbLabel.setTextColor(cbLabel.context.getColor(R.color.common_text_black_disable))
            cbDescription.setTextColor(cbDescription.context.getColor(R.color.common_grey2_disabled))
        }
    }
}
