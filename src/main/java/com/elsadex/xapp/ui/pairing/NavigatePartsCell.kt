package com.elsadex.xapp.ui.pairing

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import com.elsadex.xapp.R
import com.elsadex.xapp.ui.common.CustomLinearLayout
import com.elsadex.xapp.ui.common.setSafeClickListener

/**
 * Update cell of the navigate screen: one button. The camera remote cell (partsCellCameraRemote)
 * reports onBtnCameraRemoteUpdate, any other cell onBtnMemoryCardUpdate.
 */
class NavigatePartsCell(context: Context, attrs: AttributeSet?) : CustomLinearLayout(context, attrs) {

    private var listener: NavigatePartsCellListener? = null

    private val button = Button(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        it.setSafeClickListener({
            if (id == R.id.partsCellCameraRemote) {
                listener?.onBtnCameraRemoteUpdate(this)
            } else {
                listener?.onBtnMemoryCardUpdate(this)
            }
        })
    }

    fun setListener(listener: NavigatePartsCellListener) {
        this.listener = listener
    }

    /** Sets the button title */
    fun initNavigateParts(titleId: Int) {
        button.setText(titleId)
    }
}
