/*
 * Row holder for a section header that only sets the text of its title label.
 */
package com.elsadex.xapp.ui.common

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R

class RecyclerTitleView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleLabel = itemView.findViewById<TextView>(R.id.headerTitleLabel)

    fun setTitle(title: String) {
        titleLabel.text = title
    }
}
