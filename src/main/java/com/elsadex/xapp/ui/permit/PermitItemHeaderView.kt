/*
 * ViewHolder for the permission list's header. Its title is set once at construction by inserting
 * one string resource into another's format, and it is never updated afterward.
 */
package com.elsadex.xapp.ui.permit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R

class PermitItemHeaderView (itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var titleLabel: TextView = itemView.findViewById(R.id.titleLabel)

    init {
        val resources = itemView.context.resources
        titleLabel.text = String.format(resources.getString(R.string._A00_08A_001), resources.getString(R.string._Glossary_006))
    }
}
