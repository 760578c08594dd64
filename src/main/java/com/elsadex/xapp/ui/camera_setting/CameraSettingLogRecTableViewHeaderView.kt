/*
 * Holds a header or separator row. setTitle shows the title label with its text, while
 * setSeparator hides the label and sets the root's height; setTitle leaves that height as it was.
 */
package com.elsadex.xapp.ui.camera_setting

import android.view.View
import android.widget.TextView

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.UiUtils

class CameraSettingLogRecTableViewHeaderView constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val layoutRoot: ConstraintLayout = itemView.findViewById(R.id.layoutRoot)
    private val textView: TextView = itemView.findViewById(R.id.titleLabel)

    fun setTitle(text: String) {
        // Visibility is set back because setSeparator may have hidden this label on a reused
        // holder.
        textView.visibility = View.VISIBLE
        textView.text = text
    }

    /**
     * セパレータ設定
     */
    fun setSeparator(height: Dp) {
        textView.visibility = View.GONE
        val param = layoutRoot.layoutParams
        // The Dp height is converted to whole pixels; assigning the params back makes the view lay
        // out again.
        param.height = with(UiUtils) { height.toPxInt(MainApplication.context) }
        layoutRoot.layoutParams = param
    }
}
