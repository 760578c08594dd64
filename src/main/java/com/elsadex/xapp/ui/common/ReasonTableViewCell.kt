/*
 * Holds one reason row: a text line, a bottom divider and an info button whose taps reach the
 * assigned ReasonTableViewCellListener with the button itself, tagged with the position from
 * setPosition.
 */
package com.elsadex.xapp.ui.common

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R

class ReasonTableViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Assign this before any tap, because reading an unset lateinit property throws.
     */
    lateinit var listener: ReasonTableViewCellListener

    private val imageButton = itemView.findViewById<ImageButton>(R.id.imageButton).apply {
        setSafeClickListener({
            listener.notifyDidTapInformation(this)
        })
    }
    private val circleInfoFooterLine = itemView.findViewById<FrameLayout>(R.id.circleInfoFooterLine)
    private val circleInfoCellText = itemView.findViewById<TextView>(R.id.circleInfoCellText)

    fun setText(res: String) {
        circleInfoCellText.text = res
    }

    /**
     * Passing true shows the divider, and false removes it from layout.
     */
    fun setIsShowBottomLine(isHidden: Boolean) {
        if (isHidden) {
            circleInfoFooterLine.visibility = View.VISIBLE
        } else {
            circleInfoFooterLine.visibility = View.GONE
        }
    }

    fun setPosition(pos: Int) {
        imageButton.tag = pos
    }
}
