/*
 * A compound view that inflates custom_indicator into itself and keeps its
 * CircularProgressIndicator child. Position and background-colour calls go to that child, not to
 * this container.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsadex.xapp.R
import com.google.android.material.progressindicator.CircularProgressIndicator

open class CustomIndicator : ConstraintLayout {

    private lateinit var baseView: View
    private lateinit var indicator: CircularProgressIndicator

    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * With this as root the layout is attached, and the call returns the root itself. So baseView
     * is the container, and the lookup searches its freshly inflated children.
     */
    private fun init() {
        baseView = View.inflate(context, R.layout.custom_indicator, this)
        indicator = baseView.findViewById(R.id.indicator)
    }

    /**
     * Shifts the indicator relative to where it already is. Calling this twice with 10f moves it
     * up 20 pixels.
     */
    fun setIndicatorPosition(adjustValue: Float) {
        indicator.y -= adjustValue
    }

    /**
     * The container's own background is left untouched.
     */
    override fun setBackgroundColor(color: Int) {
        indicator.setBackgroundColor(color)
    }
}
