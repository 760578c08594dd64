package com.elsadex.xapp.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R

/**
 * Footer row; an empty title collapses the label instead of leaving an empty gap.
 */
class InformationFooterCell(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val footerLabel: TextView = itemView.findViewById(R.id.footerLabel)

    fun setFooterTitle(title: String) {
        footerLabel.text = title

        (footerLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Only the empty string collapses; height is forced to 0 and not restored here, so a
            // reused holder given a non-empty title keeps zero height.
            if (title == "") {
                topMargin = convertDpToPixel(0, footerLabel.context)
                height = 0
            } else {
                topMargin = convertDpToPixel(8, footerLabel.context)
            }

            // Reassigning layoutParams requests a new layout; mutating the object alone does not.
            footerLabel.layoutParams = this
        }
    }

    fun setBottomMargin(value: Int) {
        (footerLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Margin arguments are in dp; convertDpToPixel turns them into pixels.
            bottomMargin = convertDpToPixel(value, footerLabel.context)
            footerLabel.layoutParams = this
        }
    }

    /**
     * Same effect as setBottomMargin.
     */
    fun setFooterBottomMargin(bottomMargin: Int) {
        (footerLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.bottomMargin = convertDpToPixel(bottomMargin, footerLabel.context)
            footerLabel.layoutParams = this
        }
    }

    fun setFooterSideMargins(startMargin: Int, endMargin: Int) {
        (footerLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.marginStart = convertDpToPixel(startMargin, footerLabel.context)
            this.marginEnd = convertDpToPixel(endMargin, footerLabel.context)
            footerLabel.layoutParams = this
        }
    }
}
