/*
 * A RecyclerView row holder for a section header that finds its label once at construction and
 * lets the adapter set the label's text and its top and bottom margins. Each margin setter edits
 * the label's existing MarginLayoutParams and assigns them back to the view.
 */
package com.elsadex.xapp.ui.common

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R

class ConfigurationHeaderCell(
    itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var headerLabel: TextView = itemView.findViewById(R.id.headerLabel)


    fun setHeaderTitle(title: String) {
        headerLabel.text = title
        var params: MarginLayoutParams = headerLabel.layoutParams as MarginLayoutParams
        headerLabel.layoutParams = params
    }

    fun setTopMargin(value: Int) {
        val params: MarginLayoutParams = headerLabel.layoutParams as MarginLayoutParams
        // The raw value goes through convertDpToPixel with the label's context before it is
        // stored. Reassigning layoutParams on the next line makes the view lay itself out again.
        params.topMargin = value.convertDpToPixel(headerLabel.context)
        headerLabel.layoutParams = params
    }

    fun setBottomMargin(value: Int) {
        val params: MarginLayoutParams = headerLabel.layoutParams as MarginLayoutParams
        params.bottomMargin = value.convertDpToPixel(headerLabel.context)
        headerLabel.layoutParams = params
    }
}
