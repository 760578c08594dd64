/*
 * Inflates the bulletedlabel layout into itself and keeps its bullet text, message text and
 * checkbox views, so that a parent list can set each row's marker and text.
 */
package com.elsadex.xapp.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.elsadex.xapp.R

class BulletedLabel : LinearLayout
{
    lateinit var labelBullet: TextView

    lateinit var labelMsg: TextView

    lateinit var checkBox: CheckBox


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)


    // This runs after whichever super constructor is called, so every constructor inflates the
    // layout and binds the three views.
    init
    {
        init()
    }


    fun init()
    {
        LayoutInflater.from(context).inflate(R.layout.bulletedlabel, this, true)

        labelBullet = findViewById(R.id.labelBullet)
        labelMsg = findViewById(R.id.labelMsg)
        checkBox = findViewById(R.id.checkBox)
    }
}
