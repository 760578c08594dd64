/*
 * Binds the footer label of a RecyclerView row and sets its text and margins. Every setter casts
 * the label's layout params to MarginLayoutParams, converts the given dp values to pixels with
 * convertDpToPixel, and assigns the params back to the label.
 */
package com.elsadex.xapp.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R

class InformationFooterCell(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Looked up once per holder; the row layout must contain footerLabel inside a parent that
     * supplies MarginLayoutParams, or the casts below throw.
     */
    private val footerLabel: TextView = itemView.findViewById(R.id.footerLabel)

    fun setFooterTitle(title: String) {
        footerLabel.text = title

        (footerLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Only the empty string collapses; height is forced to 0 and restored to wrap content
            // for a non-empty title, so a reused holder shows its text again.
            if (title == "") {
                topMargin = 0.convertDpToPixel(footerLabel.context)
                height = 0
            } else {
                topMargin = 8.convertDpToPixel(footerLabel.context)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // Assigning the params back makes the view request a new layout, which changing the
            // fields alone does not.
            footerLabel.layoutParams = this
        }
    }

    /**
     * value is in dp and is converted against the label's context.
     */
    fun setBottomMargin(value: Int) {
        (footerLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = value.convertDpToPixel(footerLabel.context)
            footerLabel.layoutParams = this
        }
    }

    fun setFooterBottomMargin(bottomMargin: Int) {
        (footerLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.bottomMargin = bottomMargin.convertDpToPixel(footerLabel.context)
            footerLabel.layoutParams = this
        }
    }

    /**
     * Start and end margins swap sides in right-to-left layouts.
     */
    fun setFooterSideMargins(startMargin: Int, endMargin: Int) {
        (footerLabel.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.marginStart = startMargin.convertDpToPixel(footerLabel.context)
            this.marginEnd = endMargin.convertDpToPixel(footerLabel.context)
            footerLabel.layoutParams = this
        }
    }
}
