/*
 * Holds one row of the error-code list, showing a single line of text and an optional footer
 * divider. Both views are looked up once when the holder is created, so the row layout must
 * contain both IDs.
 */
package com.elsadex.xapp.ui.common

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R

class ErrorCodeTableViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val circleInfoFooterLine: FrameLayout = itemView.findViewById(R.id.circleInfoFooterLine)
    private val circleInfoCellText: TextView = itemView.findViewById(R.id.circleInfoCellText)

    fun setText(res: String) {
        circleInfoCellText.text = res
    }

    /**
     * When true, the footer line is shown; when false, it is set to GONE, so it takes no space.
     */
    fun setIsShowBottomLine(isHidden: Boolean) {
        if (isHidden) {
            circleInfoFooterLine.visibility = View.VISIBLE
        } else {
            circleInfoFooterLine.visibility = View.GONE
        }
    }

}
