/*
 * A RecyclerView holder for a header row with a single title label. `init` looks up the label once
 * and applies a top margin of `titleLabelTopDefault`. Callers then set the text from a string
 * resource or a raw string, and adjust the label's top and side margins. Each margin change reads
 * the label's `MarginLayoutParams`, edits them, and assigns them back.
 */
package com.elsadex.xapp.ui.camera_setting

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.R
import com.elsadex.xapp.common.Utils
import com.elsadex.xapp.ui.common.convertDpToPixel

class CameraSettingTableViewHeaderView(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private lateinit var titleSettingLabel: TextView
    /**
     * This top margin is used at creation and whenever `setTitleTopSpace` receives 0. It is passed
     * through `convertDpToPixel` before being applied.
     */
    private var titleLabelTopDefault: Int = 24
    init {
        titleSettingLabel = itemView.findViewById(R.id.titleSettingLabel)
        setTitleLabelPadding(titleLabelTopDefault)
    }

    private fun setTitleLabelPadding(value: Int) {
        // The cast requires the label's parent to supply `MarginLayoutParams`. Assigning the
        // params back, not only mutating them, makes the view request a new layout.
        val layoutParam = titleSettingLabel.layoutParams as ViewGroup.MarginLayoutParams
        layoutParam.topMargin = value.convertDpToPixel(titleSettingLabel.context)
        titleSettingLabel.layoutParams = layoutParam
    }

    fun setTitle(key: Int) {
        // Only this resource is combined with the `_Glossary_009` string through
        // `Utils.stringFormatCustom`. Every other key is shown as its plain string.
        if (key == R.string._10_13B_010) {
            titleSettingLabel.text = Utils.stringFormatCustom(
                itemView.context.getString(key) ,
                itemView.context.getString(R.string._Glossary_009)
            )
        } else {
            titleSettingLabel.text = itemView.context.getString(key)
        }
    }

    fun setTitleText(text: String) {
        titleSettingLabel.text = text
    }

    fun setTitleTopSpace(space: Int) {
        // 0 means "use the default", so a top margin of exactly 0 cannot be set here. For example,
        // space 0 applies 24 and space 8 applies 8, both before conversion.
        if (space == 0) {
            setTitleLabelPadding(titleLabelTopDefault)
        } else {
            setTitleLabelPadding(space)
        }

    }

    /**
     * Only the start and end margins change here. The top margin set by `setTitleTopSpace` is
     * kept.
     */
    fun setSideMargins(startMargin: Int, endMargin: Int) {
        val layoutParam = titleSettingLabel.layoutParams as ViewGroup.MarginLayoutParams
        layoutParam.marginStart = startMargin.convertDpToPixel(titleSettingLabel.context)
        layoutParam.marginEnd = endMargin.convertDpToPixel(titleSettingLabel.context)
        titleSettingLabel.layoutParams = layoutParam
    }

}
