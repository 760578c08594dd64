/*
 * Binds one settings row of a RecyclerView in one of four forms: a switch row, optionally with
 * links in its description; a title-only row; a row that leads on to another screen; and a row
 * showing a resize rate as an icon or as text. Each binder sets the visibility of every optional
 * view itself, except the bottom line, which setBottomLine controls, so a reused holder keeps
 * nothing from its previous form. Each binder then calls setEnable to colour the row for the
 * connection state and setBackgroundDrawable to pick a tappable or flat background. setSwitchCell
 * and the switch listener share previousChecked, so only user toggles reach
 * delegate.onSwitchClick, together with the row's index.
 */
package com.elsadex.xapp.ui.camera_setting

import android.graphics.drawable.Icon
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.model.entity.ResizeRateInfo
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.UiUtils
import com.elsadex.xapp.ui.common.addHyperLink

class CameraSettingDescTableViewCell(
    delegate: CameraSettingAdapterListener,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    private val layoutRoot: CustomConstraintLayout =
        itemView.findViewById(R.id.cellCameraSettingDesc)
    private val textTitle: TextView = itemView.findViewById(R.id.textTitle)
    private val textDescription: TextView = itemView.findViewById(R.id.textDescription)
    private val icon: View = itemView.findViewById(R.id.icon)
    private val iconChevronRight: ImageView = itemView.findViewById(R.id.iconChevronRight)
    private val switch: SwitchCompat = itemView.findViewById(R.id.cellCameraSettingDescSwitch)
    private val iconResizeRate: ImageView = itemView.findViewById(R.id.iconResizeRate)
    private val textResizeRate: TextView = itemView.findViewById(R.id.textResizeRate)
    private val viewLineBottom: View = itemView.findViewById(R.id.viewLineBottom)
    /**
     * Row position reported back through onSwitchClick. It stays -1 until the owner assigns it, so
     * it must be set before the switch can be tapped.
     */
    var index = -1
    /**
     * Last checked state this holder has seen, whether it came from binding or from the user. Both
     * setSwitchCell and the change listener compare against it to tell a programmatic change from
     * a user toggle.
     */
    private var previousChecked = false

    /**
     * Rows that open something pass true and get the tap selector, so a press shows feedback.
     * Switch rows pass false and get a flat white background.
     */
    private fun setBackgroundDrawable (isTarget: Boolean) {
        if (isTarget) {
            layoutRoot.setBackground(itemView.context.getDrawable(R.drawable.selector_white_view_tap))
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

    fun setSwitchCell(title: String, desc: String = "", isConnected: Boolean, isSwitchState: Boolean) {
        textTitle.text = title
        textDescription.text = desc
        // The description is hidden on empty text and shown otherwise, so a recycled cell does not
        // keep the visibility left by an earlier bind.
        if (desc.isEmpty()) {
            textDescription.visibility = View.GONE
        } else {
            textDescription.visibility = View.VISIBLE
        }
        icon.visibility = View.GONE
        iconChevronRight.visibility = View.GONE
        iconResizeRate.visibility = View.GONE
        textResizeRate.visibility = View.GONE
        switch.visibility = View.VISIBLE
        // previousChecked is updated before isChecked, so when the listener fires it finds no
        // change and never calls onSwitchClick during binding. Example: previousChecked is false
        // and the row is bound with true. previousChecked becomes true first, then the listener
        // fires with true, sees the two are equal and returns.
        if (previousChecked != isSwitchState) {
            previousChecked = isSwitchState
            // コールバックでの処理を抑えるためこちらを先に実行する
            switch.isChecked = isSwitchState
        }
        // Switch rows pass true, so their description uses the gray shades instead of the green
        // and red used by other rows.
        setEnable(isConnected, true)
        setBackgroundDrawable(false)
    }

    fun setSwitchCellWithLink(title: String, desc: String = "", isConnected: Boolean, isSwitchState: Boolean,
                              linkRangeList: List<Pair<Int, Int>>, onLinkClick: () -> Unit) {
        // The base switch binding runs first, so the description text is in place before the link
        // ranges are applied to it. The link colour then dims with the connection state like the
        // rest of the row.
        setSwitchCell(title, desc, isConnected, isSwitchState)
        val color = if (isConnected) R.color.common_green else R.color.common_green_green_disabled
        textDescription.addHyperLink(linkRangeList, color, false) { onLinkClick() }
    }

    fun setTitleOnly(title: String, isConnected: Boolean) {
        textTitle.text = title
        textDescription.visibility = View.GONE
        icon.visibility = View.GONE
        iconChevronRight.visibility = View.VISIBLE
        iconResizeRate.visibility = View.GONE
        textResizeRate.visibility = View.GONE
        switch.visibility = View.GONE
        setEnable(isConnected)
        setBackgroundDrawable(true)
    }

    fun setNextScreenCell(title: String, desc: String, isConnected: Boolean, isNotice: Boolean) {
        textTitle.text = title
        textDescription.text = desc
        // The description text is assigned even when it is hidden. It and the round icon appear
        // only when isNotice is true.
        textDescription.visibility = if (isNotice) View.VISIBLE else View.GONE
        icon.visibility = if (isNotice) View.VISIBLE else View.GONE
        iconChevronRight.visibility = View.VISIBLE
        iconResizeRate.visibility = View.GONE
        textResizeRate.visibility = View.GONE
        switch.visibility = View.GONE
        setEnable(isConnected)
        setBackgroundDrawable(true)
    }

    fun setResizeRateCell(title: String, resizeRateInfo: ResizeRateInfo , isConnected: Boolean) {
        textTitle.text = title
        textDescription.visibility = View.GONE
        icon.visibility = View.GONE
        iconChevronRight.visibility = View.VISIBLE
        // A resize setting shows an image icon, tinted gray when disconnected. Otherwise the
        // rate's title string is shown as text, in black or in the disabled colour.
        if (resizeRateInfo.isResizeSetting) {
            iconResizeRate.visibility = View.VISIBLE
            textResizeRate.visibility = View.GONE
            val icon = Icon.createWithResource(MainApplication.context, resizeRateInfo.image)
            if (!isConnected) { icon.setTint(itemView.context.getColor(R.color.common_icon_gray)) }
            iconResizeRate.setImageIcon(icon)
        } else {
            iconResizeRate.visibility = View.GONE
            textResizeRate.visibility = View.VISIBLE
            textResizeRate.text = MainApplication.context.getString(resizeRateInfo.cameraSettingTitle)
            if (isConnected) {
                textResizeRate.setTextColor(itemView.context.getColor((R.color.common_text_black2)))
            } else {
                textResizeRate.setTextColor(itemView.context.getColor((R.color.common_text_black_disable)))
            }
        }
        switch.visibility = View.GONE
        setEnable(isConnected)
        setBackgroundDrawable(true)
    }

    /**
     * Disables both the row and its switch when not connected, so neither reacts to taps, and
     * switches text and icon colours to their disabled forms. The description colour depends on
     * the row kind: switch rows use gray shades, and every other row uses green when connected and
     * a disabled red when not.
     */
    private fun setEnable(isConnected: Boolean, isSwitchCell: Boolean = false) {
        layoutRoot.isEnabled = isConnected
        switch.isEnabled = isConnected
        if ( isConnected ) {
            textTitle.setTextColor(itemView.context.getColor(R.color.common_text_black2))
            if (isSwitchCell) {
                textDescription.setTextColor(itemView.context.getColor((R.color.camera_setting_cell_text_gray)))
            } else {
                textDescription.setTextColor(itemView.context.getColor((R.color.common_green)))
            }
            icon.setBackground(itemView.context.getDrawable(R.drawable.shape_view_round))
        } else {
            textTitle.setTextColor(itemView.context.getColor(R.color.common_text_black_disable))
            if (isSwitchCell) {
                textDescription.setTextColor(itemView.context.getColor((R.color.camera_setting_cell_text_gray_disable)))
            } else {
                textDescription.setTextColor(itemView.context.getColor((R.color.common_text_red_disable)))
            }
            icon.setBackground(itemView.context.getDrawable(R.drawable.shape_view_round_disabled))
        }
    }

    /**
     * Applies the corner style chosen by the caller to the row background through UiUtils.
     */
    fun setCorner(cornerType: UiUtils.CornerType) {
        UiUtils.setCornerBackground(layoutRoot, cornerType)
    }

    init {
        // This listener fires for programmatic isChecked changes as well as user taps. The
        // previousChecked comparison filters out the programmatic ones, so the delegate hears only
        // real toggles.
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            // 前回の値から切り替わっている時にのみ実行する
            if (previousChecked != isChecked) {
                previousChecked = isChecked
                // リスナーを実装しているクラスの処理を呼び出す
                delegate.onSwitchClick(index, isChecked)
            }
        }
    }
}
