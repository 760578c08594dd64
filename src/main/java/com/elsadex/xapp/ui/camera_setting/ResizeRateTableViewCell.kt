/*
 * A RecyclerView holder for a radio-button row. `init` looks up the views and reports each tap to
 * the listener with only the row's `index`. `setResizeRate` copies the checked state, title
 * resource and optional icon from a `ResizeRateInfo`. It resolves strings and icons through
 * `MainApplication.context` rather than the item view's context. The bottom divider and corner
 * background are set by separate calls.
 */
package com.elsadex.xapp.ui.camera_setting

import android.graphics.drawable.Icon
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.model.entity.ResizeRateInfo
import com.elsadex.xapp.ui.common.CustomConstraintLayout
import com.elsadex.xapp.ui.common.UiUtils

class ResizeRateTableViewCell(listener: CameraSettingResizeRateAdapterListener?, itemView: View ) : RecyclerView.ViewHolder(itemView) {

    private lateinit var logRecTableViewCell: CustomConstraintLayout
    lateinit var radioButton: RadioButton
    private lateinit var cbOnlyLabel: TextView
    private lateinit var iconResizeRate: ImageView
    private lateinit var lineBottom: View

    /**
     * Stays -1 until the owner assigns the row position, and taps report this value.
     */
    var index: Int = -1

    init {
        logRecTableViewCell = itemView.findViewById(R.id.resizeRateTableViewCell)
        radioButton = itemView.findViewById(R.id.radioButton)
        cbOnlyLabel = itemView.findViewById(R.id.cbOnlyLabel)
        iconResizeRate = itemView.findViewById(R.id.iconResizeRate)
        lineBottom = itemView.findViewById(R.id.lineBottom)

        // Tapping a RadioButton only checks it, so the listener gets just the index. Unchecking
        // the other rows is not done by this holder.
        radioButton.setOnClickListener {
            if (it is RadioButton)
                listener?.onItemClick(index)
        }
    }


    fun setResizeRate(resizeRateInfo: ResizeRateInfo) {
        // Overwrites whatever checked state a previous tap left, which matters when a holder is
        // reused for another row.
        radioButton.isChecked = resizeRateInfo.isSelect
        cbOnlyLabel.text = MainApplication.context.getString(resizeRateInfo.cameraSettingSelectTitle)

        // The icon is loaded only when `isResizeSetting` is true. Otherwise the view is removed
        // from layout with `GONE` and its previous image is left as is.
        if (resizeRateInfo.isResizeSetting) {
            iconResizeRate.visibility = View.VISIBLE
            iconResizeRate.setImageIcon(Icon.createWithResource(MainApplication.context, resizeRateInfo.image))
        } else {
            iconResizeRate.visibility = View.GONE
        }
    }

    fun setBottomLine(isShow: Boolean) {
        if (isShow) {
            lineBottom.visibility = View.VISIBLE
        } else {
            lineBottom.visibility = View.GONE
        }
    }

    fun setCorner(cornerType: UiUtils.CornerType) {
        UiUtils.setCornerBackground(logRecTableViewCell, cornerType)
    }

}
