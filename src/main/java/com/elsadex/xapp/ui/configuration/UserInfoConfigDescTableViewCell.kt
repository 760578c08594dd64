/*
 * Binds one settings row in a RecyclerView: a title, a current value with a right chevron, an
 * optional bottom divider and corner styling. The constructor looks up the views once and fixes
 * which parts are visible, and the setters then restyle the row for each item.
 */
package com.elsadex.xapp.ui.configuration

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.UiUtils

internal class UserInfoConfigDescTableViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val layoutRoot = itemView.findViewById<CustomConstraintLayout>(R.id.cellCameraSettingDesc)
    private val textTitle = itemView.findViewById<TextView>(R.id.textTitle)
    private val currentValue = itemView.findViewById<TextView>(R.id.textResizeRate)
    private val textDescription = itemView.findViewById<TextView>(R.id.textDescription)
    private val icon = itemView.findViewById<View>(R.id.icon)
    private val iconChevronRight = itemView.findViewById<ImageView>(R.id.iconChevronRight)
    private val descSwitch = itemView.findViewById<SwitchCompat>(R.id.cellCameraSettingDescSwitch)

    private val viewLineBottom = itemView.findViewById<View>(R.id.viewLineBottom)

    /**
     * The icon, description and switch in the layout are always hidden here, and the value and
     * chevron are always shown, with the value in the black4 text color.
     */
    init {
        icon.visibility = View.GONE
        textDescription.visibility = View.GONE
        descSwitch.visibility = View.GONE
        iconChevronRight.visibility = View.VISIBLE
        currentValue.visibility = View.VISIBLE
        currentValue.setTextColor(itemView.context.getColor(R.color.common_text_black4))
    }


    private fun setBackgroundDrawable() {
        layoutRoot.background = itemView.context.getDrawable(R.drawable.selector_white_view_tap)
    }

    /**
     * Title color: red when isRedColor and isEnable are both true, the disabled red when
     * isRedColor is true without isEnable, and black2 otherwise, in which case isEnable has no
     * effect. Each call also resets layoutRoot's background to the white tap selector.
     */
    fun setText(title: String, isRedColor: Boolean, value: String, isEnable: Boolean) {
        textTitle.text = title
        currentValue.text = value
        if (isRedColor) {
            if (isEnable) {
                textTitle.setTextColor(itemView.context.getColor(R.color.common_text_red))
            } else {
                textTitle.setTextColor(itemView.context.getColor(R.color.common_text_red_disable))
            }
        } else {
            textTitle.setTextColor(itemView.context.getColor(R.color.common_text_black2))
        }
        setBackgroundDrawable()
    }

    /**
     * GONE takes the divider out of the layout instead of leaving blank space where it was.
     */
    fun setBottomLine(isShow: Boolean) {
        if (isShow) {
            viewLineBottom.visibility = View.VISIBLE
        } else {
            viewLineBottom.visibility = View.GONE
        }
    }

    fun setCorner(cornerType: UiUtils.CornerType) {
        UiUtils.setCornerBackground(layoutRoot, cornerType)
    }
}
