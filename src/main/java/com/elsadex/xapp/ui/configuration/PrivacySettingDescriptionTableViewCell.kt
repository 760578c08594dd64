/*
 * View holder for the header row. The adapter passes two resource strings joined by a newline, and
 * they go into this single text view.
 */
package com.elsadex.xapp.ui.configuration

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.xapp.R

class PrivacySettingDescriptionTableViewCell(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val textDescription: TextView = itemView.findViewById(R.id.textDescription)

    fun setLabelDescription(text: String) {
        textDescription.text = text
    }
}
