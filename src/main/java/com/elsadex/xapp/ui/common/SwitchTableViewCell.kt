/*
 * Binds a settings row whose trailing control is a switch and reports user toggles to the
 * SwitchTableViewCellListener together with the row index. previousChecked mirrors the last known
 * switch state. The change listener notifies only when the new state differs from it, and
 * setSwitchCell updates it before changing the switch, so binding data does not echo back as a
 * user tap.
 */
package com.elsadex.xapp.ui.common

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R
import com.elsadex.xapp.common.LogUtil

class SwitchTableViewCell(delegate: SwitchTableViewCellListener, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val layoutRoot = itemView.findViewById<CustomConstraintLayout>(R.id.cellCameraSettingDesc)

    private val textTitle = itemView.findViewById<TextView>(R.id.textTitle)
    private val textDescription = itemView.findViewById<TextView>(R.id.textDescription)
    private val icon = itemView.findViewById<View>(R.id.icon)

    private val iconChevronRight = itemView.findViewById<ImageView>(R.id.iconChevronRight)
    private val switch = itemView.findViewById<SwitchCompat>(R.id.cellCameraSettingDescSwitch)

    private val viewLineBottom = itemView.findViewById<View>(R.id.viewLineBottom)

    /**
     * Passed unchanged to onSwitchClick, and stays -1 until the adapter assigns it for each
     * binding.
     */
    var index = -1

    /**
     * For example, when the row is bound with true, this becomes true before isChecked is set, so
     * the listener sees no difference. A later user toggle to false differs, sets this to false
     * and calls onSwitchClick(index, false).
     */
    private var previousChecked = false
    init {
        // ON/OFF変更を通知する
        switch.isEnabled = true

        val cell = this
        switch.setOnCheckedChangeListener { button: CompoundButton?, isChecked: Boolean ->
            LogUtil.log(
                "SwitchTableViewCell",
                "setOnCheckedChangeListener",
                "isChecked:$isChecked"
            )
            // 状態が変わっていない場合は通知しない
            if (cell.previousChecked != isChecked) {
                cell.previousChecked = isChecked
                delegate.onSwitchClick(cell.index, isChecked)
            }
        }
    }


    /**
     * This class only ever calls it with false, which gives the plain white background instead of
     * the tap selector.
     */
    private fun setBackgroundDrawable(isTarget: Boolean) {
        if (isTarget) {
            layoutRoot.background = itemView.context.getDrawable(R.drawable.selector_white_view_tap)
        } else {
            layoutRoot.setBackgroundColor(itemView.context.getColor(R.color.common_background_white))
        }
    }

    fun setBottomLine(isShow: Boolean) {
        if (isShow) {
            viewLineBottom.visibility = View.VISIBLE
        } else {
            viewLineBottom.visibility = View.GONE
        }
    }

    /**
     * Forces the switch-only layout on every bind, so a recycled holder never keeps a visible icon
     * or chevron.
     */
    fun setSwitchCell(title: String, desc: String = "", isSwitchState: Boolean) {
        textTitle.text = title

        textDescription.text = desc
        textDescription.setTextColor(itemView.context.getColor(R.color.camera_setting_cell_text_gray))

        // The description is hidden when empty and shown otherwise, so a recycled holder that
        // once had an empty description shows it again.
        if (desc.isEmpty()) {
            textDescription.visibility = View.GONE
        } else {
            textDescription.visibility = View.VISIBLE
        }

        icon.visibility = View.GONE
        iconChevronRight.visibility = View.GONE
        switch.visibility = View.VISIBLE

        if (previousChecked != isSwitchState) {
            previousChecked = isSwitchState
            switch.isChecked = isSwitchState
        }

        setBackgroundDrawable(false)
    }
}
